package com.facebook.gamingservices;

import android.content.Context;
import android.net.Uri;

import com.facebook.GraphRequest;

import java.io.FileNotFoundException;

// Stand-in for the gaming video uploader: reads the video through the content resolver and answers
// like MediaUpload describes, with the id also under "video_id".
public class GamingVideoUploader {
    private final Context context;

    public GamingVideoUploader(Context context) {
        this.context = context;
    }

    public void uploadToMediaLibrary(String caption, Uri videoUri, GraphRequest.OnProgressCallback callback)
            throws FileNotFoundException {
        // Unlike the SDK's uploader, nothing is sent anywhere; a local counter supplies the id.
        MediaUpload.start(context, "video", caption, videoUri, true, callback, null);
    }
}
