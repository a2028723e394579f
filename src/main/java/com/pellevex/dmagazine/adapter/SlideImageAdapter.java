/*
 * Supplies image views for a paging gallery from a list of media names. Images come from app
 * assets or from the unpacked book folder on external storage. Positions wrap modulo the list
 * size, which allows an endless gallery, and dir 2 or 3 reverses the order. For each position,
 * getView reads only the image bounds, loads the bitmap through BitmapService, and sizes the view
 * from the image's aspect ratio.
 */
package com.pellevex.dmagazine.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.pellevex.dmagazine.util.BitmapService;
import com.pellevex.dmagazine.util.GlobalUtils;
import com.welravio.dmagazine_android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SlideImageAdapter extends BaseAdapter {
	/**
	 * Taken from the list size once in the constructor; all position wrapping uses this value.
	 */
	private int count;
	private Context context;
	private ArrayList<String> mediaSet;
	private boolean needRotate;
	private int galleryWidth;
	private int galleryHeight;
	private boolean infinity = true;
	private boolean isReadAsset = true;
	private LayoutInflater inflater;
	private BitmapService bitmapService;

	private ArrayList<ImageView> ivs;

	/**
	 * Values 2 and 3 make getView walk the list backwards; any other value walks it forwards.
	 */
	private int dir;

	public SlideImageAdapter(Context context, ArrayList<String> mediaSet,
			boolean needRotate, int galleryWidth, int galleryHeight,
			boolean infinity, boolean isReadAsset) {
		this.context = context;
		this.ivs = new ArrayList<ImageView>();
		this.needRotate = needRotate;
		this.galleryWidth = galleryWidth;
		this.galleryHeight = galleryHeight;
		this.infinity = infinity;
		this.isReadAsset = isReadAsset;
		this.bitmapService = new BitmapService(context);
		// A null list becomes an empty one with count 0, so getCount reports no items.
		if (mediaSet == null) {
			this.mediaSet = new ArrayList<String>();
		} else {
			this.mediaSet = mediaSet;
		}
		if (mediaSet != null) {
			this.count = mediaSet.size();
		} else {
			this.count = 0;
		}
		inflater = LayoutInflater.from(context);
	}

	public int getDir() {
		return dir;
	}

	public void setDir(int dir) {
		this.dir = dir;
	}

	public ArrayList<ImageView> getIvs() {
		return ivs;
	}

	public void setIvs(ArrayList<ImageView> ivs) {
		this.ivs = ivs;
	}

	public int getCount() {
		if (infinity && count > 0) {
			// A huge count lets the gallery scroll without end. Positions are wrapped with % count
			// when used. An empty list has no items in either mode.
			return Integer.MAX_VALUE;
		} else {
			return count;
		}
	}

	/**
	 * A position wraps modulo count, e.g. count 5, position 12 → item 2. A negative position gets
	 * the default thumb name.
	 */
	public Object getItem(int position) {
		if (position >= 0) {
			if (count != 0) {
				return mediaSet.get(position % count);
			} else {
				return null;
			}
		} else {
			return "defaultDocThumb.jpg";
		}
	}

	public long getItemId(int position) {
		if (position >= 0) {
			if (count != 0) {
				return position % count;
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is built on every call, and convertView is never reused.
		ImageView imageView = new ImageView(context);
		String mediaName = null;
		String jsonMediaName = null;
		if (getDir() == 2 || getDir() == 3) {
			if (position >= 0) {
				if (count != 0) {
					// Reversed order: with count 5, position 0 → item 4 and position 6 → 6 % 5 = 1
					// → item 3.
					mediaName = mediaSet.get(count - 1 - position % count);
					jsonMediaName = mediaName;
					// mediaName gets the stored-file suffix for the storage path, while
					// jsonMediaName keeps the listed name for assets and BitmapService.
					if (mediaName.endsWith(".jpg")) {
						mediaName = mediaName.replace(".jpg", ".dextreej");
					} else if (mediaName.endsWith(".png")) {
						mediaName = mediaName.replace(".png", ".dextreep");
					}
				} else {
					mediaName = null;
				}
			} else {
				mediaName = "defaultDocThumb.jpg";
				jsonMediaName = mediaName;
			}

		}

		else {
			if (position >= 0) {
				if (count != 0) {
					mediaName = mediaSet.get(position % count);
					jsonMediaName = mediaName;
					if (mediaName.endsWith(".jpg")) {
						mediaName = mediaName.replace(".jpg", ".dextreej");
					} else if (mediaName.endsWith(".png")) {
						mediaName = mediaName.replace(".png", ".dextreep");
					}
				} else {
					mediaName = null;
				}
			} else {
				// In forward order a negative position uses the .png default; in reverse order it
				// uses the .jpg default.
				mediaName = "defaultDocThumb.png";
				jsonMediaName = mediaName;
			}
		}
		Bitmap bm;
		int bmWidth = 0;
		int bmHeight = 0;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inInputShareable = true;
		opt.inPurgeable = true;
		// A bounds-only decode fills outWidth and outHeight without loading pixels.
		opt.inJustDecodeBounds = true;
		try {
			FileInputStream fis;
			if (!isReadAsset) {// 如果不是判断asset中是否存在该资源
				// The path is external storage + /dmagazine/pellevex/book/unzip/ + uid + "unzip/"
				// + uid + "/media/" + the stored-file name.
				File mediaFile = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/dmagazine/pellevex/book/unzip/"
						+ GlobalUtils.getUid()
						+ "unzip/"
						+ GlobalUtils.getUid() + "/media/" + mediaName);
				fis = new FileInputStream(mediaFile);
				BitmapFactory.decodeStream(fis, null, opt);
				fis.close();
				bmWidth = opt.outWidth;
				bmHeight = opt.outHeight;
			} else {
				AssetManager am = context.getAssets();
				InputStream is = am.open(jsonMediaName);
				BitmapFactory.decodeStream(is, null, opt);
				is.close();
				bmWidth = opt.outWidth;
				bmHeight = opt.outHeight;
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (!isReadAsset) {
				// The full load uses the listed name. If it fails with an IOException, the default
				// drawable is returned without gallery layout params.
				bm = bitmapService.readBitmap(jsonMediaName, needRotate);
			} else {
				bm = BitmapService
						.readBitmapInAssets(jsonMediaName, needRotate);
			}
			imageView.setImageBitmap(bm);
		} catch (IOException e) {

			e.printStackTrace();
			imageView
					.setImageResource(R.drawable.defaulttdocthumb);
			return imageView;
		}
		// 根据图片实际的高宽比重置Gallery的视图高宽，让图片在Gallery里刚好容纳（有因为缩放的原因导致不失真，不会裁剪多余的部位）,
		// 只是针对横着的图片有效
		if (galleryHeight != 0 && bmHeight != 0 && !needRotate) {

			// 按照长宽比重置Gallery宽度
			Gallery.LayoutParams lp = new Gallery.LayoutParams(
					(int) (galleryHeight / (float) bmHeight * bmWidth * GlobalUtils
							.getXR()), Gallery.LayoutParams.FILL_PARENT);
			// Width = galleryHeight / bmHeight × bmWidth × GlobalUtils.getXR(), truncated to int;
			// e.g. 600 / 1000 × 800 = 480 before that factor.
			imageView.setLayoutParams(lp);

			// 按照长宽比重置Gallery长度
		} else if (galleryHeight != 0 && bmHeight != 0 && !needRotate) {
			Gallery.LayoutParams lp = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
					(int) (galleryWidth / (float) bmWidth * bmHeight * GlobalUtils
							.getXR()));
			imageView.setLayoutParams(lp);
		} else {
			// Used when galleryHeight is 0, the bounds were not read, or needRotate is set.
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
					Gallery.LayoutParams.FILL_PARENT));
		}
		// 设置图片填充方式
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	class ViewHolder {
		ImageView ivThum;
	}
}
