/*
 * Turns a list of opacity keyframes, with times in seconds, into Android AlphaAnimations collected
 * in one AnimationSet, applying the repeat count and reverse mode to each of them. Animations are
 * added to the alphaAnimList field, so each call adds to the set built by earlier calls.
 */
package com.pellevex.dmagazine.jsonentity;

import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import java.util.ArrayList;

public class AnimationOpacity {
	private ArrayList<OFrame> frames;// 每帧的数据
	private int repeat;// 重复次数
	private boolean reverse = false;// 是否需要反转
	private AnimationSet alphaAnimList = new AnimationSet(false);

	public ArrayList<OFrame> getFrames() {
		return frames;
	}

	public void setFrames(ArrayList<OFrame> frames) {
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
	 * 透明度渐变动画组
	 */
	public AnimationSet getOpacityAnimationSet(ArrayList<OFrame> frames) {
		// A single frame becomes a zero-length animation that holds its alpha from its start time
		// on.
		if (frames.size() == 1) {
			float toAlpha = frames.get(0).getValue();// 截止透明度
			long startTime = (long) (frames.get(0).getTime() * 1000);
			frames.get(0).iseI();
			frames.get(0).iseO();
			
			AlphaAnimation alAnim = new AlphaAnimation(toAlpha, toAlpha);
			alAnim.setStartOffset(startTime);
			alAnim.setDuration(0);
			// 判断是否需要反转
			if (isReverse()) {
				alAnim.setRepeatMode(android.view.animation.Animation.REVERSE);
			}
			// 判断是否需要重复
			if (repeat > 1) {
				alAnim.setRepeatCount(repeat - 1);
			}
			alphaAnimList.addAnimation(alAnim);
			
		} else if (frames.size() > 1) {
			int animC=0;
			for (int i = 1; i < frames.size(); i++) {
				float fromAlpha = frames.get(i - 1).getValue();// 起始透明度
				float toAlpha = frames.get(i).getValue();// 截止透明度
				// Alpha steps smaller than 0.3 are skipped entirely.
				if (fromAlpha==toAlpha||Math.abs(fromAlpha-toAlpha)<0.3) {
					continue;
				}
				long startTime = (long) (frames.get(i - 1).getTime() * 1000);// 初始时间
				Log.i("fck", "opacity starttime:"+startTime);

				frames.get(i - 1).iseI();
				frames.get(i - 1).iseO();
				frames.get(i).iseI();
				frames.get(i).iseO();

				long duration = (long) ((frames.get(i).getTime() * 1000) - (frames
						.get(i - 1).getTime() * 1000));// 动画时长
				
				if(duration==0){continue;}//不执行此次动画
				
				// A step shorter than 150 ms with an alpha change under 0.7, other than the last
				// pair, is folded away by copying the previous alpha into this frame, which
				// changes the caller's list. For example, with frames (0 s, 0.0), (0.1 s, 0.5) and
				// (1 s, 1.0), the first pair is folded, so the second pair fades 0.0 to 1.0 with
				// offset 100 ms and duration 900 ms.
				if (duration < 150 && Math.abs(fromAlpha-toAlpha)<0.7 && i<frames.size()-1) {
					
					frames.get(i).setValue(frames.get(i-1).getValue());
					
				} else {
					AlphaAnimation subAlpha = new AlphaAnimation(fromAlpha, toAlpha);
					if (startTime != 0) {
						// Every earlier short segment that was lengthened adds 200 ms, so later
						// segments are pushed back by the same amount.
						subAlpha.setStartOffset(animC*200+startTime);
					}
					if (duration < 0) {
						subAlpha.setDuration(-duration);
					}else if(duration > 0&& duration < 150){
						// A short segment that is kept is lengthened by 200 ms, and animC records
						// it for the offsets of later segments.
						subAlpha.setDuration(duration+200);
						animC+=1;
					} else {
						subAlpha.setDuration(duration);
					}
					// 判断是否需要反转
					if (isReverse()) {
						subAlpha.setRepeatMode(android.view.animation.Animation.REVERSE);

					}
					// 判断是否需要重复
					if (repeat > 1) {
						subAlpha.setRepeatCount(repeat - 1);
					}
					alphaAnimList.addAnimation(subAlpha);
				}
			}
		}
		return alphaAnimList;
	}

	@Override
	public String toString() {
		return "AnimationOpacity [frames=" + frames + ", repeat=" + repeat
				+ ", reverse=" + reverse + "]";
	}

}
