/*
 * Stand-in for Google Play Games' com.google.android.gms.games.snapshot.Snapshot: an opened saved
 * game, its metadata and its contents.
 */
package com.google.android.gms.games.snapshot;

public interface Snapshot {

    SnapshotMetadata getMetadata();

    SnapshotContents getSnapshotContents();
}
