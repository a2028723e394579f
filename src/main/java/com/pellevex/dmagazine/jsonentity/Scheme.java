/*
 * Holds one scheme's parsed settings (type, size, orientation, description, index background) and
 * its page collections. Every collection is created with the object, so getters return an empty
 * collection rather than null until a setter swaps one in. Setters store the given reference
 * without copying it.
 */
package com.pellevex.dmagazine.jsonentity;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class Scheme {

	private int OID;
	private int schemeType;
	private int width;
	private int height;
	private boolean isHorizontal;
	private String description;
	private String indexBkg;
	/**
	 * Pages in list order; allPages below maps Integer keys to pages, and nothing in this class
	 * keeps the two in step.
	 */
	private ArrayList<Page> pages = new ArrayList<Page>();
	// store the pages which are stored before
	private ArrayList<Page> storedPages = new ArrayList<Page>();

	// store all the Pages
	private HashMap<Integer, Page> allPages = new HashMap<Integer, Page>();
	/**
	 * Maps Integer keys to View objects. A duplicate key replaces the earlier view, as HashMap put
	 * does, and nothing in this class fills the map.
	 */
	private HashMap<Integer, View> viewMaps = new HashMap<Integer, View>();

	public int getOID() {
		return OID;
	}

	public void setOID(int oID) {
		OID = oID;
	}

	public int getSchemeType() {
		return schemeType;
	}

	public void setSchemeType(int schemeType) {
		this.schemeType = schemeType;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isHorizontal() {
		return isHorizontal;
	}

	public void setHorizontal(boolean isHorizontal) {
		this.isHorizontal = isHorizontal;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIndexBkg() {
		return indexBkg;
	}

	public void setIndexBkg(String indexBkg) {
		this.indexBkg = indexBkg;
	}

	public ArrayList<Page> getPages() {
		return pages;
	}

	public void setPages(ArrayList<Page> pages) {
		this.pages = pages;
	}

	public ArrayList<Page> getStoredPages() {
		return storedPages;
	}

	public void setStoredPages(ArrayList<Page> storedPages) {
		this.storedPages = storedPages;
	}

	public HashMap<Integer, Page> getAllPages() {
		return allPages;
	}

	public void setAllPages(HashMap<Integer, Page> allPages) {
		this.allPages = allPages;
	}

	public HashMap<Integer, View> getViewMaps() {
		return viewMaps;
	}

	public void setViewMaps(HashMap<Integer, View> viewMaps) {
		this.viewMaps = viewMaps;
	}

}
