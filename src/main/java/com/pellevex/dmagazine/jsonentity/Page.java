package com.pellevex.dmagazine.jsonentity;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * One page of the pager. It holds its scenes both in a list and as child views, plus the page
 * values copied from its first scene.
 */
public class Page extends FrameLayout {
	private ArrayList<Scene> scenes = new ArrayList<Scene>();
	private String thumbPath;
	private String bkgPath;
	private int bkgColor;
	private int musicControl;
	private String bkgMusicName;
	private boolean inSlideView = false;
	private boolean init = false;
	private int l;
	private int t;
	private int r;
	private int b;

	public Page(Context context) {
		super(context);
	}

	/**
	 * Keeps the scene in the list and adds it as a child view.
	 */
	public void addScene(Scene scene) {
		scenes.add(scene);
		addView(scene);
	}
	public ArrayList<Scene> getScenes() {
		return scenes;
	}
	public String getThumbPath() {
		return thumbPath;
	}
	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}
	public String getBkgPath() {
		return bkgPath;
	}
	public void setBkgPath(String bkgPath) {
		this.bkgPath = bkgPath;
	}
	public int getBkgColor() {
		return bkgColor;
	}
	public void setBkgColor(int bkgColor) {
		this.bkgColor = bkgColor;
	}
	public int getMusicControl() {
		return musicControl;
	}
	public void setMusicControl(int musicControl) {
		this.musicControl = musicControl;
	}
	public String getBkgMusicName() {
		return bkgMusicName;
	}
	public void setBkgMusicName(String bkgMusicName) {
		this.bkgMusicName = bkgMusicName;
	}
	public boolean isInSlideView() {
		return inSlideView;
	}
	public void setInSlideView(boolean inSlideView) {
		this.inSlideView = inSlideView;
	}
	public void setInit(boolean init) {
		this.init = init;
	}
	public void setL(int l) {
		this.l = l;
	}
	public void setT(int t) {
		this.t = t;
	}
	public void setR(int r) {
		this.r = r;
	}
	public void setB(int b) {
		this.b = b;
	}
}
