/*
 * Robolectric tests for the utils package, run against the server held by ServerTestBase.
 * GetPostUrl GET and POST must answer their NetCallBack exactly once, on success and on failure.
 * VibratorUtils must start and stop the system vibrator, and DeviceIdUtil must return the
 * AppsFlyer UID on every call. LogUtils must drop debug lines unless logging is enabled. Every
 * check runs right after the call it tests, so the callbacks must have run before that call
 * returns.
 */
package com.solnevik.core.utils;

import android.content.Context;
import android.os.Vibrator;

import com.appsflyer.AppsFlyerLib;
import com.solnevik.ServerTestBase;
import com.solnevik.callbcak.NetCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest extends ServerTestBase {

    /** Keeps every answer, to count them. */
    private static class Answers implements NetCallBack {
        /**
         * Each entry is prefixed with success: or failed:. A test can then check which branch ran
         * and how many times: a size above one means the callback was answered twice.
         */
        final List<String> answers = new ArrayList<>();

        @Override
        public void success(String msg) {
            answers.add("success:" + msg);
        }

        @Override
        public void failed(String msg) {
            answers.add("failed:" + msg);
        }
    }

    @Test
    public void getPostUrlGetAnswersOnce() {
        Answers ok = new Answers();
        // Checking the size right after this call only passes if GetPostUrl finishes and answers
        // before it returns.
        GetPostUrl.get(server.url() + "/api/serverinfo", ok);
        assertEquals(1, ok.answers.size());
        assertTrue(ok.answers.get(0), ok.answers.get(0).startsWith("success:{\"code\""));
        // The URL is kept before stopping the server, so the second request goes to the same
        // address with nothing listening and takes the failure branch.
        String closed = server.url();
        server.stop();
        Answers failed = new Answers();
        GetPostUrl.get(closed + "/api/serverinfo", failed);
        assertEquals(1, failed.answers.size());
        assertTrue(failed.answers.get(0).startsWith("failed:"));
    }

    @Test
    public void getPostUrlPostSendsJson() {
        Answers answers = new Answers();
        GetPostUrl.post(server.url() + "/api/datareport", "{\"event\":\"x\"}", answers);
        assertEquals("[success:{\"code\":200,\"data\":\"ok\"}]", answers.answers.toString());
        // The first body received on the path must equal the posted JSON string exactly.
        assertEquals("{\"event\":\"x\"}", server.received("/api/datareport").get(0));
    }

    @Test
    public void vibratorStartsAndIsReleased() {
        VibratorUtils.startVibrator(activity, 300);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // After release the shadow must report no vibration, so the 300 ms vibration has to be
        // cancelled, not just left to run.
        VibratorUtils.release();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void deviceIdIsTheStableAppsFlyerId() {
        String id = DeviceIdUtil.getDeviceId(activity);
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(activity), id);
        // A second call must return the same id.
        assertEquals(id, DeviceIdUtil.getDeviceId(activity));
    }

    @Test
    public void onlyErrorsAreLoggedWithDebugOff() {
        LogUtils.d("Tag", "hidden");
        // A null message is logged as the text null without throwing. Since debug is off, the d
        // call above is dropped and this is the only entry.
        LogUtils.e("Tag", (String) null);
        assertEquals(1, ShadowLog.getLogsForTag("GameSdkTag").size());
        assertEquals("null", ShadowLog.getLogsForTag("GameSdkTag").get(0).msg);
        LogUtils.setLogEnable(true);
        LogUtils.d("Tag", "shown");
        // Logging is switched off again before the assert, so later code runs with debug off.
        // Index 1 is used because the error line is index 0.
        LogUtils.setLogEnable(false);
        assertEquals("shown", ShadowLog.getLogsForTag("GameSdkTag").get(1).msg);
    }
}
