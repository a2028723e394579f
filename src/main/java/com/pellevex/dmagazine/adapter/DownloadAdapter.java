/*
 * Feeds a gallery of downloadable books, each cell showing a title and a cover image. getView
 * reuses cells through a holder kept in the view tag and asks getBookIcon for the cover.
 * getBookIcon reads the cover from the thumbnail folder on external storage. A default image,
 * decoded once in the constructor, stands in when a cover is missing or unreadable.
 */
package com.pellevex.dmagazine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pellevex.dmagazine.entity.BookData;
import com.pellevex.dmagazine.entity.GlobalData;
import com.pellevex.dmagazine.util.GodUtils;
import com.welravio.dmagazine_android.R;
import com.welravio.util.Util;

import java.io.File;
import java.util.List;

/**
 * 下载图片
 * 
 */
public class DownloadAdapter extends BaseAdapter {
	private List<BookData> bookList;
	// 资源存储器
	private Context context;
	/**
	 * The default cover is shared by every cell that has no usable cover of its own, so it is
	 * decoded only once.
	 */
	private Bitmap bitmap;

	public DownloadAdapter(Context context, List<BookData> booksTemp) {
		this.context = context;
		this.bookList = booksTemp;
		bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.defaulttdocthumb);

	}

	@Override
	public int getCount() {
		return bookList.size(); // 设置绘图数量长度
	}

	@Override
	public Object getItem(int position) {
		return bookList.get(position);// 返回在此适配器中的数据集中指定位置的数据
	}

	@Override
	public long getItemId(int position) {
		return position;// 返回在列表中位置的行的ID
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 这里设置getView方法使其实现Holder机制，避免频繁的findViewById()，导致系统资源的消耗
		HolderView holder = null;
		// 判断之前是否有加载到缓存
		if (convertView == null) {
			// 若缓存没有，则将以下资源加载到缓存
			holder = new HolderView(); // 进行缓存的转换以及创建，这样可以提高效率不在重新加载
			// A new cell is inflated from down_gallery_item and sized to 86×130 dip via
			// Util.dip2px.
			convertView = ViewFlipper.inflate(context,
					R.layout.down_gallery_item, null);// 定义通过xml文件设定Gallery显示
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_tv_book_name);
			holder.bookIcon = (ImageView) convertView
					.findViewById(R.id.item_iv_book);
			convertView.setTag(holder); // 将Holder存储到convertView中
			// 挂载一个新得控件，先设置一个背景，美化镶框，以及控件的大小
			convertView.setLayoutParams(new Gallery.LayoutParams(Util.dip2px(
					context, 86), Util.dip2px(context, 130))); // 设置镶框大小，屏幕等比例
		} else {
			/* SDK会帮助我们做convertView的缓存，我们直接getTag即可 */
			holder = (HolderView) convertView.getTag();
		}

		BookData bookData;
		// For a bad position the cell is returned as it is; a recycled cell keeps the previous
		// book's title and cover.
		try {
			bookData = bookList.get(position); // 获取存储的GalleryAdapter值
		} catch (Exception e) {
			e.printStackTrace();
			return convertView;
		}
		Bitmap bitBook = getBookIcon(bookData); // 加载对应的Bitmap
		holder.bookIcon.setBackgroundDrawable(new BitmapDrawable(bitBook)); // 设置镶框图像，高传递进行设置其适应背景版
		holder.bookIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);// 图片在Gallery显示的类型，此处为其实适合高度的填充方式
		holder.tvName.setText(bookData.getTitle());// 设置Gallery实例化得名字
		return convertView;
	}

	// 获得bitmap
	private Bitmap getBookIcon(BookData bookData) {
		Bitmap bookIcon = null;
		try {
			// The name is lowercased before its suffix is swapped for the stored form, e.g.
			// "Cover.JPG" → "cover.jpg" → "cover.dextreej".
			String thumb = bookData.getThumb().toLowerCase();
			if (thumb.endsWith(".jpg")) {
				thumb = thumb.replace(".jpg", ".dextreej");
			} else if (thumb.endsWith(".png")) {
				thumb = thumb.replace(".png", ".dextreep");
			}
			// The file is looked up as SD path + BaseUrlThumb + the converted name.
			File bookIconFile = new File(GodUtils.getSDPath()
					+ GlobalData.BaseUrlThumb, thumb);
			if (bookIconFile.exists()) {
				bookIcon = BitmapFactory.decodeFile(GodUtils.getSDPath()
						+ GlobalData.BaseUrlThumb + thumb);
			} else {
				bookIcon = bitmap;
			}
		} catch (Exception e) {
			bookIcon = bitmap;
			e.printStackTrace();
		} finally {
			// decodeFile can return null for a file it cannot decode; this swaps in the default so
			// getView always gets a bitmap.
			if (bookIcon == null) {
				bookIcon = bitmap;
			}
		}
		return bookIcon;
	}

	int mGalleryItemBackground;

	public int getmGalleryItemBackground() {
		return mGalleryItemBackground;
	}

	public void setmGalleryItemBackground(int mGalleryItemBackground) {
		this.mGalleryItemBackground = mGalleryItemBackground;
	}

	// 设置Holder实例来创建成单独的变量
	public class HolderView {
		private ImageView bookIcon;
		private TextView tvName;
	}

}
