/*
 * A VideoView that holds one video item's data: ids, label, thumbnail, path, sizes, start and end
 * positions and scales. It also holds two layout-param and scale-animation pairs for switching
 * between default and full-screen placement. Touches go to a GestureDetector. A double tap applies
 * the other pair's layout params, starts its ScaleAnimation and flips isFullScreen. A single tap
 * shows or hides the MediaController kept by setMediaController. Both params and both animations
 * have to be set before the first double tap, or the setLayoutParams or startAnimation call
 * receives null.
 */
package com.pellevex.dmagazine.jsonentity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;

public class Movie extends VideoView {
    private int id;
    private int OID;
    private String label;//Label
    private Bitmap  thumbBitmap;
    private String mediaPath;
    private int autoPlay;
    private int objType;
    private int movieWidth;
    private int movieHeight;

    /**
     * Flipped only by onSingleTapUp, so a show or hide done elsewhere is not reflected here.
     */
    boolean isShowingController=false;
    private MediaAnimationSet animationSet;
    private ArrayList<MediaGesture> gestures;
    private int positionStyle;
    private int gyroRadius;
    private float lastX;//结束时X坐标位置
    private float lastY;//结束时Y坐标位置
    private float firstX;//开始是X坐标位置
    private float firstY;//开始时Y坐标位置
    private float lastXScale;
    private float lastYScale;
    private float firstXScale;
    private float firstYScale;
    private boolean isNeedReplace=false;
    private ScaleAnimation saDefault;//视频缩放动画
    private ScaleAnimation saFullScreen;//视频缩放动画

