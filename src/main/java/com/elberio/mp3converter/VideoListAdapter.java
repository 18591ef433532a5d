/*
 * Binds each Song to a row showing its display name, its formatted duration and a thumbnail taken
 * from its file path. Rows are reused when the list passes back a convert view.
 */
package com.elberio.mp3converter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberio.model.Song;
import com.elberio.utils.AudioUtils;
import com.elberio.utils.ThumbnailLoader;
import com.trungpt.mp3converter.R;

/**
 * Rows of the video list: thumbnail, name and duration.
 */
class VideoListAdapter extends ArrayAdapter<Song> {
    final MainActivity activity;
    /**
     * One loader serves every row of this adapter.
     */
    private final ThumbnailLoader thumbnailLoader = new ThumbnailLoader();

    VideoListAdapter(MainActivity activity) {
        // No list is given, so the adapter starts empty and is filled through ArrayAdapter's add
        // methods.
        super(activity, R.layout.item_video);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(activity).inflate(R.layout.item_video, parent, false);
        }
        Song song = getItem(position);
        TextView nameView = (TextView) rowView.findViewById(R.id.txtName);
        nameView.setTypeface(activity.typeface);
        nameView.setText(song.getDisplayName());
        TextView durationView = (TextView) rowView.findViewById(R.id.txtDuration);
        durationView.setTypeface(activity.typeface);
        durationView.setText(AudioUtils.formatDuration(song.getDuration()));
        // Requested on every bind, including recycled rows, so the image view gets the current
        // song's path.
        thumbnailLoader.loadThumbnail(activity, song.getPath(), (ImageView) rowView.findViewById(R.id.imgThumb));
        return rowView;
    }
}
