/*
 * Holds document-level settings as plain mutable properties: two integer dimensions, an
 * identifier, two path strings, a name, a float format value and two boolean flags. Each property
 * has a getter and a setter that store the value as given, with no range or null checks.
 */
package com.pellevex.dmagazine.jsonentity;

public class Settings {
	private int height;
	private int width;
	/**
	 * Stored and returned as given, so it stays null until setUID is called.
	 */
	private String UID;
	private String indexBkgPath;
	private String thumbPath;
	private String name;
	private float dmDocFormat;
	/**
	 * Both flags default to false, so an object whose setters were never called reports false from
	 * isDisableIndex and isDisallowUserPaging.
	 */
	private boolean disableIndex=false;
	private boolean disallowUserPaging = false;
	
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getIndexBkgPath() {
		return indexBkgPath;
	}
	public void setIndexBkgPath(String indexBkgPath) {
		this.indexBkgPath = indexBkgPath;
	}
	public float getDmDocFormat() {
		return dmDocFormat;
	}
	public void setDmDocFormat(float dmDocFormat) {
		this.dmDocFormat = dmDocFormat;
	}
	public String getThumbPath() {
		return thumbPath;
	}
	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isDisableIndex() {
		return disableIndex;
	}
	public void setDisableIndex(boolean disableIndex) {
		this.disableIndex = disableIndex;
	}
	
	public boolean isDisallowUserPaging() {
		return disallowUserPaging;
	}
	public void setDisallowUserPaging(boolean disallowUserPaging) {
		this.disallowUserPaging = disallowUserPaging;
	}
	@Override
	public String toString() {
		// Lists every field except disallowUserPaging.
		return "Settings [height=" + height + ", width=" + width + ", UID=" + UID
				+ ", indexBkgPath=" + indexBkgPath + ", thumbPath="
				+ thumbPath + ", name=" + name + ", dmDocFormat="
				+ dmDocFormat + ", disableIndex=" + disableIndex + "]";
	}
}
