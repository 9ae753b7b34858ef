/*
 * Tests LoginUtils, LoginActivity and ShareUtil: Facebook and Google login, sign-out, the friend
 * finder, uploads and shares. A login asks LoginActivity.jump for its launch intent, builds the
 * activity from it, and answers the sign-in screen it starts with a chosen result. Outcomes are
 * read from Unity messages and from the LoginCallBack, which records success or failed with the
 * login type. Before each test the callback manager is cleared and Facebook is logged out, so no
 * login carries over.
 */
package com.solnevik.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.AccessToken;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.solnevik.ServerTestBase;
import com.solnevik.callbcak.LoginCallBack;
import com.solnevik.core.utils.ShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest extends ServerTestBase {
    /**
     * Holds callback events as success or failed plus the login type, in arrival order.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void freshLogin() {
        setStatic(LoginUtils.class, "callbackManager", null);
        LoginManager.getInstance().logOut();
        LoginUtils.setLoginCallBack(new LoginCallBack() {
            public void success(String msg, String type) {
                heard.add("success " + type);
            }

            public void failed(String msg, String type) {
                heard.add("failed " + type);
            }
        });
    }

    /** Opens LoginActivity as jump() asks and returns it with the other app's screen it started. */
    private LoginActivity open(Intent jump) {
        // setup drives the activity through create, start and resume, after which its sign-in
        // screen is waiting for a result.
        return Robolectric.buildActivity(LoginActivity.class, jump).setup().get();
    }

    private static void answer(Activity activity, int resultCode, Intent data) {
        // Takes the next screen started for result and delivers the given result code and data to
        // it, as if that screen had closed.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
    }

    /**
     * Builds a Facebook result for user fb-9. The graph domain is the only argument: the friend
     * finder opens after a gaming login but not after a facebook one.
     */
    private static Intent facebookUser(String domain) {
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb-9").putExtra(LoginManager.EXTRA_TOKEN, "t-9")
                .putExtra(LoginManager.EXTRA_NAME, "Bo").putExtra(LoginManager.EXTRA_EMAIL, "bo@example.com")
                .putExtra(LoginManager.EXTRA_PICTURE_URL, "https://img.test/bo.png")
                .putExtra(LoginManager.EXTRA_GRAPH_DOMAIN, domain);
    }

    private static JSONObject unity(String method, int n) {
        return JSON.parseObject(awaitUnity("PottingMobile." + method, n));
    }

    /** The friend finder screen asked for, if any. */
    private ShadowActivity.IntentForResult finder() {
        // Pops started-for-result intents, consuming every one before the friend finder request
        // code. Returns null once the queue is empty.
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (next.requestCode == FriendFinderDialog.REQUEST_CODE) {
                return next;
            }
        }
        return null;
    }

    private Intent jump(int type) {
        // Returns the intent jump started from the test activity, so it can be built into a real
        // LoginActivity.
        LoginActivity.jump(activity, type);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void facebookLoginReportsTheProfile() {
        // Type 0 is the Facebook login. A successful result sends the profile, records success 0
        // and closes the screen.
        LoginActivity login = open(jump(0));
        answer(login, Activity.RESULT_OK, facebookUser("facebook"));
        JSONObject user = unity("loginUseFacebookDidComplete", 1);
        assertEquals("fb-9", user.getString("UserID"));
        assertEquals("https://img.test/bo.png", user.getString("PictureURL"));
        assertEquals(List.of("success 0"), heard);
        assertTrue(login.isFinishing());
    }

    @Test
    public void facebookLoginCancelAndErrorAreLoginErrors() {
        // A cancel reports the cancel text. An OK result with an error extra reports a message
        // ending in that error. Both record failed 0.
        answer(open(jump(0)), Activity.RESULT_CANCELED, null);
        assertEquals("取消获取Facebook用户信息", unity("loginUseFacebookDidComplete", 1).getString("Msg"));
        answer(open(jump(0)), Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"));
        assertTrue(unity("loginUseFacebookDidComplete", 2).getString("Msg").endsWith("denied"));
        assertEquals(List.of("failed 0", "failed 0"), heard);
    }

    @Test
    public void googleLoginWithAndWithoutAnId() {
        GoogleSignInAccount account = new GoogleSignInAccount("g-1", "Cy", "cy@example.com", Uri.parse("https://img.test/cy.png"), "id-tok");
        // Type 1 is the Google login, and the id token and photo URL are passed on to Unity.
        answer(open(jump(1)), Activity.RESULT_OK, account.toResultIntent());
        JSONObject user = unity("loginUseGoogleDidComplete", 1);
        assertEquals("https://img.test/cy.png", user.getString("PictureURL"));
        assertEquals("id-tok", user.getString("Token"));
        // jumpGoogle must carry the account name into the sign-in intent. A cancelled result there
        // answers Code -1 and records failed 1.
        LoginActivity.jumpGoogle(activity, "cy@example.com");
        LoginActivity withId = open(shadowOf(activity).getNextStartedActivity());
        ShadowActivity.IntentForResult signIn = shadowOf(withId).getNextStartedActivityForResult();
        assertEquals("cy@example.com", signIn.intent.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT_NAME));
        shadowOf(withId).receiveResult(signIn.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra(GoogleSignInAccount.EXTRA_STATUS, 12501));
        assertEquals(-1, unity("loginUseGoogleDidComplete", 2).getIntValue("Code"));
        assertEquals(List.of("success 1", "failed 1"), heard);
    }

    @Test
    public void signingOutOfGoogleAndFacebook() {
        // Google sign-out reports onComplete. Facebook sign-out clears the access token that the
        // login before it had set.
        LoginUtils.loginOutToGoogle(activity);
        assertEquals("onComplete", awaitUnity("PottingMobile.signOut", 1));
        answer(open(jump(0)), Activity.RESULT_OK, facebookUser("facebook"));
        unity("loginUseFacebookDidComplete", 1);
        LoginUtils.loginOutToFacebook();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void friendFinderOpensForAGamingLoginOnly() {
        // No friend finder opens before any login or after a facebook-domain login. After a gaming
        // login it opens, and its result reaches Unity as 0.
        LoginUtils.openFriendFinderDeepLink(activity);
        answer(open(jump(0)), Activity.RESULT_OK, facebookUser("facebook"));
        unity("loginUseFacebookDidComplete", 1);
        LoginUtils.openFriendFinderDeepLink(activity);
        assertNull(finder());
        answer(open(jump(0)), Activity.RESULT_OK, facebookUser("gaming"));
        unity("loginUseFacebookDidComplete", 2);
        LoginUtils.openFriendFinderDeepLink(activity);
        ShadowActivity.IntentForResult finder = finder();
        // The friend finder result goes through the shared callback manager, which is why that
        // manager is cleared before each test.
        LoginUtils.getCallbackManager().onActivityResult(finder.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals("0", awaitUnity("PottingMobile.facebookFriendFinderResult", 1));
    }

    @Test
    public void uploadsReportProgressAndCompletion() throws Exception {
        answer(open(jump(0)), Activity.RESULT_OK, facebookUser("gaming"));
        unity("loginUseFacebookDidComplete", 1);
        File video = new File(activity.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 4096 zero bytes give a file that exists and is not empty.
            out.write(new byte[4096]);
        }
        LoginUtils.uploadVideo(activity, video.getPath());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The upload adds its progress bar as the last child of the content view.
        ProgressBar bar = (ProgressBar) content.getChildAt(content.getChildCount() - 1);
        assertEquals("0", awaitUnity("PottingMobile.facebookUploadComplete", 1));
        // Once the upload completes, the bar stands at 100 and is hidden.
        assertEquals(100, bar.getProgress());
        assertEquals(View.GONE, bar.getVisibility());
        LoginUtils.uploadPhoto(activity, video.getPath());
        assertEquals("0", awaitUnity("PottingMobile.facebookUploadComplete", 2));
        // A missing file sends no completion, so after idling the looper the count stays at 2.
        LoginUtils.uploadPhoto(activity, new File(activity.getFilesDir(), "missing.png").getPath());
        ShadowLooper.idleMainLooper();
        assertEquals(2, logs("Unity", "PottingMobile.facebookUploadComplete").size());
    }

    @Test
    public void photoShareReportsEachOutcome() throws Exception {
        File photo = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Results are matched by index: OK with a post id gives 1, cancel gives 0, and OK with an
        // error gives -1. Every outcome must close the share screen.
        int[] results = {Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_OK};
        Intent[] data = {new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "post-1"), null,
                new Intent().putExtra(ShareDialog.EXTRA_ERROR, "offline")};
        String[] expected = {"1", "0", "-1"};
        for (int i = 0; i < 3; i++) {
            LoginActivity.jumpShare(activity, photo.getPath());
            LoginActivity share = open(shadowOf(activity).getNextStartedActivity());
            answer(share, results[i], data[i]);
            assertEquals(expected[i], awaitUnity("PottingMobile.facebookShareComplete", i + 1));
            assertTrue(share.isFinishing());
        }
    }

    @Test
    public void linkAndTextShares() {
        // The text argument is not used; the dialog opened carries a link extra.
        ShareUtil.shareFbPhoto1(activity, "ignored");
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.hasExtra(ShareDialog.EXTRA_LINK));
        // shareText wraps the send intent in a chooser. Called with an application context, it
        // starts the chooser on the application instead of an activity.
        ShareUtil.shareText(activity, "come play");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("come play", send.getStringExtra(Intent.EXTRA_TEXT));
        ShareUtil.shareText(activity.getApplication(), "from a service");
        send = shadowOf(activity.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("from a service", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
