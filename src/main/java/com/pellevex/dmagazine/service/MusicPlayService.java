/*
 * Plays one looping audio track from a service driven by two broadcasts. onCreate creates the
 * MediaPlayer and registers an inner receiver for ACTION_PLAY and ACTION_STOP; the receiver reads
 * the "musicName" extra and resumes, restarts from that path, or pauses. onDestroy unregisters the
 * receiver before releasing the player, so no broadcast arrives after release.
 */
package com.pellevex.dmagazine.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.pellevex.dmagazine.util.GlobalUtils;
import com.welravio.dmagazine_android.DmagazineApplication;

import java.io.IOException;

public class MusicPlayService extends Service {

	private MediaPlayer player;
	private InnerReceiver receiver;
	private DmagazineApplication app;
	private boolean isPaused =false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		player = new MediaPlayer();
		app = (DmagazineApplication) getApplication();
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(GlobalUtils.ACTION_PLAY);
		filter.addAction(GlobalUtils.ACTION_STOP);
		// RECEIVER_NOT_EXPORTED, available from TIRAMISU on, keeps broadcasts from other apps out
		// of this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if(player.isPlaying()){
			player.stop();
		}
		player.release();
	}
	
	
	private class InnerReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			// Overwritten on every broadcast, STOP included, and null when the extra is absent.
			musicName = intent.getStringExtra("musicName");
			
			if(GlobalUtils.ACTION_PLAY.equals(action)){
				
				// Only isPaused resumes in place. STOP pauses without setting it, so the next PLAY
				// reloads musicName from the start.
				if(isPaused){
					player.start();
					isPaused = false;
				}else{
					play(musicName);
				}
				
			}else if(GlobalUtils.ACTION_STOP.equals(action)){
				if(player.isPlaying()){
					player.pause();
				}
			}
			
		}
	}
	
	private void play(String musicName){
		
		this.isPaused = false;
		
		try {
			// reset returns the player to the idle state, where setDataSource is allowed, whether
			// or not a track was loaded before.
			player.reset();
			player.setDataSource(musicName);
			player.setLooping(true);
			// prepare blocks until the source is ready; any failure is only printed, leaving the
			// player unstarted.
			player.prepare();
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void pause(){
		this.isPaused = true;
		if(player.isPlaying()){
			player.pause();
		}
	}
	
	private String musicName ;
	
}
