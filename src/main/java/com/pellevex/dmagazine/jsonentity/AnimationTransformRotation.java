/*
 * Turns a list of rotation keyframes into animations in one of two ways: as view animations
 * gathered into one AnimationSet held by the instance, or as property animators handed to the
 * target view. Both builders walk adjacent pairs of frames and multiply each frame's time by 1000
 * to get a start offset and a duration in milliseconds. The stored axis picks the kind of
 * rotation, and repeat and reverse are copied onto every animation produced. The set is created
 * once per instance and each call appends to it, so axis, centre, repeat and reverse must be set
 * before a builder is called.
 */
package com.pellevex.dmagazine.jsonentity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

import java.util.ArrayList;
import java.util.List;

public class AnimationTransformRotation {

	/**
	 * Total number of plays. Values above 1 become a repeat count of repeat - 1, so 3 gives two
	 * repeats; 0 or 1 plays once.
	 */
	private int repeat;
	/**
	 * When set, repeats run backwards on every other pass. Without a repeat above 1 there is no
	 * repeat to reverse, so it has no visible effect.
	 */
	private boolean reverse;
	/**
	 * Both builders read the frames list passed to them, not this field.
	 */
	private ArrayList<TRFrame> frames;

	/**
	 * Shared result returned by both builders. Nothing here clears it, so a second call to
	 * getTransformRotationAnimationSet adds a second copy of every rotation. The false argument
	 * lets each child keep its own interpolator.
	 */
	private AnimationSet rotationAnimList = new AnimationSet(false);
	private int OID;
	private String label;

	/**
	 * A value of 2 selects an in-plane rotation. In the property-animator path 0 and 1 map to
	 * rotationX and rotationY, and in the view-animation path any value other than 2 goes to
	 * AnimationRotate3d.
	 */
	private int axis;
	private double zDistance;
	/**
	 * centerX and centerY are passed only to AnimationRotate3d; the axis-2 rotation turns about
	 * the view's own centre instead.
	 */
	private int centerX;
	private int centerY;

