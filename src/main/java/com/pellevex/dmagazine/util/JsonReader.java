/*
 * Turns the document JSON into Page, Scene and media view objects, and separately into a Settings
 * object. getPages walks the "pages" array, an array of scene arrays, and calls getScene for each
 * scene. getScene builds one view object for each entry in "objects", choosing its class by
 * objType, and calls itself again for the scenes a slide view lists in "scenesSet". For each
 * object, getAnimationSetByJsonObj returns the animation set and also appends the object's start
 * and end position, scale, final alpha and rotation to four list fields, and rewrites the deduct
 * fields; getScene then reads the newest list entries, so the calls must happen in that order.
 * Gestures come from getMygesture through addActionType, and getSettings reads the separate
 * "settings" object.
 */
package com.pellevex.dmagazine.util;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.pellevex.dmagazine.entity.GlobalData;
import com.pellevex.dmagazine.jsonentity.AnimationOpacity;
import com.pellevex.dmagazine.jsonentity.AnimationPosition;
import com.pellevex.dmagazine.jsonentity.AnimationTransformRotation;
import com.pellevex.dmagazine.jsonentity.AnimationTransformScale;
import com.pellevex.dmagazine.jsonentity.CoverFlowObject;
import com.pellevex.dmagazine.jsonentity.GestureBackToIndex;
import com.pellevex.dmagazine.jsonentity.GestureDoNothing;
import com.pellevex.dmagazine.jsonentity.GesturePageJump;
import com.pellevex.dmagazine.jsonentity.GesturePopupImage;
import com.pellevex.dmagazine.jsonentity.GesturePopupMovie;
import com.pellevex.dmagazine.jsonentity.GestureSceneToClose;
import com.pellevex.dmagazine.jsonentity.GestureSceneToOpen;
import com.pellevex.dmagazine.jsonentity.GestureSetMedia;
import com.pellevex.dmagazine.jsonentity.GestureSub;
import com.pellevex.dmagazine.jsonentity.GestureToMuteBGM;
import com.pellevex.dmagazine.jsonentity.MediaAnimationSet;
import com.pellevex.dmagazine.jsonentity.MediaGesture;
import com.pellevex.dmagazine.jsonentity.MediaObject;
import com.pellevex.dmagazine.jsonentity.Movie;
import com.pellevex.dmagazine.jsonentity.MultiImage;
import com.pellevex.dmagazine.jsonentity.OFrame;
import com.pellevex.dmagazine.jsonentity.PFrame;
import com.pellevex.dmagazine.jsonentity.Page;
import com.pellevex.dmagazine.jsonentity.Scene;
import com.pellevex.dmagazine.jsonentity.Settings;
import com.pellevex.dmagazine.jsonentity.SlideViewObject;
import com.pellevex.dmagazine.jsonentity.SlideViewVerticalObject;
import com.pellevex.dmagazine.jsonentity.TRFrame;
import com.pellevex.dmagazine.jsonentity.TSFrame;
import com.pellevex.dmagazine.jsonentity.TextShow;
import com.pellevex.dmagazine.jsonentity.WebViewObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances carry parse state from one call to the next. The four map lists are only ever appended
 * to and the deduct fields only overwritten, never cleared. A reader used for several getPages
 * calls therefore keeps growing the lists, and every reader of them looks only at the newest
 * entry.
 */
public class JsonReader {
	private String jsonPath;
	private String jsonFileName;
	public String json;// 从jon文件中读出的json字符串
	public ArrayList<Page> pages;
	/**
	 * Supplies the bytes that getJsonString turns into text.
	 */
	private FileUtils fu = new FileUtils();
	/**
	 * Directory part that getAnimationSetByJsonObj puts between the external storage root and an
	 * image file name when it measures an image. It is concatenated as is, so it must carry its
	 * own leading and trailing separators; for example "/books/a/" joins as root + "/books/a/" +
	 * file name.
	 */
	private String mediaPath;
	/**
	 * When true, image sizes are read from the app's assets using the media name exactly as
	 * written in the JSON. When false, they are read from external storage after the image suffix
	 * has been rewritten.
	 */
	private boolean isReadAssets = false;
	private Activity context;

	/**
	 * Each entry comes from one getAnimationSetByJsonObj call for an object that has "anims", and
	 * getScene reads only the last entry of each list. Keys are firstX, firstY, lastX and lastY
	 * here; firstXScale, firstYScale, lastXScale and lastYScale in mapsScale; and lastAlpha in
	 * mapsAlpha.
	 */
	private ArrayList<HashMap<String, Float>> mapsPosition;
	private ArrayList<HashMap<String, Float>> mapsScale;
	private ArrayList<HashMap<String, Float>> mapsAlpha;
	/**
	 * Holds rotateValue in whole degrees. An entry is pushed only when the anims have no rotation
	 * at all (value 0) or an axis-2 rotation with frames, so other objects leave the previous
	 * entry on top.
	 */
	private ArrayList<HashMap<String, Integer >> mapsRotation;
	/**
	 * True from the start to the end of an objType 12 branch in getScene, including the recursive
	 * getScene calls made for that slide view's scenes. While it is true, the last position frame
	 * of a multi-frame animation is offset by the end-scale half size.
	 */
	private boolean readSlideview = false;
	/**
	 * Half width and half height of the current object, in unscaled JSON units. deductX and
	 * deductY use its first scale, and the two *last fields use its last scale. The position
	 * branch of getAnimationSetByJsonObj writes them, and they stay set for the next call, whose
	 * rotation center reads deductX and deductY before its own position branch runs.
	 */
	int deductX = 0;
	int deductXlast = 0;
	int deductY = 0;
	int deductYlast = 0;
	
	/**
	 * Latched to true when any slide view's final rotation is not a multiple of 90 degrees.
	 * Nothing in this class sets it back to false.
	 */
	private boolean isSomeSlideviewRotate = false;
	
	public boolean isSomeSlideviewRotate() {
		return isSomeSlideviewRotate;
	}

	public void setSomeSlideviewRotate(boolean isSomeSlideviewRotate) {
		this.isSomeSlideviewRotate = isSomeSlideviewRotate;
	}

	/**
	 * Only this constructor creates the four map lists. getAnimationSetByJsonObj appends to them
	 * for any object with "anims", so getPages needs a reader built here. The Activity also
	 * supplies the context for every view and the asset manager used to measure images.
	 */
	public JsonReader(Activity context) {
		this.context = context;
		mapsPosition = new ArrayList<HashMap<String, Float>>();
		mapsScale = new ArrayList<HashMap<String, Float>>();
		mapsAlpha = new ArrayList<HashMap<String, Float>>();
		mapsRotation = new ArrayList<HashMap<String, Integer >>();
	}

	/**
	 * Leaves context and the map lists null. That is enough for getJsonString, getSettings and
	 * getMygesture, which use neither.
	 */
	public JsonReader() {
	}

	public boolean isReadAssets() {
		return isReadAssets;
	}

	public void setReadAssets(boolean isReadAssets) {
		this.isReadAssets = isReadAssets;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	/**
	 * 通过文件的路径和文件名获得json字符串
	 * 
	 * @param path
	 *            文件路径
	 * @param name
	 *            文件名
	 * @return json字符串
	 */
	public String getJsonString(String path, String name) {
		// A null result from readFromSD is the only failure this method checks for. The bytes are
		// decoded with the platform default charset, which on Android is UTF-8.
		byte[] result = fu.readFromSD(path, name);
		if (result != null) {
			return new String(result);
		} else {
			// Callers receive null instead of an exception, so they have to check the result
			// before handing it to getPages or getSettings.
			Log.i("info", "json 文件读取失败");
			return null;
		}
	}

	/**
	 * 从json字符串中获取主体页面，以及对应的桌面缩略图页面
	 * 
	 * @param json
	 *            json字符串
	 * @return 资源文件说明类，包括主体页面
	 * @throws JSONException
	 * @throws IOException 
	 */
	public ArrayList<Page> getPages(String json) throws JSONException, IOException {
		// Expects {"pages": [[scene, scene, ...], ...]}, with one inner array per page. Each page
		// id is its index in that array, and getScene later uses page.getId() to look the same
		// inner array up again for slide-view scene references. The ids must therefore stay equal
		// to the positions in pagesJsonArray.
		ArrayList<Page> pages = new ArrayList<Page>();// 储存主体页面
		
		JSONObject jsonObject = new JSONObject(json);
		JSONArray pagesJsonArray = jsonObject.getJSONArray("pages");
		for (int i = 0; i < pagesJsonArray.length(); i++) {
			JSONArray pageArray = pagesJsonArray.getJSONArray(i);
			Page page = new Page(context);// 读出的页面
			page.setId(i);
			// 向页面添加场景
			for (int j = 0; j < pageArray.length(); j++) {
				JSONObject sceneObject = pageArray.getJSONObject(j);
				// Top-level scenes are parsed as members of the outer pager, which places their
				// background topHeight down and adds the vertical screen offset to their
				// positions. Scenes nested in slide views are parsed with false here.
				Scene scene = getScene(sceneObject, page, pagesJsonArray,true,false);
				// The scene id is its index inside the page's array, which is the same number a
				// slide view's "scenesSet" entries use to refer to it.
				scene.setId(j);
				page.addScene(scene);
			}
			//大场景设置默认值
			page.setBkgPath(page.getScenes().get(0).getBkgPath());//大场景背景图
			page.setBkgColor(page.getScenes().get(0).getBkgColor());//大场景背景颜色
			page.setMusicControl(page.getScenes().get(0).getMusicControl());//大场景播放控制
			page.setBkgMusicName(page.getScenes().get(0).getBkgMusicName());//大场景背景音频
			
			pages.add(page);
		}
		return pages;
	}
	 
	/**
	 * 通过json物体获取场景
	 * @param sceneObject : json的场景物体
	 * @param page	：当前页面
	 * @param pagesJsonArray：所有page信息，sceneObject来源于它
	 * @param isVerticalViewPager ：当前场景是否是一个VerticalSlideView中的场景
	 * @param isParentViewPager ：是否属于最外层ViewPager
	 * @return
	 * @throws JSONException
	 * @throws IOException 
	 */
	private Scene getScene(JSONObject sceneObject, Page page,
			JSONArray pagesJsonArray, boolean isParentViewPager, boolean isVerticalViewPager) throws JSONException, IOException {
		// Builds one Scene. It also writes into the given page: the thumb path and the crop edges
		// L, T, B and R. Every later scene that carries the key overwrites these, nested
		// slide-view scenes included, so the page keeps the last value read.
		Scene scene = new Scene(context);// 读出的场景
		// The background view is stretched to full width and to standardHeight times the scale. In
		// the outer pager it starts topHeight pixels down; elsewhere it starts at 0. For example,
		// standardHeight 1024 at scale 0.75 gives a view 768 pixels tall.
		ImageView bkgIv = new ImageView(context);
		bkgIv.setScaleType(ImageView.ScaleType.FIT_XY);
		if (isParentViewPager) {
			AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.MATCH_PARENT, (int) (GlobalUtils.standardHeight*GlobalUtils.getScale()), 0,GlobalUtils.topHeight);
			bkgIv.setLayoutParams(param);
		}else {
			AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.MATCH_PARENT, (int) (GlobalUtils.standardHeight*GlobalUtils.getScale()), 0, 0);
			bkgIv.setLayoutParams(param);
		}
		
		scene.setBkgIv(bkgIv);
		// 读缩略图路径
		if (!sceneObject.isNull("thumb")) {
			// The page's thumb follows the scene's, so the last scene with a thumb sets the
			// page's.
			String thumbPath = sceneObject.getString("thumb");
			scene.setThumbPath(thumbPath);
			page.setThumbPath(thumbPath);
		}

		// 读背景
		if (!sceneObject.isNull("bkgMedia")) {
			String bkgMedia = sceneObject.getString("bkgMedia");
			scene.setBkgPath(bkgMedia);
		}
		// 设置背景音乐
		if (!sceneObject.isNull("bkgMusic")) {
			// A lower-case ".mp3" ending triggers the rename. String.replace then swaps every
			// ".mp3" in the name, not only the ending.
			String bkgMusicName = sceneObject.getString("bkgMusic");
			// Unzip renames .mp3 files, as it does videos.
			if (bkgMusicName.endsWith(".mp3")) {
				bkgMusicName = bkgMusicName.replace(".mp3", ".dextreemp3");
			}
			scene.setBkgMusicName(bkgMusicName);
		}
		// 设置背景颜色
		if (!sceneObject.isNull("bkgColor")) {
			String bkgColor = sceneObject.getString("bkgColor");
			scene.setBkgColor(bkgColor);
		}
		// 音乐控制
		if (!sceneObject.isNull("musicControl")) {
			int musicControl = sceneObject.getInt("musicControl");
			scene.setMusicControl(musicControl);
		}
		// 裁剪
		if (!sceneObject.isNull("sceneCropX")) {
			// A crop value may arrive as a JSON integer or as a numeric string. A string that
			// fails to parse leaves 0 because the exception is swallowed, and any other type, such
			// as a fractional number, also leaves 0. The value is then multiplied by the scale and
			// truncated, so "120" at scale 1.5 gives 180.
			int sceneCropX 	= 0;

			if (sceneObject.get("sceneCropX") instanceof Integer) {
				sceneCropX = sceneObject.getInt("sceneCropX");
			}else if (sceneObject.get("sceneCropX") instanceof String) {
				if (sceneObject.getString("sceneCropX") != "" && sceneObject.getString("sceneCropX") != null) {
					try {
						sceneCropX = Integer.valueOf(sceneObject.getString("sceneCropX"));
					} catch (Exception e) {
						
					}
					
				}
				
	
			}
			sceneCropX = (int) (sceneCropX*GlobalUtils.getScale());
			scene.setSceneCropX(sceneCropX);
			// The page's left edge becomes this scene's scaled crop X. Because nested scenes
			// receive the same page, they can overwrite it too.
			page.setL(sceneCropX);
		}else {
			// If any one of the four crop keys is missing, the scene is marked as uncropped,
			// although the keys that are present are still stored.
			scene.setHasSceneCrop(false);
		}
		
