// Stand-in for Play Games Services v2's SnapshotsClient: saved games kept in memory by name, so a
// committed save can be opened and read back; conflicts only when a test sets conflicts.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    /** Test hook: how many manual-policy opens and resolutions in a row meet a conflict with a newer device copy. */
    public static int conflicts = 0;
    /** Test hook: resolving a conflict fails as it does without a network. */
    public static boolean resolveFails = false;
    private final Map<String, Snapshot> saved = new HashMap<>();

    SnapshotsClient() {
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
        return conflicts > 0 ? conflict(fileName) : open(fileName, createIfNotFound, 0);
    }

    private Task<DataOrConflict<Snapshot>> conflict(String fileName) {
        conflicts--;
        Snapshot server = new Snapshot(new SnapshotMetadata(fileName, "server", 1L), "server copy".getBytes());
        Snapshot device = new Snapshot(new SnapshotMetadata(fileName, "device", 2L), "device copy".getBytes());
        return Tasks.forResult(new DataOrConflict<>(null, new SnapshotConflict("conflict-" + conflicts, server, device)));
    }

    /** A given policy resolves conflicts itself. */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        // Opens whether or not PlayGames.signedIn is set, unlike Play Games, which needs a
        // signed-in player.
        Snapshot stored = saved.get(fileName);
        if (stored == null && !createIfNotFound) return Tasks.forException(new ApiException(26504, "SNAPSHOT_NOT_FOUND"));
        Snapshot copy = stored == null ? new Snapshot(new SnapshotMetadata(fileName, "", 0L), new byte[0])
                : new Snapshot(stored.getMetadata(), stored.getSnapshotContents().readFully());
        return Tasks.forResult(new DataOrConflict<>(copy, null));
    }

    /** Keeps the chosen snapshot as the saved one. */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        if (resolveFails) return Tasks.forException(new ApiException(7, "NETWORK_ERROR"));
        saved.put(snapshot.getMetadata().getUniqueName(), new Snapshot(snapshot.getMetadata(), snapshot.getSnapshotContents().readFully()));
        return conflicts > 0 ? conflict(snapshot.getMetadata().getUniqueName()) : Tasks.forResult(new DataOrConflict<>(snapshot, null));
    }

    /** Nothing of an opened snapshot is kept before its commit, so closing it leaves the saved copy as it was. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    /**
     * The snapshot stays usable after this commit, unlike Play Games, which closes its contents.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        SnapshotMetadata metadata = new SnapshotMetadata(snapshot.getMetadata().getUniqueName(),
                change.getDescription() != null ? change.getDescription() : snapshot.getMetadata().getDescription(), System.currentTimeMillis());
        saved.put(metadata.getUniqueName(), new Snapshot(metadata, snapshot.getSnapshotContents().readFully()));
        return Tasks.forResult(metadata);
    }

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public T getData() {
            return data;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }
}
