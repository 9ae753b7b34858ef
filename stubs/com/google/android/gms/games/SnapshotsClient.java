package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

// Stand-in for Play Games' SnapshotsClient. Saved games live in a store of the app (one per
// Application, so each Robolectric test starts empty), per player and name: the bytes,
// last-modified time, description and a version bumped by every write. open(..) hands out a copy
// and notes the version it saw; commitAndClose(..) of a copy opened before a newer write (by
// another client, or writeFromAnotherDevice) keeps the stored data and leaves the copy's data as a
// pending conflict, which the next open returns (isConflict()) until resolveConflict(conflictId,
// chosen) stores the chosen snapshot. Without a player every call fails with ApiException 4;
// opening a missing name without createIfNotFound fails with 26570.
public class SnapshotsClient {
    // The extras the snapshot-list screen (another app) answers with: the chosen snapshot's
    // metadata, or a request for a new one.
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";
    // What getSelectSnapshotIntent() asks that screen for; EXTRA_SNAPSHOT_LIST holds the player's
    // saved games (SnapshotMetadata list) as they are now.
    public static final String ACTION_SELECT_SNAPSHOT = "com.google.android.gms.games.SHOW_SELECT_SNAPSHOT";
    public static final String EXTRA_TITLE = "com.google.android.gms.games.extra.TITLE";
    public static final String EXTRA_ALLOW_CREATE = "com.google.android.gms.games.extra.ALLOW_CREATE";
    public static final String EXTRA_ALLOW_DELETE = "com.google.android.gms.games.extra.ALLOW_DELETE";
    public static final String EXTRA_MAX_SNAPSHOTS = "com.google.android.gms.games.extra.MAX_SNAPSHOTS";
    public static final String EXTRA_SNAPSHOT_LIST = "com.google.android.gms.games.extra.SNAPSHOT_LIST";
    // Conflict policies for open(name, create, policy) (the stand-in's own values): manual returns
    // the conflict, most-recently-modified keeps the newer side itself.
    public static final int RESOLUTION_POLICY_MANUAL = -1;
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 1;

    /**
     * Saved games live only in memory in this process, weakly keyed by Application context, rather
     * than on Play Games services.
     */
    private static final Map<Context, Map<String, Map<String, Saved>>> STORES = new WeakHashMap<>();
    private static int conflictCount;

    private final Context app;
    private final String player;

    SnapshotsClient(Activity activity, GoogleSignInAccount account) {
        this.app = activity.getApplicationContext();
        this.player = Games.playerOf(account);
    }

