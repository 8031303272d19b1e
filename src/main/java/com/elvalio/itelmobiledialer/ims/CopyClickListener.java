/*
 * Copies the long-pressed message's text to the system clipboard under the label "message", then
 * closes the popup; the popup's context must be the ConversationActivity that set selectedText, or
 * the cast fails.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

/**
 * Puts the selected message's text on the clipboard.
 */
final class CopyClickListener implements View.OnClickListener {
    private final MessageOptionsPopup popup;

    CopyClickListener(MessageOptionsPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        ((ClipboardManager) popup.context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("message", ((ConversationActivity) popup.context).selectedText));
        popup.dismiss();
    }
}
