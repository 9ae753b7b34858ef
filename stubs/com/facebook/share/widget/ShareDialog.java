package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

// Stand-in for Facebook's share dialog: show() starts ACTION_SHARE for a result with REQUEST_CODE,
// carrying the photos (EXTRA_PHOTOS, ArrayList<Bitmap>) or the link (EXTRA_LINK); content it cannot
// share (no photo, a photo without bitmap, a link without URL) is an onError at once. The result,
// forwarded to the registered CallbackManager, becomes onSuccess(Result with EXTRA_POST_ID) for
// RESULT_OK, onError for RESULT_OK with EXTRA_ERROR, and onCancel otherwise.
public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
    private static final String TAG = "Facebook";

    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final int REQUEST_CODE = 0xFB02;
    // Request extras.
    public static final String EXTRA_PHOTOS = "com.facebook.share.PHOTOS";
    public static final String EXTRA_LINK = "com.facebook.share.LINK";
    public static final String EXTRA_MODE = "com.facebook.share.MODE";
    // Result extras.
    public static final String EXTRA_POST_ID = "com.facebook.share.POST_ID";
    public static final String EXTRA_ERROR = "com.facebook.share.ERROR";

    /**
     * Only AUTOMATIC exists, and it is merely passed on in EXTRA_MODE; the SDK also has NATIVE,
     * WEB and FEED modes that choose how the dialog opens.
     */
    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    // True for the contents this dialog can share: photos and links.
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        // The SDK also accepts video and other contents and, for some types, checks which app is
        // installed; here the class alone decides.
        return contentType == SharePhotoContent.class || contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        Log.i(TAG, "registerCallback share");
        this.callback = callback;
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> deliver(resultCode, data, callback));
    }

    @Override
    public void show(ShareContent content) {
        show(content, Mode.AUTOMATIC);
    }

    public void show(ShareContent content, Mode mode) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra(EXTRA_MODE, mode.name());
        String problem = null;
        if (content instanceof SharePhotoContent) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                if (photo.getBitmap() == null) {
                    problem = "photo has no bitmap";
                }
                bitmaps.add(photo.getBitmap());
            }
            if (bitmaps.isEmpty()) {
                problem = "no photo to share";
            }
            intent.putParcelableArrayListExtra(EXTRA_PHOTOS, bitmaps);
            Log.i(TAG, "share photos " + bitmaps.size() + " " + mode);
        } else if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            if (link.getContentUrl() == null) {
                problem = "link has no URL";
            } else {
                intent.putExtra(EXTRA_LINK, link.getContentUrl().toString());
            }
            Log.i(TAG, "share link " + link.getContentUrl() + " " + mode);
        } else {
            problem = "cannot share " + (content == null ? null : content.getClass().getSimpleName());
        }
        if (problem != null) {
            Log.i(TAG, "share error " + problem);
            if (callback != null) {
                callback.onError(new FacebookException(problem));
            }
            return;
        }
        // Unlike the SDK, this opens no Facebook app or web dialog: some activity must handle
        // ACTION_SHARE, or startActivityForResult throws ActivityNotFoundException.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private static void deliver(int resultCode, Intent data, FacebookCallback<Sharer.Result> callback) {
        if (resultCode != Activity.RESULT_OK) {
            Log.i(TAG, "share cancelled");
            callback.onCancel();
            return;
        }
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            Log.i(TAG, "share error " + error);
            callback.onError(new FacebookException(error));
            return;
        }
        String postId = data == null ? null : data.getStringExtra(EXTRA_POST_ID);
        Log.i(TAG, "share success " + postId);
        callback.onSuccess(new Sharer.Result(postId));
    }
}
