package com.pellevex.dmagazine.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pellevex.dmagazine.entity.GlobalData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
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

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class GodUtilsTest {

	@Test
	public void unzipRenamesMediaAndSkipsEntriesOutsideTheTarget() throws Exception {
		Device.mountSdCard();
		GodUtils.createSDDir(GlobalData.BaseUrlDmdocz);
		String zip = GlobalData.BaseUrlDmdocz + "b1.zip";
		String[] names = {"B1/dmData.json", "../evil.txt", "B1/Media/P1.JPG", "b1/media/bg.png",
				"b1/media/Song.mp3", "b1/media/clip.MP4"};
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(GodUtils.getSDPath() + zip))) {
			for (String name : names) {
				out.putNextEntry(new ZipEntry(name));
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
		assertFalse(new File(GodUtils.getSDPath() + GlobalData.BaseUrlUnzip + "evil.txt").exists());
		// Each file is let go once written.
		for (String name : new String[] {"dmdata.json", "media/p1.dextreej", "media/bg.dextreep",
				"media/song.dextreemp3", "media/clip.dextreem"}) {
			assertEquals(name, 0, Device.heldOpen(new File(target, name)));
		}
	}

	@Test
	public void aCachedCoverIsReadWithoutBeingHeldOpen() throws Exception {
		Device.mountSdCard();
		File cover = new File(GodUtils.createSDDir(GlobalData.BaseUrlThumb), "c2.dextreej");
		ImageIO.write(new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB), "jpg", cover);
		assertEquals(120, GodUtils.getImageBD("c2.jpg").getBitmap().getWidth());
		assertEquals(0, Device.heldOpen(cover));
	}

	private static List<String> sorted(String[] names) {
		Arrays.sort(names);
		return Arrays.asList(names);
	}
}
