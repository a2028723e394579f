/*
 * Holds default row sizes for a grid layout and a screen height that callers store through the
 * setter and read back later.
 */
package com.welravio.dmagazine_android;

import android.app.Application;

public class DmagazineApplication extends Application {	
	public int Row_Height = 120;
	public int Row_Number =3;
	public int Row_Width = 106;
	private int screenHeight;

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
}
