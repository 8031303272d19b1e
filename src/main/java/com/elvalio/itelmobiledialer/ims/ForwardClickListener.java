package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

/**
 * Asks for the numbers to forward the selected message to; the conversation sends it on their
 * return.
 */
final class ForwardClickListener implements View.OnClickListener {
    private final MessageOptionsPopup popup;

    ForwardClickListener(MessageOptionsPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        ConversationActivity conversation = (ConversationActivity) popup.context;
        conversation.startActivityForResult(new Intent(conversation, IMSPeopleSelectionActivity.class), 1);
        popup.dismiss();
    }
}
