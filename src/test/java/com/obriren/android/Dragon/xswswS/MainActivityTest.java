/*
 * Follows one launch end to end: the splash is built from the intent MainActivity started, granted
 * the permissions it asks for, run past its countdown, and its result is handed back to
 * MainActivity. A single offered ad serves both the splash and the banner, since both stubs read
 * the same static list.
 */
package com.obriren.android.Dragon.xswswS;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's start, with Android's and the user's part played: launch, splash, banner. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchRunsSplashThenShowsBanner() {
        NativeUnifiedADData.OFFER.clear();
        NativeUnifiedADData.OFFER.add(new NativeUnifiedADData("开屏与横幅广告", "一条本地的广告", ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records but does not launch started activities, so the splash is built by
        // hand from the same intent.
        Intent splashIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<GDTSplashActivity> splash =
                Robolectric.buildActivity(GDTSplashActivity.class, splashIntent).setup();
        String[] asked = shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}, asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);

        ShadowActivity finished = shadowOf(splash.get());
        assertEquals(2, finished.getResultCode());
        // receiveResult is what calls MainActivity's onActivityResult, passing on the splash's
        // code and intent.
        shadowOf(main).receiveResult(splashIntent, finished.getResultCode(), finished.getResultIntent());
        ShadowLooper.idleMainLooper();
        // mContainer sits directly in the content frame, as MainActivity's banner container does,
        // and holds the four banner views with the title at id 3.
        assertSame(main.findViewById(android.R.id.content), NativeBannerAD.mContainer.getParent());
        assertEquals(4, NativeBannerAD.mContainer.getChildCount());
        View title = NativeBannerAD.mContainer.findViewById(3);
        assertEquals("开屏与横幅广告", ((android.widget.TextView) title).getText().toString());
    }
}
