/*
 * Loads images from an unzipped book folder, a thumbnail folder, the app assets, raw bytes or
 * streams, and writes bitmaps to files as JPEG or PNG. The book and thumbnail readers rewrite a
 * .jpg or .png name to its on-disk extension and look the plain name up in the weak-reference
 * cache in GlobalUtils. On a miss they decode twice: a bounds-only pass picks an inSampleSize from
 * a size table, then a pixel pass reads a reopened stream. The sampled bitmap then goes through a
 * Matrix for rotation, scaling or fitting, and is cached when the decode reported a positive size.
 * Asset reads go through the static context, so a BitmapService must be constructed before any of
 * them.
 */
package com.pellevex.dmagazine.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 业务：位图服务
 *
 */
public class BitmapService {

	private static FileUtils fileUtils = new FileUtils();
	/**
	 * Shared by every instance and by the static methods. Each constructor call replaces it, and
	 * readBitmapInAssets opens assets through it, so it stays null until the first BitmapService
	 * is created.
	 */
	public static Context context;

	public BitmapService(Context context) {
		this.context = context;
	}


	/**
	 * 输入需要的值,获取位图
	 *
	 * @param in 输入流
	 * @return 位图
	 */
	public static Bitmap getBitmap(InputStream in) {
		return BitmapFactory.decodeStream(in);
	}


	/**
	 * Samples a byte array down toward a requested size. A bounds-only pass reads the dimensions,
	 * and the larger of the two integer ratios becomes inSampleSize. For a 2000x1500 image and a
	 * 500x500 request the ratios are 4 and 3, so sample 4 decodes about 500x375. An image smaller
	 * than the request gives a ratio of 0, which the decoder treats as 1. A zero reqWidth or
	 * reqHeight throws ArithmeticException from the integer division.
	 */
	public static Bitmap getBitmap(byte[] src, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
		// outHeight.
		BitmapFactory.decodeByteArray(src, 0, src.length, options);
		int widthRatio = options.outWidth / reqWidth;
		int heightRatio = options.outHeight / reqHeight;
		options.inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(src, 0, src.length,options);
	}

	/*
	 * 获取位图(设置缩放比例)
	 * */
	public static Bitmap getBitmap(InputStream in, int inSampleSize) {
		// The decoder divides each side by the sample, so 4 gives a quarter of the width and the
		// height; values below 1 act as 1.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = inSampleSize;
		return BitmapFactory.decodeStream(in, null, opt);
	}

