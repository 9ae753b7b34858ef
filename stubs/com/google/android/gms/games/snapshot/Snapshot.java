package com.google.android.gms.games.snapshot;

// Stand-in for Play Games' opened saved game: getMetadata() its metadata, getSnapshotContents() its contents. Made and closed
// by the SnapshotsClient.
public interface Snapshot {

    SnapshotMetadata getMetadata();

    SnapshotContents getSnapshotContents();
}
