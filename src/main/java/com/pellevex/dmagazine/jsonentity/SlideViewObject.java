/*
 * Shows a slide through either a MyGallery or a DirectionalViewPager inside a FrameLayout, and
 * carries the slide's configuration and interaction state for other code to read and write. The
 * Context constructor builds both candidate children without attaching them; setScenesSet then
 * attaches the gallery when passed false or the pager when passed true.
 * getChildStaticTransformation turns each child by rotateValue1 about this view's center, and
 * dispatchTouchEvent raises a class-wide DirectionalViewPager flag from touch down until up or
 * cancel. The remaining members store positions, scales, gestures, animators, pages and scene ids
 * without acting on them.
 */
package com.pellevex.dmagazine.jsonentity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.pellevex.dmagazine.util.DirectionalViewPager;
import com.pellevex.dmagazine.util.MyGallery;

import java.util.ArrayList;

public class SlideViewObject extends FrameLayout {

    /**
     * Created with zero spacing by the Context constructor but attached only by
     * setScenesSet(false).
     */
    private MyGallery gallery;
    /**
     * Built by the Context constructor as a non-parent pager and attached only by
     * setScenesSet(true).
     */
    private DirectionalViewPager viewPager;
    private boolean scrolled = true;
    private int objType;
    private int mediaIdSelected;
    private int slideWidth;
    private int slideHeight;
    private boolean autoScroll;
    private int autoScrollSpeed;
    /**
     * paging and bounce are public as well as having accessors, so they can be changed without
     * going through the setters.
     */
    public boolean paging;
    public boolean bounce;
    private MediaAnimationSet animationSet;
    private ArrayList<MediaGesture> gestures;
    private ArrayList<MediaGesture> subGestures;
    private boolean isScenesSet = false;
    /**
     * pages and sceneIds start as empty lists, so their getters return null only if a setter was
     * given null; the setters store the caller's list itself, so later changes through either
     * reference are shared.
     */
    private ArrayList<Page> pages = new ArrayList<Page>();
    private ArrayList<Integer> sceneIds = new ArrayList<Integer>();
    private boolean isNeedReplace = false;
    private int positionStyle;
    private int gyroRadius;
    /**
     * Only stored and returned here; the rotation drawn for children comes from rotateValue1.
     */
    private int rotateValue = 0;
    /**
     * Angle in degrees read by getChildStaticTransformation; the setter does not invalidate the
     * view, so a new angle shows on the next redraw.
     */
    private int rotateValue1 = 0;

    /**
     * Created empty only by the Context constructor; the attribute-set constructors leave it null.
     */
    private ArrayList<ValueAnimator> animators;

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

    public DirectionalViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(DirectionalViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public int getRotateValue() {
        return rotateValue;
    }

    public void setRotateValue(int rotateValue) {
        this.rotateValue = rotateValue;
    }

    public int getRotateValue1() {
        return rotateValue1;
    }

    public void setRotateValue1(int rotateValue1) {
        this.rotateValue1 = rotateValue1;
    }


    // Rotates every child around the center of this view by rotateValue1 degrees.
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        final Matrix matrix = t.getMatrix();
        // Matrix.setRotate replaces whatever the matrix held, so any earlier transformation is
        // discarded. The pivot uses integer division: a 401 by 300 view with rotateValue1 of 90
        // turns each child 90 degrees about (200, 150).
        matrix.setRotate(getRotateValue1(), (getWidth() / 2), (getHeight() / 2));
        // Returning true tells the framework to apply this matrix when drawing the child.
        return true;
    }

    public SlideViewObject(Context context) {
        super(context);
        gallery = new MyGallery(context);
        gallery.setSpacing(0);
        // A class-wide setting on DirectionalViewPager, set before the pager below is constructed,
        // so it is already false when that constructor runs and for any other code reading it.
        DirectionalViewPager.setVerticalViewPager(false);
        viewPager = new DirectionalViewPager(context);
        viewPager.setParentViewPager(false);

        // Without this call the framework never asks getChildStaticTransformation for a child
        // transform, so rotateValue1 would have no effect.
        setStaticTransformationsEnabled(true);
        animators = new ArrayList<ValueAnimator>();

    }

    /**
     * Unlike the Context constructor, this one and the two-argument one create no gallery, pager
     * or animators list; those stay null, so setGallery or setViewPager must be called before
     * setScenesSet.
     */
    public SlideViewObject(Context context, AttributeSet a, int defaultStyle) {
        super(context, a, defaultStyle);
        setStaticTransformationsEnabled(true);

    }

    public SlideViewObject(Context context, AttributeSet a) {
        super(context, a);
        setStaticTransformationsEnabled(true);

    }


    public ArrayList<Integer> getSceneIds() {
        return sceneIds;
    }

    public void setSceneIds(ArrayList<Integer> sceneIds) {
        this.sceneIds = sceneIds;
    }

    public ArrayList<Page> getPages() {
        return pages;
    }

    public void setPages(ArrayList<Page> pages) {
        this.pages = pages;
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

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public boolean isScenesSet() {
        return isScenesSet;
    }

    public void setScenesSet(boolean isScenesSet) {
        // The flag chooses which child is attached: false adds the gallery, true adds the view
        // pager. A child is added on every call, and the flag is stored only after addView
        // returns.
        if(!isScenesSet)
        {
            this.addView(gallery);
        }else{
            this.addView(viewPager);
        }
        this.isScenesSet = isScenesSet;
    }

    public int getAutoScrollSpeed() {
        return autoScrollSpeed;
    }

    public void setAutoScrollSpeed(int autoScrollSpeed) {
        this.autoScrollSpeed = autoScrollSpeed;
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

    @Override
    public String toString() {
        // Leaves out the view pager, sub-gestures, pages, scene ids, rotation values and several
        // other fields.
        return "SlideViewObject [gallery=" + gallery + ", scrolled=" + scrolled + ", objType=" + objType
                + ", mediaIdSelected=" + mediaIdSelected + ", slideWidth=" + slideWidth + ", slideHeight=" + slideHeight
                + ", autoScroll=" + autoScroll + ", autoScrollSpeed=" + autoScrollSpeed + ", paging=" + paging
                + ", bounce=" + bounce + ", animationSet=" + animationSet + ", gestures=" + gestures + ", lastX="
                + lastX + ", lastY=" + lastY + ", firstX=" + firstX + ", firstY=" + firstY + ", lastXScale="
                + lastXScale + ", lastYScale=" + lastYScale + ", firstXScale=" + firstXScale + ", firstYScale="
                + firstYScale + "]";
    }

    // Keeps the parent pager from intercepting while a touch is in progress on this view.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction() is compared whole, so move and secondary-pointer events pass through without
        // touching the flag; the flag is static, so it is shared by every DirectionalViewPager.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Log.i("slideview", "slideview ACTION_DOWN");
            DirectionalViewPager.setNeedToStopIntercept(true);
        }

        // Both CANCEL and UP clear the flag, so a gesture taken over by a parent still releases
        // it.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            Log.i("slideview", "slideview ACTION_CANCEL");
            DirectionalViewPager.setNeedToStopIntercept(false);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            Log.i("slideview", "slideview ACTION_UP");
            DirectionalViewPager.setNeedToStopIntercept(false);
        }
        // The flag is updated before children receive the event, and the FrameLayout dispatch
        // result is returned unchanged.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Adds no handling; passes the event straight to FrameLayout.
        return super.onTouchEvent(event);
    }
}
