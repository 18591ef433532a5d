package com.elberio.mp3converter;

import android.widget.ImageView;
import android.widget.TextView;

// Holds the widgets of a file row
class FileViewHolder {
    /**
     * Each field is set once when the row is inflated, then reused.
     */
    public TextView nameView;
    public TextView sizeView;
    public ImageView iconView;
}
