/*
 * Opens dmagazine.db at schema version 5 and creates the book table the first time the file is
 * made.
 */
package com.pellevex.dmagazine.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MagazineDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "dmagazine.db";
	private static final int DATABASE_VERSION = 5;

	public MagazineDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 创建book表
	 */
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this only when the database file does not yet exist. uid is the
		// primary key, and state and loadsize default to 0, which is what rows inserted by
		// BookDao.addBook rely on.
		db.execSQL("CREATE TABLE " + MagazineDatabase.Book.BOOK_TABLE_NAME
				+ " (" + MagazineDatabase.Book._ID + " INTEGER AUTO_INCREMENT  , "
				+ MagazineDatabase.Book.BOOK_UID + " TEXT PRIMARY KEY , "
				+ MagazineDatabase.Book.BOOK_URL + " TEXT , "
				+ MagazineDatabase.Book.BOOK_CODE + " TEXT , "
				+ MagazineDatabase.Book.BOOK_TITLE + " TEXT , "
				+ MagazineDatabase.Book.BOOK_THUMB + " TEXT , "
				+ MagazineDatabase.Book.BOOK_FILESIZE + " INTEGER , "
				+ MagazineDatabase.Book.BOOK_STATE + " INTEGER DEFAULT 0 , "
				+ MagazineDatabase.Book.BOOK_LOADSIZE + " INTEGER DEFAULT 0);");
	}

	/**
	 * 数据库更新
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The upgrade hook only logs, so a database created at an older version keeps its existing
		// table layout.
		try {
			Log.i("updatesqlite", "updatesqlite===================>");
		} catch (Exception e) {
			Log.i("info", "异常===================>" + e.getMessage());
		}
	}

	/**
	 * open the db
	 */
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}
