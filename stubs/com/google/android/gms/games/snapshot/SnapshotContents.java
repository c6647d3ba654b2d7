/*
 * Stand-in for Google Play Games' com.google.android.gms.games.snapshot.SnapshotContents: the bytes
 * of an opened saved game. Once the snapshot is committed they can be neither read nor written.
 */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public interface SnapshotContents {

    byte[] readFully() throws IOException;

    boolean writeBytes(byte[] content);
}
