/*
 * Drives HomeActivity under Robolectric against a local magazine server that serves copies of the
 * sample book from a temporary folder. The tests cover the shelf rows, edit-and-delete, the
 * download dialog's login and gallery, a fresh download, a resumed download and the exit prompt.
 * setUp builds the served folder and account file, starts the server, mounts the SD card and
 * clears HomeActivity's static isEditing flag, and tearDown stops the server. Books reach the
 * shelf finished through Shelf.install or half-loaded through unfinished. Work the app does in the
 * background is awaited with Device.runUntil, which advances the main looper while polling a
 * condition.
 */
package com.welravio.dmagazine_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellevex.dmagazine.Shelf;
import com.pellevex.dmagazine.adapter.DownloadAdapter;
import com.pellevex.dmagazine.db.BookDao;
import com.pellevex.dmagazine.entity.BookData;
import com.pellevex.dmagazine.entity.GlobalData;
import com.pellevex.dmagazine.util.GodUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.Device;
import stubs.MagazineServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * The number the account file maps to both books; the login test expects a different number to
	 * be refused with err_phone_num.
	 */
	private static final String PHONE = "01055501234";
	private static final int COVER_WIDTH = 120; // stubs/books/sample01.jpg is 120 x 160

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Root the server serves: book1/, book2/, their covers and accounts.properties; a test can
	 * rewrite files here to change what the server answers.
	 */
	private File books;
	private MagazineServer server;
	private BookDao dao;

	@Before
	public void setUp() throws Exception {
		// The stand-in serves this test's own account of two copies of the sample book; book1 gets
		// 64 KB more, so that its download reports progress.
		books = temp.getRoot();
		// Files.walk lists the root first, and its relativized path is empty, so each uid
		// directory is created before the files inside it.
		for (String uid : new String[] { "book1", "book2" }) {
			Path from = new File("stubs/books/sample01").toPath();
			try (Stream<Path> files = Files.walk(from)) {
				// The cast turns the stream into an Iterable for the for-each loop, and
				// try-with-resources closes the walk's directory handles.
				for (Path f : (Iterable<Path>) files::iterator) {
					Files.copy(f, new File(books, uid + "/" + from.relativize(f)).toPath());
				}
			}
			// Each cover sits beside its folder as <uid>.jpg.
			Files.copy(new File("stubs/books/sample01.jpg").toPath(), new File(books, uid + ".jpg").toPath());
		}
		byte[] extra = new byte[64 * 1024];
		// The fixed seed makes the extra bytes, and with them book1's zip length, the same on
		// every run.
		new Random(1).nextBytes(extra);
		Files.write(new File(books, "book1/media/extra.bin").toPath(), extra);
		// Each entry after the number reads uid,code,title,cover, and entries are split by ';',
		// matching the arguments later given to Shelf.install.
		Files.writeString(new File(books, "accounts.properties").toPath(),
				PHONE + "=book1,c1,First Book,book1.jpg;book2,c2,Second Book,book2.jpg\n");
		// Device.startServer takes the port from the dmagazine.server system property.
		server = Device.startServer(books);
		Device.mountSdCard();
		dao = new BookDao(app);
		// isEditing is static, since set is called with a null target, so edit mode left on by one
		// test would carry into the next activity.
		Field editing = HomeActivity.class.getDeclaredField("isEditing");
		editing.setAccessible(true);
		editing.set(null, false);
	}

	@After
	public void tearDown() {
		// Stopping the server frees its port for the next test's setUp.
		server.stop();
	}

	@Test
	public void shelfShowsTheSavedBooksInRows() throws Exception {
		Shelf.install(app, "book1", "c1", "First Book");
		Shelf.install(app, "book2", "c2", "Second Book");
		// Two finished books and one unfinished book make three books on the shelf.
		unfinished("book3", "Third Book", 5000, new byte[1000]);

		HomeActivity home = launchHome();
		ViewGroup rows = home.findViewById(R.id.linearLayout_main);
		// The three books fill a first row of two and a second row of one.
		assertEquals(2, ((ViewGroup) rows.getChildAt(0)).getChildCount());
		assertEquals(1, ((ViewGroup) rows.getChildAt(1)).getChildCount());
		List<View> shelf = shelf(home);
		assertEquals(Arrays.asList("First Book", "Second Book", "Third Book"), titles(home));
		// Covers arrive later; the wait lasts until every cover button's background is a bitmap
		// 120 px wide.
		assertTrue(Device.runUntil(() -> shelf.stream().allMatch(b -> coverWidth(b) == COVER_WIDTH)));
		// A finished book hides its bar, while the unfinished one shows the size 5000 as max and
		// the 1000 bytes on disk as progress.
		assertEquals(View.INVISIBLE, progress(shelf.get(0)).getVisibility());
		ProgressBar unfinished = progress(shelf.get(2));
		assertEquals(View.VISIBLE, unfinished.getVisibility());
		assertEquals(5000, unfinished.getMax());
		assertEquals(1000, unfinished.getProgress());
	}

	@Test
	public void editDeletesABookAfterYes() throws Exception {
		Shelf.install(app, "book1", "c1", "First Book");
		Shelf.install(app, "book2", "c2", "Second Book");
		HomeActivity home = launchHome();
		// Delete buttons stay hidden until Edit is tapped.
		assertEquals(View.INVISIBLE, shelf(home).get(0).findViewById(R.id.btn_book_del).getVisibility());

		home.findViewById(R.id.btn_edit).performClick();
		for (View book : shelf(home)) {
			assertEquals(View.VISIBLE, book.findViewById(R.id.btn_book_del).getVisibility());
		}
		deleteFirstBook(home);
		// The files of book1 are removed after Yes, so the test waits for both the unzipped folder
		// and the zip to go.
		assertTrue(Device.runUntil(() -> !sd("unzip/book1unzip").exists() && !sd("dmdocz/book1.zip").exists()));
		assertEquals(Arrays.asList("Second Book"), titles(home));
		assertEquals("book2", dao.getBookList().get(0).getUid());
		assertEquals(1, dao.getBookList().size());
		// The remaining book's files are left in place.
		assertTrue(sd("unzip/book2unzip/book2/dmdata.json").exists());

		deleteFirstBook(home);
		assertTrue(Device.runUntil(() -> titles(home).isEmpty()));
		assertTrue(dao.getBookList().isEmpty());
		// With no books left, Edit answers with the nobooktodel toast.
		home.findViewById(R.id.btn_edit).performClick();
		assertEquals(app.getString(R.string.nobooktodel), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadDialogListsTheBooksOfAKnownNumberAndRemembersIt() {
		HomeActivity home = launchHome();
		Dialog dialog = openDownload(home);
		assertTrue(dialog.isShowing());
		// An empty number gives input_phone_num, and an unknown one gives err_phone_num.
		login(dialog, "");
		assertTrue(Device.runUntil(() -> toastIs(app.getString(R.string.input_phone_num))));
		login(dialog, "01000000000");
		assertTrue(Device.runUntil(() -> toastIs(app.getString(R.string.err_phone_num))));

		Gallery gallery = login(dialog, PHONE);
		// The gallery holds a DownloadAdapter only once the server's list has arrived.
		assertTrue(Device.runUntil(() -> gallery.getAdapter() instanceof DownloadAdapter));
		assertEquals(2, gallery.getAdapter().getCount());
		View item = gallery.getAdapter().getView(0, null, gallery);
		assertEquals("First Book", ((TextView) item.findViewById(R.id.item_tv_book_name)).getText().toString());
		// The item's cover is the served book1.jpg, 120 px wide.
		assertEquals(COVER_WIDTH, width(item.findViewById(R.id.item_iv_book).getBackground()));
		// The number is kept under phonenum in login_preferences, so a new home screen's dialog
		// fills et_phone with it.
		assertEquals(PHONE, app.getSharedPreferences("login_preferences", Context.MODE_PRIVATE).getString("phonenum", null));

		Dialog next = openDownload(launchHome());
		assertEquals(PHONE, ((EditText) next.findViewById(R.id.et_phone)).getText().toString());
	}

	@Test
	public void aFailedLoginIsShownAndItsSpinnerHidden() throws Exception {
		// The server fails on an account whose book it doesn't hold: 500.
		Files.writeString(new File(books, "accounts.properties").toPath(), PHONE + "=gone,c9,Gone,gone.jpg\n");
		Dialog dialog = openDownload(launchHome());
		ProgressBar spinner = dialog.findViewById(R.id.progressBar1);
		login(dialog, PHONE);
		// The toast carries the HTTP status line as received.
		assertTrue(Device.runUntil(() -> toastIs("HTTP/1.1 500 Internal Server Error")));
		assertEquals(View.GONE, spinner.getVisibility());

		// With the server stopped, the spinner shows while the login waits and hides again after
		// the con_timeout toast.
		server.stop();
		login(dialog, PHONE);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertTrue(Device.runUntil(() -> toastIs(app.getString(R.string.con_timeout))));
		assertEquals(View.GONE, spinner.getVisibility());
	}

	@Test
	public void tappingAListedBookDownloadsItOntoTheShelf() throws Exception {
		// The zip is fetched directly from the same URL the app uses, to learn its exact length.
		byte[] zip = zip("c1", "book1");
		HomeActivity home = launchHome();
		Dialog dialog = openDownload(home);
		Gallery gallery = login(dialog, PHONE);
		assertTrue(Device.runUntil(() -> gallery.getAdapter() instanceof DownloadAdapter));

		gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
		// The tap closes the dialog and puts the book on the shelf with a visible bar before the
		// download ends.
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("First Book"), titles(home));
		ProgressBar bar = progress(shelf(home).get(0));
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The success toast is the title, three spaces, then downloadsucess.
		assertTrue(Device.runUntil(() -> toastIs("First Book   " + app.getString(R.string.downloadsucess))));
		assertEquals(zip.length, bar.getMax());
		assertTrue(bar.getProgress() > 0);
		BookData stored = dao.getBookList().get(0);
		// State 1 marks the finished download, and filesize equals the zip's full length.
		assertEquals(1, stored.getState());
		assertEquals(zip.length, stored.getFilesize());
		assertUnzipped("book1");

		// Tapping the same book again only toasts exsists and adds no second row.
		openDownload(home);
		gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
		assertEquals(app.getString(R.string.exsists), ShadowToast.getTextOfLatestToast());
		assertEquals(1, dao.getBookList().size());
	}

	@Test
	public void unfinishedDownloadResumesFromTheBytesOnDisk() throws Exception {
		byte[] zip = zip("c1", "book1");
		// Half the zip is on disk against the full length; a 100000-byte zip leaves 50000 bytes.
		BookData book = unfinished("book1", "First Book", zip.length, Arrays.copyOf(zip, zip.length / 2));
		HomeActivity home = launchHome();

		// Tapping the cover of an unfinished book starts its download again.
		shelf(home).get(0).findViewById(R.id.btn_book_icon).performClick();
		assertTrue(Device.runUntil(() -> toastIs("First Book   " + app.getString(R.string.downloadsucess))));
		BookData stored = dao.getBookList().get(0);
		assertEquals(1, stored.getState());
		// The total is the bytes on disk plus what the server sent: only a Range answer adds up.
		assertEquals(book.getFilesize(), stored.getFilesize());
		assertUnzipped("book1");
	}

	@Test
	public void backAsksToExitAndYesSavesTheBytesLoaded() throws Exception {
		// The download starts but the network gives nothing more before the user leaves.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		// The file has 1234 of 5000 bytes on disk.
		unfinished("book1", "First Book", 5000, new byte[1234]);
		HomeActivity home = launchHome();
		// The executor set above drops every task, so the started download never adds bytes.
		shelf(home).get(0).findViewById(R.id.btn_book_icon).performClick();

		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.exit), shadowOf(dialog).getMessage().toString());
		// Yes on the exit prompt records the bytes loaded, then kills the process.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the click before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1234, dao.getBookList().get(0).getLoadsize());
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private static HomeActivity launchHome() {
		// setup() takes the activity through create, start and resume, so the shelf is built on
		// return.
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** A book whose download stopped: a state-0 row and loaded bytes of its zip on disk. */
	private BookData unfinished(String uid, String title, long size, byte[] loaded) throws Exception {
		// The cover and code are book1's whatever the uid.
		BookData book = new BookData(uid, title, "book1.jpg", size);
		book.setBook_code("c1");
		book.setBook_url(uid + ".zip");
		// addBook alone leaves the row at state 0; Shelf.install also calls update(book, 1).
		dao.addBook(book);
		// The dmdocz folder has to exist before the partial zip is written into it.
		GodUtils.createSDDir(GlobalData.BaseUrlDmdocz);
		Files.write(sd("dmdocz/" + uid + ".zip").toPath(), loaded);
		return book;
	}

	private static File sd(String path) {
		// For example, "dmdocz/book1.zip" resolves under the SD path plus GlobalData.baseSaveUrl.
		return new File(GodUtils.getSDPath() + GlobalData.baseSaveUrl + path);
	}

	private static byte[] zip(String code, String uid) throws Exception {
		try (InputStream in = new URL(GlobalData.UrlGetDmDocz + code + "/" + uid + ".zip").openStream()) {
			return in.readAllBytes();
		}
	}

	/** The book views of the shelf, row by row. */
	private static List<View> shelf(HomeActivity home) {
		List<View> books = new ArrayList<View>();
		ViewGroup rows = home.findViewById(R.id.linearLayout_main);
		// Rows top to bottom, then books left to right, so index 0 is the first book.
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				books.add(row.getChildAt(j));
			}
		}
		return books;
	}

	private static List<String> titles(HomeActivity home) {
		List<String> titles = new ArrayList<String>();
		for (View book : shelf(home)) {
			titles.add(((TextView) book.findViewById(R.id.tv_book_name)).getText().toString());
		}
		return titles;
	}

	private static ProgressBar progress(View book) {
		return book.findViewById(R.id.progressBar1);
	}

	private static int coverWidth(View book) {
		return width(book.findViewById(R.id.btn_book_icon).getBackground());
	}

	private static int width(Drawable d) {
		// A background that is not a loaded bitmap gives -1, which never equals COVER_WIDTH.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
				? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	private static boolean toastIs(String text) {
		// Comparing from the expected text gives false, not an exception, while no toast has been
		// shown.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	private static Dialog openDownload(HomeActivity home) {
		home.findViewById(R.id.btn_download).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Types the number into the download dialog and taps Login; gives the dialog's gallery. */
	private static Gallery login(Dialog dialog, String phone) {
		((EditText) dialog.findViewById(R.id.et_phone)).setText(phone);
		dialog.findViewById(R.id.bt_login).performClick();
		// The gallery is returned at once; its adapter may only be set once the answer arrives.
		return dialog.findViewById(R.id.download_books);
	}

	private void deleteFirstBook(HomeActivity home) {
		shelf(home).get(0).findViewById(R.id.btn_book_del).performClick();
		// The delete asks first; Yes confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Every file of the served book is on the SD card under unzip/<uid>unzip/, named as the app names it. */
	private void assertUnzipped(String uid) throws Exception {
		Path from = new File(books, uid).toPath();
		try (Stream<Path> files = Files.walk(from)) {
			// Only regular files are compared; directories are skipped.
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				// The path is lowercased before the extensions are mapped, so "images/Cover.PNG"
				// is expected as "book1/images/cover.dextreep".
				String name = (uid + "/" + from.relativize(f)).toLowerCase()
						.replace(".jpg", ".dextreej").replace(".png", ".dextreep")
						.replace(".mp3", ".dextreemp3").replace(".mp4", ".dextreem");
				// The expected name is the failure message, so a mismatch names the file.
				assertArrayEquals(name, Files.readAllBytes(f), Files.readAllBytes(sd("unzip/" + uid + "unzip/" + name).toPath()));
			}
		}
		// After unzipping, the downloaded zip is no longer on disk.
		assertFalse(sd("dmdocz/" + uid + ".zip").exists());
	}
}
