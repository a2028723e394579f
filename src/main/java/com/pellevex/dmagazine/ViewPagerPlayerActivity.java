/*
 * Plays an interactive magazine book inside one activity. It reads the book's JSON on a worker
 * thread, builds pages made of scenes, and shows them in a letterboxed horizontal pager. A single
 * main-thread Handler does all view work, driven by messages from the JSON thread, a redraw thread
 * and three threads owned by a broadcast receiver. A page change broadcasts the new position, and
 * a counting thread turns it first into background loading and then, after a pause, into full page
 * setup. Each page goes through initPage (images, adapters, gesture listeners) and then loadPage
 * (music and playScene's animations), and removeBitmapFromCache recycles its bitmaps from the
 * shared weak-reference cache in GlobalUtils when the user leaves it.
 */
package com.pellevex.dmagazine;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pellevex.dmagazine.adapter.SlideImageAdapter;
import com.pellevex.dmagazine.adapter.ThumbImageAdapter;
import com.pellevex.dmagazine.entity.GlobalData;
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
import com.pellevex.dmagazine.jsonentity.MediaGesture;
import com.pellevex.dmagazine.jsonentity.MediaObject;
import com.pellevex.dmagazine.jsonentity.Movie;
import com.pellevex.dmagazine.jsonentity.MultiImage;
import com.pellevex.dmagazine.jsonentity.Page;
import com.pellevex.dmagazine.jsonentity.Scene;
import com.pellevex.dmagazine.jsonentity.Settings;
import com.pellevex.dmagazine.jsonentity.SlideViewObject;
import com.pellevex.dmagazine.jsonentity.SlideViewVerticalObject;
import com.pellevex.dmagazine.jsonentity.TextShow;
import com.pellevex.dmagazine.jsonentity.WebViewObject;
import com.pellevex.dmagazine.util.BitmapService;
import com.pellevex.dmagazine.util.DirectionalViewPager;
import com.pellevex.dmagazine.util.GlobalUtils;
import com.pellevex.dmagazine.util.JsonReader;
import com.pellevex.dmagazine.util.MyAbsoluteLayout;
import com.pellevex.dmagazine.util.MyGallery;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Full-screen reader activity. Its fields record which pager and page are current. The Handler,
 * the pager listeners and the click listeners read and change those fields on the main thread. The
 * worker threads only post messages or flip the receiver's flags, except the JSON thread, which
 * also writes settings and the paging flags before it posts message 0.
 */
@TargetApi(11)
public class ViewPagerPlayerActivity extends Activity {

	private static final float TARGET_HEAP_UTILIZATION = 0.75f;

	private static final int CWJ_HEAP_SIZE = 6291456;
	/**
	 * Main-thread dispatcher for every view change. msg.what selects the step: 0 builds the first
	 * page after the JSON parse, 1 switches fully to a settled page, 2 is one auto-scroll tick, 4
	 * syncs grouped galleries, 5 builds a nested pager's first page, 6 redraws, 7 loads background
	 * bitmaps around a page, and 8 opens a scene from a gallery gesture.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0://切换pagerXML
				try {
					// msg.obj is the page list built by JsonReader on the loading thread. The cast
					// is unchecked, so a wrong payload fails later with a ClassCastException,
					// which only prints a trace.
					pages = (ArrayList<Page>) msg.obj;

					// allpages starts as the outer list. addListener's onPageScrolled later swaps
					// in the list of whichever pager moves, so messages 1 and 7 act on that
					// pager's pages.
					allpages = pages;
					// add the page's info
					for (int i = 0; i < pages.size(); i++) {
						Page page = pages.get(i);
						// Adds one thumbnail name per page, in page order, so an index in
						// ThumbActivity's list equals the page index. Pages without a thumbnail
						// get the default image name.
						if (page.getThumbPath() != null) {

							thumbs.add(page.getThumbPath());
						} else {
							thumbs.add("defaultDocThumb.jpg");
						}
					}

					// The adapter hands out the Page views themselves as pager items; see
					// MyOwnPagerAdapter.
					myPagerAdapter = new MyOwnPagerAdapter();
					myPagerAdapter.setPages(pages);

					fl = viewpager_framelayoutXML;


					// Selects horizontal paging for the outer pager. The flag is static on
					// DirectionalViewPager, so it applies to the class as a whole.
					DirectionalViewPager.setVerticalViewPager(false);

					viewPager = pagerXML;

					// When the book forbids user paging, the static intercept flag is set before
					// the adapter is attached. onDestroy sets it back to false.
					if (disallowUserPaging) {
						DirectionalViewPager.setNeedToStopInterceptOfParent(true);
					}


					// The listener broadcasts curPositionChanged for later selections. Page 0 is
					// set up directly in the block below.
					viewPager.setAdapter(myPagerAdapter);
					addListener(viewPager, pages);

					try {

						//为当前的首页以及下一页设置背景
						loadPageBkgColor(pages, 0);
						// Pages 0 and 1 get their colour and bitmap backgrounds up front, so the
						// first swipe already shows the neighbour. loadPageBkgColor also adds the
						// black top and bottom bars for the outer pager.
						if (pages.get(0).getBkgPath() != null) {

							pages.get(0).getScenes().get(0).getBkgIv()
							.setBackgroundDrawable(new BitmapDrawable(loadPageBkgBitmap(pages, 0)));

						}
						loadPageBkgColor(pages, 1);
						// Guards single-page books here. loadPageBkgColor already ignores
						// out-of-range indexes on its own.
						if (pages.size() > 1) {
							if (pages.get(1).getBkgPath() != null) {
								pages.get(1).getScenes().get(0).getBkgIv()
								.setBackgroundDrawable(new BitmapDrawable(loadPageBkgBitmap(pages, 1)));
							}
						}

						// initPage must run before loadPage, because it binds the bitmaps and
						// adapters that playScene then sizes and animates.
						initPage(pages, 0);
						// Once page 0 is built, the spinner hides and the home image set behind
						// the pager in onCreate is dropped.
						viewpagerProgressbar.setVisibility(View.INVISIBLE);
						viewpager_framelayoutXML.setBackgroundDrawable(null);

						//load第一页的声音，动画
						loadPage(pages, 0);
						// From here on, onKeyDown runs its back-key handling instead of finishing
						// on any key.
						openedThisPage = true;

					}catch (IOException e) {
						// 这里捕获BitmapService.readBitmap抛出的IOException
						e.printStackTrace();
					}
				} catch (ClassCastException e) {
					e.printStackTrace();
				}catch (OutOfMemoryError e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Low Memory",Toast.LENGTH_LONG).show();
					finish();
				}catch (NullPointerException e) {
					// A null anywhere in the parsed book also closes the reader.
					e.printStackTrace();
					finish();
				}
				break;
			case 1://初始化并加载当前页
				// The position comes from TimeCountThread once the user has stayed on a page for
				// more than 500 of its counts.
				int curPosition = (Integer) msg.obj;
				try {
					// Detaches the previous page's accelerometer listeners, one for each sensor
					// scene played there. playScene registers a new one for scenes that need it.
					for (int i = 0; i < lsns.size(); i++) {
						sensorMgr.unregisterListener(lsns.get(i), sensor);
					}
					lsns.clear();

					// initScene re-registers the auto-scrolling galleries and pagers of the new
					// page, so both lists are emptied before it runs.
					if (galleries != null && galleries.size() > 0) {
						galleries.clear();

					}
					// Nested pagers are forgotten only when the outer pager moved. While an inner
					// pager scrolls, its auto-scrolling siblings stay in the list.
					if (isSlideParentViewPager) {
						if(viewpagers != null && viewpagers.size()>0){
							viewpagers.clear();
						}
					}
					// clear the viewpager which init before
					removeBitmapFromCache(allpages, lastInitPageIndex);

					// clear the popImages and playedMovies
					if (popsImages.size() > 0) {
						// Pop-up images shown on the old page are recycled from the shared cache.
						// The loop walks backwards so remove(i) does not shift entries it has yet
						// to visit.
						for (int i = popsImages.size() - 1; i >= 0; i--) {
							removeImageCache(popsImages.get(i));
							popsImages.remove(i);
						}
					}
					if (playedMovies.size() > 0) {
						// Movies played on the old page are detached from their parent, rewound to
						// the 1 ms mark and hidden, so a return to that page shows them from near
						// the start.
						for (int i = playedMovies.size() - 1; i >= 0; i--) {
							ViewGroup vg = (ViewGroup) playedMovies.get(i)
									.getParent();
							vg.removeView(playedMovies.get(i));
							playedMovies.get(i).seekTo(1);
							playedMovies.get(i).setVisibility(View.GONE);
							playedMovies.remove(i);
						}
					}

					// init the current viewpager
					initPage(allpages, curPosition);
					// lastInitPageIndex changes only when the outer pager moved, while
					// lastInitPagePosition records every switch.
					if (isSlideParentViewPager) {
						lastInitPageIndex = curPosition;

					}
					lastInitPagePosition = curPosition;

					// load the current viewpager
					loadPage(allpages, curPosition);
				} catch (IOException e) {
					// 这里捕获BitmapService.readBitmap抛出的IOException
					e.printStackTrace();
				}catch (OutOfMemoryError e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Low Memory",Toast.LENGTH_LONG).show();
					finish();
				}catch (NullPointerException e) {
					e.printStackTrace();
					finish();
				}
				break;
			case 2://滚动
				// One auto-scroll tick, posted every 60 ms by GalleryScrollThread while no gallery
				// is touched. A speed of 100 gives 100/50*2 = 4 pixels per tick. A speed of 20
				// gives 0.8, which is raised to the 1-pixel minimum.
				if(galleries.size()>0){
					for (int i = 0; i < galleries.size(); i++) {
						MyGallery gallery=galleries.get(i);
						float radio=(float)gallery.getAutoScrollSpeed()/50;
						float step=radio*2;
						if(step<1){
							step=1;
						}
						// A non-zero autoSlideviewStep overrides the speed-based step. It counts
						// down by one for each gallery moved, so the step shrinks back toward
						// zero.
						if(autoSlideviewStep!=0){
							step=autoSlideviewStep;
							autoSlideviewStep--;
						}

						// Directions 0 and 3 pass a positive distance to onScroll and the others
						// pass a negative one, so the same step moves galleries in opposite ways.
						if(gallery.getDirection()==0||gallery.getDirection()==3){
							gallery.onScroll(null, null, step, 0);
						}else{
							gallery.onScroll(null, null, -step, 0);
						}
					}
				}

				// Auto-scrolling nested pagers move by whole pixels. Directions 0 and 2 scroll
				// horizontally and the others scroll vertically.
				if(viewpagers.size()>0){
					for (int i = 0; i < viewpagers.size(); i++) {
						DirectionalViewPager autoviewpager=viewpagers.get(i);
						float radio=(float)autoviewpager.getAutoScrollSpeed()/50;
						float step=radio*2;
						if(step<1){
							step=1;
						}
						if(autoviewpager.getDirection()==0||autoviewpager.getDirection()==2){
							autoviewpager.scrollBy((int)step, 0);
						}else{
							autoviewpager.scrollBy(0, (int)step);
						}
					}
				}
				break;
			case 4://本页上不是自动播放的同组gallery之间的联动
				// Runs about 300 ms after a gallery that does not auto-scroll is released (see
				// GalleryTimer). msg.obj is that gallery's index in the current scene's object
				// list.
				int noAutoGalleryIndex=(Integer)msg.obj;
				MyGallery gallery = null;
				// The index is checked against curScene, which may have changed since the timer
				// started. An object of another type leaves gallery null, and then nothing
				// happens.
				if (noAutoGalleryIndex<curScene.getObjects().size()&&curScene.getObjects().get(noAutoGalleryIndex) instanceof SlideViewObject) {
					gallery = ((SlideViewObject) curScene.getObjects().get(noAutoGalleryIndex)).getGallery();
				}
				if (noAutoGalleryIndex<curScene.getObjects().size()&&curScene.getObjects().get(noAutoGalleryIndex) instanceof SlideViewVerticalObject) {
					gallery = ((SlideViewVerticalObject) curScene.getObjects().get(noAutoGalleryIndex)).getGallery();
				}
				if(gallery!=null){

					int selectedItemPosition=gallery.getSelectedItemPosition();
					int dir=gallery.getDirection();
					// count is the number of distinct images. The adapter may repeat them for
					// infinite scrolling, so mirrored positions are reduced modulo count.
					int count=gallery.getMediaSet().size();

					int loops=selectedItemPosition/count;



					// Every other gallery that shares this one's non-zero slide group follows it.
					// Directions fall into two families, {0,3} and {1,2}. A follower in the same
					// family takes the same position, and one in the other family takes the
					// mirrored position count-1-(pos%count). With 5 images and position 8, the
					// mirror is 5-1-3 = 1.
					for (int i = 0; i < gallery.getGalleries().size(); i++) {
						MyGallery ugallery=gallery.getGalleries().get(i);

						if(ugallery.getSlideGroup()!=0&&ugallery.getSlideGroup()==gallery.getSlideGroup()&&ugallery.getId()!=gallery.getId()){//如果成组
							int uSelectedItemPosition=ugallery.getSelectedItemPosition();
							int curDir=ugallery.getDirection();

							if(dir==3){
								if(curDir!=0&&curDir!=3){
									// Each follower moves only if it is not already in place, and
									// setSelection with false jumps there without animating.
									if(ugallery.getSelectedItemPosition()!=(count-1-(selectedItemPosition%count))){
										ugallery.setSelection((count-1-(selectedItemPosition%count)),false);
									}
								}else{
									if(ugallery.getSelectedItemPosition()!=(selectedItemPosition)){
										ugallery.setSelection((selectedItemPosition),false);
									}
								}
							}else if(dir==0){
								if(curDir!=1&&curDir!=2){
									if(ugallery.getSelectedItemPosition()!=(selectedItemPosition)){
										ugallery.setSelection((selectedItemPosition),false);
									}
								}else{
									if(ugallery.getSelectedItemPosition()!=(count-1-(selectedItemPosition%count))){
										ugallery.setSelection((count-1-(selectedItemPosition%count)),false);
									}
								}
							}else if(dir==1){
								if(curDir!=1&&curDir!=2){
									if(ugallery.getSelectedItemPosition()!=(count-1-(selectedItemPosition%count))){
										ugallery.setSelection((count-1-(selectedItemPosition%count)),false);
									}
								}else{
									if(ugallery.getSelectedItemPosition()!=(selectedItemPosition)){
										ugallery.setSelection((selectedItemPosition),false);
									}
								}
							}else if(dir==2){
								if(curDir!=1&&curDir!=2){
									if(ugallery.getSelectedItemPosition()!=(count-1-(selectedItemPosition%count))){
										ugallery.setSelection((count-1-(selectedItemPosition%count)),false);
									}
								}else{
									if(ugallery.getSelectedItemPosition()!=(selectedItemPosition)){
										ugallery.setSelection((selectedItemPosition),false);
									}
								}
							}
						}
					}
				}
				break;
			case 5:
				try {

					// Sent by initScene for a slide view that holds pages. The map's slidePages
					// entry is the nested page list.
					HashMap<String,Object> mapObj=(HashMap<String,Object>) msg.obj;
					ArrayList<Page> slidePages = (ArrayList<Page>) mapObj.get("slidePages");
					try {
						// Unlike the outer pager, the first two nested pages load their
						// backgrounds straight from the first scene's colour and path, without the
						// scaled cache of loadPageBkgBitmap.
						Scene tempBkgScene = slidePages.get(0).getScenes().get(0);
						if (tempBkgScene.getBkgColor() != 0) {
							tempBkgScene.getBkgIv().setBackgroundColor(
									tempBkgScene.getBkgColor());
						}
						if (tempBkgScene.getBkgPath() != null) {

							Bitmap bitmap;
							try {
								// Asset books read through the static assets reader. Downloaded
								// books read from the book's media folder through bitmapService.
								if (!isReadAssets) {
									bitmap = bitmapService.readBitmap(
											tempBkgScene.getBkgPath(), false);
								} else {
									bitmap = BitmapService.readBitmapInAssets(
											tempBkgScene.getBkgPath(), false);
								}
								tempBkgScene.getBkgIv().setBackgroundDrawable(
										new BitmapDrawable(bitmap));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

						}

						// The second nested page is prepared too, so the first swipe inside the
						// slide view shows a background.
						if (slidePages.size() > 1) {
							Scene tempBkgScene1 = slidePages.get(1).getScenes()
									.get(0);
							if (tempBkgScene1.getBkgColor() != 0) {
								tempBkgScene1.getBkgIv().setBackgroundColor(
										tempBkgScene1.getBkgColor());
							}

							if (tempBkgScene1.getBkgPath() != null) {
								Bitmap bitmap;
								try {
									if (!isReadAssets) {
										bitmap = bitmapService.readBitmap(
												tempBkgScene1.getBkgPath(),
												false);
									} else {
										bitmap = BitmapService
												.readBitmapInAssets(
														tempBkgScene1
														.getBkgPath(),
														false);
									}
									tempBkgScene1
									.getBkgIv()
									.setBackgroundDrawable(
											new BitmapDrawable(bitmap));
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

						}
						// Marks the nested pager as the active one for message 1 and
						// loadPageBkgColor until the outer pager scrolls again.
						isSlideParentViewPager = false;
						initPage(slidePages, 0);
						loadPage(slidePages, 0);
					}catch (IOException e) {
						// 这里捕获BitmapService.readBitmap抛出的IOException
						e.printStackTrace();
					}
				} catch (ClassCastException e) {
					e.printStackTrace();
				}catch (OutOfMemoryError e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Low Memory",Toast.LENGTH_LONG).show();
					finish();
				}catch (NullPointerException e) {
					e.printStackTrace();
					finish();
				}
				break;
			case 6:
				// Redraw tick from the rotating-slideview thread. absLayout is the layout of the
				// scene that playScene ran last.
				absLayout.invalidate();
				break;
			case 7:
				// Sent once per page change, before the page settles. Backgrounds two pages away
				// are freed, and the current page and its neighbours get bitmaps, which keeps a
				// window of loaded backgrounds around the position.
				int bkgPosition = (Integer) msg.obj;
				removePageBkg(allpages, bkgPosition + 2);
				removePageBkg(allpages, bkgPosition - 2);

				if (allpages.get(bkgPosition).getBkgPath() != null) {

					allpages.get(bkgPosition).getScenes().get(0).getBkgIv()
					.setBackgroundDrawable(
							new BitmapDrawable(loadPageBkgBitmap(allpages,
									bkgPosition)));

				}
				if (bkgPosition + 1 < allpages.size()
						&& allpages.get(bkgPosition + 1).getBkgPath() != null) {

					allpages.get(bkgPosition + 1).getScenes().get(0).getBkgIv()
					.setBackgroundDrawable(
							new BitmapDrawable(loadPageBkgBitmap(allpages,
									bkgPosition + 1)));
				}
				if ((bkgPosition - 1) > 0
						&& allpages.get(bkgPosition - 1).getBkgPath() != null) {

					allpages.get(bkgPosition - 1).getScenes().get(0).getBkgIv()
					.setBackgroundDrawable(
							new BitmapDrawable(loadPageBkgBitmap(allpages,
									bkgPosition - 1)));
				}

				break;
			case 8:
				// A gallery gesture opens scene number msg.obj of the current page. The
				// gallery_action_down broadcast first marks galleries as touched, which pauses
				// auto-scroll until a close sends gallery_action_up.
				Intent intent1 = new Intent("gallery_action_down");
				sendBroadcast(intent1);
				int sceneToOpen1=(Integer) msg.obj;
				// curPagePosition is the position last selected on any pager, and allpages is that
				// pager's list.
				Page page=allpages.get(curPagePosition);
				try {
					Scene theSceneToOpen = page.getScenes().get(sceneToOpen1);
					theSceneToOpen.setVisibility(View.VISIBLE);
					// A view can have only one parent, so the scene is detached from its earlier
					// parent first. The black bars are moved onto this page the same way, and the
					// scene is added after them so it draws on top.
					if (theSceneToOpen.getParent() != null) {
						((Page) theSceneToOpen.getParent()).removeView(theSceneToOpen);
					}
					if (viewTop != null && viewTop.getParent() != null) {
						((Page) viewTop.getParent()).removeView(viewTop);
						page.addView(viewTop);
					}
					if (viewBottom != null && viewBottom.getParent() != null) {
						((Page) viewBottom.getParent()).removeView(viewBottom);
						page.addView(viewBottom);
					}
					page.addView(theSceneToOpen);
					// openScenes works as a stack: the back key and close gestures remove its last
					// entry.
					openScenes.add(theSceneToOpen);

					// The opened scene is initialised and played the same way as a page's first
					// scene.
					initScene(page, theSceneToOpen);
					playScene(theSceneToOpen);
				} catch (IOException e) {
					// 这里捕获BitmapService.readBitmap抛出的IOException
					e.printStackTrace();
				}
				break;
			}
		}
	};


	/**
	 * Spinner shown while the JSON loads. onCreate points it at viewpagerProgressbarXMl.
	 */
	private ProgressBar viewpagerProgressbar;
	/**
	 * The pager that last scrolled, either the outer pagerXML or a nested slide pager. Page-jump
	 * gestures from galleries act on it.
	 */
	private DirectionalViewPager viewPager;// the viewPager
	/**
	 * Outer pager created in onCreate. Identity checks against it tell outer events from nested
	 * ones.
	 */
	DirectionalViewPager pagerXML;

