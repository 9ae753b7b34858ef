/*
 * Boots GameActivity under Robolectric against a local GameServer and lets the main looper and the
 * server exchange messages for a while. It then prints only the Cocos and Unity log lines the SDK
 * produced.
 */
package com.solnevik.example;

import com.solnevik.api.config.UrlConfig;
import com.solnevik.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Runs the example game under Robolectric against the game server stand-in on 127.0.0.1 and prints
 * what the SDK sent back to the game: JS calls (tag Cocos) and Unity messages (tag Unity).
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws InterruptedException {
        GameServer server = GameServer.start(GameActivity.GAME_ID, GameActivity.GAME_KEY);
        // The chained assignment points all four roots at the server before the activity starts,
        // so the init in onCreate already uses it.
        UrlConfig.RELEASE_ROOT = UrlConfig.DEVELOP_ROOT = UrlConfig.ADMIN_ROOT = UrlConfig.LOG_ROOT = server.url();
        try {
            Robolectric.buildActivity(GameActivity.class).setup();
            // About 3 s of real time (150 rounds of 20 ms) for worker threads to post their
            // results back to the main looper.
            for (int i = 0; i < 150; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // Advances the looper clock by 6 s so that tasks posted with a delay also run before
            // the server stops.
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        } finally {
            server.stop();
        }
        System.out.println("---- what the game received ----");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Cocos") || item.tag.equals("Unity")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