		if (!sceneObject.isNull("sceneCropY")) {
			int sceneCropY 	= 0;
			if (sceneObject.get("sceneCropY") instanceof Integer) {
				sceneCropY = sceneObject.getInt("sceneCropY");
			}else if (sceneObject.get("sceneCropY") instanceof String) {
				if (sceneObject.getString("sceneCropY") != "" && sceneObject.getString("sceneCropY") != null) {
					try {
						sceneCropY = Integer.valueOf(sceneObject.getString("sceneCropY"));
					} catch (Exception e) {
				
					}
					
				}
			}

			sceneCropY = (int) (sceneCropY*GlobalUtils.getScale());
			scene.setSceneCropY(sceneCropY);
			page.setT(sceneCropY);
		}else {
			scene.setHasSceneCrop(false);
		}
		
		if (!sceneObject.isNull("sceneCropH")) {
			int sceneCropH 	= 0;
			if (sceneObject.get("sceneCropH") instanceof Integer) {
				sceneCropH = sceneObject.getInt("sceneCropH");
			}else if (sceneObject.get("sceneCropH") instanceof String) {
				if (sceneObject.getString("sceneCropH") != "" && sceneObject.getString("sceneCropH") != null) {
					try {
						sceneCropH 	= Integer.valueOf(sceneObject.getString("sceneCropH"));
					} catch (Exception e) {
						
					}
					
				}
			}
			sceneCropH = (int) (sceneCropH*GlobalUtils.getScale());
			scene.setSceneCropH(sceneCropH);
			// The page's bottom edge is topHeight plus the scaled crop height, while the other
			// three edges are stored as read. For example, topHeight 40 and sceneCropH 600 at
			// scale 1 give 640.
			page.setB(GlobalUtils.getTopHeight()+sceneCropH);
		}else {
			scene.setHasSceneCrop(false);
		}
		
		if (!sceneObject.isNull("sceneCropW")) {
			int sceneCropW 	= 0;
			if (sceneObject.get("sceneCropW") instanceof Integer) {
				sceneCropW = sceneObject.getInt("sceneCropW");
			}else if (sceneObject.get("sceneCropW") instanceof String) {
				if (sceneObject.getString("sceneCropW") != "" && sceneObject.getString("sceneCropW") != null) {
					try {
						sceneCropW 	= Integer.valueOf(sceneObject.getString("sceneCropW"));
					} catch (Exception e) {
						
					}
				}
			}

			sceneCropW = (int) (sceneCropW*GlobalUtils.getScale());
			scene.setSceneCropW(sceneCropW);		
			page.setR(sceneCropW);
		}else {
			scene.setHasSceneCrop(false);
		}
		
