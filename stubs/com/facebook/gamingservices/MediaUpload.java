package com.facebook.gamingservices;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

// Shared by the gaming uploader stand-ins: opens the Uri through the content resolver at once (a
// missing file throws FileNotFoundException to the caller), then on the main looper reads it, reports
// progress in quarters of the real byte count to an OnProgressCallback and completes with a media id,
// or with an error when there is no current token or the file is unreadable or empty.
final class MediaUpload {
    private static final String TAG = "Facebook";
    private static final int STEPS = 4;
    private static final AtomicLong nextMediaId = new AtomicLong(1);

    private MediaUpload() {
    }

    static void start(Context context, String kind, String caption, Uri uri, boolean video,
                      GraphRequest.Callback callback, Runnable afterSuccess) throws FileNotFoundException {
        Log.i(TAG, "upload " + kind + " \"" + caption + "\" " + uri);
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("cannot open " + uri);
        }
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            long total;
            try {
                total = count(in);
            } catch (IOException e) {
                finish(callback, error("cannot read " + uri + ": " + e.getMessage()));
                return;
            }
            if (AccessToken.getCurrentAccessToken() == null) {
                finish(callback, error("no access token: log in before uploading"));
                return;
            }
            if (total == 0) {
                finish(callback, error("empty file " + uri));
                return;
            }
            long sent = 0;
            // Progress here is synthetic: at most four calls at quarter marks of the byte count,
            // with repeats skipped (3 bytes gives 1, 2, 3), not the bytes actually sent as in the
            // SDK.
            for (int step = 1; step <= STEPS; step++) {
                long now = total * step / STEPS;
                if (now == sent) {
                    continue;
                }
                sent = now;
                if (callback instanceof GraphRequest.OnProgressCallback) {
                    final long progress = now;
                    main.post(() -> {
                        Log.i(TAG, "upload progress " + progress + "/" + total);
                        ((GraphRequest.OnProgressCallback) callback).onProgress(progress, total);
                    });
                }
            }
            // Ids count up from 1 within the process instead of coming from the Graph API.
            String id = String.valueOf(nextMediaId.getAndIncrement());
            JSONObject object = new JSONObject();
            try {
                object.put("id", id);
                if (video) {
                    object.put("video_id", id);
                }
            } catch (JSONException e) {
                finish(callback, error(e.getMessage()));
                return;
            }
            main.post(() -> {
                finish(callback, new GraphResponse(object, null));
                if (afterSuccess != null) {
                    afterSuccess.run();
                }
            });
        });
    }

    private static long count(InputStream in) throws IOException {
        try (InputStream stream = in) {
            byte[] buffer = new byte[64 * 1024];
            long total = 0;
            int n;
            while ((n = stream.read(buffer)) != -1) {
                total += n;
            }
            return total;
        }
    }

    private static GraphResponse error(String message) {
        return new GraphResponse(null, new FacebookRequestError(message));
    }

    private static void finish(GraphRequest.Callback callback, GraphResponse response) {
        Log.i(TAG, "upload complete " + response);
        if (callback != null) {
            callback.onCompleted(response);
        }
    }
}
