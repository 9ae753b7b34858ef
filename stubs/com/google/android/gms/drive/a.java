package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

// Stand-in for Play services' Drive constants under the short name the SDK imports: f is the
// app-folder scope the games sign-in asks for.
public final class a {
    public static final Scope f = new Scope("https://www.googleapis.com/auth/drive.appdata");

    private a() {
    }
}