    /**
     * Applied by a double tap when leaving full screen; alparamFullScreen is applied when entering
     * it.
     */
    private AbsoluteLayout.LayoutParams alparamDefault;
    private AbsoluteLayout.LayoutParams alparamFullScreen;
    private boolean addScaleAnimation=false;//添加了动画
    private boolean isFullScreen=false;//是否全屏播放
    long clickTime=0;
    private int lastMovieWidth;//排版文件播放器宽度
    private int lastMovieHeight;//排版文件播放器高度
    /**
     * realWidth, realHeight, showHeight, deleteHeight and ratio are only stored and returned; no
     * method of this class reads them.
     */
    private int realWidth;
    private int realHeight;
    private int showHeight;
    private int deleteHeight;
    private float ratio;
    private MediaController mediaController;
    private ArrayList<ValueAnimator> animators;
    public ArrayList<ValueAnimator> getAnimators() {
        return animators;
    }
    public void setAnimators(ArrayList<ValueAnimator> animators) {
        this.animators = animators;
    }
    /**
     * No controller is attached here, so single taps do nothing until setMediaController is
     * called.
     */
    public Movie(Context context) {
        super(context);
        animators=new ArrayList<ValueAnimator>();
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

    public Bitmap getThumbBitmap() {
        return thumbBitmap;
    }

    public void setThumbBitmap(Bitmap thumbBitmap) {
        this.thumbBitmap = thumbBitmap;
    }

    public ScaleAnimation getSaDefault() {
        return saDefault;
    }

    public void setSaDefault(ScaleAnimation sa) {
        this.saDefault = sa;
    }

    public ScaleAnimation getSaFullScreen() {
        return saFullScreen;
    }

    public void setSaFullScreen(ScaleAnimation saFullScreen) {
        this.saFullScreen = saFullScreen;
    }

    /**
     * An alias of this used inside the gesture listener. Instance fields are initialized in
     * textual order, so it is assigned before mGestureDetector is built.
     */
    private Movie movie=this;

    public AbsoluteLayout.LayoutParams getAlparamDefault() {
        return alparamDefault;
    }

    public void setAlparamDefault(AbsoluteLayout.LayoutParams alparamDefault) {
        this.alparamDefault = alparamDefault;
    }

    public AbsoluteLayout.LayoutParams getAlparamFullScreen() {
        return alparamFullScreen;
    }

    public void setAlparamFullScreen(AbsoluteLayout.LayoutParams alparamFullScreen) {
        this.alparamFullScreen = alparamFullScreen;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public boolean isHideControl() {
    return hideControl;
}

    public void setHideControl(boolean hideControl) {
        this.hideControl = hideControl;
    }

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private boolean hideControl;

    public int getLastMovieWidth() {
        return lastMovieWidth;
    }

    public void setLastMovieWidth(int lastMovieWidth) {
        this.lastMovieWidth = lastMovieWidth;
    }

    public int getLastMovieHeight() {
        return lastMovieHeight;
    }

    public void setLastMovieHeight(int lastMovieHeight) {
        this.lastMovieHeight = lastMovieHeight;
    }

    public int getRealWidth() {
        return realWidth;
    }

    public void setRealWidth(int realWidth) {
        this.realWidth = realWidth;
    }

    public int getRealHeight() {
        return realHeight;
    }

    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }

    public int getShowHeight() {
        return showHeight;
    }

    public void setShowHeight(int showHeight) {
        this.showHeight = showHeight;
    }

    public int getDeleteHeight() {
        return deleteHeight;
    }

    public void setDeleteHeight(int deleteHeight) {
        this.deleteHeight = deleteHeight;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public boolean isAddScaleAnimation() {
        return addScaleAnimation;
    }

    public void setAddScaleAnimation(boolean addScaleAnimation) {
        this.addScaleAnimation = addScaleAnimation;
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

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public int getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(int autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public int getMovieWidth() {
        return movieWidth;
    }

    public void setMovieWidth(int movieWidth) {
        this.movieWidth = movieWidth;
    }
    public int getMovieHeight() {
        return movieHeight;
    }

    public void setMovieHeight(int movieHeight) {
        this.movieHeight = movieHeight;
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
    @Override
    public void setMediaController(MediaController controller) {
        // The reference is kept so that onSingleTapUp can show and hide the same controller that
        // VideoView is given in the next line.
        mediaController=controller;
        super.setMediaController(mediaController);
    }
    @Override
    public String toString() {
        // Omits OID, label, autoPlay and the full-screen state, params and animations.
        return "Movie [id=" + id + ", mediaPath=" + mediaPath + ", objType="
                + objType + ", movieWidth=" + movieWidth + ", movieHeight="
                + movieHeight + ", animationSet=" + animationSet
                + ", gestures=" + gestures + ", lastX=" + lastX + ", lastY="
                + lastY + ", firstX=" + firstX + ", firstY=" + firstY
                + ", lastXScale=" + lastXScale + ", lastYScale=" + lastYScale
                + ", firstXScale=" + firstXScale + ", firstYScale="
                + firstYScale + "]";
    }

    /**
     * Built with the listener-only constructor, which takes its handler from the current thread's
     * Looper, so the Movie must be created on a Looper thread such as the UI thread.
     */
    private GestureDetector mGestureDetector=new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The branch uses the state from before the tap. Starting from false, the first double
            // tap applies the full-screen params and saFullScreen and leaves the flag true; the
            // second one restores alparamDefault and plays saDefault.
            if(Movie.this.isFullScreen()){
                movie.invalidate();
                movie.setLayoutParams(getAlparamDefault());
                movie.startAnimation(movie.getSaDefault());
            }
            else{
                movie.invalidate();
                movie.setLayoutParams(getAlparamFullScreen());
                movie.startAnimation(movie.getSaFullScreen());
                // Only the full-screen branch changes the surface holder's fixed size; the default
                // branch leaves it as it is.
                movie.getHolder().setFixedSize(-1, -1);
             }
            // The state is flipped after the branch, so each double tap alternates between the two
            // layouts.
            Movie.this.setFullScreen(!Movie.this.isFullScreen());
            return true;
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // With no controller set, the tap is still reported as handled but nothing changes.
            if(mediaController!=null){
                if(isShowingController){
                    mediaController.hide();
                    isShowingController=false;
                }
                else{
                    mediaController.show();
                    isShowingController=true;
                }
            }
            return true;
        }
    });
    /**
     * Always returns true, whatever super returns, so the parent treats every event as consumed.
     * This also keeps the later events of a touch coming after ACTION_DOWN, which the detector
     * needs to recognise single and double taps.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result=super.dispatchTouchEvent(ev);
        return true;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first. SimpleOnGestureListener's onDown returns false, so a plain
        // ACTION_DOWN falls through to VideoView's own handling, while a completed tap or double
        // tap returns true and skips it.
        boolean result=mGestureDetector.onTouchEvent(event);
        if(!result){
            event.getAction();
            result=super.onTouchEvent(event);
        }
        return result;
    }

}
