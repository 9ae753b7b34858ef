/*
 * Forwards a message to a Unity object and method through UnityPlayer, logging it first.
 */
package com.solnevik.core;

import com.solnevik.core.utils.LogUtils;
import com.unity3d.player.UnityPlayer;

/**
 * 向 Unity 发送消息
 */
public class UnityPlayerBridge {

    public static void sendMsg(String object, String method, String message) {
        LogUtils.d("UnityPlayerBridge", object + "." + method + ":" + message);
        UnityPlayer.UnitySendMessage(object, method, message);
    }
}
