/*
 * Exposes MediaController's constructor that takes a fast-forward flag, adding no behaviour of its
 * own.
 */
package com.pellevex.dmagazine.util;

import android.content.Context;
import android.widget.MediaController;

public class MyMediaController extends MediaController {

	public MyMediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
	}
}
