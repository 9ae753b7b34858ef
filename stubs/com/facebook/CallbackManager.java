package com.facebook;

import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

// Stand-in for Facebook's callback manager: login and dialog stand-ins register a handler under
// their request code, and onActivityResult hands a forwarded result to the handler of that code.
public class CallbackManager {
    private static final String TAG = "Facebook";

    // How a stand-in turns the result of its screen into its FacebookCallback.
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    private CallbackManager() {
    }

    // A later registration for the same request code replaces the earlier one.
    public synchronized void register(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    // Returns false when nothing is registered for requestCode.
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler;
        synchronized (this) {
            handler = handlers.get(requestCode);
        }
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " handled=" + (handler != null));
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
