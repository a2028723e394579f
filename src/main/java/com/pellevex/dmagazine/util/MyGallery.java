/*
 * Extends Gallery so that each child is drawn rotated by rotateValue degrees, and so that
 * galleries sharing a nonzero slide group move together. A drag on one gallery is replayed on its
 * peers in the galleries list through onScroll with null events, scaled by the ratio of their
 * total lengths (width times item count). A fling on the touched gallery is replayed on its peers
 * as one DPAD key press each. Peers are told apart by the overridden id and coordinate through the
 * flags onFlung, onScrolled and canOnUp, which each gallery sets on the others. onTouchEvent must
 * see ACTION_DOWN first, because it marks the gallery the later fling relay starts from.
 * dispatchTouchEvent sets a static flag on DirectionalViewPager that decides whether the parent
 * pager may take the gesture.
 */
package com.pellevex.dmagazine.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class MyGallery extends Gallery {
	private int rotateValue = 0;
	private int id;
	private int direction; //滑动方向
	private boolean paging; //是否翻页
	private int slideGroup; //滑动组别对象
	private int mediaIdSelected;
	private boolean autoScroll = false; //是否是自动滚动
	private int autoScrollSpeed; //自动滚动速度
	private boolean infiniteScroll = false; //是否可以循环滚动
	private boolean onScrolled = false; //是否拖动
	private boolean onFlung = false; //是抛动
	private boolean canOnUp = true; //是否调用onUp
	private boolean isClick = false; //判断画廊是否被点击
	private boolean hasgesture = false;
	/**
	 * Touch coordinates from dispatchTouchEvent: first* is set on ACTION_DOWN, next* on
	 * ACTION_MOVE and last* on ACTION_UP; first* and last* feed the 10-pixel click test.
	 */
	int firstX = 0;
	int nextX = 0;
	int lastX = 0;
	int firstY = 0;
	int nextY = 0;
	int lastY = 0;
	private ArrayList<MyGallery> galleries;
	private ArrayList<String> mediaSet; //含有的电子杂志
	// Reference to this gallery
	private MyGallery gallery;
	/**
	 * Gallery's private methods found by reflection; a field stays null when its lookup fails, and
	 * the attribute constructor fills only onUp.
	 */
	private Method onUp;
	private Method dispatchPress;
	private Method dispatchSetPressed;
	private Context context;
	
	/**
	 * Looks up Gallery's private onUp, dispatchPress and dispatchSetPressed by reflection so peers
	 * can be settled from outside. The layout constructor fills the lists and context too and
	 * looks up onUp, the one it needs.
	 */
	public MyGallery(Context context) {
		super(context);
		this.gallery = this;
		this.context = context;
		galleries = new ArrayList<MyGallery>();
		mediaSet = new ArrayList<String>();
		
		try{  
			try { //通过反射调用Gallery内部私有的onUp方法
				onUp = Class.forName("android.widget.Gallery").getDeclaredMethod("onUp");
				dispatchPress = Class.forName("android.widget.Gallery").getDeclaredMethod("dispatchPress", View.class);
				dispatchSetPressed = Class.forName("android.widget.Gallery").getDeclaredMethod("dispatchSetPressed", boolean.class);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			onUp.setAccessible(true);
			dispatchPress.setAccessible(true);
			dispatchSetPressed.setAccessible(true);
		}catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} 
	}
	
	public MyGallery(Context context, AttributeSet attrs){
		super(context, attrs);
		// Enables the per-child transformation hook so getChildStaticTransformation is consulted
		// when children are drawn.
		this.setStaticTransformationsEnabled(true);
		this.gallery = this;
		this.context = context;
		galleries = new ArrayList<MyGallery>();
		mediaSet = new ArrayList<String>();
		try { //通过反射调用Gallery内部私有的onUp方法
			onUp = Gallery.class.getDeclaredMethod("onUp");
			onUp.setAccessible(true);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		Matrix matrix = t.getMatrix();
        // Every child gets the same rotation about the gallery's centre; for example rotateValue
        // 90 on a 400x200 gallery pivots at (200, 100), and returning true makes the matrix apply.
        matrix.setRotate(getRotateValue(), getWidth()/2, getHeight()/2);
		return true;
	}

	public int getRotateValue() {
		return rotateValue;
	}

	public void setRotateValue(int rotateValue) {
		this.rotateValue = rotateValue;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	public int getDirection() {
		return direction;
	}

	/**
	 * Direction values fall into the pairs {0,3} and {1,2}: peers in the same pair follow a drag
	 * or fling with the same sign, peers in the other pair with the opposite sign; 1 and 3 also
	 * yield vertical drags to the parent.
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	public boolean isPaging() {
		return paging;
	}

	public void setPaging(boolean paging) {
		// Paging and canOnUp are kept equal whenever paging is set.
		this.setCanOnUp(paging);
		this.paging = paging;
	}

	public int getSlideGroup() {
		return slideGroup;
	}
	
	public void setSlideGroup(int slideGroup) {
		this.slideGroup = slideGroup;
	}

	public int getMediaIdSelected() {
		return mediaIdSelected;
	}

	public void setMediaIdSelected(int mediaIdSelected) {
		this.mediaIdSelected = mediaIdSelected;
	}

	public boolean isInfiniteScroll() {
		return infiniteScroll;
	}

	public void setInfiniteScroll(boolean infiniteScroll) {
		this.infiniteScroll = infiniteScroll;
	}

	public boolean isOnScrolled() {
		return onScrolled;
	}

	public void setOnScrolled(boolean onScrolled) {
		this.onScrolled = onScrolled;
	}

	public boolean isOnFlung() {
		return onFlung;
	}

	public void setOnFlung(boolean onFlung) {
		this.onFlung = onFlung;
	}

	public boolean isCanOnUp() {
		return canOnUp;
	}
	
	public boolean isHasgesture() {
		return hasgesture;
	}

	public void setHasgesture(boolean hasgesture) {
		this.hasgesture = hasgesture;
	}

	public void setCanOnUp(boolean canOnUp) {
		this.canOnUp = canOnUp;
	}

	public ArrayList<String> getMediaSet() {
		return mediaSet;
	}

	public void setMediaSet(ArrayList<String> mediaSet) {
		this.mediaSet = mediaSet;
	}

	public boolean isAutoScroll() {
		return autoScroll;
	}

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
		
		// Turning auto-scroll on clears canOnUp; turning it off leaves canOnUp unchanged.
		if(autoScroll){
			this.setCanOnUp(false);
		}
	}

	public int getAutoScrollSpeed() {
		return autoScrollSpeed;
	}

	public void setAutoScrollSpeed(int autoScrollSpeed) {
		this.autoScrollSpeed = autoScrollSpeed;
	}

	public ArrayList<MyGallery> getGalleries() {
		return galleries;
	}

	public void setGalleries(ArrayList<MyGallery> galleries) {
		this.galleries = galleries;
	}

	/**
	 * Determines whether the gesture moves to the right
	 * @return true if e2 lies to the right of e1, false otherwise
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		try {
			if(e2.getX() > e1.getX()){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	@Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = true;
    	int keyCode;
		// Moves exactly one item by key press instead of a velocity fling; a rightward swipe
		// (isScrollingLeft true) goes to DPAD_LEFT, the previous item.
		if(e1!=null && e2!=null){
		if (isScrollingLeft(e1, e2)){
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		}else{
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}

		this.onKeyDown(keyCode, null);
		}

		// 得到第 i  个Gallery总的滚动范围
		final int totalLength1 = this.getWidth()*this.getMediaSet().size();

		// Only the gallery that received ACTION_DOWN has onFlung set, so only it relays; a peer
		// receiving a key press does not relay again.
		if(isOnFlung()){ //判断是否处于抛动状态
			
			// The Handler runs on this thread's looper after this method returns, so
			// setOnFlung(false) below has already run when peers are checked.
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					
					for(int i=0; i<getGalleries().size(); i++){
						MyGallery ugallery = getGalleries().get(i);
						final int totalLength2 = ugallery.getWidth()*ugallery.getMediaSet().size();
						double ratio = totalLength2/(double)totalLength1;
						
						// A peer qualifies when it is in this nonzero group, is not this gallery
						// and is not itself flinging. With both in the {0,3} pair, velocityX > 0
						// sends DPAD_LEFT; across pairs the key is swapped, and velocityX 0 sends
						// nothing.
						if(ugallery.getSlideGroup() != 0 && ugallery.getSlideGroup() == getSlideGroup() && ugallery.getId() != getId()
								&& !ugallery.isOnFlung() && (ugallery.getDirection() == 0 || ugallery.getDirection() == 3)){ //如果同组的其它方向允许滑动
							if(getDirection() == 0 || getDirection() == 3){
								if(velocityX>0){
									ugallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
								}else if(velocityX<0){
									ugallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
								}
							}else if(getDirection() == 1 || getDirection() == 2){
								if(velocityX<0){
									ugallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
								}else if(velocityX>0){
									ugallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
								}
							}
						}else if(ugallery.getSlideGroup() != 0 && ugallery.getSlideGroup() == getSlideGroup() && ugallery.getId() != getId()
								&& !ugallery.isOnFlung() && (ugallery.getDirection() == 2 || ugallery.getDirection() == 1)){ //如果同组的其它方向允许滑动
							if(getDirection() == 2 || getDirection() == 1){
								if(velocityX>0){
									ugallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
								}else if(velocityX<0){
									ugallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
								}
							}else if(getDirection() == 0 || getDirection() == 3){
								if(velocityX<0){
									ugallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
								}else if(velocityX>0){
									ugallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
								}
							}
						}
					}
				}
			}.sendEmptyMessage(0);
		}
		// Cleared so that a later fling is relayed only after a new ACTION_DOWN.
		this.setOnFlung(false);
    	
        return result;
    }
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean result = true;
		// 得到第 i  个Gallery总的滚动范围
		final int totalLength1 = this.getWidth()*this.getMediaSet().size();
		
		// Both events null means the call was relayed by a peer; a non-auto gallery then stays
		// unscrolled and does not relay further, which keeps relays from bouncing between peers.
		if(e1==null && e2==null){
			this.setOnScrolled(false);
			if(isAutoScroll()){ //自动滚动
				this.setOnScrolled(true);
			}
		}else{
			this.setOnScrolled(true);
		}
		
		if(isAutoScroll() && this.getSlideGroup() != 0){
			// Clears canOnUp on every listed gallery, this one included if it is in the list.
			for(int i=0; i<this.getGalleries().size(); i++){ //把同组的其它Gallery不响应onUp事件
				MyGallery ugallery = this.getGalleries().get(i);
				ugallery.setCanOnUp(false);
			}
		}
		
		if(isOnScrolled()){ //判断是否处于拖动状态
			
			if(this.getGalleries().size() > 0){
				
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						
						for(int i=0; i<getGalleries().size(); i++){
							MyGallery ugallery = getGalleries().get(i);
							final int totalLength2 = ugallery.getWidth()*ugallery.getMediaSet().size();
							// Scales the drag to the peer's range; for example this 480 wide with
							// 5 items gives 2400, a peer 240 wide with 5 items gives 1200, so
							// ratio 0.5 turns distanceX 20 into 10.
							double ratio = totalLength2/(double)totalLength1;
							
							if(ugallery.getSlideGroup() != 0){
								// Skips a peer that is being dragged itself unless it
								// auto-scrolls; a peer in the other direction pair receives the
								// scaled distance negated.
								if(ugallery.getSlideGroup() == getSlideGroup() && ugallery.getId() != getId()
										&& (ugallery.isAutoScroll() || !ugallery.isOnScrolled()) && (ugallery.getDirection() == 0 || ugallery.getDirection() == 3)){ //如果同组的其它方向允许滑动
									if(getDirection() == 0 || getDirection() == 3){
										ugallery.onScroll(null, null, (float)(distanceX*ratio), distanceY);
									}else if(getDirection() == 1 || getDirection() == 2){
										ugallery.onScroll(null, null, (float)(-distanceX*ratio), distanceY);
									}
								}else if(ugallery.getSlideGroup() == getSlideGroup() && ugallery.getId() != getId()
										&& (ugallery.isAutoScroll() || !ugallery.isOnScrolled()) && (ugallery.getDirection() == 2 || ugallery.getDirection() == 1)){ //如果同组的其它方向允许滑动
									if(getDirection() == 2 || getDirection() == 1){
										ugallery.onScroll(null, null, (float)(distanceX*ratio), distanceY);
									}else if(getDirection() == 0 || getDirection() == 3){
										ugallery.onScroll(null, null, (float)(-distanceX*ratio), distanceY);
									}
								}
							}
						}
					}
				}.sendEmptyMessage(0);
			}
		}
		
		// This gallery scrolls by the unscaled distance, while peers move only when the posted
		// message runs.
		result = super.onScroll(e1, e2, distanceX, distanceY);
		return result;
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		if( ev.getAction() == MotionEvent.ACTION_DOWN ){
			firstX = (int) ev.getX(); 
			firstY = (int) ev.getY();
			// Each new touch first blocks the pager from intercepting.
			DirectionalViewPager.setNeedToStopIntercept(true);
		}
		if( ev.getAction() == MotionEvent.ACTION_MOVE ){
			isClick = false;
            nextX = (int)ev.getX(); 
            nextY = (int) ev.getY(); 
            int xde = nextX - firstX;
            int yde = nextY - firstY;
			// An auto-scrolling gallery keeps interception blocked and skips the vertical and edge
			// checks.
			if(isAutoScroll()){
				DirectionalViewPager.setNeedToStopIntercept(true);
				return super.dispatchTouchEvent(ev);
			}
			// Returning false without calling super declines the event so the parent can take it;
			// for example with direction 3, xde 5 and yde -30 the movement counts as vertical.
			if( (getDirection() == 1 || getDirection() == 3) && 
					(Math.abs(xde) < Math.abs(yde)) ){//竖直方向则允许父组件拦截
				DirectionalViewPager.setNeedToStopIntercept(false);
				return result;
			}
			// Without infinite scroll, dragging left at the last item or right at the first
			// releases the gesture to the pager; for example 5 items, position 4 and xde -12.
			if( !isInfiniteScroll() && getDirection() == 0 && ((getSelectedItemPosition() == (getMediaSet().size()-1) && xde<0 ) || (getSelectedItemPosition() == 0 && xde>0)) ){//页面最左或者最右
				DirectionalViewPager.setNeedToStopIntercept(false);
				return result;
			}
			if( !isInfiniteScroll() && getDirection() == 2 && ((getSelectedItemPosition() == (getMediaSet().size()-1) && xde<0 ) || (getSelectedItemPosition() == 0 && xde>0)) ){//页面最左或者最右
				DirectionalViewPager.setNeedToStopIntercept(false);
				return result;
			}
		}
		if( ev.getAction() == MotionEvent.ACTION_UP ){
			lastX = (int) ev.getX(); 
			lastY = (int) ev.getY();
			DirectionalViewPager.setNeedToStopIntercept(false);
			isClick = true;
		}
		if( ev.getAction() == MotionEvent.ACTION_CANCEL ){
			DirectionalViewPager.setNeedToStopIntercept(false);
		}
		// Counts as a click when both x and y differ by at most 10 pixels either way; first (100,
		// 200) and last (108, 195) is a click, and last (112, 200) is not. lastX and lastY change
		// only on ACTION_UP.
		if(((lastX-firstX) <= 10) && ((firstX-lastX) <= 10) && ((lastY-firstY) <= 10) && ((firstY-lastY) <= 10)){
			isClick = true;
		}else{
			isClick = false;
		}
		result = super.dispatchTouchEvent(ev);
		return result;
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		// Marks this gallery as the source of the gesture and clears onFlung on peers, so only
		// this one relays the coming fling.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			this.setOnScrolled(true);
			this.setOnFlung(true);
			
			for(int i=0; i<this.getGalleries().size(); i++){ //把同组的其它Gallery抛动标志位设置为false
				MyGallery ugallery = this.getGalleries().get(i);
				if(ugallery.getId() != this.getId()){
					ugallery.setOnFlung(false);
				}
			}
			if(this.isAutoScroll()){ //自动滚动被触摸
				// Announces by broadcast that an auto-scrolling gallery was touched.
				Intent intent = new Intent("gallery_action_down");
				context.sendBroadcast(intent);
			}
		}
		
		if(event.getAction() == MotionEvent.ACTION_UP){
			DirectionalViewPager.setNeedToStopIntercept(false);
			// An auto gallery stays marked as scrolled; a non-auto one is cleared so it can follow
			// peers' relayed drags again.
			if(this.isAutoScroll()){
				this.setOnScrolled(true);
			}else{
				this.setOnScrolled(false);
			}
			
			for(int i=0; i<this.getGalleries().size(); i++){
				MyGallery ugallery = this.getGalleries().get(i);
				if(ugallery.getId() != this.getId()){
					try {
						// Calls Gallery's private onUp on non-auto peers so they settle onto an
						// item, but only while this gallery may relay onUp and the platform has it.
						if(this.isCanOnUp() && !ugallery.isAutoScroll() && onUp != null){ //可以调用onUp
							onUp.invoke(ugallery);
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
			

			// Branches are tried in order: a click on a gesture gallery that may not relay onUp
			// broadcasts and lets Gallery handle the up; an auto gallery broadcasts and returns
			// true without super; otherwise, with more than one listed gallery, the end of a drag
			// is broadcast with this id.
			if(!this.isCanOnUp() && isClick && this.isHasgesture()){ //不可以调用onUp则不处理括动等事件，但却是有手势监听的Gallery，则还要调用super.onTouchEvent(event)
				Intent intent = new Intent("gallery_action_up");
				context.sendBroadcast(intent);
				result = super.onTouchEvent(event);
				return result;
			}else if(this.isAutoScroll()){ //自动滚动被触摸
				Intent intent = new Intent("autogallery_action_up");
				context.sendBroadcast(intent);
				return result;
			}else if(this.getGalleries().size() > 1){ //滑动结束
				Intent intent = new Intent("notAutogallery_action_up");
				intent.putExtra("notAutogallery", this.getId());
				context.sendBroadcast(intent);
			}
			
			// When onUp may not be relayed, Gallery never sees the up event and so does not settle
			// onto an item.
			if(!this.isCanOnUp()){ //不可以调用onUp则不处理括动等事件
				return result;
			}
		}
		result = super.onTouchEvent(event);
		return result;
	}
}
