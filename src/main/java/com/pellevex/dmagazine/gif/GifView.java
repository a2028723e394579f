/*
 * A plain View whose two constructors only pass their arguments on to View; it adds no drawing.
 */
package com.pellevex.dmagazine.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
