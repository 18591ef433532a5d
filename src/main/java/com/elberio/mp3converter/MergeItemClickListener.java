/*
 * Tapping a row opens the file list screen at that row's path. The position indexes mergeFiles
 * directly, so that list must match the adapter's order.
 */
package com.elberio.mp3converter;

import android.view.View;
import android.widget.AdapterView;

import com.elberio.model.Mp3Model;

import java.io.File;

class MergeItemClickListener implements AdapterView.OnItemClickListener {
    final MergeActivity activity;

    MergeItemClickListener(MergeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        Mp3Model item = this.activity.mergeFiles.get(position);
        FileListActivity.open(this.activity, new File(item.getPath()));
    }
}
