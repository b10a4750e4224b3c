/*
 * Builds a native banner ad inside a NativeAdContainer. The constructor sizes the banner from the
 * screen or from given pixels, adds a background, icon, title and description view, and asks the
 * SDK for one ad; when it arrives, its icon and texts are bound into those views. ShowBanner
 * replaces the static instance each time. The container and the current ad data are static as
 * well, so each new banner destroys the previous ad and clears the shared container. A handler
 * that ticks once a second rebuilds the banner from time to time, at full width in portrait and at
 * 300 by 50 otherwise.
 */
package com.obriren.android.Dragon.xswswS;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Dimension;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.jianzhijie.Android.jiemi.moneyman.R;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerAD extends Activity {
	private String TAG = "NativeBannerAD";
	private Activity mActivity;
	/**
	 * Set only after the constructor returns, so code running inside the constructor still sees
	 * the previous banner.
	 */
	private static volatile NativeBannerAD instance;
	/**
	 * Ticks left before the next rebuild. Only the instance whose timer is running counts it down.
	 */
	private int times = 30;
	private NativeUnifiedAD mAdManager;
	/**
	 * Static, so it outlives any one banner; NativeBannerLoad destroys it before a new load
	 * replaces it.
	 */
	public static NativeUnifiedADData mAdData;
	/**
	 * Shared by all banners; each load clears it before adding fresh views.
	 */
	public static NativeAdContainer mContainer;
	private ImageView iconImage, adBackground;
	private TextView titleText, descText;
	private AQuery mAQuery;
	private String app_id;
	private String banner_id;
	/**
	 * Screen size in pixels of the default display, read once at construction.
	 */
	private int mwidth, mheight;
	private int adHeight;
	private int adWidth;

	private NativeBannerAD(Activity activity, int scwidth, int scheight, NativeAdContainer container, String app_id,
			String banner_id) {
		mActivity = activity;
		mContainer = container;
		this.app_id = app_id;
		this.banner_id = banner_id;
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mwidth = dm.widthPixels;
		mheight = dm.heightPixels;
		// A given size is the banner's size in pixels; full width spans the screen at 6:1.
		adWidth = scwidth <= 0 && scheight <= 0 ? mwidth : scwidth;
		// Example: 0,0 on a 1080-pixel-wide screen gives a 1080 by 180 banner, and 300,50 gives
		// 300 by 50.
		adHeight = scwidth <= 0 && scheight <= 0 ? mwidth / 6 : scheight;
		// adWidth and adHeight must be set before this call, because the layout in GDTTBSBanner
		// reads them.
		NativeBannerLoad(scwidth, scheight);
	}

	public static NativeBannerAD getInstance() {
		return instance;
	}

	public static void ShowBanner(Activity activity, int width, int height, NativeAdContainer container, String app_id,
			String banner_id) {
		// The new banner loads from inside its constructor, so instance still points to the old
		// one during that load.
		instance = new NativeBannerAD(activity, width, height, container, app_id, banner_id);
	}

	public void NativeBannerLoad(int width, int height) {
		// 若复用NativeUnifiedADData，需要先调用它的销毁方法
		if (mAdData != null) {
			mAdData.destroy();
		}
		if (mContainer != null) {
			// Without this, the views of each rebuild would stack on top of the old ones in the
			// shared container.
			mContainer.removeAllViews();
		}
		// The views exist before the request starts, so onADLoaded always has targets to bind to.
		GDTTBSBanner(width, height);
		NativeADUnifiedListener listener = new NativeADUnifiedListener() {
			@Override
			public void onNoAD(AdError error) {
				Log.d(TAG, "onNoAD ErrorCode:" + error.getErrorCode() + "ErrorMsg:" + error.getErrorMsg());
			}

			@Override
			public void onADLoaded(List<NativeUnifiedADData> ads) {
				// Only the first entry is used, matching the single ad requested by loadData(1).
				mAdData = ads.get(0);
				initAd(mAdData);
			}
		};
		mAdManager = new NativeUnifiedAD(mActivity, app_id, banner_id, listener);
		// Asks for one ad; the result arrives through the listener above.
		mAdManager.loadData(1);
		// instance still holds the previous banner here, so a timer starts with the first banner
		// of each activity; the refreshes run on that timer.
		if (instance == null || instance.mActivity != mActivity) {
			SetResh();
		}
	}

	private void GDTTBSBanner(int width, int height) {
		LayoutParams params;
		if (width <= 0 && height <= 0) {
			// In full-width mode the width follows the container, and only the height comes from
			// adHeight.
			params = new LayoutParams(LayoutParams.MATCH_PARENT, adHeight);
		} else {
			params = new LayoutParams(adWidth, adHeight);
		}
		params.gravity = Gravity.CENTER;
		adBackground = new ImageView(mActivity);
		adBackground.setBackgroundResource(R.drawable.ad_bg);
		mContainer.addView(adBackground, params);
		// The icon is two-thirds of the banner height and sits a sixth of it in from the left:
		// with adHeight 180, it is 120 px square with a 30 px margin, so it ends at 150 px.
		params = new LayoutParams(adHeight * 2 / 3, adHeight * 2 / 3);
		params.setMargins(adHeight / 6, 0, 0, 0);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		iconImage = new ImageView(mActivity);
		// The ids 0, 2 and 3 are the ones renderAdUi looks up through AQuery, so each must change
		// together with its lookup.
		iconImage.setId(0);
		mContainer.addView(iconImage, params);

		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Both texts start adHeight from the left, which is past the icon: for 180, the icon ends
		// at 150 and the text starts at 180.
		params.setMargins(adHeight, adHeight / 6, adHeight / 6, 0);
		params.gravity = Gravity.TOP;

		titleText = new TextView(mActivity);
		titleText.setId(3);
		titleText.setTextColor(Color.WHITE);
		// Banners with a given size get text 2 sp smaller than full-width ones.
		if (width <= 0 && height <= 0) {
			titleText.setTextSize(Dimension.SP, 14);
		} else {
			titleText.setTextSize(Dimension.SP, 12);
		}
		setTextViewScroll(titleText);
		mContainer.addView(titleText, params);

		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(adHeight, 0, adHeight / 6, adHeight / 6);
		params.gravity = Gravity.BOTTOM;
		descText = new TextView(mActivity);
		descText.setId(2);
		descText.setSingleLine();
		descText.setTextColor(Color.WHITE);
		if (width <= 0 && height <= 0) {
			descText.setTextSize(Dimension.SP, 12);
		} else {
			descText.setTextSize(Dimension.SP, 10);
		}
		setTextViewScroll(descText);
		mContainer.addView(descText, params);
		// Rooted at the container, so the id lookups in renderAdUi find the views added above.
		mAQuery = new AQuery(mContainer);
	}

	/**
	 * Binding data
	 *
	 * @param data Native ads data
	 */
	private void initAd(NativeUnifiedADData data) {
		renderAdUi(data);
		List<View> clickableViews = new ArrayList<>();
		// Only the background is registered as clickable, so clicks on the icon or the texts are
		// not passed to the ad.
		clickableViews.add(adBackground);
		data.bindAdToView(mActivity, mContainer, null, clickableViews);
		data.setNativeAdEventListener(new NativeADEventListener() {
			@Override
			public void onADExposed() {
				Log.d(TAG, "onADExposed: ");
			}

			@Override
			public void onADClicked() {
				Log.d(TAG, "onADClicked: ");
			}

			@Override
			public void onADError(AdError error) {
				Log.d(TAG, "onADError ErrorCode:" + error.getErrorCode() + "ErrorMsg:" + error.getErrorMsg());
			}

			@Override
			public void onADStatusChanged() {
				Log.d(TAG, "onADStatusChanged: ");
			}
		});
	}

	/**
	 * Set values to components
	 */
	private void renderAdUi(NativeUnifiedADData d) {
		mAQuery.id(0).image(d.getIconUrl(), false, true);
		mAQuery.id(2).text(d.getDesc());
		mAQuery.id(3).text(d.getTitle());
	}

	public void SetResh() {
		// Takes a recycled Message from the global pool; each tick posts exactly one.
		Message msg = Message.obtain();
		Shandler.sendMessageDelayed(msg, 1000);// 延迟1秒
	}

	/**
	 * This handler ticks every second and re-posts itself first. After counting 30 down to 0, it
	 * rebuilds the banner, so roughly every 31 seconds. It stops once its activity is finishing or
	 * another activity's banner has taken over.
	 */
	Handler Shandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mActivity.isFinishing() || instance.mActivity != mActivity) {
				return;
			}
			// Re-posts before any rebuild. The banner built below shares this activity, so it does
			// not start its own timer, and this handler keeps driving the refreshes.
			SetResh();
			if (times == 0) {
				times = 30;
				if (isScreenOriatationPortrait(mActivity)) {
					// Portrait uses the full-width 6:1 banner; any other orientation uses a fixed
					// 300 by 50 pixels.
					ShowBanner(mActivity, 0, 0, mContainer, app_id, banner_id);
				} else {
					ShowBanner(mActivity, 300, 50, mContainer, app_id, banner_id);
				}
			} else {
				times--;
			}
		};
	};

	public static boolean isScreenOriatationPortrait(Context context) {
		// Reads the current configuration on each call, so a rotation is picked up at the next
		// rebuild.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	private void setTextViewScroll(TextView text) {
		/* **跑马灯效果** */
		text.setEllipsize(TextUtils.TruncateAt.MARQUEE);// 设置跑马灯效果，需要设置setSingLine(true)
		text.setSingleLine(true);
		text.setMarqueeRepeatLimit(3);// 设置跑马灯循环次数
		// Marquee text scrolls only while its TextView is focused or selected, which is why it is
		// made focusable and asks for focus.
		text.setFocusable(true);// 允许获取焦点
		text.setFocusableInTouchMode(true);
		text.requestFocus();
		text.setHorizontallyScrolling(true);
	}
}
