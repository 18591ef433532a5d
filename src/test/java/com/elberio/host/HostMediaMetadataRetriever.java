package com.elberio.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.Iterator;

/**
 * Host set-up (not the app): Android's media framework reading real files under Robolectric.
 * Robolectric's retriever answers only what was registered with it; for a file it has no duration
 * of, this registers what ffprobe reads from the file (duration, tags, video size), and it takes
 * the embedded picture and a video's frames from the file with ffmpeg when asked for them.
 */
@Implements(MediaMetadataRetriever.class)
public class HostMediaMetadataRetriever extends ShadowMediaMetadataRetriever {
    private String path;

    /** The format and streams that ffprobe reads from a media file, or null when it reads none. */
    static JSONObject probe(String path) {
        byte[] json = HostProcess.run("ffprobe", "-v", "error", "-show_format", "-show_streams", "-of", "json", path);
        try {
            return json == null ? null : new JSONObject(new String(json, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    static long durationMillis(JSONObject info) throws JSONException {
        return Math.round(info.getJSONObject("format").getDouble("duration") * 1000);
    }

    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        this.path = path;
        if (super.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) != null) {
            return;
        }
        JSONObject info = probe(path);
        try {
            if (info == null) throw new JSONException("no media");
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMillis(info)));
            JSONObject tags = info.getJSONObject("format").optJSONObject("tags");
            if (tags != null) {
                for (Iterator<String> names = tags.keys(); names.hasNext(); ) {
                    String name = names.next();
                    int key = tagKey(name.toLowerCase());
                    if (key != 0) addMetadata(path, key, tags.getString(name));
                }
            }
            JSONArray streams = info.getJSONArray("streams");
            for (int i = 0; i < streams.length(); i++) {
                JSONObject stream = streams.getJSONObject(i);
                if ("video".equals(stream.getString("codec_type"))
                        && stream.getJSONObject("disposition").getInt("attached_pic") == 0) {
                    addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                    addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, stream.getString("width"));
                    addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, stream.getString("height"));
                }
            }
        } catch (JSONException e) {
            // As on a device, a file that the framework can't read fails here.
            throw new IllegalArgumentException("setDataSource failed: " + path, e);
        }
    }

    private static int tagKey(String name) {
        switch (name) {
            case "title": return MediaMetadataRetriever.METADATA_KEY_TITLE;
            case "artist": return MediaMetadataRetriever.METADATA_KEY_ARTIST;
            case "album": return MediaMetadataRetriever.METADATA_KEY_ALBUM;
            case "genre": return MediaMetadataRetriever.METADATA_KEY_GENRE;
            case "date": return MediaMetadataRetriever.METADATA_KEY_YEAR;
            default: return 0;
        }
    }

    @Implementation
    protected byte[] getEmbeddedPicture() {
        return path == null ? null : HostProcess.run("ffmpeg", "-v", "error", "-i", path, "-map", "0:v", "-map", "-0:V",
                "-frames:v", "1", "-c", "copy", "-f", "image2pipe", "-");
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap frame = super.getFrameAtTime(timeUs, option);
        if (frame == null && path != null) {
            byte[] png = HostProcess.run("ffmpeg", "-v", "error", "-ss", String.valueOf(timeUs / 1e6), "-i", path,
                    "-map", "0:V", "-frames:v", "1", "-c:v", "png", "-f", "image2pipe", "-");
            frame = png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
        }
        return frame;
    }

    /** The frame, scaled to fit the given size with its own shape. */
    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height,
            MediaMetadataRetriever.BitmapParams params) {
        Bitmap frame = getFrameAtTime(timeUs, option);
        if (frame == null) return null;
        float scale = Math.min((float) width / frame.getWidth(), (float) height / frame.getHeight());
        return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale),
                Math.round(frame.getHeight() * scale), true);
    }
}
