package com.pellevex.dmagazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Camera;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.MediaController;

import com.pellevex.dmagazine.jsonentity.AnimationTransformRotation;
import com.pellevex.dmagazine.jsonentity.CoverFlowObject;
import com.pellevex.dmagazine.jsonentity.MediaObject;
import com.pellevex.dmagazine.jsonentity.Movie;
import com.pellevex.dmagazine.jsonentity.MultiImage;
import com.pellevex.dmagazine.jsonentity.Page;
import com.pellevex.dmagazine.jsonentity.Scene;
import com.pellevex.dmagazine.jsonentity.SlideViewObject;
import com.pellevex.dmagazine.jsonentity.SlideViewVerticalObject;
import com.pellevex.dmagazine.jsonentity.TRFrame;
import com.pellevex.dmagazine.jsonentity.TextShow;
import com.pellevex.dmagazine.util.GlobalUtils;
import com.pellevex.dmagazine.util.MyGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import stubs.Device;
import stubs.MagazineServer;

/** The objects on pages 3 and 4 of the sample book, as the reader shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w768dp-h1024dp-mdpi", shadows = ReaderObjectsTest.Turns.class)
public class ReaderObjectsTest {

	/**
	 * The 3D turns asked of android.graphics.Camera, whose projection Robolectric's legacy graphics
	 * leave out (its native graphics, which have it, are not built for every host).
	 */
	@Implements(Camera.class)
	public static class Turns {
		static final List<String> made = new ArrayList<String>();

		@Implementation
		protected void rotateX(float degrees) {
			made.add("X" + degrees);
		}

		@Implementation
		protected void rotateY(float degrees) {
			made.add("Y" + degrees);
		}
	}

	private MagazineServer server;
	private ActivityController<ViewPagerPlayerActivity> opened;
	private ViewPagerPlayerActivity reader;

	@Before
	public void setUp() throws Exception {
		server = Device.startServer(new File("stubs/books"));
		Device.mountSdCard();
		opened = Reading.open();
		reader = opened.get();
	}

	@After
	public void tearDown() {
		opened.pause().stop().destroy();
		server.stop();
	}

	/** The transformation the view's animation leaves it in, played to its end. */
	private static Transformation end(View view) {
		Animation animation = view.getAnimation();
		Transformation end = new Transformation();
		animation.getTransformation(animation.getStartTime() + animation.computeDurationHint() + 1, end);
		return end;
	}

	@Test
	public void imagesTextMultiImagesMovieAndWebPageShowAsTheBookSays() {
		Scene scene = Reading.goTo(reader, 2).getScenes().get(0);
		ArrayList<View> objects = scene.getObjects();

		// From (200, 150) the image moves to (400, 300), ending at half size and opacity, turned 90°.
		MediaObject image = (MediaObject) objects.get(0);
		assertEquals(300, Reading.picture(image).getWidth());
		assertTrue(Device.runUntil(() -> image.getWidth() == 150 && image.getHeight() == 100));
		assertEquals(400 - 75, image.getLeft());
		assertEquals(300 - 50, image.getTop());
		Transformation end = end(image);
		assertEquals(0.5f, end.getAlpha(), 0.01f);
		float[] across = {1, 0};
		end.getMatrix().mapVectors(across);
		assertEquals(0, across[0], 0.01f);
		assertEquals(-0.5f, across[1], 0.01f);
		// These two turn in 3D, about the vertical axis by 60° and about the horizontal one by 30°.
		Turns.made.clear();
		end(objects.get(1));
		end(objects.get(2));
		assertEquals(Arrays.asList("Y-60.0", "X-30.0"), Turns.made);

		TextShow text = (TextShow) objects.get(3);
		assertEquals("Text", text.getText().toString());
		assertSame(GlobalUtils.getTfNanummyeongjo(), text.getTypeface());
		assertEquals(0xFFFF0000, text.getCurrentTextColor());
		assertEquals(0xFFFFFF00, ((ColorDrawable) text.getBackground()).getColor());
		assertEquals(Paint.Style.STROKE, text.getPaint().getStyle());
		assertEquals(2f, text.getPaint().getStrokeWidth(), 0);
		assertEquals(0xFF0000FF, text.getShadowColor());
		assertEquals(3f, text.getShadowRadius(), 0);
		assertEquals(2f, text.getShadowDx(), 0);

		// A multi-image plays its frames by itself; one of kind 1 turns them as it is dragged.
		MultiImage frames = (MultiImage) objects.get(4);
		assertEquals(2, frames.getFrameAnimation().getNumberOfFrames());
		assertTrue(Device.runUntil(() -> frames.getFrameAnimation().getCurrent() == frames.getFrameAnimation().getFrame(1)));
		MultiImage dragged = (MultiImage) objects.get(5);
		assertSame(dragged.getFrameAnimation().getFrame(0), dragged.getFrameAnimation().getCurrent());
		Reading.drag(dragged, 10, 50, 30);
		assertSame(dragged.getFrameAnimation().getFrame(1), dragged.getFrameAnimation().getCurrent());

		// The movie plays its file from the book's media; a tap shows its controller, another hides it.
		Movie movie = (Movie) objects.get(6);
		assertTrue(shadowOf(movie).getVideoPath().endsWith("/sample01/media/clip.dextreem"));
		// Robolectric's VideoView opens no player, so it never anchors the controller as a device does.
		MediaController controller = ReflectionHelpers.getField(movie, "mMediaController");
		controller.setMediaPlayer(movie);
		controller.setAnchorView((View) movie.getParent());
		Reading.tap(movie);
		assertTrue(controller.isShowing());
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		Reading.tap(movie);
		assertFalse(controller.isShowing());

		// The web object gives its place to a WebView of its size, loading its url.
		WebView web = Reading.find(scene, WebView.class);
		assertEquals("http://127.0.0.1/page.html", shadowOf(web).getLastLoadedUrl());
		AbsoluteLayout.LayoutParams place = (AbsoluteLayout.LayoutParams) web.getLayoutParams();
		assertEquals(300, place.width);
		assertEquals(200, place.height);
		assertEquals(600 - 150, place.x);
		assertEquals(850 - 100, place.y);
	}

	@Test
	public void objectsThatFollowTheSensorMoveWithTheTilt() {
		SensorManager sensors = reader.getSystemService(SensorManager.class);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Scene scene = Reading.goTo(reader, 2).getScenes().get(0);
		MultiImage frames = (MultiImage) scene.getObjects().get(4);
		Movie movie = (Movie) scene.getObjects().get(6);

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {1, 2, 10}).build());

		// gyroRadius 50: x moves by -x·z·(50/10)/5 = -10, y by y·z·(50/10)/5 = 20; sizes stay.
		AbsoluteLayout.LayoutParams place = (AbsoluteLayout.LayoutParams) movie.getLayoutParams();
		assertEquals(40 - 10, place.x);
		assertEquals(530 + 20, place.y);
		assertEquals(320, place.width);
		assertEquals(240, place.height);
		place = (AbsoluteLayout.LayoutParams) frames.getLayoutParams();
		assertEquals(525 - 10, place.x);
		assertEquals(400 + 20, place.y);
		assertEquals(150, place.width);
		assertEquals(100, place.height);
	}

	@Test
	public void slideViewsAndCoverFlowShowTheirItemsAndScrollTogether() {
		ArrayList<View> objects = Reading.goTo(reader, 3).getScenes().get(0).getObjects();

		// Slide views of images: the horizontal one shows them, the vertical one turns them on end.
		MyGallery across = ((SlideViewObject) objects.get(0)).getGallery();
		MyGallery down = ((SlideViewVerticalObject) objects.get(1)).getGallery();
		assertEquals(2, across.getAdapter().getCount());
		assertEquals(300, Reading.picture(across.getChildAt(0)).getWidth());
		assertEquals(200, Reading.picture(across.getChildAt(0)).getHeight());
		assertEquals(200, Reading.picture(down.getChildAt(0)).getWidth());
		assertEquals(300, Reading.picture(down.getChildAt(0)).getHeight());
		// The first scrolls by itself, and the second, of its group, follows it.
		int acrossAt = across.getChildAt(0).getLeft();
		int downAt = down.getChildAt(0).getLeft();
		assertTrue(Device.runUntil(() -> across.getChildAt(0).getLeft() != acrossAt
				&& down.getChildAt(0).getLeft() != downAt));

		// Slide views of the page's scenes 1 and 2: one pages across when swiped, the other lays
		// them out downwards and scrolls by itself.
		SlideViewObject scenes = (SlideViewObject) objects.get(2);
		assertEquals(2, scenes.getViewPager().getAdapter().getCount());
		ArrayList<Page> slides = scenes.getPages();
		assertEquals(0xFFFF0000, ((ColorDrawable) slides.get(0).getScenes().get(0).getBkgIv().getBackground()).getColor());
		assertEquals(0xFF0000FF, ((ColorDrawable) slides.get(1).getScenes().get(0).getBkgIv().getBackground()).getColor());
		Reading.drag(scenes, 250, 100, 50);
		assertEquals(1, scenes.getViewPager().getCurrentItem());
		SlideViewObject scenesDown = (SlideViewObject) objects.get(3);
		assertEquals(200f, scenesDown.getPages().get(1).getTranslationY(), 0);
		assertTrue(Device.runUntil(() -> scenesDown.getViewPager().getScrollY() > 0));

		// The cover flow shows its images with their reflections, from the second round on.
		CoverFlowObject flow = (CoverFlowObject) objects.get(4);
		assertEquals(View.VISIBLE, flow.getVisibility());
		assertEquals(2, flow.getSelectedItemPosition());
		assertEquals(300, Reading.picture(flow.getSelectedView()).getWidth());
		assertEquals(200 + 200 / 3 + 30, Reading.picture(flow.getSelectedView()).getHeight());
	}

	@Test
	public void rotationFramesOutOfTimeOrderMakeAnAnimatorOfTheirGap() {
		// A frame at 1 s listed before one at 0 s, as property animators take them.
		TRFrame later = new TRFrame();
		later.setTime(1);
		TRFrame earlier = new TRFrame();
		earlier.setValue(-90);
		AnimationTransformRotation rotation = new AnimationTransformRotation();
		rotation.setAxis(2);
		MediaObject image = new MediaObject(reader);
		rotation.setTransformRotationForHighVersion(Arrays.asList(later, earlier), image);
		assertEquals(1000, image.getAnimators().get(0).getDuration());
	}

	@Test
	public void aGalleryFromALayoutTakesADragAndAFlingStepsNoUngroupedGallery() {
		MyGallery fromLayout = new MyGallery(reader, Robolectric.buildAttributeSet().build());
		reader.addContentView(fromLayout, new ViewGroup.LayoutParams(300, 200));
		shadowOf(Looper.getMainLooper()).idle();
		Reading.drag(fromLayout, 250, 100, 50);

		// Two galleries of no group, as a page's slide views without one; the second pages
		// vertically, direction 1, and keeps the key steps it is given.
		List<Integer> steps = new ArrayList<Integer>();
		MyGallery flung = new MyGallery(reader);
		MyGallery other = new MyGallery(reader) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				steps.add(keyCode);
				return true;
			}
		};
		flung.setId(1);
		other.setId(2);
		other.setDirection(1);
		ArrayList<MyGallery> page = new ArrayList<MyGallery>(Arrays.asList(flung, other));
		flung.setGalleries(page);
		other.setGalleries(page);
		reader.addContentView(flung, new ViewGroup.LayoutParams(300, 200));
		shadowOf(Looper.getMainLooper()).idle();
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0);
		flung.onTouchEvent(down);
		flung.onFling(down, MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 250, 100, 0), 2000, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(), steps);
	}
}