	/**
	 * 保存位图
	 *
	 * @param bitmap 位图
	 * @param path   路径
	 * @throws IOException
	 */
	public static void save(Bitmap bitmap, String path)
			throws IOException {
		// The format comes from the text after the last dot, compared case-sensitively. "a/b.jpg"
		// gives JPEG, while "a/b.PNG" matches neither branch and leaves the file empty. With no
		// dot, lastIndexOf returns -1, so the whole path is taken as the extension.
		String ex = path.substring(path.lastIndexOf(".") + 1);
		File file = new File(path);
		if (!file.exists()) {
			// Parent folders are made first so that createNewFile has a directory to create the
			// file in. An existing file is truncated by the stream below.
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		FileOutputStream out = new FileOutputStream(file);
		if ("jpg".equals(ex)) {
			// Quality 100 is the highest JPEG setting; PNG is lossless and ignores the value.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} else if ("png".equals(ex)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		out.close();
	}


	/**
	 * Reads a page image from the current book's media folder. It samples the image by size,
	 * scales it by GlobalUtils.getScale() times the sample, and can turn it 90 degrees
	 * counter-clockwise. Returns null for a null or empty name and when memory runs out. For a
	 * missing file, the first open's exception is only printed, and the reopen before the pixel
	 * pass throws FileNotFoundException to the caller.
	 */
	@SuppressLint("NewApi")
	public Bitmap readBitmap(String mediaName,boolean isRotate) throws FileNotFoundException {
		if (mediaName==null || mediaName.isEmpty()) {
			return null;
		}

		String src = isRotate ? mediaName + "coverflow" : mediaName;

		// Only the ending is tested, but replace swaps every occurrence, so "a.jpg.jpg" becomes
		// "a.dextreej.dextreej". Names with other endings are used unchanged.
		if (mediaName.endsWith(".jpg")) {
			mediaName = mediaName.replace(".jpg", ".dextreej");
		} else if (mediaName.endsWith(".png")) {
			mediaName = mediaName.replace(".png", ".dextreep");
		} else if (mediaName.endsWith(".JPG")) {
			mediaName = mediaName.replace(".JPG", ".dextreej");
		} else if (mediaName.endsWith(".PNG")) {
			mediaName = mediaName.replace(".PNG", ".dextreep");
		}
		Bitmap data = null;
		// The cache is keyed by the name as passed in, before the extension rewrite; a turned
		// image by that name plus "coverflow", the key the player releases it by. It is shared
		// by every reader in this class. A name loaded by one reader is returned unchanged by
		// another, at the first reader's size. Entries whose bitmap has been collected are
		// dropped and decoded again.
		if (GlobalUtils.imageCaches.containsKey(src)) {
			data = GlobalUtils.imageCaches.get(src).get();
			if (data != null)
				return data;
			else
				GlobalUtils.imageCaches.remove(src);
		}

		// RGB_565 stores two bytes per pixel instead of four, at the cost of alpha. The purgeable
		// and shareable flags only take effect on older Android releases.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inInputShareable = true;
		opts.inPurgeable = true;
		opts.inJustDecodeBounds = true;

		FileInputStream fis = null;
		File file = null;
		try {
			// The uid appears twice: book/unzip/<uid>unzip/<uid>/media/<name>, where name carries
			// the rewritten extension.
			file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/dmagazine/pellevex/book/unzip/"+GlobalUtils.getUid()+"unzip/"+GlobalUtils.getUid()+"/media/"+mediaName );
			fis = new FileInputStream(file);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Bitmap bm = null;
		Bitmap bmp = null;
		try {
			bm = BitmapFactory.decodeStream(fis, null, opts);

			// The first threshold that either side exceeds wins. A 3000x2000 page first matches
			// the >1500 test, so sample 2 decodes it at 1500x1000. The getScale()*2 factor below
			// then brings it back to 3000*getScale() wide.
			if (opts.outWidth > 15000 || opts.outHeight > 15000) {
				opts.inSampleSize = 24;
			} else if (opts.outWidth > 10000 || opts.outHeight > 10000) {
				opts.inSampleSize = 14;
			} else if(opts.outWidth > 6000|| opts.outHeight > 6000) {
				opts.inSampleSize = 12;
			} else if(opts.outWidth > 5000|| opts.outHeight > 5000) {
				opts.inSampleSize = 10;
			} else if(opts.outWidth > 4000|| opts.outHeight > 4000) {
				opts.inSampleSize = 4;
			} else if(opts.outWidth >1500 || opts.outHeight >1500){
				opts.inSampleSize = 2;
			}else if (opts.outWidth > 1024 || opts.outHeight > 1024) {
				opts.inSampleSize = 2;
			} else if (opts.outWidth > 500 || opts.outHeight > 500) {
				opts.inSampleSize = 1;
			} else {
				opts.inSampleSize = 1;
			}
			opts.inJustDecodeBounds = false;

			// The bounds pass has consumed the stream, so it is closed and the file is reopened
			// for the pixel pass.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			fis = new FileInputStream(file);
			// After this decode, outWidth and outHeight hold the sampled size, not the file's
			// size.
			bm = BitmapFactory.decodeStream(new PatchInputStream(fis), null, opts);
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The bitmap is built and cached only when the decode reported a positive size;
			// otherwise data stays null.
			if (opts.outWidth > 0 && opts.outHeight > 0) {
				Matrix matrix = new Matrix();
				if (isRotate) {
					matrix.setRotate(-90);
				}
				// The scale is uniform, so it keeps the shape set by the rotation: a rotated
				// 1500x1000 decode comes out 1000 wide and 1500 high, times the factor.
				matrix.postScale((float) GlobalUtils.getScale() * opts.inSampleSize, (float) GlobalUtils.getScale() * opts.inSampleSize);
				bmp = Bitmap.createBitmap(bm, 0, 0, opts.outWidth, opts.outHeight, matrix, true);
				// The cache holds only a weak reference, so the caller must keep the returned
				// bitmap to keep it alive.
				GlobalUtils.imageCaches.put(src, new WeakReference<Bitmap>(bmp));
				data = bmp;
			}

		} catch (OutOfMemoryError e1) {
			// Both the sampled and the transformed bitmap are recycled and null is returned, so
			// callers must handle a null image. System.gc only requests a collection.
			e1.printStackTrace();
			System.gc();
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
			data = null;
		}
		return data;
	}

	/**
	 * Same lookup and two-pass decode as readBitmap, but with a steeper sample table and no
	 * scaling afterwards, so the result keeps the sampled size: a 1200x800 image takes sample 4
	 * and comes back at 300x200. The cache key is the plain name even when rotating. Rotated and
	 * unrotated reads of one name therefore share one entry, which is the same entry an unrotated
	 * readBitmap uses.
	 */
	public Bitmap readAlotBitmap(String mediaName,boolean isRotate) throws FileNotFoundException {
		if (mediaName==null || mediaName.isEmpty()) {
			return null;
		}

		String src = mediaName;

		if (mediaName.endsWith(".jpg")) {
			mediaName = mediaName.replace(".jpg", ".dextreej");
		} else if (mediaName.endsWith(".png")) {
			mediaName = mediaName.replace(".png", ".dextreep");
		} else if (mediaName.endsWith(".JPG")) {
			mediaName = mediaName.replace(".JPG", ".dextreej");
		} else if (mediaName.endsWith(".PNG")) {
			mediaName = mediaName.replace(".PNG", ".dextreep");
		}
		Bitmap data = null;
		if (GlobalUtils.imageCaches.containsKey(src)) {
			data = GlobalUtils.imageCaches.get(src).get();
			if (data != null)
				return data;
			else
				GlobalUtils.imageCaches.remove(src);
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inInputShareable = true;
		opts.inPurgeable = true;
		opts.inJustDecodeBounds = true;

		FileInputStream fis = null;
		File file = null;
		try {
			file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/dmagazine/pellevex/book/unzip/"+GlobalUtils.getUid()+"unzip/"+GlobalUtils.getUid()+"/media/"+mediaName );
			fis = new FileInputStream(file);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Bitmap bm = null;
		Bitmap bmp = null;
		try {
			bm = BitmapFactory.decodeStream(fis, null, opts);
			if (opts.outWidth > 15000 || opts.outHeight > 15000) {
				opts.inSampleSize = 24;
			} else if (opts.outWidth > 10000 || opts.outHeight > 10000) {
				opts.inSampleSize = 14;
			} else if(opts.outWidth > 6000|| opts.outHeight > 6000) {
				opts.inSampleSize = 12;
			} else if(opts.outWidth > 5000|| opts.outHeight > 5000) {
				opts.inSampleSize = 10;
			} else if(opts.outWidth > 4000|| opts.outHeight > 4000) {
				opts.inSampleSize = 8;
			} else if(opts.outWidth >2000 || opts.outHeight >2000){
				opts.inSampleSize = 6;
			}else if (opts.outWidth > 1024 || opts.outHeight > 1024) {
				opts.inSampleSize = 4;
			} else if (opts.outWidth > 500 || opts.outHeight > 500) {
				opts.inSampleSize = 2;
			} else {
				opts.inSampleSize = 1;
			}
			opts.inJustDecodeBounds = false;

			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			fis = new FileInputStream(file);
			bm = BitmapFactory.decodeStream(new PatchInputStream(fis), null, opts);
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (opts.outWidth > 0 && opts.outHeight > 0) {
				Matrix matrix = new Matrix();
				// Both branches build the bitmap the same way and differ only in the rotation;
				// without it the matrix is the identity.
				if (isRotate) {
					matrix.setRotate(-90);
					bmp = Bitmap.createBitmap(bm, 0, 0, opts.outWidth, opts.outHeight, matrix, true);
				}else{
					bmp = Bitmap.createBitmap(bm, 0, 0, opts.outWidth, opts.outHeight, matrix, true);
				}
				GlobalUtils.imageCaches.put(src, new WeakReference<Bitmap>(bmp));
				data = bmp;
			}

		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
			System.gc();
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
			data = null;
		}
		return data;
	}

	/**
	 * Like readBitmap but without the empty-name check, so a null name throws NullPointerException
	 * at endsWith. It has its own sample table and scales the result by getScale() times the
	 * sample.
	 */
	public Bitmap readPopBitmap(String mediaName,boolean isRotate) throws FileNotFoundException {
		String src = mediaName;

		if (mediaName.endsWith(".jpg")) {
			mediaName = mediaName.replace(".jpg", ".dextreej");
		} else if (mediaName.endsWith(".png")) {
			mediaName = mediaName.replace(".png", ".dextreep");
		} else if (mediaName.endsWith(".JPG")) {
			mediaName = mediaName.replace(".JPG", ".dextreej");
		} else if (mediaName.endsWith(".PNG")) {
			mediaName = mediaName.replace(".PNG", ".dextreep");
		}
		Bitmap data = null;
		if (GlobalUtils.imageCaches.containsKey(src)) {
			data = GlobalUtils.imageCaches.get(src).get();
			if (data != null)
				return data;
			else
				GlobalUtils.imageCaches.remove(src);
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inInputShareable = true;
		opts.inPurgeable = true;
		opts.inJustDecodeBounds = true;

		FileInputStream fis = null;
		File file = null;
		try {
			file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/dmagazine/pellevex/book/unzip/"+GlobalUtils.getUid()+"unzip/"+GlobalUtils.getUid()+"/media/"+mediaName );
			fis = new FileInputStream(file);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Bitmap bm = null;
		Bitmap bmp = null;
		try {
			bm = BitmapFactory.decodeStream(fis, null, opts);
			if (opts.outWidth > 15000 || opts.outHeight > 15000) {
				opts.inSampleSize = 18;
			} else if (opts.outWidth > 10000 || opts.outHeight > 10000) {
				opts.inSampleSize = 14;
			} else if(opts.outWidth > 6000|| opts.outHeight > 6000) {
				opts.inSampleSize = 12;
			} else if(opts.outWidth > 5000|| opts.outHeight > 5000) {
				opts.inSampleSize = 10;
			} else if(opts.outWidth > 4000|| opts.outHeight > 4000) {
				opts.inSampleSize = 8;
			} else if(opts.outWidth >2000 || opts.outHeight >2000){
				opts.inSampleSize = 6;
			}else if (opts.outWidth > 1024 || opts.outHeight > 1024) {
				opts.inSampleSize = 2;
			} else if (opts.outWidth > 500 || opts.outHeight > 500) {
				opts.inSampleSize = 1;
			} else {
				opts.inSampleSize = 1;
			}
			opts.inJustDecodeBounds = false;

			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			fis = new FileInputStream(file);
			// Unlike readBitmap and readAlotBitmap, the pixel pass reads the plain stream without
			// PatchInputStream.
			bm = BitmapFactory.decodeStream(fis, null, opts);
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (opts.outWidth > 0 && opts.outHeight > 0) {
				Matrix matrix = new Matrix();
				if (isRotate) {
					matrix.setRotate(-90);
				}
				matrix.postScale((float) GlobalUtils.getScale() * opts.inSampleSize, (float) GlobalUtils.getScale() * opts.inSampleSize);
				// The height passed is outHeight-1, so the result is one source row shorter. A
				// decode one pixel high would ask createBitmap for height 0, which it rejects with
				// IllegalArgumentException.
				bmp = Bitmap.createBitmap(bm, 0, 0, opts.outWidth, opts.outHeight-1, matrix, true);
				GlobalUtils.imageCaches.put(src, new WeakReference<Bitmap>(bmp));
				data = bmp;
			}

		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
			System.gc();
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
			data = null;
		}
		return data;
	}

	/**
	 * Reads a media image and fits it to the size of the defaulttdocthumb.jpg asset. That asset is
	 * itself returned when the decode reports no size. Errors from closing the stream here
	 * propagate as IOException instead of being printed, and a missing file ends with
	 * FileNotFoundException at the reopen.
	 */
	public Bitmap readThumbBitmap(String mediaName,boolean isRotate) throws IOException {
		String src = mediaName;

		if (mediaName.endsWith(".jpg")) {
			mediaName = mediaName.replace(".jpg", ".dextreej");
		} else if (mediaName.endsWith(".png")) {
			mediaName = mediaName.replace(".png", ".dextreep");
		} else if (mediaName.endsWith(".JPG")) {
			mediaName = mediaName.replace(".JPG", ".dextreej");
		} else if (mediaName.endsWith(".PNG")) {
			mediaName = mediaName.replace(".PNG", ".dextreep");
		}
		Bitmap data = null;
		if (GlobalUtils.imageCaches.containsKey(src)) {
			data = GlobalUtils.imageCaches.get(src).get();
			if (data != null)
				return data;
			else
				GlobalUtils.imageCaches.remove(src);
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inInputShareable = true;
		opts.inPurgeable = true;
		opts.inJustDecodeBounds = true;

		FileInputStream fis = null;
		File file = null;
		try {
			file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/dmagazine/pellevex/book/unzip/"+GlobalUtils.getUid()+"unzip/"+GlobalUtils.getUid()+"/media/"+mediaName );
			fis = new FileInputStream(file);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Bitmap bm = null;
		Bitmap bmp = null;
		try {
			bm = BitmapFactory.decodeStream(fis, null, opts);
			// The two sides are tested against different limits from 1800x2100 down. A 1500x1900
			// image fails that step, since neither 1500>1800 nor 1900>2100 holds. It then matches
			// the 1400/1800 step and takes sample 6.
			if (opts.outWidth > 15000 || opts.outHeight > 15000) {
				opts.inSampleSize = 28;
			} else if (opts.outWidth > 10000 || opts.outHeight > 10000) {
				opts.inSampleSize = 24;
			} else if(opts.outWidth > 6000|| opts.outHeight > 6000) {
				opts.inSampleSize = 22;
			} else if(opts.outWidth > 1800 || opts.outHeight > 2100) {
				opts.inSampleSize = 7;
			} else if(opts.outWidth >1400 || opts.outHeight >1800){
				opts.inSampleSize = 6;
			}else if (opts.outWidth > 1200 || opts.outHeight > 1400) {
				opts.inSampleSize = 2;
			}else if (opts.outWidth > 900 || opts.outHeight > 1000) {
				opts.inSampleSize = 2;
			}else if (opts.outWidth > 700 || opts.outHeight > 800) {
				opts.inSampleSize = 1;
			}else if (opts.outWidth > 500 || opts.outHeight > 600) {
				opts.inSampleSize = 1;
			} else {
				opts.inSampleSize = 1;
			}
			opts.inJustDecodeBounds = false;

			if (fis != null) {
				fis.close();
			}
			fis = new FileInputStream(file);
			bm = BitmapFactory.decodeStream(fis, null, opts);
			fis.close();
			if (opts.outWidth > 0 && opts.outHeight > 0) {
				int toWidth=0;
				int toHeight=0;
				try {
					// The second call is served from the cache only if the first call's bitmap has
					// not been collected by then. If reading the asset throws IOException, both
					// sizes stay 0.
					toWidth=readBitmapInAssets("defaulttdocthumb.jpg",false).getWidth();
					toHeight=readBitmapInAssets("defaulttdocthumb.jpg",false).getHeight();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Matrix matrix = new Matrix();
				if (isRotate) {
					matrix.setRotate(-90);
				}
				// 按比例适配
				matrix.postScale((float)toWidth/ opts.outWidth, (float)toHeight/opts.outHeight);
				// The factors map the decoded size onto the asset's size axis by axis: a 300x400
				// decode and a 150x200 asset give 0.5 and 0.5. With rotation the factors apply to
				// the turned sides, so the same input comes out about 200x150.
				bmp = Bitmap.createBitmap(bm, 0, 0, opts.outWidth, opts.outHeight-1, matrix, true);
				GlobalUtils.imageCaches.put(src, new WeakReference<Bitmap>(bmp));
				data = bmp;
			}else{
				// The fallback is the shared asset bitmap itself, and it is not cached under this
				// name.
				data=readBitmapInAssets("defaulttdocthumb.jpg",false);
			}

		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
			System.gc();
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
			data = null;
		}
		return data;
	}

	/**
	 * Static reader for the book thumbnail folder, whose path has no uid. The identity matrix
	 * applies no rotation or scale, so the only change is that the last row is trimmed and the
	 * result keeps the sampled size. Like readThumbBitmap, it falls back to the default asset
	 * thumb when no size is reported.
	 */
	public static Bitmap readBitmapThumb(String mediaName,boolean isRotate) throws IOException {
		String src = mediaName;

		if (mediaName.endsWith(".jpg")) {
			mediaName = mediaName.replace(".jpg", ".dextreej");
		} else if (mediaName.endsWith(".png")) {
			mediaName = mediaName.replace(".png", ".dextreep");
		} else if (mediaName.endsWith(".JPG")) {
			mediaName = mediaName.replace(".JPG", ".dextreej");
		} else if (mediaName.endsWith(".PNG")) {
			mediaName = mediaName.replace(".PNG", ".dextreep");
		}
		Bitmap data = null;
		if (GlobalUtils.imageCaches.containsKey(src)) {
			data = GlobalUtils.imageCaches.get(src).get();
			if (data != null)
				return data;
			else
				GlobalUtils.imageCaches.remove(src);
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inInputShareable = true;
		opts.inPurgeable = true;
		opts.inJustDecodeBounds = true;

		FileInputStream fis = null;
		File file = null;
		try {
			file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/dmagazine/pellevex/book/thumbs/"+mediaName);
			fis = new FileInputStream(file);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Bitmap bm = null;
		Bitmap bmp = null;
		try {
			bm = BitmapFactory.decodeStream(fis, null, opts);
			// Anything over 10000 on either side takes sample 14, and anything over 500 takes at
			// least 2. A 600x800 thumb therefore decodes at 300x400.
			if (opts.outWidth > 15000 || opts.outHeight > 15000) {
				opts.inSampleSize = 14;
			} else if (opts.outWidth > 10000 || opts.outHeight > 10000) {
				opts.inSampleSize = 14;
			} else if(opts.outWidth > 6000|| opts.outHeight > 6000) {
				opts.inSampleSize = 12;
			} else if(opts.outWidth > 5000|| opts.outHeight > 5000) {
				opts.inSampleSize = 10;
			} else if(opts.outWidth > 4000|| opts.outHeight > 4000) {
				opts.inSampleSize = 8;
			} else if(opts.outWidth >2000 || opts.outHeight >2000){
				opts.inSampleSize = 6;
			}else if (opts.outWidth > 1024 || opts.outHeight > 1024) {
				opts.inSampleSize = 2;
			} else if (opts.outWidth > 500 || opts.outHeight > 500) {
				opts.inSampleSize = 2;
			} else {
				opts.inSampleSize =1;
			}
			opts.inJustDecodeBounds = false;

			if (fis != null) {
				fis.close();
			}
			fis = new FileInputStream(file);
			bm = BitmapFactory.decodeStream(fis, null, opts);
			fis.close();
			if (opts.outWidth > 0 && opts.outHeight > 0) {
				Matrix matrix = new Matrix();
				bmp = Bitmap.createBitmap(bm, 0, 0, opts.outWidth, opts.outHeight-1, matrix, true);
				GlobalUtils.imageCaches.put(src, new WeakReference<Bitmap>(bmp));
				data = bmp;
			}else{
				data=readBitmapInAssets("defaulttdocthumb.jpg",false);
			}

		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
			System.gc();
			Log.i("info", "图片内存溢出");
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
			data = null;
		}
		return data;
	}

	/**
	 * 从assets路径中加载Bitmap
	 * @param mediaName
	 * @param isRotate
	 * @return
	 * @throws IOException
	 */
	public static Bitmap readBitmapInAssets(String mediaName,boolean isRotate) throws IOException {
		// Reads a bundled asset by its own name, with no extension rewrite, and caches it under
		// that name in the same map as the media readers. The result is scaled by
		// GlobalUtils.getXR() times the sample and loses its last row. IOException from opening
		// the asset propagates, and running out of memory returns null.
		if (GlobalUtils.imageCaches.containsKey(mediaName)) {
			Bitmap data = GlobalUtils.imageCaches.get(mediaName).get();
			if (data != null)
				return data;
			else
				GlobalUtils.imageCaches.remove(mediaName);
		}

		InputStream fis = null;
		Bitmap bm = null;
		Bitmap bmp = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inInputShareable = true;
			opts.inPurgeable = true;
			opts.inJustDecodeBounds = true;

			// Throws NullPointerException if no BitmapService has been constructed yet to set the
			// context.
			AssetManager am = context.getAssets();

			fis = am.open(mediaName);
			bm = BitmapFactory.decodeStream(fis, null, opts);
			fis.close();

			if (opts.outWidth > 15000 || opts.outHeight > 15000) {
				opts.inSampleSize = 14;
			} else if (opts.outWidth > 10000 || opts.outHeight > 10000) {
				opts.inSampleSize = 12;
			} else if(opts.outWidth > 6000|| opts.outHeight > 6000) {
				opts.inSampleSize = 10;
			} else if(opts.outWidth > 5000|| opts.outHeight > 5000) {
				opts.inSampleSize = 8;
			} else if(opts.outWidth > 4000|| opts.outHeight > 4000) {
				opts.inSampleSize = 6;
			} else if(opts.outWidth >2000 || opts.outHeight >2000){
				opts.inSampleSize = 4;
			}else if (opts.outWidth > 1000 || opts.outHeight > 1000) {
				opts.inSampleSize = 1;
			} else if (opts.outWidth > 600 || opts.outHeight > 600) {
				opts.inSampleSize = 1;
			} else {
				opts.inSampleSize = 1;
			}
			opts.inJustDecodeBounds = false;

			// The asset stream is not rewound; it is opened again for the pixel pass.
			fis = am.open(mediaName);
			bm = BitmapFactory.decodeStream(fis, null, opts);
			fis.close();

			Matrix matrix = new Matrix();
			if (isRotate) {
				matrix.setRotate(-90);
			}
			matrix.postScale((float) GlobalUtils.getXR() * opts.inSampleSize, (float) GlobalUtils.getXR() * opts.inSampleSize);
			bmp = Bitmap.createBitmap(bm, 0, 0, opts.outWidth, opts.outHeight-1, matrix, true);
			GlobalUtils.imageCaches.put(mediaName, new WeakReference<Bitmap>(bmp));

		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
			System.gc();
			Log.i("info", "图片内存溢出");
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
			bmp = null;
		}
		return bmp;
	}

	/**
	 * 加载位图
	 *
	 * @param path 路径
	 * @return 位图
	 */
	public static Bitmap getBitmap(String path) {
		// BitmapFactory returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Stream wrapper used for the decoder's pixel pass. A single skip on some streams moves fewer
	 * bytes than asked, so this version keeps calling the wrapped stream's skip until n bytes are
	 * passed or a call skips nothing. A request of 10 answered with 4 and then 6 returns 10;
	 * answered with 4 and then 0, it returns 4.
	 */
	public class PatchInputStream extends FilterInputStream {

		protected PatchInputStream(InputStream in) {
			super(in);
		}

		@Override
		public long skip(long n) throws IOException {
			long m = 0L;
			while (m < n) {
				long _m = in.skip(n - m);
				if (_m == 0L) break;
				m += _m;
			}
			return m;
		}
	}

    /**
     * Copies a stream into a byte array in 1024-byte chunks until read returns -1. The stream is
     * left open for the caller to close, and flush on a ByteArrayOutputStream has no effect.
     */
    private byte[] getBytes(InputStream is) throws IOException {

        int len;
        int size = 1024;
        byte[] buf = new byte[size];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = is.read(buf, 0, size)) != -1) {
            bos.write(buf, 0, len);
            bos.flush();
        }
        return bos.toByteArray();
    }
}
