package com.pellevex.dmagazine.util;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;

/**
 * A cover flow: the centred item faces the viewer, the items beside it turn about their vertical
 * axis by the side cover angle, towards the centre.
 */
public class GalleryFlow extends MyGallery {
	private final Camera camera = new Camera();
	private int sideCoverAngle; //两侧图片的旋转角度
	private int coverSpacing; //图片间距, 与Gallery的spacing相同
	private int centerCoverOffset; //中间图片与两侧图片之间多出的距离

	public GalleryFlow(Context context) {
		super(context);
		// MyGallery(Context) leaves static transformations off, and without them
		// getChildStaticTransformation is never asked.
		setStaticTransformationsEnabled(true);
	}

	/**
	 * In degrees.
	 */
	public void setSideCoverAngle(int sideCoverAngle) {
		this.sideCoverAngle = sideCoverAngle;
	}

	public int getCoverSpacing() {
		return coverSpacing;
	}

	public void setCoverSpacing(int coverSpacing) {
		setSpacing(coverSpacing);
	}

	/**
	 * The cover spacing is the gallery's spacing, so it also keeps the value given here.
	 */
	@Override
	public void setSpacing(int spacing) {
		this.coverSpacing = spacing;
		super.setSpacing(spacing);
	}

	/**
	 * In pixels. Each side item is pushed this far away from the centred one.
	 */
	public void setCenterCoverOffset(int centerCoverOffset) {
		this.centerCoverOffset = centerCoverOffset;
	}

	/**
	 * The angle and the push grow with the item's distance from the centre and are full from one
	 * item width on, so an item turns to the front as it scrolls into the centre.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final int childWidth = child.getWidth();
		final int childHeight = child.getHeight();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		if (childWidth == 0) {
			return false;
		}
		final int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		final int childCenter = child.getLeft() + childWidth / 2;
		float ratio = (float) (childCenter - center) / childWidth;
		ratio = Math.max(-1f, Math.min(1f, ratio));

		final Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(-ratio * sideCoverAngle);
		camera.getMatrix(matrix);
		camera.restore();
		// The camera turns about the child's top left corner; this moves the axis to its middle.
		matrix.preTranslate(-childWidth / 2f, -childHeight / 2f);
		matrix.postTranslate(childWidth / 2f + ratio * centerCoverOffset, childHeight / 2f);
		return true;
	}
}
