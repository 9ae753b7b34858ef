package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine host: the game's side of UnitySendMessage. Each message is logged
 * under the tag "Unity" as "object.method: message", which is what the game would receive.
 */
public class UnityPlayer {

    /**
     * Only logs, while Unity would call the method on that object.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + ": " + message);
    }
}
