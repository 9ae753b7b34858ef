package com.facebook.internal;

import java.util.HashMap;
import java.util.Map;

// Stand-in plumbing: the profile fields each login result carried (name, email, picture url), by
// user id, for the GraphRequest stand-in to answer "me" requests from.
public final class ProfileStore {
    private static final Map<String, Map<String, String>> profiles = new HashMap<>();

    private ProfileStore() {
    }

    public static synchronized void put(String userId, Map<String, String> fields) {
        profiles.put(userId, new HashMap<>(fields));
    }

    // The fields known for userId, empty when none.
    public static synchronized Map<String, String> get(String userId) {
        Map<String, String> fields = profiles.get(userId);
        return fields == null ? new HashMap<>() : new HashMap<>(fields);
    }

    public static synchronized void remove(String userId) {
        profiles.remove(userId);
    }
}
