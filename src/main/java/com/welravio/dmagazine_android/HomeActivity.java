/*
 * Shows the downloaded books as a shelf of rows and fetches more books from a server. onCreate and
 * onResume build the shelf from BookDao's list. A phone number sent from a dialog returns a book
 * list. Picking a book from that list runs DownloadBookTask, which resumes or streams the zip to
 * the SD card, unzips it and records the state. Background threads report to the UI only through
 * the handler's message codes. The shared fields isDownloading, mybook and the last-built row
 * views (pb2, view, downloadView) tie the download, the handler and the shelf rebuild together.
 */
package com.welravio.dmagazine_android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.dmagazine.ViewPagerPlayerActivity;
import com.pellevex.dmagazine.adapter.DownloadAdapter;
import com.pellevex.dmagazine.db.BookDao;
import com.pellevex.dmagazine.entity.BookData;
import com.pellevex.dmagazine.entity.GlobalData;
import com.pellevex.dmagazine.service.MusicPlayService;
import com.pellevex.dmagazine.util.BitmapService;
import com.pellevex.dmagazine.util.GlobalUtils;
import com.pellevex.dmagazine.util.GodUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity implements OnClickListener, OnItemClickListener {
	
	private static final String TAG = "HomeActivity";
	
	/**
	 * Message codes for the handler. Worker threads post these to hand results and progress to the
	 * UI thread.
	 */
	public static final int SETPROGRESS_MAX = 0;
	public static final int UPDATE_PROGRESS = 1;
	public static final int DOWNLOAD_DONE = 3;
	public static final int INIT_GALLERY = 9;
	public static final int REMIND_PHONE_NUM = 11;
	public static final int LOGIN_FAIL = 12;
	public static final int CON_TIMEOUT = 13;
	public static final int DOWNLOAD_ERR = 14;
	public static final int DELE_BOOK = 88;
	
	private DmagazineApplication app;
	private BookDao dao;
	private BitmapService bitmapService;
	
	private Button btnEdit,btnDownload,btnIcon;
	private ImageView iv_go;
	private LinearLayout llMain;
	private List<LinearLayout> llLists;
	private RelativeLayout.LayoutParams relp;
	private View view;
	private View downloadView;
	private ProgressBar pb2;
	
	/**
	 * Static, so edit mode is kept by any later instance of this activity in the same process;
	 * showOrHideDelButton toggles it and addABook reads it when rows are rebuilt.
	 */
	private static boolean isEditing = false;//是否在编辑状态下
	/**
	 * True while a book zip is being written; writeToSD's read loop keeps going only while it
	 * stays true.
	 */
	private boolean isDownloading = false;
	
	private Gallery galleryDownload;
	private ProgressBar progressBar;
	private DownloadAdapter downloadAdapter;
	private TextView homeTitle;
	
	private Dialog downloadDialog;
	
	private List<BookData> books;
	private Context mContext;
	/**
	 * Shared read buffer for writeToSD, so each chunk is at most 2048 bytes.
	 */
	byte[] buffer = new byte[1024 * 2];
	/**
	 * Total expected zip size set by downloadFile: bytes already on disk plus the server's content
	 * length.
	 */
	private long fileSize;
	/**
	 * The book currently being downloaded. DownloadBookTask.onPreExecute reads it, so every caller
	 * sets it before execute.
	 */
	private BookData mybook;
	/**
	 * Counts chunks between progress messages; it is reset only after a message is sent, so it
	 * carries over between downloads.
	 */
	private int countTime = 0;//每隔20次更新界面
	/**
	 * Phone number used as the login code; loaded from preferences here and saved again after a
	 * successful doLogin.
	 */
	private String curPhone;
	
	/**
	 * Current thumbnail downloader; recycleThumbThread stops it before a new one replaces it or
	 * when the dialog closes.
	 */
	private ThumbDownload thumbDown;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		mContext = HomeActivity.this;
		app = new DmagazineApplication();
		dao = new BookDao(getApplicationContext());
		bitmapService = new BitmapService(this);
		
		homeTitle = (TextView) findViewById(R.id.tv_title);
		btnEdit = (Button) findViewById(R.id.btn_edit);
		btnDownload = (Button) findViewById(R.id.btn_download);
		llMain = (LinearLayout) findViewById(R.id.linearLayout_main);
		
		homeTitle.setTypeface(GodUtils.font(this));
		
		btnEdit.setOnClickListener(this);
		btnDownload.setOnClickListener(this);
		
		
		//sharedPreferences用来记录该设备登录的用来给下载绘本使用
		SharedPreferences sharedPreferences = getSharedPreferences("login_preferences", MODE_PRIVATE);
		String phoneTemp = sharedPreferences.getString("phonenum", "");
		if (phoneTemp != null && !"".equalsIgnoreCase(phoneTemp)) {
			curPhone = phoneTemp;
		}
		
		// The shelf is built here with whatever sizes GlobalData already holds; onResume measures
		// the screen and builds it again.
		llLists = new ArrayList<LinearLayout>();
		books = dao.getBookList();
		try {
			loadMainView();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		File file = new File(GodUtils.getSDPath() + GlobalData.BaseUrlThumb + "sample2.jpg");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (file.length() < 1024 * 20) {
			opts.inSampleSize = 1;
		} else if (file.length() < 1024 * 50){
			opts.inSampleSize = 2;
		}
		
		//启动service 用做背景音乐
		Intent intent = new Intent(this, MusicPlayService.class);
		startService(intent);
	}
	
	@Override
	protected void onResume() {
		try {
			GlobalData.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
			GlobalData.height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
			// Integer math: a 720 px wide screen gives 720/8*4 = 360 px per row, a 480 px screen
			// 240 px.
			GlobalData.Row_Height = (GlobalData.width)/8 * 4;
			GlobalData.Row_Width = GlobalData.width/GlobalData.Row_Number;
			
			loadMainView();
			// loadMainView has just re-created pb2, so the progress bar of the downloading book is
			// shown again with the total from downloadFile.
			if (isDownloading) {
				pb2.setMax(GlobalData.fileTotalSize);
				pb2.setVisibility(View.VISIBLE);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			// Clearing the flag ends writeToSD's loop on its next chunk; the background music
			// service is stopped as well.
			if (mybook != null) {
				mybook = null;
				isDownloading = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Intent iService = new Intent(this, MusicPlayService.class);
		stopService(iService);
	}
	
	/**
	 * Rebuilds the whole shelf: removes every row, adds enough rows to fill the screen or to hold
	 * all books, whichever is more, then fills them. Example: height 800, row height 240 gives
	 * (800-44)/240+1 = 4 screen rows; with 7 books and Row_Number 3, 7/3+1 = 3 book rows, so 4
	 * rows are drawn.
	 */
	private void loadMainView() throws IOException {
		llLists.clear();
		llMain.removeAllViews();//先清空上一次的书籍所有视图
		
		int defaultCount = (GlobalData.height - 44)/GlobalData.Row_Height + 1;
		int bookCount = books.size()/GlobalData.Row_Number + 1;
		int count = Math.max(defaultCount, bookCount);
		for (int i = 0; i < count; i++) {
			addALinearLayout(i);
		}
		setBooks();
	}
	
	/**
	 * The row at storey 0 gets the first-row background and all others the repeating one; every
	 * row is also kept in llLists so setBooks and showOrHideDelButton can reach it by index.
	 */
	private void addALinearLayout(int storey) {
		//初始化每一个单独的行布局
		LinearLayout llNew = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, GlobalData.Row_Height);
		llNew.setOrientation(LinearLayout.HORIZONTAL);
		llNew.setLayoutParams(params);
		llNew.setBaselineAligned(true);
		
		if (storey == 0) {
			llNew.setBackgroundResource(R.drawable.bookshelf_row_1_android);
		}else {
			llNew.setBackgroundResource(R.drawable.bookshelf_iphone);
		}
		
		llLists.add(llNew);
		llMain.addView(llNew);
	}

	/**
	 * Fills rows in order, Row_Number books per full row. The last row gets the remainder.
	 * Example: 7 books, Row_Number 3 means rows 0 and 1 hold 3 books each and row 2 holds 7%3 = 1.
	 * With 6 books, row 2 gets 6%3 = 0 and stays empty.
	 */
	private void setBooks() throws IOException {
		
		if (books == null || books.size() < 1) {
			return;
		}
		
		int mCount = books.size()/GlobalData.Row_Number + 1;//计算一共需要多少行布局
		for (int i = 0; i < mCount; i++) {
			//拿到要添加绘本的行(放在ll中)
			LinearLayout ll = llLists.get(i);
			int bookCountInRow;
		
			if (i < mCount - 1) {
				bookCountInRow = GlobalData.Row_Number;
			}else {
				bookCountInRow = books.size() % GlobalData.Row_Number;
			}
			
			for (int j = 0; j < bookCountInRow; j++) {
				// Row i, slot j maps to books index Row_Number*i + j; the same index becomes the
				// delete button's tag.
				int indexForBook = GlobalData.Row_Number * i + j;
				BookData book = books.get(indexForBook);
				addABook(ll, indexForBook, book);
			}
			
		}
	}

	/**
	 * Inflates one book cell, sizes its cover for the screen width, and loads the cover from disk
	 * or the network. It wires the cover click and the delete button, and sets the progress bar
	 * from the zip size already on disk.
	 */
	private void addABook(LinearLayout ll, final int index, final BookData book) throws IOException{
		//elements 属性值
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(GlobalData.Row_Width, GlobalData.Row_Height);
		lp.setMargins(0, 0, 0, 0);
		
		//book属性值
		view = LayoutInflater.from(this).inflate(R.layout.bookshelf_row, null);
		// pb2, view, iv_go, btnIcon and downloadView are overwritten for every book, so after a
		// shelf rebuild they refer to the last book's row. The handler and DownloadBookTask draw
		// progress on these. This matches the downloading book because onItemClick appends it to
		// the end of books before rebuilding.
		pb2 = (ProgressBar) view.findViewById(R.id.progressBar1);
		TextView tv = (TextView) view.findViewById(R.id.tv_book_name);
		
		Button btnDel = (Button) view.findViewById(R.id.btn_book_del);
		iv_go = (ImageView) view.findViewById(R.id.iv_prompt);
		
		btnIcon = (Button) view.findViewById(R.id.btn_book_icon);
		
		// Cover size by screen width: 720 px and wider gets 256x320, widths 481 to 719 get
		// 180x225, and 480 or narrower keep the inflated layout's size.
		if (GlobalData.width >= 720) {
			relp = new RelativeLayout.LayoutParams(256, 320);
			relp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			relp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			relp.bottomMargin = 30;
			btnIcon.setLayoutParams(relp);
		}else if (GlobalData.width > 480 && GlobalData.width < 720) {
			relp = new RelativeLayout.LayoutParams(180, 225);
			relp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			relp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			relp.bottomMargin = 20;
			btnIcon.setLayoutParams(relp);
		}
		
		downloadView = btnIcon;
		
		//判断是否最后一本书在下载
		if (isDownloading) {
			// While downloading, the newest book is always last in books, so its cover is disabled
			// to stop a second start.
			if (index == books.size() - 1) {
				downloadView.setEnabled(false);
			}
		}
		tv.setText(book.getTitle());
		
		if (book.getTitle().equalsIgnoreCase("HanatourGuide")) {
			btnIcon.setBackgroundDrawable(new BitmapDrawable(BitmapService.readBitmapInAssets("hanatour_guide.jpg",false)));
			btnIcon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this, ViewPagerPlayerActivity.class);
					startActivity(intent);
				}
			});

		}else {
			String thumb = book.getThumb();
			// The cached cover is looked for under a changed extension (.jpg or .png replaced); if
			// it is there, readBitmapThumb gets the original name, otherwise AsyncImageTask loads
			// it in the background.
			if (thumb.endsWith(".jpg")) {
				thumb = thumb.replace(".jpg", ".dextreej");
			}else if (thumb.endsWith(".png")) {
				thumb = thumb.replace(".png", ".dextreep");
			}
			File file = new File(GodUtils.getSDPath() + GlobalData.BaseUrlThumb, thumb);
			if (file.exists()) {
				Bitmap bitmap = BitmapService.readBitmapThumb(book.getThumb(), false);
				btnIcon.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}else {
				new AsyncImageTask(btnIcon).execute(book.getThumb());
			}
		}
		
		btnIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isEditing) {
					showOrHideDelButton();
				}else {
					// State 0 marks a book whose zip is not fully downloaded, so a tap starts or
					// resumes the download. Any other state opens the reader with the book's uid
					// and sets GlobalUtils.openedBook.
					if (book.getState() == 0) {
						if (!GodUtils.checkNetwork(mContext)) {
							Toast.makeText(mContext, getResources().getText(R.string.no_network), Toast.LENGTH_SHORT).show();
							return;
						}
						
						//判断是否包含hanatourguide
						if (book.getTitle().equalsIgnoreCase("HanatourGuide")) {
							if (isDownloading) {
								Toast.makeText(mContext, getResources().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
							}
							return;
						}
						
						iv_go.setVisibility(View.GONE);
						// Set before execute because DownloadBookTask.onPreExecute works on
						// mybook, not on its own book field.
						mybook = book;
						DownloadBookTask mTask = new DownloadBookTask(book);
						mTask.execute();
					}else {
						//继续观看跳转到二级页面
						String uid = book.getUid();
						Intent intent = new Intent(HomeActivity.this, ViewPagerPlayerActivity.class);
						intent.putExtra("uid", uid);
						GlobalUtils.openedBook = book;
						startActivity(intent);
					}
					
				}
			}
		});
		
		// The index is stored as a String and parsed back in onClick, so it must match the
		// position in books at the time of the last rebuild.
		btnDel.setTag(String.valueOf(index));
		btnDel.setOnClickListener(this);
		
		//判断删除按钮可见不可见
		if (isEditing) {
			btnDel.setVisibility(View.VISIBLE);
		}else {
			btnDel.setVisibility(View.INVISIBLE);
		}
		
		// Bytes of a partial zip on disk count as progress. Example: filesize 1,000,000 with
		// 250,000 bytes present shows the bar a quarter full.
		String fileString = GodUtils.getSDPath() + GlobalData.BaseUrlDmdocz + book.getUid() + ".zip";
		File file = new File(fileString);
		
		long loadedSize = 0;
		long fileSize = book.getFilesize();
		int state = book.getState();
		
		if (file.exists()){
			loadedSize = file.length();
		}
		pb2.setMax((int) fileSize);
		pb2.setProgress((int) loadedSize);
		
		// Only a book in state 1 hides its bar; the go prompt is shown for an unfinished book only
		// when no download is running.
		if (state != 1) {
			pb2.setVisibility(View.VISIBLE);
			if (isDownloading) {
				iv_go.setVisibility(View.INVISIBLE);
			}else {
				iv_go.setVisibility(View.VISIBLE);
			}
		}
		
		ll.addView(view, lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_book_del://删除书籍的方法
			// Confirming removes the unzipped files on a background thread and sends DELE_BOOK, so
			// the list, database and rows change on the UI thread.
			final int bookTag = Integer.parseInt((String) v.getTag());
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.warmprompt));
			builder.setMessage(getResources().getString(R.string.del_message));
			builder.setIcon(R.drawable.icon_launcher);
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					final BookData book = books.get(bookTag);
					new Thread() {
						@Override
						public void run() {
							 GodUtils.deleteBookUnZipFile(book.getUid());
						}
					}.start();
					
					Message msg = handler.obtainMessage(DELE_BOOK);
					msg.obj = bookTag;
					handler.sendMessage(msg);
				}
			});
			 
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
			
		case R.id.btn_edit://编辑的方法
			showOrHideDelButton();
			break;
			
		case R.id.btn_download://更新的方法
			
			// In edit mode this button only leaves edit mode; it opens the list dialog only when
			// no download is running and no book is in state 0.
			if (isEditing) {
				showOrHideDelButton();
				break;
			}
			
			if (isDownloading) {
				Toast.makeText(mContext, getResources().getString(R.string.downloading),Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (check_download()) {
				getBookList();
			}else {
				Toast.makeText(mContext, R.string.bookneedload, Toast.LENGTH_SHORT).show();
			}
			break;
			
		default:
			break;
		}
		
		
	}
	/**
	 * 展示或者隐藏删除按钮
	 */
	private void showOrHideDelButton() {
		// With no books, edit mode is not entered and a toast shows instead. Otherwise the flag
		// flips and the delete button in every cell of every row follows it.
		if (books.size() < 1) {
			Toast.makeText(mContext, getResources().getString(R.string.nobooktodel),Toast.LENGTH_SHORT).show();
		}else {
			isEditing = !isEditing;
			for (LinearLayout ll : llLists) {
				if (ll != null) {
					int mCount = ll.getChildCount();
					if (mCount > 0) {
						for (int i = 0; i < mCount; i++) {
							View bookLayout = ll.getChildAt(i);
							Button btn = (Button) bookLayout.findViewById(R.id.btn_book_del);
							if (isEditing) {
								btn.setVisibility(View.VISIBLE);
							}else {
								btn.setVisibility(View.INVISIBLE);
							}
						}
					}
				}
			}
		}
	}
	/**
	 * 获取绘本列表方法
	 */
	private void getBookList(){//更新按钮事件
		if (downloadDialog == null) {
			final View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.dialog_userbooks, null);
			LinearLayout llInput = (LinearLayout) view.findViewById(R.id.lllogin);
			final List<BookData> booksTemp = new ArrayList<BookData>();
			final EditText et_phone = (EditText) llInput.findViewById(R.id.et_phone);
			Button bt_login = (Button) view.findViewById(R.id.bt_login);
			galleryDownload = (Gallery) view.findViewById(R.id.download_books);
			progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
			progressBar.setVisibility(View.GONE);
			galleryDownload.setOnItemClickListener(this);
			
			downloadDialog = new Dialog(HomeActivity.this, R.style.DialogUserBooksList);
			downloadDialog.setContentView(view);
			downloadDialog.show();
			downloadDialog.setCanceledOnTouchOutside(true);
			
			// Any way of closing the dialog stops the thumbnail downloader.
			downloadDialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					recycleThumbThread();
				}
			});
			
			android.view.WindowManager.LayoutParams lp = downloadDialog.getWindow().getAttributes();
			WindowManager wm = getWindowManager();
			Display display = wm.getDefaultDisplay();
			// Dialog width is 85% of the screen width, e.g. 480 px gives 408 px.
			lp.width = (int) (display.getWidth() * 0.85);
			lp.alpha = 1.0f;
			downloadDialog.getWindow().setAttributes(lp);
			
			if (curPhone != null && !"".equalsIgnoreCase(curPhone)) {
				et_phone.setText(curPhone);
			}
			
			bt_login.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hideSoftKeyboard(v);//收起软键盘
					if (!GodUtils.checkNetwork(mContext)) {
						Toast.makeText(mContext, getResources().getString(R.string.no_network), Toast.LENGTH_LONG).show();
					}else {
						final String sPhone = et_phone.getText().toString();
						// An empty number does not start a login thread; REMIND_PHONE_NUM asks for
						// one. doLogin runs off the UI thread because it does blocking HTTP.
						if (sPhone != null && !"".equals(sPhone)) {//填写了phone才登录，否则给提示框提示
							progressBar.setVisibility(View.VISIBLE);
							new Thread() {
								@Override
								public void run() {
									doLogin(view, booksTemp, et_phone);
								}
							}.start();
						}else {
							handler.sendEmptyMessage(REMIND_PHONE_NUM);
						}
					}
				}
			});
			
		}else {
			downloadDialog.show();
		}
	}
	
	/**
	 * 判断下载的书籍是否已存在本地以防，重复下载问题
	 * @param book
	 * @return
	 */
	private boolean bookExists(BookData book) {
		String uid = book.getUid();
		for (int i = 0; i < books.size(); i++) {
			String mUid = books.get(i).getUid();
			if (uid.equalsIgnoreCase(mUid)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) opens the exit dialog; the method returns
		// true for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dialog();
		}
		return true;
	}
	
	protected void dialog() {
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.warmprompt));
		builder.setMessage(getResources().getString(R.string.exit));
		builder.setIcon(R.drawable.icon_launcher);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			//根据是否在下载判断是否在点退出时要将下载进度保存到数据库中
			if (isDownloading) {
				try {
					if (mybook != null) {
						File f = new File(GodUtils.getSDPath() + GlobalData.BaseUrlDmdocz + mybook.getUid() + ".zip");
						mybook.setLoadsize(f.length());
						dao.update(mybook, 2);
						mybook = null;
						isDownloading = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			dialog.dismiss();
			
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	});
	 
	builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	});
	builder.create().show();
	}
	
	/**
	 * 书籍下载
	 */
	@Override
	public void onItemClick(AdapterView<?> gallery, View view, int position, long id) {
		// Only taps in the download gallery are handled. A new book is appended to books and the
		// database and marked state 3. It becomes mybook, and the shelf is rebuilt so the
		// last-built row views belong to it before DownloadBookTask starts.
		if (gallery.equals(galleryDownload)) {
			BookData bookData = (BookData) downloadAdapter.getItem(position);
			
			if (bookExists(bookData)) {//判断书籍是否存在
				Toast.makeText(mContext, getResources().getString(R.string.exsists), Toast.LENGTH_SHORT).show();
			}else {
				downloadDialog.dismiss();
				books.add(bookData);
				dao.addBook(bookData);//将book添加到数据库中
				mybook = bookData;
				dao.update(bookData, 3);//更新数据库中book的状态，在这里是在下载中
				isDownloading = true;
				
				try {
					loadMainView();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				DownloadBookTask mTask = new DownloadBookTask(bookData);
				mTask.execute();
			}
		}
	}
	
	/**
	 * 验证登陆，获取该用户的book列表
	 * @param view
	 * @param booksTemp 书籍列表
	 * @param et_phone 手机号的文本编辑框
	 */
	private synchronized void doLogin(View view, final List<BookData> booksTemp, final EditText et_phone) {
		String url = GlobalData.UrlLogin;
    	curPhone = et_phone.getText().toString();
    	
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("cmd", "selectbook"));//命令
		params.add(new BasicNameValuePair("code", curPhone));//校验码
		
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(httpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				System.out.println(strResult);
				booksTemp.clear();
				try {
					JSONArray arrayMain = null;
					// The server may answer with a single object or an array. A reply like
					// {"uid":"a"} is wrapped into a one-element array so both forms share the loop
					// below; an empty array counts as a failed login.
					if (strResult.startsWith("{")) {
						JSONObject jsonObject = new JSONObject(strResult);
						arrayMain = new JSONArray();
						arrayMain.put(jsonObject);
					}else {
						arrayMain = new JSONArray(strResult);
					}
					
					if (arrayMain != null && arrayMain.length() > 0) {
						List<String> downList = new ArrayList<String>();
						for (int i = 0; i < arrayMain.length(); i++) {
							BookData book = new BookData((JSONObject)arrayMain.get(i));
							booksTemp.add(book);
							
							String thumb = book.getThumb();
							// Same extension swap as addABook, but upper-case .JPG and .PNG are
							// also matched here.
							if (thumb.endsWith(".jpg")) {
								thumb = thumb.replace(".jpg", ".dextreej");
							}else if (thumb.endsWith(".JPG")) {
								thumb = thumb.replace(".JPG", ".dextreej");
							}else if (thumb.endsWith(".png")) {
								thumb = thumb.replace(".png", ".dextreep");
							}else if (thumb.endsWith(".PNG")) {
								thumb = thumb.replace(".PNG", ".dextreep");
							}
							
							File file = new File(GodUtils.getSDPath() + GlobalData.BaseUrlThumb, thumb);
							if (!file.exists()) {
								downList.add(book.getThumb());//添加没有下载的图片
							}
						}

						// The old downloader is stopped before the new adapter and downloader
						// replace it. The handler passed in receives the downloader's messages,
						// and the INIT_GALLERY case puts this adapter into the gallery and hides
						// the spinner.
						recycleThumbThread();//关闭之前tread的线程
						downloadAdapter = new DownloadAdapter(HomeActivity.this, booksTemp);
						thumbDown = new ThumbDownload(downList, handler);//下载图片集合downList中的每一张图片
						thumbDown.startDownload();//开启线程完成图片的下载
						
						SharedPreferences shareSP = getSharedPreferences("login_preferences", MODE_PRIVATE);
						Editor editor = shareSP.edit();
						editor.putString("phonenum", curPhone);
						editor.commit();
						
					}else {
						handler.sendEmptyMessage(LOGIN_FAIL);
					}
					
				} catch (JSONException e) {
					// A reply that is not valid JSON counts as a wrong number: the saved phone in
					// memory and the text field are cleared.
					e.printStackTrace();
					handler.sendEmptyMessage(LOGIN_FAIL);
					curPhone = null;
					et_phone.setText("");
				}
			}else {
				// For a status other than 200, the status line is shown as a toast and the spinner
				// is hidden, both posted to the UI thread.
				final String status = httpResponse.getStatusLine().toString();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, status, Toast.LENGTH_SHORT).show();
						progressBar.setVisibility(View.GONE);
					}
				});
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException during the request, not only a timeout, is reported as CON_TIMEOUT.
			handler.sendEmptyMessage(CON_TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void recycleThumbThread() {
		if (thumbDown != null) {
			thumbDown.setRunning(false);
		}
	}
	
	public void hideSoftKeyboard(View v){ 
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(v.getWindowToken(),0); 
	}
	
	private boolean check_download(){
		if (books != null) {
			for (int i = 0; i < books.size(); i++) {
				BookData bookData = books.get(i);
				int state = bookData.getState();
				if (state == 0) {//判断书籍是否在下载状态
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * 
	 * @param bookData 哪一本书籍下载
	 * @param urlStr  下载的网址
	 * @param path SD卡存储的路径
	 * @param uid 保存的文件名
	 * @return 下载成功或失败
	 */
	private int downloadFile(BookData bookData,String urlStr, String path, String uid){
		GodUtils.createSDDir(path);
		InputStream ins = null;
		HttpURLConnection conn = null;
		try {
			// Both the zip name and the unzip folder name are checked, so an uid or file name
			// containing ".." cannot put files outside the download and unzip folders.
			if (!isInsideFolder(path, uid) || (bookData != null
					&& !isInsideFolder(GlobalData.BaseUrlUnzip, bookData.getUid() + "unzip"))) {
				return -2;
			}
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			File file = GodUtils.createSDFile(path+uid);
			long downedFileLength = 0;
			// Resumes from the bytes already saved: with 300000 bytes on disk the request asks for
			// "bytes=300000-", and the content length then covers only the rest.
			if (file.exists()) {
				downedFileLength = file.length();
				conn.setRequestProperty( "User-Agent" , "NetFox" );
				String rangeValue = "bytes="+downedFileLength+"-";
				conn.setRequestProperty( "RANGE" , rangeValue);
			} 
			ins = conn.getInputStream();
			fileSize = conn.getContentLength() + downedFileLength;
			
			
			// Example: a 40 MB total needs more than 100 MB available, since 40*2.5 = 100.
			GlobalData.fileTotalSize = (int) fileSize;
			// The download is refused when 2.5 times the total exceeds what getSDAvailableSize
			// returns.
			if (GlobalData.fileTotalSize*2.5 > GodUtils.getSDAvailableSize()) {
				return -1;
			}
			
			// The total is stored on the book before writeToSD runs, because writeToSD compares
			// the final length with getFilesize.
			bookData.setFilesize(fileSize);
			Message msg = handler.obtainMessage(SETPROGRESS_MAX);
			msg.obj = bookData;
			handler.sendMessage(msg);
			
			int result = writeToSD(bookData, file, uid, ins);
			if(-2 == result){
				sendDownErrMsg(bookData);
				return -2;
			} else if (-1 == result) {
				return -1;
			}else if (bookData != null && 1 == result) {
				GodUtils.unzip(GlobalData.BaseUrlDmdocz+uid, GlobalData.BaseUrlUnzip + bookData.getUid() + "unzip/");
				GodUtils.deleteBookZipFile(bookData.getUid());
				
				Message unzipMsg = handler.obtainMessage(DOWNLOAD_DONE);
				unzipMsg.obj = bookData;
				handler.sendMessage(unzipMsg);
			}
			
			ins.close();
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return 2;
	}
	
	/**
	 * Resolves both paths to canonical form, then walks up the target's parents until one equals
	 * the base. Example: folder F with name "b.zip" has F as its parent and passes, while
	 * "../b.zip" resolves outside F and fails. A name that resolves to F itself also fails,
	 * because the walk starts at the parent.
	 */
	private static boolean isInsideFolder(String folder, String name) throws IOException {
		File base = new File(GodUtils.getSDPath() + folder).getCanonicalFile();
		File target = new File(GodUtils.getSDPath() + folder + name).getCanonicalFile();
		for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
			if (f.equals(base)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Appends to the existing file and returns 1 when the final length equals the book's filesize,
	 * -1 when it differs, and -2 on an exception; both streams are closed in finally.
	 */
	private int writeToSD(BookData bookData, File file, String fileName, InputStream input){
		int result = 0;
		long downedFileLength = 0;
		FileOutputStream fileOutput = null;
		try {
			if (file.exists()) {
				downedFileLength = file.length();
			}
			fileOutput = new FileOutputStream(file, true);
			int len = 0;
			// Clearing isDownloading from elsewhere stops the loop after the current chunk; this
			// happens on deleting the downloading book, on onDestroy and in DownloadBookTask. The
			// file is then shorter than the stored filesize, so the result is -1.
			while ((len = input.read(buffer)) != -1 && isDownloading) {
				Message msgDownInfo = handler.obtainMessage(UPDATE_PROGRESS);
				
				fileOutput.write(buffer, 0, len);
				downedFileLength = downedFileLength + len;
				countTime++;
				// A message goes out on every 21st chunk; with full 2048-byte reads that is about
				// every 43,000 bytes, which keeps the handler from being flooded.
				if (countTime > 20) {
					msgDownInfo.obj = downedFileLength;
					handler.sendMessage(msgDownInfo);
					countTime = 0;
				}
			}
				
			if (downedFileLength != bookData.getFilesize()) {
				result = -1;
			}else {
				result = 1;
			}
			
			fileOutput.flush();
		} catch (Exception e) {
			e.printStackTrace();
			result = -2;
		} finally {
			try {
				input.close();
				fileOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private void sendDownErrMsg(BookData bookData) {
		Message msgErr = handler.obtainMessage(DOWNLOAD_ERR);
		msgErr.obj = bookData;
		handler.sendMessage(msgErr);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		// Shared by the SETPROGRESS_MAX and DOWNLOAD_DONE cases; each case overwrites it from the
		// message.
		BookData bookData = null;
		
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SETPROGRESS_MAX:
				bookData = (BookData) msg.obj;
				dao.update(bookData, 3);
				pb2.setMax((int) bookData.getFilesize());
				break;
				
			case UPDATE_PROGRESS:
				// writeToSD puts a boxed long in obj, so the cast to Long matches; the progress is
				// narrowed to int like the max.
				long downedFileLength = (Long) msg.obj;
				pb2.setProgress((int) downedFileLength);
				view.setEnabled(false);
				break;
				
			case DOWNLOAD_DONE:
               
				bookData = (BookData) msg.obj;
				
				isDownloading = false;
				bookData.setState(1);
				dao.update(bookData, 1);
				pb2.setVisibility(View.INVISIBLE);
				downloadView.setEnabled(true);
				break;
				
			case DOWNLOAD_ERR:
				//下载错误，提示检查网络后重试
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(getResources().getString(R.string.no_network));
				builder.setMessage(getResources().getString(R.string.tryagain));
				builder.setNegativeButton(getResources().getString(R.string.bt_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
				
			case INIT_GALLERY:
				//控制下载控件布局
				progressBar.setVisibility(View.GONE);
				galleryDownload.setVisibility(View.VISIBLE);
				galleryDownload.setSpacing(20);
				galleryDownload.setAdapter(downloadAdapter);
				try {
					if (downloadAdapter != null && downloadAdapter.getCount() >= 2) {
						galleryDownload.setSelection(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case REMIND_PHONE_NUM:
				//提示输入手机验证
				Toast.makeText(mContext, getResources().getString(R.string.input_phone_num), Toast.LENGTH_LONG).show();
				break;
				
			case LOGIN_FAIL:
				//告诉客户账号错误
				Toast.makeText(mContext, getResources().getString(R.string.err_phone_num), Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.GONE);
				break;
				
			case CON_TIMEOUT:
				//告诉网络链接错误
				Toast.makeText(mContext, getResources().getString(R.string.con_timeout), Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.GONE);
				break;
				
			case DELE_BOOK:
				// Unboxed to a primitive int, so books.remove takes the index overload and removes
				// by position, not by object.
				final int bookTag = (Integer)msg.obj;
				final BookData book = books.get(bookTag);
				books.remove(bookTag);
				dao.delete(book);
				
				// An empty shelf leaves edit mode, because showOrHideDelButton cannot toggle it
				// without books.
				if (books.size() < 1) {
					isEditing = false;
				}
				
				// Deleting the book that is downloading clears isDownloading, which ends the
				// writeToSD loop of its running download.
				if (book.getState() != 1 && book == mybook) {
					isDownloading = false;
				}
				
				// The zip is deleted on a separate thread; the unzipped files are removed by the
				// dialog's thread in onClick.
				new Thread() {
					public void run() {
						 GodUtils.deleteBookZipFile(book.getUid());
					};
				}.start();
				
				try {
					loadMainView();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				break;
			}
		}
	};
	
	/**
	 * 异步加载书籍封面
	 */
	private final class AsyncImageTask extends AsyncTask<String, Integer, BitmapDrawable>{
		
		private Button btnIcon;
		public AsyncImageTask(Button btn) {
			this.btnIcon = btn;
		}
		
		@Override
		protected BitmapDrawable doInBackground(String... params) {
			BitmapDrawable imageBD = null;
			try {
				imageBD = GodUtils.getImageBD(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				imageBD = new BitmapDrawable(BitmapFactory.decodeResource(
						getResources(), R.drawable.defaulttdocthumb));
			}
			return imageBD;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(BitmapDrawable result) {
			super.onPostExecute(result);
			if (btnIcon != null && result != null) {
				btnIcon.setBackgroundDrawable(result);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
	
	/**
	 * 更新书架上 book 的下载状态
	 */
	private final class DownloadBookTask extends AsyncTask<Void, Integer, Integer>{
		
		BookData book = null;
		public DownloadBookTask(BookData mBook) {
			this.book = mBook;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			int result;
			String uid = book.getUid();
			String folder = book.getBook_code();
			String bookUrl = book.getBook_url();
			StringBuilder sb = new StringBuilder(GlobalData.UrlGetDmDocz);
			sb.append(folder);
			sb.append(File.separator);
			sb.append(bookUrl);
			result = downloadFile(book, sb.toString(),
					GlobalData.BaseUrlDmdocz, uid + ".zip");
			
			isDownloading = false;
			return result;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Result 2 marks the book finished (state 1). Result -1 (short file or not enough
			// space) shows nothing. Any other result shows the failure toast. In all cases mybook
			// is cleared.
			if (result == 2) {
				book.setState(1);
				dao.update(book, 1);
				Toast.makeText(
						HomeActivity.this,
						book.getTitle() + "   " + getResources().getString(R.string.downloadsucess),
						Toast.LENGTH_SHORT).show();
			} else {
				if (-1 == result) {
				} else {
					Toast.makeText(
							HomeActivity.this,
							book.getTitle() + "   " + getResources().getString(R.string.downloadfailed),
							Toast.LENGTH_SHORT).show();
				}
			}
			mybook = null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Precondition: mybook must already hold this task's book; it is marked state 0 and
			// the flag set before doInBackground starts.
			mybook.setState(0);//book正在下载中
			dao.update(mybook, 0);
			isDownloading = true;
			downloadView.setEnabled(false);
			pb2.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
	
}
