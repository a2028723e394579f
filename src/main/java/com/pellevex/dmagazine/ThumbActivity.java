/*
 * Shows a page-thumbnail picker and returns the page the user picks. Setup builds a layout with a
 * background image and puts a cover-flow gallery of the thumbnails from the "thumbs" extra in the
 * bottom third of the screen, with the "curPageIndex" item preselected. Tapping the centred item
 * sends its position back and closes the screen. On destroy the gallery gets an empty adapter, and
 * the cached bitmaps of most thumbnails are recycled. Any exception during setup shows a
 * low-memory message and closes the screen.
 */
package com.pellevex.dmagazine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pellevex.dmagazine.adapter.ThumbImageAdapter;
import com.pellevex.dmagazine.entity.GlobalData;
import com.pellevex.dmagazine.util.BitmapService;
import com.pellevex.dmagazine.util.GalleryFlow;
import com.pellevex.dmagazine.util.GlobalUtils;
import com.welravio.dmagazine_android.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ThumbActivity extends Activity {
	private ArrayList<String> thumbs;
	private int curPageIndex;
	private GalleryFlow galleryFlow;
	private BitmapService bitmapService;
	private RelativeLayout thumbRelativeLayout;
	/**
	 * Set only when the already-centred item is tapped, then sent back under the
	 * "seclectedPageIndex" key.
	 */
	private int selectedPageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapService=new BitmapService(ThumbActivity.this);
		thumbRelativeLayout=new RelativeLayout(ThumbActivity.this);
		
		try{
			Bitmap bkg=null;
			try {
				// Only a missing file falls back to the bundled default background; other failures
				// reach the outer catch.
				bkg = bitmapService.readBitmap(GlobalData.indexBkgPath, false);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				bkg=BitmapService.readBitmapInAssets("defaultIndexBkg.png", false);
			} 
			BitmapDrawable drawable = new BitmapDrawable(bkg);   
			thumbRelativeLayout.setBackgroundDrawable(drawable);   
			
			galleryFlow=new GalleryFlow(getApplicationContext());
			Intent intent=getIntent();
			Bundle bundle=intent.getExtras();
			thumbs=bundle.getStringArrayList("thumbs");
			curPageIndex=bundle.getInt("curPageIndex");
			
			// The gallery fills the bottom third: with screenHeight 1200 it is 400 px high with an
			// 800 px top margin.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					GlobalUtils.screenHeight/3);
			param.topMargin=GlobalUtils.screenHeight*2/3;
			galleryFlow.setLayoutParams(param);
			galleryFlow.setMediaSet(thumbs);
			galleryFlow.setSideCoverAngle(70);
			galleryFlow.setSpacing(-10);
			
			// With infinity off, getCount equals thumbs.size() and createReflectedImages reads
			// small thumbnails and draws page numbers. It must run before setAdapter, because
			// getView only hands out the views it prebuilt.
			ThumbImageAdapter thumbImageAdapter= new ThumbImageAdapter(this,thumbs, false);
			thumbImageAdapter.setInfinity(false);
			thumbImageAdapter.setParentHeight(GlobalUtils.screenHeight/3);
			thumbImageAdapter.createReflectedImages();
			galleryFlow.setAdapter(thumbImageAdapter);
			galleryFlow.setSelection(curPageIndex);
			galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Taps on items other than the centred one do nothing here; only a tap on the
					// current selection returns a result.
					if(position==galleryFlow.getSelectedItemPosition()){
						selectedPageIndex=position;
						Intent intent=new Intent();
						intent.putExtra("seclectedPageIndex", selectedPageIndex);
						// Result code 0; the caller must read the extra under this exact key.
						ThumbActivity.this.setResult(0,intent);
						ThumbActivity.this.finish();
					}
				}
			});
			thumbRelativeLayout.addView(galleryFlow);
			setContentView(thumbRelativeLayout);
		}
		catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, getResources().getString(R.string.low_memory), 1000).show();
			this.finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("testtime", "thumbactivity destory begin");
		// The empty adapter detaches the gallery from the thumbnail views before their bitmaps are
		// recycled below.
		BaseAdapter ba=new BaseAdapter(){

			@Override
			public int getCount() {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return null;
			}
			
		};
		if(galleryFlow!=null&&thumbs!=null){
			galleryFlow.setAdapter(ba);
			// The loop starts at 1, so the first thumbnail is never evicted, nor is the opened
			// book's thumb or the default thumb.
			for(int k=1;k<thumbs.size();k++){
				String mediaName=thumbs.get(k);
				if(!mediaName.equalsIgnoreCase(GlobalUtils.openedBook.getThumb())&&!mediaName.equalsIgnoreCase("defaultDocThumb.jpg")){
					removeImageCache(mediaName);
				}
			}
		}
		Log.i("testtime", "thumbactivity destory over");
	}
	/**
	 * Evicts one cache entry. A live bitmap is recycled and removed, and a cleared reference is
	 * just removed. An already-recycled bitmap leaves its entry in place.
	 */
	private void removeImageCache(String mediaName){
		if(GlobalUtils.imageCaches.containsKey(mediaName)){
			Bitmap bitmapscene=GlobalUtils.imageCaches.get(mediaName).get();
			if(bitmapscene!=null){
				if(!bitmapscene.isRecycled()){
					bitmapscene.recycle();
					GlobalUtils.imageCaches.remove(mediaName);
					Log.i("clearcache", "clearcache thumbactivity image:"+mediaName);
				}
			}
			else{
				GlobalUtils.imageCaches.remove(mediaName);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes the screen, with no result set. Returning true consumes
		// every key, including repeats and other keys.
		if (keyCode ==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
			ThumbActivity.this.finish();
		} 
		return true;
	}

}
