/*
 * Puts an empty banner container at the bottom of the screen, then starts the splash screen for a
 * result; once that result code is 2 it asks NativeBannerAD to fill the container, sized by screen
 * orientation.
 */
package com.obriren.android.Dragon.xswswS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout.LayoutParams;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * The launcher: it opens the splash first, and shows the banner once the splash has finished.
 */
public class MainActivity extends Activity {
	private NativeAdContainer bannerContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bannerContainer = new NativeAdContainer(this);
		setContentView(bannerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		startActivityForResult(new Intent(this, GDTSplashActivity.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2) {
			// Zero width and height give a full-width banner (320x53 on the tests' 320 px screen);
			// landscape gets a fixed 300x50.
			if (NativeBannerAD.isScreenOriatationPortrait(this)) {
				NativeBannerAD.ShowBanner(this, 0, 0, bannerContainer, App.AD_APP_ID, App.NATIVE_BANNER_ID);
			} else {
				NativeBannerAD.ShowBanner(this, 300, 50, bannerContainer, App.AD_APP_ID, App.NATIVE_BANNER_ID);
			}
		}
	}
}
