package com.pellevex.dmagazine.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.pellevex.dmagazine.util.BitmapService;
import com.welravio.dmagazine_android.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds every thumbnail view, with its reflection, up front in createReflectedImages. getView
 * only hands back these prebuilt views.
 */
public class ThumbImageAdapter extends BaseAdapter {
	private Context mContext;

	private ImageView[] mImages;
	int mGalleryItemBackground;
	private ArrayList<String> pageThumbs;
	private int count;
	private boolean needRotate = false;
	private boolean infinity = true;
	private BitmapService bitmapService;
	private int parentHeight;

	public ThumbImageAdapter(Context c, ArrayList<String> pageThumbs,
			boolean needRotate) {
		mContext = c;
		this.needRotate = needRotate;
		bitmapService = new BitmapService(c);
		// An empty list gives count 1 and one slot, so % count never divides by zero. That slot is
		// never filled, and getCount then reports no items, so it is never asked for.
		count = pageThumbs.size();
		mImages = new ImageView[pageThumbs.size()];
		if (count == 0) {
			count = 1;
			mImages = new ImageView[1];
		}
		this.pageThumbs = pageThumbs;
	}

	public int getParentHeight() {
		return parentHeight;
	}

	public void setParentHeight(int parentHeight) {
		this.parentHeight = parentHeight;
	}

	public boolean isInfinity() {
		return infinity;
	}

	public void setInfinity(boolean infinity) {
		this.infinity = infinity;
	}

