/*
 * Extends SlidingDrawer with an integer OID and a string label that callers set and read. Only the
 * attribute-set constructor is declared, so an instance must be built with an AttributeSet.
 */
package com.pellevex.dmagazine.jsonentity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

public class SlidingDrawerObject extends SlidingDrawer {

	private int OID;
	private String label;

	
	public SlidingDrawerObject(Context context, AttributeSet attrs) {
		super(context, attrs);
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
