/*
 * An ImageView that carries one media item's layout data: id, group, media path, start and end
 * positions and scales, final alpha, two bitmaps, a MediaAnimationSet, gestures and a list of
 * ValueAnimators. The constructor sets FIT_XY scaling and creates an empty animator list, and
 * every other field is filled through its setter. The id lives in a private field that overrides
 * View's getId/setId. Touch handling is gated on gestures: while the gesture list is null, both
 * touch methods return false, so the view does not take part in touch handling.
 */
package com.pellevex.dmagazine.jsonentity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

public class MediaObject extends ImageView {
    private int id;
    private int group;//组id
    private int positionStyle;
    private int gyroRadius;
    private String mediaPath;
    /**
     * False until setNeedReplace(true); this class only stores the flag.
     */
    private boolean isNeedReplace = false;
    private int objType;
    private MediaAnimationSet animationSet;
    private ArrayList<MediaGesture> gestures;
    private float lastX;//结束时X坐标位置
    private float lastY;//结束时Y坐标位置
    private float firstX;//开始是X坐标位置
    private float firstY;//开始时Y坐标位置
    private float lastXScale;
    private float lastYScale;
    private float firstXScale;
    private float firstYScale;
    private float lastAlpha;
    /**
     * Both bitmaps are only stored and returned; this class never draws them itself.
     */
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;
    private boolean positionChange=false;
    /**
     * Starts as an empty list in the constructor, so it is null only if setAnimators(null) is
     * called.
     */
    private ArrayList<ValueAnimator> animators;

    public ArrayList<ValueAnimator> getAnimators() {
        return animators;
    }

    public void setAnimators(ArrayList<ValueAnimator> animators) {
        this.animators = animators;
    }

    public boolean isPositionChange() {
        return positionChange;
    }

    public void setPositionChange(boolean positionChange) {
        this.positionChange = positionChange;
    }

    public MediaObject(Context context) {
        super(context);

        // FIT_XY stretches the drawable to fill the view's bounds on both axes, ignoring its
        // aspect ratio.
        this.setScaleType(ScaleType.FIT_XY);
        animators=new ArrayList<ValueAnimator>();
    }
    public boolean isNeedReplace() {
        return isNeedReplace;
    }

    public void setNeedReplace(boolean isNeedReplace) {
        this.isNeedReplace = isNeedReplace;
    }

    public Bitmap getFirstBitmap() {
        return firstBitmap;
    }

    public void setFirstBitmap(Bitmap firstBitmap) {
        this.firstBitmap = firstBitmap;
    }

    public Bitmap getSecondBitmap() {
        return secondBitmap;
    }

    public void setSecondBitmap(Bitmap secondBitmap) {
        this.secondBitmap = secondBitmap;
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

    public void setLastYScale(float lastYScale) {
        this.lastYScale = lastYScale;
    }

    public float getLastAlpha() {
        return lastAlpha;
    }

    public void setLastAlpha(float lastAlpha) {
        this.lastAlpha = lastAlpha;
    }

    /**
     * Returns this class's own field, not View's id.
     */
    @Override
    public int getId() {
        return id;
    }

    /**
     * super.setId is not called, so the id that View keeps itself stays unchanged by this setter.
     */
    @Override
    public void setId(int id) {
        this.id = id;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public MediaAnimationSet getAnimationSet() {
        return animationSet;
    }

    /**
     * Forces fill-after on the given set before storing it, so its last frame stays after it ends;
     * a null argument throws NullPointerException here.
     */
    public void setAnimationSet(MediaAnimationSet ams) {
        ams.setFillAfter(true);
        this.animationSet = ams;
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

    /**
     * With no gesture list the view reports every event as not handled, so the touch is not
     * delivered to it. An empty but non-null list still lets events through to ImageView's normal
     * handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(this.getGestures()==null)
            return false;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Same null check as dispatchTouchEvent, covering events delivered to onTouchEvent directly.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(this.getGestures()==null)
            return false;
        return super.onTouchEvent(event);
    }

    @Override
    public String toString() {
        // lastAlpha, isNeedReplace, positionChange and animators are not printed.
        return "MediaObject [id=" + id + ", group=" + group
                + ", positionStyle=" + positionStyle + ", gyroRadius="
                + gyroRadius + ", mediaPath=" + mediaPath + ", objType="
                + objType + ", animationSet=" + animationSet + ", gestures="
                + gestures + ", lastX=" + lastX + ", lastY=" + lastY
                + ", firstX=" + firstX + ", firstY=" + firstY + ", lastXScale="
                + lastXScale + ", lastYScale=" + lastYScale + ", firstXScale="
                + firstXScale + ", firstYScale=" + firstYScale
                + ", firstBitmap=" + firstBitmap + ", secondBitmap="
                + secondBitmap + "]";
    }



}
