/*
 * Checks that BookData built from a server JSON object maps book_uid, bookUrl, book_code,
 * bookName, bookThumb and book_size to its fields and starts at state 0. It also checks that an
 * empty size string gives a file size of 0.
 */
package com.pellevex.dmagazine.entity;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookDataTest {

	/**
	 * Every field is fixed except book_size, which each test passes in as a string.
	 */
	private static JSONObject serverBook(String size) throws Exception {
		return new JSONObject().put("book_uid", "u1").put("bookUrl", "u1.zip")
				.put("book_code", "c1").put("bookName", "Title").put("bookThumb", "t.jpg")
				.put("book_size", size);
	}

	@Test
	public void readsTheServersFields() throws Exception {
		BookData book = new BookData(serverBook("1048576"));
		assertEquals("u1", book.getUid());
		assertEquals("u1.zip", book.getBook_url());
		assertEquals("c1", book.getBook_code());
		assertEquals("Title", book.getTitle());
		assertEquals("t.jpg", book.getThumb());
		assertEquals(1048576, book.getFilesize());
		assertEquals(0, book.getState());
	}

	@Test
	public void emptySizeGivesZero() throws Exception {
		assertEquals(0, new BookData(serverBook("")).getFilesize());
	}
}
