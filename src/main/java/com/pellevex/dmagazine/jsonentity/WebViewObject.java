/*
 * Only getters and setters: nothing here measures, draws or reacts to the stored values, so any
 * change to them shows on screen only through the class that builds and moves the replacement
 * view. Fields keep Java defaults until they are set: the numbers are 0, and the gesture list,
 * animation set and url are null.
 */
package com.pellevex.dmagazine.jsonentity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * Placeholder view for a web page. It stores the page's url, size, position, gesture and
 * animation values; the player puts a WebView built from them in its place.
 */
public class WebViewObject extends View {
	/**
	 * Never reassigned, so every getAnimators call returns this same list, and animators a caller
	 * adds to it stay with this object.
	 */
	private ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
	/**
	 * Starts false; only setReplaceOne changes it.
	 */
	private boolean isReplaceOne = false;
	public ArrayList<ValueAnimator> getAnimators() {
		return animators;
	}
	public WebViewObject(Context context) {
		super(context);
	}
	private MediaAnimationSet animationSet;
	/**
	 * setGestures keeps the caller's list itself, not a copy, so later changes to that list show
	 * here.
	 */
	private ArrayList<MediaGesture> gestures;
	private float lastX;
	private float lastY;
	private float firstX;
	private float firstY;
	/**
	 * The scales also start at 0, not 1, so reading one before its setter runs gives 0.
	 */
	private float lastXScale;
	private float lastYScale;
	private float firstXScale;
	private float firstYScale;
	private int positionStyle;
	private int gyroRadius;
	/**
	 * Both stay 0 until their setters run; no value is checked here, so zero or negative sizes
	 * pass through.
	 */
	private int webWidth;
	private int webHeight;
	private String webUrl;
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
	public void setFirstX(float firstX) {
		this.firstX = firstX;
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
	public void setFirstXScale(float firstXScale) {
		this.firstXScale = firstXScale;
	}
	public void setFirstYScale(float firstYScale) {
		this.firstYScale = firstYScale;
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
	public boolean isReplaceOne() {
		return isReplaceOne;
	}
	public void setReplaceOne(boolean isReplaceOne) {
		this.isReplaceOne = isReplaceOne;
	}
	public int getWebWidth() {
		return webWidth;
	}
	public void setWebWidth(int webWidth) {
		this.webWidth = webWidth;
	}
	public int getWebHeight() {
		return webHeight;
	}
	public void setWebHeight(int webHeight) {
		this.webHeight = webHeight;
	}
	public String getWebUrl() {
		return webUrl;
	}
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
}
