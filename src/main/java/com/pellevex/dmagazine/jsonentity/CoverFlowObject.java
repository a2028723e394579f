/*
 * Holds one multi-item gallery component on top of the inherited GalleryFlow view. It keeps the
 * component's media entries, the selected entry, its gestures, animation data and layout values.
 * The constructor passes a spacing of -100 to the inherited setSpacing and starts an empty
 * animator list, which callers fill and read through getAnimators. Every other member is a field
 * with plain accessors that store and return values without checks.
 */
package com.pellevex.dmagazine.jsonentity;

import android.animation.ValueAnimator;
import android.content.Context;

import com.pellevex.dmagazine.util.GalleryFlow;

import java.util.ArrayList;

/**
 * 组件容器，多个组件的展现，如多图片循环播放
 */
public class CoverFlowObject extends GalleryFlow {
    private int id, group;
    public int objType;

    /**
     * The first and last positions and scales are only stored and returned here; toString prints
     * the last values but not the first.
     */
    private float lastX, lastY, lastXScale, lastYScale;
    private float firstX, firstY, firstXScale, firstYScale;
    /**
     * Because the media-set and selected-id accessors are overridden, superclass code that calls
     * them reads these public fields, and so does any direct field access.
     */
    public ArrayList<String> mediaSet;
    public int mediaIdSelected;
    private ArrayList<MediaGesture> gestures, subGestures;
    private MediaAnimationSet animationSet;

    public int slideWidth, slideHeight;
    /**
     * Stored and returned only; toString leaves out both.
     */
    private int positionStyle, gyroRadius;
    /**
     * Created in the constructor so getAnimators starts non-null; setAnimators can replace the
     * list, null included.
     */
    private ArrayList<ValueAnimator> animators;
    /**
     * Starts false until setNeedReplace changes it.
     */
    private boolean isNeedReplace = false;

    public CoverFlowObject(Context context) {
        super(context);
        this.setSpacing(-100);
        animators = new ArrayList<ValueAnimator>();
    }
    
    public ArrayList<ValueAnimator> getAnimators() {
		return animators;
	}

	public void setAnimators(ArrayList<ValueAnimator> animators) {
		this.animators = animators;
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

    /**
     * Both id accessors use this class's own field without calling the superclass, so setId does
     * not change the id kept by View itself.
     */
    @Override
    public int getId() {
        return id;
    }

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

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    /**
     * Overrides the GalleryFlow accessor so that superclass code gets this class's public field.
     */
    @Override
	public ArrayList<String> getMediaSet() {
        return mediaSet;
    }

    @Override
	public void setMediaSet(ArrayList<String> mediaSet) {
        this.mediaSet = mediaSet;
    }

    @Override
	public int getMediaIdSelected() {
        return mediaIdSelected;
    }

    @Override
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
        // Leaves out the first values, positionStyle, gyroRadius, subGestures, animators and
        // isNeedReplace.
        return "CoverFlow [id=" + id + ", group=" + group + ", objType="
                + objType + ", mediaSet=" + mediaSet + ", mediaIdSelected="
                + mediaIdSelected + ", slideWidth=" + slideWidth
                + ", slideHeight=" + slideHeight + ", animationSet="
                + animationSet + ", gestures=" + gestures + ", lastX=" + lastX
                + ", lastY=" + lastY + ", lastXScale=" + lastXScale
                + ", lastYScale=" + lastYScale + "]";
    }
}
