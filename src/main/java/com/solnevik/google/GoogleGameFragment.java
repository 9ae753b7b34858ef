package com.solnevik.google;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * description: 把 onActivityResult 转交给 GoogleGameManager
 */
public class GoogleGameFragment extends Fragment {

    private GoogleGameManager gameManager;


    // The framework recreates a fragment through its no-argument constructor.
    public GoogleGameFragment(){
        this(GoogleGameManager.getInstance());
    }

    public GoogleGameFragment(GoogleGameManager gameManager){
        this.gameManager = gameManager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded before super; gameManager must not be null.
        gameManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