    // Test hook: writes a saved game for the player as another device would (bumping its version),
    // so a copy opened here before it turns into a conflict when committed.
    public static void writeFromAnotherDevice(Context context, String player, String name, byte[] data,
                                              long modifiedTime) {
        Log.i(Games.TAG, "snapshot written from another device " + name + " player=" + player
                + " bytes=" + data.length);
        synchronized (STORES) {
            Saved saved = saved(context.getApplicationContext(), player, name, true);
            saved.data = data.clone();
            saved.modified = modifiedTime;
            saved.description = "Written from another device";
            saved.version++;
        }
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        Log.i(Games.TAG, "open snapshot " + name + " create=" + createIfNotFound + " policy=" + conflictPolicy
                + " player=" + player);
        if (player == null) {
            return failed(new ApiException(4));
        }
        if (TextUtils.isEmpty(name)) {
            return failed(new ApiException(10));
        }
        synchronized (STORES) {
            Saved saved = saved(app, player, name, false);
            if (saved == null) {
                if (!createIfNotFound) {
                    return failed(new ApiException(26570));
                }
                saved = saved(app, player, name, true);
                saved.modified = System.currentTimeMillis();
            }
            // Any policy other than most-recently-modified is handled as manual here, whereas Play
            // Games also resolves by longest playtime, last known good or highest progress.
            if (saved.conflict != null && conflictPolicy == RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED) {
                if (saved.conflict.modified > saved.modified) {
                    saved.data = saved.conflict.data;
                    saved.modified = saved.conflict.modified;
                    saved.description = saved.conflict.description;
                }
                Log.i(Games.TAG, "conflict " + saved.conflict.id + " resolved by the most recently modified");
                saved.conflict = null;
                saved.version++;
            }
            if (saved.conflict != null) {
                Pending pending = saved.conflict;
                Log.i(Games.TAG, "open snapshot " + name + " has conflict " + pending.id);
                Opened server = new Opened(app, player, name, saved.version, saved.data, saved.modified,
                        saved.description);
                Opened local = new Opened(app, player, name, saved.version, pending.data, pending.modified,
                        pending.description);
                return done(new DataOrConflict<>(null, new SnapshotConflict(pending.id, server, local)));
            }
            return done(new DataOrConflict<>(new Opened(app, player, name, saved.version, saved.data, saved.modified,
                    saved.description), null));
        }
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata) {
        if (metadata == null) {
            return failed(new IllegalArgumentException("no snapshot metadata"));
        }
        return open(metadata.getUniqueName(), false, RESOLUTION_POLICY_MANUAL);
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        Exception refused = refuse(snapshot);
        if (refused != null) {
            return failed(refused);
        }
        Opened opened = (Opened) snapshot;
        opened.closed = true;
        long now = System.currentTimeMillis();
        String description = change != null && change.getDescription() != null
                ? change.getDescription() : opened.description;
        synchronized (STORES) {
            Saved saved = saved(opened.app, opened.player, opened.name, true);
            if (saved.conflict != null) {
                saved.conflict = new Pending(saved.conflict.id, opened.data, now, description);
                Log.i(Games.TAG, "commit snapshot " + opened.name + " into unresolved conflict " + saved.conflict.id);
            } else if (saved.version == opened.version) {
                saved.data = opened.data;
                saved.modified = now;
                saved.description = description;
                saved.version++;
                Log.i(Games.TAG, "commit snapshot " + opened.name + " bytes=" + opened.data.length
                        + " version=" + saved.version);
            } else {
                String id = opened.name + "#" + (++conflictCount);
                saved.conflict = new Pending(id, opened.data, now, description);
                Log.i(Games.TAG, "commit snapshot " + opened.name + " opened at version " + opened.version
                        + " but stored is " + saved.version + ": conflict " + id);
            }
        }
        return done(new SnapshotMetadata(opened.name, description, now));
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        Exception refused = refuse(snapshot);
        if (refused != null) {
            return failed(refused);
        }
        Opened opened = (Opened) snapshot;
        opened.closed = true;
        Log.i(Games.TAG, "discard snapshot " + opened.name);
        return done(null);
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAdd, boolean allowDelete, int max) {
        Log.i(Games.TAG, "getSelectSnapshotIntent " + title + " add=" + allowAdd + " delete=" + allowDelete
                + " max=" + max + " player=" + player);
        if (player == null) {
            return failed(new ApiException(4));
        }
        ArrayList<SnapshotMetadata> list = new ArrayList<>();
        synchronized (STORES) {
            Map<String, Saved> mine = STORES.computeIfAbsent(app, key -> new HashMap<>())
                    .computeIfAbsent(player, key -> new HashMap<>());
            for (Map.Entry<String, Saved> entry : mine.entrySet()) {
                Saved saved = entry.getValue();
                list.add(new SnapshotMetadata(entry.getKey(), saved.description, saved.modified));
            }
        }
        return done(new Intent(ACTION_SELECT_SNAPSHOT).setPackage("com.google.android.gms")
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_ALLOW_CREATE, allowAdd)
                .putExtra(EXTRA_ALLOW_DELETE, allowDelete)
                .putExtra(EXTRA_MAX_SNAPSHOTS, max)
                .putParcelableArrayListExtra(EXTRA_SNAPSHOT_LIST, list));
    }

    // resolveConflict: stores the chosen snapshot's contents and time, ends the conflict and closes
    // the chosen one; the result holds the saved game opened afresh.
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        Exception refused = refuse(snapshot);
        if (refused != null) {
            return failed(refused);
        }
        Opened chosen = (Opened) snapshot;
        synchronized (STORES) {
            Saved saved = saved(chosen.app, chosen.player, chosen.name, false);
            if (saved == null || saved.conflict == null || !saved.conflict.id.equals(conflictId)) {
                Log.i(Games.TAG, "resolveConflict " + conflictId + ": no such conflict on " + chosen.name);
                return failed(new ApiException(26576));
            }
            chosen.closed = true;
            saved.data = chosen.data;
            saved.modified = chosen.modified;
            saved.description = chosen.description;
            saved.conflict = null;
            saved.version++;
            Log.i(Games.TAG, "resolveConflict " + conflictId + " kept bytes=" + chosen.data.length
                    + " modified=" + chosen.modified);
            return done(new DataOrConflict<>(new Opened(chosen.app, chosen.player, chosen.name, saved.version, saved.data,
                    saved.modified, saved.description), null));
        }
    }

    private Exception refuse(Snapshot snapshot) {
        if (player == null) {
            return new ApiException(4);
        }
        if (!(snapshot instanceof Opened)) {
            return new IllegalArgumentException("not a snapshot opened by this client: " + snapshot);
        }
        if (((Opened) snapshot).closed) {
            return new IllegalStateException("snapshot " + ((Opened) snapshot).name + " is already closed");
        }
        return null;
    }

    private static Saved saved(Context app, String player, String name, boolean create) {
        Map<String, Saved> mine = STORES.computeIfAbsent(app, key -> new HashMap<>())
                .computeIfAbsent(player, key -> new HashMap<>());
        Saved saved = mine.get(name);
        if (saved == null && create) {
            saved = new Saved();
            mine.put(name, saved);
        }
        return saved;
    }

    private static <T> Task<T> done(T value) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(value);
        return source.getTask();
    }

    private static <T> Task<T> failed(Exception error) {
        Log.i(Games.TAG, "snapshot call failed: " + error.getMessage());
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(error);
        return source.getTask();
    }

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }

        public T getData() {
            return data;
        }
    }

    // getSnapshot() the stored (server) snapshot, getConflictingSnapshot() the local, modified one.
    public static class SnapshotConflict {
        private final String id;
        private final Snapshot server;
        private final Snapshot local;

        SnapshotConflict(String id, Snapshot server, Snapshot local) {
            this.id = id;
            this.server = server;
            this.local = local;
        }

        public String getConflictId() {
            return id;
        }

        public Snapshot getConflictingSnapshot() {
            return local;
        }

        public Snapshot getSnapshot() {
            return server;
        }
    }

    private static final class Saved {
        byte[] data = new byte[0];
        long modified;
        String description;
        int version;
        Pending conflict;
    }

    private static final class Pending {
        final String id;
        final byte[] data;
        final long modified;
        final String description;

        Pending(String id, byte[] data, long modified, String description) {
            this.id = id;
            this.data = data;
            this.modified = modified;
            this.description = description;
        }
    }

    // An opened copy; its data is replaced (never changed in place), so sharing arrays is safe.
    private static final class Opened implements Snapshot, SnapshotContents {
        final Context app;
        final String player;
        final String name;
        final int version;
        final long modified;
        final String description;
        byte[] data;
        boolean closed;

        Opened(Context app, String player, String name, int version, byte[] data, long modified,
               String description) {
            this.app = app;
            this.player = player;
            this.name = name;
            this.version = version;
            this.data = data;
            this.modified = modified;
            this.description = description;
        }

        @Override
        public SnapshotMetadata getMetadata() {
            return new SnapshotMetadata(name, description, modified);
        }

        @Override
        public SnapshotContents getSnapshotContents() {
            return this;
        }

        @Override
        public boolean writeBytes(byte[] content) {
            if (closed) {
                throw new IllegalStateException("snapshot " + name + " is already closed");
            }
            if (content == null) {
                return false;
            }
            data = content.clone();
            return true;
        }

        @Override
        public byte[] readFully() throws IOException {
            if (closed) {
                throw new IOException("snapshot " + name + " is already closed");
            }
            return data.clone();
        }

        @Override
        public String toString() {
            return "Snapshot{" + name + " version=" + version + "}";
        }
    }
}
