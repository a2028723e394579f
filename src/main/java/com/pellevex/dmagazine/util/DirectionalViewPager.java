package com.pellevex.dmagazine.util;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pager of the book's pages and of the pages nested in slide views. It pages horizontally
 * like ViewPager, or vertically after setOrientation(1).
 *
 * Vertical paging keeps ViewPager's own logic, which works on the x axis only: touch events are
 * handed to it with x and y swapped, so a vertical drag or fling becomes the horizontal one it
 * knows, and each page is then moved by its translation from where ViewPager lays it out (side
 * by side) to a stack from top to bottom.
 */
public class DirectionalViewPager extends ViewPager {
	private static final int VERTICAL = 1;

	// All pagers share these flags.
	private static boolean verticalViewPager = false; //新建的viewpager是否竖直
	private static boolean needToStopIntercept = false; //子组件要求不拦截
	private static boolean needToStopInterceptOfParent = false; //最外层viewpager不翻页

	private int orientation; //0 水平, 1 竖直
	private int direction; //滑动方向
	private boolean autoScroll = false; //是否自动滚动
	private int autoScrollSpeed; //自动滚动速度
	private boolean parentViewPager = true; //是否是最外层viewpager
	// What this pager's own children last asked through needToStopIntercept (nested pagers only).
	private boolean childrenStopIntercept = false;
	private final Matrix swapMatrix = new Matrix();

	/**
	 * Starts vertical only if setVerticalViewPager(true) was called before.
	 */
	public DirectionalViewPager(Context context) {
		super(context);
		if (verticalViewPager) {
			setOrientation(VERTICAL);
		}
	}

	public static void setVerticalViewPager(boolean verticalViewPager) {
		DirectionalViewPager.verticalViewPager = verticalViewPager;
	}

	/**
	 * Children call this with true on their touch down, and false on up or cancel, so the pager
	 * leaves their drags to them.
	 */
	public static void setNeedToStopIntercept(boolean needToStopIntercept) {
		DirectionalViewPager.needToStopIntercept = needToStopIntercept;
	}

	/**
	 * While true, the outermost pager does not page on drags. Nested pagers are not affected.
	 */
	public static void setNeedToStopInterceptOfParent(boolean needToStopInterceptOfParent) {
		DirectionalViewPager.needToStopInterceptOfParent = needToStopInterceptOfParent;
	}

	/**
	 * False marks a pager nested in a slide view.
	 */
	public void setParentViewPager(boolean parentViewPager) {
		this.parentViewPager = parentViewPager;
	}

	/**
	 * 1 pages vertically, any other value horizontally.
	 */
	public void setOrientation(int orientation) {
		boolean wasVertical = isVertical();
		this.orientation = orientation;
		if (isVertical()) {
			// ViewPager draws its edge glows for the x axis, at the left and right sides.
			setOverScrollMode(OVER_SCROLL_NEVER);
			stackPages();
		} else if (wasVertical) {
			setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setTranslationX(0);
				getChildAt(i).setTranslationY(0);
			}
		}
		requestLayout();
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public boolean isAutoScroll() {
		return autoScroll;
	}

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}

	public int getAutoScrollSpeed() {
		return autoScrollSpeed;
	}

	public void setAutoScrollSpeed(int autoScrollSpeed) {
		this.autoScrollSpeed = autoScrollSpeed;
	}

	private boolean isVertical() {
		return orientation == VERTICAL;
	}

	/**
	 * ViewPager places page n at n × (width + margin) and scrolls x to the current one. A page
	 * that far to the right of the scroll position is moved back under the view and down by the
	 * same number of heights, so the pages follow each other from top to bottom.
	 */
	private void stackPages() {
		final int width = getWidth() + getPageMargin();
		if (width <= 0) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (((LayoutParams) child.getLayoutParams()).isDecor) {
				continue;
			}
			float offset = child.getLeft() - getPaddingLeft() - getScrollX();
			child.setTranslationX(-offset);
			child.setTranslationY(offset * getHeight() / width);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (isVertical()) {
			stackPages();
		}
	}

	// ViewPager moves through scrollTo alone: drags, settling, setCurrentItem and size changes.
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		if (isVertical()) {
			stackPages();
		}
	}

	/**
	 * A copy of the event with x and y swapped, each scaled to the other axis, so a drag over the
	 * whole height reads as one over the whole width. The caller recycles it.
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		MotionEvent swapped = MotionEvent.obtain(ev);
		final float width = getWidth();
		final float height = getHeight();
		if (width > 0 && height > 0) {
			swapMatrix.setValues(new float[] {0, width / height, 0, height / width, 0, 0, 0, 0, 1});
			swapped.transform(swapMatrix);
		}
		return swapped;
	}

	/**
	 * needToStopIntercept is one flag for all pagers, and the slide view that holds a nested pager
	 * sets it on every touch down to keep the outer pager back. So while the event passes through
	 * a nested pager, the flag holds only what this pager's own children asked; afterwards the
	 * outer request is put back.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (parentViewPager) {
			return super.dispatchTouchEvent(ev);
		}
		final boolean askedFromOutside = needToStopIntercept;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			childrenStopIntercept = false;
		}
		needToStopIntercept = childrenStopIntercept;
		try {
			return super.dispatchTouchEvent(ev);
		} finally {
			childrenStopIntercept = needToStopIntercept;
			needToStopIntercept = askedFromOutside || childrenStopIntercept;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (needToStopIntercept || (parentViewPager && needToStopInterceptOfParent)) {
			return false;
		}
		if (!isVertical()) {
			return super.onInterceptTouchEvent(ev);
		}
		// The original event goes on to the children unchanged, so only a copy is swapped.
		MotionEvent swapped = swapXY(ev);
		boolean intercepted = super.onInterceptTouchEvent(swapped);
		swapped.recycle();
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (parentViewPager && needToStopInterceptOfParent) {
			return false;
		}
		if (!isVertical()) {
			return super.onTouchEvent(ev);
		}
		MotionEvent swapped = swapXY(ev);
		boolean handled = super.onTouchEvent(swapped);
		swapped.recycle();
		return handled;
	}

	/**
	 * ViewPager asks this with the swapped point and drag, and would look for children that scroll
	 * sideways where they are laid out. When vertical, the point and drag are swapped back and
	 * the children that scroll vertically are looked for where they are drawn.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (!isVertical() || getWidth() <= 0 || getHeight() <= 0) {
			return super.canScroll(v, checkV, dx, x, y);
		}
		return canScrollVertically(v, checkV, dx * getHeight() / getWidth(),
				y * getWidth() / getHeight(), x * getHeight() / getWidth());
	}

	private boolean canScrollVertically(View v, boolean checkV, int dy, int x, int y) {
		if (v instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) v;
			final int scrollX = v.getScrollX();
			final int scrollY = v.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				final View child = group.getChildAt(i);
				final int left = child.getLeft() + (int) child.getTranslationX();
				final int top = child.getTop() + (int) child.getTranslationY();
				if (x + scrollX >= left && x + scrollX < left + child.getWidth()
						&& y + scrollY >= top && y + scrollY < top + child.getHeight()
						&& canScrollVertically(child, true, dy, x + scrollX - left, y + scrollY - top)) {
					return true;
				}
			}
		}
		return checkV && v.canScrollVertically(-dy);
	}
}
