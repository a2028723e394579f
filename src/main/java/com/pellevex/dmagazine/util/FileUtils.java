package com.pellevex.dmagazine.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

	public FileUtils() {
	}

	/**
	 * Reads the whole file at the external storage root + path + name. No separator is added, so
	 * path must start and end with "/". Returns null when the file can't be read.
	 */
	public byte[] readFromSD(String path, String name) {
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + path + name);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
