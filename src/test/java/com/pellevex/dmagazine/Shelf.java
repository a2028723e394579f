package com.pellevex.dmagazine;

import android.content.Context;

import com.pellevex.dmagazine.db.BookDao;
import com.pellevex.dmagazine.entity.BookData;
import com.pellevex.dmagazine.entity.GlobalData;
import com.pellevex.dmagazine.util.GodUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Puts a book on the shelf as a finished download: its zip fetched from the running stand-in
 * server, unzipped by the app's own GodUtils.unzip, and a state-1 row in the app's database.
 */
public final class Shelf {

	private Shelf() {
	}

	public static BookData install(Context context, String uid, String code, String title) throws Exception {
		GodUtils.createSDDir(GlobalData.BaseUrlDmdocz);
		File zip = new File(GodUtils.getSDPath() + GlobalData.BaseUrlDmdocz + uid + ".zip");
		try (InputStream in = new URL(GlobalData.UrlGetDmDocz + code + "/" + uid + ".zip").openStream();
				FileOutputStream out = new FileOutputStream(zip)) {
			in.transferTo(out);
		}
		GodUtils.unzip(GlobalData.BaseUrlDmdocz + uid + ".zip", GlobalData.BaseUrlUnzip + uid + "unzip/");
		BookData book = new BookData(uid, title, uid + ".jpg", zip.length());
		book.setBook_code(code);
		book.setBook_url(uid + ".zip");
		BookDao dao = new BookDao(context);
		dao.addBook(book);
		dao.update(book, 1);
		book.setState(1);
		return book;
	}
}
