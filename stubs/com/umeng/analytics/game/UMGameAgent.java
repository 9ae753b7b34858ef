/*
 * Every call only logs its arguments; Umeng's real game agent records these events for analytics
 * reporting.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

// Stand-in for Umeng's game analytics agent: logs each game call and its values under "Umeng".
public class UMGameAgent {
    private static final String TAG = "Umeng";

    public static void init(Context context) {
        Log.i(TAG, "gameInit " + (context == null ? null : context.getPackageName()));
    }

    public static void bonus(double coin, int source) {
        Log.i(TAG, "bonus coin=" + coin + " source=" + source);
    }

    public static void bonus(String item, int amount, double price, int source) {
        Log.i(TAG, "bonus item=" + item + " amount=" + amount + " price=" + price + " source=" + source);
    }

    public static void buy(String item, int amount, double price) {
        Log.i(TAG, "buy item=" + item + " amount=" + amount + " price=" + price);
    }

    public static void pay(double cash, double coin, int source) {
        Log.i(TAG, "pay cash=" + cash + " coin=" + coin + " source=" + source);
    }

    public static void pay(double cash, String item, int amount, double price, int source) {
        Log.i(TAG, "pay cash=" + cash + " item=" + item + " amount=" + amount + " price=" + price
                + " source=" + source);
    }

    public static void use(String item, int amount, double price) {
        Log.i(TAG, "use item=" + item + " amount=" + amount + " price=" + price);
    }

    public static void startLevel(String level) {
        Log.i(TAG, "startLevel " + level);
    }

    public static void finishLevel(String level) {
        Log.i(TAG, "finishLevel " + level);
    }

    public static void failLevel(String level) {
        Log.i(TAG, "failLevel " + level);
    }
}
