/*
 * Fills three final fields from a MediaMetadataRetriever, releasing the retriever whether or not
 * reading succeeded.
 */
package com.elberio.mp3converter;

import android.content.Context;
import android.media.MediaMetadataRetriever;

/**
 * Reads an audio file's title, artist and duration (ms); throws when the file cannot be read.
 */
class Mp3MetadataReader {
    final String title;
    final String artist;
    final int duration;

    Mp3MetadataReader(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // extractMetadata returns null when the tag is absent, so title and artist may be
            // null.
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            // A missing duration reaches parseInt as null and throws NumberFormatException.
            duration = Integer.parseInt(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                // Errors from release are swallowed so they cannot hide an exception from reading.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
