/*
 * Checks FileUtils.readFromSD, which takes a folder relative to the external storage root and a
 * file name. It returns all the bytes of a file larger than one read buffer, and null for a file
 * that is not there.
 */
package com.pellevex.dmagazine.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	@Test
	public void readFromSdGivesTheBytesOrNullForAMissingFile() throws Exception {
		Device.mountSdCard();
		File book = new File(Environment.getExternalStorageDirectory(), "book");
		book.mkdirs();
		// Longer than the 1024-byte read buffer.
		byte[] json = ("{\"pages\": []}" + " ".repeat(2500)).getBytes(StandardCharsets.UTF_8);
		Files.write(new File(book, "dmData.json").toPath(), json);

		FileUtils fu = new FileUtils();
		// "/book/" resolves under the storage root mounted above, to the same folder the JSON was
		// written into.
		assertArrayEquals(json, fu.readFromSD("/book/", "dmData.json"));
		assertNull(fu.readFromSD("/book/", "missing.json"));
	}
}
