// Stand-in for the ad SDK's native ad. OFFER holds the ads on offer to the stand-in SDK, splash
// and native alike; only a test's or run's own call fills it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedADData {
    public static final List<NativeUnifiedADData> OFFER = new ArrayList<>();
    private final String title, desc, iconUrl;
    private final List<View> boundViews = new ArrayList<>();
    private NativeADEventListener listener;

    public NativeUnifiedADData(String title, String desc, String iconUrl) {
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
            List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            });
            boundViews.add(view);
        }
        // Exposure is posted right after binding whether or not the views show, unlike the SDK,
        // which reports it once the ad is actually visible.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onADExposed();
            }
        });
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        for (View view : boundViews) {
            view.setOnClickListener(null);
        }
        boundViews.clear();
        listener = null;
    }
}
