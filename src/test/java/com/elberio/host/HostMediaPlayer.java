package com.elberio.host;

import android.media.MediaPlayer;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/**
 * Host set-up (not the app): Android's media player opening real files under Robolectric.
 * Robolectric's player knows only the sources registered with it; for a file it doesn't know,
 * this registers the duration that ffprobe reads from the file, then plays it as before.
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {
    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        DataSource source = DataSource.toDataSource(path);
        JSONObject info = getMediaInfo(source) == null ? HostMediaMetadataRetriever.probe(path) : null;
        if (info != null) {
            try {
                addMediaInfo(source, new MediaInfo((int) HostMediaMetadataRetriever.durationMillis(info), 0));
            } catch (org.json.JSONException e) {
                // no duration: left unknown, so the player refuses the file
            }
        }
        super.setDataSource(path);
    }
}
