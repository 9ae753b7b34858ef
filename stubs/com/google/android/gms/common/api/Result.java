package com.google.android.gms.common.api;

// Stand-in for Play services' Result: only used as a task's value type
// (SnapshotCoordinator.waitForClosed); the files read nothing from it.
public interface Result {
}
