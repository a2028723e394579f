/*
 * Downloads queued thumbnail URLs one at a time on a background thread, taking each URL from the
 * front of a list that it shares with the caller. When the list is empty, it posts
 * HomeActivity.INIT_GALLERY to the caller's Handler and stops itself. The running flag and thread
 * interrupts let outside code end the loop early.
 */
package com.welravio.dmagazine_android;

import android.os.Handler;
import android.os.Message;

import com.pellevex.dmagazine.util.GodUtils;

import java.util.List;

public class ThumbDownload {
/***************************************************************************************
 *	列表缩略图下载
 ***************************************************************************************/
	private List<String> downList;
	private Thread mThread;
	private Handler mHandler;
	/**
	 * Volatile, so a setRunning(false) call from another thread is seen on the worker's next loop
	 * check, after any download in progress finishes.
	 */
	private volatile boolean isRunning = true;
	
	public ThumbDownload (List<String> list,Handler mHandler ){
		this.downList = list;
		this.mHandler = mHandler;
		
		
	}
	
	public boolean isRunning() {
		return isRunning;
	}
	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
	public void startDownload(){
		// A new worker is made only when none exists or the last one has ended, so repeated calls
		// never run two loops on the same list.
		if(mThread ==null || !mThread.isAlive()){
			mThread = new ThumbThread();
			mThread.start();
		}
	}
	/**
	 * Also called from inside the worker once the queue drains, where it interrupts the worker's
	 * own thread and clears the reference so startDownload can create a fresh thread.
	 */
	public synchronized void stopDownload(){
		if(mThread !=null){
			mThread.interrupt(); 	//中断线程
			mThread = null;
		}
	}

	public class ThumbThread  extends Thread{
		
		public void run (){
			while(!Thread.interrupted() && isRunning){ 
				//当前线程没有被中断且标志位为运行标志
				
				if(downList.size()>0){//开启执行下载
					
					String thumburl = null;
					synchronized (downList) {					
						// The URL is taken under the list's lock, so it leaves the queue even if
						// its download then fails.
						thumburl = downList.remove(0);
					}
					try {
						GodUtils.getImageBD(thumburl);
					} catch (Exception e) {
						// A failed download is only printed, and the loop goes on to the next URL.
						e.printStackTrace();
					} 
				}
				// Also reached when the list starts empty, so INIT_GALLERY is sent once the queue
				// drains, or at once if nothing was queued.
				synchronized (downList) {
					if(downList.size()==0){
						Message msg = mHandler.obtainMessage(HomeActivity.INIT_GALLERY);
						mHandler.sendMessage(msg);	
						stopDownload(); 		//全部下载完成后 停止线程
						break ;
					}
				}
			 }
		}
	}
}
