/*
 * Adds upload progress to MediaUploadCallback by driving a ProgressBar, and fixes isVideo to true
 * so that completion reads "video_id".
 */
package com.solnevik.login;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.facebook.GraphRequest;
import com.solnevik.core.utils.LogUtils;

public class VideoUploadCallback extends MediaUploadCallback implements GraphRequest.OnProgressCallback {
    private ProgressBar progressBar;
    public VideoUploadCallback(Context context, ProgressBar progressBar) {
        super(context, true);
        this.progressBar = progressBar;
    }

    @Override
    public void onProgress(long current, long total)
    {
        // For example, current 512 and total 2048 give 0.25 × 100, so the bar is set to 25.
        int progress = (int)Math.round(((double)current/(double)total) * 100);
        progressBar.setProgress(progress);
        LogUtils.e( current+"---"+total);
        // Hiding waits until the byte count reaches the total.
        if(current >= total){
            progressBar.setVisibility(View.GONE);
        }
    }


}
