/*
 * Turns position keyframes into a chain of TranslateAnimations, one per pair of consecutive
 * frames, scaled from the design coordinates to the screen through the ratios in GlobalUtils. Each
 * animation starts at the earlier frame's time, with seconds converted to milliseconds, lasts
 * until the later frame's time, and carries the repeat count and reverse mode. They are all added
 * to the positionAnimList field, so repeated calls add to the same set unless setPositionAnimList
 * replaces it.
 */
package com.pellevex.dmagazine.jsonentity;

import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.pellevex.dmagazine.util.GlobalUtils;

import java.util.ArrayList;
import java.util.List;

public class AnimationPosition {
	private int OID;// 对应的对象ID
	private String label;// 动画标签
	private float firstX;// 对象原始X坐标
	private float firstY;// 对象原始Y坐标
	private float lastX;// 对象目标X坐标
	private float lastY;// 对象目标Y坐标
	private ArrayList<PFrame> frames;
	private int repeat;// 重复次数
	private boolean reverse = false;// 是否需要反转
	private AnimationSet positionAnimList = new AnimationSet(false);

	// 位移动画组
	private AnimationSet positionAnimationSet;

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

	public float getFirstX() {
		return firstX;
	}

	public void setFirstX(float firstX) {
		this.firstX = firstX;
	}

	public float getFirstY() {
		return firstY;
	}

	public void setFirstY(float firstY) {
		this.firstY = firstY;
	}

	public float getLastX() {
		return lastX;
	}

	public void setLastX(float lastX) {
		this.lastX = lastX;
	}

	public float getLastY() {
		return lastY;
	}

	public void setLastY(float lastY) {
		this.lastY = lastY;
	}

	public ArrayList<PFrame> getFrames() {
		return frames;
	}

	public void setFrames(ArrayList<PFrame> frames) {
		this.frames = frames;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	public boolean isReverse() {
		return reverse;
	}

	public AnimationSet getPositionAnimList() {
		return positionAnimList;
	}

	public void setPositionAnimList(AnimationSet positionAnimList) {
		this.positionAnimList = positionAnimList;
	}

	/**
	 * 位移渐变动画组
	 */
	public AnimationSet getPositionAnimationSet(List<PFrame> frames) {

		// A list of zero or one frames adds nothing, and the set is returned as it already stands.
		if (frames.size() > 1) {
			float fromX, fromY, toX, toY;
			// 首段动画需从原始坐标偏移开始
			boolean firstSegmentDone = false;
			for (int i = 1; i < frames.size(); i++) {
				// When the X ratio is the smaller one, it scales both axes and Y also gets half
				// the unused screen height as an offset. That offset is added to both fromY and
				// toY, so it cancels out in toY - fromY. Otherwise the Y ratio scales both axes
				// with no offset.
				if (GlobalUtils.getXR()<=GlobalUtils.getYR()) {
					// 缩放X,Y坐标
					fromX = (float) (frames.get(i - 1).getX() * GlobalUtils
							.getXR());
					fromY = (float) ((frames.get(i - 1).getY() * GlobalUtils
							.getXR())+((GlobalUtils.getScreenHeight()-GlobalUtils.standardHeight*GlobalUtils.getXR())/2.));
					toX = (float) (frames.get(i).getX() * GlobalUtils.getXR());
					toY = (float) ((frames.get(i).getY() * GlobalUtils.getXR())+((GlobalUtils.getScreenHeight()-GlobalUtils.standardHeight*GlobalUtils.getXR())/2.));
				}else {
					// 缩放X,Y坐标
					fromX = (float) (frames.get(i - 1).getX() * GlobalUtils
							.getYR());
					fromY = (float) (frames.get(i - 1).getY() * GlobalUtils
							.getYR());
					toX = (float) (frames.get(i).getX() * GlobalUtils.getYR());
					toY = (float) (frames.get(i).getY() * GlobalUtils.getYR());
				}

				long startTime = (long) (frames.get(i - 1).getTime() * 1000);// 初始时间
				long duration = (long) ((frames.get(i).getTime() * 1000) - (frames
						.get(i - 1).getTime() * 1000));// 动画时长
				frames.get(i - 1).iseI();
				frames.get(i - 1).iseO();
				frames.get(i).iseI();
				frames.get(i).iseO();

				// deleteX and deleteY are the unscaled distance between the first and last
				// coordinates, taken from the fields and not from the frames.
				float deleteX = (float) (getLastX() - getFirstX());
				float deleteY = (float) (getLastY() - getFirstY());
				TranslateAnimation tanim = null;
				if (firstSegmentDone) {
					tanim = new TranslateAnimation(0, toX - fromX, 0, toY
							- fromY);
				} else {
					// Only the first segment is shifted back by that distance. For example, with
					// firstX 100 and lastX 300, deleteX is 200, so a first segment from scaled X 0
					// to X 50 translates from -200 to -150. Later segments translate from 0 to
					// their own delta.
					tanim = new TranslateAnimation(0 - deleteX, toX - fromX
							- deleteX, 0 - deleteY, toY - fromY - deleteY);
				}
				if (!firstSegmentDone) {
					firstSegmentDone = true;
				}

				if (startTime != 0) {
					tanim.setStartOffset(startTime);
				}
				// A frame earlier than its predecessor gives a negative difference, and its
				// absolute value is used as the duration.
				if (duration < 0) {
					tanim.setDuration(-duration);
				} else {
					tanim.setDuration(duration);
				}
				// 判断是否需要反转
				if (isReverse()) {
					tanim.setRepeatMode(android.view.animation.Animation.REVERSE);

				}
				// 判断是否需要重复
				if (repeat > 1) {
					tanim.setRepeatCount(repeat - 1);
				}
				positionAnimList.addAnimation(tanim);

			}

		}

		return positionAnimList;
	}

	@Override
	public String toString() {
		return "AnimationPosition [frames=" + frames + ", repeat=" + repeat
				+ ", reverse=" + reverse + ", positionAnimationSet="
				+ positionAnimationSet + "]";
	}

}
