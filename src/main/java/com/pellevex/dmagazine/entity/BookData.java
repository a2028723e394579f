/*
 * Carries one book's metadata and download progress between the JSON book listing, the database
 * rows in BookDao and the screens, and is Serializable so it can be passed whole. It can be filled
 * from JSON, through the four-argument constructor, or field by field through its setters.
 */
package com.pellevex.dmagazine.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BookData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String book_url;
	private String book_code;
	private String title;
	private String thumb;
	private long filesize;
	private long loadsize;
	private int state;

	public BookData() {
	}

	/**
	 * book_url and book_code stay null, and loadsize and state stay 0.
	 */
	public BookData(String uid, String title, String thumb, long filesize) {
		super();
		this.uid = uid;
		this.title = title;
		this.thumb = thumb;
		this.filesize = filesize;
	}

	/**
	 * jsonObject书籍的详细信息，放到bookdata对象中去
	 */
	public BookData(JSONObject jsonObject) {
		try {
			uid = jsonObject.getString("book_uid");
			book_url = jsonObject.getString("bookUrl");
			book_code = jsonObject.getString("book_code");
			title = jsonObject.getString("bookName");
			thumb = jsonObject.getString("bookThumb");
			String size = jsonObject.getString("book_size");
			// An empty book_size gives filesize 0. Any other text is parsed by Long.valueOf, so a
			// value such as "2048" gives 2048, while non-numeric text throws
			// NumberFormatException, which this catch does not handle.
			if ("".equals(size) || size == null) {
				filesize = 0;
			} else {
				filesize = Long.valueOf(jsonObject.getString("book_size"));
			}
			loadsize = 0;
			state= 0;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getBook_url() {
		return book_url;
	}

	public void setBook_url(String book_url) {
		this.book_url = book_url;
	}

	public String getBook_code() {
		return book_code;
	}

	public void setBook_code(String book_code) {
		this.book_code = book_code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public long getLoadsize() {
		return loadsize;
	}

	public void setLoadsize(long loadsize) {
		this.loadsize = loadsize;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "BookData [uid=" + uid + ", book_url=" + book_url
				+ ", book_code=" + book_code + ", title=" + title + ", thumb="
				+ thumb + ", filesize=" + filesize + ", loadsize=" + loadsize
				+ ", state=" + state + "]";
	}

	
}
