/*
 * Drives the book reader end to end under Robolectric. Each test starts a local book server and a
 * mounted SD card, installs the sample book through Shelf, often edits its dmdata.json on the
 * card, then taps the book on the home screen and inspects the pager, pages, music player,
 * thumbnail index or threads that result. Activities are launched through start so that tearDown
 * can destroy any still alive, which ends their background threads, and then stop the server. The
 * small helpers read positions, background pixels and popups off the Page and Scene objects held
 * by the reader's adapter.
 */
package com.pellevex.dmagazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pellevex.dmagazine.adapter.SlideImageAdapter;
import com.pellevex.dmagazine.db.BookDao;
import com.pellevex.dmagazine.entity.BookData;
import com.pellevex.dmagazine.jsonentity.CoverFlowObject;
import com.pellevex.dmagazine.jsonentity.Page;
import com.pellevex.dmagazine.jsonentity.Scene;
import com.pellevex.dmagazine.jsonentity.SlideViewObject;
import com.pellevex.dmagazine.service.MusicPlayService;
import com.pellevex.dmagazine.util.DirectionalViewPager;
import com.pellevex.dmagazine.util.GalleryFlow;
import com.pellevex.dmagazine.util.GlobalUtils;
import com.pellevex.dmagazine.util.MyGallery;
import com.welravio.dmagazine_android.HomeActivity;
import com.welravio.dmagazine_android.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.Device;
import stubs.MagazineServer;

