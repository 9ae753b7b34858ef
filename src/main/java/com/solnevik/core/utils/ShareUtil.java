/*
 * Shares content from an Android activity. shareFbPhoto decodes an image file into a bitmap and
 * opens the Facebook share dialog; on cancel, error or success it sends "0", "-1" or "1" to Unity
 * and finishes the activity. shareText opens the system chooser for plain text. The static
 * callbackManager is created inside shareFbPhoto, and onActivityResult forwards the host's results
 * into it, so shareFbPhoto must have run before onActivityResult is called. shareFbPhoto1 shows
 * the dialog with a fixed link only when the dialog supports link content.
 */
package com.solnevik.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.solnevik.core.UnityPlayerBridge;

public class ShareUtil {

    /**
     * Replaced on every shareFbPhoto call, so it always holds the callback registered by the
     * latest photo dialog.
     */
    private static CallbackManager callbackManager;

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Precondition: shareFbPhoto has run, because callbackManager stays null until then.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void shareFbPhoto(final Activity activity, String photoPath) {

        LogUtils.e("fbshare--Path:" + photoPath);
        // 设置decode图片的质量
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha; a 1080x1920 image takes
        // about 4.1 MB instead of 8.3 MB.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // 把图片转化为Bitmap
        Bitmap bp = BitmapFactory.decodeFile(photoPath, options);

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bp)
                .build();

        // Created before registerCallback so that the dialog and onActivityResult use the same
        // instance.
        callbackManager = CallbackManager.Factory.create();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                // Each of the three outcomes sends its code to the Unity object and then finishes
                // the activity, so the activity lasts for one share only.
                UnityPlayerBridge.sendMsg("PottingMobile", "facebookShareComplete", "0");
                activity.finish();
            }

            @Override
            public void onError(FacebookException exception) {
                UnityPlayerBridge.sendMsg("PottingMobile", "facebookShareComplete", "-1");
                activity.finish();
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                UnityPlayerBridge.sendMsg("PottingMobile", "facebookShareComplete", "1");
                activity.finish();
            }
        });
        // AUTOMATIC lets the SDK choose how the dialog is presented.
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    public static void shareFbPhoto1(final Activity activity, String photoPath) {

        final com.facebook.internal.FacebookDialogBase<ShareContent, Sharer.Result> dialog = new ShareDialog(activity);


        // If link content can't be shown, the method returns without doing anything.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("http://developers.facebook.com/android"))
                    .build();

            dialog.show(linkContent);

        }
    }

    public static void shareText(Context context, String message) {
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_SUBJECT,  "Share");
        textIntent.putExtra(Intent.EXTRA_TEXT,  message);
        // NEW_TASK, on the chooser that is started too, lets this start from a non-Activity Context.
        textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(textIntent,  "").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
