/*
 * Checks the splash activity under Robolectric against the stub ad SDK, which shows the first ad
 * on offer for five seconds with a tick each second. Tests grant the two runtime permissions or
 * not, advance the main looper's clock, and check the ad container, the skip label and how the
 * activity finishes: result code 2, which MainActivity waits for, with a "result" extra of
 * "splashFinish".
 */
package com.obriren.android.Dragon.xswswS;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jianzhijie.Android.jiemi.moneyman.R;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GDTSplashActivityTest {

    @Before
    public void offerAd() {
        // OFFER is static and read by both stub ads, so it is reset to this one splash ad before
        // every test.
        NativeUnifiedADData.OFFER.clear();
        NativeUnifiedADData.OFFER.add(new NativeUnifiedADData("开屏广告", "", ""));
    }

    private ActivityController<GDTSplashActivity> open(boolean granted) {
        // Granting before setup lets the permission check in onCreate pass at once; otherwise the
        // activity asks for the permissions and waits.
        if (granted) {
            grant();
        }
        return Robolectric.buildActivity(GDTSplashActivity.class).setup();
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
    }

    private static void assertFinishedWithResult(GDTSplashActivity splash) {
        assertTrue(splash.isFinishing());
        assertEquals(2, shadowOf(splash).getResultCode());
        assertEquals("splashFinish", shadowOf(splash).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void showsAdCountsDownAndFinishesWithResult() {
        GDTSplashActivity splash = open(true).get();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        TextView skip = splash.findViewById(R.id.skip_view);
        assertEquals(1, container.getChildCount());
        assertEquals("点击跳过 5", skip.getText().toString());
        // Ticks at 0 to 3 s report 5000 down to 2000 ms, so after 3 s the label reads 2.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("点击跳过 2", skip.getText().toString());
        // A tick of 2600 ms shows 3, so a part second is not cut down to 2.
        splash.onADTick(2600);
        assertEquals("点击跳过 3", skip.getText().toString());
        assertFalse(splash.isFinishing());
        // The tick at 4 s reports 1000 ms; at 5 s the stub has 0 left, dismisses, and the activity
        // finishes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFinishedWithResult(splash);
    }

    @Test
    public void fetchesNoAdUntilBothPermissionsAreGranted() {
        GDTSplashActivity splash = open(false).get();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        // With one permission of two granted, no ad is fetched however long the looper runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(0, container.getChildCount());
        grant();
        // The second grant is picked up within two seconds with no permission callback, so the
        // activity rechecks on its own.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void refusedPermissionEndsTheWaitWithoutAd() {
        GDTSplashActivity splash = open(false).get();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        // Request code 1001 with any permission denied finishes the splash at once, and later
        // grants no longer fetch an ad.
        splash.onRequestPermissionsResult(1001, new String[] {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFinishedWithResult(splash);
        grant();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void noAdFinishesAtOnce() {
        NativeUnifiedADData.OFFER.clear();
        assertFinishedWithResult(open(true).get());
    }

    @Test
    public void skipWhileAwayFinishesOnReturn() {
        ActivityController<GDTSplashActivity> controller = open(true);
        controller.pause();
        controller.get().findViewById(R.id.skip_view).performClick();
        assertFalse(controller.get().isFinishing());
        controller.resume();
        assertFinishedWithResult(controller.get());
    }

    @Test
    public void backAndHomeAreSwallowed() {
        GDTSplashActivity splash = open(true).get();
        for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME}) {
            assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertFalse(splash.isFinishing());
    }
}
