/*
 * Keeps process-wide state in public static fields: typefaces, the user id, screen sizes, flags
 * such as mute and download state, a weakly referenced bitmap cache and the layout scale. scale is
 * derived from XR or YR depending on fullScreen as read at the moment setXR or setYR runs, so
 * fullScreen has to be set first, and toggling it later does not recompute scale.
 */
package com.pellevex.dmagazine.util;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class GloableUtils {
	public static Typeface getTfNanummyeongjo() {
		return tfNanummyeongjo;
	}

	public static void setTfNanummyeongjo(Typeface tfNanummyeongjo) {
		GloableUtils.tfNanummyeongjo = tfNanummyeongjo;
	}

	public static Typeface getTfNanumnothicextrabold() {
		return tfNanumnothicextrabold;
	}

	public static void setTfNanumnothicextrabold(
			Typeface tfNanumnothicextrabold) {
		GloableUtils.tfNanumnothicextrabold = tfNanumnothicextrabold;
	}

	public static Typeface getTfIosfallback() {
		return tfIosfallback;
	}

	public static void setTfIosfallback(Typeface tfIosfallback) {
		GloableUtils.tfIosfallback = tfIosfallback;
	}

	public static String uid;
	public static String getUid() {
		return uid;
	}

	public static void setUid(String uid) {
		GloableUtils.uid = uid;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static void setScreenHeight(int screenHeight) {
		GloableUtils.screenHeight = screenHeight;
	}

	public static double getScale() {
		return scale;
	}

	public static AudioManager audioManager = null;
	public static boolean isMute = false;
	public static Typeface tfNanummyeongjo = null;
	public static Typeface tfNanumnothicextrabold = null;
	public static Typeface tfIosfallback = null;
	public static boolean isDownloading = false;
	/**
	 * Values are weak references, so a cached Bitmap can be collected and get() then returns null
	 * while its key stays in the map.
	 */
	public static HashMap<String, WeakReference<Bitmap>> imageCaches = new HashMap<String, WeakReference<Bitmap>>();
	
	public static final String ACTION_PLAY = "com.pellevex.action.PLAY";
	public static final String ACTION_STOP = "com.pellevex.action.STOP";
	public static int screenWidth;
	public static int screenHeight;
	public static int topHeight;
	/**
	 * Starts at 640/1024 = 0.625, but this initializer bypasses setXR, so scale stays 0.0 until a
	 * setter runs.
	 */
	public static double XR = 640 * 1.0 / 1024;
	/**
	 * These fields are public, so writing XR or YR directly skips the scale update that setXR and
	 * setYR perform.
	 */
	public static double YR; 
	public static double scale; 

	public static int getTopHeight() {
		return topHeight;
	}

	public static void setTopHeight(int topHeight) {
		GloableUtils.topHeight = topHeight;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static void setScreenWidth(int screenWidth) {
		GloableUtils.screenWidth = screenWidth;
	}

	public static boolean fullScreen = false;
	public static boolean isFullScreen() {
		return fullScreen;
	}

	public static void setFullScreen(boolean fullScreen) {
		GloableUtils.fullScreen = fullScreen;
	}

	public static double getXR() {
		return XR;
	}

	// The horizontal ratio drives the scale unless in full screen mode
	public static void setXR(double xR) {
		XR = xR;
		// For example with fullScreen false, setXR(0.8) makes scale 0.8, and a later setYR(0.9)
		// changes YR only.
		if (!isFullScreen()) {
			setScale(xR);
		}
	}

	public static double getYR() {
		return YR;
	}

	// The vertical ratio drives the scale only in full screen mode
	public static void setYR(double yR) {
		YR = yR;
		if (isFullScreen()) {
			setScale(yR);
		}
	}

	public static void setScale(double scale) {
		GloableUtils.scale = scale;
	}
}
