/*
 * An AnimationSet subclass that keeps its child animations in four typed lists: translate, scale,
 * alpha and 3D rotation. Each list setter stores its list and also appends every element to the
 * set through addAnimation, so the set plays all added children together. The constructor turns on
 * fill and fill-after, so the final transform stays in place after the set ends. The two boolean
 * flags are only stored markers that other code sets and reads.
 */
package com.pellevex.dmagazine.jsonentity;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

public class MediaAnimationSet extends AnimationSet {
    private ArrayList<TranslateAnimation> positionAnimList;
    private ArrayList<ScaleAnimation> scaleAnimList;
    private ArrayList<AlphaAnimation> alphaAnimList;
    private ArrayList<AnimationRotate3d> rotationAnimList;
    private boolean has3dAnimation = false;
    /**
     * Set only through its setter, never derived from positionAnimList; the comment calls it "has
     * more than two frames of position animation".
     */
    private boolean hasMoreThanTwoPFrames=false; //是否有超过两帧的坐标动画

    /**
     * shareInterpolator goes straight to AnimationSet: when true, the children use the set's
     * interpolator instead of their own.
     */
    public MediaAnimationSet(boolean shareInterpolator) {
        super(shareInterpolator);
        // setFillEnabled(true) makes the fill settings take effect, and setFillAfter(true) then
        // keeps the last frame's transform once the set has ended.
        this.setFillEnabled(true);
        this.setFillAfter(true);
    }

    public boolean isHasMoreThanTwoPFrames() {
        return hasMoreThanTwoPFrames;
    }

    public void setHasMoreThanTwoPFrames(boolean hasMoreThanTwoPFrames) {
        this.hasMoreThanTwoPFrames = hasMoreThanTwoPFrames;
    }

    public boolean isHas3dAnimation() {
        return has3dAnimation;
    }

    public void setHas3dAnimation(boolean has3dAnimation) {
        this.has3dAnimation = has3dAnimation;
    }

    public ArrayList<TranslateAnimation> getPositionAnimList() {
        return positionAnimList;
    }

    /**
     * Children are appended in list order and no earlier children are removed, so calling this
     * twice adds the same animations twice; a null list throws NullPointerException at size().
     */
    public void setPositionAnimList(ArrayList<TranslateAnimation> positionAnimList) {
        this.positionAnimList = positionAnimList;
        for(int i=0;i<positionAnimList.size();i++){
            this.addAnimation(positionAnimList.get(i));
        }
    }

    public ArrayList<ScaleAnimation> getScaleAnimList() {
        return scaleAnimList;
    }

    /**
     * Works the same way as setPositionAnimList: the list is stored and each element is appended
     * to this set.
     */
    public void setScaleAnimList(ArrayList<ScaleAnimation> scaleAnimList) {
        this.scaleAnimList = scaleAnimList;
        for(int i=0;i<scaleAnimList.size();i++){
            this.addAnimation(scaleAnimList.get(i));
        }
    }

    public ArrayList<AlphaAnimation> getAlphaAnimList() {
        return alphaAnimList;
    }

    public void setAlphaAnimList(ArrayList<AlphaAnimation> alphaAnimList) {
        this.alphaAnimList = alphaAnimList;
        for(int i=0;i<alphaAnimList.size();i++){
            this.addAnimation(alphaAnimList.get(i));
        }
    }

    public ArrayList<AnimationRotate3d> getRotationAnimList() {
        return rotationAnimList;
    }

    /**
     * AnimationRotate3d must be an Animation subtype for addAnimation to accept it; its elements
     * are appended like those of the other lists.
     */
    public void setRotationAnimList(ArrayList<AnimationRotate3d> rotationAnimList) {
        this.rotationAnimList = rotationAnimList;
        for(int i=0;i<rotationAnimList.size();i++){
            this.addAnimation(rotationAnimList.get(i));
        }
    }

    @Override
    public String toString() {
        // Only the four lists are printed; the two flags are left out.
        return "MediaAnimationSet [positionAnimList=" + positionAnimList
                + ", scaleAnimList=" + scaleAnimList + ", alphaAnimList="
                + alphaAnimList + ", rotationAnimList=" + rotationAnimList
                + "]";
    }
}