	/**
	 * Fill-after keeps the view at the last angle reached once the set ends, instead of snapping
	 * back to its start.
	 */
	public AnimationTransformRotation() {
		rotationAnimList.setFillEnabled(true);
		rotationAnimList.setFillAfter(true);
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

	public ArrayList<TRFrame> getFrames() {
		return frames;
	}

	public void setFrames(ArrayList<TRFrame> frames) {
		this.frames = frames;
	}

	public int getAxis() {
		return axis;
	}

	public void setAxis(int axis) {
		this.axis = axis;
	}

	public double getzDistance() {
		return zDistance;
	}

	public void setzDistance(double zDistance) {
		this.zDistance = zDistance;
	}

	public int getCenterX() {
		return centerX;
	}

	public void setCenterX(int centerX) {
		this.centerX = centerX;
	}

	public int getCenterY() {
		return centerY;
	}

	public void setCenterY(int centerY) {
		this.centerY = centerY;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public boolean isReverse() {
		return reverse;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	/**
	 * getTransformRotation Animation Set<br>
	 * 获取关键帧中的旋转参数值，返回动画集合
	 * 
	 * @param frames
	 * @return
	 */
	public AnimationSet getTransformRotationAnimationSet(List<TRFrame> frames) {

		// A single keyframe becomes a zero-length rotation from the frame's angle to the same
		// angle, started at the frame's time, so the view jumps straight to that angle. An empty
		// list adds nothing and returns the set unchanged.
		if (frames.size() == 1) {
			float value = frames.get(0).getValue();
			long startTime = (long) (frames.get(0).getTime() * 1000);
			frames.get(0).iseI();
			frames.get(0).iseO();

			// Axis 2 rotates in the view plane about its centre. Any other axis goes to
			// AnimationRotate3d with the stored centerX and centerY.
			if (getAxis() == 2) {
				RotateAnimation ranim = new RotateAnimation(value, value,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				ranim.setStartOffset(startTime);
				ranim.setDuration(0);
				if (isReverse()) {
					ranim.setRepeatMode(Animation.REVERSE);
				}
				if (repeat > 1) {
					ranim.setRepeatCount(repeat - 1);
				}
				rotationAnimList.addAnimation(ranim);
			} else {
				AnimationRotate3d ranim = new AnimationRotate3d(getAxis(), 0,
						(float) value, 0, 0, getCenterX(), getCenterY());
				ranim.setStartOffset(startTime);
				ranim.setDuration(0);

				if (isReverse()) {
					ranim.setRepeatMode(Animation.REVERSE);
				}
				if (repeat > 1) {
					ranim.setRepeatCount(repeat - 1);
				}
				rotationAnimList.addAnimation(ranim);

			}

		} else if (frames.size() > 1) {
			// Each adjacent pair of frames becomes one segment that starts at the earlier frame's
			// time and lasts until the later one. Example: frames at time 0.5 with value 0 and at
			// time 2.0 with value 90 give startTime 500 and duration 1500, rotating from 0 to 90.
			for (int i = 1; i < frames.size(); i++) {
				float fromValue = frames.get(i - 1).getValue();
				float toValue = frames.get(i).getValue();
				long startTime = (long) (frames.get(i - 1).getTime() * 1000);
				long duration = (long) (frames.get(i).getTime() * 1000 - frames
						.get(i - 1).getTime() * 1000);
				// A pair with equal angles adds no animation, so that time span gets no segment.
				if (fromValue != toValue) {

					frames.get(i - 1).iseI();
					frames.get(i - 1).iseO();
					frames.get(i).iseI();
					frames.get(i).iseO();

					if (getAxis() == 2) {
						RotateAnimation ranim = new RotateAnimation(fromValue,
								toValue, Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						// A start offset of 0 is already the default, so the offset is only set
						// when it is nonzero.
						if (startTime != 0) {
							ranim.setStartOffset(startTime);
						}

						// Frames listed out of time order give a negative gap; its magnitude is
						// used, while the start still comes from the frame listed earlier.
						if (duration < 0) {
							ranim.setDuration(-duration);
						} else {
							ranim.setDuration(duration);
						}
						if (isReverse()) {
							ranim.setRepeatMode(Animation.REVERSE);
						}
						if (repeat > 1) {
							ranim.setRepeatCount(repeat - 1);
						}
						rotationAnimList.addAnimation(ranim);
					} else {
						AnimationRotate3d ranim = new AnimationRotate3d(
								getAxis(), fromValue, (float) toValue, 0, 0,
								getCenterX(), getCenterY());

						if (startTime != 0) {
							ranim.setStartOffset(startTime);
						}

						if (duration < 0) {
							ranim.setDuration(-duration);
						} else {
							ranim.setDuration(duration);
						}
						if (isReverse()) {
							ranim.setRepeatMode(Animation.REVERSE);
						}
						if (repeat > 1) {
							ranim.setRepeatCount(repeat - 1);
						}

						rotationAnimList.addAnimation(ranim);
					}
				}
			}
		}
		return rotationAnimList;
	}
	

	
	/**
	 * Builds one ObjectAnimator per frame pair on the view's rotation, rotationX or rotationY
	 * property, for axis 2, 0 or 1. Each animator is configured and put in the animator list of
	 * the view's concrete type but not started here. Unlike the other builder, pairs with equal
	 * angles still get an animator.
	 */
	@SuppressLint("NewApi")
	public AnimationSet setTransformRotationForHighVersion(List<TRFrame> frames, View object) {
		if (frames.size() == 1) {
			float value = frames.get(0).getValue();
			long startTime = (long) (frames.get(0).getTime() * 1000);
			frames.get(0).iseI();
			frames.get(0).iseO();
			
			ValueAnimator objectAnimator = null;
			if (getAxis() == 2) {
				// Given a single value, the animator runs from the property's current value to
				// that value; duration 0 makes it a jump at the start delay.
				objectAnimator = ObjectAnimator.ofFloat(object, "rotation", value);
			} else if (getAxis() == 0) {
				objectAnimator = ObjectAnimator.ofFloat(object, "rotationX", value);
			} else if (getAxis() == 1){
				objectAnimator = ObjectAnimator.ofFloat(object, "rotationY", value);
			}
			objectAnimator.setDuration(0);
			objectAnimator.setStartDelay(startTime);
			if (isReverse()) {
				objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
			}
			if (repeat > 1) {
				objectAnimator.setRepeatCount(repeat - 1);
			}
			// Only these view types get the animator; for any other view it is built and then not
			// kept.
			if (object instanceof MediaObject) {
				((MediaObject)object).getAnimators().add(objectAnimator);
			} else if (object instanceof Movie) {
				((Movie)object).getAnimators().add(objectAnimator);
			} else if (object instanceof MultiImage) {
				((MultiImage)object).getAnimators().add(objectAnimator);
			} else if (object instanceof SlideViewObject) {
				((SlideViewObject)object).getAnimators().add(objectAnimator);
			} else if (object instanceof SlideViewVerticalObject) {
				((SlideViewVerticalObject)object).getAnimators().add(objectAnimator);
			} else if (object instanceof TextShow) {
				((TextShow)object).getAnimators().add(objectAnimator);
			} else if (object instanceof WebViewObject) {
				((WebViewObject)object).getAnimators().add(objectAnimator);
			}
		} else if (frames.size() > 1) {
			for (int i = 1; i < frames.size(); i++) {
				float fromValue = frames.get(i - 1).getValue();
				float toValue = frames.get(i).getValue();
				long startTime = (long) (frames.get(i - 1).getTime() * 1000);
				long duration = (long) (frames.get(i).getTime() * 1000 - frames.get(i - 1).getTime() * 1000);

				frames.get(i - 1).iseI();
				frames.get(i - 1).iseO();
				frames.get(i).iseI();
				frames.get(i).iseO();
				
				ValueAnimator objectAnimator = null;
				if (getAxis() == 2) {
					objectAnimator = ObjectAnimator.ofFloat(object, "rotation", fromValue, toValue);
				} else if (getAxis() == 0) {
					objectAnimator =  ObjectAnimator.ofFloat(object, "rotationX", fromValue, toValue);
				} else if (getAxis() == 1) {
					objectAnimator = ObjectAnimator.ofFloat(object, "rotationY", fromValue, toValue);
				}
				// As in getTransformRotationAnimationSet, frames out of time order give a negative
				// gap, whose size is used.
				objectAnimator.setDuration(Math.abs(duration));
				objectAnimator.setStartDelay(startTime);
				if (isReverse()) {
					objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
				}
				if (repeat > 1) {
					objectAnimator.setRepeatCount(repeat - 1);
				}
				if (object instanceof MediaObject) {
					((MediaObject)object).getAnimators().add(objectAnimator);
				} else if (object instanceof Movie) {
					((Movie)object).getAnimators().add(objectAnimator);
				} else if (object instanceof MultiImage) {
					((MultiImage)object).getAnimators().add(objectAnimator);
				} else if (object instanceof SlideViewObject) {
					((SlideViewObject)object).getAnimators().add(objectAnimator);
				} else if (object instanceof SlideViewVerticalObject) {
					((SlideViewVerticalObject)object).getAnimators().add(objectAnimator);
				} else if (object instanceof TextShow) {
					((TextShow)object).getAnimators().add(objectAnimator);
				} else if (object instanceof WebViewObject) {
					((WebViewObject)object).getAnimators().add(objectAnimator);
				}
			}
		}
		// Returns the shared set as it stands, since this method adds nothing to it.
		return rotationAnimList;
	}

	@Override
	public String toString() {
		// Leaves out the axis, the centre, the label and the built set.
		return "AnimationTransformRotation [frames=" + frames + ", repeat="
				+ repeat + ", reverse=" + reverse + "]";
	}
}
