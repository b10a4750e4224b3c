/*
 * Shows a full-screen splash ad and then finishes with result code 2 and a "result" extra. On API
 * 23 and up it first waits for the phone-state and storage permissions, re-checking on a delayed
 * handler until both are held; below that it fetches the ad at once. The SDK reports back through
 * the SplashADListener callbacks on this activity: each tick updates the skip countdown, a failed
 * load finishes at once, and a dismissal goes through next(). canJump is shared by next(), onPause
 * and onResume so that the screen does not finish while it is in the background.
 */
package com.obriren.android.Dragon.xswswS;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jianzhijie.Android.jiemi.moneyman.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GDTSplashActivity extends Activity implements SplashADListener {

    private static int REQ_PERMISSION_CODE = 1001;
    /**
     * Both runtime permissions must be granted before the splash ad is fetched on API 23 and up.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private ViewGroup container;
    private TextView skipView;
    private SplashAD splashAD;
    /**
     * False until the first onResume and after every onPause. next() finishes the screen only when
     * this is already true; otherwise it sets it, and the next onResume does the finishing.
     */
    private boolean canJump = false;
    /**
     * The %d receives whole seconds left, computed in onADTick.
     */
    private String SKIP_TEXT = "点击跳过 %d";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        container = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);

        // Runtime permissions exist only from API 23; older versions grant them at install, so the
        // ad is fetched straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions();
        } else {
            ShowSplashAD(this, container, skipView, App.AD_APP_ID, App.NATIVE_SPLASH_ID, this, 0);
        }
    }

    /**
     * This re-runs every 2 seconds until both permissions are granted, and the ad is not fetched
     * before then. A refused permission ends the wait, see onRequestPermissionsResult.
     */
    private void checkAndRequestPermissions() {
        if (hasPermission(Manifest.permission.READ_PHONE_STATE)
                && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ShowSplashAD(this, container, skipView, App.AD_APP_ID, App.NATIVE_SPLASH_ID, this, 0);
        } else {
            // The dialog is asynchronous, so the re-check below is scheduled whatever the user
            // answers.
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQ_PERMISSION_CODE);
            // 2秒后再次检查权限
            Handler handler = new Handler();
            // Each pass creates its own Handler on the main thread, because onCreate runs there,
            // and posts exactly one follow-up 2000 ms later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isFinishing turns true once GoNextActivity has called finish(), which stops
                    // the loop.
                    if (!isFinishing()) {
                        checkAndRequestPermissions();
                    }
                }
            }, 2000);
        }
    }

    private boolean hasPermission(String permission) {
        // A permission that was denied and one that was never asked both count as missing here.
        return ActivityCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A refused permission finishes the splash without an ad; an empty result is a cancelled
        // repeat of the request and keeps the wait going.
        for (int result : grantResults) {
            // The first non-granted entry is enough, and the return keeps GoNextActivity to one
            // call per result.
            if (result != PackageManager.PERMISSION_GRANTED) {
                GoNextActivity();
                return;
            }
        }
    }

    /**
     * The SplashAD is kept in a field while its fetch runs; the outcome arrives only through the
     * listener callbacks.
     */
    private void ShowSplashAD(Activity activity, ViewGroup container, View skipContainer,
                              String appId, String posId, SplashADListener adListener,
                              int fetchDelay) {
        splashAD = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay);
        splashAD.fetchAndShowIn(container);
    }

    /**
     * SplashADListener
     */
    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        // Rounds to the nearest second: 4600 ms gives 4.6f, which rounds to 5, and 4400 ms shows
        // 4.
        skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        // Goes through next() rather than straight to GoNextActivity, so a dismissal while paused
        // waits for onResume.
        next();
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i(
                "AD_DEMO",
                String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                        error.getErrorMsg()));
        // A failed load finishes immediately, without checking canJump.
        GoNextActivity();
    }

    /**
     * 设置一个变量来控制当前开屏页面是否可以跳转，当用户从开屏页面切换到后台时，可以将此变量设置为false，当开屏再次回到前台时，调用next()再跳转
     */

    private void next() {
        // Example: with the screen in front, canJump is true and the screen finishes. If the ad is
        // dismissed while paused, canJump is false, so it is set to true here; onResume then sees
        // true, calls next() again, and finishes.
        if (canJump) {
            GoNextActivity();
        } else {
            canJump = true;
        }
    }

    private void GoNextActivity() {
        // Reuses the launching intent so the extra goes back to a caller that used
        // startActivityForResult, together with result code 2.
        Intent intent = this.getIntent();
        intent.putExtra("result", "splashFinish");
        // 设置结果码
        this.setResult(2, intent);
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any dismissal from now until onResume is deferred by next().
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True here only if a dismissal came in while paused, so this completes the deferred exit.
        if (canJump) {
            next();
        }
        // Marks the screen as in front for any later call to next().
        canJump = true;
    }

    /**
     * 开屏页禁止用户使用返回键和 Home 键，否则开屏会被跳过
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        // Any other key gets the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
