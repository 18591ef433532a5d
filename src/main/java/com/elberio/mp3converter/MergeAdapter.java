/*
 * Renders each queued Mp3Model as a row with a title line and an artist-and-duration line, both in
 * the activity's typeface. Rows are reused when the list passes back a convert view, so each bind
 * must overwrite every field it shows.
 */
package com.elberio.mp3converter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elberio.model.Mp3Model;
import com.elberio.utils.AudioUtils;
import com.trungpt.mp3converter.R;

/**
 * Rows of the merge list, over the activity's own list, so removing and inserting here change
 * what is merged.
 */
class MergeAdapter extends ArrayAdapter<Mp3Model> {
    final MergeActivity activity;

    MergeAdapter(MergeActivity activity, Context context) {
        super(context, R.layout.item_merge, activity.mergeFiles);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Inflates only when no recycled row is offered; attachToRoot is false because the list
        // adds the row to its parent itself.
        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.item_merge, parent, false);
        }
        Mp3Model item = getItem(position);
        TextView titleView = (TextView) rowView.findViewById(R.id.txtTitle);
        titleView.setTypeface(activity.typeface);
        titleView.setText(item.getTitle());
        TextView artistView = (TextView) rowView.findViewById(R.id.txtArtist);
        artistView.setTypeface(activity.typeface);
        // String concatenation turns a null artist into the text "null" rather than failing.
        artistView.setText(item.getArtist() + " | " + AudioUtils.formatDuration(item.getDuration()));
        return rowView;
    }
}
