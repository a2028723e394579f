/*
 * Holds the table and column names of the book table as constants, which MagazineDatabaseHelper
 * uses to build its CREATE TABLE statement.
 */
package com.pellevex.dmagazine.db;

import android.provider.BaseColumns;

/**
 * 书籍表的表名与列名
 */
public class MagazineDatabase {
	private MagazineDatabase() {
	};

	/**
	 * Implementing BaseColumns supplies the _ID column name used for the first column.
	 */
	public static class Book implements BaseColumns {
		public static final String BOOK_TABLE_NAME = "table_magazine";
		public static final String BOOK_UID = "uid";
		public static final String BOOK_URL = "book_url";
		public static final String BOOK_CODE = "book_code";
		public static final String BOOK_TITLE = "title";
		public static final String BOOK_THUMB = "thumb";
		public static final String BOOK_FILESIZE = "filesize";
		public static final String BOOK_STATE = "state";
		public static final String BOOK_LOADSIZE = "loadsize";
	}
}
