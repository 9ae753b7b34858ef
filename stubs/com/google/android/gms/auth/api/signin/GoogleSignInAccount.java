package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

// Stand-in for Play services' signed-in account: getId(), getDisplayName(), getEmail(), getPhotoUrl()
// and getIdToken(). The sign-in screen (another app) answers with these values in the EXTRA_*
// extras of its result Intent; EXTRA_STATUS carries a failure code instead (see
// GoogleSignIn.getSignedInAccountFromIntent). Tests can
// build an account with the public constructor and toResultIntent(), or sign it in directly with
// GoogleSignIn.signInForTest.
public class GoogleSignInAccount {
    public static final String EXTRA_ID = "com.google.android.gms.auth.extra.ID";
    public static final String EXTRA_NAME = "com.google.android.gms.auth.extra.NAME";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.extra.EMAIL";
    public static final String EXTRA_PHOTO = "com.google.android.gms.auth.extra.PHOTO";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.extra.ID_TOKEN";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.extra.STATUS";

    private final String id;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;
    private final String idToken;

    /**
     * The constructor is public here so tests can build accounts; the real class offers no public
     * constructor.
     */
    public GoogleSignInAccount(String id, String displayName, String email, Uri photoUrl, String idToken) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
    }

    // Reads the EXTRA_* values; null when there is no intent or no id in it.
    static GoogleSignInAccount fromExtras(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null || data.getStringExtra(EXTRA_ID).isEmpty()) {
            return null;
        }
        String photo = data.getStringExtra(EXTRA_PHOTO);
        return new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_EMAIL), photo != null ? Uri.parse(photo) : null,
                data.getStringExtra(EXTRA_ID_TOKEN));
    }

    // Test helper: the result data the sign-in screen returns for this account.
    public Intent toResultIntent() {
        return new Intent()
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_NAME, displayName)
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_PHOTO, photoUrl != null ? photoUrl.toString() : null)
                .putExtra(EXTRA_ID_TOKEN, idToken);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /**
     * This returns whatever the result Intent carried. The real account holds an id token only
     * when the options asked for one.
     */
    public String getIdToken() {
        return idToken;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{id=" + id + " name=" + displayName + " email=" + email + "}";
    }
}