		// 场景中的资源附加信息
		if (!sceneObject.isNull("objects")) {
			// One list per view class, filled in JSON order. The combined objects list receives
			// every view that any branch builds.
			JSONArray objectsArray = sceneObject.getJSONArray("objects");
			ArrayList<View> objects = new ArrayList<View>();
			ArrayList<MediaObject> mediaObjects = new ArrayList<MediaObject>();
			ArrayList<WebViewObject> webViewObjects = new ArrayList<WebViewObject>();
			ArrayList<SlideViewObject> slideViewObjects = new ArrayList<SlideViewObject>();
			ArrayList<SlideViewVerticalObject> slideViewVerticalObjects = new ArrayList<SlideViewVerticalObject>();
			ArrayList<CoverFlowObject>coverFlowObjects = new ArrayList<CoverFlowObject>();
			ArrayList<MultiImage> multiImageObjects = new ArrayList<MultiImage>();
			ArrayList<Movie> movieObjects = new ArrayList<Movie>();
			ArrayList<TextShow>textShowObjects = new ArrayList<TextShow>();
			ArrayList<MyGallery > uGalleries = new  ArrayList<MyGallery >();

			// Objects are visited in array order, and k becomes each view's id, so ids match the
			// index in "objects". An entry without objType is skipped but still uses up its index.
			for (int k = 0; k < objectsArray.length(); k++) {
				JSONObject objectObject = objectsArray.getJSONObject(k);// 读出的资源对象
				// 资源类型
				if (!objectObject.isNull("objType")) {
					// Only the values 0, 1, 3, 6, 7, 12 and 33 build a view; any other objType is
					// read and ignored.
					int objType = objectObject.getInt("objType");
					// 分出不同资源类型的object
					if (objType == 0) {// image
						// This call, and the extra one inside the block when it reports 3D, runs
						// getAnimationSetByJsonObj in full. Each run appends its own map entries
						// and recomputes the deduct fields. When the object has position frames,
						// the real call below therefore starts with the deduct values from this
						// object's own size, and its rotation center uses them.
						if (getAnimationSetByJsonObj(null, objectObject,
								isParentViewPager,isVerticalViewPager).isHas3dAnimation()) {
							MediaObject replaceMediaObject = new MediaObject(
									context);
							replaceMediaObject.setNeedReplace(true);
							replaceMediaObject
									.setAnimationSet(getAnimationSetByJsonObj(
											null, objectObject,
											isParentViewPager,isVerticalViewPager));
						}
						// The image path is stored exactly as written. The suffix rewrite happens
						// only inside the size measurement in getAnimationSetByJsonObj.
						MediaObject mediaObject = new MediaObject(context);// 普通图片(包括带GIF)
						mediaObject.setObjType(objType);
						mediaObject.setId(k);
						if (!objectObject.isNull("media")) {
							String mediaPath = objectObject.getString("media");
							mediaObject.setMediaPath(mediaPath);
						}
						if (!objectObject.isNull("gyroRadius")) {
							int gyroRadius = objectObject.getInt("gyroRadius");
							mediaObject.setGyroRadius(gyroRadius);
						}

						// positionStyle may be a boolean, or an integer where only 1 counts as on;
						// the object's flag becomes 1 or 0. Every object that has the key
						// overwrites the scene's sensor flag, so the last such object decides it.
						// A value of any other type leaves both flags untouched.
						if (!objectObject.isNull("positionStyle")) {
							if (objectObject.get("positionStyle") instanceof Boolean) {
								boolean positionStyle = objectObject.getBoolean("positionStyle");
								scene.setNeedSensor(positionStyle);
								if (positionStyle) {
									mediaObject.setPositionStyle(1);
								}else {
									mediaObject.setPositionStyle(0);
								}
							}else if (objectObject.get("positionStyle") instanceof Integer) {
								int positionStyle =  objectObject.getInt("positionStyle");
								if (positionStyle == 1) {
									mediaObject.setPositionStyle(1);
									scene.setNeedSensor(true);
								}else {
									scene.setNeedSensor(false);
									mediaObject.setPositionStyle(0);
								}
							}
						}else {
							mediaObject.setPositionStyle(0);
						}

						// This real call has to come before the reads of mapsPosition, mapsScale
						// and mapsAlpha below, because those reads take the entries it has just
						// appended.
						mediaObject
								.setAnimationSet(getAnimationSetByJsonObj(
										mediaObject, objectObject,
										isParentViewPager,isVerticalViewPager));

						mediaObject.setGestures(getMygesture(objectObject));
						// The group is taken from the last actionType-5 gesture that carries a
						// "group"; otherwise it is 0.
						mediaObject.setGroup(getGroupId(objectObject));
						// The last alpha comes from the newest mapsAlpha entry once the list holds
						// at least two entries. With zero or one entry, the image uses full
						// opacity 1.
						if (mapsAlpha.size() > 1) {
							mediaObject.setLastAlpha(mapsAlpha.get(mapsAlpha
									.size() - 1).get("lastAlpha"));
						}else {
							mediaObject.setLastAlpha(1);
						}
						// Reads the newest position entry. If this object has no position frames,
						// nothing was appended for it, so the values belong to an earlier object.
						// On an empty list, get(-1) throws IndexOutOfBoundsException.
						mediaObject.setFirstX(mapsPosition.get(mapsPosition
								.size() - 1).get("firstX"));
						mediaObject.setFirstY(mapsPosition.get(mapsPosition
								.size() - 1).get("firstY"));
						mediaObject.setLastX(mapsPosition.get(mapsPosition
								.size() - 1).get("lastX"));
						mediaObject.setLastY(mapsPosition.get(mapsPosition
								.size() - 1).get("lastY"));
						// Falls back to scale 1 only while no scale entry has ever been appended.
						// Otherwise it uses the newest entry, which belongs to this object
						// whenever it has anims and no transform.scale without frames.
						if (mapsScale.size()>0) {
							mediaObject.setFirstXScale(mapsScale.get(mapsScale
									.size() - 1).get("firstXScale"));
							mediaObject.setLastXScale(mapsScale.get(mapsScale
									.size() - 1).get("lastXScale"));
						}else {
							mediaObject.setFirstXScale(1);
							mediaObject.setLastXScale(1);
						}
						if (mapsScale.size()>0) {
							mediaObject.setFirstYScale(mapsScale.get(mapsScale
									.size() - 1).get("firstYScale"));
							mediaObject.setLastYScale(mapsScale.get(mapsScale
									.size() - 1).get("lastYScale"));
						}else {
							mediaObject.setFirstYScale(1);
							mediaObject.setLastYScale(1);
						}
						// The float coordinates are compared exactly. For example, first (100, 50)
						// and last (100, 50) mark the image as not moving.
						if (mediaObject.getFirstX()==mediaObject.getLastX()&&mediaObject.getFirstY()==mediaObject.getLastY()) {
							mediaObject.setPositionChange(false);
						}else {
							mediaObject.setPositionChange(true);
						}

						mediaObjects.add(mediaObject);
						objects.add(mediaObject);
					}
					
					// This check starts a new if chain after the image branch. Video, text, web,
					// multi-image, slide view and cover flow are mutually exclusive with one
					// another.
					if (objType == 1) {// video
						Movie movie = null;
						if (getAnimationSetByJsonObj(null, objectObject,
								isParentViewPager,isVerticalViewPager).isHas3dAnimation()) {
							Movie replaceObject = new Movie(context);
							replaceObject.setNeedReplace(true);
							replaceObject
									.setAnimationSet(getAnimationSetByJsonObj(
											null, objectObject,
											isParentViewPager,isVerticalViewPager));		
						}
						 movie = new Movie(context);// 视频	
						movie.setObjType(objType);
						movie.setId(k);

						if (!objectObject.isNull("media")) {
							String mediaPath = objectObject.getString("media");
							// Only a lower-case ".mp4" ending triggers the rename, and
							// String.replace then swaps every ".mp4" occurrence in the path.
							if (mediaPath.endsWith(".mp4")) {
								mediaPath = mediaPath.replace(".mp4", ".dextreem");
							}
							movie.setMediaPath(mediaPath);
						}
						// A boolean is copied directly. An integer counts as true only when it is
						// 1, so 2 hides nothing.
						if (!objectObject.isNull("hideControl")) {
							if (objectObject.get("hideControl") instanceof Boolean) {
								boolean hideControl =  objectObject.getBoolean("hideControl");
							
									movie.setHideControl(hideControl);
							}else if (objectObject.get("hideControl") instanceof Integer) {
								int hideControl = objectObject.getInt("hideControl");
								if (hideControl == 1) {
									movie.setHideControl(true);
								}else {
									movie.setHideControl(false);
								}
							}
						}
				
						if (!objectObject.isNull("gyroRadius")) {
							int gyroRadius = objectObject.getInt("gyroRadius");
							movie.setGyroRadius(gyroRadius);
						}
						if (!objectObject.isNull("positionStyle")) {
							if (objectObject.get("positionStyle") instanceof Boolean) {
								boolean positionStyle = objectObject.getBoolean("positionStyle");
								scene.setNeedSensor(positionStyle);
								if (positionStyle) {
									movie.setPositionStyle(1);
								}else {
									movie.setPositionStyle(0);
								}
							}else if (objectObject.get("positionStyle") instanceof Integer) {
								int positionStyle =  objectObject.getInt("positionStyle");
								
								if (positionStyle == 1) {
									movie.setPositionStyle(1);
									scene.setNeedSensor(true);
								}else {
									scene.setNeedSensor(false);
									movie.setPositionStyle(0);
								}
							}
						}else {
							movie.setPositionStyle(0);
						}
						
						// autoPlay, width and height are stored as raw JSON integers with no
						// scaling. The same w and h also set this object's half size inside
						// getAnimationSetByJsonObj.
						if (!objectObject.isNull("autoPlay")) {
							int autoPlay = objectObject.getInt("autoPlay");
							movie.setAutoPlay(autoPlay);
						}
						if (!objectObject.isNull("w")) {
							int movieWidth = objectObject.getInt("w");
							movie.setMovieWidth(movieWidth);
						}
						if (!objectObject.isNull("h")) {
							int movieHeight = objectObject.getInt("h");
							movie.setMovieHeight(movieHeight);
						}
						
						// Called after the probe above and before the position and scale reads, so
						// those reads take the entries from this call.
						movie.setAnimationSet(getAnimationSetByJsonObj(movie, objectObject,isParentViewPager,isVerticalViewPager));
						movie.setGestures(getMygesture(objectObject));
						movie.setFirstX(mapsPosition
								.get(mapsPosition.size() - 1).get("firstX"));
						movie.setFirstY(mapsPosition
								.get(mapsPosition.size() - 1).get("firstY"));
						movie.setLastX(mapsPosition.get(mapsPosition.size() - 1)
								.get("lastX"));
						movie.setLastY(mapsPosition.get(mapsPosition.size() - 1)
								.get("lastY"));
						if (mapsScale.size()>0) {
							movie.setFirstXScale(mapsScale
									.get(mapsScale.size() - 1).get("firstXScale"));
							movie.setLastXScale(mapsScale
									.get(mapsScale.size() - 1).get("lastXScale"));
						}else {
							movie.setFirstXScale(1);
							movie.setLastXScale(1);
						}
						if (mapsScale.size()>0) {
							movie.setFirstYScale(mapsScale
									.get(mapsScale.size() - 1).get("firstYScale"));
							movie.setLastYScale(mapsScale
									.get(mapsScale.size() - 1).get("lastYScale"));
						}else {
							movie.setFirstYScale(1);
							movie.setLastYScale(1);
						}

						movieObjects.add(movie);
						objects.add(movie);
					} else if (objType == 3) {
						TextShow textShow = null  ;
						// The probe result only decides whether an extra TextShow is constructed.
						// The call still appends map entries and updates the deduct fields, like
						// the other probes.
						if (getAnimationSetByJsonObj(null, objectObject,
								isParentViewPager,isVerticalViewPager).isHas3dAnimation()) {
							new TextShow(context);
						}
						textShow = new TextShow(context);// 文字

						textShow.setId(k);
						if (!objectObject.isNull("w")) {
							int webWidth = objectObject.getInt("w");
							textShow.setTextWidth(webWidth);
						}
						if (!objectObject.isNull("h")) {
							int webHeight = objectObject.getInt("h");
							textShow.setTextHeight(webHeight);
						}
						// Accepts a boolean, or an integer where only 1 means on.
						if (!objectObject.isNull("shadowEnabled")) {
							if (objectObject.get("shadowEnabled") instanceof Boolean) {
								boolean shadowEnabled =  objectObject.getBoolean("shadowEnabled");
								textShow.setShadowEnabled(shadowEnabled);
							}else if (objectObject.get("shadowEnabled") instanceof Integer) {
								int reverse = objectObject.getInt("shadowEnabled");
								if (reverse == 1) {
									textShow.setShadowEnabled(true);
								}else {
									textShow.setShadowEnabled(false);
								}
							}
							
						}
						if (!objectObject.isNull("kerning")) {
							int kerning = objectObject.getInt("kerning");
							textShow.setKerning(kerning);
						}
						if (!objectObject.isNull("strokeColor")) {
							String strokeColor = objectObject.getString("strokeColor");
							textShow.setStrokeColor(strokeColor);
						}
						if (!objectObject.isNull("fgColor")) {
							String fgColor = objectObject.getString("fgColor");
							textShow.setFgColor(fgColor);
						}
						if (!objectObject.isNull("bgColor")) {
							String bgColor = objectObject.getString("bgColor");
							textShow.setBgColor(bgColor);
						}
						if (!objectObject.isNull("font")) {
							String font = objectObject.getString("font");
							textShow.setFont(font);
						}
						if (!objectObject.isNull("shadowOffset")) {
							int shadowOffset = objectObject.getInt("shadowOffset");
							textShow.setShadowOffset(shadowOffset);
						}
						if (!objectObject.isNull("shadowColor")) {
							String shadowColor = objectObject.getString("shadowColor");
							textShow.setShadowColor(shadowColor);
						}
						if (!objectObject.isNull("lineSpace")) {
							int lineSpace =  objectObject.getInt("lineSpace");
							textShow.setLineSpace(lineSpace);
						}
						if (!objectObject.isNull("text")) {
							String text = objectObject.getString("text");
							textShow.setShowText(text);
						}
						if (!objectObject.isNull("fontSize")) {
							int fontSize = objectObject.getInt("fontSize");
							// The font size is divided by GlobalUtils.density and truncated; for
							// example, 30 at density 2.0 gives 15.
							textShow.setFontSize((int) (fontSize/GlobalUtils.density));
						}
						if (!objectObject.isNull("shadowBlur")) {
							int shadowBlur =  objectObject.getInt("shadowBlur");
							textShow.setShadowBlur(shadowBlur);
						}
						if (!objectObject.isNull("align")) {
							int align =  objectObject.getInt("align");
							textShow.setAlign(align);
						}
						if (!objectObject.isNull("strokeWidth")) {
							// getString turns a numeric strokeWidth into its text, so 2 is stored
							// as "2".
							String strokeWidth =objectObject.getString("strokeWidth");
							textShow.setStrokeWidth(strokeWidth);
						}
						if (!objectObject.isNull("gyroRadius")) {
							int gyroRadius = objectObject.getInt("gyroRadius");
							textShow.setGyroRadius(gyroRadius);
						}
						if (!objectObject.isNull("positionStyle")) {
							if (objectObject.get("positionStyle") instanceof Boolean) {
								boolean positionStyle = objectObject.getBoolean("positionStyle");
								scene.setNeedSensor(positionStyle);
								if (positionStyle) {
									textShow.setPositionStyle(1);
								}else {
									textShow.setPositionStyle(0);
								}
							}else if (objectObject.get("positionStyle") instanceof Integer) {
								int positionStyle =  objectObject.getInt("positionStyle");
								
								if (positionStyle == 1) {
									textShow.setPositionStyle(1);
									scene.setNeedSensor(true);
								}else {
									scene.setNeedSensor(false);
									textShow.setPositionStyle(0);
								}
							}
						}else {
							textShow.setPositionStyle(0);
						}
						// Position and scale are read here, before this object's real
						// getAnimationSetByJsonObj call at the end of the branch. They therefore
						// come from the probe call at the top of the branch, which parses the same
						// JSON and so produces the same values.
						textShow.setFirstX(mapsPosition
								.get(mapsPosition.size() - 1).get("firstX"));
						textShow.setFirstY(mapsPosition
								.get(mapsPosition.size() - 1).get("firstY"));
						textShow.setLastX(mapsPosition
								.get(mapsPosition.size() - 1).get("lastX"));
						textShow.setLastY(mapsPosition
								.get(mapsPosition.size() - 1).get("lastY"));
						if (mapsScale.size()>0) {
							textShow.setFirstXScale(mapsScale.get(mapsScale
									.size() - 1).get("firstXScale"));
							textShow.setLastXScale(mapsScale.get(mapsScale
									.size() - 1).get("lastXScale"));
						}else {
							textShow.setFirstXScale(1);
							textShow.setLastXScale(1);
						}
						if (mapsScale.size()>0) {
							textShow.setFirstYScale(mapsScale.get(mapsScale
									.size() - 1).get("firstYScale"));
							textShow.setLastYScale(mapsScale.get(mapsScale
									.size() - 1).get("lastYScale"));
						}else {
							textShow.setFirstYScale(1);
							textShow.setLastYScale(1);
						}
						textShow.setAnimationSet(getAnimationSetByJsonObj(textShow, objectObject, isParentViewPager,isVerticalViewPager));
						textShow.setGestures(getMygesture(objectObject));
						textShowObjects.add(textShow);
						objects.add(textShow);
					} else if (objType == 6) {// web
						WebViewObject webView = null;
						if (getAnimationSetByJsonObj(null, objectObject,
								isParentViewPager,isVerticalViewPager).isHas3dAnimation()) {
							WebViewObject replaceObject = new WebViewObject(
									context);
							replaceObject.setReplaceOne(true);
							replaceObject
									.setAnimationSet(getAnimationSetByJsonObj(
											null, objectObject,
											isParentViewPager,isVerticalViewPager));
						}
						webView = new WebViewObject(context);// 网页

						webView.setId(k);

						// Width and height are kept unscaled; the same keys set the half size used
						// to offset position frames.
						if (!objectObject.isNull("w")) {
							int webWidth = objectObject.getInt("w");
							webView.setWebWidth(webWidth);
						}
						if (!objectObject.isNull("h")) {
							int webHeight = objectObject.getInt("h");
							webView.setWebHeight(webHeight);
						}
						if (!objectObject.isNull("url")) {
							String url = objectObject.getString("url");
							webView.setWebUrl(url);
						}

						if (!objectObject.isNull("gyroRadius")) {
							int gyroRadius = objectObject.getInt("gyroRadius");
							webView.setGyroRadius(gyroRadius);
						}
						if (!objectObject.isNull("positionStyle")) {
							if (objectObject.get("positionStyle") instanceof Boolean) {
								boolean positionStyle = objectObject.getBoolean("positionStyle");
								scene.setNeedSensor(positionStyle);
								if (positionStyle) {
									webView.setPositionStyle(1);
								}else {
									webView.setPositionStyle(0);
								}
							}else if (objectObject.get("positionStyle") instanceof Integer) {
								int positionStyle =  objectObject.getInt("positionStyle");
								
								if (positionStyle == 1) {
									webView.setPositionStyle(1);
									scene.setNeedSensor(true);
								}else {
									scene.setNeedSensor(false);
									webView.setPositionStyle(0);
								}
							}
						}else {
							webView.setPositionStyle(0);
						}
						// These reads come before the real animation call below, so they take the
						// entries the probe at the top of this branch appended.
						webView.setFirstX(mapsPosition
								.get(mapsPosition.size() - 1).get("firstX"));
						webView.setFirstY(mapsPosition
								.get(mapsPosition.size() - 1).get("firstY"));
						webView.setLastX(mapsPosition
								.get(mapsPosition.size() - 1).get("lastX"));
						webView.setLastY(mapsPosition
								.get(mapsPosition.size() - 1).get("lastY"));
						if (mapsScale.size()>0) {
							webView.setFirstXScale(mapsScale.get(mapsScale
									.size() - 1).get("firstXScale"));
							webView.setLastXScale(mapsScale.get(mapsScale
									.size() - 1).get("lastXScale"));
						}else {
							webView.setFirstXScale(1);
							webView.setLastXScale(1);
						}
						if (mapsScale.size()>0) {
							webView.setFirstYScale(mapsScale.get(mapsScale
									.size() - 1).get("firstYScale"));
							webView.setLastYScale(mapsScale.get(mapsScale
									.size() - 1).get("lastYScale"));
						}else {
							webView.setFirstYScale(1);
							webView.setLastYScale(1);
						}
						webView.setAnimationSet(getAnimationSetByJsonObj(webView, objectObject, isParentViewPager,isVerticalViewPager));
						webView.setGestures(getMygesture(objectObject));
						webViewObjects.add(webView);
						objects.add(webView);
					} else if (objType == 7) {
						MultiImage multiImage = null;

						if (getAnimationSetByJsonObj(null, objectObject,
								isParentViewPager,isVerticalViewPager).isHas3dAnimation()) {
							MultiImage replaceObject = new MultiImage(context);
							replaceObject.setNeedReplace(true);
							replaceObject
									.setAnimationSet(getAnimationSetByJsonObj(
											null, objectObject,
											isParentViewPager,isVerticalViewPager));
						}
						multiImage = new MultiImage(context);// 多张图片

						multiImage.setId(k);
						if (!objectObject.isNull("gyroRadius")) {
							int gyroRadius = objectObject.getInt("gyroRadius");
							multiImage.setGyroRadius(gyroRadius);
						}
						if (!objectObject.isNull("positionStyle")) {
							if (objectObject.get("positionStyle") instanceof Boolean) {
								boolean positionStyle = objectObject.getBoolean("positionStyle");
								scene.setNeedSensor(positionStyle);
								if (positionStyle) {
									multiImage.setPositionStyle(1);
								}else {
									multiImage.setPositionStyle(0);
								}
							}else if (objectObject.get("positionStyle") instanceof Integer) {
								int positionStyle =  objectObject.getInt("positionStyle");
								
								if (positionStyle == 1) {
									multiImage.setPositionStyle(1);
									scene.setNeedSensor(true);
								}else {
									scene.setNeedSensor(false);
									multiImage.setPositionStyle(0);
								}
							}
						}else {
							multiImage.setPositionStyle(0);
						}

						// duration and multiImageKind are stored as raw integers.
						if (!objectObject.isNull("duration")) {
							int duration = objectObject.getInt("duration");
							multiImage.setDuration(duration);
						}
						if (!objectObject.isNull("w")) {
							int multiWidth = objectObject.getInt("w");
							multiImage.setMultiWidth(multiWidth);
						}
						if (!objectObject.isNull("h")) {
							int multiHeight = objectObject.getInt("h");
							multiImage.setMultiHeight(multiHeight);
						}
						if (!objectObject.isNull("multiImageKind")) {
							int multiImageKind = objectObject.getInt("multiImageKind");
							multiImage.setMultiImageKind(multiImageKind);
						}
						// mediaSet keeps the paths in JSON order and without any suffix rewrite.
						// getString turns any non-string entry into its text.
						if (!objectObject.isNull("mediaSet")) {
							JSONArray mediaSetArray = objectObject
									.getJSONArray("mediaSet");
							ArrayList<String> mediaSetPath = new ArrayList<String>();
							for (int h = 0; h < mediaSetArray.length(); h++) {
								String mediaPath = mediaSetArray.getString(h);
								mediaSetPath.add(mediaPath);
							}
							multiImage.setMediaSet(mediaSetPath);
						}
						multiImage.setAnimationSet(getAnimationSetByJsonObj(multiImage, objectObject, isParentViewPager,isVerticalViewPager));
						multiImage.setGestures(getMygesture(objectObject));
						multiImage.setFirstX(mapsPosition
								.get(mapsPosition.size() - 1).get("firstX"));
						multiImage.setFirstY(mapsPosition
								.get(mapsPosition.size() - 1).get("firstY"));
						multiImage.setLastX(mapsPosition.get(
								mapsPosition.size() - 1).get("lastX"));
						multiImage.setLastY(mapsPosition.get(
								mapsPosition.size() - 1).get("lastY"));
						if (mapsScale.size()>0) {
							multiImage.setFirstXScale(mapsScale.get(mapsScale
									.size() - 1).get("firstXScale"));
							multiImage.setLastXScale(mapsScale.get(mapsScale
									.size() - 1).get("lastXScale"));
						}else {
							multiImage.setFirstXScale(1);
							multiImage.setLastXScale(1);
						}
						if (mapsScale.size()>0) {
							multiImage.setFirstYScale(mapsScale.get(mapsScale
									.size() - 1).get("firstYScale"));
							multiImage.setLastYScale(mapsScale.get(mapsScale
									.size() - 1).get("lastYScale"));	
						}else {
							multiImage.setFirstYScale(1);
							multiImage.setLastYScale(1);
						}
			
						multiImageObjects.add(multiImage);
						objects.add(multiImage);
					} else if (objType == 12) {
						// Set before the probes and the recursive scene parsing, so every
						// getAnimationSetByJsonObj call made for this slide view, or inside its
						// scenes, sees it as true until something sets it back to false.
						readSlideview = true;
						// The condition comes down to: "dir" is present and is neither 0 nor 2.
						// Values 1 and 3 are handled inside. Any other value here, such as 4, adds
						// no object. A missing dir, 0 or 2 goes to the horizontal branch further
						// down.
						if (!objectObject.isNull("dir")&&(objectObject.isNull("dir")||(objectObject.getInt("dir") != 0))&&((objectObject.isNull("dir")||(objectObject.getInt("dir") != 2)))) {
							int dir = objectObject.getInt("dir");//记录方向
							if (dir == 1||dir == 3) {
								if (getAnimationSetByJsonObj(null, objectObject, isParentViewPager,isVerticalViewPager).isHas3dAnimation()) {
									SlideViewVerticalObject replaceObject = new SlideViewVerticalObject(context);
									replaceObject.setNeedReplace(true);
									replaceObject.setAnimationSet(getAnimationSetByJsonObj(null, objectObject, isParentViewPager,isVerticalViewPager));
								}
								// With a non-empty "scenesSet", a SlideViewObject is used, with
								// its ViewPager orientation set to 1, and its scenes are built
								// through getScene. Otherwise a SlideViewVerticalObject shows the
								// images from "mediaSet".
								if (!objectObject.isNull("scenesSet")&&objectObject.getJSONArray("scenesSet").length()>0) {
									SlideViewObject slideViewObject = new SlideViewObject(context);
									slideViewObject.getViewPager().setOrientation(1);
									JSONArray mediaSetArray = objectObject
											.getJSONArray("scenesSet");
									if (mediaSetArray.length()>0) {
										slideViewObject.setScenesSet(true);
									}else {
										slideViewObject.setScenesSet(false);
									}
									ArrayList<Integer> sceneIds=new ArrayList<Integer>();
									ArrayList<Page> slidePages = new ArrayList<Page>();
									
									// scenesSet holds indexes into this same page's scene array,
									// and an index out of range makes getJSONObject throw
									// JSONException. Each referenced scene is built again here as
									// a Scene separate from the one getPages builds for the same
									// index. Because it receives the outer page, its thumb and
									// crop keys overwrite the page's values.
									JSONArray pageArray = pagesJsonArray
											.getJSONArray(page.getId());//根据id读出json中的对应page
									for (int h = 0; h < mediaSetArray.length(); h++) {
										int sceneId = mediaSetArray.getInt(h);
										sceneIds.add(sceneId);
										JSONObject slideSceneObject = pageArray.getJSONObject(sceneId);//根据id读出场景
										// The recursive call runs while readSlideview is true and
										// appends to the same map lists. A nested slide view sets
										// readSlideview back to false when it finishes, which also
										// affects this slide view's own real animation call
										// further down.
										Scene slideScene = getScene(slideSceneObject, page, pagesJsonArray,false,true);
										
										Page slidePage = new Page(context);
										slidePage.setBkgColor(slideScene.getBkgColor());
										slidePage.setBkgPath(slideScene.getBkgPath());
										slidePage.addScene(slideScene);
										slidePages.add(slidePage);
										Log.i("slideview", "slideview add scene:"+sceneId);
									}
									slideViewObject.setPages(slidePages);
									slideViewObject.setSceneIds(sceneIds);
									// The gallery id is the object index k, and both the gallery
									// and the ViewPager receive the same direction value.
									slideViewObject.getGallery().setId(k);
									slideViewObject.getGallery().setDirection(dir);
									slideViewObject.getViewPager().setDirection(dir);
									if (!objectObject.isNull("gyroRadius")) {
										int gyroRadius = objectObject.getInt("gyroRadius");
										slideViewObject.setGyroRadius(gyroRadius);
									}
									if (!objectObject.isNull("positionStyle")) {
										if (objectObject.get("positionStyle") instanceof Boolean) {
											boolean positionStyle = objectObject.getBoolean("positionStyle");
											scene.setNeedSensor(positionStyle);
											if (positionStyle) {
												slideViewObject.setPositionStyle(1);
											}else {
												slideViewObject.setPositionStyle(0);
											}
										}else if (objectObject.get("positionStyle") instanceof Integer) {
											int positionStyle =  objectObject.getInt("positionStyle");
											
											if (positionStyle == 1) {
												slideViewObject.setPositionStyle(1);
												scene.setNeedSensor(true);
											}else {
												scene.setNeedSensor(false);
												slideViewObject.setPositionStyle(0);
											}
										}
									}else {
										slideViewObject.setPositionStyle(0);
									}
									
									//设置组
									if (!objectObject.isNull("group")) {
										// The group is set on the gallery itself. After the loop,
										// setGalleries gives every gallery in the scene the full
										// list to search.
										int slideGroup = objectObject.getInt("group");
										slideViewObject.getGallery().setSlideGroup(slideGroup);
									}
									if (!objectObject.isNull("w")) {
										int webWidth = objectObject.getInt("w");
										slideViewObject.setSlideWidth(webWidth);
									}
									if (!objectObject.isNull("h")) {
										int webHeight = objectObject.getInt("h");
										slideViewObject.setSlideHeight(webHeight);
									}
									//无限滚动暂时不设置
									if (!objectObject.isNull("autoScroll")) {
										// Scrolling flags and speed go to both the gallery and the
										// ViewPager so that whichever of the two is shown follows
										// the same values.
										if (objectObject.get("autoScroll") instanceof Boolean) {
											boolean autoScroll = objectObject.getBoolean("autoScroll");
											
											slideViewObject.getGallery().setAutoScroll(autoScroll);
											slideViewObject.getViewPager().setAutoScroll(autoScroll);
										}else if (objectObject.get("autoScroll") instanceof Integer) {
											int autoScroll = objectObject.getInt("autoScroll");
											if (autoScroll == 1) {
												slideViewObject.getGallery().setAutoScroll(true);
												slideViewObject.getViewPager().setAutoScroll(true);
											}else {
												slideViewObject.getGallery().setAutoScroll(false);
												slideViewObject.getViewPager().setAutoScroll(false);
											}
										}
									}
									if (!objectObject.isNull("autoScrollSpeed")) {
										int autoScrollSpeed = objectObject.getInt("autoScrollSpeed");
										slideViewObject.getGallery().setAutoScrollSpeed(autoScrollSpeed);
										slideViewObject.getViewPager().setAutoScrollSpeed(autoScrollSpeed);
									}
									if (!objectObject.isNull("paging")) {
										// paging and bounce accept a boolean, or an integer where
										// only 1 means true.
										if (objectObject.get("paging") instanceof Boolean) {
											boolean paging = objectObject.getBoolean("paging");
											
											slideViewObject.setPaging(paging);
										}else if (objectObject.get("paging") instanceof Integer) {
											int paging = objectObject.getInt("paging");
											if (paging == 1) {
												slideViewObject.setPaging(true);
											}else {
												slideViewObject.setPaging(false);
											}
										}
									}
									if (!objectObject.isNull("bounce")) {
										if (objectObject.get("bounce") instanceof Boolean) {
											boolean bounce = objectObject.getBoolean("bounce");
											
											slideViewObject.setBounce(bounce);
										}else if (objectObject.get("bounce") instanceof Integer) {
											int bounce = objectObject.getInt("bounce");
											if (bounce == 1) {
												slideViewObject.setBounce(true);
											}else {
												slideViewObject.setBounce(false);
											}
										}
									}
									if (!objectObject.isNull("mediaIdSelected")) {
										int mediaIdSelected = objectObject.getInt("mediaIdSelected");
										slideViewObject.setMediaIdSelected(mediaIdSelected);
									}
									
									// This real call appends a rotation entry only when the anims
									// have axis-2 rotation frames or no rotation at all. Otherwise
									// the entry read below can belong to an earlier object.
									slideViewObject.setAnimationSet(getAnimationSetByJsonObj(slideViewObject, objectObject, isParentViewPager,isVerticalViewPager));
									//设置旋转角度
									if (mapsRotation.size()>0) {
										// rotateValue is the final frame's negated angle mod 360,
										// plus 360. JSON 45 gives -45 % 360 + 360 = 315, which is
										// not a multiple of 90 and latches isSomeSlideviewRotate.
										// JSON 90 gives 270, and -90 gives 450; both are multiples
										// of 90.
										slideViewObject.setRotateValue(mapsRotation.get(mapsRotation.size()-1).get("rotateValue"));
										if (mapsRotation.get(mapsRotation.size()-1).get("rotateValue")%90!=0) {
											setSomeSlideviewRotate(true);
											Log.i("info", "惨了 有旋转的slideview");
										}
									}
									
									// getMygesture builds a fresh list on each call and returns
									// non-null whenever the "gestures" key is present, even as an
									// empty array. The gallery's gesture flag therefore follows
									// whether the key exists, not how many gestures it holds.
									slideViewObject.setGestures(getMygesture(objectObject));
									
									if (getMygesture(objectObject)!=null) {
										slideViewObject.getGallery().setHasgesture(true);
									}
									
									slideViewObject.setFirstX(mapsPosition.get(
											mapsPosition.size() - 1).get(
											"firstX"));
									slideViewObject.setFirstY(mapsPosition.get(
											mapsPosition.size() - 1).get(
											"firstY"));
									slideViewObject.setLastX(mapsPosition.get(
											mapsPosition.size() - 1).get("lastX"));
									slideViewObject.setLastY(mapsPosition.get(
											mapsPosition.size() - 1).get("lastY"));
									if (mapsScale.size()>0) {
										slideViewObject.setFirstXScale(mapsScale
												.get(mapsScale.size() - 1).get(
														"firstXScale"));
										slideViewObject.setLastXScale(mapsScale.get(
												mapsScale.size() - 1)
												.get("lastXScale"));
									}else {
										slideViewObject.setFirstXScale(1);
										slideViewObject.setLastXScale(1);
									}
									if (mapsScale.size()>0) {
										slideViewObject.setFirstYScale(mapsScale
												.get(mapsScale.size() - 1).get(
														"firstYScale"));
										slideViewObject.setLastYScale(mapsScale.get(
												mapsScale.size() - 1)
												.get("lastYScale"));
									}else {
										slideViewObject.setFirstYScale(1);
										slideViewObject.setLastYScale(1);
									}
	
									// The gallery joins this scene's shared gallery list, which is
									// handed back to every slide view after the object loop.
									uGalleries.add(slideViewObject.getGallery());
									slideViewObjects.add(slideViewObject);
									objects.add(slideViewObject);
				
								}else {
									// Vertical slide view without scenes. Unlike the scene-based
									// branch, it reads "infiniteScroll" and "mediaSet", and it
									// sets only the gallery's scroll values because there is no
									// ViewPager here.
									SlideViewVerticalObject slideView = new SlideViewVerticalObject(context);// 竖直画廊
									slideView.getGallery().setId(k);
									slideView.getGallery().setDirection(dir);
									if (!objectObject.isNull("gyroRadius")) {
										int gyroRadius = objectObject.getInt("gyroRadius");
										slideView.setGyroRadius(gyroRadius);
									}
									if (!objectObject.isNull("positionStyle")) {
										if (objectObject.get("positionStyle") instanceof Boolean) {
											boolean positionStyle = objectObject.getBoolean("positionStyle");
											scene.setNeedSensor(positionStyle);
											if (positionStyle) {
												slideView.setPositionStyle(1);
											}else {
												slideView.setPositionStyle(0);
											}
										}else if (objectObject.get("positionStyle") instanceof Integer) {
											int positionStyle =  objectObject.getInt("positionStyle");
											
											if (positionStyle == 1) {
												slideView.setPositionStyle(1);
												scene.setNeedSensor(true);
											}else {
												scene.setNeedSensor(false);
												slideView.setPositionStyle(0);
											}
										}
									}else {
										slideView.setPositionStyle(0);
									}
									
									
									//设置组
									if (!objectObject.isNull("group")) {
										int slideGroup = objectObject.getInt("group");
										slideView.getGallery().setSlideGroup(slideGroup);
									}
									if (!objectObject.isNull("w")) {
										int webWidth = objectObject.getInt("w");
										slideView.setSlideWidth(webWidth);
									}
									if (!objectObject.isNull("h")) {
										int webHeight = objectObject.getInt("h");
										slideView.setSlideHeight(webHeight);
									}
									// infiniteScroll accepts a boolean, or an integer where only 1
									// means true. When the key is missing, the gallery keeps its
									// own default.
									if (!objectObject.isNull("infiniteScroll")) {
										if (objectObject.get("infiniteScroll") instanceof Boolean) {
											boolean infiniteScroll = objectObject.getBoolean("infiniteScroll");
											slideView.getGallery().setInfiniteScroll(infiniteScroll);
										}else if (objectObject.get("infiniteScroll") instanceof Integer) {
											int infiniteScroll = objectObject.getInt("infiniteScroll");
											if (infiniteScroll == 1) {
												slideView.getGallery().setInfiniteScroll(true);
											}else {
												slideView.getGallery().setInfiniteScroll(false);
											}
										}
									}
									if (!objectObject.isNull("autoScroll")) {
										if (objectObject.get("autoScroll") instanceof Boolean) {
											boolean autoScroll = objectObject.getBoolean("autoScroll");		
											
											slideView.getGallery().setAutoScroll(autoScroll);
											Log.i("slideviewautoscroll", "jsonreader autoscroll:"+ autoScroll);
										}else if (objectObject.get("autoScroll") instanceof Integer) {
											int autoScroll = objectObject.getInt("autoScroll");
											if (autoScroll == 1) {
												slideView.getGallery().setAutoScroll(true);
											}else {
												slideView.getGallery().setAutoScroll(false);
											}
										}
									}
									if (!objectObject.isNull("autoScrollSpeed")) {
										int autoScrollSpeed = objectObject.getInt("autoScrollSpeed");
										slideView.getGallery().setAutoScrollSpeed(autoScrollSpeed);
									}
									if (!objectObject.isNull("paging")) {
										if (objectObject.get("paging") instanceof Boolean) {
											boolean paging = objectObject.getBoolean("paging");
											
											slideView.setPaging(paging);
										}else if (objectObject.get("paging") instanceof Integer) {
											int paging = objectObject.getInt("paging");
											if (paging == 1) {
												slideView.setPaging(true);
											}else {
												slideView.setPaging(false);
											}
										}
									}
									if (!objectObject.isNull("bounce")) {
										if (objectObject.get("bounce") instanceof Boolean) {
											boolean bounce = objectObject.getBoolean("bounce");
											
											slideView.setBounce(bounce);
										}else if (objectObject.get("bounce") instanceof Integer) {
											int bounce = objectObject.getInt("bounce");
											if (bounce == 1) {
												slideView.setBounce(true);
											}else {
												slideView.setBounce(false);
											}
										}
									}
									if (!objectObject.isNull("mediaIdSelected")) {
										int mediaIdSelected = objectObject.getInt("mediaIdSelected");
										slideView.setMediaIdSelected(mediaIdSelected);
									}
									// The image paths go onto the gallery in JSON order, without
									// any suffix rewrite.
									if (!objectObject.isNull("mediaSet")) {
										JSONArray mediaSetArray = objectObject
												.getJSONArray("mediaSet");
										ArrayList<String> mediaSetPath = new ArrayList<String>();
										for (int h = 0; h < mediaSetArray.length(); h++) {
											String mediaPath = mediaSetArray.getString(h);
											mediaSetPath.add(mediaPath);
										}
										slideView.getGallery().setMediaSet(mediaSetPath);
									}
									slideView.setAnimationSet(getAnimationSetByJsonObj(slideView, objectObject, isParentViewPager,isVerticalViewPager));
									//设置旋转角度
									if (mapsRotation.size()>0) {
										slideView.setRotateValue(mapsRotation.get(mapsRotation.size()-1).get("rotateValue"));
										if (mapsRotation.get(mapsRotation.size()-1).get("rotateValue")%90!=0) {
											setSomeSlideviewRotate(true);
											Log.i("info", "惨了 有旋转的slideview");
										}
									}
									
									slideView.setGestures(getMygesture(objectObject));
									
									if (getMygesture(objectObject)!=null) {
										slideView.getGallery().setHasgesture(true);
									}
									
									slideView.setFirstX(mapsPosition.get(
											mapsPosition.size() - 1).get(
											"firstX"));
									slideView.setFirstY(mapsPosition.get(
											mapsPosition.size() - 1).get(
											"firstY"));
									slideView.setLastX(mapsPosition.get(
											mapsPosition.size() - 1).get("lastX"));
									slideView.setLastY(mapsPosition.get(
											mapsPosition.size() - 1).get("lastY"));
									if (mapsScale.size()>0) {
										slideView.setFirstXScale(mapsScale
												.get(mapsScale.size() - 1).get(
														"firstXScale"));
										slideView.setLastXScale(mapsScale.get(
												mapsScale.size() - 1)
												.get("lastXScale"));
									}else {
										slideView.setFirstXScale(1);
										slideView.setLastXScale(1);
									}
									if (mapsScale.size()>0) {
										slideView.setFirstYScale(mapsScale
												.get(mapsScale.size() - 1).get(
														"firstYScale"));
										slideView.setLastYScale(mapsScale.get(
												mapsScale.size() - 1)
												.get("lastYScale"));
									}else {
										slideView.setFirstYScale(1);
										slideView.setLastYScale(1);
									}
	
									uGalleries.add(slideView.getGallery());
									slideViewVerticalObjects.add(slideView);
									objects.add(slideView);
								}

							}
							
						} else {// 横向画廊
							// Horizontal slide view, used for a missing dir, 0 or 2. It can carry
							// both "mediaSet" images and "scenesSet" scenes, and it uses the same
							// probe-then-real-call order as the other branches.
							SlideViewObject slideView = null;
							if (getAnimationSetByJsonObj(null, objectObject,
									isParentViewPager,isVerticalViewPager).isHas3dAnimation()) {
								SlideViewObject replaceObject = new SlideViewObject(
										context);
								replaceObject.setNeedReplace(true);
								replaceObject
										.setAnimationSet(getAnimationSetByJsonObj(
												null, objectObject,
												isParentViewPager,isVerticalViewPager));
							}
							slideView = new SlideViewObject(context);// 画廊
							if (!objectObject.isNull("gyroRadius")) {
								int gyroRadius = objectObject.getInt("gyroRadius");
								slideView.setGyroRadius(gyroRadius);
							}
							if (!objectObject.isNull("positionStyle")) {
								if (objectObject.get("positionStyle") instanceof Boolean) {
									boolean positionStyle = objectObject.getBoolean("positionStyle");
									scene.setNeedSensor(positionStyle);
									if (positionStyle) {
										slideView.setPositionStyle(1);
									}else {
										slideView.setPositionStyle(0);
									}
								}else if (objectObject.get("positionStyle") instanceof Integer) {
									int positionStyle =  objectObject.getInt("positionStyle");
									
									if (positionStyle == 1) {
										slideView.setPositionStyle(1);
										scene.setNeedSensor(true);
									}else {
										scene.setNeedSensor(false);
										slideView.setPositionStyle(0);
									}
								}
							}else {
								slideView.setPositionStyle(0);
							}
							// A missing dir falls back to 0 on both the gallery and the ViewPager,
							// so the stored direction is always 0 or 2 here.
							if (!objectObject.isNull("dir")) {
								int dir = objectObject.getInt("dir");
								slideView.getGallery().setDirection(dir);
								slideView.getViewPager().setDirection(dir);
							}else {
								slideView.getGallery().setDirection(0);
								slideView.getViewPager().setDirection(0);
							}
							slideView.getGallery().setId(k);
							//设置组
							if (!objectObject.isNull("group")) {
								int slideGroup = objectObject.getInt("group");
								slideView.getGallery().setSlideGroup(slideGroup);
							}
							if (!objectObject.isNull("w")) {
								int webWidth = objectObject.getInt("w");
								slideView.setSlideWidth(webWidth);
							}
							if (!objectObject.isNull("h")) {
								int webHeight = objectObject.getInt("h");
								slideView.setSlideHeight(webHeight);
							}
							if (!objectObject.isNull("infiniteScroll")) {
								if (objectObject.get("infiniteScroll") instanceof Boolean) {
									boolean infiniteScroll = objectObject.getBoolean("infiniteScroll");
									slideView.getGallery().setInfiniteScroll(infiniteScroll);
								}else if (objectObject.get("infiniteScroll") instanceof Integer) {
									int infiniteScroll = objectObject.getInt("infiniteScroll");
									if (infiniteScroll == 1) {
										slideView.getGallery().setInfiniteScroll(true);
									}else {
										slideView.getGallery().setInfiniteScroll(false);
									}
								}
							}
							if (!objectObject.isNull("autoScroll")) {
								if (objectObject.get("autoScroll") instanceof Boolean) {
									boolean autoScroll = objectObject.getBoolean("autoScroll");
									slideView.getGallery().setAutoScroll(autoScroll);
									slideView.getViewPager().setAutoScroll(autoScroll);
								}else if (objectObject.get("autoScroll") instanceof Integer) {
									int autoScroll = objectObject.getInt("autoScroll");
									if (autoScroll == 1) {
										slideView.getGallery().setAutoScroll(true);
										slideView.getViewPager().setAutoScroll(true);
									}else {
										slideView.getGallery().setAutoScroll(false);
										slideView.getViewPager().setAutoScroll(false);
									}
								}
							}
							if (!objectObject.isNull("autoScrollSpeed")) {
								int autoScrollSpeed = objectObject.getInt("autoScrollSpeed");
								slideView.getGallery().setAutoScrollSpeed(autoScrollSpeed);
								slideView.getViewPager().setAutoScrollSpeed(autoScrollSpeed);
							}
							if (!objectObject.isNull("paging")) {
								if (objectObject.get("paging") instanceof Boolean) {
									boolean paging = objectObject.getBoolean("paging");
									
									slideView.setPaging(paging);
								}else if (objectObject.get("paging") instanceof Integer) {
									int paging = objectObject.getInt("paging");
									if (paging == 1) {
										slideView.setPaging(true);
									}else {
										slideView.setPaging(false);
									}
								}
							}
							if (!objectObject.isNull("bounce")) {
								if (objectObject.get("bounce") instanceof Boolean) {
									boolean bounce = objectObject.getBoolean("bounce");
									
									slideView.setBounce(bounce);
								}else if (objectObject.get("bounce") instanceof Integer) {
									int bounce = objectObject.getInt("bounce");
									if (bounce == 1) {
										slideView.setBounce(true);
									}else {
										slideView.setBounce(false);
									}
								}
							}
							if (!objectObject.isNull("mediaIdSelected")) {
								int mediaIdSelected = objectObject.getInt("mediaIdSelected");
								slideView.setMediaIdSelected(mediaIdSelected);
							}
							if (!objectObject.isNull("mediaSet")) {
								JSONArray mediaSetArray = objectObject
										.getJSONArray("mediaSet");
								ArrayList<String> mediaSetPath = new ArrayList<String>();
								for (int h = 0; h < mediaSetArray.length(); h++) {
								
									String mediaPath = mediaSetArray.getString(h);
									mediaSetPath.add(mediaPath);
								}
								slideView.getGallery().setMediaSet(mediaSetPath);
							}
							// Unlike the vertical branch, an empty "scenesSet" still reaches this
							// block. It marks the slide view as having no scenes but still
							// installs the empty page and id lists.
							if (!objectObject.isNull("scenesSet")) {
								JSONArray mediaSetArray = objectObject
										.getJSONArray("scenesSet");
								if (mediaSetArray.length()>0) {
									slideView.setScenesSet(true);
								}else {
									slideView.setScenesSet(false);
								}
								ArrayList<Integer>sceneIds = new ArrayList<Integer>();
								ArrayList<Page> slidePages = new ArrayList<Page>();
								// The scene indexes point into the same page's JSON array, as in
								// the vertical branch. Here the scenes are parsed as neither
								// outer-pager nor vertical-pager scenes.
								JSONArray pageArray = pagesJsonArray
										.getJSONArray(page.getId());//根据id读出json中的对应page
								for (int h = 0; h < mediaSetArray.length(); h++) {
									int sceneId = mediaSetArray.getInt(h);
									sceneIds.add(sceneId);
									JSONObject slideSceneObject = pageArray.getJSONObject(sceneId);//根据id读出场景
									Scene slideScene = getScene(slideSceneObject, page, pagesJsonArray,false,false);
									
									Page slidePage = new Page(context);
									slidePage.setBkgColor(slideScene.getBkgColor());
									slidePage.setBkgPath(slideScene.getBkgPath());
									// Each wrapper page is flagged as living inside a slide view
									// and holds exactly one scene.
									slidePage.setInSlideView(true);
									slidePage.addScene(slideScene);
									slidePages.add(slidePage);
									Log.i("slideview", "slideview add scene:"+sceneId+" ^getBkgColor:"+slideScene.getBkgColor()+" ^getBkgPath:"+slideScene.getBkgPath());

								}
								slideView.setPages(slidePages);
								slideView.setSceneIds(sceneIds);
							}else {
								slideView.setScenesSet(false);
							}
							slideView.setAnimationSet(getAnimationSetByJsonObj(slideView, objectObject, isParentViewPager,isVerticalViewPager));
							//设置旋转角度
							if (mapsRotation.size()>0) {
								slideView.setRotateValue(mapsRotation.get(mapsRotation.size()-1).get("rotateValue"));
								if (mapsRotation.get(mapsRotation.size()-1).get("rotateValue")%90!=0) {
									setSomeSlideviewRotate(true);
									Log.i("info", "惨了 有旋转的slideview");
								}
							}
							
							slideView.setGestures(getMygesture(objectObject));
							
							if (getMygesture(objectObject)!=null) {
								slideView.getGallery().setHasgesture(true);
							}
							
							slideView.setFirstX(mapsPosition.get(
									mapsPosition.size() - 1).get(
									"firstX"));
							slideView.setFirstY(mapsPosition.get(
									mapsPosition.size() - 1).get(
									"firstY"));
							slideView.setLastX(mapsPosition.get(
									mapsPosition.size() - 1).get("lastX"));
							slideView.setLastY(mapsPosition.get(
									mapsPosition.size() - 1).get("lastY"));
							if (mapsScale.size()>0) {
								slideView.setFirstXScale(mapsScale
										.get(mapsScale.size() - 1).get(
												"firstXScale"));
								slideView.setLastXScale(mapsScale.get(
										mapsScale.size() - 1)
										.get("lastXScale"));
							}else {
								slideView.setFirstXScale(1);
								slideView.setLastXScale(1);
							}
							if (mapsScale.size()>0) {
								slideView.setFirstYScale(mapsScale
										.get(mapsScale.size() - 1).get(
												"firstYScale"));
								slideView.setLastYScale(mapsScale.get(
										mapsScale.size() - 1)
										.get("lastYScale"));
							}else {
								slideView.setFirstYScale(1);
								slideView.setLastYScale(1);
							}

							uGalleries.add(slideView.getGallery());
							slideViewObjects.add(slideView);
							objects.add(slideView);
						}
						//将readSlideview 重新置false
						readSlideview = false;
					} 
					else if (objType == 33) {// Cover flow
						// Cover flow object, built with the same probe-then-real-call pattern. Its
						// real animation call runs before the position reads.
						CoverFlowObject coverFlow = null;
						if (getAnimationSetByJsonObj(null, objectObject,
								isParentViewPager,isVerticalViewPager).isHas3dAnimation()) {
							CoverFlowObject replaceObject = new CoverFlowObject(context);
							replaceObject.setNeedReplace(true);
							replaceObject.setAnimationSet(getAnimationSetByJsonObj(null, objectObject, isParentViewPager, isVerticalViewPager));
						}
						coverFlow = new CoverFlowObject(context);
						coverFlow.setId(k);
						if (!objectObject.isNull("gyroRadius")) {
							int gyroRadius = objectObject.getInt("gyroRadius");
							coverFlow.setGyroRadius(gyroRadius);
						}
						if (!objectObject.isNull("positionStyle")) {
							if (objectObject.get("positionStyle") instanceof Boolean) {
								boolean positionStyle = objectObject.getBoolean("positionStyle");
								scene.setNeedSensor(positionStyle);
								if (positionStyle) {
									coverFlow.setPositionStyle(1);
								}else {
									coverFlow.setPositionStyle(0);
								}
							}else if (objectObject.get("positionStyle") instanceof Integer) {
								int positionStyle =  objectObject.getInt("positionStyle");
								
								if (positionStyle == 1) {
									coverFlow.setPositionStyle(1);
									scene.setNeedSensor(true);
								}else {
									scene.setNeedSensor(false);
									coverFlow.setPositionStyle(0);
								}
							}
						}else {
							coverFlow.setPositionStyle(0);
						}

						if (!objectObject.isNull("w")) {
							int webWidth = objectObject.getInt("w");
							coverFlow.setSlideWidth(webWidth);
						}
						if (!objectObject.isNull("h")) {
							int webHeight = objectObject.getInt("h");
							coverFlow.setSlideHeight(webHeight);
						}
						if (!objectObject.isNull("sideCoverAngle")) {
							
							int sideCoverAngle =objectObject.getInt("sideCoverAngle");
							coverFlow.setSideCoverAngle(sideCoverAngle);
						}
						if (!objectObject.isNull("coverSpacing")) {
							// The spacing is divided by 3 with integer division, so 100 becomes 33
							// and 2 becomes 0.
							int coverSpacing = objectObject.getInt("coverSpacing")/3;
							coverFlow.setCoverSpacing(coverSpacing);
						}
						if (!objectObject.isNull("centerCoverOffset")) {
							int centerCoverOffset = objectObject.getInt("centerCoverOffset");
							coverFlow.setCenterCoverOffset(centerCoverOffset);
						}
						
						if (!objectObject.isNull("mediaSet")) {
							JSONArray mediaSetArray = objectObject.getJSONArray("mediaSet");
							ArrayList<String> mediaSetPath = new ArrayList<String>();
							for (int h = 0; h < mediaSetArray.length(); h++) {
								String mediaPath = mediaSetArray.getString(h);
								mediaSetPath.add(mediaPath);
							}
							coverFlow.setMediaSet(mediaSetPath);
						}
						coverFlow.setAnimationSet(getAnimationSetByJsonObj(coverFlow, objectObject, isParentViewPager, isVerticalViewPager));
						coverFlow.setGestures(getMygesture(objectObject));
						coverFlow.setFirstX(mapsPosition.get(mapsPosition.size()-1).get("firstX"));
						coverFlow.setFirstY(mapsPosition.get(mapsPosition.size()-1).get("firstY"));
						coverFlow.setLastX(mapsPosition.get(mapsPosition.size()-1).get("lastX"));
						coverFlow.setLastY(mapsPosition.get(mapsPosition.size()-1).get("lastY"));
						if (mapsScale.size()>0) {
							coverFlow.setFirstXScale(mapsScale.get(mapsScale.size()-1).get("firstXScale"));
							coverFlow.setLastXScale(mapsScale.get(mapsScale.size()-1).get("lastXScale"));
						}else {
							coverFlow.setLastXScale(1);
							coverFlow.setFirstXScale(1);
						}
						if (mapsScale.size()>0) {
							coverFlow.setFirstYScale(mapsScale.get(mapsScale.size()-1).get("firstYScale"));
							coverFlow.setLastYScale(mapsScale.get(mapsScale.size()-1).get("lastYScale"));
						}else {
							coverFlow.setFirstYScale(1);
							coverFlow.setLastYScale(1);
						}
						coverFlowObjects.add(coverFlow);
						objects.add(coverFlow);
					}
				}
			}

			// Runs once all of this scene's objects exist, so every slide-view gallery, horizontal
			// or vertical, receives the full list of this scene's galleries, its own included.
			// Galleries inside nested scenes get their lists from their own getScene call.
			for (int g = 0; g < slideViewObjects.size(); g++) {//添加画廊
				slideViewObjects.get(g).getGallery().setGalleries(uGalleries);
			}
			for (int g = 0; g < slideViewVerticalObjects.size(); g++) {//添加画廊
				slideViewVerticalObjects.get(g).getGallery().setGalleries(uGalleries);
			}
		
			// Movies, text, multi-image and cover-flow views are handed to the scene only inside
			// the combined objects list, which keeps JSON order minus skipped entries.
			scene.setMediaObjects(mediaObjects);
			scene.setWebViewObjects(webViewObjects);
			scene.setSlideViewObjects(slideViewObjects);
			scene.setSlideViewVerticalObjects(slideViewVerticalObjects);
			scene.setObjects(objects);
		}
		// A scene with no "objects" key is returned without any of its object lists set.
		return scene;
	}

	/**
	 * 从字符串json中获取画报设置
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public Settings getSettings(String json) throws JSONException {
		// Parses the whole JSON again, independently of getPages. Without a "settings" key it
		// returns a Settings carrying whatever defaults that class starts with.
		JSONObject jsonObject = new JSONObject(json);
		Settings settings = new Settings();
		if (!jsonObject.isNull("settings")) {
			JSONObject settingsObject = jsonObject.getJSONObject("settings");
			// 读高度
			if (!settingsObject.isNull("height")) {
				int height = settingsObject.getInt("height");
				settings.setHeight(height);
			}
			// 读宽度
			if (!settingsObject.isNull("width")) {
				int width = settingsObject.getInt("width");
				settings.setWidth(width);
			}
			// 读uid
			if (!settingsObject.isNull("uid")) {
				String uid = settingsObject.getString("uid");
				settings.setUID(uid);
			}
			//读缩略图路径
			if (!settingsObject.isNull("thumb")) {
				String thumbPath = settingsObject.getString("thumb");
				settings.setThumbPath(thumbPath);
			}
			
			// 读取屏蔽目录
			if (!settingsObject.isNull("disableIndex")) {
				// disableIndex and disallowUserPaging accept a boolean, or an integer where only 1
				// means true. Any other type leaves the default.
				if (settingsObject.get("disableIndex") instanceof Boolean) {
					boolean disableIndex =  settingsObject.getBoolean("disableIndex");
					settings.setDisableIndex(disableIndex);
				}else if (settingsObject.get("disableIndex") instanceof Integer) {
					int disableIndex = settingsObject.getInt("disableIndex");
					if (disableIndex == 1) {
						settings.setDisableIndex(true);
					}else {
						settings.setDisableIndex(false);
					}
				}
				
			}
			// 读取目录背景
			if (!settingsObject.isNull("indexBkg")) {
				String indexBkgPath = settingsObject.getString("indexBkg");
				settings.setIndexBkgPath(indexBkgPath);
			}
			//读取doc格式
			if (!settingsObject.isNull("dmDocFormat")) {
				// The format number is read as a double and narrowed to float, so fractional
				// values such as 1.5 are kept.
				float dmDocFormat = (float) settingsObject.getDouble("dmDocFormat");
				settings.setDmDocFormat(dmDocFormat);
			}
			//读取 禁止换页
			if (!settingsObject.isNull("disallowUserPaging")) {
				if (settingsObject.get("disallowUserPaging") instanceof Boolean) {
					boolean disallowUserPaging =  settingsObject.getBoolean("disallowUserPaging");
					settings.setDisallowUserPaging(disallowUserPaging);
				}else if (settingsObject.get("disallowUserPaging") instanceof Integer) {
					int disallowUserPaging =  settingsObject.getInt("disallowUserPaging");
					if (disallowUserPaging== 1) {
						settings.setDisallowUserPaging(true);
					}else {
						settings.setDisallowUserPaging(false);
					}
				}
			}
			
			
		}
		return settings;
	}

	/**
	 * 通过json物体，将其附加的动画加到AnimationSet
	 * 
	 * @param object
	 *            : 动画所属的资源，可为null
	 * @param objectObject
	 *            : json资源对象
	 * @param isParentViewPager
	 *            ：是否属于最外层ViewPager
	 * @return
	 * @throws JSONException
	 * @throws IOException 
	 */
	private MediaAnimationSet getAnimationSetByJsonObj(View object,
			JSONObject objectObject, boolean isParentViewPager,boolean isVerticalViewPager) throws JSONException, IOException {
		// Builds the animations in a fixed order: rotation, scale, position, opacity, and finally
		// a fade-in that every object gets. The order matters, because position uses the first and
		// last scale read just before it, and the rotation center uses the deduct fields left by
		// the previous position parse. Each branch may also append one entry to its map list;
		// object may be null, as in the probe calls.
		MediaAnimationSet animationSet = new MediaAnimationSet(false);
		// 判断是否存在动画
		if (!objectObject.isNull("anims")) {
			JSONObject anims = objectObject.getJSONObject("anims");
			float initXScale = 1;
			float initYScale = 1;
			float lastXScale = 1;
			float lastYScale = 1;
			// 读取旋转
			if (!anims.isNull("rotation")) {
				JSONObject transformRotationObject = anims
						.getJSONObject("rotation");
				AnimationTransformRotation animTR = new AnimationTransformRotation();
				// 读取旋转轴
				if (!transformRotationObject.isNull("axis")) {
					int axis = transformRotationObject.getInt("axis");
					// Axes 0 and 1 mark the set as 3D, and that flag is what makes getScene run
					// its extra probe. Axis 2 is the only axis that records a rotation entry
					// below.
					if (axis == 0 || axis == 1) {
						animationSet.setHas3dAnimation(true);
					}
					animTR.setAxis(axis);
				}
				// 读取旋转距离
				if (!transformRotationObject.isNull("zDistance")) {
					double zDistance = transformRotationObject
							.getDouble("zDistance");
					animTR.setzDistance(zDistance);
				}
				// The center uses deductX and deductY as they stand before this call's position
				// branch, scaled and truncated; for example, deductX 100 at scale 0.5 gives 50.
				animTR.setCenterX((int)(deductX*GlobalUtils.getScale()));
				animTR.setCenterY((int)(deductY*GlobalUtils.getScale()));
				// 读取是否逆反
				if (!transformRotationObject.isNull("reverse")) {
					// reverse accepts a boolean, or an integer where only 1 means true. The same
					// rule applies to the scale, position and opacity reverse flags.
					if (transformRotationObject.get("reverse") instanceof Boolean) {
						boolean reverse = transformRotationObject.getBoolean("reverse");
						animTR.setReverse(reverse);
					}else if (transformRotationObject.get("reverse") instanceof Integer) {
						int reverse = transformRotationObject.getInt("reverse");
						if (reverse == 1) {
							animTR.setReverse(true);
						}else {
							animTR.setReverse(false);
						}
					}
				}
				// 读取重复
				if (!transformRotationObject.isNull("repeat")) {
					int repeat = transformRotationObject.getInt("repeat");
					animTR.setRepeat(repeat);
				}

				if (!transformRotationObject.isNull("frames")) {
					JSONArray trFrameArray = transformRotationObject
							.getJSONArray("frames");
					ArrayList<TRFrame> trFrames = new ArrayList<TRFrame>();
					for (int m = 0; m < trFrameArray.length(); m++) {
						JSONObject frameObject = trFrameArray.getJSONObject(m);
						TRFrame frame = new TRFrame();
						if (!frameObject.isNull("value")) {
							// The value is truncated to an int and then negated, so 30.9 becomes
							// -30. A frame without a value gets angle 0.
							int value = (int) frameObject.getDouble("value");
							frame.setValue(-value);
						}else {
							frame.setValue(0);
						}
						if (!frameObject.isNull("time")) {
							// The time passes through float before being stored as a double, so it
							// carries float precision.
							double time = (float) frameObject.getDouble("time");
							frame.setTime(time);
						}
						trFrames.add(frame);
					}
					animTR.setFrames(trFrames);
					// When GlobalData.version is 14 or more, the frames are handed to the rotation
					// object together with the view, which is null in probe calls, and nothing is
					// added to the set. Below 14, an animation set built from the frames is added.
					if (GlobalData.version>=14) {
						animTR.setTransformRotationForHighVersion(trFrames,object);
					}else {
						animationSet.addAnimation(animTR.getTransformRotationAnimationSet(trFrames));
					}
					if (animTR.getAxis()==2) {
						HashMap<String, Integer> mapRotation = new HashMap<String, Integer>();
						if (trFrames.size()>0) {
							// For an axis-2 rotation with no frames, 0 is stored; otherwise the
							// last frame's negated angle is normalised as described where slide
							// views read it.
							mapRotation.put("rotateValue",trFrames.get(trFrames.size()-1).getValue()%360+360);
						}else {
							mapRotation.put("rotateValue", 0);
						}
						mapsRotation.add(mapRotation);
					}
					
				}
			}else {
				// No rotation at all records 0, so slide views without rotation are treated as
				// unrotated.
				HashMap<String, Integer> mapRotation = new HashMap<String, Integer>();
				mapRotation.put("rotateValue", 0);
				mapsRotation.add(mapRotation);
			}

			// 读取放大
			if (!anims.isNull("transform.scale")) {
				// The key really is "transform.scale", with the dot as part of a single key name.
				JSONObject transformScaleObject = anims
						.getJSONObject("transform.scale");
				AnimationTransformScale animaTS = new AnimationTransformScale();
				// 读取是否逆反
				if (!transformScaleObject.isNull("reverse")) {
					if (transformScaleObject.get("reverse") instanceof Boolean) {
						boolean reverse = transformScaleObject.getBoolean("reverse");
						animaTS.setReverse(reverse);
					}else if (transformScaleObject.get("reverse") instanceof Integer) {
						int reverse =  transformScaleObject.getInt("reverse");
						if (reverse == 1) {
							animaTS.setReverse(true);
						}else {
							animaTS.setReverse(false);
						}
					}
				}
				
				// 读取重复
				if (!transformScaleObject.isNull("repeat")) {
					int repeat = transformScaleObject.getInt("repeat");
					animaTS.setRepeat(repeat);
				}

				// Without "frames", no scale entry is appended and the scale locals stay at 1 for
				// the position branch.
				if (!transformScaleObject.isNull("frames")) {
					JSONArray tsFrameArray = transformScaleObject
							.getJSONArray("frames");
					ArrayList<TSFrame> tsFrames = new ArrayList<TSFrame>();
					for (int m = 0; m < tsFrameArray.length(); m++) {
						JSONObject frameObject = tsFrameArray.getJSONObject(m);
						TSFrame frame = new TSFrame();
						if (!frameObject.isNull("x")) {
							float x = (float) frameObject.getDouble("x");
							frame.setX(x);
						}if (!frameObject.isNull("y")) {
							float y = (float) frameObject.getDouble("y");
							frame.setY(y);
						}
						if (!frameObject.isNull("time")) {
							float time = (float) frameObject.getDouble("time");
							frame.setTime(time);
						}
						tsFrames.add(frame);
					}
					// The first and last frames set both the map entry and the locals that size
					// the position offsets. For example, x frames 0.5 then 2.0 give firstXScale
					// 0.5 and lastXScale 2.0. A missing x or y counts as 1.
					HashMap<String, Float> mapScale = new HashMap<String, Float>();
					if (tsFrameArray.length()>0) {
						JSONObject frameObject = tsFrameArray.getJSONObject(0);
						if (!frameObject.isNull("x")) {
							initXScale = (float) frameObject.getDouble("x");
							mapScale.put("firstXScale", initXScale);
						}else {
							mapScale.put("firstXScale",1f);
						}
						if (!frameObject.isNull("y")) {
							initYScale = (float) frameObject.getDouble("y");
							mapScale.put("firstYScale", initYScale);
						}else {
							mapScale.put("firstYScale",1f);
						}
						
						
						JSONObject lastframeObject = tsFrameArray.getJSONObject(tsFrameArray.length()-1);
						if (!lastframeObject.isNull("x")) {
							lastXScale = (float) lastframeObject.getDouble("x");
							mapScale.put("lastXScale", lastXScale);
						}else {
							mapScale.put("lastXScale",1f);
						}
						if (!lastframeObject.isNull("y")) {
							lastYScale = (float) lastframeObject.getDouble("y");
							mapScale.put("lastYScale", lastYScale);
						}else {
							mapScale.put("lastYScale",1f);
						}
					}else {
						mapScale.put("firstXScale",1f);
						mapScale.put("firstYScale",1f);
						mapScale.put("lastXScale",1f);
						mapScale.put("lastYScale",1f);
					}
					// Appended before the position branch runs, so getScene can read this object's
					// scale entry as the newest one.
					mapsScale.add(mapScale);
					animaTS.setFrames(tsFrames);
					animationSet.addAnimation(animaTS.getPositionAnimationSet(tsFrames));
				}
			}else {
				HashMap<String, Float> mapScale = new HashMap<String, Float>();
				mapScale.put("lastXScale", 1f);
				mapScale.put("lastYScale", 1f);
				mapScale.put("firstXScale", 1f);
				mapScale.put("firstYScale", 1f);
				mapsScale.add(mapScale);
			}

			// 读取位置
			if (!anims.isNull("position")) {
				// Position frames are shifted by half the object's size, so JSON coordinates
				// appear to be taken as centers and turned into top-left corners before scaling.
				JSONObject positionObject = anims.getJSONObject("position");
				AnimationPosition animPosition = new AnimationPosition();

				if (!positionObject.isNull("reverse")) {
					if (positionObject.get("reverse") instanceof Boolean) {
						boolean reverse = positionObject.getBoolean("reverse");
						animPosition.setReverse(reverse);
					}else if (positionObject.get("reverse") instanceof Integer) {
						int reverse =  positionObject.getInt("reverse");
						if (reverse == 1) {
							animPosition.setReverse(true);
						}else {
							animPosition.setReverse(false);
						}
					}
				}

				if (!positionObject.isNull("repeat")) {
					int repeat = positionObject.getInt("repeat");
					animPosition.setRepeat(repeat);
				}

				if (!positionObject.isNull("frames")) {
					// Used only for the vertical centering offset added to outer-pager y values.
					int screenHeight = GlobalUtils.screenHeight;
					// 根据资源类型获得偏移量
					if (!objectObject.isNull("objType")) {
						// Each type gets its half size from a different source: images from the
						// decoded file bounds, slide views from w and h without scale, and the
						// others from w and h times the first or last scale. A missing w or h
						// leaves the previous object's value in place.
						int objType = objectObject.getInt("objType");
						// 分出不同资源类型的字段，注意，某些资源类型可能没有W或H
						if (objType == 0) {// image
							// An image with no "media" key leaves the deduct fields from the
							// previous object.
							if (!objectObject.isNull("media")) {
								String mediaName = objectObject
										.getString("media");
								String srcName = mediaName;
								// Only the four listed endings are rewritten, and only when
								// reading from external storage. String.replace changes every
								// occurrence of the ending in the name, not just the last one.
								if (!isReadAssets()) {
									if (mediaName.endsWith(".jpg")) {
										mediaName = mediaName.replace(".jpg",
												".dextreej");
									} else if (mediaName.endsWith(".png")) {
										mediaName = mediaName.replace(".png",
												".dextreep");
									} else if (mediaName.endsWith(".JPG")) {
										mediaName = mediaName.replace(".JPG",
												".dextreej");
									} else if (mediaName.endsWith(".PNG")) {
										mediaName = mediaName.replace(".PNG",
												".dextreep");
									}

								}

								// 只读取图片尺寸，不分配像素内存
								BitmapFactory.Options opt = new BitmapFactory.Options();
								// With inJustDecodeBounds set, decodeStream fills only outWidth
								// and outHeight and allocates no pixels, so the other options have
								// no effect on this measurement.
								opt.inPreferredConfig = Bitmap.Config.RGB_565;
								opt.inInputShareable = true;
								opt.inPurgeable = true;
								opt.inJustDecodeBounds = true;
								if (isReadAssets) {
									AssetManager am = context
											.getAssets();
									// A missing asset throws IOException, which propagates out
									// through getScene and getPages.
									InputStream is = am.open(srcName);
									BitmapFactory.decodeStream(is, null, opt);
									is.close();
								
								} else {
									try {
										// The path is the external storage root, then mediaPath,
										// then the file name, joined with no separator added.
										File file = new File(Environment
												.getExternalStorageDirectory()
												.getAbsolutePath()
												+ mediaPath 
												+ mediaName);
										FileInputStream fis = new FileInputStream(
												file);
										BitmapFactory.decodeStream(fis, null,
												opt);
										fis.close();
									} catch (FileNotFoundException e) {
										// If the file is missing, the bundled default thumbnail's
										// size stands in for the image's size; other read errors
										// still propagate.
										AssetManager am = context
												.getAssets();
										InputStream is = am
												.open("defaulttdocthumb.jpg");
										BitmapFactory.decodeStream(is, null,
												opt);
										is.close();
									}
								}

								// Half size at the first and last scale, truncated. For example, a
								// 400×300 image with x scales 1.5 then 0.5 gives deductX 300 and
								// deductXlast 100.
								deductX = (int) (opt.outWidth * initXScale / 2.0f);
								deductY = (int) (opt.outHeight * initYScale / 2.0f);
								deductXlast = (int) (opt.outWidth * lastXScale / 2.0f);
								deductYlast = (int) (opt.outHeight * lastYScale /2.0f);
							}
						}else if (objType == 1) {// video
							// Video, text, web, multi-image and cover flow share the same formula
							// using the "w" and "h" keys.
							int width = 0;
							int height = 0;
							if (!objectObject.isNull("w")) {
								width = objectObject.getInt("w");
								deductX = (int) (width * initXScale / 2.0f);
								deductXlast = (int) (width * lastXScale / 2.0f);
							}
							if (!objectObject.isNull("h")) {
								height = objectObject.getInt("h");
								deductY = (int) (height * initYScale /2.0f);
								deductYlast = (int) (height * lastYScale / 2.0f);
							}
						}else if (objType == 3) {// text
							int width = 0;
							int height = 0;
							if (!objectObject.isNull("w")) {
								width = objectObject.getInt("w");
								deductX = (int) (width * initXScale / 2.0f);
								deductXlast = (int) (width * lastXScale / 2.0f);
							}
							if (!objectObject.isNull("h")) {
								height = objectObject.getInt("h");
								deductY = (int) (height * initYScale / 2.0f);
								deductYlast = (int) (height * lastYScale / 2.0f);
							}
						}else if (objType == 6) {// web
							int width = 0;
							int height = 0;
							if (!objectObject.isNull("w")) {
								width = objectObject.getInt("w");
								deductX = (int) (width * initXScale / 2.0f);
								deductXlast = (int) (width * lastXScale /2.0f);
								
							}
							if (!objectObject.isNull("h")) {
								height = objectObject.getInt("h");
								deductY = (int) (height * initYScale / 2.0f);
								deductYlast = (int) ( height * lastYScale/2.0f);
							}
						}else if (objType == 7) {
							int width = 0;
							int height = 0;
							if (!objectObject.isNull("w")) {
								width = objectObject.getInt("w");
								deductX = (int) (width * initXScale / 2.0f);
								deductXlast = (int) (width * lastXScale /2.0f);
							}
							if (!objectObject.isNull("h")) {
								height = objectObject.getInt("h");
								deductY = (int) (height * initYScale/2.0f);
								deductYlast = (int) (height * lastYScale /2.0f);
							}
						}else if (objType == 12) {// 画廊
							int width = 0;
							int height = 0;
							if (!objectObject.isNull("w")) {
								width = objectObject.getInt("w");
								// Slide views ignore scale and use integer halves, so w 301 gives
								// 150 for both the first and the last offset.
								deductX = width/2;
								deductXlast = width/2;
							}
							if (!objectObject.isNull("h")) {
								height = objectObject.getInt("h");
								deductY = height/2;
								deductYlast = height/2;
							}
						}else if (objType == 33) {
							int width = 0;
							int height = 0;
							if (!objectObject.isNull("w")) {
								width = objectObject.getInt("w");
								deductX = (int) (width * initXScale / 2.0f);
								deductXlast = (int) (width * lastXScale /2.0f);
							}
							if (!objectObject.isNull("h")) {
								height = objectObject.getInt("h");
								deductY = (int) (height * initYScale/2.0f);
								deductYlast = (int) (height * lastYScale / 2.0f);
							}
						}
					}
					JSONArray pFrameArray = positionObject
							.getJSONArray("frames");
					ArrayList<PFrame> frames = new ArrayList<PFrame>();
					for (int m = 0; m < pFrameArray.length(); m++) {
						JSONObject frameObject = pFrameArray.getJSONObject(m);
						// For the last frame of two or more, the offset depends on scale and
						// readSlideview: if the first x or y scale is at least 1 and no slide view
						// is being read, the first-scale half size is subtracted; otherwise the
						// last-scale half size is. A single frame is treated as a first frame.
						PFrame frame = new PFrame();
						// 注意，在数组一个存在多个项时，要去除最后一个的位置偏移量
						if ((m == pFrameArray.length() - 1)
								&& (m != 0)) {
							//缩放不小于1且不在slideview中时使用起始偏移量，否则使用末尾偏移量
							if (((initXScale>=1)||(initYScale>=1))&&!readSlideview) {
								// For example, a last frame x of 500 with deductX 150 stores 350.
								// In the other path, deductXlast 100 stores 400.
								if (!frameObject.isNull("x")) {
									double x = frameObject.getDouble("x")
											- deductX;
									frame.setX(x);
								}
								if (!frameObject.isNull("y")) {
									double y = frameObject.getDouble("y")
											- deductY;
									frame.setY(y);
								}
								if (!frameObject.isNull("time")) {
									double time = (float) frameObject
											.getDouble("time");
									frame.setTime(time);
								}
							}else {
								if (!frameObject.isNull("x")) {
									double x = frameObject.getDouble("x")
											- deductXlast;
									frame.setX(x);
								}
								if (!frameObject.isNull("y")) {
									double y = frameObject.getDouble("y")
											- deductYlast;
									frame.setY(y);
								}
								if (!frameObject.isNull("time")) {
									double time = (float) frameObject
											.getDouble("time");
									frame.setTime(time);
								}
							}

						}else {
							// Every frame except a multi-frame last one subtracts the first-scale
							// half size. A missing x, y or time leaves the PFrame's own default.
							if (!frameObject.isNull("x")) {
								double x = frameObject.getDouble("x")
										- deductX;
								frame.setX(x);
							}
							if (!frameObject.isNull("y")) {
								double y = frameObject.getDouble("y")
										- deductY;
								frame.setY(y);
							}
							if (!frameObject.isNull("time")) {
								double time = (float) frameObject
										.getDouble("time");
								frame.setTime(time);
							}
						}
						frames.add(frame);
					}
					// Set whenever there are at least two position frames.
					if (frames.size()>1) {
						animationSet.setHasMoreThanTwoPFrames(true);
					}
					//将移动换算成相对位置
						HashMap<String,Float> mapPosition = new HashMap<String, Float>();
						// The last x is the stored last frame plus deductX minus deductXlast,
						// times the scale. With raw x 500, deductX 150, deductXlast 100 and scale
						// 1: the first-scale path stores 350 and gives 400, while the last-scale
						// path stores 400 and gives 450.
						mapPosition.put("lastX", (float) ((frames.get(frames.size()-1).getX()+deductX-deductXlast)*GlobalUtils.getScale()));
						if (isParentViewPager) {
							// In the outer pager, half the spare screen height is added. For
							// example, screenHeight 1280, standardHeight 1024 and scale 1 add 128.
							// Nested scenes add nothing.
							mapPosition.put("lastY", (float) ((frames.get(frames.size()-1).getY()+deductY-deductYlast)*GlobalUtils.getScale()+(screenHeight-GlobalUtils.standardHeight*GlobalUtils.getScale())/2.0));

						}else {
							mapPosition.put("lastY", (float) ((frames.get(frames.size()-1).getY()+deductY-deductYlast)*GlobalUtils.getScale()));
						}
						// The first x is the first stored frame times the scale. An empty frames
						// array makes get(0) throw IndexOutOfBoundsException.
						mapPosition.put("firstX", (float) (frames.get(0).getX()*GlobalUtils.getScale()));
						if (isParentViewPager) {
							mapPosition.put("firstY", (float) (frames.get(0).getY()*GlobalUtils.getScale()+(screenHeight-GlobalUtils.standardHeight*GlobalUtils.getScale())/2.0));

						}else {
							// Outside the outer pager, the first y is multiplied by
							// GlobalUtils.getXR() rather than by getScale().
							mapPosition.put("firstY",(float) (frames.get(0).getY()*GlobalUtils.getXR()));
						}
						mapsPosition.add(mapPosition);
						animPosition.setFirstX(mapPosition.get("firstX"));
						animPosition.setFirstY(mapPosition.get("firstY"));
						animPosition.setLastX(mapPosition.get("lastX"));
						animPosition.setLastY(mapPosition.get("lastY"));
						// The frames are handed to the position object only when the computed
						// start and end points are exactly equal.
						if (animPosition.getFirstX()==animPosition.getLastX()&&animPosition.getFirstY()==animPosition.getLastY()) {
							animPosition.setFrames(frames);
						}
						
						animationSet.addAnimation(animPosition.getPositionAnimationSet(frames));
					}
				}
			

			// 读取透明度
			if (!anims.isNull("opacity")) {
				// Opacity is read last; its final value becomes the lastAlpha that getScene passes
				// to images.
				JSONObject opacityObject = anims.getJSONObject("opacity");
				AnimationOpacity animationOpacity = new AnimationOpacity();
				// 判断否逆反
				if (!opacityObject.isNull("reverse")) {
					if (opacityObject.get("reverse") instanceof Boolean) {
						boolean reverse = opacityObject.getBoolean("reverse");
						animationOpacity.setReverse(reverse);
					}else if (opacityObject.get("reverse") instanceof Integer) {
						int reverse = opacityObject.getInt("reverse");
						if (reverse == 1) {
							animationOpacity.setReverse(true);
						}else {
							animationOpacity.setReverse(false);
						}
					}
				}
		

				// 读取重复
				if (!opacityObject.isNull("repeat")) {
					int repeat = opacityObject.getInt("repeat");
					animationOpacity.setRepeat(repeat);
				}

				if (!opacityObject.isNull("frames")) {
					JSONArray oFrameArray = opacityObject.getJSONArray("frames");
					ArrayList<OFrame> oFrames = new ArrayList<OFrame>();
					for (int m = 0; m < oFrameArray.length(); m++) {
						JSONObject frameObject = oFrameArray.getJSONObject(m);
						OFrame frame = new OFrame();
						if (!frameObject.isNull("value")) {
							float value = (float) frameObject
									.getDouble("value");
							// Values are clamped into 0 to 1, and anything below 0.01 becomes
							// fully transparent; for example, 1.4 becomes 1 and 0.005 becomes 0.
							if (value>1) {
								frame.setValue(1);
							} else if (value<0.01f) {
								frame.setValue(0);
							}else {
								frame.setValue(value);
							}
							
						}
						if (!frameObject.isNull("time")) {
							double time = (float) frameObject.getDouble("time");
							// Every frame time is delayed. Slide views get 0.7 and everything else
							// 0.3, which equal in seconds the end time of the fade-in built at the
							// end of this method (200 + 500 ms and 0 + 300 ms).
							if (objectObject.getInt("objType")==12) {
								frame.setTime(time+0.7);
							}else {
								frame.setTime(time+0.3);
							}
						}
						oFrames.add(frame);
					}
					animationOpacity.setFrames(oFrames);
					animationSet.addAnimation(animationOpacity.getOpacityAnimationSet(oFrames));
					HashMap<String, Float> mapAlpha = new HashMap<String, Float>();
					// A single frame records 1 instead of its own value, so only multi-frame
					// opacity changes the last alpha.
					if (oFrames.size()>1) {
						mapAlpha.put("lastAlpha", oFrames.get(oFrames.size()-1).getValue());
					}else {
						mapAlpha.put("lastAlpha", 1f);
					}
					mapsAlpha.add(mapAlpha);
				}else {
					// Opacity without frames, or no opacity at all, still appends lastAlpha 1, so
					// mapsAlpha grows for every object that has anims.
					HashMap<String, Float> mapAlpha = new HashMap<String, Float>();
					mapAlpha.put("lastAlpha", 1f);
					mapsAlpha.add(mapAlpha);
				} 

			}else {
				HashMap<String, Float> mapAlpha = new HashMap<String, Float>();
				mapAlpha.put("lastAlpha", 1f);
				mapsAlpha.add(mapAlpha);
			}
		}
		
		// 淡入动画
		AlphaAnimation al = new AlphaAnimation(0, 1);
		// The fade from 0 to 1 is added to every set, including objects without "anims". Slide
		// views fade over 500 ms after a 200 ms delay; other objects fade over 300 ms at once.
		// getInt throws JSONException if objType is missing.
		if (objectObject.getInt("objType")==12) {
			al.setDuration(500);
			al.setStartOffset(200);
		}else {
			al.setDuration(300);
			al.setStartOffset(0);
		}
		
		// setFillAfter keeps full opacity after the fade ends instead of snapping back.
		al.setFillAfter(true);
		animationSet.addAnimation(al);
		return animationSet;
	}
	/**
	 * Scans top-level gestures only, without looking into subGestures. Each actionType-5 gesture
	 * that carries a "group" overwrites the result, so the last one wins; the result is 0 when
	 * there is none.
	 */
	private int getGroupId(JSONObject objectObject) throws JSONException{
		int groupId = 0;
		// 读取手势信息
		if (!objectObject.isNull("gestures")) {
			JSONArray gestureArray = objectObject
					.getJSONArray("gestures");
		
			for (int i = 0; i < gestureArray.length(); i++) {
				JSONObject gestureObj = gestureArray.getJSONObject(i);
				
				if (!gestureObj.isNull("actionType")) {
					// 获取要执行的动作
					int actionType = gestureObj.getInt("actionType");
					if (actionType == 5) {
						if (!gestureObj.isNull("group")) {
							groupId = gestureObj.getInt("group");
						}
						
					}
				}		
			}
		return groupId;
		}else {
			return groupId;
		}
	}
	/**
	 * 从json资源对象中获取MediaGestures的ArrayList
	 * 
	 * @param objectObject
	 * @return
	 * @throws JSONException
	 */
	public ArrayList<MediaGesture> getMygesture(JSONObject objectObject)
			throws JSONException {
		// Returns null when there is no "gestures" key, and otherwise a new list, which may be
		// empty. Callers such as the slide-view branches use null versus non-null to decide
		// whether the gallery takes gestures.
		ArrayList<MediaGesture> list = null;
		// 读取手势信息
		if (!objectObject.isNull("gestures")) {
			JSONArray gestureArray = objectObject
					.getJSONArray("gestures");
			list = new ArrayList<MediaGesture>();

			// 以下是所有手势项目
			for (int i = 0; i < gestureArray.length(); i++) {
				JSONObject gestureObj = gestureArray.getJSONObject(i);
				// 读取是否是SUB手势
				if (!gestureObj.isNull("subGestures")) {
					JSONArray subGesturesArray = gestureObj.getJSONArray("subGestures");
					// A gesture with "subGestures" becomes one GestureSub holding its parsed
					// children. Its own actionType is not read, and the children get ids from
					// their index inside the sub array.
					GestureSub gestureSub  = new GestureSub();
					ArrayList<MediaGesture> subGestures =gestureSub.getSubGestures();
					// 以下是所有副手势项目
					for (int j = 0; j < subGesturesArray.length(); j++) {
						JSONObject subGestureObj = subGesturesArray.getJSONObject(j);
						addActionType(subGestures, subGestureObj, j);
					}
					list.add(gestureSub);	
				}else {
					// A plain gesture's id is its index in the top-level array, so ids can skip
					// numbers when some gestures are dropped or are subs.
					addActionType(list, gestureObj, i);
				}
				
			}
			return list;
		} else {
			return null;
		}
	}
	/**
	 * 查找actiontype并将对应的gesture 添加到list
	 * @param mediaGestures
	 * @param gestureObj
	 * @param i
	 * @throws JSONException 
	 */
	private void addActionType(ArrayList<MediaGesture>mediaGestures,JSONObject gestureObj,int i) throws JSONException{
		// Ignores gestures without "actionType" and any actionType other than 0, 1, 2, 3, 4, 5, 8,
		// 9 and 10. For those, nothing is added and no error is raised.
		if (!gestureObj.isNull("actionType")) {
			// 获取要执行的动作
			int actionType = gestureObj.getInt("actionType");
			if (actionType == 0) {// 无动作
				GestureDoNothing doNothing = new GestureDoNothing();
				doNothing.setId(i);
				doNothing.setActionType(0);

				mediaGestures.add(doNothing);
			} else if (actionType == 1) {// 打开场景
				GestureSceneToOpen seceneToOpen = new GestureSceneToOpen();
				seceneToOpen.setId(i);
				seceneToOpen.setActionType(1);
				int sceneToOpen = 0;
				// 要打开的场景
				if (!gestureObj.isNull("sceneToOpen")) {
					 sceneToOpen = gestureObj.getInt("sceneToOpen");
					seceneToOpen.setSceneToOpen(sceneToOpen);
				}
				// A scene-open gesture is kept only when "sceneToOpen" is present and non-zero, so
				// a target of 0 is dropped.
				if (sceneToOpen!=0) {
					mediaGestures.add(seceneToOpen);
				}
			} else if (actionType == 2) {// 关闭场景
				GestureSceneToClose seceneToClose = new GestureSceneToClose();
				seceneToClose.setId(i);
				seceneToClose.setActionType(2);

				mediaGestures.add(seceneToClose);
			} else if (actionType == 3) {// 弹出图片
				GesturePopupImage popupImage = new GesturePopupImage();
				popupImage.setId(i);
				popupImage.setActionType(3);
				// 图片来源
				if (!gestureObj.isNull("media")) {
					String popImage = gestureObj.getString("media");
					popupImage.setPopImage(popImage);
				}
				mediaGestures.add(popupImage);
			} else if (actionType == 4) {// 弹出视频
				GesturePopupMovie popupMovie = new GesturePopupMovie();
				popupMovie.setId(i);
				popupMovie.setActionType(4);
				// 影片源
				if (!gestureObj.isNull("media")) {
					String moviePath = gestureObj.getString("media");
					popupMovie.setMoviePath(moviePath);
				}
				mediaGestures.add(popupMovie);
			} else if (actionType == 5) {// 设置媒体
				GestureSetMedia setMedia = new GestureSetMedia();
				setMedia.setId(i);
				setMedia.setActionType(5);
				// 目标物体的id
				if (!gestureObj.isNull("target")) {
					// target, media and group are each optional; a missing key leaves that field
					// at the gesture's default. getGroupId reads the same "group" key to set the
					// owning image's group.
					int target = gestureObj.getInt("target");
					setMedia.setTarget(target);
				}
				// 替换媒体
				if (!gestureObj.isNull("media")) {
					String targetMedia = gestureObj.getString("media");
					setMedia.setTargetMedia(targetMedia);
				}
				if (!gestureObj.isNull("group")) {
					int group = gestureObj.getInt("group");
					setMedia.setGroup(group);
				}
				mediaGestures.add(setMedia);
			}  else if (actionType == 8) {// 改变背景音乐
				// Action 8 stores the replacement music and an integer transition.
				GestureToMuteBGM muteBGM = new GestureToMuteBGM();
				muteBGM.setId(i);
				muteBGM.setActionType(8);
				// 要换成的音乐
				if (!gestureObj.isNull("media")) {
					String media = gestureObj.getString("media");
					muteBGM.setChangeMedia(media);
				}
				if (!gestureObj.isNull("transition")) {
					int transition = gestureObj.getInt("transition");
					muteBGM.setTransition(transition);
				}
				mediaGestures.add(muteBGM);
			} else if (actionType == 9) {
				GesturePageJump pageJump = new GesturePageJump();
				pageJump.setId(i);
				pageJump.setActionType(9);
				// 要跳转的页面
				if (!gestureObj.isNull("pageToJump")) {
					// A missing pageToJump is stored as 0 explicitly, unlike the scene-open
					// gesture, which drops a 0 target.
					int pageToJump = gestureObj.getInt("pageToJump");
					pageJump.setPageToJump(pageToJump);
				}else {
					pageJump.setPageToJump(0);
				}
				mediaGestures.add(pageJump);
			} else if (actionType == 10) {// 返回 主界面
				// Action 10 carries no parameters beyond its id and type.
				GestureBackToIndex backToIndex = new GestureBackToIndex();
				backToIndex.setId(i);
				backToIndex.setActionType(10);

				mediaGestures.add(backToIndex );
			} 
		}
	}
	
}
