/*
 * Shows a splash screen, then opens the home screen after a one-second delay. If the SD card check
 * fails it shows a notice and closes. Otherwise it first fills the shared GlobalData fields
 * (screen size, row sizes, network flag) that later screens read for layout and connectivity.
 */
package com.welravio.dmagazine_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pellevex.dmagazine.entity.GlobalData;
import com.pellevex.dmagazine.util.GodUtils;

public class SplashActivity extends Activity {

	private static final String TAG  =  "SplashActivity";
	private static final  int START_MAINACTIVITY = 0x1;
	
	private DmagazineApplication  app;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// Without an SD card the activity closes at once, so no screen sizes are stored and no
		// delayed switch is posted.
		if (!GodUtils.checkSDCard()) {
			Toast.makeText(SplashActivity.this,
					getResources().getString(R.string.no_sdcard),
					Toast.LENGTH_SHORT).show();
			finish();
		}else{
			
			System.gc();
			app = new DmagazineApplication();
			app.setScreenHeight(getWindow().getWindowManager().getDefaultDisplay().getHeight());
			
			//获取当前手机的宽度 和 高度 以便在后面适配当前的分辨率
			GlobalData.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
			GlobalData.height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
			// Integer division runs before the multiply, so a width of 500 gives 500/8 = 62, then
			// 62*3 = 186 rather than 187.5.
			GlobalData.Row_Height =GlobalData.width/8*3;
			GlobalData.Row_Width = GlobalData.width/GlobalData.Row_Number;
			GlobalData.mIsNetworkAvailable = GodUtils.checkNetwork(this);
			
			// The home screen is opened by this delayed message, not directly, so the splash
			// layout stays visible for about a second.
			mHandler.sendEmptyMessageDelayed(START_MAINACTIVITY, 1000);	

	
		}

	}

	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case START_MAINACTIVITY:
				Intent intent = new Intent(SplashActivity.this,
						HomeActivity.class);
				// 跳转到主界面
				startActivity(intent);
				SplashActivity.this.finish();
				// This call comes right after startActivity and finish, so the switch uses the
				// push-left slide animations.
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		// Leaving during the delay drops the pending switch to the home screen.
		mHandler.removeMessages(START_MAINACTIVITY);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag checked here was set in onCreate, which runs before onResume.
		if (!GlobalData.mIsNetworkAvailable) {
			Toast.makeText(SplashActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}
	}
}
