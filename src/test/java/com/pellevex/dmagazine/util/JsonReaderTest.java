/*
 * Checks JsonReader turning a book's dmData.json on the SD card into Settings and into pages of
 * scenes of view objects. setUp fixes the GlobalUtils screen values at scale 1 and writes BOOK and
 * a 200x100 image where the reader looks, so derived positions can be asserted exactly. Each test
 * reads the text with getJsonString and parses it with getPages or getSettings. It checks the
 * class chosen for each objType and actionType, the page fields taken from scene 0, and the
 * positions, scales and animations worked out for the image and the text.
 */
package com.pellevex.dmagazine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.pellevex.dmagazine.jsonentity.CoverFlowObject;
import com.pellevex.dmagazine.jsonentity.GestureBackToIndex;
import com.pellevex.dmagazine.jsonentity.GestureDoNothing;
import com.pellevex.dmagazine.jsonentity.GesturePageJump;
import com.pellevex.dmagazine.jsonentity.GesturePopupImage;
import com.pellevex.dmagazine.jsonentity.GesturePopupMovie;
import com.pellevex.dmagazine.jsonentity.GestureSceneToClose;
import com.pellevex.dmagazine.jsonentity.GestureSceneToOpen;
import com.pellevex.dmagazine.jsonentity.GestureSetMedia;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class JsonReaderTest {

	/**
	 * A single position frame at (100, 100), given to the objects whose positions the tests do not
	 * check.
	 */
	private static final String POSITION = "\"anims\": {\"position\": {\"frames\": [{\"x\": 100, \"y\": 100}]}}";

	/**
	 * Two pages. Page 0 has a main scene holding one object of each kind and a second scene; the
	 * image carries all four animations and a gesture of each action type.
	 */
	private static final String BOOK = """
			{"settings": {"width": 768, "height": 1024, "uid": "b1", "disableIndex": 1,
				"indexBkg": "idx.jpg", "dmDocFormat": 1.5, "disallowUserPaging": true},
			"pages": [
				[
					{"bkgMedia": "bg0.jpg", "bkgColor": "FF000080", "bkgMusic": "m.mp3", "objects": [
						{"objType": 0, "media": "p.png", "anims": {
							"rotation": {"axis": 2, "frames": [{"value": 0, "time": 0}, {"value": 30, "time": 1}]},
							"transform.scale": {"frames": [{"x": 1.5, "y": 1.5, "time": 0}, {"x": 1, "y": 1, "time": 1}]},
							"position": {"frames": [{"x": 400, "y": 300, "time": 0}, {"x": 500, "y": 300, "time": 1}]},
							"opacity": {"frames": [{"value": 1, "time": 0}, {"value": 0.5, "time": 1}]}},
						"gestures": [{"actionType": 0}, {"actionType": 1, "sceneToOpen": 1}, {"actionType": 1},
							{"actionType": 2}, {"actionType": 3, "media": "big.jpg"},
							{"actionType": 4, "media": "clip.mp4"},
							{"actionType": 5, "target": 2, "media": "q.png", "group": 3},
							{"actionType": 8, "media": "n.mp3"}, {"actionType": 9, "pageToJump": 1},
							{"actionType": 10}]},
						{"objType": 1, "media": "clip.mp4", "w": 320, "h": 240, POSITION},
						{"objType": 3, "text": "Hi", "strokeColor": "00FF00FF", "w": 200, "h": 100, "anims": {
							"transform.scale": {"frames": [{"x": 2, "y": 1, "time": 0}, {"x": 1, "y": 1, "time": 1}]},
							"position": {"frames": [{"x": 300, "y": 400, "time": 0}, {"x": 300, "y": 400, "time": 1}]}}},
						{"objType": 6, "url": "page.html", "w": 100, "h": 100, POSITION},
						{"objType": 7, "mediaSet": ["a.png", "b.png"], "w": 100, "h": 100, POSITION},
						{"objType": 12, "mediaSet": ["a.png", "b.png"], "w": 100, "h": 100, POSITION},
						{"objType": 12, "dir": 1, "mediaSet": ["a.png", "b.png"], "w": 100, "h": 100, POSITION},
						{"objType": 33, "mediaSet": ["a.png", "b.png"], "w": 100, "h": 100, POSITION}
					]},
					{"bkgMedia": "bg1.jpg", "objects": [{"objType": 3, "text": "Second", "w": 10, "h": 10, POSITION}]}
				],
				[
					{"bkgMedia": "bg2.jpg"}
				]
			]}
			""".replace("POSITION", POSITION);

	private JsonReader reader;

	@Before
	public void setUp() throws Exception {
		Device.mountSdCard();
		// The player's window values for a 768x1024 screen: scale 1 and no top margin.
		GlobalUtils.setScreenWidth(768);
		GlobalUtils.setScreenHeight(1024);
		GlobalUtils.setFullScreen(false);
		// With XR and YR at 1 and no top height, frame coordinates are taken as screen pixels,
		// which the numbers asserted below rely on.
		GlobalUtils.setYR(1.0);
		GlobalUtils.setXR(1.0);
		GlobalUtils.setTopHeight(0);
		GlobalUtils.setDensity(1);
		// The book as unzipped on the SD card: dmData.json and the image, renamed to .dextreep.
		File book = new File(Environment.getExternalStorageDirectory(), "book");
		new File(book, "media").mkdirs();
		Files.write(new File(book, "dmData.json").toPath(), BOOK.getBytes(StandardCharsets.UTF_8));
		// The JSON names the image p.png while the file carries the .dextreep ending. Its 200x100
		// size is what the first offsets of the image are worked out from.
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png",
				new File(book, "media/p.dextreep"));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		reader = new JsonReader(activity);
		reader.setReadAssets(false);
		// These two calls point the reader at the book folder just written.
		reader.setMediaPath("/book/media/");
	}

	private ArrayList<Page> pages() throws Exception {
		// Reads and parses afresh on each call, so no parsed views are shared between tests.
		return reader.getPages(reader.getJsonString("/book/", "dmData.json"));
	}

	@Test
	public void readsPagesScenesObjectsAndAnimations() throws Exception {
		ArrayList<Page> pages = pages();
		assertEquals(2, pages.size());
		Page page = pages.get(0);
		// The first page's array holds two scenes, numbered 0 and 1 by their place in it.
		assertEquals(2, page.getScenes().size());
		Scene main = page.getScenes().get(0);
		Scene second = page.getScenes().get(1);
		assertEquals(0, main.getId());
		assertEquals(1, second.getId());
		// The page takes its background, colour and music from scene 0.
		assertEquals("bg0.jpg", page.getBkgPath());
		// FF000080 is read as RGBA and kept as ARGB: alpha 80 moves to the front, giving
		// 0x80FF0000.
		assertEquals(0x80FF0000, page.getBkgColor());
		// The mp3 ending becomes .dextreemp3, the same name unzip gives mp3 files.
		assertEquals("m.dextreemp3", page.getBkgMusicName());
		assertEquals("bg1.jpg", second.getBkgPath());
		assertTrue(second.getObjects().get(0) instanceof TextShow);
		assertEquals("bg2.jpg", pages.get(1).getBkgPath());

		List<View> objects = main.getObjects();
		// One object per objType, in JSON order: 0 image, 1 movie, 3 text, 6 web view, 7 multi
		// image, 12 slide view, 12 with dir 1 vertical slide view, 33 cover flow.
		assertEquals(8, objects.size());
		assertTrue(objects.get(0) instanceof MediaObject);
		assertTrue(objects.get(1) instanceof Movie);
		assertTrue(objects.get(2) instanceof TextShow);
		assertTrue(objects.get(3) instanceof WebViewObject);
		assertTrue(objects.get(4) instanceof MultiImage);
		// Compared by exact class, so a subclass of SlideViewObject would fail here.
		assertEquals(SlideViewObject.class, objects.get(5).getClass());
		assertTrue(objects.get(6) instanceof SlideViewVerticalObject);
		assertTrue(objects.get(7) instanceof CoverFlowObject);
		// The movie's mp4 ending is renamed to .dextreem, while the image keeps p.png as its path.
		assertEquals("clip.dextreem", ((Movie) objects.get(1)).getMediaPath());
		assertEquals(2, ((CoverFlowObject) objects.get(7)).getMediaSet().size());

		// The image: its 200x100 size from the SD card at start scale 1.5 puts its top-left
		// corner 150 and 75 before its centre; the end scale 1 gives the end offsets.
		MediaObject image = (MediaObject) objects.get(0);
		assertEquals("p.png", image.getMediaPath());
		// That is 400 - 150 = 250 and 300 - 75 = 225.
		assertEquals(250f, image.getFirstX(), 0.01f);
		assertEquals(225f, image.getFirstY(), 0.01f);
		// The last centre x of 500, less half the width at end scale 1 (100), gives 400.
		assertEquals(400f, image.getLastX(), 0.01f);
		assertEquals(1.5f, image.getFirstXScale(), 0.001f);
		assertEquals(1f, image.getLastXScale(), 0.001f);
		// 0.5 is the value of the last opacity frame.
		assertEquals(0.5f, image.getLastAlpha(), 0.001f);
		// The two position frames differ (x 400, then 500), which counts as a position change.
		assertTrue(image.isPositionChange());
		List<Class<?>> kinds = new ArrayList<Class<?>>();
		// collect descends into nested AnimationSets, so an animation is found at any depth.
		collect(image.getAnimationSet(), kinds);
		assertTrue(kinds.contains(RotateAnimation.class));
		assertTrue(kinds.contains(ScaleAnimation.class));
		assertTrue(kinds.contains(TranslateAnimation.class));
		// The opacity frames and the fade-in every object gets.
		assertEquals(2, kinds.stream().filter(k -> k == AlphaAnimation.class).count());

		// A text keeps its stroke colour as the stroke colour, and its y offset is half its
		// height at the Y scale (1), not the X scale (2): 400 - 50, where the X scale gives 300.
		TextShow text = (TextShow) objects.get(2);
		assertEquals(0xFF00FF00, text.getStrokeColor());
		assertEquals(0, text.getShadowColor());
		// The x offset does use the X scale: half the width 200 at scale 2 is 200, and 300 - 200 =
		// 100.
		assertEquals(100f, text.getFirstX(), 0.01f);
		assertEquals(350f, text.getFirstY(), 0.01f);
	}

	/**
	 * Adds the class of each leaf animation in order. A nested set counts only through its
	 * children.
	 */
	private static void collect(AnimationSet set, List<Class<?>> kinds) {
		for (Animation animation : set.getAnimations()) {
			if (animation instanceof AnimationSet) {
				collect((AnimationSet) animation, kinds);
			} else {
				kinds.add(animation.getClass());
			}
		}
	}

	@Test
	public void readsAGestureOfEachActionType() throws Exception {
		MediaObject image = (MediaObject) pages().get(0).getScenes().get(0).getObjects().get(0);
		ArrayList<MediaGesture> gestures = image.getGestures();
		// The open-scene gesture without sceneToOpen is dropped.
		assertEquals(9, gestures.size());
		assertTrue(gestures.get(0) instanceof GestureDoNothing);
		// The gestures follow JSON order with the dropped one left out, so index 2 holds the
		// close-scene gesture.
		assertEquals(1, ((GestureSceneToOpen) gestures.get(1)).getSceneToOpen());
		assertTrue(gestures.get(2) instanceof GestureSceneToClose);
		assertEquals("big.jpg", ((GesturePopupImage) gestures.get(3)).getPopImage());
		assertEquals("clip.mp4", ((GesturePopupMovie) gestures.get(4)).getMoviePath());
		GestureSetMedia setMedia = (GestureSetMedia) gestures.get(5);
		assertEquals(2, setMedia.getTarget());
		assertEquals("q.png", setMedia.getTargetMedia());
		// The set-media gesture's group 3 is found on the image that owns the gesture.
		assertEquals(3, image.getGroup());
		assertEquals("n.mp3", ((GestureToMuteBGM) gestures.get(6)).getChangeMedia());
		assertEquals(1, ((GesturePageJump) gestures.get(7)).getPageToJump());
		assertTrue(gestures.get(8) instanceof GestureBackToIndex);
		// Action types 6 and 7 do not appear in BOOK; these are the types left, in list order.
		int[] actionTypes = {0, 1, 2, 3, 4, 5, 8, 9, 10};
		for (int i = 0; i < actionTypes.length; i++) {
			assertEquals(actionTypes[i], gestures.get(i).getActionType());
		}
	}

	@Test
	public void readsSettings() throws Exception {
		// Settings come from the same text: disableIndex 1 reads as true, and dmDocFormat 1.5 is
		// kept as a float.
		Settings settings = reader.getSettings(reader.getJsonString("/book/", "dmData.json"));
		assertTrue(settings.isDisableIndex());
		assertTrue(settings.isDisallowUserPaging());
		assertEquals("idx.jpg", settings.getIndexBkgPath());
		assertEquals("b1", settings.getUID());
		assertEquals(768, settings.getWidth());
		assertEquals(1024, settings.getHeight());
		assertEquals(1.5f, settings.getDmDocFormat(), 0.001f);
		// Without a settings object, paging and the index stay allowed.
		Settings none = reader.getSettings("{\"pages\": []}");
		assertFalse(none.isDisableIndex());
		assertFalse(none.isDisallowUserPaging());
	}
}
