/*
 * Holds process-wide state as public static fields: screen metrics, layout offsets, scaling
 * ratios, loaded typefaces, sound and download flags, the opened book, page-position flags and a
 * bitmap cache. Every field is public, so the getters and setters are optional routes to it, and
 * most of them just read or write the field. Two add rules: topHeight is clamped to zero, and
 * setXR and setYR copy their ratio into scale only when it matches fullScreen. As a result, scale
 * follows whichever matching setter ran last.
 */
package com.pellevex.dmagazine.util;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;

import com.pellevex.dmagazine.entity.BookData;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 全局常量
 *
 */
public class GlobalUtils {
    
    
    public static final String ACTION_PLAY = "com.pellevex.action.PLAY";
    public static final String ACTION_STOP = "com.pellevex.action.STOP";

    public static int standardWidth = 768;  //标准宽、高
    public static int standardHeight = 1024;//标准宽、高
    /**
     * Null until setUid runs or the field is assigned directly.
     */
    public static String uid;              //获取运行手机uid
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    
    /**
     * setTopHeight clamps this value, but direct writes to the public field bypass that, which is
     * why getTopHeight clamps again.
     */
    public static int topHeight;
    public static int leftWidth;
    
    /**
     * fullScreen decides which ratio drives scale: XR when false, YR when true. Set it before
     * calling setXR or setYR, because changing it later does not recompute scale.
     */
    public static boolean fullScreen = false;
    public static double XR = 0.625;
    public static double YR;
    /**
     * scale stays 0.0 until setXR or setYR runs with a matching fullScreen; the initial XR value
     * is not copied into it.
     */
    public static double scale;
    
    /** 音量管理器 */
    public static AudioManager audioManager = null;
    /** 当前声音是否被禁止 */
    public static boolean isMute = false;
    

    /** 纳木氷弭佼字体 */
    public static Typeface tfNanummyeongjo = null;
    /**
     * These typefaces stay null until their setters run or the fields are assigned, so readers
     * must allow for null.
     */
    public static Typeface tfNanumnothicextrabold = null;
    public static Typeface tfIosfallback = null;

    
    /** 判断当前是否有可下载书籍 */
    public static boolean isDownloading = false;
    
    /** 当前已打开的文件 */
    public static BookData openedBook = null;
    
    /** 当前是否在首页 */
    public static boolean isInFirstPage = true;
    
    /** 当前是否在尾页 */
    public static boolean isInLastPage = false;
    
    /** 记录当前固定屏幕宽度是否小于标准宽度 */
    public static boolean lessWidth = false;
    
    /** 记录当前固定屏幕高度是否小于标准高度 */
    public static boolean lessHeight = false;
    
    
    /** 图片缓存 */
    public static HashMap<String, WeakReference<Bitmap>> imageCaches = new HashMap<String, WeakReference<Bitmap>>();

    public static Typeface getTfNanummyeongjo() {
        return tfNanummyeongjo;
    }

    public static void setTfNanummyeongjo(Typeface tfNanummyeongjo) {
        GlobalUtils.tfNanummyeongjo = tfNanummyeongjo;
    }

    public static Typeface getTfNanumnothicextrabold() {
        return tfNanumnothicextrabold;
    }

    public static void setTfNanumnothicextrabold(Typeface tfNanumnothicextrabold) {
        GlobalUtils.tfNanumnothicextrabold = tfNanumnothicextrabold;
    }

    public static Typeface getTfIosfallback() {
        return tfIosfallback;
    }

    public static void setTfIosfallback(Typeface tfIosfallback) {
        GlobalUtils.tfIosfallback = tfIosfallback;
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String uid) {
        GlobalUtils.uid = uid;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        GlobalUtils.screenHeight = screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenWidth(int screenWidth) {
        GlobalUtils.screenWidth = screenWidth;
    }

    public static float getDensity() {
        return density;
    }

    public static void setDensity(float density) {
        GlobalUtils.density = density;
    }

    public static int getTopHeight() {
        // Clamps on read too, because a direct field write skips the setter: for example,
        // topHeight = -20 reads back as 0.
        return (topHeight < 0) ? 0 : topHeight;
    }

    public static void setTopHeight(int topHeight) {
        // Zero and negatives are both stored as 0: setTopHeight(-5) leaves topHeight at 0, and
        // setTopHeight(40) stores 40.
        if (topHeight <= 0) {
            GlobalUtils.topHeight = 0;
        } else{
            GlobalUtils.topHeight = topHeight;
        }
    }

    public static int getLeftWidth() {
        return leftWidth;
    }

    public static void setLeftWidth(int leftWidth) {
        GlobalUtils.leftWidth = leftWidth;
    }

    public static boolean isFullScreen() {
        return fullScreen;
    }

    public static void setFullScreen(boolean fullScreen) {
        GlobalUtils.fullScreen = fullScreen;
    }

    public static double getXR() {
        return XR;
    }

    public static void setXR(double xR) {
        XR = xR;
        // Example with fullScreen false: setXR(0.8) sets both XR and scale to 0.8, and a later
        // setYR(1.2) stores only YR, leaving scale at 0.8.
        if (!isFullScreen()) {
            setScale(xR);
        }
    }

    public static double getYR() {
        return YR;
    }

    public static void setYR(double yR) {
        YR = yR;
        // Example with fullScreen true: setYR(1.2) makes scale 1.2, and a later setXR(0.8) changes
        // XR only.
        if (isFullScreen()) {
            setScale(yR);
        }
    }

    public static double getScale() {
        return scale;
    }

    /**
     * Overwrites scale directly. The next setXR or setYR that matches fullScreen replaces this
     * value.
     */
    public static void setScale(double scale) {
        GlobalUtils.scale = scale;
    }

    public static boolean isInFirstPage() {
        return isInFirstPage;
    }

    public static void setInFirstPage(boolean isInFirstPage) {
        GlobalUtils.isInFirstPage = isInFirstPage;
    }

    public static boolean isInLastPage() {
        return isInLastPage;
    }

    public static void setInLastPage(boolean isInLastPage) {
        GlobalUtils.isInLastPage = isInLastPage;
    }

    public static boolean isLessWidth() {
        return lessWidth;
    }

    public static void setLessWidth(boolean lessWidth) {
        GlobalUtils.lessWidth = lessWidth;
    }

    public static boolean isLessHeight() {
        return lessHeight;
    }

    public static void setLessHeight(boolean lessHeight) {
        GlobalUtils.lessHeight = lessHeight;
    }
    
}
