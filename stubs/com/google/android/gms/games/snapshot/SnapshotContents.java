// Stand-in for Play Games Services v2's SnapshotContents: the saved bytes.
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
    private byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data.clone();
    }

    /**
     * Declares no IOException, unlike Play Games' readFully, so callers need no catch here.
     */
    public byte[] readFully() {
        return data.clone();
    }

    public boolean writeBytes(byte[] content) {
        data = content.clone();
        return true;
    }
}
