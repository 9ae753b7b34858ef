/*
 * Static glue between the Facebook and Google sign-in SDKs, Facebook gaming services and
 * UnityPlayerBridge. The login entry points launch SDK flows from a host activity, normally
 * LoginActivity. That activity forwards onActivityResult either into getGoogleSignInCallback or
 * into the shared CallbackManager. Results are turned into one JSON shape by getLoginSuccess (Code
 * 200) or getLoginError (Code -1). Both send it to the "PottingMobile" object, under a method
 * picked by the type code, and to the optional static loginCallBack. The upload helpers turn a
 * file path into a shareable Uri, and MediaUploadCallback reports the outcome.
 */
package com.solnevik.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.gamingservices.GamingImageUploader;
import com.facebook.gamingservices.GamingVideoUploader;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.solnevik.callbcak.LoginCallBack;
import com.solnevik.core.UnityPlayerBridge;
import com.solnevik.core.utils.LogUtils;
import com.solnevik.core.utils.PackageUtils;
import com.solnevik.core.utils.SPUtils;
import com.solnevik.statistics.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {

    /**
     * Every Google sign-in intent is started with this request code, and getGoogleSignInCallback
     * accepts only results that carry it.
     */
    public static final int GOOGLE_SIGN_IN_CODE = 900541;
    /**
     * Only one listener exists per process, and setLoginCallBack replaces it. While it is null,
     * results go only to UnityPlayerBridge.
     */
    private static LoginCallBack loginCallBack;
    /**
     * Created on first use and then reused, so Facebook login and the friend-finder dialog both
     * register on the one manager that LoginActivity forwards results to.
     */
    private static CallbackManager callbackManager;

    public static CallbackManager getCallbackManager(){
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }
    /**
     * Any other request code is ignored, and the activity is left open.
     */
    public static void getGoogleSignInCallback(Activity context, int requestCode, int resultCode, Intent data) {
        if (requestCode == GOOGLE_SIGN_IN_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in fails or is cancelled, so that case
                // goes to the catch below.
                GoogleSignInAccount result = task.getResult(ApiException.class);
                if (result != null) {
                    LogUtils.d("LoginUtils", result.getEmail() + result.getDisplayName() + result.getId() + result.getPhotoUrl());
                    JSONObject rs = new JSONObject();
                    try {
                        rs.put("id", result.getId());
                        rs.put("name", result.getDisplayName());
                        rs.put("email", result.getEmail());
                        // A null photo URL makes Android's JSONObject.put drop the key.
                        // getLoginSuccess then throws on getString("picture") and leaves photo as
                        // "".
                        rs.put("picture", result.getPhotoUrl());
                        rs.put("token", result.getIdToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getLoginSuccess(rs, 1);
                } else {
                    getLoginError("Google登录获取用户信息失败", 1);
                }
                // Both success and failure close the trampoline activity; the catch branch does
                // the same.
                context.finish();
            } catch (ApiException e) {
                getLoginError("Google登录获取用户信息失败" + e.getMessage(), 1);
                LogUtils.e("LoginUtils", "signInResult:failed code=" + e.getStatusCode());
                context.finish();
            }
        }
    }



    /**
     * Each call registers the callback again on the shared manager. The login result reaches it
     * only through a host that forwards onActivityResult to getCallbackManager().
     */
    public static void loginToFacebook(final Activity context) {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                LogUtils.d("FacebookLogin", "取消登陆");
                getLoginError("取消获取Facebook用户信息", 0);
                context.finish();
            }

            @Override
            public void onError(FacebookException error) {
                getLoginError("Facebook用户信息获取失败" + error.getMessage(), 0);
                context.finish();
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                if (loginResult != null && loginResult.getAccessToken() != null) {
                    // Profile data comes from a second, asynchronous Graph "me" request. Its raw
                    // JSON is handed to getLoginSuccess, and the activity is finished after it
                    // completes.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            getLoginSuccess(object, 0);
                            context.finish();
                        }
                    });
                    Bundle parameters = new Bundle();
                    // Graph returns picture nested as picture.data.url, which the type 0 branch of
                    // getLoginSuccess unpacks.
                    parameters.putString("fields", "id,name,email,picture");
                    request.setParameters(parameters);
                    request.executeAsync();
                } else {
                    getLoginError("Facebook用户信息获取失败,loginResult is null", 0);
                }
            }
        });
        Collection<String> readPermissions = Arrays.asList("email");
        // The callback is registered above before this call, so the result has a receiver when it
        // comes back.
        LoginManager.getInstance().logInWithReadPermissions(context, readPermissions);
    }

    /**
     * Type 0 means a raw Graph object, type 1 the Google JSON built above, and type 2 also stores
     * the id under "GoogleGameManager" and sends loginGame. Any other type sends nothing to
     * UnityPlayerBridge but still calls loginCallBack. Msg is set only for types 0 and 1.
     */
    public static void getLoginSuccess(JSONObject object, int type) {
        String orignalId = "";
        String id = "";
        String name = "";
        String email = "";
        String photo = "";
        String token = "";
        try {
            // optString returns "" for a missing key. The Facebook object never has "token", so
            // Token is "" for type 0.
            id = orignalId = object.optString("id");
            name = object.optString("name");
            email = object.optString("email");
            token = object.optString("token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (type == 0) {
            try {
                // For example, {"picture":{"data":{"url":"u"}}} gives photo "u". A missing level
                // at any depth leaves photo as "".
                JSONObject object1 = object.optJSONObject("picture");
                if (object1 != null) {
                    JSONObject object2 = object1.optJSONObject("data");
                    if (object2 != null) {
                        photo = object2.optString("url");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type == 1) {
            try {
                photo = object.getString("picture");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtils.d("LoginActivity", "id:" + id + "name:" + name + "email:" + email + "photo:" + photo);
        JSONObject obj = new JSONObject();
        try {
            obj.put("UserID", id);
            obj.put("UserName", name);
            obj.put("UserEmail", email);
            obj.put("PictureURL", photo);
            obj.put("Token", token);
            // A fixed 200 marks success. getLoginError sends the same keys Code and Msg with -1.
            obj.put("Code", 200);
            if (type == 0) {
                obj.put("Msg", "Facebook用户信息获取成功");
            } else if (type == 1) {
                obj.put("Msg", "Google用户信息获取成功");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The type picks the receiving method on "PottingMobile", and the same values are used in
        // getLoginError.
        if (type == 0) {
            UnityPlayerBridge.sendMsg("PottingMobile", "loginUseFacebookDidComplete", obj.toString());
        } else if (type == 1) {
            UnityPlayerBridge.sendMsg("PottingMobile", "loginUseGoogleDidComplete", obj.toString());
        } else if (type == 2) {
            // orignalId keeps the raw "id" value that is saved here.
            SPUtils.getInstance().put("GoogleGameManager", orignalId);
            UnityPlayerBridge.sendMsg("PottingMobile", "loginGame", obj.toString());
        }
        if (loginCallBack != null) {
            // The listener gets the same JSON string and the type as text, for example "1" for
            // Google.
            loginCallBack.success(obj.toString(), String.valueOf(type));
        }

    }

    /**
     * Builds {"Code":-1,"Msg":msg} and routes it by type, in the same way as getLoginSuccess.
     */
    public static void getLoginError(String msg, int type) {
        JSONObject error = new JSONObject();
        try {
            error.put("Code", -1);
            error.put("Msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (type == 0)
            UnityPlayerBridge.sendMsg("PottingMobile", "loginUseFacebookDidComplete", error.toString());
        else if (type == 1) {
            UnityPlayerBridge.sendMsg("PottingMobile", "loginUseGoogleDidComplete", error.toString());
        } else if (type == 2) {
            UnityPlayerBridge.sendMsg("PottingMobile", "loginGame", error.toString());
        }
        if (loginCallBack != null) {
            loginCallBack.failed(error.toString(), String.valueOf(type));
        }
    }

    public static void loginOutToGoogle(Activity context) {
        // The client is built with the same builder chain as loginToGoogle.
        GoogleSignIn.getClient(context, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .b()
                .e().build()).signOut().addOnCompleteListener(context, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                LogUtils.d("loginOutToGoogle--");
                UnityPlayerBridge.sendMsg("PottingMobile", "signOut", "onComplete");
            }
        });
    }

    public static void loginToGoogle(Activity context) {
        Intent signInIntent = GoogleSignIn.getClient(context, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .b()
                .e().build()).getSignInIntent();
        // The calling activity must pass its onActivityResult to getGoogleSignInCallback, as
        // LoginActivity does for types 1 and 3.
        context.startActivityForResult(signInIntent, GOOGLE_SIGN_IN_CODE);
    }
    /**
     * This is the same as the one-argument overload, except that userID is also passed to the
     * builder's d(...) call.
     */
    public static void loginToGoogle(Activity context,String userID) {
        Intent signInIntent = GoogleSignIn.getClient(context, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .b()
                .e()
                .d(userID)
                .build()).getSignInIntent();
        context.startActivityForResult(signInIntent, GOOGLE_SIGN_IN_CODE);
    }

    public static void loginOutToFacebook() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Passing null removes the listener.
     */
    public static void setLoginCallBack(LoginCallBack callBack) {
        loginCallBack = callBack;
    }




    /**
     * Opens the dialog only when a current token exists and its graph domain is "gaming". Otherwise
     * Unity hears nothing. Results are "0" when the dialog closes, "1" on cancel, and the error
     * text on error.
     */
    public static void openFriendFinderDeepLink(final Activity activity) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && accessToken.getGraphDomain().equals("gaming")) {
            FriendFinderDialog dialog = new FriendFinderDialog(activity);
            // The dialog's result comes back through the shared manager, so it reaches these
            // callbacks only if the host activity forwards onActivityResult to
            // getCallbackManager().
            dialog.registerCallback(getCallbackManager(), new FacebookCallback<FriendFinderDialog.Result>() {
                @Override
                public void onSuccess(FriendFinderDialog.Result result) {
                    LogUtils.e("Player Finder Dialog closed");
                    UnityPlayerBridge.sendMsg("PottingMobile", "facebookFriendFinderResult", "0");

                }

                @Override
                public void onCancel() {
                    UnityPlayerBridge.sendMsg("PottingMobile", "facebookFriendFinderResult", "1");
                }

                @Override
                public void onError(FacebookException error) {
                    LogUtils.e("GamingServicesFBCallback", error.toString());
                    UnityPlayerBridge.sendMsg("PottingMobile", "facebookFriendFinderResult", error.toString());

                }
            });
            dialog.show();
        }
    }


    public static void uploadPhoto(Activity activity,String filePath) {
        Uri uri = null;
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= 24){
            uri = FileProvider.getUriForFile(activity,PackageUtils.getAppProcessName(activity)+".provider",file);
        }else{
            uri = Uri.fromFile(file);
        }
        uploadPhoto(activity,uri);
    }

    public static void uploadPhoto(final Activity activity,Uri uri) {
        GamingImageUploader uploader = new GamingImageUploader(activity);
        try {
            // false makes MediaUploadCallback read the media id from "id".
            uploader.uploadToMediaLibrary("My Test Image", uri, true, new MediaUploadCallback(activity, false));
        } catch (FileNotFoundException e) {
            // A missing file is only logged, and UnityPlayerBridge is not told.
            LogUtils.e(e.toString());
        }

    }

    /**
     * Uses the same Uri choice as uploadPhoto(Activity, String).
     */
    public static void uploadVideo(Activity activity,String filePath) {
        Uri uri = null;
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= 24){
            uri = FileProvider.getUriForFile(activity,PackageUtils.getAppProcessName(activity)+".provider",file);
        }else{
            uri = Uri.fromFile(file);
        }
        uploadVideo(activity,uri);

    }

    public static void uploadVideo(final Activity activity,Uri uri) {

        GamingVideoUploader uploader = new GamingVideoUploader(activity);
        // The bar is inflated without a parent and added on top of the activity's content view.
        // VideoUploadCallback hides it once the upload progress reaches the total.
        ProgressBar progressBar = (ProgressBar) activity.getLayoutInflater().inflate(R.layout.solnevik_progressbar,null);
        View decorView = activity.getWindow().getDecorView();
        ViewGroup mainView = decorView.findViewById(android.R.id.content);
        mainView.addView(progressBar);
        try {
            uploader.uploadToMediaLibrary("My Test Video",uri, new VideoUploadCallback(activity, progressBar));
        } catch (FileNotFoundException e) {
            LogUtils.e(e.toString());
        }
    }





}
