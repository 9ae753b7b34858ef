package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

// Stand-in for Play Games' saved-game metadata, Parcelable so it travels in Intent extras: getUniqueName()
// unique name, getLastModifiedTimestamp() (millis), freeze() a frozen copy. Tests can build one to
// answer the snapshot-list screen.
public class SnapshotMetadata implements Parcelable {
    private final String uniqueName;
    private final String description;
    private final long lastModified;

    /**
     * Tests can build this directly, while in Play Games SnapshotMetadata is an interface obtained
     * from the client.
     */
    public SnapshotMetadata(String uniqueName, String description, long lastModified) {
        this.uniqueName = uniqueName;
        this.description = description;
        this.lastModified = lastModified;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public long getLastModifiedTimestamp() {
        return lastModified;
    }

    public SnapshotMetadata freeze() {
        return new SnapshotMetadata(uniqueName, description, lastModified);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uniqueName);
        out.writeString(description);
        out.writeLong(lastModified);
    }

    public static final Creator<SnapshotMetadata> CREATOR = new Creator<SnapshotMetadata>() {
        @Override
        public SnapshotMetadata createFromParcel(Parcel in) {
            return new SnapshotMetadata(in.readString(), in.readString(), in.readLong());
        }

        @Override
        public SnapshotMetadata[] newArray(int size) {
            return new SnapshotMetadata[size];
        }
    };

    @Override
    public String toString() {
        return "SnapshotMetadata{" + uniqueName + " modified=" + lastModified + " description=" + description + "}";
    }
}
