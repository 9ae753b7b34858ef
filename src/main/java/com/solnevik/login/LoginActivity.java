/*
 * A transparent trampoline activity that runs one Facebook or Google sign-in, or one Facebook
 * photo share, and hands the SDK's result back. The static jump helpers put the flow code in the
 * "type" extra. onCreate reads it into loginType and starts that flow. onActivityResult uses the
 * same value to send the returned result to the matching handler. Those handlers finish the
 * activity once they have reported.
 */
package com.solnevik.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.solnevik.core.utils.LogUtils;
import com.solnevik.core.utils.ShareUtil;

public class LoginActivity extends Activity {
    // 0: Facebook login, 1: Google login, 2: Facebook photo share, 3: Google login with an id
    private int loginType = 0;

    /**
     * Passes any int through unchanged; values outside 0–3 start nothing in onCreate and leave the
     * activity open.
     */
    public static void jump(Activity context,int type){
        Intent intent = new Intent(context,LoginActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }
    public static void jumpGoogle(Activity context, String userID){
        Intent intent = new Intent(context,LoginActivity.class);
        intent.putExtra("type",3);
        intent.putExtra("id",userID);
        context.startActivity(intent);
    }
    public static void jumpShare(Activity context,String filePath){
        Intent intent = new Intent(context,LoginActivity.class);
        intent.putExtra("type",2);
        intent.putExtra("path",filePath);
        context.startActivity(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This branch order must match onCreate, because a result reaches only the handler of the
        // flow this instance started.
        if (loginType == 0){
            // This is the same lazily created manager that loginToFacebook registered its callback
            // on, so the login result reaches that callback through here.
            LoginUtils.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }else if (loginType == 1){
            LoginUtils.getGoogleSignInCallback(this, requestCode, resultCode, data);
        }else if (loginType == 2){
            ShareUtil.onActivityResult(requestCode,resultCode,data);
        }else if(loginType == 3){
            // Types 1 and 3 share the Google handler, so both report as type 1
            // (loginUseGoogleDidComplete).
            LoginUtils.getGoogleSignInCallback(this, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // With no extra the default 0 applies, so a plain launch starts a Facebook login.
        loginType = getIntent().getIntExtra("type",0);
        LogUtils.d("type:"+loginType);
        if (loginType == 0){
            LoginUtils.loginToFacebook(LoginActivity.this);
        }else  if (loginType == 1){
            LoginUtils.loginToGoogle(LoginActivity.this);
        }else if (loginType == 3){
            // Type 3 reads the "id" extra written by jumpGoogle.
            LoginUtils.loginToGoogle(LoginActivity.this,getIntent().getStringExtra("id"));
        }else if (loginType == 2){
            String path = getIntent().getStringExtra("path");
            ShareUtil.shareFbPhoto(LoginActivity.this,path);
        }
    }
}
