/*
 * A View that carries the parsed settings of a multi-frame image (media paths, animation set,
 * gestures, size, kind) and an AnimationDrawable whose frames a horizontal drag steps through when
 * the kind is 1. The constructor makes the drawable loop and looks up its non-public nextFrame
 * method. onTouchEvent then shares currentIndex, oldX and frameCount across the events of one
 * gesture. ACTION_DOWN must come first, since it loads frameCount and the start x; each later move
 * advances or rewinds one frame per step crossed, and ACTION_UP or ACTION_CANCEL lowers the
 * DirectionalViewPager flag raised while dragging.
 */
package com.pellevex.dmagazine.jsonentity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.pellevex.dmagazine.util.DirectionalViewPager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class MultiImage extends View{
	
	//the following will not parse from the JSON string;
	private AnimationDrawable frameAnimation;
	/**
	 * Filled by whoever calls setAnimators; nothing in this class starts these animators.
	 */
	private ArrayList<ValueAnimator> animators;
	
	private int OID;
	private String label;
	private boolean isNeedReplace;
	private Method nextFrameMethod;
	private int positionStyle;
	private int gyroRadius;
	/**
	 * Divisor of the 20-pixel drag step in onTouchEvent, so larger values make frames change
	 * sooner, and it must be nonzero. With the default 6 the integer step is 20/6 = 3 pixels, and
	 * any value above 20 gives a step of 0.
	 */
	private int trackingSpeed = 6;
	
	
	//the next value is about animation control
	public int currentIndex=0;
	
	//JSON info
	private int id;
	private int objType;
	private int duration;
	private int multiWidth;
	private int multiHeight;
	private int multiImageKind;
	
	private ArrayList<String> mediaSet;// the Media's path
	private MediaAnimationSet animationSet;
	private ArrayList<MediaGesture> gestures;

	//this is used to do animation
	private float lastX;
	private float lastY;
	private float firstX;
	private float firstY;
	private float lastXScale;
	private float lastYScale;
	private float firstXScale;
	private float firstYScale;
	
	
	public MultiImage(Context context)
	{
		super(context);
		this.frameAnimation = new AnimationDrawable();
		this.frameAnimation.setOneShot(false);
		this.animators = new ArrayList<ValueAnimator>();
		// Looked up once here and stored, though onTouchEvent resolves it again before each
		// forward step; a failed lookup is only printed.
		try {
			//we fetch the nextFrame method and set it's canAccess to true,so that we can call it ,because the precondition is setOneShot(true)
			nextFrameMethod= Class.forName("android.graphics.drawable.AnimationDrawable").getDeclaredMethod("nextFrame", boolean.class);
			nextFrameMethod.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	};
	
	
	public ArrayList<ValueAnimator> getAnimators() {
		return animators;
	}
	public void setAnimators(ArrayList<ValueAnimator> animators) {
		this.animators = animators;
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
	public boolean isNeedReplace() {
		return isNeedReplace;
	}
	public void setNeedReplace(boolean isNeedReplace) {
		this.isNeedReplace = isNeedReplace;
	}
	public Method getNextFrameMethod() {
		return nextFrameMethod;
	}
	public void setNextFrameMethod(Method nextFrameMethod) {
		this.nextFrameMethod = nextFrameMethod;
	}
	public int getPositionStyle() {
		return positionStyle;
	}
	public void setPositionStyle(int positionStyle) {
		this.positionStyle = positionStyle;
	}
	public int getGyroRadius() {
		return gyroRadius;
	}
	public void setGyroRadius(int gyroRadius) {
		this.gyroRadius = gyroRadius;
	}
	public int getTrackingSpeed() {
		return trackingSpeed;
	}
	public void setTrackingSpeed(int trackingSpeed) {
		this.trackingSpeed = trackingSpeed;
	}
	public int getFrameCount() {
		return frameCount;
	}
	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}
	/**
	 * Despite its name this returns the drawable itself, the same object as getFrameAnimation, not
	 * the int held in the currentIndex field.
	 */
	public AnimationDrawable currentIndex() {
		return frameAnimation;
	}
	public void setFrameAnimation(AnimationDrawable frameAnimation) {
		this.frameAnimation = frameAnimation;
	}
	public AnimationDrawable getFrameAnimation() {
		return frameAnimation;
	}
	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int id) {
		this.id = id;
	}
	public int getObjType() {
		return objType;
	}
	public void setObjType(int objType) {
		this.objType = objType;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getMultiWidth() {
		return multiWidth;
	}
	public void setMultiWidth(int multiWidth) {
		this.multiWidth = multiWidth;
	}
	public int getMultiHeight() {
		return multiHeight;
	}
	public void setMultiHeight(int multiHeight) {
		this.multiHeight = multiHeight;
	}
	public int getMultiImageKind() {
		return multiImageKind;
	}
	public void setMultiImageKind(int multiImageKind) {
		this.multiImageKind = multiImageKind;
	}
	public ArrayList<String> getMediaSet() {
		return mediaSet;
	}
	public void setMediaSet(ArrayList<String> mediaSet) {
		this.mediaSet = mediaSet;
	}
	public MediaAnimationSet getAnimationSet() {
		return animationSet;
	}
	public void setAnimationSet(MediaAnimationSet animationSet) {
		this.animationSet = animationSet;
	}
	public ArrayList<MediaGesture> getGestures() {
		return gestures;
	}
	public void setGestures(ArrayList<MediaGesture> gestures) {
		this.gestures = gestures;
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
	public float getLastXScale() {
		return lastXScale;
	}
	public void setLastXScale(float lastXScale) {
		this.lastXScale = lastXScale;
	}
	public float getLastYScale() {
		return lastYScale;
	}
	public void setLastYScale(float lastYScale) {
		this.lastYScale = lastYScale;
	}
	public float getFirstXScale() {
		return firstXScale;
	}
	public void setFirstXScale(float firstXScale) {
		this.firstXScale = firstXScale;
	}
	public float getFirstYScale() {
		return firstYScale;
	}
	public void setFirstYScale(float firstYScale) {
		this.firstYScale = firstYScale;
	}
	
	
	/**
	 * Touch state kept between the events of one gesture: oldX is the x where the last frame step
	 * happened, frameCount is the drawable's frame count read on ACTION_DOWN, and newX and newY
	 * hold the latest position.
	 */
	int oldX=0,oldY=0,newX=0,newY=0,frameCount=0;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下
			// For kind 1 the flag is raised on DOWN and again on every MOVE, and lowered only on
			// UP or CANCEL.
			if (getMultiImageKind()==1) {
				DirectionalViewPager.setNeedToStopIntercept(true);
			}
			// Read on every press, so frames added to the drawable after construction are counted.
			frameCount=getFrameAnimation().getNumberOfFrames();
			oldX = (int)event.getX();
			// falls through: the press is also handled as a move
		case MotionEvent.ACTION_MOVE:// 移动
			if (getMultiImageKind()==1) {
				DirectionalViewPager.setNeedToStopIntercept(true);
			}
			newX = (int) event.getX();
			newY = (int) event.getY();
			// Example with the default tracking speed 6: from oldX 100, a move to x 104 exceeds
			// the step of 3, so one frame is advanced and oldX becomes 104, while a move to 103
			// does nothing. A long jump still steps only one frame per event.
			if (getMultiImageKind()==1) {
				
				if(newX - oldX > 20/getTrackingSpeed())// 向右拖动
				{
					oldX = newX;
					try{
						if (currentIndex < frameCount-1) {
							// The drawable is switched to one-shot before stepping and is not
							// switched back anywhere in this class.
							getFrameAnimation().setOneShot(true);
							nextFrameMethod= Class.forName("android.graphics.drawable.AnimationDrawable").getDeclaredMethod("nextFrame", boolean.class);
							nextFrameMethod.setAccessible(true);
							// Advances one frame; the increment follows the call, so a failed
							// invoke leaves currentIndex unchanged.
							nextFrameMethod.invoke(getFrameAnimation(),false);
							currentIndex++;
						}
					}catch(SecurityException e){
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}else if(oldX - newX > 20/getTrackingSpeed())// 向左拖动
				{
					oldX = newX;
					//第一种是从头到尾遍历，第二种是跳转到相应指定的帧
	
					try{
						getFrameAnimation().setOneShot(true);
						Method m = Class.forName("android.graphics.drawable.AnimationDrawable").getDeclaredMethod("setFrame", int.class,boolean.class,boolean.class);
						m.setAccessible(true);
						// The index is decremented before setFrame receives it, so rewinding from
						// 3 shows frame 2; at 0 nothing happens.
						if(currentIndex>0){
						m.invoke(getFrameAnimation(),--currentIndex,false,false);
						}
					}catch(SecurityException e){
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
					
				}
			}
			break;
		case MotionEvent.ACTION_UP:// 抬起
			// The next gesture starts from 0 until its ACTION_DOWN stores the real start x.
			oldX=0;
			if (getMultiImageKind()==1) {
				DirectionalViewPager.setNeedToStopIntercept(false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:// 取消事件
			if (getMultiImageKind()==1) {
				DirectionalViewPager.setNeedToStopIntercept(false);
			}
			break;
		default:
			break;
		}
		
		// Returning true for kind 1 claims the whole gesture, so the later MOVE and UP events
		// reach this view; other kinds get the default View handling.
		if(getMultiImageKind()==1)
		return true;
		else
		return super.onTouchEvent(event);
	}


	@Override
	public String toString() {
		return "MultiImage [frameAnimation=" + frameAnimation + ", id=" + id
				+ ", objType=" + objType + ", duration=" + duration
				+ ", multiWidth=" + multiWidth + ", multiHeight="
				+ multiHeight + ", mediaSet=" + mediaSet + ", animationSet="
				+ animationSet + ", gestures=" + gestures + ", lastX=" + lastX
				+ ", lastY=" + lastY + ", firstX=" + firstX + ", firstY="
				+ firstY + ", lastXScale=" + lastXScale + ", lastYScale="
				+ lastYScale + ", firstXScale=" + firstXScale
				+ ", firstYScale=" + firstYScale + "]";
	}

	
}
