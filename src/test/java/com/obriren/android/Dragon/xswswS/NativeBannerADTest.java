/*
 * Tests NativeBannerAD against the stub SDK in a fresh activity whose whole content is the banner
 * container. Each test first forgets the earlier banner singleton and ad, then checks the
 * four-view layout for a size, texts and an icon fetched over HTTP from a local server, logged SDK
 * callbacks, the no-ad case, and the timed refresh that follows orientation until the activity
 * finishes.
 */
package com.obriren.android.Dragon.xswswS;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NativeBannerADTest {
    private HttpServer server;

    @Before
    public void forgetEarlierBanners() throws Exception {
        NativeUnifiedADData.OFFER.clear();
        // instance is private, so reflection clears it; left set, it and the static mAdData would
        // carry an earlier test's banner and ad over.
        Field instance = NativeBannerAD.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NativeBannerAD.mAdData = null;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static NativeAdContainer show(int width, int height) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdContainer container = new NativeAdContainer(activity);
        activity.setContentView(container);
        NativeBannerAD.ShowBanner(activity, width, height, container, App.AD_APP_ID, App.NATIVE_BANNER_ID);
        return container;
    }

    /** The default screen is 320 px wide, so full width is 320x53 with a 35 px icon. */
    private static void assertLayout(NativeAdContainer container, int width, int height, int icon, float titleSp) {
        // Child 0 carries the requested size, id 0 is the icon and id 3 the title; at the default
        // density getTextSize's pixels equal sp.
        assertEquals(4, container.getChildCount());
        assertEquals(width, container.getChildAt(0).getLayoutParams().width);
        assertEquals(height, container.getChildAt(0).getLayoutParams().height);
        assertEquals(icon, container.findViewById(0).getLayoutParams().height);
        assertEquals(titleSp, ((TextView) container.findViewById(3)).getTextSize(), 0);
    }

    private static String text(View container, int id) {
        return ((TextView) container.findViewById(id)).getText().toString();
    }

    private static boolean logged(String start) {
        // Reads Robolectric's captured log for the banner's tag, matching by message prefix.
        return ShadowLog.getLogsForTag("NativeBannerAD").stream().anyMatch(log -> log.msg.startsWith(start));
    }

    @Test
    public void showsAdWithTextsAndIconFromItsUrl() throws Exception {
        // A real PNG, the app's own drawable, lets the icon decode to a drawable.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ad_bg.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        String iconUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
        NativeUnifiedADData.OFFER.add(new NativeUnifiedADData("横幅广告", "广告描述", iconUrl));
        NativeAdContainer container = show(0, 0);
        assertLayout(container, MATCH_PARENT, 53, 35, 14);
        ImageView icon = container.findViewById(0);
        // Waits up to 200 x 50 ms, 10 s in all, idling the main looper each pass so work posted
        // back to it can set the drawable.
        for (int i = 0; i < 200 && icon.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(icon.getDrawable());
        assertEquals("横幅广告", text(container, 3));
        assertEquals("广告描述", text(container, 2));
        // Clicking the root fires the stub's click listener; exposure was posted at binding and
        // already ran.
        container.getChildAt(0).performClick();
        assertTrue(logged("onADExposed") && logged("onADClicked"));
    }

    @Test
    public void noAdIsLoggedAndTheLayoutStays() {
        NativeAdContainer container = show(300, 50);
        // The stub posts onNoAD with code 5004; the layout already built stays, with an empty
        // title.
        ShadowLooper.idleMainLooper();
        assertTrue(logged("onNoAD ErrorCode:5004"));
        assertLayout(container, 300, 50, 33, 12);
        assertEquals("", text(container, 3));
    }

    @Test
    public void refreshRebuildsTheBannerForTheOrientation() {
        NativeUnifiedADData.OFFER.add(new NativeUnifiedADData("横幅广告", "广告描述", ""));
        NativeAdContainer container = show(0, 0);
        NativeBannerAD first = NativeBannerAD.getInstance();
        // Still the first instance at 30 s but a new one by 31 s, so the refresh fires after more
        // than 30 s and no later than 31.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertSame(first, NativeBannerAD.getInstance());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        NativeBannerAD second = NativeBannerAD.getInstance();
        assertNotSame(first, second);
        assertLayout(container, MATCH_PARENT, 53, 35, 14);
        // In landscape the next rebuild uses the fixed 300x50 size, with the ad still on offer.
        RuntimeEnvironment.setQualifiers("+land");
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertNotSame(second, NativeBannerAD.getInstance());
        assertLayout(container, 300, 50, 33, 12);
        assertEquals("横幅广告", text(container, 3));
    }

    @Test
    public void refreshStopsOnceItsActivityHasFinished() {
        NativeAdContainer container = show(0, 0);
        NativeBannerAD first = NativeBannerAD.getInstance();
        ((Activity) container.getContext()).finish();
        // 62 s spans two refresh periods, yet the instance stays the same after the activity
        // finishes.
        ShadowLooper.idleMainLooper(62, TimeUnit.SECONDS);
        assertSame(first, NativeBannerAD.getInstance());
    }
}
