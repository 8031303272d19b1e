package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.CallLogHelper;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import java.util.HashSet;

/**
 * The IM contacts with their presence, photo and unread count. Their check boxes select numbers,
 * and Done hands the selection back as the extra "numbers".
 */
public class IMSPeopleSelectionActivity extends Activity implements View.OnClickListener {
    /** Numbers whose photo is loaded again the next time their row is shown. */
    public static final HashSet<String> numbersToRefresh = new HashSet<String>();

    final ContactImageLoader imageLoader = new ContactImageLoader(this);
    private ContactSelectionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ims_people_selection);
        adapter = new ContactSelectionAdapter(this);
        ((ListView) findViewById(R.id.ims_contact_list)).setAdapter(adapter);
        findViewById(R.id.done_button).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.swapCursor(CallLogHelper.getInstance(this).getImContacts());
    }

    @Override
    public void onClick(View view) {
        setResult(RESULT_OK, new Intent().putExtra("numbers",
                (String[]) adapter.getSelected().toArray(new String[0])));
        finish();
    }
}
