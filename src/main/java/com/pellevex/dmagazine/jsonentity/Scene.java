/*
 * An AbsoluteLayout that stands for one scene. It holds the parsed lists of media, web view, slide
 * view, cover flow and multi-image objects, plus background, crop, music and sensor settings, and
 * it builds the view tree that shows them. Only the Context constructor creates that tree and the
 * lists: absLayoutParent wraps absLayout, and bkgIv waits to be attached. setBkgIv then adds the
 * background and the parent layer in that order, so the background lies beneath, while setObjects
 * adds each object view into absLayout. The scene consumes every touch that reaches it.
 */
package com.pellevex.dmagazine.jsonentity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pellevex.dmagazine.util.MyAbsoluteLayout;

import java.util.ArrayList;

/**
 * 这个类用来记录场景对象的数据，主要包含了上面的几个类
 * 
 * 
 *         (MultiImage, WebView,
 *         CoverFlow, SlideView, SlideViewVertical, MediaObject)
 * 
 */
public class Scene extends AbsoluteLayout implements Cloneable{

	private int id;
	private int rotateValue = 0;
	//control the scene background music's behaviour
	private int musicControl = 0;
	private boolean needSensor = false;
	//控制是否当前的scene是被剪切过来的
	private boolean hasSceneCrop = true;
	/**
	 * Crop rectangle values, all 0 until set; nothing in this class applies them.
	 */
	private int sceneCropY = 0;
	private int sceneCropX = 0;
	private int sceneCropW = 0;
	private int sceneCropH = 0;
	private boolean isHasAFullScreenIv = false;
	/**
	 * Shallow copy: the clone shares the same lists, layouts and background view with the
	 * original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		Scene s = (Scene) super.clone();
		return s;
	}

	/**
	 * The two inflation constructors leave the child layouts, bkgIv and every list null, so
	 * setBkgIv and setObjects need the Context constructor or the matching layout setters first.
	 */
	public Scene(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
	}
	public Scene(Context context,AttributeSet attrs)
	{
		super(context, attrs);
	}
	public Scene(Context context) {
		super(context);
		// FILL_PARENT in both directions makes the scene fill a FrameLayout parent; the two inner
		// layouts likewise match their parent at offset 0,0.
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		absLayoutParent = new MyAbsoluteLayout(context);
		absLayoutParent.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT,
				AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));

		absLayoutParent.setBackgroundColor(Color.TRANSPARENT);
		absLayout = new MyAbsoluteLayout(context);
		absLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT,
				AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
		absLayout.setBackgroundColor(Color.TRANSPARENT);
		bkgIv = new ImageView(context);

		mediaObjects = new ArrayList<MediaObject>();
		webViewObjects = new ArrayList<WebViewObject>();
		slideViewObjects = new ArrayList<SlideViewObject>();
		slideViewVerticalObjects = new ArrayList<SlideViewVerticalObject>();
		coverFlowObjects = new ArrayList<CoverFlowObject>();
		multiImageObjects = new ArrayList<MultiImage>();
		popOrSetImages = new ArrayList<String>();

		objects = new ArrayList<View>();

		// Only absLayout is nested here; absLayoutParent joins the scene later, in setBkgIv.
		absLayoutParent.addView(absLayout);

	}



	public int getRotateValue() {
		return rotateValue;
	}

	public void setRotateValue(int rotateValue) {
		this.rotateValue = rotateValue;
	}

	/**
	 * Rotates each child about the scene's center, 30 degrees for a SlideViewObject and 60 for any
	 * other child, and returns true so the transform is applied. rotateValue is only logged and
	 * does not set the angle. Android consults this only when static transformations are enabled
	 * on the layout.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {

		Matrix matrix = t.getMatrix();

		if (child instanceof SlideViewObject) {
			matrix.setRotate(30, getWidth() / 2, getHeight() / 2);
			Log.i("infomatrix", "scene matrix.setRotate(" + this.getRotateValue() + ")");
		} else {
			matrix.setRotate(60, getWidth() / 2, getHeight() / 2);
			Log.i("infomatrix", "scene matrix.setRotate(" + "直接为0" + ")");
		}
		return true;
	}

	private AbsoluteLayout absLayoutParent;
	public AbsoluteLayout getAbsLayoutParent() {
		return absLayoutParent;
	}

	public void setAbsLayoutParent(AbsoluteLayout absLayoutParent) {
		this.absLayoutParent = absLayoutParent;
	}

	public MyAbsoluteLayout getAbsLayout() {
		return absLayout;
	}

	public void setAbsLayout(MyAbsoluteLayout absLayout) {
		this.absLayout = absLayout;
	}

	public boolean isNeedSensor() {
		return needSensor;
	}

	public void setNeedSensor(boolean needSensor) {
		this.needSensor = needSensor;
	}

	public ImageView getBkgIv() {
		return bkgIv;
	}

	/**
	 * Adds the background first and absLayoutParent second, so the object layers draw over it.
	 * Call it once, because adding views that already have this parent makes addView throw.
	 */
	public void setBkgIv(ImageView bkgIv) {
		this.bkgIv = bkgIv;
		addView(bkgIv);
		addView(absLayoutParent);
	}

	public boolean isHasSceneCrop() {
		return hasSceneCrop;
	}

	public void setHasSceneCrop(boolean hasSceneCrop) {
		this.hasSceneCrop = hasSceneCrop;
	}

	// 声明一个控件，场景的绑定控件
	private MyAbsoluteLayout absLayout;

	// 背景IV
	private ImageView bkgIv;

	// 场景缩略图路径
	private String                          thumbPath;
		
	// 多媒体对象序列
	private ArrayList<MediaObject> mediaObjects;
	// web视图对象
	private ArrayList<WebViewObject> webViewObjects;
	// slideView
	private ArrayList<SlideViewObject> slideViewObjects;
	private ArrayList<SlideViewVerticalObject> slideViewVerticalObjects;
	private ArrayList<CoverFlowObject> coverFlowObjects;
	private ArrayList<MultiImage> multiImageObjects;
	private ArrayList<String> popOrSetImages;
	private String bkgMusicName;
	private int bkgColor;

	public int getMusicControl() {
		return musicControl;
	}

	public void setMusicControl(int musicControl) {
		this.musicControl = musicControl;
	}

	public String getBkgMusicName() {
		return bkgMusicName;
	}

	public void setBkgMusicName(String bkgMusicName) {
		this.bkgMusicName = bkgMusicName;
	}

	public int getBkgColor() {
		return bkgColor;
	}

	/**
	 * Takes a hex string in RRGGBBAA order and moves the part after the sixth character to the
	 * front, building Android's AARRGGBB int. Example: "FF000080" gives alpha "80" and rgb
	 * "FF0000". These parse as 0x80FF0000 = 2164195328, and the int cast wraps that to
	 * -2130771968, which Color methods still read as the same colour. Strings shorter than 6
	 * characters or with non-hex digits throw.
	 */
	public void setBkgColor(String bkgColor) {
		String alphaDigits = bkgColor.substring(6);

		String rgbDigits = bkgColor.substring(0, 6);
		long color = Long.parseLong((alphaDigits + rgbDigits), 16);
		this.bkgColor = (int) color;
	}

	private String bkgPath;

	public String getBkgPath() {
		return bkgPath;
	}

	public void setBkgPath(String bkgPath) {
		this.bkgPath = bkgPath;
	}

	public int getSceneCropY() {
		return sceneCropY;
	}

	public void setSceneCropY(int sceneCropY) {
		this.sceneCropY = sceneCropY;
	}

	public int getSceneCropX() {
		return sceneCropX;
	}

	public void setSceneCropX(int sceneCropX) {
		this.sceneCropX = sceneCropX;
	}

	public int getSceneCropW() {
		return sceneCropW;
	}

	public void setSceneCropW(int sceneCropW) {
		this.sceneCropW = sceneCropW;
	}

	public int getSceneCropH() {
		return sceneCropH;
	}

	public void setSceneCropH(int sceneCropH) {
		this.sceneCropH = sceneCropH;
	}

	public boolean isHasAFullScreenIv() {
		return isHasAFullScreenIv;
	}

	public void setHasAFullScreenIv(boolean isHasAFullScreenIv) {
		this.isHasAFullScreenIv = isHasAFullScreenIv;
	}

	// 声明一个对象序列以及相应的get，set
	private ArrayList<View> objects;

	public ArrayList<View> getObjects() {
		return objects;
	}

	/**
	 * Replaces the list and adds every view to absLayout in list order, so later views draw on
	 * top. Views from an earlier list stay attached, and a view that already has a parent makes
	 * addView throw.
	 */
	public void setObjects(ArrayList<View> objects) {
		this.objects = objects;
		for (int i = 0; i < objects.size(); i++) {
			absLayout.addView(objects.get(i));
		}

	}

	public ArrayList<String> getPopOrSetImages() {
		return popOrSetImages;
	}

	public void setPopOrSetImages(ArrayList<String> popOrSetImages) {
		this.popOrSetImages = popOrSetImages;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public ArrayList<MediaObject> getMediaObjects() {
		return mediaObjects;
	}

	/**
	 * Setters for these typed lists only swap the reference; unlike setObjects, they add nothing
	 * to the view tree.
	 */
	public void setMediaObjects(ArrayList<MediaObject> mediaObjects) {
		this.mediaObjects = mediaObjects;
	}

	public ArrayList<WebViewObject> getWebViewObjects() {
		return webViewObjects;
	}

	public void setWebViewObjects(ArrayList<WebViewObject> webViewObjects) {
		this.webViewObjects = webViewObjects;
	}

	public ArrayList<SlideViewObject> getSlideViewObjects() {
		return slideViewObjects;
	}

	public void setSlideViewObjects(ArrayList<SlideViewObject> slideViewObjects) {
		this.slideViewObjects = slideViewObjects;
	}

	public ArrayList<SlideViewVerticalObject> getSlideViewVerticalObjects() {
		return slideViewVerticalObjects;
	}

	public void setSlideViewVerticalObjects(
			ArrayList<SlideViewVerticalObject> slideViewVerticalObjects) {
		this.slideViewVerticalObjects = slideViewVerticalObjects;
	}

	public ArrayList<CoverFlowObject> getCoverFlowObjects() {
		return coverFlowObjects;
	}

	public void setCoverFlowObjects(ArrayList<CoverFlowObject> coverFlowObjects) {
		this.coverFlowObjects = coverFlowObjects;
	}

	public ArrayList<MultiImage> getMultiImageObjects() {
		return multiImageObjects;
	}

	public void setMultiImageObjects(ArrayList<MultiImage> multiImageObjects) {
		this.multiImageObjects = multiImageObjects;
	}

	/**
	 * Returning true consumes every touch that reaches the scene itself, so none passes on to its
	 * parent's onTouchEvent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public String toString() {
		return "Scene [id=" + id + ", thumbPath=" + thumbPath
				+ ", mediaObjects=" + mediaObjects + ", webViewObjects="
				+ webViewObjects + ", slideViewObjects=" + slideViewObjects
				+ ", slideViewVerticalObjects=" + slideViewVerticalObjects
				+ ", coverFlowObjects=" + coverFlowObjects
				+ ", multiImageObjects=" + multiImageObjects + ", objects="
				+ objects + "]";
	}

	
}
