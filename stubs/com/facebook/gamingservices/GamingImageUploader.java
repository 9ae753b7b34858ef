package com.facebook.gamingservices;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.GraphRequest;

import java.io.FileNotFoundException;

// Stand-in for the gaming image uploader: reads the image through the content resolver and answers
// like MediaUpload describes; the media dialog is only logged.
public class GamingImageUploader {
    private static final String TAG = "Facebook";
    private final Context context;

    public GamingImageUploader(Context context) {
        this.context = context;
    }

    public void uploadToMediaLibrary(String caption, Uri imageUri, boolean shouldLaunchMediaDialog,
                                     GraphRequest.Callback callback) throws FileNotFoundException {
        MediaUpload.start(context, "image", caption, imageUri, false, callback,
                shouldLaunchMediaDialog ? () -> Log.i(TAG, "media dialog for " + imageUri) : null);
    }
}