	/**
	 * Frame that holds the pager and both spinners, centred between the side margins.
	 */
	FrameLayout viewpager_framelayoutXML;
	/**
	 * Position last selected on whichever pager moved. Message 8 uses it to index allpages.
	 */
	private int curPagePosition;// the position of the current viewpager page

	private int curPageIndex;// 记录最外层viewpager当前页的index

	private int lastInitPagePosition;// record the position of the last init viewpager

	private MyOwnPagerAdapter myPagerAdapter;
	/**
	 * Pixel-step override for auto-scroll, used up by message 2.
	 */
	private int autoSlideviewStep = 0;
	private ArrayList<Page> pages = new ArrayList<Page>();
	/**
	 * Page list of the pager that last scrolled, paired with viewPager.
	 */
	private ArrayList<Page> allpages = new ArrayList<Page>();
	private FrameLayout fl;
	/**
	 * Book settings from the JSON, read on the loading thread for the index image and the paging
	 * flags.
	 */
	private Settings settings = null;
	/**
	 * Scene last passed to playScene. Message 4 looks up galleries in it.
	 */
	private Scene curScene;
	/**
	 * Layout invalidated by message 6. playScene points it at the current scene's layout, and
	 * onCreate gives it a placeholder until then.
	 */
	private MyAbsoluteLayout absLayout;
	private SensorManager sensorMgr;
	private Sensor sensor;
	private SensorEventListener lsn;
	/**
	 * Accelerometer listeners that sensorTest registered and that have not been unregistered yet.
	 */
	private ArrayList<SensorEventListener> lsns = new ArrayList<SensorEventListener>();
	/**
	 * Receives this activity's own action broadcasts and owns its three worker threads.
	 */
	private InnerReceiver receiver;
	private boolean isSlideParentViewPager = true;// 判断是否是最外层的viewpager
	private String home_imageName;// 首页背景图片
	/**
	 * Set from the settings. When it is set, or for asset books or disallowed paging, back at the
	 * top level finishes instead of opening the index.
	 */
	private boolean disableIndex = false;
	private boolean disallowUserPaging = false;
	/**
	 * False until page 0 is built. Until then onKeyDown closes the reader on any key.
	 */
	private boolean openedThisPage = false;

	/**
	 * Index of the outer page last fully initialised. It is freed when the next page settles and
	 * in onDestroy.
	 */
	private int lastInitPageIndex;

	private String uid;
	/**
	 * Thumbnail names by page index, passed to ThumbActivity.
	 */
	private ArrayList<String> thumbs = new ArrayList<String>();

	/**
	 * Book folder and its media subfolder, relative to external storage. onCreate builds them from
	 * uid and leaves them null for asset books.
	 */
	private String jsonPath;
	private String mediaPath;
	private JsonReader jsonReader;
	private BitmapService bitmapService;
	/**
	 * The single open pop-up window, or null. It blocks new pop-ups and is closed first by the
	 * back key.
	 */
	private PopupWindow openedPopWindow;
	/**
	 * Two spinners added to the frame in onCreate; only the first is ever shown.
	 */
	ProgressBar viewpagerProgressbarXMl;
	ProgressBar viewpagerProgressbarPagingXML;

	/**
	 * True for books bundled in the app's assets. It selects the asset readers throughout and
	 * bypasses the bitmap cache in several places.
	 */
	private boolean isReadAssets = false;
	/**
	 * Auto-scrolling galleries of the current page, with at most one per non-zero slide group.
	 * Message 2 moves each of them.
	 */
	private ArrayList<MyGallery> galleries=new ArrayList<MyGallery>();
	/**
	 * Auto-scrolling nested pagers of the current page, moved by message 2.
	 */
	private ArrayList<DirectionalViewPager> viewpagers=new ArrayList<DirectionalViewPager>();
	/**
	 * Full path of the last music started by loadPage; onResume starts it again.
	 */
	private String lastMusicName=null;
	LinearLayout contentViewLL;
	/**
	 * viewTop and viewBottom are the black bars above and below the page. viewLeft and viewRight
	 * are the side margins.
	 */
	private View viewTop,viewBottom,viewLeft,viewRight;
	/**
	 * Scenes opened on top of the page, with the most recent one last.
	 */
	private ArrayList<Scene> openScenes;
	/**
	 * Movies played since the last page switch. Message 1 rewinds and detaches them.
	 */
	private ArrayList<Movie> playedMovies;
	/**
	 * Paths of pop-up images that are still cached. They are freed on a page switch, or when a
	 * pop-up closes on version 14 and later.
	 */
	private ArrayList<String> popsImages;
	/**
	 * Path of the last pop-up opened from a plain view. The back key frees it from the cache.
	 */
	private String popImage;

	/**
	 * Builds the letterboxed layout in code and registers the broadcast receiver. It then chooses
	 * between an asset book and a downloaded one from the uid extra, and parses the JSON on a
	 * worker thread that posts message 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run first, because the margin and bar sizes below use the screen ratios it stores
		// in GlobalUtils.
		getWindowInfo();

		contentViewLL =new LinearLayout(this);
		viewpager_framelayoutXML = new FrameLayout(this);
		viewLeft = new View(this);
		viewRight = new View(this);
		
		// When width scales more than height, the page is limited by height and equal margins fill
		// the sides. For example, a 1280-pixel screen whose standard width scales to 960 gets
		// (1280-960)/2 = 160 pixels on each side and a 960-pixel frame.
		if(GlobalUtils.getXR()>GlobalUtils.getYR()){
			/*
			 * 上下顶满
			 * 左右有空白
			 */
			int width=(int) ((GlobalUtils.screenWidth-GlobalUtils.standardWidth*GlobalUtils.getYR())/2);
			GlobalUtils.setLeftWidth(width);
			
