/*
 * Deletes the long-pressed message by the row id that the conversation stored in selectedId, then
 * closes the popup.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Deletes the selected message.
 */
final class DeleteClickListener implements View.OnClickListener {
    private final MessageOptionsPopup popup;

    DeleteClickListener(MessageOptionsPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.database.deleteMessage(((ConversationActivity) popup.context).selectedId);
        popup.dismiss();
    }
}
