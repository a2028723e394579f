package com.pellevex.dmagazine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pellevex.dmagazine.jsonentity.Page;
import com.pellevex.dmagazine.util.DirectionalViewPager;
import com.pellevex.dmagazine.util.GlobalUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.Device;

/**
 * Reads the stand-in's sample book as the shelf opens it: installed with Shelf, then shown by
 * ViewPagerPlayerActivity with the book's uid; other pages are reached through the page index.
 */
public final class Reading {

	private Reading() {
	}

	/** How many descriptors this process holds open on the file: Linux lists them in /proc/self/fd; 0 elsewhere. */
	public static long heldOpen(File file) throws IOException {
		Path fds = Paths.get("/proc/self/fd");
		if (!Files.isDirectory(fds)) {
			return 0;
		}
		Path target = file.toPath().toRealPath();
		try (Stream<Path> list = Files.list(fds)) {
			return list.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(target);
				} catch (IOException e) {
					return false; // closed while listed
				}
			}).count();
		}
	}

	/**
	 * Installs the sample book (the stand-in server must run) and opens it on its first page. The
	 * caller destroys the reader, which ends its threads.
	 */
	static ActivityController<ViewPagerPlayerActivity> open() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		GlobalUtils.openedBook = Shelf.install(context, "sample01", "s01", "Sample Book");
		Intent intent = new Intent(context, ViewPagerPlayerActivity.class).putExtra("uid", "sample01");
		ActivityController<ViewPagerPlayerActivity> reader = Robolectric.buildActivity(ViewPagerPlayerActivity.class, intent).setup();
		assertTrue(Device.runUntil(() -> pager(reader.get()).getChildCount() > 0));
		return reader;
	}

	static DirectionalViewPager pager(Activity reader) {
		return find(reader.getWindow().getDecorView(), DirectionalViewPager.class);
	}

	static Page page(Activity reader, int index) {
		return ((ViewPagerPlayerActivity.MyOwnPagerAdapter) pager(reader).getAdapter()).getPages().get(index);
	}

	/** Back opens the page index; picking page index there shows that page once it has played. */
	static Page goTo(ViewPagerPlayerActivity reader, int index) {
		back(reader);
		Intent thumbs = shadowOf(reader).getNextStartedActivityForResult().intent;
		shadowOf(reader).receiveResult(thumbs, Activity.RESULT_OK, new Intent().putExtra("seclectedPageIndex", index));
		Page page = page(reader, index);
		View first = page.getScenes().get(0).getObjects().get(0);
		assertTrue(Device.runUntil(() -> first.getVisibility() == View.VISIBLE && first.getAnimation() != null
				&& first.getAnimation().hasStarted()));
		return page;
	}

	static void back(Activity reader) {
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** A finger put down at x, y of the view, moved to toX in five moves 10 ms apart, and lifted there. */
	static void drag(View view, float x, float y, float toX) {
		long down = SystemClock.uptimeMillis();
		touch(view, down, down, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 5; i++) {
			touch(view, down, down + i * 10, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 5, y);
		}
		touch(view, down, down + 60, MotionEvent.ACTION_UP, toX, y);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap in the middle of the view. */
	static void tap(View view) {
		drag(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f);
	}

	private static void touch(View view, long down, long at, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The bitmap an image view shows. */
	static Bitmap picture(View image) {
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
	}

	static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
