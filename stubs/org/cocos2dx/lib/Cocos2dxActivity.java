package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos2d-x engine host activity: a plain Activity with no engine behind it.
 * runOnGLThread would queue the runnable on the engine's render (GL) thread; here there is no
 * render thread, so it is posted to the main looper instead.
 */
public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
