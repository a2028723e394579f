/*
 * Exercises GodUtils on a mounted SD card: unzipping a book, downloading over a connection that
 * drops, reading a cached cover, and finding a new .dmDocz file. The unzip test expects
 * lower-cased names, media renamed to the .dextree endings, the "../" entry kept out, and no
 * written file counted by Reading.heldOpen. The download test answers on the dmagazine.server port
 * with cut-off chunked replies, so downloadFile must give -1.
 */
package com.pellevex.dmagazine.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.pellevex.dmagazine.Reading;
import com.pellevex.dmagazine.entity.GlobalData;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class GodUtilsTest {

	@Test
	public void unzipRenamesMediaAndSkipsEntriesOutsideTheTarget() throws Exception {
		Device.mountSdCard();
		GodUtils.createSDDir(GlobalData.BaseUrlDmdocz);
		String zip = GlobalData.BaseUrlDmdocz + "b1.zip";
		// "B1" and "b1" must merge into one folder b1 after unzip. The asserts also give the
		// renamed endings for jpg, png, mp3 and mp4.
		String[] names = {"B1/dmData.json", "../evil.txt", "B1/Media/P1.JPG", "b1/media/bg.png",
				"b1/media/Song.mp3", "b1/media/clip.MP4"};
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(GodUtils.getSDPath() + zip))) {
			for (String name : names) {
				out.putNextEntry(new ZipEntry(name));
				// Each entry holds its own name, so reading a file back shows which entry it came
				// from.
				out.write(name.getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}

		GodUtils.unzip(zip, GlobalData.BaseUrlUnzip + "b1unzip/");

		File target = new File(GodUtils.getSDPath() + GlobalData.BaseUrlUnzip + "b1unzip/b1");
		assertEquals(Arrays.asList("dmdata.json", "media"), sorted(target.list()));
		assertEquals(Arrays.asList("bg.dextreep", "clip.dextreem", "p1.dextreej", "song.dextreemp3"),
				sorted(new File(target, "media").list()));
		assertArrayEquals("B1/Media/P1.JPG".getBytes(StandardCharsets.UTF_8),
				Files.readAllBytes(new File(target, "media/p1.dextreej").toPath()));
		// "../evil.txt" resolves one level above b1unzip, to this path, which must not exist.
		assertFalse(new File(GodUtils.getSDPath() + GlobalData.BaseUrlUnzip + "evil.txt").exists());
		// Each file is let go once written.
		for (String name : new String[] {"dmdata.json", "media/p1.dextreej", "media/bg.dextreep",
				"media/song.dextreemp3", "media/clip.dextreem"}) {
			assertEquals(name, 0, Reading.heldOpen(new File(target, name)));
		}
	}

	/** BitmapFactory as on a device, where a null stream, of a file that isn't there, decodes to null. */
	@Implements(BitmapFactory.class)
	public static class NullStreams extends ShadowBitmapFactory {
		@Implementation
		protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
			return is == null ? null : ShadowBitmapFactory.decodeStream(is, outPadding, opts);
		}
	}

	@Test
	@Config(shadows = NullStreams.class)
	public void aDroppedConnectionIsAFailureAndCachesNoCover() throws Exception {
		Device.mountSdCard();
		// As the shelf has made one, for the default cover.
		new BitmapService(RuntimeEnvironment.getApplication());
		// Two requests are answered, one for each call below.
		try (ServerSocket server = dropping(2)) {
			assertEquals(-1, GodUtils.downloadFile(GlobalData.UrlGetDmDocz + "c1/b1.zip", GlobalData.BaseUrlDmdocz, "b1.zip"));
			GodUtils.getImageBD("c1.jpg");
		}
		// So the next call fetches the cover again.
		assertFalse(new File(GodUtils.getSDPath() + GlobalData.BaseUrlThumb, "c1.dextreej").exists());
	}

	/**
	 * Answers count requests on the stand-in server's port, each with the first 100 bytes of a
	 * chunked body and no more, as a connection that drops leaves it.
	 */
	private static ServerSocket dropping(int count) throws IOException {
		// Listens on loopback only, on the port of the dmagazine.server system property, so the
		// calls to that server arrive here.
		ServerSocket server = new ServerSocket(URI.create(System.getProperty("dmagazine.server")).getPort(), 50,
				InetAddress.getLoopbackAddress());
		Thread answers = new Thread(() -> {
			for (int i = 0; i < count; i++) {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
					String line;
					// Reads and drops the request headers up to the blank line that ends them.
					while ((line = in.readLine()) != null && !line.isEmpty()) {
					}
					OutputStream out = s.getOutputStream();
					// The chunk header announces 0x1000 (4096) bytes, but only 100 follow before
					// the socket closes, so the body ends short.
					out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.write(new byte[100]);
					out.flush();
				} catch (IOException e) {
					// A failed accept, as after the test closes the server, ends the thread.
					return;
				}
			}
		});
		// As a daemon, a thread still blocked in accept cannot keep the JVM running.
		answers.setDaemon(true);
		answers.start();
		return server;
	}

	@Test
	public void aCachedCoverIsReadWithoutBeingHeldOpen() throws Exception {
		Device.mountSdCard();
		File cover = new File(GodUtils.createSDDir(GlobalData.BaseUrlThumb), "c2.dextreej");
		// The cover is already cached under its renamed ending, so getImageBD("c2.jpg") reads this
		// file. A width of 120 shows it was decoded from here.
		ImageIO.write(new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB), "jpg", cover);
		assertEquals(120, GodUtils.getImageBD("c2.jpg").getBitmap().getWidth());
		assertEquals(0, Reading.heldOpen(cover));
	}

	@Test
	public void aNewDmdoczFileInTheDownloadFolderIsFound() throws Exception {
		Device.mountSdCard();
		GodUtils.createSDDir(GlobalData.BaseUrlDmdocz);
		assertFalse(GodUtils.isNewDmdoczFileExist());
		GodUtils.createSDFile(GlobalData.BaseUrlDmdocz + "b2.dmDocz");
		assertTrue(GodUtils.isNewDmdoczFileExist());
	}

	private static List<String> sorted(String[] names) {
		// Sorts in place, because File.list promises no order.
		Arrays.sort(names);
		return Arrays.asList(names);
	}
}
