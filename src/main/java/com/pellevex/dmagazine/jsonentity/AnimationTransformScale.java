/*
 * Turns a list of scale keyframes into ScaleAnimations that grow or shrink a view about its
 * centre. They are appended to one AnimationSet held by the instance, and that set is returned.
 * Each adjacent pair of frames whose x or y factor differs yields one segment, timed by
 * multiplying the frame times by 1000. Repeat and reverse are applied to every segment, and
 * repeated calls keep adding to the same set.
 */
package com.pellevex.dmagazine.jsonentity;

import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;
import java.util.List;

public class AnimationTransformScale {

	private ArrayList<TSFrame> frames;
	private int repeat;
	private boolean reverse;

	/**
	 * Shared result returned by getPositionAnimationSet; nothing here clears it between calls.
	 */
	private AnimationSet scaleAnimList = new AnimationSet(false);

	public ArrayList<TSFrame> getFrames() {
		return frames;
	}

	public void setFrames(ArrayList<TSFrame> frames) {
		this.frames = frames;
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
	 * get Transform Scale Animation Set<br>
	 * 获取关键帧中的缩放参数值，返回动画集合
	 * 
	 * @param frames
	 * @return
	 */
	public AnimationSet getPositionAnimationSet(List<TSFrame> frames) {

		AnimationSet animationSet = new AnimationSet(false);
		if (frames.size() == 1) {
			// a single keyframe produces no scale animation
		} else if (frames.size() > 1) {
			for (int i = 1; i < frames.size(); i++) {
				float xStartValue = frames.get(i - 1).getX();
				float yStartValue = frames.get(i - 1).getY();
				float xEndValue = frames.get(i).getX();
				float yEndValue = frames.get(i).getY();

				// A pair is skipped only when both factors match. A change in either axis animates
				// both: (1,1) to (2,1) scales x from 1 to 2 while y stays at 1.
				if (xStartValue != xEndValue || yStartValue != yEndValue) {
					long startTime = (long) (frames.get(i - 1).getTime() * 1000);
					long duration = (long) (frames.get(i).getTime() * 1000 - frames
							.get(i - 1).getTime() * 1000);

					frames.get(i - 1).iseI();
					frames.get(i - 1).iseO();
					frames.get(i).iseI();
					frames.get(i).iseO();

					ScaleAnimation sanim = new ScaleAnimation(xStartValue,
							xEndValue, yStartValue, yEndValue,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					Log.i("testscaleanim", "ScaleAnimation(" + xStartValue + ","
							+ xEndValue + "," + yStartValue + "," + yEndValue
							+ ") duration:" + duration + " startTime:"
							+ startTime);
					if (startTime != 0) {
						sanim.setStartOffset(startTime);
					}

					// Frames listed out of time order give a negative gap, and its magnitude is
					// used.
					if (duration < 0) {
						sanim.setDuration(-duration);
					} else {
						sanim.setDuration(duration);
					}
					if (isReverse()) {
						sanim.setRepeatMode(Animation.REVERSE);
					}
					// A repeat of 3 gives a repeat count of 2, three plays in all; 0 or 1 plays
					// once.
					if (repeat > 1) {
						sanim.setRepeatCount(repeat - 1);
					}
					scaleAnimList.addAnimation(sanim);

				}
			}
		}
		return scaleAnimList;
	}

	@Override
	public String toString() {
		return "AnimationTransformScale [frames=" + frames + ", repeat="
				+ repeat + ", reverse=" + reverse + "]";
	}
}
