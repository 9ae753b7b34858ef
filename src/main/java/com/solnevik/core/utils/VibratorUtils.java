/*
 * Vibrates the device for a given number of milliseconds through a shared system Vibrator that is
 * fetched lazily; release cancels it and clears it, so the next startVibrator fetches it again.
 */
package com.solnevik.core.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibratorUtils {

    private static Vibrator vibrator;

    public static void release() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    public static void startVibrator(Context context, long millis) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        //开启震动
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Amplitude 100 is on the 1–255 scale, about 39% strength; the pre-O branch takes only
            // a duration.
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(millis, 100);
            vibrator.vibrate(vibrationEffect);
        } else {
            vibrator.vibrate(millis);
        }
    }
}
