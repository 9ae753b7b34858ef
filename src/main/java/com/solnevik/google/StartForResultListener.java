/*
 * Success listener that starts the Intent a task produced, for a result with request code 9009,
 * from its manager's activity.
 */
package com.solnevik.google;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Starts the Intent a task succeeds with for a result on the manager's activity.
 * Request code 9009 is not handled by any branch of GoogleGameManager.onActivityResult.
 */
class StartForResultListener implements OnSuccessListener<Intent> {
    /**
     * Must be set before onSuccess runs, and its activity must be non-null.
     */
    GoogleGameManager manager;

    @Override
    public void onSuccess(Intent intent) {
        manager.activity.startActivityForResult(intent, 9009);
    }
}
