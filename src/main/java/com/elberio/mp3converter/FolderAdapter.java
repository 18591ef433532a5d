/*
 * Adapter that shows each File in the folder chooser as a row with a folder icon and the file's
 * name. getView inflates a row only when it is given no recycled one. It stores the row's two
 * widgets in a FolderViewHolder tag and sets the chooser's typeface on the name. bindFolderView
 * then fills the widgets for the item at that position.
 */
package com.elberio.mp3converter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.trungpt.mp3converter.R;

import java.io.File;
import java.util.List;

class FolderAdapter extends ArrayAdapter {
    private Activity context;
    private List folders;

    final FolderChooser chooser;

    public FolderAdapter(FolderChooser chooser, Activity context, List folders) {
        super(context, R.layout.item_chooser, folders);
        this.chooser = chooser;
        this.context = context;
        this.folders = folders;
    }

    public void bindFolderView(File file, FolderViewHolder holder) {
        holder.iconView.setImageResource(R.drawable.ic_folder);
        holder.nameView.setText(file.getName());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled row already carries its holder, so inflation and typeface setup happen once
        // per row view.
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.item_chooser, null);
            // Cache row items
            FolderViewHolder viewHolder = new FolderViewHolder();
            viewHolder.nameView = (TextView) rowView.findViewById(R.id.home_text);
            viewHolder.nameView.setTypeface(this.chooser.typeface);
            viewHolder.iconView = (ImageView) rowView.findViewById(R.id.home_image);
            rowView.setTag(viewHolder);
        }

        FolderViewHolder holder = (FolderViewHolder) rowView.getTag();
        // The raw list must hold File objects, because each element is cast without a check.
        File file = (File) folders.get(position);
        bindFolderView(file, holder);

        return rowView;
    }
}
