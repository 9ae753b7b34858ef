package com.google.android.gms.games.snapshot;

import java.io.IOException;

// Stand-in for Play Games' saved-game contents (the files never name its type): b0(bytes) replaces
// them (false for null), K() reads them all. Both fail once the snapshot is closed.
public interface SnapshotContents {

    boolean b0(byte[] content);

    byte[] K() throws IOException;
}