			LinearLayout.LayoutParams paramLeft=new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams paramRight=new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams paramViewPagerFramlayout=new LinearLayout.LayoutParams(GlobalUtils.screenWidth-width*2, LinearLayout.LayoutParams.MATCH_PARENT);
			viewLeft.setLayoutParams(paramLeft);
			viewRight.setLayoutParams(paramRight);
			viewpager_framelayoutXML.setLayoutParams(paramViewPagerFramlayout);
		}else{
			/*
			 * 左右顶满
			 * 上下有空白
			 */
			viewLeft.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
			// Pages limited by width get zero-width side views. The vertical gap is covered later
			// by the black bars from loadPageBkgColor.
			viewpager_framelayoutXML.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			viewRight.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
		}

		// Outer pager that fills the frame; message 0 later gives it its adapter and listener.
		pagerXML = new DirectionalViewPager(this);
		pagerXML.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// Both spinners are centred and start hidden; viewpagerProgressbarXMl is shown during the
		// initial load.
		viewpagerProgressbarXMl=new ProgressBar(this);
		viewpagerProgressbarXMl.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
		viewpagerProgressbarXMl.setVisibility(View.INVISIBLE);

		viewpagerProgressbarPagingXML=new ProgressBar(this);
		viewpagerProgressbarPagingXML.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
		viewpagerProgressbarPagingXML.setVisibility(View.INVISIBLE);

		// Child order sets the drawing order: the pager is added first, so both spinners draw
		// above it.
		viewpager_framelayoutXML.addView(pagerXML);//viewpager
		viewpager_framelayoutXML.addView(viewpagerProgressbarXMl);
		viewpager_framelayoutXML.addView(viewpagerProgressbarPagingXML);
		
		contentViewLL.addView(viewLeft);
		contentViewLL.addView(viewpager_framelayoutXML);
		contentViewLL.addView(viewRight);
		setContentView(contentViewLL);

		// Mute state lives in static GlobalUtils fields, so the reader resets it here and starts
		// unmuted.
		GlobalUtils.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		GlobalUtils.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		GlobalUtils.isMute = false;
		sensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// Loads three typefaces from assets once. playScene picks one for each text by its font
		// name.
		GlobalUtils.setTfNanummyeongjo(Typeface.createFromAsset(getAssets(),
				"font/nanummyeongjo.ttf"));
		GlobalUtils.setTfNanumnothicextrabold(Typeface.createFromAsset(getAssets(),
				"font/nanumnothicextrabold.ttf"));
		GlobalUtils.setTfIosfallback(Typeface.createFromAsset(getAssets(),
				"font/iosfallback.ttf"));

		// 注册动作接收
		receiver = new InnerReceiver();
		// Actions InnerReceiver reacts to. They drive the page-load counting, the gallery
		// auto-scroll and the grouped-gallery sync threads.
		IntentFilter filter = new IntentFilter();
		filter.addAction("curPositionChanged");
		filter.addAction("galleryScroll");
		filter.addAction("activityDestroyed");
		filter.addAction("sensorChangedEnough");
		filter.addAction("gallery_action_down");
		filter.addAction("gallery_action_up");
		filter.addAction("autogallery_action_up");
		filter.addAction("notAutogallery_action_up");
		registerReceiver(receiver, filter);

		// JsonReader and BitmapService take this context. The reader's asset mode and media path
		// are set below once the book type is known.
		jsonReader = new JsonReader(this);



		bitmapService = new BitmapService(this);

		viewpagerProgressbar=viewpagerProgressbarXMl;
		viewpagerProgressbar.setVisibility(View.VISIBLE);

		// Placeholder until message 0 assigns pagerXML. onPageScrolled later replaces it with
		// whichever pager moves.
		viewPager = new DirectionalViewPager(this);

		// Shared cache of decoded bitmaps by name. The entries are weak references the collector
		// may clear, and removeImageCache recycles them explicitly.
		GlobalUtils.imageCaches = new HashMap<String, WeakReference<Bitmap>>();
		openScenes=new ArrayList<Scene>();
		playedMovies=new ArrayList<Movie>();
		popsImages=new ArrayList<String>();
		Intent getIntent = getIntent();
		// uid names a downloaded book. A null uid, or one built-in name, selects the book bundled
		// in assets.
		uid = getIntent.getStringExtra("uid");

		home_imageName = getIntent.getStringExtra("home_imageName");

		if ("HanatourGuide".equalsIgnoreCase(uid)||uid==null) {
			isReadAssets = true;
			jsonReader.setReadAssets(isReadAssets);

		} else {
			isReadAssets = false;
			jsonReader.setReadAssets(isReadAssets);

			GlobalUtils.setUid(uid);
			// A downloaded book shows its home image behind the pager until page 0 is ready.
			if (home_imageName != null && !home_imageName
					.equalsIgnoreCase("")) {
				try {

					Bitmap bit = bitmapService.readBitmap(home_imageName, false);
					viewpager_framelayoutXML.setBackgroundDrawable(new BitmapDrawable(bit));

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Both paths are relative to external storage, and callers prepend the storage root.
			jsonPath = "/dmagazine/pellevex/book/unzip/" + uid + "unzip/" + uid
					+ "/";
			mediaPath = "/dmagazine/pellevex/book/unzip/" + uid + "unzip/" + uid
					+ "/media/";
			jsonReader.setMediaPath(mediaPath);

		}

		// 在子线程中读取并解析dmData.json
		new Thread() {
			// Looper.prepare lets code on this thread create handlers. The parsed result goes to
			// the main thread as message 0.
			public void run() {
				Looper.prepare();
				String json = null;
				// A bundled book reads the whole asset in one read sized by available(). A
				// downloaded book goes through JsonReader.
				if (isReadAssets) {
					AssetManager am = getAssets(); // 获得该应用的AssetManager
					byte[] data = null;
					try {
						InputStream is = am.open("dmData.json");
						int length = is.available();
						data = new byte[length];
						is.read(data);
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					json = new String(data);

				} else {
					json = jsonReader
							.getJsonString(jsonPath, "dmdata.json");

				}
				// Without a JSON string nothing is posted, and the reader stays on the spinner.
				if (json != null) {
					try {

						ArrayList<Page> pages = jsonReader.getPages(json);
						// Settings and the two paging flags are written before message 0 is sent,
						// so the handler sees them when it builds page 0.
						settings = jsonReader.getSettings(json);
						GlobalData.indexBkgPath = settings.getIndexBkgPath();
						disableIndex = settings.isDisableIndex();

						disallowUserPaging = settings.isDisallowUserPaging();

						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = pages;

						handler.sendMessage(msg);

						Thread.yield();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}.start();

		// Placeholder layout, so message 6 has a target before any scene plays.
		absLayout = new MyAbsoluteLayout(this);
		// Only books with a rotating slide view start the redraw thread, which posts message 6
		// every 100 ms until the activity is destroyed.
		if (jsonReader.isSomeSlideviewRotate()) {
			new Thread() {
				public void run() {
					while (!ViewPagerPlayerActivity.this.isDestroyed()) {
						try {

							sleep(100);
							Message msg = new Message();
							msg.what = 6;
							ViewPagerPlayerActivity.this.handler.sendMessage(msg);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}

	}


	/**
	 * Restarts the last page music on return, since onStop stopped it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (lastMusicName != null) {
			Intent intent = new Intent(GlobalUtils.ACTION_PLAY);
			intent.putExtra("musicName", lastMusicName);
			sendBroadcast(intent);
		}
	}

	/**
	 * 回调返回后重写Activity的onActivityResult()方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ThumbActivity returns the chosen page. A result without data closes the reader too.
		if (data == null) {
			finish();
		} else {

			// A missing extra means page 0.
			int selectedPageIndex = data.getIntExtra("seclectedPageIndex", 0);
			try {
				// The current page's bitmaps are freed only when another page is picked.
				// setCurrentItem then fires onPageSelected, which schedules loading of the chosen
				// page.
				if (selectedPageIndex != curPageIndex) {
					removeBitmapFromCache(allpages, curPageIndex);
				}

			} catch (IOException e) {

				e.printStackTrace();
			}
			pagerXML.setCurrentItem(selectedPageIndex);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops page music whenever the reader leaves the screen. onResume restarts it from
		// lastMusicName.
		Intent intent = new Intent(GlobalUtils.ACTION_STOP);
		sendBroadcast(intent);

	}

	@Override
	protected void onDestroy() {
		Log.i("testtime", "viewplayeractivity destory begin");

		// Removes every accelerometer listener that is still registered.
		for (int i = 0; i < lsns.size(); i++) {
			sensorMgr.unregisterListener(lsns.get(i), sensor);
		}

		// Asks the receiver to end the inner loops of the scroll and count threads.
		Intent intentStopInnerReceiver = new Intent("activityDestroyed");
		sendBroadcast(intentStopInnerReceiver);

		// Resets the static flag that message 0 sets when paging is disallowed.
		DirectionalViewPager.setNeedToStopInterceptOfParent(false);

		try {
			// Frees the bitmaps of the last settled outer page.
			removeBitmapFromCache(pages, lastInitPageIndex);
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		try {
			// Each thread gets closeBook to end its outer loop and an interrupt to cut its current
			// sleep short. Any exception here is only printed.
			if (receiver.galleryScrollThread.isAlive()) {
				receiver.galleryScrollThread.closeBook = true;
				receiver.galleryScrollThread.yield();
				receiver.galleryScrollThread.interrupt();
			}
			if (receiver.timeCountThread.isAlive()) {
				receiver.timeCountThread.closeBook = true;
				receiver.timeCountThread.yield();
				receiver.timeCountThread.interrupt();
			}

			if (receiver.galleryTimer.isAlive()) {
				receiver.galleryTimer.closeBook = true;
				receiver.galleryTimer.yield();
				receiver.galleryTimer.interrupt();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();

		Intent intent = new Intent(GlobalUtils.ACTION_STOP);
		sendBroadcast(intent);

		// Leaves the music stream unmuted when the reader closes.
		GlobalUtils.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		GlobalUtils.isMute = false;

		unregisterReceiver(receiver);

		System.gc();

		Log.i("testtime", "viewplayeractivity destory over");

	}

	/**
	 * add the change listener of viewPager
	 */
	private void addListener(final DirectionalViewPager viewPager, final ArrayList<Page> pages) {
		// Connects a pager, outer or nested, to the shared state. Scrolling makes it the current
		// pager. Selecting a page prepares backgrounds and broadcasts curPositionChanged, which
		// TimeCountThread turns into messages 7 and 1.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// time1 and time2 only mark the start and end of the background work.
			double time1;
			double time2;

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// 记录正在滑动的viewpager及其页面
				ViewPagerPlayerActivity.this.viewPager=viewPager;
				ViewPagerPlayerActivity.this.allpages=pages;

				if (viewPager==pagerXML) {

					isSlideParentViewPager = true;
				} else {

					isSlideParentViewPager = false;
				}
			}

			@Override
			public void onPageSelected(int position) {
				// curPageIndex follows only the outer pager. It is what ThumbActivity receives and
				// what onActivityResult compares against.
				if (viewPager==pagerXML) {
					curPageIndex = position;
					isSlideParentViewPager = true;
				} else {
					isSlideParentViewPager = false;
				}

				curPagePosition = position;
				int curPosition=position;

				time1 = System.currentTimeMillis();
				// Sets background colours, and for the outer pager the black bars, for the page
				// and both neighbours. loadPageBkgColor ignores neighbours that are out of range.
				loadPageBkgColor(pages,curPosition);
				loadPageBkgColor(pages, curPosition+1);
				loadPageBkgColor(pages, curPosition-1);
				// Clears the image bitmaps of scene backgrounds two pages away from their views.
				if (curPosition + 2 < pages.size()) {
					pages.get(curPosition + 2).getScenes().get(0)
					.getBkgIv().setImageBitmap(null);
				}
				if (curPosition - 2 > 0) {
					pages.get(curPosition - 2).getScenes().get(0)
					.getBkgIv().setImageBitmap(null);
				}

				time2 = System.currentTimeMillis();

				// 通知加载当前位置的页面
				Intent intent = new Intent("curPositionChanged");
				// The counting thread waits for the user to settle before the heavier initPage and
				// loadPage run, so fast swipes do not build every page they pass.
				intent.putExtra("curPosition", curPagePosition);
				sendBroadcast(intent);
			}

		});
	}

	/**
	 * 隐藏页面的所有scene并释放其图片缓存
	 * 
	 * @param pages
	 *            页面
	 * @param currentIndex
	 *            需要处理的页面的序号
	 */
	private void removeBitmapFromCache(ArrayList<Page> pages, int currentIndex)
			throws IOException {

		// Out-of-range indexes, such as -1 or the list size, are logged and ignored, so callers
		// may pass neighbour indexes freely.
		if (currentIndex >= 0 && currentIndex < pages.size()) {

			Log.i("infotest", "removeBitmapFromCache page~~~~~begin!!! "
					+ currentIndex);

			Page page = pages.get(currentIndex);

			// Hides every scene layout first, then has each scene's objects release their images.
			if (page.getScenes().size() >= 1) {
				for (int i = 0; i < page.getScenes().size(); i++) {
					Scene mainScene = page.getScenes().get(i);
					mainScene.getAbsLayoutParent().setVisibility(View.INVISIBLE);
				}

			}
			if (page.getScenes().size() >= 1) {
				for (int i = 0; i < page.getScenes().size(); i++) {
					Scene mainScene = page.getScenes().get(i);
					removeBitmapFromCacheOfScene(mainScene);

				}

			}

			Log.i("infotest", "removeBitmapFromCache page~~~~~over!!!!!! "
					+ currentIndex);

		} else {

			Log.i("info", "没有第" + currentIndex + "页，无需removeBitmapFromCache");

		}
	}

	/**
	 * 隐藏scene中的对象并清空其图片，不释放缓存
	 * 
	 * @param mainScene
	 *            需要处理的scene
	 */
	private void setNoneBitmapFromCacheOfScene(Scene mainScene) {
		// An adapter with no items, set on galleries so they drop their image views.
		BaseAdapter ba = new BaseAdapter() {// empty adapter to detach the images

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return 0;
			}
		};

		// Walks objects the same way as removeBitmapFromCacheOfScene, but images only leave the
		// views, and their cache entries stay for reuse.
		if (mainScene.getObjects() != null) {
			for (int j = 0; j < mainScene.getObjects().size(); j++) {

				// Every object walk in this class skips objects flagged needReplace.
				if (mainScene.getObjects().get(j) instanceof MediaObject
						&& !((MediaObject) mainScene.getObjects().get(j))
						.isNeedReplace()) {

					// clear imageViews
					MediaObject mediaObj = (MediaObject) mainScene
							.getObjects().get(j);
					mediaObj.setVisibility(View.INVISIBLE);
					mediaObj.setImageDrawable(null);

				} else if (mainScene.getObjects().get(j) instanceof SlideViewObject
						&& !((SlideViewObject) mainScene.getObjects().get(j))
						.isNeedReplace()) {
					SlideViewObject slideView = (SlideViewObject) mainScene
							.getObjects().get(j);

					ArrayList<String> mediaSet = slideView.getGallery()
							.getMediaSet();
					slideView.setVisibility(View.INVISIBLE);

					slideView.getGallery().setAdapter(ba);

				} else if (mainScene.getObjects().get(j) instanceof SlideViewVerticalObject
						&& !((SlideViewVerticalObject) mainScene.getObjects()
								.get(j)).isNeedReplace()) {
					SlideViewVerticalObject slideView = (SlideViewVerticalObject) mainScene
							.getObjects().get(j);

					ArrayList<String> mediaSet = slideView.getGallery()
							.getMediaSet();
					slideView.setVisibility(View.INVISIBLE);

					slideView.getGallery().setAdapter(ba);

				} else if (mainScene.getObjects().get(j) instanceof CoverFlowObject
						&& !((CoverFlowObject) mainScene.getObjects().get(j))
						.isNeedReplace()) {
					CoverFlowObject coverFlow = (CoverFlowObject) mainScene
							.getObjects().get(j);

					ArrayList<String> mediaSet = coverFlow.getMediaSet();

					coverFlow.setAdapter(ba);

					coverFlow.setVisibility(View.INVISIBLE);

				} else if (mainScene.getObjects().get(j) instanceof MultiImage
						&& !((MultiImage) mainScene.getObjects().get(j))
						.isNeedReplace()) {
					MultiImage multiImage = (MultiImage) mainScene.getObjects()
							.get(j);
					multiImage.setVisibility(View.INVISIBLE);
				}
			}
			// Pop-up and swapped images are only logged here.
			if (mainScene.getPopOrSetImages().size() > 0) {
				for (int j = 0; j < mainScene.getPopOrSetImages().size(); j++) {
					Log.i("clearcache", "clearcache PopOrSetImages***");
				}
			}
		}

	}

	/**
	 * Releases what initScene loaded for one scene. Image views are cleared and their cache
	 * entries recycled, playing movies are stopped, galleries are emptied, nested pages are
	 * released recursively and frame animations are stopped. It uses the same cache keys as the
	 * readers that filled the cache, including the coverflow suffix for vertical slide views.
	 */
	private void removeBitmapFromCacheOfScene(Scene mainScene)
			throws IOException {
		BaseAdapter ba = new BaseAdapter() {// empty adapter to detach the images

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return 0;
			}
		};

		if (mainScene.getObjects() != null) {

			for (int j = 0; j < mainScene.getObjects().size(); j++) {

				if (mainScene.getObjects().get(j) instanceof MediaObject
						&& !((MediaObject) mainScene.getObjects().get(j))
						.isNeedReplace()) {

					// clear imageViews
					MediaObject mediaObj = (MediaObject) mainScene
							.getObjects().get(j);
					mediaObj.setImageDrawable(null);
					mediaObj.setVisibility(View.INVISIBLE);

					String mediaName = mediaObj.getMediaPath();
					removeImageCache(mediaName);

				} else if (mainScene.getObjects().get(j) instanceof Movie
						&& !((Movie) mainScene.getObjects().get(j))
						.isNeedReplace()) {
					if (((Movie) mainScene.getObjects().get(j)).isPlaying()) {

						((Movie) mainScene.getObjects().get(j)).stopPlayback();
						((Movie) mainScene.getObjects().get(j)).invalidate();
						((Movie) mainScene.getObjects().get(j))
						.setVisibility(View.GONE);
					}
				} else if (mainScene.getObjects().get(j) instanceof SlideViewObject
						&& !((SlideViewObject) mainScene.getObjects().get(j))
						.isNeedReplace()) {
					// clear bitmap from imageCaches
					SlideViewObject slideView = (SlideViewObject) mainScene
							.getObjects().get(j);

					// Releasing a slide view ends the scroll thread's tick loop and parks
					// GalleryTimer until initScene clears removeCache again.
					receiver.galleryScrollThread.hasAutoGallery=false;
					receiver.galleryTimer.removeCache=true;
					ArrayList<String> mediaSet = slideView.getGallery()
							.getMediaSet();

					slideView.getGallery().setAdapter(ba);

					for (int k = 1; k < mediaSet.size(); k++) {
						String mediaName = mediaSet.get(k);
						removeImageCache(mediaName);

					}

					// A slide view that holds pages releases each nested page through
					// removeBitmapFromCache, which calls back into this method.
					if (slideView.isScenesSet()) {
						ArrayList<Page> slidePages = slideView.getPages();
						for (int k = 0; k < slidePages.size(); k++) {
							removeBitmapFromCache(slidePages, k);

						}
					}
					slideView.setVisibility(View.INVISIBLE);

				} else if (mainScene.getObjects().get(j) instanceof SlideViewVerticalObject
						&& !((SlideViewVerticalObject) mainScene.getObjects()
								.get(j)).isNeedReplace()) {
					// clear bitmap from imageCaches
					SlideViewVerticalObject slideView = (SlideViewVerticalObject) mainScene
							.getObjects().get(j);

					receiver.galleryScrollThread.hasAutoGallery=false;
					receiver.galleryTimer.removeCache=true;

					ArrayList<String> mediaSet = slideView.getGallery()
							.getMediaSet();

					slideView.getGallery().setAdapter(ba);

					for (int k = 1; k < mediaSet.size(); k++) {
						// Vertical slide images are cached under their name plus the coverflow
						// suffix.
						String mediaName = mediaSet.get(k)
								+ "coverflow";
						removeImageCache(mediaName);
					}

					slideView.setVisibility(View.INVISIBLE);

				} else if (mainScene.getObjects().get(j) instanceof CoverFlowObject
						&& !((CoverFlowObject) mainScene.getObjects().get(j))
						.isNeedReplace()) {
					// clear bitmap from imageCaches
					CoverFlowObject coverFlow = (CoverFlowObject) mainScene
							.getObjects().get(j);

					ArrayList<String> mediaSet = coverFlow.getMediaSet();

					coverFlow.setAdapter(ba);

					for (int k = 1; k < mediaSet.size(); k++) {
						String mediaName = mediaSet.get(k);
						removeImageCache(mediaName);
					}

					coverFlow.setVisibility(View.INVISIBLE);

				} else if (mainScene.getObjects().get(j) instanceof MultiImage
						&& !((MultiImage) mainScene.getObjects().get(j))
						.isNeedReplace()) {
					mainScene.getObjects().get(j).setVisibility(View.INVISIBLE);
					MultiImage multiImage = (MultiImage) mainScene.getObjects()
							.get(j);
					// Stopping the frame animation and resetting currentIndex makes the sequence
					// restart from its first frame the next time it is shown.
					multiImage.getFrameAnimation().stop();
					multiImage.currentIndex = 0;
					ArrayList<String> mediaSet = multiImage.getMediaSet();
					for (int k = 1; k < mediaSet.size(); k++) {
						String mediaName = mediaSet.get(k);
						removeImageCache(mediaName);
					}
				}
			}

		}

		// Asks the VM to collect the bitmaps that are no longer referenced.
		System.gc();

	}

	/**
	 * Recycles the cached bitmap for a name and drops its entry. If the weak reference is already
	 * cleared, only the entry is dropped. An entry whose bitmap is already recycled stays in
	 * place, and an unknown name does nothing.
	 */
	private void removeImageCache(String mediaName) {
		if (GlobalUtils.imageCaches.containsKey(mediaName)) {
			Bitmap bitmapscene = GlobalUtils.imageCaches.get(mediaName).get();
			if (bitmapscene != null) {
				if (!bitmapscene.isRecycled()) {
					bitmapscene.recycle();
					GlobalUtils.imageCaches.remove(mediaName);

					Log.i("clearcache", "clearcache image:" + mediaName);

				}
			} else {

				GlobalUtils.imageCaches.remove(mediaName);
			}
		}
	}

	/**
	 * 切换页面时调用，初始化页面的第一个scene（布局和对象内容），并隐藏其余的scene；
	 * 动画和声音由loadPage负责
	 */
	private void initPage(ArrayList<Page> pages, int currentIndex)
			throws IOException {

		if (currentIndex >= 0 && currentIndex < pages.size()) {

			Page page = pages.get(currentIndex);

			Log.i("infotest", "initPage page~~~~~begin!!!!!! " + currentIndex);

			/**
			 * 初始化 page的第一个scene
			 */
			if (page.getScenes().size() >= 1) {
				Scene mainScene = page.getScenes().get(0);
				initScene(page, mainScene);
				// Only scene 0 is built here. The other scenes become GONE and are built when a
				// gesture opens them.
				for (int i = 1; i < page.getScenes().size(); i++) {
					page.getScenes().get(i).setVisibility(View.GONE);
				}
			}
			page.setInit(true);
			Log.i("infotest", "initPage page~~~~~over!!!!!! " + currentIndex);

		} else {

			Log.i("info", "没有第" + currentIndex + "页，无需init");

		}
	}

	/**
	 * @param mainScene
	 * @throws IOException 
	 */
	@SuppressLint("NewApi")
	private void initScene(Page page, Scene mainScene) throws IOException {
		// Names collected by gestures belong to the previous showing, so the list restarts on
		// every initialisation.
		mainScene.getPopOrSetImages().clear();
		mainScene.getAbsLayoutParent().setVisibility(View.VISIBLE);
		// Inside a slide view, a cropped scene shows only its crop window. The outer layout is
		// sized to the crop plus the top bar height, and the full-size inner layout is shifted by
		// minus the crop origin. For example, a crop at x=100, y=50 places the inner layout at
		// (-100, -50), so that point lands at the corner.
		if(mainScene.isHasSceneCrop()&&page.isInSlideView()){
			AbsoluteLayout.LayoutParams alparamParent=new AbsoluteLayout.LayoutParams(
					mainScene.getSceneCropW(), 
					(mainScene.getSceneCropH()+GlobalUtils.getTopHeight()), 
					0, 
					0
					);
			mainScene.getAbsLayoutParent().setLayoutParams(alparamParent);
			
			mainScene.getAbsLayoutParent().layout(0, 0, mainScene.getSceneCropW(), mainScene.getSceneCropH()+GlobalUtils.getTopHeight());
			
			AbsoluteLayout.LayoutParams alparam=new AbsoluteLayout.LayoutParams(
					(int)(GlobalUtils.standardWidth*GlobalUtils.getXR()), 
					(int)(GlobalUtils.standardHeight*GlobalUtils.getXR()+GlobalUtils.getTopHeight()), 
					-mainScene.getSceneCropX(), 
					-mainScene.getSceneCropY()
					);
			mainScene.getAbsLayout().setLayoutParams(alparam);

			FrameLayout.LayoutParams fl=new FrameLayout.LayoutParams(
					mainScene.getSceneCropW(), 
					mainScene.getSceneCropH()
					);
			mainScene.setLayoutParams(fl);
		}

		if (mainScene.getObjects() != null) {
			for (int j = 0; j < mainScene.getObjects().size(); j++) {

				if (mainScene.getObjects().get(j) instanceof MediaObject
						&& !((MediaObject) mainScene.getObjects().get(j))
						.isNeedReplace()) {

					MediaObject mediaObj = (MediaObject) mainScene
							.getObjects().get(j);
					// Images are decoded now but stay invisible until playScene sizes them and
					// starts their animation.
					mediaObj.setScaleType(ImageView.ScaleType.FIT_XY);
					mediaObj.setVisibility(View.INVISIBLE);

					Bitmap bitmapscene;

					if (!isReadAssets) {

						// Downloaded books reuse a cached bitmap by media path. If the reference
						// has been cleared, the entry is removed and the file is read again. Asset
						// books always read the image again.
						if (GlobalUtils.imageCaches.containsKey(mediaObj
								.getMediaPath())) {
							bitmapscene = GlobalUtils.imageCaches.get(
									mediaObj.getMediaPath()).get();

							if (bitmapscene == null) {
								GlobalUtils.imageCaches.remove(mediaObj
										.getMediaPath());
								bitmapscene = bitmapService.readBitmap(
										mediaObj.getMediaPath(), false);
								mediaObj.setImageBitmap(bitmapscene);
							} else {
								mediaObj.setImageBitmap(bitmapscene);
							}

						} else {
							bitmapscene = bitmapService.readBitmap(
									mediaObj.getMediaPath(), false);
							mediaObj.setImageBitmap(bitmapscene);
						}
					} else {
						bitmapscene = BitmapService.readBitmapInAssets(mediaObj.getMediaPath(), false);
						mediaObj.setImageBitmap(bitmapscene);
					}

					ArrayList<MediaGesture> gestures = mediaObj.getGestures();
					// Every object type that carries gestures gets its listener here.
					addClickListener(page, mainScene, mediaObj, gestures, mediaObj.getMediaPath());

				} else if (mainScene.getObjects().get(j) instanceof TextShow
						&& !((TextShow) mainScene.getObjects().get(j))
						.isReplaceOne()) {

					TextShow textShow = (TextShow) mainScene.getObjects().get(
							j);

					ArrayList<MediaGesture> gestures = textShow.getGestures();
					addClickListener(page, mainScene, textShow, gestures, null);

				} else if (mainScene.getObjects().get(j) instanceof WebViewObject
						&& !((WebViewObject) mainScene.getObjects().get(j))
						.isReplaceOne()) {

					WebViewObject webView = (WebViewObject) mainScene
							.getObjects().get(j);

					ArrayList<MediaGesture> gestures = webView.getGestures();
					addClickListener(page, mainScene, webView, gestures, null);

				} else if (mainScene.getObjects().get(j) instanceof Movie
						&& !((Movie) mainScene.getObjects().get(j))
						.isNeedReplace()) {

					Movie movie = (Movie) mainScene.getObjects().get(j);

					// Adds the movie to the scene layout only when it has no parent, for example
					// after message 1 detached it.
					if (movie.getParent() == null)
						mainScene.getAbsLayout().addView(movie);
					// The video path is set only when the name resolves inside the book's media
					// folder; otherwise no path is set.
					boolean movieInMediaFolder = isInMediaFolder(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ mediaPath, movie.getMediaPath());
					if (movieInMediaFolder) {
						movie.setVideoPath(Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ mediaPath + movie.getMediaPath());
					}

					// A thumbnail frame is generated only on platform version 10 and later.
					// playScene uses the thumbnail's aspect to fit the movie box.
					if (movieInMediaFolder && GlobalData.version >= 10) {
						Bitmap bitmap = ThumbnailUtils
								.createVideoThumbnail(
										Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ mediaPath
										+ movie.getMediaPath(),
										MediaStore.Video.Thumbnails.MINI_KIND);
						movie.setThumbBitmap(bitmap);
					}

					// When hideControl is set, the movie gets no playback controller.
					MediaController mediaContr = new MediaController(this, true);

					if (movie.isHideControl()) {
						movie.setMediaController(null);
					} else {

						movie.setMediaController(mediaContr);
					}

					movie.requestFocus();

					ArrayList<MediaGesture> gestures = movie.getGestures();
					addClickListener(page, mainScene, movie, gestures, null);

				} else if (mainScene.getObjects().get(j) instanceof SlideViewObject
						&& !((SlideViewObject) mainScene.getObjects().get(j))
						.isNeedReplace()) {

					SlideViewObject slideView = (SlideViewObject) mainScene.getObjects()
							.get(j);
					// A slide view on the page lets GalleryTimer run its tick loop again.
					receiver.galleryTimer.removeCache = false;

					slideView.setVisibility(View.INVISIBLE);

					Log.i("slideview", "init横向的slideview");
					// A slide view either shows a gallery of images or hosts a nested pager of
					// pages, chosen by isScenesSet.
					if (!slideView.isScenesSet()) {
						ArrayList<String> mediaSet = slideView.getGallery()
								.getMediaSet();

						MyGallery gallery = slideView.getGallery();

						// The false argument marks a horizontal gallery; the vertical branch below
						// passes true.
						SlideImageAdapter adapter = new SlideImageAdapter(
								ViewPagerPlayerActivity.this, mediaSet, false,
								slideView.getSlideWidth(),
								slideView.getSlideHeight(), gallery.isInfiniteScroll(), isReadAssets);

						adapter.setDir(gallery.getDirection());

						gallery.setAdapter(adapter);



						// Only one gallery per non-zero slide group auto-scrolls. Later members of
						// the group are switched to manual scrolling, and message 4 keeps them in
						// step. Galleries in group 0 are always added.
						if (gallery.isAutoScroll()) {
							// 同组的gallery只自动滚动一个
							if(galleries.size()>0){
								boolean isNeedAddGallery=true;
								for (int g = 0; g < galleries.size(); g++) {
									if(gallery.getSlideGroup()!=0){
										if (gallery.getSlideGroup()==galleries.get(g).getSlideGroup()) {
											isNeedAddGallery=false;
										}
									}
								}
								if (isNeedAddGallery) {

									galleries.add(gallery);
								}else{

									gallery.setAutoScroll(false);
								}
							}else{

								galleries.add(gallery);
							}

							// Wakes the scroll thread, or restarts its 700 ms delay if it is
							// already running.
							Intent intent = new Intent("galleryScroll");
							sendBroadcast(intent);

						}
						// An infinite gallery starts in the middle copy of its images, so it can
						// move both ways. With 4 images it starts at position 4, or at 7 (2*4-1)
						// for direction 2, which runs backwards. A finite direction-2 gallery
						// starts on its last image.
						if (gallery.isInfiniteScroll()) {
							if (gallery.getDirection() == 2) {

								gallery.setSelection(gallery.getMediaSet().size() * 2 - 1);
							} else {

								gallery.setSelection(gallery.getMediaSet().size(), false);
							}

						} else {
							if (gallery.getDirection() == 2) {

								gallery.setSelection(gallery.getMediaSet().size() - 1);
							}
						}
						gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								((ImageView) view).getDrawable().setAlpha(255);
								// When an infinite gallery reaches position 0, it jumps to
								// position size, the same image in the next copy, so the user
								// never reaches the start.
								if (gallery.isInfiniteScroll()) {
									if (position == 0) {
										int size = gallery.getMediaSet().size();
										gallery.setSelection(size, false);
									}

								}

								((SlideImageAdapter)(gallery.getAdapter())).getIvs();
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});

					} else {
						ArrayList<Page> slidePages = slideView.getPages();

						// Nested pages get their own adapter and listener. Their first page is
						// built through message 5, so that work runs after this pass finishes.
						MyOwnPagerAdapter slidePagerAdapter = new MyOwnPagerAdapter();
						slidePagerAdapter.setPages(slidePages);
						slideView.getViewPager().setAdapter(slidePagerAdapter);

						// An auto-scrolling nested pager joins viewpagers so message 2 moves it.
						if (slideView.getViewPager().isAutoScroll()) {
							viewpagers.add(slideView.getViewPager());
							Intent intent = new Intent("galleryScroll");
							sendBroadcast(intent);

						}

						addListener(slideView.getViewPager(), slidePages);

						// 通过handler初始化并加载内嵌viewpager的第一页
						HashMap<String,Object> mapObj=new HashMap<String,Object>();
						mapObj.put("slidePages", slidePages);
						mapObj.put("viewPager", slideView.getViewPager());
						Message msg = Message.obtain();

						msg.what = 5;
						msg.obj = mapObj;

						handler.sendMessage(msg);
					}

					ArrayList<MediaGesture> gestures = slideView.getGestures();
					// Gestures are optional on this type; the other types pass their list as it
					// is.
					if (gestures != null) {
						addClickListener(page, mainScene, slideView, gestures, null);
					}

				} else if (mainScene.getObjects().get(j) instanceof SlideViewVerticalObject
						&& !((SlideViewVerticalObject) mainScene.getObjects()
								.get(j)).isNeedReplace()) {

					SlideViewVerticalObject slideView = (SlideViewVerticalObject) mainScene
							.getObjects().get(j);
					receiver.galleryTimer.removeCache = false;

					slideView.setVisibility(View.INVISIBLE);

					// Vertical galleries treat direction 1 as the backwards one. They start at
					// 2*size-1 when infinite, or at size-1 when finite.
					final int curDir =slideView.getGallery().getDirection();

					ArrayList<String> mediaSet = slideView.getGallery().getMediaSet();

					SlideImageAdapter adapter = new SlideImageAdapter(
							ViewPagerPlayerActivity.this, mediaSet, true,
							slideView.getSlideWidth(), slideView.getSlideHeight(), slideView.getGallery().isInfiniteScroll(), isReadAssets);
					adapter.setDir(slideView.getGallery().getDirection());

					slideView.getGallery().setAdapter(adapter);


					if (slideView.getGallery().isAutoScroll()) {
						if(galleries.size()>0){
							boolean isNeedAddGallery=true;
							for (int g = 0; g < galleries.size(); g++) {
								if(slideView.getGallery().getSlideGroup()!=0){
									if (slideView.getGallery().getSlideGroup()==galleries.get(g).getSlideGroup()) {
										isNeedAddGallery=false;
									}
								}
							}
							if (isNeedAddGallery) {

								galleries.add(slideView.getGallery());
							}else{

								slideView.getGallery().setAutoScroll(false);
							}
						}else{

							galleries.add(slideView.getGallery());
						}

						Intent intent = new Intent("galleryScroll");
						sendBroadcast(intent);

					}

					if (slideView.getGallery().isInfiniteScroll()) {
						if (slideView.getGallery().getDirection() == 1) {

							slideView.getGallery().setSelection(slideView.getGallery().getMediaSet().size() * 2 - 1);
						} else {

							slideView.getGallery().setSelection(slideView.getGallery().getMediaSet().size(), false);
						}

					} else {
						if (slideView.getGallery().getDirection() == 1) {

							slideView.getGallery().setSelection(slideView.getGallery().getMediaSet().size()-1);
						}
					}

					final MyGallery gallery=slideView.getGallery();


					gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// At position 0, an infinite vertical gallery in direction 1 jumps to
							// size-1, and any other direction jumps to size.
							if (gallery.isInfiniteScroll()) {
								if (position == 0) {
									int size = gallery.getMediaSet().size();

									if(curDir==1){
										gallery.setSelection(gallery.getMediaSet().size()-1, false);
									}else{
										gallery.setSelection(size, false);
									}
								}
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							return;
						}
					});

					ArrayList<MediaGesture> gestures = slideView.getGestures();
					addClickListener(page, mainScene, slideView, gestures, null);

				} else if (mainScene.getObjects().get(j) instanceof CoverFlowObject
						&& !((CoverFlowObject) mainScene.getObjects().get(j))
						.isNeedReplace()) {

					CoverFlowObject coverFlow = (CoverFlowObject) mainScene
							.getObjects().get(j);

					coverFlow.setVisibility(View.INVISIBLE);
					coverFlow.setFadingEdgeLength(0);
					coverFlow.setSpacing(0);

					ArrayList<String> mediaSet = coverFlow.getMediaSet();

					ThumbImageAdapter adapter = new ThumbImageAdapter(
							ViewPagerPlayerActivity.this, mediaSet, false);

					// Each cover flow item gets half its height again for the reflection, scaled
					// to the screen. For example, a 200-pixel slide at scale 1 and y-scale 1 gives
					// a 300-pixel parent height.
					adapter.setParentHeight((int) ((coverFlow.getSlideHeight()+(int) (coverFlow
							.getSlideHeight() * 1.0f / 2))
							* GlobalUtils.getScale()
							* coverFlow.getLastYScale()
							));

					// The reflections are built before the adapter is attached.
					adapter.createReflectedImages();

					coverFlow.setAdapter(adapter);

					final MyGallery gallery = coverFlow;

					gallery.setSpacing((int) (coverFlow.getCoverSpacing()));
					gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Cover flows always wrap: position 0 jumps to position size.
							if (position == 0) {
								int size = gallery.getMediaSet().size();

								if (gallery != null) {
									gallery.setSelection(size, false);
								}
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

					ArrayList<MediaGesture> gestures = coverFlow.getGestures();
					addClickListener(page, mainScene, coverFlow, gestures, null);

				} else if (mainScene.getObjects().get(j) instanceof MultiImage
						&& !((MultiImage) mainScene.getObjects().get(j))
						.isNeedReplace()) {

					MultiImage multiImage = (MultiImage) mainScene.getObjects()
							.get(j);
					multiImage.setVisibility(View.INVISIBLE);
					// Each initialisation builds a new looping frame animation, replacing the one
					// from the last showing.
					AnimationDrawable frameAnimation = new AnimationDrawable();
					frameAnimation = new AnimationDrawable();
					frameAnimation.setOneShot(false);
					multiImage.setFrameAnimation(frameAnimation);

					if (multiImage.getMultiImageKind() == 1) {
						frameAnimation.stop();
					}

					Bitmap bt = null;
					ArrayList<String> mediaSet = multiImage.getMediaSet();
					for (int k = 0; k < mediaSet.size(); k++) {

						try {
							// Sequences of 15 or more frames are read with readAlotBitmap, and a
							// frame whose file is missing is skipped.
							if (mediaSet.size() >= 15)
								bt = bitmapService.readAlotBitmap(
										mediaSet.get(k), false);
							else
								bt = bitmapService.readBitmap(mediaSet.get(k),
										false);
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
							continue;
						}
						BitmapDrawable drawable = new BitmapDrawable(bt);
						drawable.setAlpha(255);

						// Kind 1 frames last duration*1,000,000 ms each, so they do not advance on
						// their own. Other kinds split the duration evenly: 2 seconds over 10
						// frames gives 200 ms per frame.
						if (multiImage.getMultiImageKind() == 1) {
							frameAnimation.addFrame(drawable,
									(int) (multiImage.getDuration()) * 1000000);
						} else {
							frameAnimation
							.addFrame(
									drawable,
									(int) ((float) multiImage.getDuration()
											/ mediaSet.size() * 1000));
						}

					}
					// The animation becomes the view's background, which is where playScene starts
					// it.
					multiImage.setBackgroundDrawable(frameAnimation);

					ArrayList<MediaGesture> gestures = multiImage.getGestures();
					addClickListener(page, mainScene, multiImage, gestures, null);

				}
			}
		}
	}

	/**
	 * @param page currentPage
	 * @param mainScene currentScene
	 * @param view currentObject
	 * @param gestures currentGestures
	 * @param mediaPath  currentMediaPath
	 */
	private void addClickListener(final Page page, final Scene mainScene,
			final View view, final ArrayList<MediaGesture> gestures, final String mediaPath) {

		// Without gestures no listener is set. Galleries and cover flows get an item-click
		// listener whose gestures come from per-item sub-lists. Every other view gets a plain
		// click listener that runs its whole gesture list.
		if (gestures != null && gestures.size() > 0) {
			if (view instanceof SlideViewObject
					|| view instanceof SlideViewVerticalObject || view instanceof CoverFlowObject) {
				MyGallery gallery = null;
				if (view instanceof SlideViewObject) {
					gallery = ((SlideViewObject) view).getGallery();
				} else if (view instanceof SlideViewVerticalObject) {
					gallery = ((SlideViewVerticalObject) view).getGallery();
				} else if (view instanceof CoverFlowObject) {
					gallery = (CoverFlowObject) view;
				}
				// count and dir are captured when the listener is attached and are used for the
				// sub-gesture lookup.
				final int count = gallery.getMediaSet().size();
				final int dir=gallery.getDirection();

				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int index, long id) {

						// theImageTarget and hasSetImage carry over between the gestures of one
						// click, so a later set-media gesture does not restore an image that an
						// earlier one just set.
						int theImageTarget = 0;
						boolean hasSetImage = false;


						MediaGesture subsubMediaGesture;
						for (int i = 0; i < gestures.size(); i++) {
							if (gestures.get(i) instanceof GestureSub) {
								GestureSub gestureSub = (GestureSub) gestures
										.get(i);
								ArrayList<MediaGesture> subGestures = gestureSub
										.getSubGestures();
								// 反方向滚动的gallery按倒序取子手势
								if(dir!=0&&dir!=1){


									// Items map onto sub-gestures by image index, and galleries in
									// directions other than 0 and 1 count from the end. With 5
									// images, item 7 maps to index 2 either way, while item 6 maps
									// to 1, or to 3 when mirrored. Items beyond the sub-gesture
									// list do nothing.
									if(((count-1-(index%count))<subGestures.size())){
										subsubMediaGesture = subGestures.get((count-1-(index%count)));
									}else{
										subsubMediaGesture = new GestureDoNothing();
									}

								}else{
									if(((index%count)<subGestures.size())){
										subsubMediaGesture = subGestures.get(index%count);
									}else{
										subsubMediaGesture = new GestureDoNothing();
									}

								}

								// Action type 3 opens a pop-up image, but only when no pop-up is
								// open, so repeated taps do not stack windows.
								if (subsubMediaGesture.getActionType() == 3&& openedPopWindow==null) {

									RelativeLayout popContentView=new RelativeLayout(ViewPagerPlayerActivity.this);
									ImageView pop_iv=new ImageView(ViewPagerPlayerActivity.this);
									RelativeLayout.LayoutParams relp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
									relp.addRule(RelativeLayout.CENTER_IN_PARENT);
									pop_iv.setLayoutParams(relp);
									pop_iv.setScaleType(ImageView.ScaleType.FIT_XY);

									ImageView close_iv=new ImageView(ViewPagerPlayerActivity.this);
									RelativeLayout.LayoutParams relpclose_iv=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
									relpclose_iv.addRule(RelativeLayout.ALIGN_PARENT_TOP);
									relpclose_iv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									close_iv.setLayoutParams(relpclose_iv);
									close_iv.setScaleType(ImageView.ScaleType.FIT_XY);


									popContentView.addView(pop_iv);
									popContentView.addView(close_iv);

									// The pop-up fills the width and the height between the black
									// bars, plus 5 pixels, and is anchored to the scene.
									final PopupWindow popupWindow = new PopupWindow(mainScene,
											ViewGroup.LayoutParams.MATCH_PARENT,
											GlobalUtils.screenHeight-GlobalUtils.getTopHeight()*2+5);
									openedPopWindow=popupWindow;

									String popImage = ((GesturePopupImage)subsubMediaGesture)
											.getPopImage();
									mainScene.getPopOrSetImages().add(popImage);
									final String finalImagePath=popImage;
									try {
										BitmapDrawable bitmapPop;
										if (!isReadAssets) {
											bitmapPop = new BitmapDrawable(
													bitmapService
													.readPopBitmap(
															popImage,
															false));
										} else {
											bitmapPop = new BitmapDrawable(BitmapService
													.readBitmapInAssets(
															popImage,
															false));
										}

										// A landscape image is rotated 90 degrees to fill the
										// pop-up. It is animated from -90 to 0 degrees while
										// scaling up from nothing, so it appears to turn into
										// place.
										if(bitmapPop.getIntrinsicWidth()>bitmapPop.getIntrinsicHeight()){
											// 横图旋转90度显示
											Bitmap bit = bitmapPop.getBitmap();
											Matrix matrix = new Matrix();
											matrix.setRotate(90);
											Bitmap bitMap = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(),  
													bit.getHeight(), matrix, true);
											pop_iv.setImageBitmap(bitMap);

											ScaleAnimation sa=new ScaleAnimation(
													0, 1, 
													0, 1.01f,
													Animation.RELATIVE_TO_SELF, 0.5f, 
													Animation.RELATIVE_TO_SELF, 0.5f
													);

											sa.setDuration(500);

											RotateAnimation ra=new RotateAnimation(-90, 0,
													Animation.RELATIVE_TO_SELF, 0.5f, 
													Animation.RELATIVE_TO_SELF, 0.5f
													);
											ra.setDuration(500);

											AnimationSet set=new AnimationSet(false);
											set.addAnimation(sa);
											set.addAnimation(ra);
											set.setFillAfter(true);
											pop_iv.startAnimation(set);


										}else{
											pop_iv.setImageDrawable(bitmapPop);
											ScaleAnimation sa=new ScaleAnimation(
													0, 1, 
													0, 1.01f,
													Animation.RELATIVE_TO_SELF, 0.5f, 
													Animation.RELATIVE_TO_SELF, 0.5f
													);

											sa.setDuration(500);
											sa.setFillAfter(true);
											pop_iv.startAnimation(sa);
										}


									} catch (IOException e) {
										e.printStackTrace();
									}
									// Recorded so message 1 can free the image if the page changes
									// while the pop-up is open.
									popsImages.add(popImage);
									close_iv.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
									popupWindow.setContentView(popContentView);

									popupWindow.showAtLocation(mainScene, Gravity.CENTER,
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT);
									popupWindow.setFocusable(true);
									AlphaAnimation al=new AlphaAnimation(
											0, 1
											);
									al.setDuration(500);
									al.setFillAfter(true);
									close_iv.startAnimation(al);


									close_iv
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {

											// On version 14 and later, closing the pop-up also
											// frees its bitmap from the cache.
											if (GlobalData.version >= 14) {
												removeImageCache(finalImagePath);
												popsImages.remove(finalImagePath);
											}

											popupWindow.dismiss();
											openedPopWindow = null;

										}
									});
								} else if (subsubMediaGesture instanceof GestureSceneToOpen) {

									// Opening a scene goes through message 8.
									int sceneToOpen = ((GestureSceneToOpen) subsubMediaGesture)
											.getSceneToOpen();
									Message msg = new Message();
									msg.obj = sceneToOpen;
									msg.what = 8;
									handler.sendMessage(msg);

								} else if (subsubMediaGesture instanceof GestureSceneToClose) {

									// Closing stops any playing movie in this scene, hides the
									// scene, pops the open-scene stack and resumes gallery
									// auto-scroll. Unlike in the plain-view branch, the scene's
									// bitmaps stay cached.
									for (int j = 0; j < mainScene.getObjects()
											.size(); j++) {
										if (mainScene.getObjects().get(j) instanceof Movie
												&& ((Movie) mainScene
														.getObjects().get(j)).isPlaying()) {
											((Movie) mainScene.getObjects().get(j))
											.stopPlayback();
											((Movie) mainScene.getObjects().get(j))
											.invalidate();
											((Movie) mainScene.getObjects().get(j))
											.setVisibility(View.GONE);
										}
									}

									mainScene.setVisibility(View.GONE);

									if(openScenes.size()>0){

										openScenes.remove(openScenes.size()-1);
									}
									Intent intent = new Intent("gallery_action_up");
									sendBroadcast(intent);
								} else if (subsubMediaGesture instanceof GesturePopupMovie) {
									// 弹出视频在gallery中不处理

								} else if (subsubMediaGesture instanceof GestureSetMedia) {
									// Set-media swaps an image. First every other image object in
									// the same group gets its own picture back, then the new
									// picture goes to object number target, or to the tapped item
									// when target is -1.
									GestureSetMedia setMediaGesture = ((GestureSetMedia)subsubMediaGesture);
									int target = setMediaGesture.getTarget();
									String media = setMediaGesture.getTargetMedia();

									mainScene.getPopOrSetImages().add(media);

									int group = setMediaGesture.getGroup();

									Bitmap bitmap;
									// 同组的其它图片恢复原图
									for (int k = 0; k < mainScene.getObjects()
											.size(); k++) {
										if (hasSetImage) {
											if (k == theImageTarget)
												continue;
										}
										// parent.getId() is compared with object positions in the
										// scene's list.
										if (mainScene.getObjects().get(k) instanceof MediaObject
												&& k != parent.getId()) {
											MediaObject imageView = (MediaObject) mainScene
													.getObjects().get(k);
											if (imageView.getGroup() == group) {
												try {
													if (!isReadAssets) {
														bitmap = bitmapService
																.readBitmap(
																		imageView
																		.getMediaPath(),
																		false);
													} else {
														bitmap = BitmapService
																.readBitmapInAssets(
																		imageView
																		.getMediaPath(),
																		false);
													}
													imageView.setImageBitmap(bitmap);
												} catch (IOException e) {
													e.printStackTrace();
												}
											}

										}
									}
									try {
										if (!isReadAssets) {
											bitmap = bitmapService.readBitmap(
													media, false);
										} else {
											bitmap = BitmapService
													.readBitmapInAssets(media, false);
										}
										if (target >= 0) {

											MediaObject imageView = (MediaObject) mainScene
													.getObjects().get(target);
											imageView.setImageBitmap(bitmap);
											theImageTarget = target;
											hasSetImage = true;
										} else if(target==-1){

											ImageView imageView = (ImageView) v;
											imageView.setImageBitmap(bitmap);

										}

									} catch (IOException e) {
										e.printStackTrace();
									}
								} else if (subsubMediaGesture instanceof GestureToMuteBGM) {
									String media = ((GestureToMuteBGM)subsubMediaGesture).getChangeMedia();
									mainScene.getPopOrSetImages().add(media);
									// The item, a plain ImageView, shows the gesture's picture when
									// muting and its own when unmuting.
									if (GlobalUtils.isMute) {
										media = (String) parent.getItemAtPosition(index);
									}
									try {
										if (!isReadAssets) {

											((ImageView)v).setImageBitmap(bitmapService
													.readBitmap(
															media, false));
										} else {

											((ImageView)v).setImageBitmap(BitmapService
													.readBitmapInAssets(
															media, false));
										}

									} catch (IOException e) {
										e.printStackTrace();
									}

									// The mute gesture flips the music stream.
									if (!GlobalUtils.isMute) {
										GlobalUtils.audioManager.setStreamMute(
												AudioManager.STREAM_MUSIC, true);
										GlobalUtils.isMute = true;
									} else {
										GlobalUtils.audioManager.setStreamMute(
												AudioManager.STREAM_MUSIC, false);
										GlobalUtils.isMute = false;
									}

								} else if (subsubMediaGesture instanceof GesturePageJump) {
									// Jumps the pager that last scrolled, which may be a nested
									// one.
									int pageToJump = ((GesturePageJump)subsubMediaGesture)
											.getPageToJump();
									viewPager.setCurrentItem(pageToJump);

								} else if(subsubMediaGesture instanceof GestureBackToIndex ){

									// Without thumbnails there is no index to show, so the reader
									// closes.
									if (thumbs != null && thumbs.size() > 0) {

										Intent intent = new Intent(
												ViewPagerPlayerActivity.this,
												ThumbActivity.class);
										Bundle bundle = new Bundle();
										bundle.putStringArrayList("thumbs", thumbs);
										bundle.putInt("curPageIndex", curPageIndex);
										intent.putExtras(bundle);
										startActivityForResult(intent, 0);
									} else {
										finish();
									}
								}

							}
						}

					}
				});

			} else {

				// A MediaObject keeps its original bitmap for unmuting. If music is already muted,
				// it starts on its second bitmap.
				if (view instanceof MediaObject) {
					if (GlobalUtils.isMute) {
						((MediaObject) view).setImageBitmap(((MediaObject) view).getSecondBitmap());
					}
					// 记录原图，用于静音切换时恢复
					String firstBitmapPath = ((MediaObject) view).getMediaPath();
					try {
						if (!isReadAssets) {
							((MediaObject) view).setFirstBitmap(bitmapService.readBitmap(firstBitmapPath, false));
						} else {
							((MediaObject) view).setFirstBitmap(BitmapService.readBitmapInAssets(firstBitmapPath, false));
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int theImageTarget = 0;
						boolean hasSetImage = false;

						MediaGesture gesture;
						for (int i = 0; i < gestures.size(); i++) {
							// GestureDoNothing entries are skipped.
							if (!(gestures.get(i) instanceof GestureDoNothing)) {

								if (gestures.get(i) instanceof GestureSceneToOpen) {
									GestureSceneToOpen gesture1 = (GestureSceneToOpen) gestures
											.get(i);

									int sceneToOpen = gesture1.getSceneToOpen();
									// Scene 0 is the page itself, so only higher scene numbers
									// open.
									if (sceneToOpen != 0) {

										// The scene is taken from the outer page list at
										// curPageIndex.
										Scene theSceneToOpen = pages.get(curPageIndex)
												.getScenes().get(sceneToOpen);
										theSceneToOpen
										.setVisibility(View.VISIBLE);

										if (theSceneToOpen.getParent() != null) {
											((Page) theSceneToOpen.getParent())
											.removeView(theSceneToOpen);
										}

										if (viewTop != null
												&& viewTop.getParent() != null) {
											((Page) viewTop.getParent())
											.removeView(viewTop);
											page.addView(viewTop);
										}
										if (viewBottom != null
												&& viewBottom.getParent() != null) {
											((Page) viewBottom.getParent())
											.removeView(viewBottom);
											page.addView(viewBottom);
										}

										page.addView(theSceneToOpen);

										/*
										 * 设置bkg
										 */
										try {
											// An opened scene loads its own background colour and
											// image before it is initialised and played.
											if (theSceneToOpen.getBkgColor() != 0) {
												theSceneToOpen
												.getBkgIv()
												.setBackgroundColor(
														theSceneToOpen
														.getBkgColor());
											}

											if (theSceneToOpen.getBkgPath() != null) {

												Bitmap bitmap;
												try {
													if (!isReadAssets) {
														bitmap = bitmapService
																.readBitmap(
																		theSceneToOpen
																		.getBkgPath(),
																		false);
													} else {
														bitmap = BitmapService
																.readBitmapInAssets(
																		theSceneToOpen
																		.getBkgPath(),
																		false);
													}
													theSceneToOpen
													.getBkgIv()
													.setBackgroundDrawable(
															new BitmapDrawable(
																	bitmap));
												} catch (FileNotFoundException e) {
													e.printStackTrace();
												} catch (IOException e) {
													e.printStackTrace();
												}

											}
											initScene(page, theSceneToOpen);
											playScene(theSceneToOpen);
										} catch (IOException e1) {
											// 这里捕获BitmapService.readBitmap抛出的IOException
											e1.printStackTrace();
										}

										// Moves focus to the opened scene.
										theSceneToOpen.requestFocusFromTouch();

										openScenes.add(theSceneToOpen);
									}

								} else if (gestures.get(i) instanceof GestureSceneToClose) {
									for (int j = 0; j < mainScene.getObjects()
											.size(); j++) {
										if (mainScene.getObjects().get(j) instanceof Movie
												&& ((Movie) mainScene
														.getObjects().get(j)).isPlaying()) {
											((Movie) mainScene.getObjects().get(j))
											.stopPlayback();
											((Movie) mainScene.getObjects().get(j))
											.invalidate();
											((Movie) mainScene.getObjects().get(j))
											.setVisibility(View.GONE);
										}
									}

									// In this branch, closing also releases the scene's bitmaps,
									// as the back key does.
									try {
										removeBitmapFromCacheOfScene(mainScene);
									} catch (IOException e) {
										e.printStackTrace();
									}
									mainScene.setVisibility(View.GONE);
									if(openScenes.size()>0){

										openScenes.remove(openScenes.size()-1);
									}
									Intent intent = new Intent("gallery_action_up");
									sendBroadcast(intent);

								} else if (gestures.get(i) instanceof GesturePopupImage) {
									if(openedPopWindow==null){

										// Same pop-up as in the gallery branch, with a slightly
										// smaller final scale. Its path is also kept in popImage
										// so the back key can free it.
										final PopupWindow popupWindow = new PopupWindow(mainScene,
												ViewGroup.LayoutParams.MATCH_PARENT,
												GlobalUtils.screenHeight-GlobalUtils.getTopHeight()*2+5);
										openedPopWindow=popupWindow;


										RelativeLayout popContentView=new RelativeLayout(ViewPagerPlayerActivity.this);
										ImageView pop_iv=new ImageView(ViewPagerPlayerActivity.this);
										RelativeLayout.LayoutParams relp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
										relp.addRule(RelativeLayout.CENTER_IN_PARENT);
										pop_iv.setLayoutParams(relp);
										pop_iv.setScaleType(ImageView.ScaleType.FIT_XY);
										ImageView close_iv=new ImageView(ViewPagerPlayerActivity.this);
										RelativeLayout.LayoutParams relpclose_iv=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
										relpclose_iv.addRule(RelativeLayout.ALIGN_PARENT_TOP);
										relpclose_iv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
										close_iv.setLayoutParams(relpclose_iv);

										close_iv.setScaleType(ImageView.ScaleType.FIT_XY);


										popContentView.addView(pop_iv);
										popContentView.addView(close_iv);

										gesture = gestures.get(i);
										popImage = ((GesturePopupImage)gesture)
												.getPopImage();
										final String finalImagePath=popImage;
										String imagePath = ((GesturePopupImage)gesture)
												.getPopImage();
										mainScene.getPopOrSetImages().add(imagePath);
										try {
											BitmapDrawable bitmapPop;
											if (!isReadAssets) {
												bitmapPop = new BitmapDrawable(
														bitmapService
														.readPopBitmap(imagePath,
																false));
											} else {
												bitmapPop = new BitmapDrawable(
														BitmapService
														.readBitmapInAssets(
																imagePath, false));
											}

											if(bitmapPop.getIntrinsicWidth()>bitmapPop.getIntrinsicHeight()){
												// 横图旋转90度显示
												Bitmap bit = bitmapPop.getBitmap();
												Matrix matrix = new Matrix();
												matrix.setRotate(90);
												Bitmap bitMap = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(),  
														bit.getHeight(), matrix, true);
												pop_iv.setImageBitmap(bitMap);

												ScaleAnimation sa=new ScaleAnimation(
														0, 1, 
														0, 1.005f,
														Animation.RELATIVE_TO_SELF, 0.5f, 
														Animation.RELATIVE_TO_SELF, 0.5f
														);

												sa.setDuration(500);

												RotateAnimation ra=new RotateAnimation(-90, 0,
														Animation.RELATIVE_TO_SELF, 0.5f, 
														Animation.RELATIVE_TO_SELF, 0.5f
														);
												ra.setDuration(500);

												AnimationSet set=new AnimationSet(false);
												set.addAnimation(sa);
												set.addAnimation(ra);
												set.setFillAfter(true);
												pop_iv.startAnimation(set);


											}else{
												pop_iv.setImageDrawable(bitmapPop);
												ScaleAnimation sa=new ScaleAnimation(
														0, 1, 
														0, 1.005f,
														Animation.RELATIVE_TO_SELF, 0.5f, 
														Animation.RELATIVE_TO_SELF, 0.5f
														);

												sa.setDuration(500);
												sa.setFillAfter(true);
												pop_iv.startAnimation(sa);
											}


										} catch (IOException e) {
											e.printStackTrace();
										}

										popsImages.add(popImage);
										close_iv.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
										popupWindow.setContentView(popContentView);

										popupWindow.showAtLocation(mainScene, Gravity.CENTER,
												ViewGroup.LayoutParams.WRAP_CONTENT,
												ViewGroup.LayoutParams.WRAP_CONTENT);
										popupWindow.setFocusable(true);

										AlphaAnimation al=new AlphaAnimation(
												0, 1
												);
										al.setDuration(500);
										al.setFillAfter(true);
										close_iv.startAnimation(al);
										close_iv
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {

												if (GlobalData.version >= 14) {
													removeImageCache(finalImagePath);
													popsImages.remove(finalImagePath);
												}

												popupWindow.dismiss();
												openedPopWindow = null;

											}
										});

									}

								}else if (gestures.get(i) instanceof GesturePopupMovie) {
									gesture = gestures.get(i);
									String moviePath = ((GesturePopupMovie)gesture)
											.getMoviePath();

								}else if (gestures.get(i) instanceof GestureSetMedia) {
									// A target of -1 means the tapped view itself.
									GestureSetMedia setMediaGesture = (GestureSetMedia) gestures
											.get(i);
									int target = setMediaGesture.getTarget();
									String media = setMediaGesture.getTargetMedia();

									mainScene.getPopOrSetImages().add(media);

									int group = setMediaGesture.getGroup();

									Bitmap bitmap;
									// 同组的其它图片恢复原图
									for (int k = 0; k < mainScene.getObjects()
											.size(); k++) {
										if (hasSetImage) {
											if (k == theImageTarget)
												continue;
										}
										if (mainScene.getObjects().get(k) instanceof MediaObject) {
											if (view instanceof MediaObject
													&& k != ((MediaObject)view).getId()) {

												MediaObject imageView = (MediaObject) mainScene
														.getObjects().get(k);
												// Only objects in the same non-zero group are
												// restored, because group 0 means no grouping here.
												if (group != 0
														&& imageView.getGroup() == group) {
													try {
														if (!isReadAssets) {
															bitmap = bitmapService
																	.readBitmap(
																			imageView
																			.getMediaPath(),
																			false);
														} else {
															bitmap = BitmapService
																	.readBitmapInAssets(
																			imageView
																			.getMediaPath(),
																			false);
														}
														imageView.setImageBitmap(bitmap);
													} catch (IOException e) {
														e.printStackTrace();
													}
												}
											} else if (view instanceof TextShow && k != ((TextShow)view).getId()) {
												MediaObject imageView = (MediaObject) mainScene
														.getObjects().get(k);
												if (group != 0
														&& imageView.getGroup() == group) {
													try {
														if (!isReadAssets) {
															bitmap = bitmapService
																	.readBitmap(
																			imageView
																			.getMediaPath(),
																			false);
														} else {
															bitmap = BitmapService
																	.readBitmapInAssets(
																			imageView
																			.getMediaPath(),
																			false);
														}
														imageView.setImageBitmap(bitmap);
													} catch (IOException e) {
														e.printStackTrace();
													}
												}
											}

										}
									}
									try {
										if (!isReadAssets) {
											bitmap = bitmapService.readBitmap(
													media, false);
										} else {
											bitmap = BitmapService
													.readBitmapInAssets(media, false);
										}
										if (target >= 0) {

											MediaObject imageView = (MediaObject) mainScene
													.getObjects().get(target);
											imageView.setImageBitmap(bitmap);
											theImageTarget = target;
											hasSetImage = true;
										} else if(target==-1){

											ImageView imageView = (ImageView) view;
											imageView.setImageBitmap(bitmap);

										}

									} catch (IOException e) {
										e.printStackTrace();
									}
								} else if (gestures.get(i) instanceof GestureToMuteBGM) {
									// The changed picture becomes the view's second bitmap. Each
									// tap switches between it and the first bitmap and toggles the
									// mute on the music stream.
									GestureToMuteBGM muteGesture = (GestureToMuteBGM) gestures
											.get(i);

									String media = muteGesture.getChangeMedia();

									mainScene.getPopOrSetImages().add(media);
									try {
										if (!isReadAssets) {

											((MediaObject)view).setSecondBitmap(bitmapService
													.readBitmap(
															media, false));
										} else {

											((MediaObject)view).setSecondBitmap(BitmapService
													.readBitmapInAssets(
															media, false));
										}

									} catch (IOException e) {
										e.printStackTrace();
									}

									if (!GlobalUtils.isMute) {
										((MediaObject)view).setImageBitmap(((MediaObject)view).getSecondBitmap());

										GlobalUtils.audioManager.setStreamMute(
												AudioManager.STREAM_MUSIC, true);
										GlobalUtils.isMute = true;
									} else {
										((MediaObject)view).setImageBitmap(((MediaObject)view).getFirstBitmap());

										GlobalUtils.audioManager.setStreamMute(
												AudioManager.STREAM_MUSIC, false);
										GlobalUtils.isMute = false;
									}
								} else if (gestures.get(i) instanceof GesturePageJump) {
									GesturePageJump gesture1 = (GesturePageJump) gestures
											.get(i);

									int pageToJump = gesture1.getPageToJump();
									// Page jumps from plain views always move the outer pager.
									pagerXML.setCurrentItem(pageToJump);

								} else if(gestures.get(i) instanceof GestureBackToIndex ){

									gesture = gestures.get(i);
									GestureBackToIndex index = (GestureBackToIndex) gesture;

									// As with the back key, onActivityResult frees this page
									// only when another page is picked.
									if (thumbs != null && thumbs.size() > 0) {

										Intent intent = new Intent(
												ViewPagerPlayerActivity.this,
												ThumbActivity.class);
										Bundle bundle = new Bundle();
										bundle.putStringArrayList("thumbs", thumbs);
										bundle.putInt("curPageIndex", curPageIndex);
										intent.putExtras(bundle);
										startActivityForResult(intent, 0);
									} else {
										finish();
									}

								}
							}
						}
					}
				});
			}
		}
	}



	/**
	 * 为页面添加上下黑边，并设置第一个scene的背景色
	 * 
	 * @param pages
	 * @param currentIndex
	 *            需要设置的 当前页面 的序号
	 */
	private void loadPageBkgColor(ArrayList<Page> pages, int currentIndex) {

		// Indexes outside the list are ignored, so callers may pass the neighbours of the first
		// and last page.
		if (currentIndex >= 0 && currentIndex < pages.size()) {
			Log.i("infotest", "loadPageBkg page~~~~~begin!!!!!! " + currentIndex);

			Page page;
			page = pages.get(currentIndex);

			// For the outer pager, each call builds new black bars and stores the shared top
			// height. The bars are (screenHeight - standardHeight*XR)/2 tall, and the bottom one
			// is 2 pixels taller: an 800-pixel screen with 720 pixels of scaled page gets 40 and
			// 42.
			if(isSlideParentViewPager){

				viewTop=new View(this);
				viewBottom=new View(this);

				int  height=(int)((GlobalUtils.screenHeight-GlobalUtils.standardHeight*GlobalUtils.getXR())/2);
				GlobalUtils.setTopHeight(height);

				FrameLayout.LayoutParams paramTop=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height,Gravity.TOP);
				FrameLayout.LayoutParams paramBottom=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height+2,Gravity.BOTTOM);



				viewTop.setLayoutParams(paramTop);
				viewTop.setBackgroundResource(android.R.color.black);
				viewBottom.setLayoutParams(paramBottom);
				viewBottom.setBackgroundResource(android.R.color.black);


				page.addView(viewTop);
				page.addView(viewBottom);
			}



			// A zero colour means none was set, and white is used instead.
			if (page.getBkgColor() != 0) {
				page.getScenes().get(0).getBkgIv()
				.setBackgroundColor(page.getBkgColor());
				Log.i("info", "page.getScenes().get(0).getBkgIv().setBackgroundColor:"+page.getBkgColor());
			} else {
				page.getScenes().get(0).getBkgIv().setBackgroundResource(android.R.color.white);
			}

		} else {

			Log.i("infotest", "没有该页 无需loadPageBkg page~~~~ " + currentIndex);
		}

	}

	/**
	 * 读取页面的背景图，本地文件按屏幕比例缩放后缓存
	 */
	private Bitmap loadPageBkgBitmap(ArrayList<Page> pages, int currentIndex) {

		// Returns null for indexes outside the list, for pages without a background path, and
		// after a read error.
		if (currentIndex >= 0 && currentIndex < pages.size()) {
			Log.i("infotest", "loadPageBkg page~~~~~begin!!!!!! " + currentIndex);

			Page page = pages.get(currentIndex);

			if (page.getBkgPath() != null) {
				Bitmap bitmap;
				try {
					if (!isReadAssets) {
						// bitmapService reads the file first. On the normal path, the cached or
						// scaled copy below replaces that result.
						bitmap = bitmapService.readBitmap(
								page.getBkgPath(), false);

						// 本地媒体文件使用自定义的扩展名
						String mediaName = page.getBkgPath();
						String jsonMediaName = mediaName;
						// The JSON lists .jpg and .png names in either case, while the files on
						// disk use matching custom extensions.
						if (mediaName.endsWith(".jpg")) {
							mediaName = mediaName.replace(".jpg", ".dextreej");
						} else if (mediaName.endsWith(".png")) {
							mediaName = mediaName.replace(".png", ".dextreep");
						} else if (mediaName.endsWith(".JPG")) {
							mediaName = mediaName.replace(".JPG", ".dextreej");
						} else if (mediaName.endsWith(".PNG")) {
							mediaName = mediaName.replace(".PNG", ".dextreep");
						}

						// The cache key is the JSON name plus "bg", and removePageBkg frees the
						// same key. If the reference has been cleared, the entry is removed and
						// the image is decoded again.
						String cacheKey = jsonMediaName + "bg";
						if (GlobalUtils.imageCaches.containsKey(cacheKey)) {
							bitmap = GlobalUtils.imageCaches.get(cacheKey).get();
							if (bitmap != null) {
								return bitmap;
							}
							GlobalUtils.imageCaches.remove(cacheKey);
						}

						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inPreferredConfig = Bitmap.Config.RGB_565;
						opt.inInputShareable = true;
						opt.inPurgeable = true;
						// The first pass reads only the image size.
						opt.inJustDecodeBounds = true;

						String mediaFolder = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/dmagazine/pellevex/book/unzip/"
								+ GlobalUtils.getUid() + "unzip/" + GlobalUtils.getUid()
								+ "/media/";
						// Names that resolve outside the media folder are treated as missing
						// files.
						if (!isInMediaFolder(mediaFolder, mediaName)) {
							throw new FileNotFoundException(mediaName);
						}

						File file = null;
						FileInputStream fis = null;
						try {
							file = new File(mediaFolder + mediaName);
							fis = new FileInputStream(file);
						} catch (Exception e) {
							e.printStackTrace();
						}

						Bitmap bit = null;
						try {
							// 先只读取尺寸，按尺寸决定采样率
							bit = BitmapFactory.decodeStream(fis, null, opt);
							// Large images are subsampled in size bands: a 4500-pixel-wide image
							// uses 4, a 1500-pixel one uses 2, and anything up to 1024 pixels uses
							// 1.
							if (opt.outWidth > 15000 || opt.outHeight > 15000) {
								opt.inSampleSize = 24;
							} else if (opt.outWidth > 10000 || opt.outHeight > 10000) {
								opt.inSampleSize = 14;
							} else if (opt.outWidth > 6000 || opt.outHeight > 6000) {
								opt.inSampleSize = 12;
							} else if (opt.outWidth > 5000 || opt.outHeight > 5000) {
								opt.inSampleSize = 10;
							} else if (opt.outWidth > 4000 || opt.outHeight > 4000) {
								opt.inSampleSize = 4;
							} else if (opt.outWidth > 2000 || opt.outHeight > 2000) {
								opt.inSampleSize = 2;
							} else if (opt.outWidth > 1024 || opt.outHeight > 1024) {
								opt.inSampleSize = 2;
							} else {
								opt.inSampleSize = 1;
							}
							// The second pass decodes the pixels from a new stream, because the
							// first one was consumed.
							opt.inJustDecodeBounds = false;
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}

							FileInputStream fis1 = new FileInputStream(file);
							bit = BitmapFactory.decodeStream(fis1, null, opt);
							try {
								fis1.close();
							} catch (IOException e) {
								e.printStackTrace();
							}

							// Multiplying by the sample size cancels the subsampling, so the image
							// ends at XR times its original size. A 4500-pixel width sampled by 4
							// decodes to about 1125 and is then scaled by 4*XR. outWidth and
							// outHeight now hold the decoded size.
							Matrix matrix = new Matrix();
							matrix.postScale((float) GlobalUtils.getXR() * opt.inSampleSize,
									(float) GlobalUtils.getXR() * opt.inSampleSize);
							bitmap = Bitmap.createBitmap(bit, 0, 0, opt.outWidth, opt.outHeight - 1, matrix, true);
							GlobalUtils.imageCaches.put(cacheKey, new WeakReference<Bitmap>(bitmap));
							return bitmap;
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							System.gc();
							GlobalUtils.imageCaches.put(cacheKey, new WeakReference<Bitmap>(bit));
							return bitmap;
						}
					}

					// Asset books read the first scene's background path straight from assets,
					// without caching.
					bitmap = BitmapService.readBitmapInAssets(
							page.getScenes().get(0).getBkgPath(), false);
					return bitmap;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.i("infotest", "loadPageBkg page~~~~~over!!!!!! " + currentIndex);
			}

		}
		return null;


	}

	/**
	 * Resolves both paths canonically and accepts the name only if it stays under the folder. A
	 * name such as ../x.mp4 resolves outside and is refused, and any resolution error also counts
	 * as outside.
	 */
	private boolean isInMediaFolder(String basePath, String mediaName) {
		try {
			String base = new File(basePath).getCanonicalPath() + File.separator;
			return new File(basePath + mediaName).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 释放指定页面背景图的缓存
	 * 
	 * @param pages
	 * @param currentIndex
	 *            需要处理的页面的序号
	 */
	private void removePageBkg(ArrayList<Page> pages, int currentIndex) {

		// Indexes outside the list are ignored, which lets message 7 pass positions two steps
		// beyond either end.
		if (currentIndex >= 0 && currentIndex < pages.size()) {
			Page page = pages.get(currentIndex);

			if (page.getBkgPath() != null) {

				// The bitmap is released only when no other page of allpages has the same
				// background path. Its cache key is the path plus "bg", as in loadPageBkgBitmap.
				boolean noRepeatPage = true;//避免相同背景
				for (int i = 0; i < allpages.size(); i++) {
					if (allpages.get(i) != page && page.getBkgPath().equals(allpages.get(i).getBkgPath())) {
						noRepeatPage = false;
					}
				}
				if (noRepeatPage) {
					if (GlobalUtils.imageCaches.containsKey(page.getBkgPath()
							+ "bg")) {
						Bitmap bitmapscene = GlobalUtils.imageCaches.get(
								page.getBkgPath() + "bg").get();
						if (bitmapscene != null) {
							if (!bitmapscene.isRecycled()) {
								bitmapscene.recycle();
								GlobalUtils.imageCaches.remove(page.getBkgPath()+ "bg");
								Log.i("clearcache", "clearcache bkgImage:" + page.getBkgPath());
							}
						} else {
							GlobalUtils.imageCaches.remove(page.getBkgPath()+ "bg");
						}
					}
					Log.i("infotest", "removePageBkg page~~~~~over!!!!!! " + currentIndex);
				}
			}

		} else {

			Log.i("infotest", "没有此页 无需removePageBkg page~~~~~ " + currentIndex);
		}

	}

	/**
	 * 切换页面时调用，处理背景音乐并播放页面第一个scene的动画
	 */
	public void loadPage(ArrayList<Page> pages, int currentIndex) {
		// Music control 0 leaves whatever is playing, 1 starts the page's music if its file lies
		// inside the media folder, and 2 stops the music.
		if (currentIndex >= 0 && currentIndex < pages.size()) {

			Page page = pages.get(currentIndex);

			Log.i("infotest", "loadPage page~~~~~begin!!!!!! " + currentIndex);
			// 判断是否改变音乐
			if (page.getMusicControl() != 0) {
				if (page.getMusicControl() == 1
						&& isInMediaFolder(Environment.getExternalStorageDirectory()
								.getAbsolutePath() + mediaPath, page.getBkgMusicName())) {
					Intent intent = new Intent(GlobalUtils.ACTION_PLAY);
					intent.putExtra("musicName", Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ mediaPath + page.getBkgMusicName());
					sendBroadcast(intent);
					// Remembered so onResume can start it again.
					lastMusicName = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ mediaPath + page.getBkgMusicName();

				} else if (page.getMusicControl() == 2) {
					Intent intent = new Intent(GlobalUtils.ACTION_STOP);
					sendBroadcast(intent);
				}
			}

			// 首先播放page的第一个scene
			Scene scene = page.getScenes().get(0);
			// Only scene 0 plays here; other scenes play when a gesture opens them.
			playScene(scene);

			Log.i("infotest", "loadPage page~~~~~over!!!!!! " + currentIndex);

		}
	}

	/**
	 * Shows and animates one scene's objects. Each object gets absolute layout params from its
	 * stored position, last scale and the global scale. Then its animation set starts, and on
	 * version 14 and later its value animators start too. The method also records the scene as
	 * curScene and its layout as absLayout for messages 4 and 6, and starts an accelerometer
	 * listener when the scene needs one.
	 */
	@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi", "NewApi",
			"NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi",
			"NewApi" })
	private void playScene(final Scene scene) {

		absLayout = scene.getAbsLayout();
		if (scene.isNeedSensor()) {
			sensorTest(scene.getObjects());

		}

		this.curScene = scene;

		if (scene.getObjects() != null) {

			for (int j = 0; j < scene.getObjects().size(); j++) {

				if (scene.getObjects().get(j) instanceof MediaObject
						&& !((MediaObject) scene.getObjects().get(j))
						.isNeedReplace()) {
					final MediaObject mediaObj = (MediaObject) scene
							.getObjects().get(j);

					// Objects whose image failed to load stay hidden.
					if (mediaObj.getDrawable() != null) {
						AbsoluteLayout.LayoutParams alparam;
						// If either first scale is at least 1, the object starts at its natural
						// size and the end listener below resizes it to its last scale. Otherwise
						// it is placed at its last scale at once. For example, a 200x100 image
						// with last scales of 0.5 starts at 200x100 in the first case and at
						// 100x50 in the second.
						if (mediaObj.getFirstYScale() >= 1
								|| mediaObj.getFirstXScale() >= 1) {
							alparam = new AbsoluteLayout.LayoutParams(
									(mediaObj.getDrawable().getIntrinsicWidth()),
									(mediaObj.getDrawable().getIntrinsicHeight()),
									(int) mediaObj.getLastX(),
									(int) mediaObj.getLastY());

						} else {
							alparam = new AbsoluteLayout.LayoutParams(
									(int) (mediaObj.getDrawable()
											.getIntrinsicWidth() * mediaObj
											.getLastXScale()),
									(int) (mediaObj.getDrawable()
											.getIntrinsicHeight() * mediaObj
											.getLastYScale()),
									(int) (mediaObj.getLastX()),
									(int) (mediaObj.getLastY()));
						}

						mediaObj.setLayoutParams(alparam);

						mediaObj.setVisibility(View.VISIBLE);
						mediaObj.startAnimation(mediaObj.getAnimationSet());

						if (GlobalData.version >= 14) {
							if (mediaObj.getAnimators().size() > 0) {
								for (int i = 0; i < mediaObj.getAnimators()
										.size(); i++) {
									ValueAnimator objectAnimator = (ValueAnimator) mediaObj
											.getAnimators().get(i);
									objectAnimator.start();
								}
							}
						}
						mediaObj.getAnimationSet().setAnimationListener(
								new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										// 动画结束后恢复为缩放后的尺寸
										if (mediaObj != null
												&& mediaObj.getDrawable() != null) {
											if (mediaObj.getFirstYScale() >= 1
													|| mediaObj.getFirstXScale() >= 1) {
												AbsoluteLayout.LayoutParams alparam = new AbsoluteLayout.LayoutParams(
														(int) (mediaObj
																.getDrawable()
																.getIntrinsicWidth()
																* mediaObj
																.getLastXScale()),
																(int) (mediaObj
																		.getDrawable()
																		.getIntrinsicHeight()
																		* mediaObj
																		.getLastYScale()),
																(int) (mediaObj
																		.getLastX()),
																(int) (mediaObj
																		.getLastY()));
												mediaObj.setLayoutParams(alparam);
											}
										}
									}

								});

						mediaObj.setVisibility(View.VISIBLE);
					}
				} else if (scene.getObjects().get(j) instanceof TextShow
						&& !((TextShow) scene.getObjects().get(j))
						.isReplaceOne()) {

					TextShow textShow = (TextShow) scene.getObjects().get(j);

					// A text box is its text size times the global scale times the object's last
					// scale.
					AbsoluteLayout.LayoutParams alparam = new AbsoluteLayout.LayoutParams(
							(int) (textShow.getTextWidth()*GlobalUtils.getScale()*textShow.getLastXScale()),
							(int) (textShow.getTextHeight()*GlobalUtils.getScale()*textShow.getLastYScale()),
							(int) textShow.getLastX(),
							(int) textShow.getLastY());

					textShow.setLayoutParams(alparam);
					textShow.setText(textShow.getShowText());

					textShow.setTextColor(textShow.getFgColor());

					textShow.setTextSize(textShow.getFontSize());

					textShow.setBackgroundColor(textShow.getBgColor());

					/*
					 * 字体: NanumGothicExtraBold, NanumMyeongjo, IOSFallback
					 */
					if ("NanumGothicExtraBold".equalsIgnoreCase(textShow.getFont())) {

						textShow.setTypeface(GlobalUtils.getTfNanumnothicextrabold());
					} else if ("NanumMyeongjo".equalsIgnoreCase(textShow.getFont())) {

						textShow.setTypeface(GlobalUtils.getTfNanummyeongjo());
					} else if ("IOSFallback".equalsIgnoreCase(textShow.getFont())) {

						textShow.setTypeface(GlobalUtils.getTfIosfallback());
					}

					/*
					 * 文字阴影
					 */
					if (textShow.isShadowEnabled()) {
						// The single shadow offset is used for both x and y.
						textShow.setShadowLayer(textShow.getShadowBlur(), textShow.getShadowOffset(), textShow.getShadowOffset(), textShow.getShadowColor());
					}

					/*
					 * 描边线宽 strokeWidth
					 */
					if (!textShow.getStrokeWidth().equalsIgnoreCase("0")) {
						// A non-zero stroke width, stored as a string, switches the text paint to
						// outline drawing at that integer width.
						Paint paint = textShow.getPaint();
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(Integer.parseInt(textShow.getStrokeWidth()));
					}

					/*
					 * 0 ：左对齐 1：中间对齐 2：右对齐
					 */

					if (textShow.getAlign() == 0) {

					} else if (textShow.getAlign() == 1) {
						textShow.setGravity(Gravity.CENTER_HORIZONTAL);

					} else if (textShow.getAlign() == 2) {
						textShow.setGravity(Gravity.RIGHT);

					}

					// Align 0 keeps the default gravity.
					textShow.startAnimation(textShow.getAnimationSet());
					if (GlobalData.version >= 14) {
						if (textShow.getAnimators().size() > 0) {
							for (int i = 0; i < textShow.getAnimators().size(); i++) {
								ValueAnimator objectAnimator = (ValueAnimator) textShow
										.getAnimators().get(i);
								objectAnimator.start();
							}
						}
					}

				} else if (scene.getObjects().get(j) instanceof Movie
						&& !((Movie) scene.getObjects().get(j)).isNeedReplace()) {

					final Movie movie = (Movie) scene.getObjects().get(j);

					// The movie box height also uses the x scale, so both sides scale together.
					int movieWidth = (int) (movie.getMovieWidth()
							* GlobalUtils.getScale() * movie
							.getLastXScale());
					movie.setLastMovieWidth(movieWidth);
					int movieHeight = (int) (movie.getMovieHeight()
							* GlobalUtils.getScale() * movie
							.getLastXScale());
					movie.setLastMovieHeight(movieHeight);

					float movieRatio = (float) movieWidth / movieHeight;
					movie.setRatio(movieRatio);
					try {

						// With a thumbnail, ratio is its height over its width. deleteHeight is
						// half the gap between the box height and the thumbnail's height at the
						// box width. A box wider in proportion than the thumbnail has its height
						// cut to width*ratio. For example, a 400x300 box and a 640x360 thumbnail
						// give ratio 0.5625, deleteHeight (300-168)/2 = 66, and a 400x225 box.
						if (movie.getThumbBitmap() != null) {
							int realWidth = movie.getThumbBitmap().getWidth();
							int realHeight = movie.getThumbBitmap().getHeight();
							float ratio = (float) realHeight / realWidth;

							int showHeight = (int) (movieHeight * ratio) ;

							int deleteHeight = (movieHeight - showHeight) / 2;
							movie.setDeleteHeight(deleteHeight);

							ScaleAnimation sa;
							if (movieRatio > ratio) {
								movieHeight =  (int) (movieWidth * ratio);

								// Both branches build the same static scale, from the truncated
								// last scales to themselves, and the movie keeps it as its default
								// animation.
								sa = new ScaleAnimation(
										(int) movie.getLastXScale(),
										(int) movie.getLastXScale(), 
										(int) movie.getLastYScale(),
										(int) movie.getLastYScale(), 
										Animation.RELATIVE_TO_SELF, 0f,
										Animation.RELATIVE_TO_SELF, 0.5f
										);
							} else {
								sa = new ScaleAnimation(
										(int) movie.getLastXScale(),
										(int) movie.getLastXScale(), 
										(int) movie.getLastYScale(),
										(int) movie.getLastYScale(), 
										Animation.RELATIVE_TO_SELF, 0f,
										Animation.RELATIVE_TO_SELF, 0.5f
										);

							}

							AbsoluteLayout.LayoutParams alparam = new AbsoluteLayout.LayoutParams(
									movieWidth, movieHeight, (int) movie
									.getLastX(), (int) movie.getLastY());
							movie.setLayoutParams(alparam);
							movie.setAlparamDefault(alparam);

							sa.setDuration(200);
							sa.setFillAfter(true);
							movie.setSaDefault(sa);
							movie.isAddScaleAnimation();

						} else {
							AbsoluteLayout.LayoutParams alparam = new AbsoluteLayout.LayoutParams(
									(int) (movie.getMovieWidth()
											* GlobalUtils.getScale() * movie
											.getLastXScale()),
											(int) (movie.getMovieHeight()
													* GlobalUtils.getScale() * movie
													.getLastXScale()),

													(int) movie.getLastX(), (int) movie.getLastY());
							movie.setLayoutParams(alparam);
							movie.setAlparamDefault(alparam);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					movie.startAnimation(movie.getAnimationSet());

					if (GlobalData.version >= 14) {
						if (movie.getAnimators().size() > 0) {
							for (int i = 0; i < movie.getAnimators().size(); i++) {
								ValueAnimator objectAnimator = (ValueAnimator) movie
										.getAnimators().get(i);
								objectAnimator.start();
							}
						}
					}

					movie.setVisibility(View.VISIBLE);
					movie.resume();
					movie.invalidate();
					// playedMovies lets message 1 detach and rewind these movies on the next page,
					// each once, however often its scene is opened.
					if (!playedMovies.contains(movie)) {
						playedMovies.add(movie);
					}

					// Playback starts on prepare only when autoPlay is 1.
					movie.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {

							if (movie.getAutoPlay() == 1) {
								movie.start();
							}
							movie.setFocusable(true);
							movie.bringToFront();
						}
					});


					// The full-screen params place the movie at full width, centred vertically by
					// its ratio. On a 1280x800 screen, a 4:3 movie is 960 pixels high, so y =
					// (800-960)/2 = -80.
					int screenWidth = GlobalUtils.getScreenWidth();
					int screenHeight = GlobalUtils.getScreenHeight();
					int y = (int) (screenHeight - screenWidth / movie.getRatio()) / 2;

					AbsoluteLayout.LayoutParams alparamFullScreen = new AbsoluteLayout.LayoutParams(
							AbsoluteLayout.LayoutParams.MATCH_PARENT,
							AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, y);
					movie.setAlparamFullScreen(alparamFullScreen);


					// The full-screen zoom grows from the last scales to 10x about the centre over
					// 200 ms. It is stored on the movie for the movie's own use.
					ScaleAnimation saFullScreen = new ScaleAnimation(
							(int) movie.getLastXScale(),
							10.0f, 
							(int) movie.getLastYScale(),
							10.0f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f

							);

					saFullScreen.setDuration(200);
					saFullScreen.setFillAfter(true);

					movie.setSaFullScreen(saFullScreen);


				} else if (scene.getObjects().get(j) instanceof WebViewObject
						&& !((WebViewObject) scene.getObjects().get(j))
						.isReplaceOne()) {

					WebViewObject webView = (WebViewObject) scene.getObjects()
							.get(j);

					WebView webv = new WebView(this);
					// JavaScript is enabled, and the initial zoom is XR as a percentage, for
					// example 150 for an XR of 1.5.
					webv.getSettings().setJavaScriptEnabled(true);
					webv.setInitialScale((int) (100 *GlobalUtils.getXR()));
					AbsoluteLayout.LayoutParams alparam = new AbsoluteLayout.LayoutParams(
							(int) (webView.getWebWidth()
									* GlobalUtils.getScale() * webView.getLastXScale()),
									(int) (webView.getWebHeight()* GlobalUtils.getScale() * webView.getLastYScale()),
									(int) webView.getLastX(), (int) webView.getLastY());

					webv.loadUrl(webView.getWebUrl());
					webv.setLayoutParams(alparam);

					webv.startAnimation(webView.getAnimationSet());

					// A new WebView is created on every play and added to the scene in place of
					// the placeholder object, or of the last play's WebView, which is destroyed.
					scene.getAbsLayout().removeView(webView);
					if (webView.getTag() != null) {
						scene.removeView((WebView) webView.getTag());
						((WebView) webView.getTag()).destroy();
					}
					webView.setTag(webv);
					scene.addView(webv);

				}else if (scene.getObjects().get(j) instanceof SlideViewObject &&
						!((SlideViewObject) scene.getObjects().get(j)).isNeedReplace()) {

					final SlideViewObject slideView = (SlideViewObject) scene
							.getObjects().get(j);
					AbsoluteLayout.LayoutParams alparam = new AbsoluteLayout.LayoutParams(
							(int) (slideView.getSlideWidth()
									* GlobalUtils.getScale() * slideView.getLastXScale()),
									(int)( slideView.getSlideHeight() * GlobalUtils.getScale() * slideView.getLastYScale()),
									(int) slideView.getLastX(), (int) slideView.getLastY());
					slideView.setLayoutParams(alparam);
					slideView.setVisibility(View.VISIBLE);

					slideView.startAnimation(slideView.getAnimationSet());
					if (GlobalData.version >= 14) {
						if (slideView.getAnimators().size() > 0) {
							for (int i = 0; i < slideView.getAnimators().size(); i++) {
								ValueAnimator objectAnimator = (ValueAnimator) slideView
										.getAnimators().get(i);
								objectAnimator.start();
							}
						}
					}
					// When the entry animation ends, the slide view's rotation is handed to the
					// scene layout, which the redraw thread repaints every 100 ms.
					slideView.getAnimationSet().setAnimationListener(
							new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									scene.getAbsLayout().setRotateValue(
											slideView.getRotateValue());
								}
							});

				} else if (scene.getObjects().get(j) instanceof SlideViewVerticalObject &&
						!((SlideViewVerticalObject) scene.getObjects().get(j)).isNeedReplace()) {

					final SlideViewVerticalObject slideView = (SlideViewVerticalObject) scene
							.getObjects().get(j);
					AbsoluteLayout.LayoutParams alparam = new AbsoluteLayout.LayoutParams(
							(int) (slideView.getSlideWidth()
									* GlobalUtils.getScale() * slideView.getLastXScale()),
									(int)( slideView.getSlideHeight() * GlobalUtils.getScale() * slideView.getLastYScale()),
									(int) slideView.getLastX(), (int) slideView.getLastY());
					slideView.setLayoutParams(alparam);
					slideView.setVisibility(View.VISIBLE);

					slideView.startAnimation(slideView.getAnimationSet());
					if (GlobalData.version >= 14) {
						if (slideView.getAnimators().size() > 0) {
							for (int i = 0; i < slideView.getAnimators().size(); i++) {
								ValueAnimator objectAnimator = (ValueAnimator) slideView
										.getAnimators().get(i);
								objectAnimator.start();
							}
						}
					}
					slideView.getAnimationSet().setAnimationListener(
							new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									scene.getAbsLayout().setRotateValue(
											slideView.getRotateValue());
									scene.getAbsLayout().invalidate();
									slideView.setRotateValue1(0);
								}
							});

				} else if (scene.getObjects().get(j) instanceof CoverFlowObject &&
						!((CoverFlowObject) scene.getObjects().get(j)).isNeedReplace()) {
					CoverFlowObject coverFlow = (CoverFlowObject) scene
							.getObjects().get(j);
					// The height includes room for the reflection, as in initScene.
					AbsoluteLayout.LayoutParams alparam = new AbsoluteLayout.LayoutParams(
							(int) (coverFlow.getSlideWidth()
									* GlobalUtils.getScale() * coverFlow.getLastXScale()),
									(int)((coverFlow.getSlideHeight() +  (int) (coverFlow.getSlideHeight() * 1.0f / 2)) * GlobalUtils.getScale()
											* coverFlow.getLastYScale()),

											(int) coverFlow.getLastX(), (int) coverFlow.getLastY());
					coverFlow.setLayoutParams(alparam);
					coverFlow.startAnimation(coverFlow.getAnimationSet());
					if (GlobalData.version >= 14) {
						if (coverFlow.getAnimators().size() > 0) {
							for (int i = 0; i < coverFlow.getAnimators().size(); i++) {
								ValueAnimator objectAnimator = (ValueAnimator) coverFlow
										.getAnimators().get(i);
								objectAnimator.start();
							}
						}
					}
					coverFlow.setVisibility(View.VISIBLE);
				} else if (scene.getObjects().get(j) instanceof MultiImage
						&& !((MultiImage) scene.getObjects().get(j)).isNeedReplace()) {

					MultiImage multiImage = (MultiImage) scene.getObjects().get(j);
					multiImage.setVisibility(View.VISIBLE);
					// The frames run only once started; kind 1 steps them by dragging instead.
					if (multiImage.getMultiImageKind() != 1) {
						multiImage.getFrameAnimation().start();
					}

					AbsoluteLayout.LayoutParams alparam = new AbsoluteLayout.LayoutParams(
							(int) (multiImage.getMultiWidth()
									* GlobalUtils.getScale() * multiImage.getLastXScale()),
									(int) (multiImage.getMultiHeight()
											* GlobalUtils.getScale() * multiImage.getLastYScale()),
											(int) multiImage.getLastX(), (int) multiImage.getLastY());
					multiImage.setLayoutParams(alparam);
					multiImage.startAnimation(multiImage.getAnimationSet());
					if (GlobalData.version >= 14) {
						if (multiImage.getAnimators().size() > 0) {
							for (int i = 0; i < multiImage.getAnimators().size(); i++) {
								ValueAnimator objectAnimator = (ValueAnimator) multiImage
										.getAnimators().get(i);
								objectAnimator.start();
							}
						}
					}

				}
			}
			// Lets the scene layout take focus from touches.
			scene.getAbsLayout().setFocusableInTouchMode(true);
		}
	}

	/**
	 * 获取窗口数据
	 */
	private void getWindowInfo() {
		// The screen size comes from the default display.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		GlobalUtils.setScreenWidth(screenWidth);
		GlobalUtils.setScreenHeight(screenHeight);


		// YR and XR say how far the screen differs from the standard page size along each axis.
		// The smaller of the two becomes the global scale, so the whole page fits. For example, an
		// XR of 1.5 and a YR of 1.2 give a scale of 1.2 and mark the height as the limit.
		GlobalUtils.setYR((double) screenHeight / GlobalUtils.standardHeight);
		GlobalUtils.setXR((double) screenWidth / GlobalUtils.standardWidth);

		if (GlobalUtils.getXR() <= GlobalUtils.getYR()) {
			GlobalUtils.setScale(GlobalUtils.getXR());
			GlobalUtils.setLessWidth(true);
		} else {
			GlobalUtils.setScale(GlobalUtils.getYR());
			GlobalUtils.setLessHeight(true);
		}
		// The top bar height is half the vertical space left over when the page is scaled by XR.
		GlobalUtils.setTopHeight((int) ((GlobalUtils.screenHeight-GlobalUtils.standardHeight*GlobalUtils.getXR())/2));
		float widthRatio = (float) GlobalUtils.standardWidth / screenWidth;
		float heightRatio = (float) GlobalUtils.standardHeight / screenHeight;

		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		float density = dm.density; // 屏幕密度
		GlobalUtils.setDensity(density);
		int densityDpi = dm.densityDpi; // 屏幕密度DPI
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		int screenWidth1 = dm.widthPixels; // 屏幕宽（像素）
		int screenHeight1 = dm.heightPixels; // 屏幕高（像素）
	}

	/**
	 * 根据加速度传感器移动使用重力定位的对象
	 */
	public void sensorTest(final ArrayList<View> objects) {
		// Each call replaces lsn and adds it to lsns, which message 1 and onDestroy unregister.
		// Only objects with positionStyle 1 move, and always from their last position, so tilt
		// does not accumulate.
		sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		sensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// Each reading moves objects opposite to the x tilt and along the y tilt, weighted by z
		// and by gyroRadius/10 in integer division. For example, a radius of 50 gives 5, so x = 2
		// and z = 9.8 shift the object 2*9.8*5/5 = 19.6 pixels left before truncation. A radius
		// under 10 leaves the object still.
		lsn = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent e) {

				long startTime = System.currentTimeMillis();

				float x = e.values[0];
				float y = e.values[1];
				float z = e.values[2];

				long endTime = System.currentTimeMillis();

				if (objects != null && objects.size() > 0) {

					for (int i = 0; i < objects.size(); i++) {

						if (objects.get(i) instanceof MediaObject) {
							if (((MediaObject) objects.get(i)).getPositionStyle() == 1) {
								MediaObject mediaObj = (MediaObject) objects
										.get(i);

								int radiusRatio = ((MediaObject) objects.get(i))
										.getGyroRadius() / 10;

								if (mediaObj.getDrawable() != null) {
									// The size is recomputed from the same values playScene used,
									// so only the position changes.
									AbsoluteLayout.LayoutParams alparam = new AbsoluteLayout.LayoutParams(
											(int) (mediaObj.getDrawable()
													.getIntrinsicWidth() * mediaObj
													.getLastXScale()),
													(int) (mediaObj.getDrawable()
															.getIntrinsicHeight() * mediaObj
															.getLastYScale()),
															(int) (mediaObj.getLastX() - x * z * radiusRatio / 5),
															(int) (mediaObj.getLastY() + y * z * radiusRatio / 5));
									mediaObj.setLayoutParams(alparam);
								}
							}
						} else if (objects.get(i) instanceof Movie) {
							if (((Movie) objects.get(i)).getPositionStyle() == 1) {
								Movie movie = (Movie) objects.get(i);

								int radiusRatio = ((Movie) objects.get(i))
										.getGyroRadius() / 10;

								AbsoluteLayout.LayoutParams alparam = new AbsoluteLayout.LayoutParams(
										(int) (movie.getMovieWidth()
												* GlobalUtils.getScale() * movie
												.getLastXScale()),
												(int) (movie.getMovieHeight()
														* GlobalUtils.getScale() * movie
														.getLastYScale()), (int) (movie.getLastX() - x
														* z * radiusRatio / 5), (int) (movie.getLastY() + y
														* z * radiusRatio / 5));
								movie.setLayoutParams(alparam);
							}
						}

						else if (objects.get(i) instanceof WebViewObject) {
							if (((WebViewObject) objects.get(i)).getPositionStyle() == 1) {
								WebViewObject webView = (WebViewObject) objects
										.get(i);

								int radiusRatio = ((WebViewObject) objects.get(i))
										.getGyroRadius() / 10;

								AbsoluteLayout.LayoutParams alparam = new AbsoluteLayout.LayoutParams(
										(int) (webView.getWebWidth()
												* GlobalUtils
												.getScale() * webView.getLastXScale()),
												(int) (webView.getWebHeight()
														* GlobalUtils
														.getScale() * webView.getLastYScale()),
														(int) (webView.getLastX() - x * z
																* radiusRatio / 5),
																(int) (webView.getLastY() + y * z
																		* radiusRatio / 5));
								webView.setLayoutParams(alparam);
							}
						}

						else if (objects.get(i) instanceof SlideViewObject) {
							if (((SlideViewObject) objects.get(i))
									.getPositionStyle() == 1) {
								SlideViewObject slideView = (SlideViewObject) objects
										.get(i);

								int radiusRatio = ((SlideViewObject) objects.get(i))
										.getGyroRadius() / 10;

								AbsoluteLayout.LayoutParams alparam = new AbsoluteLayout.LayoutParams(
										(int) (slideView.getSlideWidth()
												* GlobalUtils
												.getScale() * slideView
												.getLastXScale()),
												(int) (slideView.getSlideHeight()
														* GlobalUtils
														.getScale() * slideView
														.getLastYScale()),
														(int) (slideView.getLastX() - x
																* z * radiusRatio / 5),
																(int) (slideView.getLastY() + y
																		* z * radiusRatio / 5));
								slideView.setLayoutParams(alparam);
							}
						}

						else if (objects.get(i) instanceof SlideViewVerticalObject) {
							if (((SlideViewVerticalObject) objects.get(i))
									.getPositionStyle() == 1) {
								SlideViewVerticalObject slideView = (SlideViewVerticalObject) objects
										.get(i);

								int radiusRatio = ((SlideViewVerticalObject) objects
										.get(i)).getGyroRadius() / 10;

								AbsoluteLayout.LayoutParams alparam = new AbsoluteLayout.LayoutParams(
										(int) (slideView.getSlideWidth()
												* GlobalUtils.getScale() * slideView
												.getLastXScale()),
												(int) (slideView.getSlideHeight()
														* GlobalUtils.getScale() * slideView
														.getLastYScale()),
														(int) (slideView.getLastX() - x * z
																* radiusRatio / 5),
																(int) (slideView.getLastY() + y * z
																		* radiusRatio / 5));
								slideView.setLayoutParams(alparam);
							}
						}

						else if (objects.get(i) instanceof CoverFlowObject) {
							if (((CoverFlowObject) objects.get(i))
									.getPositionStyle() == 1) {
								CoverFlowObject coverFlow = (CoverFlowObject) objects
										.get(i);

								int radiusRatio = ((CoverFlowObject) objects
										.get(i)).getGyroRadius() / 10;

								AbsoluteLayout.LayoutParams alparam = new AbsoluteLayout.LayoutParams(
										(int) (coverFlow.getSlideWidth()
												* GlobalUtils.getScale() * coverFlow
												.getLastXScale()),
												(int) (coverFlow.getSlideHeight()
														* GlobalUtils.getScale() * coverFlow
														.getLastYScale()),
														(int) (coverFlow.getLastX() - x * z
																* radiusRatio / 5),
																(int) (coverFlow.getLastY() + y * z
																		* radiusRatio / 5));
								coverFlow.setLayoutParams(alparam);
							}
						}

						else if (objects.get(i) instanceof MultiImage) {
							if (((MultiImage) objects.get(i)).getPositionStyle() == 1) {

								MultiImage multiImage = (MultiImage) objects
										.get(i);

								int radiusRatio = ((MultiImage) objects.get(i))
										.getGyroRadius() / 10;

								AbsoluteLayout.LayoutParams alparam = new AbsoluteLayout.LayoutParams(
										(int) (multiImage.getMultiWidth()
												* GlobalUtils.getScale() * multiImage
												.getLastXScale()),
												(int) (multiImage.getMultiHeight()
														* GlobalUtils.getScale()
														* multiImage.getLastYScale()),
														(int) (multiImage.getLastX() - x * z
																* radiusRatio / 5),
																(int) (multiImage.getLastY() + y * z
																		* radiusRatio / 5));
								multiImage.setLayoutParams(alparam);
							}
						}

					}
				}

			}

			@Override
			public void onAccuracyChanged(Sensor s, int accuracy) {
			}

		};

		// SENSOR_DELAY_GAME delivers frequent updates, so the motion looks smooth.
		sensorMgr.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_GAME);
		lsns.add(lsn);
	}

	/**
	 *	内部接收
	 */
	private class InnerReceiver extends BroadcastReceiver {

		/**
		 * The receiver creates all three threads, but each one starts only on its first trigger.
		 * Flags set here and in removeBitmapFromCacheOfScene steer their loops.
		 */
		TimeCountThread timeCountThread = new TimeCountThread();
		GalleryScrollThread galleryScrollThread = new GalleryScrollThread();
		GalleryTimer galleryTimer=new GalleryTimer();

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if ("curPositionChanged".equals(action)) {
				// A new position restarts the count and clears isLoad if the thread is running, so
				// message 7 is sent again and message 1 follows after another 500 counts.
				int curPositionToLoad = intent.getIntExtra("curPosition", 0);
				timeCountThread.activityStarted = true;
				timeCountThread.loadPageBkg=false;
				timeCountThread.curPosition=curPositionToLoad;
				if (timeCountThread.isAlive()) {
					timeCountThread.startTime = 0;
					timeCountThread.isLoad = false;
				}else{
					timeCountThread.start();
				}

			}

			if ("galleryScroll".equals(action)) {
				galleryScrollThread.hasAutoGallery=true;
				// A running thread just restarts its 700 ms delay. Otherwise the thread is started
				// once, guarded by isStarted.
				if (galleryScrollThread.isAlive() || GalleryScrollThread.interrupted()) {
					galleryScrollThread.firstTime = 0;
				} else {
					if(!galleryScrollThread.isStarted){
						galleryScrollThread.firstTime = 0;
						galleryScrollThread.start();
					}
				}
			}

			if ("gallery_action_down".equals(action)) {
				// A finger on a gallery pauses the auto-scroll ticks.
				galleryScrollThread.touched = true;
			}

			if ("gallery_action_up".equals(action)) {

				// Restarting the scroll thread's clock, instead of sleeping on the main thread,
				// resumes auto-scrolling about 720 ms after the finger lifts.
				galleryScrollThread.firstTime = 0;

				galleryScrollThread.touched = false;
			}

			if ("autogallery_action_up".equals(action)) {

				// Releasing an auto-scrolling gallery resumes the ticks without restarting the
				// delay.
				galleryScrollThread.touched = false;
			}

			if ("notAutogallery_action_up".equals(action)) {
				// The index of the released gallery goes to GalleryTimer, and its count restarts,
				// so message 4 fires about 300 ms later.
				int gallery = intent.getIntExtra("notAutogallery", 0);
				galleryTimer.noAutoGallery=gallery;
				galleryTimer.count=0;
				if (!galleryTimer.isAlive()) {
					if(!galleryTimer.isStarted){
						galleryTimer.start();
					}
				}
			}

			if ("activityDestroyed".equals(action)) {
				// Ends the inner loops of the count thread and the scroll thread.
				galleryScrollThread.hasAutoGallery = false;
				timeCountThread.activityStarted = false;
			}


		}

		/*
		 * 页面切换后先加载背景，停留超过约500个计数后再初始化并加载该页，
		 * 避免快速滑动时频繁加载
		 */
		class TimeCountThread extends Thread {

			/**
			 * startTime counts the 1 ms sleeps since the last reset.
			 */
			int startTime = 0;
			int curPosition = 0;
			boolean isLoad = false;
			volatile boolean activityStarted = false;
			boolean isStarted=false;
			public volatile boolean closeBook = false;
			boolean loadPageBkg=false;

			public void run() {
				super.run();
				isStarted=true;
				while (!closeBook) {

					// The inner loop runs while the activity is live. When activityStarted is
					// false, the outer loop keeps checking until closeBook is set.
					while (activityStarted) {
						try {
							sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Message 7 goes out once per position, on the first tick.
						if(!loadPageBkg){
							Message msg = Message.obtain();
							msg.what = 7;
							msg.obj = curPosition;
							ViewPagerPlayerActivity.this.handler.sendMessage(msg);
							loadPageBkg=true;
						}
						// After more than 500 ticks without a new position, message 1 goes out
						// once. With 1 ms sleeps, that takes at least half a second.
						if (startTime > 500 && !isLoad) {
							isLoad = true;


							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = curPosition;
							ViewPagerPlayerActivity.this.handler.sendMessage(msg);

						} else {
							startTime++;
						}
					}
				}
			}
		}

		class GalleryScrollThread extends Thread {

			public volatile boolean closeBook = false;
			public volatile boolean hasAutoGallery=false;
			long firstTime = 0;
			boolean touched = false;
			boolean isStarted=false;

			public void run() {
				super.run();
				isStarted=true;
				while (!closeBook) {
					while (hasAutoGallery) {
						try {
							sleep(60);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// firstTime grows by 60 per tick. Once it passes 700, message 2 is sent on
						// every untouched tick.
						firstTime = firstTime + 60;
						if (touched) {
						} else {// 不触摸时自动滚动
							if (firstTime > 700) {

								Message msg = Message.obtain();
								msg.what = 2;
								ViewPagerPlayerActivity.this.handler.sendMessage(msg);

							}
						}
					}
				}
			}
		}

		/**
		 * Sends message 4 once per reset, when count reaches exactly 300. The count keeps growing
		 * after that, so later ticks send nothing until the receiver sets it back to zero.
		 */
		class GalleryTimer extends Thread {
			int noAutoGallery;

			int count=0;
			volatile boolean removeCache = false;
			boolean isStarted=false;
			public volatile boolean closeBook = false;

			public void run() {
				super.run();
				isStarted=true;
				while (!closeBook) {
					// removeCache, set when a slide view is released, stops the ticking until
					// initScene clears it.
					while (!removeCache) {
						try {
							sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						count=count+100;
						if (count==300) {
							Message msg = Message.obtain();
							msg.what = 4;
							msg.obj = noAutoGallery;
							handler.sendMessage(msg);
						}
					}
				}
			}
		}

	}

	/**
	 * the pagerAdapter for viewpager
	 */
	public class MyOwnPagerAdapter extends PagerAdapter {

		/**
		 * Each Page is both a pager item's view and its key.
		 */
		private ArrayList<Page> pages = new ArrayList<Page>();

		public ArrayList<Page> getPages() {
			return pages;
		}

		public void setPages(ArrayList<Page> pages) {
			this.pages = pages;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((DirectionalViewPager) container).removeView(pages.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Page page = pages.get(position);
			// A page view is inserted at child index 0 and returned as its own key, so
			// isViewFromObject is an identity test.
			page.setFocusableInTouchMode(true);
			((DirectionalViewPager) container).addView(page, 0);
			return page;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No state is saved; the pages are rebuilt from the book.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Until page 0 is built, any key closes the reader.
		if (!openedThisPage) {
			finish();
		} else {
			// On its first press, back closes things in this order: an open pop-up, then the most
			// recently opened scene (its movies stopped and its bitmaps freed), then it opens the
			// index or closes the reader.
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& event.getRepeatCount() == 0) {
				if (openedPopWindow != null) {

					if (GlobalData.version >= 14) {
						removeImageCache(popImage);
						popsImages.remove(popImage);
					}

					openedPopWindow.dismiss();
					openedPopWindow=null;
				} else {
					if(openScenes.size()>0){
						// 关闭最后打开的scene
						for (int j = 0; j < openScenes.get(openScenes.size()-1).getObjects()
								.size(); j++) {
							if (openScenes.get(openScenes.size()-1).getObjects().get(j) instanceof Movie
									&& ((Movie) openScenes.get(openScenes.size()-1)
											.getObjects().get(j)).isPlaying()) {
								((Movie) openScenes.get(openScenes.size()-1).getObjects().get(j))
								.stopPlayback();
								((Movie) openScenes.get(openScenes.size()-1).getObjects().get(j))
								.invalidate();
								((Movie) openScenes.get(openScenes.size()-1).getObjects().get(j))
								.setVisibility(View.GONE);
							}
						}
						openScenes.get(openScenes.size()-1).setVisibility(View.GONE);

						try {
							removeBitmapFromCacheOfScene(openScenes.get(openScenes.size()-1));
						} catch (IOException e) {
							e.printStackTrace();
						}
						openScenes.remove(openScenes.size()-1);
						Intent intent = new Intent("gallery_action_up");
						sendBroadcast(intent);

					} else {
						// Books without an index, bundled books and books with disallowed paging
						// close on back.
						if(disableIndex||isReadAssets||disallowUserPaging){
							finish();
						}else{
							if (thumbs != null && thumbs.size() > 0) {

								Intent intent = new Intent(ViewPagerPlayerActivity.this,
										ThumbActivity.class);
								Bundle bundle = new Bundle();
								bundle.putStringArrayList("thumbs", thumbs);
								bundle.putInt("curPageIndex", curPageIndex);

								intent.putExtras(bundle);
								startActivityForResult(intent, 0);
							} else {

								finish();
							}
						}
					}
				}


			}
		}
		// Every key event is reported as handled, so none reaches the default handling.
		return true;

	}

}
