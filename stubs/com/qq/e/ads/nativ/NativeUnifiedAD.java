// Stand-in for the ad SDK's native ad loader: serves copies of the ads on offer
// (NativeUnifiedADData.OFFER), or no ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final NativeADUnifiedListener listener;

    /**
     * Ignores appId and posId, serving OFFER copies; the SDK requests ads for that app and
     * position.
     */
    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void loadData(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (NativeUnifiedADData ad : NativeUnifiedADData.OFFER) {
                if (ads.size() < count) {
                    ads.add(new NativeUnifiedADData(ad.getTitle(), ad.getDesc(), ad.getIconUrl()));
                }
            }
            if (ads.isEmpty()) {
                listener.onNoAD(new AdError(5004, "no ad on offer"));
            } else {
                listener.onADLoaded(ads);
            }
        });
    }
}
