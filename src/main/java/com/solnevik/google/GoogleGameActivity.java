/*
 * Relays Google game login, save and load requests through a short-lived activity. Each static
 * starter puts a "type" code in an Intent (0 login, 1 save, 2 load, -1 finish), along with string
 * extras. onCreate reads these and calls the matching method on the GoogleGameManager singleton,
 * passing itself as the host. Results delivered to this activity go to the same manager. The
 * starters' gameManager parameters are not read, because the singleton is looked up in onCreate.
 */
package com.solnevik.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GoogleGameActivity extends Activity {

    private GoogleGameManager gameManager;

    public static void finishActivity(Activity activity, GoogleGameManager gameManager) {
        Intent intent = new Intent(activity, GoogleGameActivity.class);
        intent.putExtra("type", -1);
        // With standard launch mode, CLEAR_TOP finishes an existing instance and the activities
        // above it, then creates a new one, so onCreate runs with type -1.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void loadGame(Activity activity, GoogleGameManager gameManager, String saveName) {
        Intent intent = new Intent(activity, GoogleGameActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("saveName", saveName);
        activity.startActivity(intent);
    }

    public static void loginGame(Activity activity, GoogleGameManager gameManager) {
        Intent intent = new Intent(activity, GoogleGameActivity.class);
        intent.putExtra("type", 0);
        activity.startActivity(intent);
    }

    public static void saveGame(Activity activity, GoogleGameManager gameManager, String saveName, String gameData) {
        Intent intent = new Intent(activity, GoogleGameActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("saveName", saveName);
        intent.putExtra("gameData", gameData);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (gameManager != null) {
            gameManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameManager = GoogleGameManager.getInstance();

        if (gameManager == null) {
            // With no manager, no request is handled and the activity is not finished here.
            return;
        }

        // A missing "type" extra defaults to 0, so an Intent without extras means login.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            gameManager.loginGame(this);
        } else if (type == 1) {
            Intent intent = getIntent();
            String dataString = intent.getStringExtra("gameData");
            String saveName = intent.getStringExtra("saveName");
            gameManager.saveGame(this, saveName, dataString);
        } else if (type == 2) {
            String saveName = getIntent().getStringExtra("saveName");
            gameManager.loadGame(this, saveName);
        } else if (type == -1) {
            //退出activity的请求
            if (gameManager != null) {
                // Passes request code TIME_OUT, result code 9999 and null data into the manager's
                // result path before finishing.
                gameManager.onActivityResult(GoogleGameManager.TIME_OUT, 9999, null);
            }
            finish();
        }
    }

}
