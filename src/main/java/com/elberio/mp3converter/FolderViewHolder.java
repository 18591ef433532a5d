package com.elberio.mp3converter;

import android.widget.ImageView;
import android.widget.TextView;

// Holds the widgets of a folder row
class FolderViewHolder {
    /**
     * Filled once per inflated row, then reused.
     */
    public TextView nameView;
    public ImageView iconView;
}
