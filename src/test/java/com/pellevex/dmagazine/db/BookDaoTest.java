/*
 * Checks BookDao against the Robolectric application context. Added books come back from
 * getBookList in the order they were added, with every field intact. Delete removes the row of the
 * book it is given. Update writes one column, chosen by its flag. A second add with a stored uid
 * leaves the first row as it was. The sizes asserted assume each test starts from an empty table.
 */
package com.pellevex.dmagazine.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellevex.dmagazine.entity.BookData;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookDaoTest {

	private BookDao dao;

	@Before
	public void setUp() {
		dao = new BookDao(RuntimeEnvironment.getApplication());
	}

	/**
	 * Derives thumb, url and code from the uid so each stored field can be told apart in the
	 * asserts. For example, "b1" gives "b1.jpg", "b1.zip" and "code-b1".
	 */
	private static BookData book(String uid, String title, long size) {
		BookData book = new BookData(uid, title, uid + ".jpg", size);
		book.setBook_url(uid + ".zip");
		book.setBook_code("code-" + uid);
		return book;
	}

	@Test
	public void addsListsAndDeletesBooks() {
		dao.addBook(book("b1", "First", 100));
		dao.addBook(book("b2", "Second", 200));

		List<BookData> books = dao.getBookList();
		assertEquals(2, books.size());
		BookData first = books.get(0);
		assertEquals("b1", first.getUid());
		assertEquals("First", first.getTitle());
		assertEquals("b1.zip", first.getBook_url());
		assertEquals("code-b1", first.getBook_code());
		assertEquals("b1.jpg", first.getThumb());
		assertEquals(100, first.getFilesize());
		// State and loaded size are never set by the helper, so they come back as 0.
		assertEquals(0, first.getState());
		assertEquals(0, first.getLoadsize());

		dao.delete(first);
		books = dao.getBookList();
		assertEquals(1, books.size());
		assertEquals("b2", books.get(0).getUid());
		dao.delete(books.get(0));
		assertTrue(dao.getBookList().isEmpty());
	}

	@Test
	public void updateWritesOnlyTheFieldOfItsFlag() {
		BookData book = book("b1", "First", 100);
		dao.addBook(book);
		book.setLoadsize(40);
		book.setFilesize(500);

		// Flag 1 sets the stored state to 1. It writes neither the loaded size 40 nor the file
		// size 500 just changed on the object.
		dao.update(book, 1);
		BookData stored = dao.getBookList().get(0);
		assertEquals(1, stored.getState());
		assertEquals(0, stored.getLoadsize());
		assertEquals(100, stored.getFilesize());

		dao.update(book, 0);
		assertEquals(0, dao.getBookList().get(0).getState());

		// Flag 2 writes only the loaded size (40). The file size stays 100 until flag 3 writes
		// 500.
		dao.update(book, 2);
		stored = dao.getBookList().get(0);
		assertEquals(40, stored.getLoadsize());
		assertEquals(100, stored.getFilesize());

		dao.update(book, 3);
		stored = dao.getBookList().get(0);
		assertEquals(500, stored.getFilesize());
		assertEquals(0, stored.getState());
	}

	@Test
	public void duplicateUidKeepsTheStoredRow() {
		dao.addBook(book("b1", "First", 100));
		// The second add reuses uid b1 with another title and size, and the row from the first add
		// is the one kept.
		dao.addBook(book("b1", "Other", 999));

		List<BookData> books = dao.getBookList();
		assertEquals(1, books.size());
		assertEquals("First", books.get(0).getTitle());
		assertEquals(100, books.get(0).getFilesize());
	}
}
