/*
 * Stand-in for Google Play Games' com.google.android.gms.games.snapshot.SnapshotMetadataChange and
 * its Builder: the metadata a commit sets. The stand-in keeps the description; it stores no images.
 */
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public final class SnapshotMetadataChange {

    private final String description;

    private SnapshotMetadataChange(String description) {
        this.description = description;
    }

    /** Null when the change leaves the description as it was. */
    public String getDescription() {
        return description;
    }

    public static final class Builder {

        private String description = null;

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setCoverImage(Bitmap coverImage) {
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(description);
        }
    }
}
