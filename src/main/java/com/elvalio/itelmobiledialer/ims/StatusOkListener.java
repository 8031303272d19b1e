package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Takes the note typed in the dialog and posts the status with it.
 */
final class StatusOkListener implements DialogInterface.OnClickListener {
    private final StatusFragment fragment;
    private final EditText noteField;

    StatusOkListener(StatusFragment fragment, EditText noteField) {
        this.fragment = fragment;
        this.noteField = noteField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.statusTextView.setText(noteField.getText().toString());
        fragment.postStatus();
    }
}
