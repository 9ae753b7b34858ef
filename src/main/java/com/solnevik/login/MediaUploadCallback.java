/*
 * Reports the end of a Facebook gaming media upload to UnityPlayerBridge under
 * "facebookUploadComplete". It sends the error text on failure, or "0" on success after a toast
 * showing the new media id.
 */
package com.solnevik.login;

import android.content.Context;
import android.widget.Toast;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.solnevik.core.UnityPlayerBridge;
import com.solnevik.core.utils.LogUtils;

public class MediaUploadCallback implements GraphRequest.Callback {

    private boolean isVideo;
    private Context context;

    public MediaUploadCallback(Context context, boolean isVideo) {
        this.isVideo = isVideo;
        this.context = context;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        if (response.getError() != null) {
            LogUtils.e("MediaUploadCallback", "Media Upload Failed: " + response.getError().toString());
            UnityPlayerBridge.sendMsg("PottingMobile", "facebookUploadComplete", response.getError().toString());

        } else {
            // Videos report their id under "video_id" and images under "id". A missing key gives
            // an empty id in the toast.
            String successMessage = "Upload Complete. Media ID: " + response.getJSONObject().optString(isVideo ? "video_id" : "id");
            Toast.makeText(context, successMessage, Toast.LENGTH_SHORT).show();
            UnityPlayerBridge.sendMsg("PottingMobile", "facebookUploadComplete", "0");
        }
    }
}
