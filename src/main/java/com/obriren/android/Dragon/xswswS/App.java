/*
 * Holds the ad platform app ID and the position IDs for splash, insert, video and banner ads as
 * shared constants. onCreate adds nothing beyond the default.
 */
package com.obriren.android.Dragon.xswswS;

import android.app.Application;

public class App extends Application {

	public static final String AD_APP_ID = "YOUR_AD_APP_ID";// 广告平台的 APPID
    /**
     * 开屏全屏
     */
    public static final String NATIVE_SPLASH_ID = "YOUR_SPLASH_POS_ID";
 
    public static final String NATIVE_INSERT_ID = "YOUR_INSERT_POS_ID";
 
    public static final String NATIVE_VIDEO_ID = "YOUR_VIDEO_POS_ID";
 
    public static final String NATIVE_BANNER_ID = "YOUR_BANNER_POS_ID";
 

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
