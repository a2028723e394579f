/*
 * A MediaGesture subtype that gathers further gestures under one id.
 */
package com.pellevex.dmagazine.jsonentity;

import java.util.ArrayList;

/**
 * 组件包含的动作集合
 */
public class GestureSub extends MediaGesture {
	private int id;
	private ArrayList<MediaGesture> subGestures;

	/**
	 * The list starts empty, so getSubGestures is non-null until setSubGestures replaces it, which
	 * can also pass null.
	 */
	public GestureSub() {
		subGestures = new ArrayList<MediaGesture>();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList<MediaGesture> getSubGestures() {
		return subGestures;
	}

	public void setSubGestures(ArrayList<MediaGesture> subGestures) {
		this.subGestures = subGestures;
	}

	@Override
	public String toString() {
		return "SubGesture [id=" + id + ", subGestures=" + subGestures + "]";
	}
}
