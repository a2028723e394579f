package com.pellevex.dmagazine.jsonentity;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the view in 3D from fromDegrees to toDegrees about the X axis (axis 0) or the Y axis
 * (axis 1), around the pivot centerX, centerY in the view's pixels. x and y shift the camera
 * in its plane while it turns.
 */
public class AnimationRotate3d extends Animation {
	private int axis;
	private float fromDegrees;
	private float toDegrees;
	private float x;
	private float y;
	private int centerX;
	private int centerY;
	private Camera camera = new Camera();

	public AnimationRotate3d(int axis, float fromDegrees, float toDegrees,
			float x, float y, int centerX, int centerY) {
		this.axis = axis;
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.x = x;
		this.y = y;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(x, y, 0);
		if (axis == 0) {
			camera.rotateX(degrees);
		} else if (axis == 1) {
			camera.rotateY(degrees);
		}
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
