/*
 * Dialog that asks for a file name and one of four types, and hands both back through a Message
 * supplied by the caller. The name field starts as the base name, a space and the selected type's
 * label. It follows the type spinner until the user edits it. Save sends the message; cancel only
 * closes the dialog.
 */
package com.elberio.mp3converter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.trungpt.mp3converter.R;

import java.util.ArrayList;

public class SaveDialog extends Dialog {
    private String baseName;
    private ArrayList types;
    private int selectedIndex;
    EditText fileNameInput;
    Spinner typeSpinner;
    Message resultMessage;
    private View.OnClickListener saveListener = new SaveClickListener(this);
    private View.OnClickListener cancelListener = new CancelClickListener(this);

    public SaveDialog(Context context, Resources res, String name, Message msg) {
        super(context);
        setContentView(R.layout.dialog_save);
        setTitle(res.getString(R.string.file_save_title));

        // The order of this list fixes the index sent as arg1: music 0, alarm 1, notification 2,
        // ringtone 3.
        types = new ArrayList();
        types.add(res.getString(R.string.type_music));
        types.add(res.getString(R.string.type_alarm));
        types.add(res.getString(R.string.type_notification));
        types.add(res.getString(R.string.type_ringtone));

        this.fileNameInput = (EditText) findViewById(R.id.filename);
        this.baseName = name;
        final ArrayAdapter adapter = new ArrayAdapter(context,
                android.R.layout.simple_spinner_item, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.typeSpinner = (Spinner) findViewById(R.id.ringtone_type);
        this.typeSpinner.setAdapter(adapter);
        // Index 3 is preselected and recorded before the first updateFileName, which runs
        // unchecked because the field is still empty.
        this.typeSpinner.setSelection(3);
        this.selectedIndex = 3;
        updateFileName(false);
        this.typeSpinner.setOnItemSelectedListener(new ItemSelectedListener(this));

        Button saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(this.saveListener);
        Button cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this.cancelListener);
        this.resultMessage = msg;
    }

    /**
     * With checkName true, the field is rewritten only while it still equals baseName, a space and
     * the previous type's label, so any user edit stops automatic renaming. selectedIndex then
     * records the new position for the next comparison.
     */
    final void updateFileName(boolean checkName) {
        if(checkName) {
            Editable currentName = this.fileNameInput.getText();
            String oldName = this.baseName + " " + (String) this.types.get(this.selectedIndex);
            if(!oldName.contentEquals(currentName)) {
                return;
            }
        }

        int pos = this.typeSpinner.getSelectedItemPosition();
        String typeName = (String) this.types.get(pos);
        this.fileNameInput.setText(this.baseName + " " + typeName);
        this.selectedIndex = this.typeSpinner.getSelectedItemPosition();
    }
}
