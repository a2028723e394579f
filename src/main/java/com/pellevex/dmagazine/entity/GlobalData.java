/*
 * Keeps app-wide settings in static fields: network and screen state, the book-grid layout sizes,
 * server endpoints and local storage paths.
 */
package com.pellevex.dmagazine.entity;

public class GlobalData {
	public static boolean sdflag = true;
	
	//当前网络是否可用
	public static boolean mIsNetworkAvailable = false;
	public static int version = 0;
	
	public static String helpBook_name = "UANGEL-016-01526";
	/** 屏幕分辨率 */
	public static int height;
	public static int width;
	/** 总文件大小 */
	public static int fileTotalSize;
	/** 书目录的封面背景 */
	public static String indexBkgPath;
	
	/*书本主页相关数据*/
	public static int Row_Height = 140;
	public static int Row_Number = 2;
	public static int Row_Width = 106;
	public static int Row_Padding = 5;
	
	/*远程服务器地址*/
	public static String UrlServer = System.getProperty("dmagazine.server", "http://www.magazine-host.example/");

	/**
	 * These endpoints are concatenated once, when the class loads, so assigning a new UrlServer
	 * afterwards does not change them.
	 */
	public static String UrlLogin = UrlServer+"utils";
	public static String UrlGetDmDocz=UrlServer+"files/album/";
	public static String UrlGetThumbFile=UrlServer+"files/album/";
	
	/*下载的文件存储地址*/
	public static String baseSaveUrl   = "dmagazine/pellevex/book/";
	/**
	 * Built once at class load. For example, BaseUrlDmdocz is "dmagazine/pellevex/book/dmdocz/".
	 */
	public static String BaseUrlDmdocz  = baseSaveUrl +"dmdocz/";
	public static String BaseUrlUnzip  = baseSaveUrl +"unzip/";
	public static String BaseUrlThumb  = baseSaveUrl +"thumbs/";
	
	//本地存储名字
	public final static String Pre_Books = "user_books";
	public final static String Pre_Phonenum = "phonenum";
	public final static String Login_Preferences = "login_preferences";//用于存储登陆数据

	
}
