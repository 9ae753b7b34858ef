package com.google.android.gms.games.snapshot;

// Stand-in for Play Games' SnapshotMetadataChange under the short name the SDK imports, built with
// b_2.a: c(description), a() build. getDescription() is how the snapshots client reads it.
public class b_2 {
    private final String description;

    private b_2(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public static class a {
        private String description;

        public a c(String description) {
            this.description = description;
            return this;
        }

        public b_2 a() {
            return new b_2(description);
        }
    }
}
