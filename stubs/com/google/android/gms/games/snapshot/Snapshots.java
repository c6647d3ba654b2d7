/*
 * Stand-in for Google Play Games' com.google.android.gms.games.snapshot.Snapshots: open, commit,
 * discard, conflict resolution and the saved-games screen's intent. Called members only.
 */
package com.google.android.gms.games.snapshot;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface Snapshots {

    interface OpenSnapshotResult extends Result {

        /** The opened snapshot; on a conflict, the stored version. */
        Snapshot getSnapshot();

        /** On a conflict, the version that was committed over an older base. */
        Snapshot getConflictingSnapshot();

        String getConflictId();
    }

    interface CommitSnapshotResult extends Result {
    }

    Intent getSelectSnapshotIntent(GoogleApiClient apiClient, String title, boolean allowAddButton,
            boolean allowDelete, int maxSnapshots);

    PendingResult<OpenSnapshotResult> open(GoogleApiClient apiClient, String fileName, boolean createIfNotFound);

    PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient apiClient, Snapshot snapshot,
            SnapshotMetadataChange metadataChange);

    void discardAndClose(GoogleApiClient apiClient, Snapshot snapshot);

    PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient apiClient, String conflictId,
            Snapshot snapshot);
}
