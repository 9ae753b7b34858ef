/*
 * Guards saved-game snapshots so that one name is never open twice at once. open records the name
 * with an unfinished completion source before asking the client. The record is removed, and its
 * source completed, when the open fails or when commitAndClose or discardAndClose finishes,
 * whether or not it succeeds. Callers that may reuse a name should chain on waitForClosed first,
 * because opening a name that is still recorded throws IllegalStateException. Calls that neither
 * open nor close pass straight through to the client.
 */
package com.solnevik.google;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.SnapshotsClient.DataOrConflict;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 存档协调器：记录打开中的存档名，同名存档关闭后才能再次打开；各调用交给存档客户端
 */
public class SnapshotCoordinator {
    //冲突交给调用方处理
    private static final int RESOLUTION_POLICY_MANUAL = -1;
    private static final SnapshotCoordinator instance = new SnapshotCoordinator();
    /**
     * Maps a name to the source whose task completes when that snapshot is closed; a present key
     * means the snapshot is open. All access goes through synchronized methods.
     */
    private final Map<String, TaskCompletionSource<Result>> openNames = new HashMap<>();

    public static SnapshotCoordinator getInstance() {
        return instance;
    }

    /**
     * 存档未打开时立即完成，否则在其关闭时完成
     */
    public synchronized Task<Result> waitForClosed(String name) {
        TaskCompletionSource<Result> closed = openNames.get(name);
        // Not open: returns an already finished task, so a continuation runs without waiting.
        if (closed == null) {
            closed = new TaskCompletionSource<>();
            closed.setResult(null);
        }
        return closed.getTask();
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotsClient client, SnapshotMetadata metadata) {
        setOpen(metadata.getUniqueName());
        // Only failure closes here. A successful open, including one that returns a conflict,
        // keeps the name recorded until commitAndClose or discardAndClose.
        return closeOnFailure(metadata.getUniqueName(), client.open(metadata));
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotsClient client, String name, boolean createIfNotFound) {
        setOpen(name);
        return closeOnFailure(name, client.open(name, createIfNotFound, RESOLUTION_POLICY_MANUAL));
    }

    public Task<DataOrConflict<Snapshot>> resolveConflict(SnapshotsClient client, String conflictId, Snapshot snapshot) {
        // Leaves openNames untouched. The name stays open until the resolved snapshot is committed
        // or discarded.
        return client.resolveConflict(conflictId, snapshot);
    }

    public Task<SnapshotMetadata> commitAndClose(SnapshotsClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        // The name comes from the snapshot's metadata, so it must match the name used to open it
        // for the record to be cleared.
        return closeOnComplete(snapshot.getMetadata().getUniqueName(), client.commitAndClose(snapshot, change));
    }

    public Task<Void> discardAndClose(SnapshotsClient client, Snapshot snapshot) {
        return closeOnComplete(snapshot.getMetadata().getUniqueName(), client.discardAndClose(snapshot));
    }

    public Task<Intent> getSelectSnapshotIntent(SnapshotsClient client, String title, boolean allowAdd, boolean allowDelete, int maxSnapshots) {
        return client.getSelectSnapshotIntent(title, allowAdd, allowDelete, maxSnapshots);
    }

    private synchronized void setOpen(String name) {
        if (openNames.containsKey(name)) {
            throw new IllegalStateException(name + " is already open");
        }
        openNames.put(name, new TaskCompletionSource<Result>());
    }

    private synchronized void setClosed(String name) {
        TaskCompletionSource<Result> closed = openNames.remove(name);
        // Closing a name that isn't recorded is ignored.
        if (closed != null) {
            closed.setResult(null);
        }
    }

    private <T> Task<T> closeOnFailure(final String name, Task<T> task) {
        return task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                setClosed(name);
            }
        });
    }

    private <T> Task<T> closeOnComplete(final String name, Task<T> task) {
        return task.addOnCompleteListener(new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> t) {
                setClosed(name);
            }
        });
    }
}
