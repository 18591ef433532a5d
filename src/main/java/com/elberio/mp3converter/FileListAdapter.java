/*
 * Adapter that draws each File in a list as a row with a name, an icon and a detail line. getView
 * reuses or inflates a row and caches its widgets in a FileViewHolder, then bindFileView fills
 * them in. Folders get a folder icon and no detail line. Files are read with a
 * MediaMetadataRetriever for embedded art and duration; the retriever is kept in the activity's
 * retriever field and released after each file.
 */
package com.elberio.mp3converter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberio.utils.AudioUtils;
import com.trungpt.mp3converter.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

class FileListAdapter extends ArrayAdapter {
    private Activity context;
    private List files;

    final FileListActivity activity;

    public FileListAdapter(FileListActivity activity, Activity context, List files) {
        super(context, R.layout.item_file, files);
        this.activity = activity;
        this.context = context;
        this.files = files;
    }

    public void bindFileView(File file, FileViewHolder holder) {
        holder.nameView.setText(file.getName());
        // Hiding the detail line matters because rows are recycled, and a row that last showed a
        // file would otherwise keep its text.
        if (file.isDirectory()) {
            holder.iconView.setImageResource(R.drawable.ic_folder);
            holder.sizeView.setVisibility(View.GONE);
        } else {
            String duration = "";
            byte[] art = null;
            // Each bind of a file row creates a new retriever and stores it on the activity,
            // replacing the previous one.
            activity.retriever = new MediaMetadataRetriever();
            try {
                this.activity.retriever.setDataSource(file.toString());
                art = this.activity.retriever.getEmbeddedPicture();
                String millis = this.activity.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // An unreadable file or a missing duration throws; for example, a null duration
                // makes Long.parseLong throw a NumberFormatException. The exception is swallowed
                // and the duration stays empty.
                duration = AudioUtils.formatDuration(Long.parseLong(millis));
            } catch (IllegalArgumentException e) {
            } catch (RuntimeException e) {
            } finally {
                // Release is tried in every case and its own failure is ignored, so one bad file
                // cannot break the row.
                try {
                    this.activity.retriever.release();
                } catch (Exception ex) {
                }
            }
            // The text is the upper-cased extension, the size text, and the duration only when
            // known; song.mp3 with no readable duration shows MP3, a bar and its size.
            holder.sizeView.setText(AudioUtils.getExtension(file.getName()).toUpperCase(Locale.getDefault())
                    + " | " + AudioUtils.getFileSizeText(file) + (duration.isEmpty() ? "" : " | " + duration));
            holder.sizeView.setVisibility(View.VISIBLE);
            // Without embedded art the generic audio icon is set, which also clears art left by a
            // recycled row.
            if (art != null) {
                Bitmap songImage = BitmapFactory.decodeByteArray(art, 0, art.length);
                holder.iconView.setImageBitmap(songImage);
            } else {
                holder.iconView.setImageResource(R.drawable.ic_audio_mp3);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Only new rows are inflated and given the typeface; recycled rows keep the holder stored
        // in their tag.
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.item_file, null);
            // Cache row items
            FileViewHolder viewHolder = new FileViewHolder();
            viewHolder.nameView = (TextView) rowView.findViewById(R.id.txtFileName);
            viewHolder.nameView.setTypeface(activity.typeface);
            viewHolder.sizeView = (TextView) rowView.findViewById(R.id.txtFileSize);
            viewHolder.sizeView.setTypeface(activity.typeface);
            viewHolder.iconView = (ImageView) rowView.findViewById(R.id.imgIcon);
            rowView.setTag(viewHolder);
        }

        FileViewHolder holder = (FileViewHolder) rowView.getTag();
        File file = (File) files.get(position);
        bindFileView(file, holder);

        return rowView;
    }
}
