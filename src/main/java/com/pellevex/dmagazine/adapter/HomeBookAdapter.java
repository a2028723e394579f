/*
 * Fills bookshelf rows from a list of BookData, one row per book. Each row is inflated from
 * bookshelf_row once, and its widgets are kept in a ViewHolder stored as the view tag for reuse.
 * Per position, only the book title is written into the row.
 */
package com.pellevex.dmagazine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pellevex.dmagazine.entity.BookData;
import com.welravio.dmagazine_android.R;

import java.io.File;
import java.util.List;

public class HomeBookAdapter extends BaseAdapter {
  private Context mContext;
  private List<BookData> books;
  private File cache;
  private LayoutInflater mLayoutInflater;

  public HomeBookAdapter(Context context, List<BookData> book) {
    this.mContext = context;
    mLayoutInflater = LayoutInflater.from(context);
    this.books = book;
  }

  public HomeBookAdapter(Context context, List<BookData> book, File cache) {
    this.mContext = context;
    mLayoutInflater = LayoutInflater.from(context);
    this.cache = cache;
    this.books = book;
  }

  @Override
  public int getCount() {
    return books.size();
  }

  @Override
  public BookData getItem(int position) {
    return books.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  class ViewHolder {
    private Button btnBookIcon, btnBookDel;
    private TextView tvBookName;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // 判断缓存
    ViewHolder vh;

    // A recycled view without a tag is also re-inflated, so the cast below only ever sees a
    // ViewHolder.
    if (convertView == null || convertView.getTag() == null) {
      convertView = mLayoutInflater.inflate(R.layout.bookshelf_row, null); // 获得WIDGET
      vh = new ViewHolder();
      vh.btnBookIcon = (Button) convertView.findViewById(R.id.btn_book_icon);
      vh.tvBookName = (TextView) convertView.findViewById(R.id.tv_book_name);
      vh.btnBookDel = (Button) convertView.findViewById(R.id.btn_book_del);
      convertView.setTag(vh);
    } else {
      vh = (ViewHolder) convertView.getTag();
    }

    BookData book = getItem(position);

    // Only the title is bound; the icon and delete buttons keep what the layout gives them.
    vh.tvBookName.setText(book.getTitle());
    return convertView;
  }

}
