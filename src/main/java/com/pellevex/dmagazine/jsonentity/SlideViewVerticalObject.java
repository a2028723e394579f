/*
 * Holds one MyGallery inside a RotateLayout and carries the same slide configuration and
 * interaction state as SlideViewObject, for other code to read and write. The constructor creates
 * the gallery with zero spacing and attaches it at once, so there is no pager and no choice of
 * child. dispatchTouchEvent raises the class-wide DirectionalViewPager flag on touch down and
 * clears it on up or cancel before passing the event on. Other members only store positions,
 * scales, gestures, animators and layout values.
 */
package com.pellevex.dmagazine.jsonentity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import com.pellevex.dmagazine.util.DirectionalViewPager;
import com.pellevex.dmagazine.util.MyGallery;
import com.pellevex.dmagazine.util.RotateLayout;

import java.util.ArrayList;

public class SlideViewVerticalObject extends RotateLayout {

    /**
     * Created and attached in the constructor; setGallery only replaces the reference and does not
     * add or remove any child view.
     */
    private MyGallery gallery;
    /**
     * Starts true until setScrolled changes it.
     */
    private boolean scrolled = true;
    /**
     * objType, mediaIdSelected, slideWidth, slideHeight, paging and bounce are public, so code can
     * change them directly as well as through the setters.
     */
    public int objType;
    public int mediaIdSelected;
    public int slideWidth;
    public int slideHeight;
    public boolean paging;
    public boolean bounce;
    private boolean autoScroll;
    private int autoScrollSpeed;
    private MediaAnimationSet animationSet;
    private ArrayList<MediaGesture> gestures;
    private ArrayList<MediaGesture> subGestures;
    private boolean isScenesSet = false;
    private boolean isNeedReplace = false;
    private int positionStyle;
    private int gyroRadius;

    /**
     * Created empty by the constructor; setAnimators stores the caller's list itself, not a copy.
     */
    private ArrayList<ValueAnimator> animators;

    /**
     * Plain stored values; setting one never updates another, so callers keep the first and last
     * positions and scales consistent.
     */
    private float lastX;
    private float lastY;
    private float firstX;
    private float firstY;
    private float lastXScale;
    private float lastYScale;
    private float firstXScale;
    private float firstYScale;


    public ArrayList<ValueAnimator> getAnimators() {
        return animators;
    }

    public void setAnimators(ArrayList<ValueAnimator> animators) {
        this.animators = animators;
    }

    public MyGallery getGallery() {
        return gallery;
    }

    public void setGallery(MyGallery gallery) {
        this.gallery = gallery;
    }

    /**
     * The only constructor, taking just a Context; the gallery is added as a child here, so it is
     * in place before the view is laid out.
     */
    public SlideViewVerticalObject(Context context) {
        super(context);
        gallery = new MyGallery(context);
        gallery.setSpacing(0);
        this.addView(gallery);
        // Created here, so getAnimators returns a non-null list unless setAnimators was given
        // null.
        animators = new ArrayList<ValueAnimator>();
    }


    public boolean isNeedReplace() {
        return isNeedReplace;
    }

    public void setNeedReplace(boolean isNeedReplace) {
        this.isNeedReplace = isNeedReplace;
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

    public boolean isScrolled() {
        return scrolled;
    }

    public void setScrolled(boolean scrolled) {
        this.scrolled = scrolled;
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

    public ArrayList<MediaGesture> getSubGestures() {
        return subGestures;
    }

    public void setSubGestures(ArrayList<MediaGesture> subGestures) {
        this.subGestures = subGestures;
    }

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }


    public int getMediaIdSelected() {
        return mediaIdSelected;
    }

    public void setMediaIdSelected(int mediaIdSelected) {
        this.mediaIdSelected = mediaIdSelected;
    }

    public int getSlideWidth() {
        return slideWidth;
    }

    public void setSlideWidth(int slideWidth) {
        this.slideWidth = slideWidth;
    }

    public int getSlideHeight() {
        return slideHeight;
    }

    public void setSlideHeight(int slideHeight) {
        this.slideHeight = slideHeight;
    }


    public boolean isPaging() {
        return paging;
    }

    public void setPaging(boolean paging) {
        this.paging = paging;
    }

    public boolean isBounce() {
        return bounce;
    }

    public void setBounce(boolean bounce) {
        this.bounce = bounce;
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

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public int getAutoScrollSpeed() {
        return autoScrollSpeed;
    }

    public void setAutoScrollSpeed(int autoScrollSpeed) {
        this.autoScrollSpeed = autoScrollSpeed;
    }


    @Override
    public String toString() {
        // Leaves out subGestures, animators, positionStyle, gyroRadius and the scenes and replace
        // flags.
        return "SlideViewVerticalObject [gallery=" + gallery + ", scrolled=" + scrolled + ", objType=" + objType
                + ", mediaIdSelected=" + mediaIdSelected + ", slideWidth=" + slideWidth + ", slideHeight=" + slideHeight
                + ", paging=" + paging + ", bounce=" + bounce + ", autoScroll=" + autoScroll + ", autoScrollSpeed="
                + autoScrollSpeed + ", animationSet=" + animationSet + ", gestures=" + gestures + ", lastX=" + lastX
                + ", lastY=" + lastY + ", firstX=" + firstX + ", firstY=" + firstY + ", lastXScale=" + lastXScale
                + ", lastYScale=" + lastYScale + ", firstXScale=" + firstXScale + ", firstYScale=" + firstYScale + "]";
    }

    // Keeps the parent pager from intercepting while a touch is in progress on this view.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Whole-action comparison means move and secondary-pointer events leave the flag as it is;
        // because the flag is static, it affects every DirectionalViewPager at once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Log.i("slideview", "slideview ACTION_DOWN");
            DirectionalViewPager.setNeedToStopIntercept(true);
        }

        // Clearing on CANCEL as well as UP releases the flag when a parent takes the gesture over.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            Log.i("slideview", "slideview ACTION_CANCEL");
            DirectionalViewPager.setNeedToStopIntercept(false);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            Log.i("slideview", "slideview ACTION_UP");
            DirectionalViewPager.setNeedToStopIntercept(false);
        }
        // RotateLayout's dispatch runs after the flag update and its result is returned unchanged.
        return super.dispatchTouchEvent(ev);
    }
}
