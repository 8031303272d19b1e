/*
 * Shows the stored messages with the number from the "number" extra, and sends new ones over SIP
 * while also storing them. A long press records the row's id and text in two fields before opening
 * the options popup, and the popup's copy, delete and forward listeners read those fields back
 * through this activity. Forwarding starts the IM contacts screen for a result, and each number it
 * returns gets the stored text through the same send path.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.CallLogHelper;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

/**
 * The messages exchanged with one number, a text field and a send button. A long press on a
 * message offers to copy, delete or forward it.
 */
public class ConversationActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemLongClickListener {
    private String number;
    /** The message that the options popup acts on. */
    long selectedId;
    /**
     * Column 1 of the long-pressed row, which is copied to the clipboard or sent again on forward.
     */
    String selectedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ims_conversation);
        number = getIntent().getStringExtra("number");
        String name = ContactHelper.getContactName(this, number);
        setTitle(name == null ? number : name);
        ListView list = (ListView) findViewById(R.id.message_list);
        // FLAG_AUTO_REQUERY makes the adapter requery its cursor when the content changes, so sent
        // and deleted messages show without a reload.
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2,
                CallLogHelper.getInstance(this).getMessages(number), new String[] { "text", "sender" },
                new int[] { android.R.id.text1, android.R.id.text2 }, CursorAdapter.FLAG_AUTO_REQUERY));
        list.setOnItemLongClickListener(this);
        findViewById(R.id.send_button).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this number's messages as read each time the screen comes to the front, not only
        // when it is first created.
        CallLogHelper.getInstance(this).markMessagesRead(number);
    }

    @Override
    public void onClick(View view) {
        EditText field = (EditText) findViewById(R.id.message_field);
        String text = field.getText().toString().trim();
        // Text that trims to nothing, such as only spaces, is neither sent nor cleared.
        if (text.length() > 0) {
            send(number, text);
            field.setText("");
        }
    }

    private void send(String to, String text) {
        SIPProvider.getInstance().sendMessage(to, text);
        CallLogHelper.getInstance(this).addMessage(to, ContactHelper.getContactName(this, to), text, false);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedId = id;
        selectedText = ((Cursor) parent.getItemAtPosition(position)).getString(1);
        new MessageOptionsPopup(this).showAsDropDown(view);
        return true;
    }

    /** The numbers picked on the IM contacts screen to forward the selected message to. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked: any RESULT_OK result sends selectedText to every number
        // in the "numbers" array.
        if (resultCode == RESULT_OK) {
            for (String to : data.getStringArrayExtra("numbers")) {
                send(to, selectedText);
            }
        }
    }
}
