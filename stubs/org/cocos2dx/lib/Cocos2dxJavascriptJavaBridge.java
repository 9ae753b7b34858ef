package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x Java-to-JavaScript bridge: each script is logged under the tag
 * "Cocos" as "evalString <js>", which is what the game would receive.
 */
public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String js) {
        Log.i("Cocos", "evalString " + js);
    }
}
