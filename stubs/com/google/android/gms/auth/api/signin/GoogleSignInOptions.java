package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

// Stand-in for Play services' sign-in options: DEFAULT_SIGN_IN and DEFAULT_GAMES_SIGN_IN, changed
// through the Builder. The options are only carried into the sign-in Intent (see
// GoogleSignInClient.getSignInIntent()); b() and e() are two requests the files always switch on together, kept
// as the flags "b" and "e" since the files do not show what they ask for.
public class GoogleSignInOptions {
    /**
     * DEFAULT_SIGN_IN carries no request here, while the real one already asks for the user's id
     * and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions("default", new LinkedHashSet<>(),
            false, false, null);
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions("games",
            new LinkedHashSet<>(List.of("https://www.googleapis.com/auth/games_lite")), false, false, null);

    final String kind;
    final Set<String> scopes;
    final boolean requestB;
    final boolean requestE;
    final String accountName;

    private GoogleSignInOptions(String kind, Set<String> scopes, boolean requestB, boolean requestE,
                                String accountName) {
        this.kind = kind;
        this.scopes = scopes;
        this.requestB = requestB;
        this.requestE = requestE;
        this.accountName = accountName;
    }

    String[] scopeArray() {
        return new ArrayList<>(scopes).toArray(new String[0]);
    }

    @Override
    public String toString() {
        return "GoogleSignInOptions{" + kind + " scopes=" + scopes + " b=" + requestB + " e=" + requestE
                + " account=" + accountName + "}";
    }

    public static class Builder {
        private final String kind;
        private final Set<String> scopes;
        private boolean requestB;
        private boolean requestE;
        private String accountName;

        public Builder(GoogleSignInOptions from) {
            kind = from.kind;
            scopes = new LinkedHashSet<>(from.scopes);
            requestB = from.requestB;
            requestE = from.requestE;
            accountName = from.accountName;
        }

        public Builder requestScopes(Scope scope) {
            scopes.add(scope.toString());
            return this;
        }

        public Builder b() {
            requestB = true;
            return this;
        }

        public Builder e() {
            requestE = true;
            return this;
        }

        public Builder d(String account) {
            accountName = account;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(kind, new LinkedHashSet<>(scopes), requestB, requestE, accountName);
        }
    }
}
