/*
 * Each test starts a stub book server, mounts the stub card, opens the reader and moves to the
 * page at PAGE. It then clicks plain objects of scene 0, or taps items of the slide view at object
 * 7, and checks the outcome: the pager's position, popup windows, scene visibility, pictures, the
 * music stream's mute state and the started index activity. Scene 1 is the scene that opens over
 * the page. Waits go through Device.runUntil where the reader's response is not immediate;
 * assertions made right after a click rely on that click acting at once.
 */
package com.pellevex.dmagazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pellevex.dmagazine.jsonentity.Page;
import com.pellevex.dmagazine.jsonentity.Scene;
import com.pellevex.dmagazine.jsonentity.SlideViewObject;
import com.pellevex.dmagazine.util.MyGallery;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.Device;
import stubs.MagazineServer;

/**
 * The gestures of the sample book's page 5, on plain images and on the items of a slide view
 * whose sub-gestures are, item by item: page jump, popup, scene open, set media, mute, index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w768dp-h1024dp-mdpi")
public class ReaderGesturesTest {

	/**
	 * Zero-based pager position, which is why the book's page 5 is 4 here.
	 */
	private static final int PAGE = 4;

	private MagazineServer server;
	private ActivityController<ViewPagerPlayerActivity> opened;
	private ViewPagerPlayerActivity reader;
	private Page page;

	@Before
	public void setUp() throws Exception {
		server = Device.startServer(new File("stubs/books"));
		Device.mountSdCard();
		opened = Reading.open();
		reader = opened.get();
		page = Reading.goTo(reader, PAGE);
	}

	@After
	public void tearDown() {
		// The activity is taken through pause and stop before destroy, and only then is the server
		// stopped.
		opened.pause().stop().destroy();
		server.stop();
	}

	/**
	 * Objects come in the order their scene stores them, e.g. object(0, 7) is the slide view and
	 * object(1, 0) the first object of the scene that opens.
	 */
	private View object(int scene, int index) {
		return page.getScenes().get(scene).getObjects().get(index);
	}

	/** Scrolls the slide view to its item and taps it. */
	private static void tapItem(View slideView, int item) {
		MyGallery gallery = ((SlideViewObject) slideView).getGallery();
		gallery.setSelection(item, false);
		// setSelection alone is not enough: the tap lands on the whole slide view, so the wait
		// makes sure the wanted item is laid out at left 0 before tapping.
		assertTrue(Device.runUntil(() -> gallery.getSelectedView() != null && gallery.getSelectedView().getLeft() == 0
				&& gallery.getPositionForView(gallery.getSelectedView()) == item));
		Reading.tap(slideView);
	}

	/** p1thumb.jpg, the picture the set-media and mute gestures put on, is 96 × 128. */
	private static boolean showsThumb(View image) {
		return Reading.picture(image).getWidth() == 96 && Reading.picture(image).getHeight() == 128;
	}

	@Test
	public void pageJumpMovesThePagerToItsPage() {
		object(0, 0).performClick();
		// Position 1 is the book's second page; it is checked right after the click, so the jump
		// happens at once.
		assertEquals(1, Reading.pager(reader).getCurrentItem());

		// Once page 2 has opened, back to this page for the slide view's item.
		assertTrue(Device.runUntil(() -> object(0, 0).getVisibility() != View.VISIBLE));
		Reading.goTo(reader, PAGE);
		tapItem(object(0, 7), 0);
		assertEquals(1, Reading.pager(reader).getCurrentItem());
	}

	@Test
	public void popupImageOpensOverThePageAndClosesByItsButtonOrBack() throws Exception {
		object(0, 1).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup content = (ViewGroup) popup.getContentView();
		// Child 0 of the popup content is its picture, child 1 the button that closes it.
		assertEquals(192, Reading.picture(content.getChildAt(0)).getWidth());
		// Its file is let go once read.
		assertEquals(0, Reading.heldOpen(new File(Environment.getExternalStorageDirectory(),
				"dmagazine/pellevex/book/unzip/sample01unzip/sample01/media/p1bkg.dextreej")));
		content.getChildAt(1).performClick();
		assertFalse(popup.isShowing());

		tapItem(object(0, 7), 1);
		PopupWindow itemPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The item's gesture shows a new popup, not the first one again.
		assertNotSame(popup, itemPopup);
		assertTrue(itemPopup.isShowing());
		assertEquals(192, Reading.picture(((ViewGroup) itemPopup.getContentView()).getChildAt(0)).getWidth());
		Reading.back(reader);
		assertFalse(itemPopup.isShowing());
		// Back closes the popup and stops there, without finishing the reader.
		assertFalse(reader.isFinishing());
	}

	@Test
	public void sceneOpensOverThePageAndClosesByGestureOrBack() {
		Scene scene = page.getScenes().get(1);
		object(0, 2).performClick();
		assertEquals(View.VISIBLE, scene.getVisibility());
		assertTrue(showsPicture(object(1, 0)));
		object(1, 0).performClick();
		assertEquals(View.GONE, scene.getVisibility());

		tapItem(object(0, 7), 2);
		// The scene opened from a slide view item is waited for, unlike the plain click above.
		assertTrue(Device.runUntil(() -> scene.getVisibility() == View.VISIBLE));
		tapItem(object(1, 1), 0);
		assertEquals(View.GONE, scene.getVisibility());

		object(0, 2).performClick();
		assertEquals(View.VISIBLE, scene.getVisibility());
		Reading.back(reader);
		assertEquals(View.GONE, scene.getVisibility());
		assertFalse(reader.isFinishing());
	}

	private static boolean showsPicture(View image) {
		return image.getVisibility() == View.VISIBLE && ((ImageView) image).getDrawable() != null;
	}

	@Test
	public void setMediaPutsItsPictureOnTheTargetAndTheRestOfTheGroupBack() {
		View first = object(0, 3);
		View second = object(0, 4);
		first.performClick();
		assertTrue(showsThumb(first));
		second.performClick();
		assertTrue(showsThumb(second));
		// 300 is the width of the image's own picture: the second click gave the first image its
		// picture back.
		assertEquals(300, Reading.picture(first).getWidth());

		tapItem(object(0, 7), 3);
		assertTrue(showsThumb(first));
		assertEquals(300, Reading.picture(second).getWidth());
	}

	@Test
	public void muteTogglesTheMusicAndThePicture() {
		AudioManager audio = reader.getSystemService(AudioManager.class);
		View image = object(0, 5);
		image.performClick();
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertTrue(showsThumb(image));
		image.performClick();
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals(300, Reading.picture(image).getWidth());

		MyGallery gallery = ((SlideViewObject) object(0, 7)).getGallery();
		tapItem(object(0, 7), 4);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertTrue(showsThumb(gallery.getSelectedView()));
		tapItem(object(0, 7), 4);
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals(300, Reading.picture(gallery.getSelectedView()).getWidth());
	}

	@Test
	public void backToIndexOpensThePageIndex() {
		// getNextStartedActivityForResult takes the intent off the queue, so the next call reads
		// the one started by the image's own click.
		tapItem(object(0, 7), 5);
		assertEquals(ThumbActivity.class.getName(),
				shadowOf(reader).getNextStartedActivityForResult().intent.getComponent().getClassName());
		object(0, 6).performClick();
		Intent index = shadowOf(reader).getNextStartedActivityForResult().intent;
		assertEquals(ThumbActivity.class.getName(), index.getComponent().getClassName());

		// Picking the same page in the index shows it as it was.
		shadowOf(reader).receiveResult(index, Activity.RESULT_OK, new Intent().putExtra("seclectedPageIndex", PAGE));
		// The result is handled on the main looper, so it is run before the picture check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(showsPicture(object(0, 0)));
	}
}
