package com.google.android.gms.games.snapshot;

// Stand-in for Play Games' opened saved game: R() its metadata, Q0() its contents. Made and closed
// by the SnapshotsClient.
public interface Snapshot {

    SnapshotMetadata R();

    SnapshotContents Q0();
}