/**
 * The qualifiers give a 768 by 1024 dp screen at mdpi, so dp equal pixels and 384 and 512 in the
 * expected positions are the screen's centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w768dp-h1024dp-mdpi")
public class ViewPagerPlayerActivityTest {

	/**
	 * Holds a rewritten copy of the served books for the mp3 test; JUnit deletes it after each
	 * test.
	 */
	@Rule
	public final TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Replaced by the mp3 test, so tearDown stops whichever server was started last.
	 */
	private MagazineServer server;
	private Context context;
	/**
	 * Every activity launched through start, in launch order; the guide-book test relies on index
	 * 0 being the home screen that tapBook opened.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/**
	 * The server must run before Shelf.install fetches the zip, and the card must be mounted so
	 * the unzipped files and onCard paths exist.
	 */
	@Before
	public void setUp() throws Exception {
		server = Device.startServer(new File("stubs/books"));
		Device.mountSdCard();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Destroying the readers ends their background threads.
		for (ActivityController<?> activity : started) {
			// Skips readers a test already destroyed itself, as the auto-slide test does.
			if (!activity.get().isDestroyed()) {
				activity.pause().stop().destroy();
			}
		}
		server.stop();
	}

	private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist on
		// return.
		ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
		started.add(activity);
		return activity;
	}

	/** Installs the sample book; the test may change it with writeBook. */
	private JSONObject installSample() throws Exception {
		// Fetches, unzips and stores the book as downloaded (state 1), which is what the home
		// screen lists.
		Shelf.install(context, "sample01", "s01", "Sample Book");
		// The JSON is returned so a test can edit it and call writeBook; the edits only reach
		// readers opened afterwards, as the disableIndex part of the index test shows by tapping
		// the book again.
		return readBook();
	}

	/** A file of the unzipped sample book on the SD card. */
	private static File onCard(String name) {
		return new File(Environment.getExternalStorageDirectory(),
				"dmagazine/pellevex/book/unzip/sample01unzip/sample01/" + name);
	}

	private static JSONObject readBook() throws Exception {
		// The book's JSON is decoded as UTF-8, matching writeBook.
		return new JSONObject(new String(Files.readAllBytes(onCard("dmdata.json").toPath()), StandardCharsets.UTF_8));
	}

	private static void writeBook(JSONObject book) throws Exception {
		Files.write(onCard("dmdata.json").toPath(), book.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Taps the only book on the shelf and opens the reader that the tap starts. */
	private ActivityController<ViewPagerPlayerActivity> tapBook() {
		// Opened with no intent; the home screen lists whatever books are in the database.
		HomeActivity home = start(HomeActivity.class, null).get();
		home.findViewById(R.id.btn_book_icon).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// Robolectric only records the started intent, so its target is checked here and the
		// reader is then launched by hand from the same intent, keeping its extras.
		assertEquals(ViewPagerPlayerActivity.class.getName(), intent.getComponent().getClassName());
		return start(ViewPagerPlayerActivity.class, intent);
	}

	/** The book's pages, once the reader has parsed them. */
	private static List<Page> pages(Activity reader) {
		DirectionalViewPager pager = Reading.pager(reader);
		// The adapter is set only once the book is parsed, so this polls for it rather than
		// reading it at once.
		assertTrue(Device.runUntil(() -> pager.getAdapter() != null));
		return ((ViewPagerPlayerActivity.MyOwnPagerAdapter) pager.getAdapter()).getPages();
	}

	private static View object(Page page, int index) {
		return page.getScenes().get(0).getObjects().get(index);
	}

	/** Waits until the page's first object, an image, is shown. */
	private static boolean loaded(Page page) {
		// The cast assumes the page's first object is an image, which holds for the sample pages
		// these tests use.
		ImageView image = (ImageView) object(page, 0);
		return Device.runUntil(() -> image.getDrawable() != null && image.getVisibility() == View.VISIBLE);
	}

	private static void assertShownAt(View object, int x, int y) {
		assertEquals(View.VISIBLE, object.getVisibility());
		// The reader places objects with AbsoluteLayout parameters, so x and y here are absolute
		// pixels within the scene.
		AbsoluteLayout.LayoutParams place = (AbsoluteLayout.LayoutParams) object.getLayoutParams();
		assertEquals(x, place.x);
		assertEquals(y, place.y);
	}

	private static Drawable background(Page page) {
		return page.getScenes().get(0).getBkgIv().getBackground();
	}

	/** Checks that the drawable shows the book's image file, by one pixel of each. */
	private static void assertShows(String file, Drawable drawable) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The pixel at 10, 10 is compared, so both images must be at least 11 pixels in each
		// direction or getPixel throws.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap image = BitmapFactory.decodeFile(onCard("media/" + file).getPath(), options);
		assertEquals(image.getPixel(10, 10), ((BitmapDrawable) drawable).getBitmap().getPixel(10, 10));
	}

	private static boolean press(Activity activity, int keyCode) {
		// Returns whether the activity consumed the key, which the tests assert for Back and Menu.
		return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	private static void tap(View parent, View child) {
		// The child's centre in the parent's coordinates, from its left and top edges.
		float x = child.getLeft() + child.getWidth() / 2f;
		float y = child.getTop() + child.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling the main looper runs any click or selection handlers the touch posted before the
		// test checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tappingADownloadedBookOpensItAndSwipingLoadsTheNextPage() throws Exception {
		JSONObject book = installSample();
		// Gives the third page's first scene a background; it is not decoded at first and appears
		// once the pager moves to page two, so the page after the current one is loaded ahead.
		book.getJSONArray("pages").getJSONArray(2).getJSONObject(0).put("bkgMedia", "p2bkg.jpg");
		writeBook(book);

		ViewPagerPlayerActivity reader = tapBook().get();
		assertEquals("sample01", reader.getIntent().getStringExtra("uid"));
		List<Page> pages = pages(reader);
		assertEquals(5, pages.size());
		assertTrue(loaded(pages.get(0)));
		assertShows("p1bkg.dextreej", background(pages.get(0)));
		// The second argument is the expected coordinate from the screen centre; for example 384 -
		// 150 is 234.
		assertShownAt(object(pages.get(0), 0), 384 - 150, 400 - 100);
		assertShownAt(object(pages.get(0), 1), 384 - 300, 700 - 50);
		assertNull(background(pages.get(2)));

		Reading.pager(reader).setCurrentItem(1);
		assertTrue(loaded(pages.get(1)));
		assertShownAt(object(pages.get(1), 0), 384 - 150, 512 - 100);
		assertShows("p2bkg.dextreej", background(pages.get(2)));
	}

	@Test
	public void backOpensTheIndexWhoseCentredThumbnailReturnsToItsPage() throws Exception {
		JSONObject book = installSample();
		ViewPagerPlayerActivity reader = tapBook().get();
		List<Page> pages = pages(reader);
		assertTrue(loaded(pages.get(0)));

		// Back starts the thumbnail index for a result; Robolectric does not launch it, so the
		// test starts it from the recorded intent and later hands its result back with
		// receiveResult.
		assertTrue(press(reader, KeyEvent.KEYCODE_BACK));
		Intent index = shadowOf(reader).getNextStartedActivityForResult().intent;
		assertEquals(ThumbActivity.class.getName(), index.getComponent().getClassName());
		ThumbActivity thumbs = start(ThumbActivity.class, index).get();
		GalleryFlow flow = Reading.find(thumbs.getWindow().getDecorView(), GalleryFlow.class);
		assertShows("indexbkg.dextreej", ((View) flow.getParent()).getBackground());
		assertEquals(pages.size(), flow.getAdapter().getCount());
		for (int i = 0; i < pages.size(); i++) {
			// The first page has thumbnail p1thumb.jpg and every other page p2thumb.jpg; the
			// adapter's items are these names from the book.
			assertEquals(i == 0 ? "p1thumb.jpg" : "p2thumb.jpg", flow.getAdapter().getItem(i));
			assertNotNull(((ImageView) flow.getAdapter().getView(i, null, flow)).getDrawable());
		}
		// The thumbnails' files are let go once read.
		assertEquals(0, Reading.heldOpen(onCard("media/p1thumb.dextreej")));
		assertEquals(0, Reading.heldOpen(onCard("media/p2thumb.dextreej")));
		assertEquals(0, flow.getSelectedItemPosition());
		// A swipe of the cover flow ends with the next thumbnail centred; a tap on it picks it.
		flow.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		tap(flow, flow.getSelectedView());
		assertTrue(thumbs.isFinishing());
		// Feeds the index's result into the reader, which turns to the chosen page.
		shadowOf(reader).receiveResult(index, shadowOf(thumbs).getResultCode(), shadowOf(thumbs).getResultIntent());
		assertEquals(1, Reading.pager(reader).getCurrentItem());
		assertTrue(loaded(pages.get(1)));

		assertTrue(press(reader, KeyEvent.KEYCODE_BACK));
		index = shadowOf(reader).getNextStartedActivityForResult().intent;
		thumbs = start(ThumbActivity.class, index).get();
		// Reopening the index selects the reader's current page, 1.
		assertEquals(1, Reading.find(thumbs.getWindow().getDecorView(), GalleryFlow.class).getSelectedItemPosition());
		assertTrue(press(thumbs, KeyEvent.KEYCODE_BACK));
		assertTrue(thumbs.isFinishing());
		// Backing out of the index returns a result that closes the reader too.
		shadowOf(reader).receiveResult(index, shadowOf(thumbs).getResultCode(), shadowOf(thumbs).getResultIntent());
		assertTrue(reader.isFinishing());

		// With disableIndex set, Back closes the reader without opening the index.
		book.getJSONObject("settings").put("disableIndex", true);
		writeBook(book);
		reader = tapBook().get();
		assertTrue(loaded(pages(reader).get(0)));
		assertTrue(press(reader, KeyEvent.KEYCODE_BACK));
		assertTrue(reader.isFinishing());
	}

	/** Starts the music service and returns the one MediaPlayer it makes. */
	private static MediaPlayer startMusicService() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Records every MediaPlayer created while the service is created; the service must make
		// exactly one.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> players.add(created));
		Robolectric.buildService(MusicPlayService.class).create();
		assertEquals(1, players.size());
		return players.get(0);
	}

	@Test
	public void pageMusicPlaysLoopedUntilAPageOrLeavingStopsIt() throws Exception {
		MediaPlayer music = startMusicService();
		ShadowMediaPlayer player = shadowOf(music);
		JSONObject book = installSample();
		// Gives page two's first scene musicControl 2, which the last step of this test shows
		// pauses the music when that page is reached.
		book.getJSONArray("pages").getJSONArray(1).getJSONObject(0).put("musicControl", 2);
		writeBook(book);
		String track = onCard("media/bgm.wav").getAbsolutePath();
		// Registers the track with a 1000 ms duration and no preparation delay, so the shadow
		// player can prepare and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(1000, 0));

		ActivityController<ViewPagerPlayerActivity> reader = tapBook();
		assertTrue(Device.runUntil(() -> player.getState() == ShadowMediaPlayer.State.STARTED));
		assertEquals(DataSource.toDataSource(track), player.getDataSource());
		assertTrue(music.isLooping());

		// Stopping the reader pauses the music, and restarting it plays again.
		reader.pause().stop();
		assertTrue(Device.runUntil(() -> player.getState() == ShadowMediaPlayer.State.PAUSED));
		reader.restart().resume();
		assertTrue(Device.runUntil(() -> player.getState() == ShadowMediaPlayer.State.STARTED));

		Reading.pager(reader.get()).setCurrentItem(1);
		assertTrue(Device.runUntil(() -> player.getState() == ShadowMediaPlayer.State.PAUSED));
	}

	@Test
	public void aDownloadedMp3IsPlayedUnderTheNameUnzipGaveIt() throws Exception {
		// The sample book served with its track as song.mp3.
		server.stop();
		Path books = temp.getRoot().toPath();
		try (Stream<Path> files = Files.walk(Paths.get("stubs/books"))) {
			// Files.walk lists a directory before its contents, and copying a directory creates an
			// empty one, so each folder exists before its files are copied in.
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, books.resolve(Paths.get("stubs/books").relativize(file).toString()
						.replace("bgm.wav", "song.mp3")), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// The track's name inside the served book JSON is rewritten to match the renamed file.
		Path json = books.resolve("sample01/dmData.json");
		Files.write(json, new String(Files.readAllBytes(json), StandardCharsets.UTF_8).replace("bgm.wav", "song.mp3")
				.getBytes(StandardCharsets.UTF_8));
		server = Device.startServer(books.toFile());

		MediaPlayer music = startMusicService();
		installSample();
		// The name unzip gave the mp3 on the card, which the player must be given.
		String track = onCard("media/song.dextreemp3").getAbsolutePath();
		assertTrue(new File(track).isFile());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(1000, 0));
		tapBook();
		assertTrue(Device.runUntil(() -> shadowOf(music).getState() == ShadowMediaPlayer.State.STARTED));
		assertEquals(DataSource.toDataSource(track), shadowOf(music).getDataSource());
		assertTrue(music.isLooping());
	}

	@Test
	public void theGuideBookOnTheShelfReadsFromTheAssets() throws Exception {
		// A database row with no downloaded files, zip size 0; its pages come from the app's
		// assets.
		BookData guide = new BookData("HanatourGuide", "HanatourGuide", "guide.jpg", 0);
		BookDao dao = new BookDao(context);
		dao.addBook(guide);
		dao.update(guide, 1);
		ActivityController<ViewPagerPlayerActivity> opened = tapBook();
		assertEquals("HanatourGuide", opened.get().getIntent().getStringExtra("uid"));
		// The home screen is the first activity tapBook started.
		HomeActivity home = (HomeActivity) started.get(0).get();
		assertTrue(home.findViewById(R.id.btn_book_icon).getBackground() instanceof BitmapDrawable);

		for (ViewPagerPlayerActivity reader : new ViewPagerPlayerActivity[] { opened.get(),
				start(ViewPagerPlayerActivity.class, new Intent(context, ViewPagerPlayerActivity.class)).get() }) {
			List<Page> pages = pages(reader);
			assertEquals(2, pages.size());
			assertTrue(loaded(pages.get(0)));
			assertTrue(background(pages.get(0)) instanceof BitmapDrawable);
			assertShownAt(object(pages.get(0), 0), 384 - 150, 400 - 100);
			assertShownAt(object(pages.get(0), 1), 384 - 300, 700 - 50);
			assertTrue(press(reader, KeyEvent.KEYCODE_BACK));
			assertTrue(reader.isFinishing());
		}
	}

	@Test
	public void aKeyClosesTheReaderOnlyBeforeTheFirstPageHasOpened() throws Exception {
		// A uid whose files are not on the card, so no page ever opens.
		ViewPagerPlayerActivity unopened = start(ViewPagerPlayerActivity.class,
				new Intent(context, ViewPagerPlayerActivity.class).putExtra("uid", "notonthecard")).get();
		// Before the first page opens, any key, here Menu, finishes the reader.
		assertTrue(press(unopened, KeyEvent.KEYCODE_MENU));
		assertTrue(unopened.isFinishing());

		installSample();
		ViewPagerPlayerActivity reader = tapBook().get();
		assertTrue(loaded(pages(reader).get(0)));
		// Once a page is showing, Menu is consumed without closing the reader.
		assertTrue(press(reader, KeyEvent.KEYCODE_MENU));
		assertFalse(reader.isFinishing());
	}

	@Test
	public void leavingAPagePutsAwayWhatItPlayedAndComingBackPlaysItOnce() throws Exception {
		JSONObject book = installSample();
		JSONArray pages = book.getJSONArray("pages");
		// Page 3 gets a second movie, page 5 a popup of p2bkg.jpg on its first image and a movie
		// in the scene its third image opens.
		JSONArray objects = pages.getJSONArray(2).getJSONObject(0).getJSONArray("objects");
		// A copy through toString gives an independent object, so the appended second movie,
		// object 8, does not share state with object 6.
		objects.put(new JSONObject(objects.getJSONObject(6).toString()));
		pages.getJSONArray(4).getJSONObject(0).getJSONArray("objects").getJSONObject(0).put("gestures",
				new JSONArray().put(new JSONObject().put("actionType", 3).put("media", "p2bkg.jpg")));
		// Page five's second scene, the one its third image opens, gets the same movie.
		pages.getJSONArray(4).getJSONObject(1).getJSONArray("objects").put(new JSONObject(objects.getJSONObject(6).toString()));
		writeBook(book);
		ViewPagerPlayerActivity reader = tapBook().get();
		List<Page> shown = pages(reader);
		assertTrue(loaded(shown.get(0)));
		Bitmap firstBackground = ((BitmapDrawable) background(shown.get(0))).getBitmap();

		// Two pages on, the first page's background is freed; both movies play.
		Page movies = Reading.goTo(reader, 2);
		// Moving two pages away from the first page recycles its background bitmap.
		assertTrue(firstBackground.isRecycled());
		View firstMovie = object(movies, 6);
		View secondMovie = object(movies, 8);
		assertNotNull(secondMovie.getParent());

		// Leaving the page puts both movies away.
		Page popups = Reading.goTo(reader, 4);
		for (View movie : new View[] { firstMovie, secondMovie }) {
			assertNull(movie.getParent());
			assertEquals(View.GONE, movie.getVisibility());
		}
		// Two popups, each closed by its button, and the scene with the movie opened twice.
		for (int i = 0; i < 2; i++) {
			object(popups, i).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			((ViewGroup) popup.getContentView()).getChildAt(1).performClick();
			object(popups, 2).performClick();
			Reading.back(reader);
		}
		// Both popup images stay in the image cache while page five is showing.
		assertTrue(GlobalUtils.imageCaches.containsKey("p1bkg.jpg") && GlobalUtils.imageCaches.containsKey("p2bkg.jpg"));

		// Back on page 3 both popups are freed, the scene's movie is put away, and the web page
		// shows once.
		Scene scene = Reading.goTo(reader, 2).getScenes().get(0);
		// Leaving page five removes both popup images from the cache.
		assertFalse(GlobalUtils.imageCaches.containsKey("p1bkg.jpg") || GlobalUtils.imageCaches.containsKey("p2bkg.jpg"));
		assertNull(popups.getScenes().get(1).getObjects().get(2).getParent());
		assertNotNull(secondMovie.getParent());
		int webViews = 0;
		// Page three is entered again, yet its scene must hold exactly one web view.
		for (int i = 0; i < scene.getChildCount(); i++) {
			webViews += scene.getChildAt(i) instanceof WebView ? 1 : 0;
		}
		assertEquals(1, webViews);

		// The first page shows its background again.
		Reading.goTo(reader, 0);
		// The background recycled earlier is decoded again when the first page is shown.
		assertShows("p1bkg.dextreej", background(shown.get(0)));
		assertFalse(reader.isFinishing());
	}

	@Test
	public void galleriesShowEachImageTheyCanReadAndNoneOfAnEmptySet() throws Exception {
		JSONObject book = installSample();
		// On page 4 the cover flow's first image is not an image; a second cover flow has none.
		JSONArray objects = book.getJSONArray("pages").getJSONArray(3).getJSONObject(0).getJSONArray("objects");
		objects.getJSONObject(4).put("mediaSet", new JSONArray().put("broken.png").put("p2img.png"));
		objects.put(new JSONObject(objects.getJSONObject(4).toString()).put("mediaSet", new JSONArray()));
		writeBook(book);
		// Not image data; with invalid data disallowed, Robolectric's decode of it yields no
		// bitmap.
		Files.write(onCard("media/broken.dextreep").toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
		ShadowBitmapFactory.setAllowInvalidImageData(false);

		ViewPagerPlayerActivity reader = tapBook().get();
		assertTrue(loaded(pages(reader).get(0)));
		ArrayList<View> shown = Reading.goTo(reader, 3).getScenes().get(0).getObjects();
		CoverFlowObject flow = (CoverFlowObject) shown.get(4);
		assertNull(((ImageView) flow.getAdapter().getView(0, null, flow)).getDrawable());
		// 200 + 200 / 3 + 30 with integer division is 200 + 66 + 30 = 296, the expected height of
		// the readable image's view.
		assertEquals(200 + 200 / 3 + 30, Reading.picture(flow.getAdapter().getView(1, null, flow)).getHeight());
		// The cover flow given an empty media set makes no child views.
		assertEquals(0, ((CoverFlowObject) shown.get(5)).getChildCount());

		// An endless slide view of no images in a book read from the assets.
		Gallery gallery = new Gallery(reader);
		gallery.setAdapter(new SlideImageAdapter(reader, new ArrayList<String>(), false, 300, 200, true, true));
		// Measuring and laying out at exactly 300 by 200 makes the gallery ask its adapter for
		// views; an empty list yields none.
		gallery.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		gallery.layout(0, 0, 300, 200);
		assertEquals(0, gallery.getChildCount());
	}

	@Test
	public void anAutoSlideViewScrollsAfterAPageChangeAndItsThreadEndsWithTheReader() throws Exception {
		JSONObject book = installSample();
		// A sixth page, a copy of page 4, whose first slide view scrolls by itself. Leaving page 4
		// releases its slide view, which parks the scroll thread until page 6 wakes it.
		JSONArray pages = book.getJSONArray("pages");
		// Page six is a deep copy of page four, so both have an auto-scrolling slide view first.
		pages.put(new JSONArray(pages.getJSONArray(3).toString()));
		writeBook(book);
		// Threads alive before the reader opens, so only threads it starts are counted below.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<ViewPagerPlayerActivity> opened = tapBook();
		ViewPagerPlayerActivity reader = opened.get();
		assertTrue(loaded(pages(reader).get(0)));

		for (int index : new int[] { 3, 5 }) {
			MyGallery gallery = ((SlideViewObject) object(Reading.goTo(reader, index), 0)).getGallery();
			assertTrue(gallery.isAutoScroll());
			// The message gives the 1-based page number for the index being checked.
			assertTrue("page " + (index + 1), Device.runUntil(() -> gallery.getSelectedItemPosition() > 0));
		}

		List<Thread> scrolling = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Matched by simple class name; only scroll threads started since the snapshot count.
			if (!before.contains(thread) && thread.getClass().getSimpleName().equals("GalleryScrollThread")) {
				scrolling.add(thread);
			}
		}
		// Both slide views share one scroll thread.
		assertEquals(1, scrolling.size());
		opened.pause().stop().destroy();
		// Destroying the reader must end the thread within the 2 s join.
		scrolling.get(0).join(2000);
		assertFalse(scrolling.get(0).isAlive());
	}
}
