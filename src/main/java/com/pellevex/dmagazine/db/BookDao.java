/*
 * Stores downloaded-book records in the table_magazine SQLite table and reads them back as
 * BookData objects. Each method opens a database through the shared MagazineDatabaseHelper, runs
 * one insert, query, delete or update, and closes it, so no connection is held between calls. Rows
 * are matched by uid, and addBook writes only the descriptive columns, leaving state and loadsize
 * at their column defaults until update changes them.
 */
package com.pellevex.dmagazine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pellevex.dmagazine.entity.BookData;

import java.util.ArrayList;

public class BookDao {

	private MagazineDatabaseHelper mDatabaseHelper;

	/**
	 * Set as a side effect of getBookList to the _id of the first row returned, and left unchanged
	 * when the table is empty.
	 */
	public static String _id;

	public BookDao(Context context) {
		mDatabaseHelper = new MagazineDatabaseHelper(context);
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		// Calls the helper's upgrade hook directly with versions 2 and 3; in
		// MagazineDatabaseHelper that hook only writes a log line, so the schema is not changed.
		mDatabaseHelper.onUpgrade(db, 2, 3);
	}

	/**
	 * 添加书籍
	 */
	public void addBook(BookData book) {
		String uid = book.getUid();
		String book_url = book.getBook_url();
		String book_code = book.getBook_code();
		String title = book.getTitle();
		String thumb = book.getThumb();
		long filesize = book.getFilesize();

		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			ContentValues bookContent = new ContentValues();
			bookContent.put("uid", uid);
			bookContent.put("book_url", book_url);
			bookContent.put("book_code", book_code);
			bookContent.put("title", title);
			bookContent.put("thumb", thumb);
			bookContent.put("filesize", filesize);
			// uid is the primary key, so inserting a uid that is already stored fails;
			// SQLiteDatabase.insert reports this by returning -1 rather than throwing, and the
			// transaction still commits with no new row.
			db.insert("table_magazine", null, bookContent);
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction(); // 处理完成
		}
		db.close();
	}

	/**
	 * 查询所有数据
	 */
	public ArrayList<BookData> getBookList() {
		SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
		Log.i("info", "getMemoList()");
		Cursor c = db.query("table_magazine", null, null, null, null,
				null, null);

		ArrayList<BookData> bookList = new ArrayList<BookData>();
		// An empty table skips the loop, and the method returns an empty list rather than null.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			_id = String.valueOf(c.getInt(c.getColumnIndex("_id")));
			for (int i = 0; i < c.getCount(); i++) {
				BookData book = new BookData();

				book.setUid(c.getString(c.getColumnIndex("uid")));
				book.setBook_url(c.getString(c.getColumnIndex("book_url")));
				book.setBook_code(c.getString(c.getColumnIndex("book_code")));
				book.setTitle(c.getString(c.getColumnIndex("title")));
				book.setThumb(c.getString(c.getColumnIndex("thumb")));
				book.setFilesize(c.getLong(c.getColumnIndex("filesize")));
				book.setState(c.getInt(c.getColumnIndex("state")));
				book.setLoadsize(c.getLong(c.getColumnIndex("loadsize")));

				bookList.add(book);
				c.moveToNext();
			}
		}
		c.close();
		db.close();

		return bookList;
	}
	
	/**
	 * 删除图书
	 */
	public void delete(BookData book) {
		String uid = book.getUid();
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		String[] uids = { uid.toString() };
		db.delete("table_magazine", "uid=?", uids);
		db.close();
	}

	/**
	 * 更新图书
	 */
	public void update(BookData book,int flag){
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Flag 0 or 1 writes that value to state, 2 copies the book's loadsize, and 3 copies its
		// filesize; any other flag leaves cv empty.
		switch (flag) {
		case 0:
			cv.put("state", 0);
			break;
		case 1:
			cv.put("state", 1);
			break;
		case 2:
			// loadsize:更新书籍已下载大小
			cv.put("loadsize", book.getLoadsize());
			break;
		case 3:
			// filesize:更新书籍总大小
			cv.put("filesize", book.getFilesize());
			break;
		default:
			break;
		}
		db.update("table_magazine", cv, "uid=?", new String[]{book.getUid()});
		db.close();
	}
}
