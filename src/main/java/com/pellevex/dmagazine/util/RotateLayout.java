/*
 * Measures itself from the parent's specs, then measures and lays out every child at exactly its
 * own size from its top-left corner, so the children overlap. The turn is added at draw time
 * through the static transformation, after layout. setRotateValue1 does not invalidate, so a new
 * angle shows only at the next redraw.
 */
package com.pellevex.dmagazine.util;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

/**
 * Fills its whole area with each child and rotates the children about its centre by
 * rotateValue1 degrees. rotateValue is only stored and returned.
 */
public class RotateLayout extends ViewGroup {
	private int rotateValue = 0;
	private int rotateValue1 = 0;

	public RotateLayout(Context context) {
		super(context);
		// Without this flag getChildStaticTransformation is never asked and nothing rotates.
		setStaticTransformationsEnabled(true);
	}

	public int getRotateValue() {
		return rotateValue;
	}

	public void setRotateValue(int rotateValue) {
		this.rotateValue = rotateValue;
	}

	public void setRotateValue1(int rotateValue1) {
		this.rotateValue1 = rotateValue1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize takes the spec size for EXACTLY and AT_MOST, and the suggested minimum
		// only for UNSPECIFIED.
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		final int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		final int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.layout(0, 0, r - l, b - t);
			}
		}
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final Matrix matrix = t.getMatrix();
		// setRotate replaces the whole matrix. The pivot uses integer halves, e.g. (384, 512) for
		// 768 × 1024, which is also the children's centre since they fill the layout.
		matrix.setRotate(rotateValue1, getWidth() / 2, getHeight() / 2);
		return true;
	}
}