	/**
	 * An exception while one thumbnail is built leaves an empty image view in its slot, and the
	 * loop goes on with the next thumbnail. The method always returns true.
	 */
	public boolean createReflectedImages() throws IOException {
		// Space above the image, used for the page number
		final int reflectionGap = 30;

		int index = 0;
		for (int i = 0; i < pageThumbs.size(); i++) {
			try {
				String pageThumb = pageThumbs.get(i);
				Bitmap originalImage;
				try {
					// Infinite mode loads the full page image; otherwise the smaller thumbnail is
					// read. A missing file falls back to the bundled default.
					if (isInfinity()) {// 大图
						originalImage = bitmapService.readBitmap(pageThumb,
								needRotate);
					} else {// 小图
						originalImage = bitmapService.readThumbBitmap(
								pageThumb, needRotate);
					}
				} catch (FileNotFoundException e) {
					originalImage = BitmapService.readBitmapInAssets(
							"defaulttdocthumb.jpg", false);
				}
				int height = originalImage.getHeight();
				int width = originalImage.getWidth();
				// This will not scale but will flip on the Y axis
				Matrix matrix = new Matrix();
				matrix.preScale(1, -1);

				// Create a Bitmap with the flip matrix applied to it.
				Bitmap reflectionImage = null;
				// Create a new bitmap with same width but taller to fit
				// reflection
				Bitmap bitmapWithReflection = null;
				try {
					// The reflection source is the middle third of the image, flipped vertically.
					// The canvas is height + height/3 + 30 tall, e.g. a 300 px image gives 430.
					reflectionImage = Bitmap.createBitmap(originalImage, 0,
							height / 3, width, height / 3, matrix, false);
					bitmapWithReflection = Bitmap.createBitmap(width, height
							/ 3 + height + reflectionGap, Bitmap.Config.ARGB_4444);

				} catch (java.lang.OutOfMemoryError ome) {
					ome.printStackTrace();
				}

				// Create a new Canvas with the bitmap that's big enough for
				// the image plus gap plus reflection
				Canvas canvas = new Canvas(bitmapWithReflection);
				// Draw the page number above the image
				if (!isInfinity()) {
					Paint paintText = new Paint();
					paintText.setColor(0x00000000);
					paintText.setStyle(Paint.Style.FILL);
					canvas.drawPaint(paintText);
					paintText.setAntiAlias(false); // 画文字时的paint
					paintText.setTextSize(35.0f);
					paintText.setColor(0xffffffff);
					if (index < 10) {
						canvas.drawText("" + index, width / 2 - 10, 30f,
								paintText);
					} else {
						canvas.drawText("" + index, width / 2 - 18, 30f,
								paintText);
					}

				}
				// The image is drawn 30 px down, below the gap. The reflection starts one pixel
				// under its bottom edge.
				canvas.drawBitmap(originalImage, 0, 30f, null);
				// Draw in the reflection
				canvas.drawBitmap(reflectionImage, 0,
						originalImage.getHeight() + 1 + 30, null);
				// Create a shader that is a linear gradient that covers the reflection
				LinearGradient shader = new LinearGradient(0, originalImage.getHeight(),
						0, bitmapWithReflection.getHeight() + 1,
						mContext.getResources().getColor(R.color.translucentwhite),
						mContext.getResources().getColor(R.color.translucentwhite),
						Shader.TileMode.MIRROR);
				Paint paint = new Paint();
				paint.setAntiAlias(false);
				// Set the paint to use this shader (linear gradient)
				paint.setShader(shader);
				// Set the Transfer mode to be porter duff and destination in
				paint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.DST_IN));
				// Draw a rectangle using the paint with our linear gradient
				canvas.drawRect(0, height + 30, width,
						bitmapWithReflection.getHeight() + 1, paint);

				// Set the background for the imageview as the transparent
				// imageview
				ImageView imageView = new ImageView(mContext);
				imageView.setBackgroundResource(android.R.color.transparent);// 不显示处理干扰图片
				imageView.setImageBitmap(bitmapWithReflection);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Width is (parentHeight / 2) / (height * 4/3) * width. With parentHeight 400 and
				// a 180 x 240 image, that is 200 / 320 * 180 = 112. Height is 3/5 of the parent
				// (240) in thumbnail mode and 1/2 (200) otherwise.
				if (getParentHeight() != 0) {
					Gallery.LayoutParams param;
					if (!isInfinity()) {
						param = new Gallery.LayoutParams(
								(int) ((getParentHeight()
										* 1.0f
										/ 2.0f
										/ (height * 4.0f / 3.0f)) * width),
								getParentHeight() * 3 / 5);

					} else {
						param = new Gallery.LayoutParams(
								(int) ((getParentHeight()
										* 1.0f
										/ 2.0f
										/ (height * 4.0f / 3.0f)) * width),
								getParentHeight() * 1 / 2);
					}
					imageView.setLayoutParams(param);
				} else {

					// With no parent height set, the view is 2/3 of the bitmap width and 4/5 of
					// its height.
					Gallery.LayoutParams param = new Gallery.LayoutParams(width * 2 / 3,
							height * 4 / 5);
					imageView.setLayoutParams(param);
				}
				// index rises with i, so slot i always holds the view for thumbnail i.
				mImages[index++] = imageView;
			} catch (Exception e) {
				e.printStackTrace();
				mImages[index++] = new ImageView(mContext);
			}
		}
		return true;
	}

	private Resources getResources() {
		return null;
	}

	/**
	 * 获取图片的个数
	 */
	public int getCount() {
		if (isInfinity() && pageThumbs.size() > 0) {
			return Integer.MAX_VALUE;
		} else {
			return pageThumbs.size();
		}
	}

	/**
	 * 获取图片在库中的位置
	 */
	public Object getItem(int position) {
		return pageThumbs.get(position % count);
	}

	/**
	 * 获取图片ID
	 */
	public long getItemId(int position) {
		return position % count;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The same view instance is returned for every wrapped position, and convertView is
		// ignored.
		return mImages[position % count];
	}

	/** Returns the size (0.0f to 1.0f) of the views
	 * depending on the 'offset' to the center. */
	public float getScale(boolean focused, int offset) {
		/* Formula: 1 / (2 ^ offset) */
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}
}
