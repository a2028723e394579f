package com.pellevex.dmagazine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectionalViewPagerTest {

	/** A page that takes the touches it gets, as the player's scene views do, and keeps their actions. */
	private static class TouchPage extends View {
		final List<Integer> actions = new ArrayList<Integer>();
		boolean stopPagerIntercept;

		TouchPage(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			actions.add(event.getActionMasked());
			if (stopPagerIntercept && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				DirectionalViewPager.setNeedToStopIntercept(true);
			}
			return true;
		}
	}

	/** Like the player's MyOwnPagerAdapter: each page view is added to the pager as it is needed. */
	private static class PagesAdapter extends PagerAdapter {
		final List<View> pages;

		PagesAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((DirectionalViewPager) container).addView(pages.get(position), 0);
			return pages.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((DirectionalViewPager) container).removeView(pages.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private DirectionalViewPager pager;
	private List<View> pages;
	private final List<Integer> selected = new ArrayList<Integer>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		pager = new DirectionalViewPager(activity);
		pages = new ArrayList<View>();
		for (int i = 0; i < 3; i++) {
			pages.add(new TouchPage(activity));
		}
		pager.setAdapter(new PagesAdapter(pages));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected.add(position);
			}
		});
		activity.setContentView(pager, new ViewGroup.LayoutParams(480, 800));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void resetFlags() {
		DirectionalViewPager.setNeedToStopIntercept(false);
		DirectionalViewPager.setNeedToStopInterceptOfParent(false);
		DirectionalViewPager.setVerticalViewPager(false);
	}

	/**
	 * Puts a finger down at (x1, y1) and moves it to (x2, y2) in five moves 10 ms apart, through
	 * the pager's dispatch; gives the down time for release.
	 */
	private long press(float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
		}
		return down;
	}

	private void release(long down, float x, float y) {
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void drag(float x1, float y1, float x2, float y2) {
		release(press(x1, y1, x2, y2), x2, y2);
	}

	/** Where the page is drawn in the pager, from the pager's top. */
	private float drawnTop(View page) {
		return page.getTop() + page.getTranslationY() - pager.getScrollY();
	}

	private float drawnLeft(View page) {
		return page.getLeft() + page.getTranslationX() - pager.getScrollX();
	}

	@Test
	public void showsTheAdapterPagesAndPagesHorizontallyAndVertically() {
		assertSame(pager, pages.get(0).getParent());
		assertSame(pager, pages.get(1).getParent());
		assertEquals(480, pages.get(0).getWidth());
		assertEquals(0, pager.getCurrentItem());

		pager.setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(List.of(1), selected);
		pager.setCurrentItem(0, false);

		// Vertical: page 1 lies a page height below page 0, and an upward drag brings it in.
		pager.setOrientation(1);
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 800);
		assertEquals(0f, drawnLeft(pages.get(0)), 0.5f);
		assertEquals(0f, drawnLeft(pages.get(1)), 0.5f);
		assertEquals(0f, drawnTop(pages.get(0)), 0.5f);
		assertEquals(800f, drawnTop(pages.get(1)), 0.5f);

		// The pages follow the finger up: its 500 px less the first move of 100, which starts the
		// drag.
		long down = press(240, 600, 240, 100);
		assertEquals(400f, drawnTop(pages.get(1)), 10f);
		assertEquals(-400f, drawnTop(pages.get(0)), 10f);
		assertEquals(0f, drawnLeft(pages.get(1)), 0.5f);
		release(down, 240, 100);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(List.of(1, 0, 1), selected);
	}

	@Test
	public void aChildThatAsksKeepsThePagerFromIntercepting() {
		TouchPage page = (TouchPage) pages.get(0);
		page.stopPagerIntercept = true;
		drag(400, 400, 100, 400);
		assertFalse(page.actions.contains(MotionEvent.ACTION_CANCEL));
		assertEquals(MotionEvent.ACTION_UP, (int) page.actions.get(page.actions.size() - 1));
		assertEquals(0, pager.getCurrentItem());

		// A child that does not ask loses the horizontal drag to the pager, which pages.
		DirectionalViewPager.setNeedToStopIntercept(false);
		page.stopPagerIntercept = false;
		page.actions.clear();
		drag(400, 400, 100, 400);
		assertTrue(page.actions.contains(MotionEvent.ACTION_CANCEL));
		assertEquals(1, pager.getCurrentItem());
	}
}
