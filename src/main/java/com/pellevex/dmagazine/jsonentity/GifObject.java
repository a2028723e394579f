/*
 * Extends GifView with an OID number and a text label, the same pair of fields
 * AnimationTransformRotation holds. The two-argument constructor forwards to the three-argument
 * one with a default style of 0.
 */
package com.pellevex.dmagazine.jsonentity;

import android.content.Context;
import android.util.AttributeSet;

import com.pellevex.dmagazine.gif.GifView;

public class GifObject extends GifView{
    private int OID;
	private String label;
	
	public GifObject(Context context) {
		super(context);
	}
	
	public GifObject(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public GifObject(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    
    
	public int getOID() {
		return OID;
	}
	
	public void setOID(int oID) {
		OID = oID;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
}
