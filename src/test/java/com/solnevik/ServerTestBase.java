/*
 * Each test gets a fresh server and an ApiManager set up the same way, and @After stops the server
 * even when the test fails. Results are read back by polling: Unity messages parsed out of the
 * log, bodies the server recorded per path, or the single answer a NetCallBack received.
 */
package com.solnevik;

import android.app.Activity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.api.ApiManager;
import com.solnevik.api.config.UrlConfig;
import com.solnevik.callbcak.NetCallBack;
import com.solnevik.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.fail;

/**
 * Starts the game server stand-in on 127.0.0.1, points UrlConfig's roots at it and initialises
 * ApiManager the way a game does; reads back what the game would receive.
 */
public abstract class ServerTestBase {
    protected static final String GAME_ID = "1001";
    protected static final String GAME_KEY = "k3yK3yk3y-secret";
    protected GameServer server;
    protected Activity activity;

    @Before
    public void startServer() {
        server = GameServer.start(GAME_ID, GAME_KEY);
        // Must come before ApiManager.init, which is where URL_ROOT gets its value. URL_ROOT
        // itself was fixed when UrlConfig loaded.
        UrlConfig.RELEASE_ROOT = UrlConfig.DEVELOP_ROOT = UrlConfig.ADMIN_ROOT = UrlConfig.LOG_ROOT = server.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.init(activity, GAME_ID, GAME_KEY, false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Polls, idling the main looper, until the value is non-null; fails after 10 seconds. */
    protected static <T> T await(String what, Supplier<T> value) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Idling runs whatever worker threads posted to the main thread, so callbacks
            // delivered there happen inside this loop.
            ShadowLooper.idleMainLooper();
            T v = value.get();
            if (v != null) {
                return v;
            }
            try {
                // The sleep gives network and worker threads real time, which idling the looper
                // alone does not.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
        // fail throws AssertionError; this return only satisfies the method's signature.
        return null;
    }

    /** Every line logged under the tag that starts with the prefix, the prefix cut off. */
    protected static List<String> logs(String tag, String prefix) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                // For example, prefix "P.M: " and message "P.M: ok" give "ok". Lines without the
                // prefix are skipped.
                lines.add(item.msg.substring(prefix.length()));
            }
        }
        return lines;
    }

    /** The n-th (1-based) Unity message to object.method, waited for. */
    protected static String awaitUnity(String objectMethod, int n) {
        return await(objectMethod, () -> {
            List<String> lines = logs("Unity", objectMethod + ": ");
            // Fewer than n matching lines yields null, which keeps await polling. With n = 2 and
            // only one line so far, it waits for the second.
            return lines.size() >= n ? lines.get(n - 1) : null;
        });
    }

    protected static String awaitUnity(String method) {
        // Takes the first matching line in the log, so an earlier message to the same method in
        // this test satisfies it.
        return awaitUnity(ApiManager.UNITY_OBJECT + "." + method, 1);
    }

    protected static JSONObject awaitJson(String method) {
        return JSON.parseObject(awaitUnity(method));
    }

    /** The request bodies the server received on the path, once one contains the text. */
    protected String awaitReceived(String path, String text) {
        return await(path + " with " + text, () -> {
            // Returns the first received body on the path that contains the text, rechecking on
            // each poll.
            for (String body : server.received(path)) {
                if (body.contains(text)) {
                    return body;
                }
            }
            return null;
        });
    }

    /** Sets a static field, for the SDK's singletons that a new test starts without. */
    protected static void setStatic(Class<?> type, String field, Object value) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field surfaces as a test failure rather than a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    protected static void login() {
        // Logs in with fixed values and waits for the first UserLogin message to the Unity object.
        ApiManager.userLogin("mark-1", 1, "Ann", "icon.png");
        awaitUnity("UserLogin");
    }

    /** A NetCallBack that keeps its one answer: "success:…" or "failed:…". */
    public static class Answer implements NetCallBack {
        /**
         * Volatile because the SDK may call back on another thread while the test thread polls. A
         * second callback overwrites the first.
         */
        private volatile String answer;

        @Override
        public void success(String msg) {
            answer = "success:" + msg;
        }

        @Override
        public void failed(String msg) {
            answer = "failed:" + msg;
        }

        public String await() {
            return ServerTestBase.await("callback", () -> answer);
        }
    }
}
