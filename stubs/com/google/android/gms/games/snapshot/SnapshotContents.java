package com.google.android.gms.games.snapshot;

import java.io.IOException;

// Stand-in for Play Games' saved-game contents (the files never name its type): writeBytes(bytes) replaces
// them (false for null), readFully() reads them all. Both fail once the snapshot is closed.
public interface SnapshotContents {

    boolean writeBytes(byte[] content);

    byte[] readFully() throws IOException;
}
