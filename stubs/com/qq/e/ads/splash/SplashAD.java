// Stand-in for the ad SDK's splash ad: shows the first ad on offer (NativeUnifiedADData.OFFER) as
// a plain view for five seconds, ticking each second, or reports no ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final View skipContainer;
    private final SplashADListener listener;
    private long millisLeft = 5000;
    private boolean dismissed;

    /**
     * appId, posId and fetchDelay are ignored here, unlike the SDK, which requests the ad with
     * them and gives up after fetchDelay.
     */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener,
            int fetchDelay) {
        this.activity = activity;
        this.skipContainer = skipContainer;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        if (NativeUnifiedADData.OFFER.isEmpty()) {
            listener.onNoAD(new AdError(5004, "no ad on offer"));
            return;
        }
        TextView adView = new TextView(activity);
        adView.setText(NativeUnifiedADData.OFFER.get(0).getTitle());
        adView.setOnClickListener(v -> listener.onADClicked());
        container.addView(adView);
        skipContainer.setOnClickListener(v -> dismiss());
        listener.onADPresent();
        listener.onADExposure();
        tick();
    }

    private void tick() {
        if (millisLeft <= 0) {
            dismiss();
        } else {
            listener.onADTick(millisLeft);
            millisLeft -= 1000;
            handler.postDelayed(this::tick, 1000);
        }
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            handler.removeCallbacksAndMessages(null);
            listener.onADDismissed();
        }
    }
}
