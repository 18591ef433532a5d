package com.elberio.mp3converter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elberio.model.Mp3Model;
import com.elberio.utils.AudioUtils;
import com.trungpt.mp3converter.R;

/**
 * Rows of the music library; each row's tag is its id, and its box shows whether it is ticked.
 */
class AudioCursorAdapter extends CursorAdapter {
    final MergeSelectActivity activity;

    AudioCursorAdapter(MergeSelectActivity activity, Context context, Cursor cursor) {
        super(context, cursor, 0);
        this.activity = activity;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_audio, parent, false);
        ((TextView) view.findViewById(R.id.txtTitle)).setTypeface(activity.typeface);
        ((TextView) view.findViewById(R.id.txtArtist)).setTypeface(activity.typeface);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
        view.setTag(id);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE)));
        ((TextView) view.findViewById(R.id.txtArtist)).setText(
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST))
                + " | " + AudioUtils.formatDuration(
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION))));
        ((CheckBox) view.findViewById(R.id.chk)).setChecked(activity.selectedIds.contains(id));
    }

    Mp3Model getMp3Model(int position) {
        Cursor cursor = (Cursor) getItem(position);
        Mp3Model model = new Mp3Model();
        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
        model.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE)));
        model.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA)));
        model.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST)));
        model.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION)));
        return model;
    }
}
