package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.data.CallLogHelper;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import java.util.ArrayList;

/**
 * Lists the call log in a ListView and lets the user delete entries, one at a time from the
 * context menu or several at once in edit mode.
 */
public final class CallLogFragment extends Fragment implements
		android.support.v4.app.ad, View.OnClickListener {
	ListView listView = null;
	static Bundle savedState;
	Handler handler = null;

	final private int pageSize = 50;
	CallLogAdapter adapter;
	int savedPosition = 0;
	int loadGeneration = 1;
	int requestedVersion = 0;
	private int appliedVersion = 0;
	int savedTop = 0;
	boolean loadComplete = false;
	ArrayList selectedIds = null;
	private boolean loadPending = false;
	Cursor cursor = null;
	boolean editMode = false;
	
	private LinearLayout selectAllHeader;
	CheckBox selectAllCheckBox;
	
	private ViewGroup rootView = null;

	// Hands the text to the RootActivity that hosts this fragment's activity.
	static void sendToRootActivity(CallLogFragment fragment, String text) {
		((RootActivity) fragment.getActivity().getParent()).receiveText(text);
	}

	@Override
	public final View a(LayoutInflater inflater, ViewGroup container, Bundle state) {
		// Kept in a static field, so it outlives this instance and is shared by every instance of
		// the fragment.
		savedState = state;
		rootView = (ViewGroup) inflater.inflate(R.layout.calllog_main, null);
		Button actionbutton = (Button)rootView.findViewById(R.id.take_action);
        actionbutton.setOnClickListener(this);
        selectAllHeader = (LinearLayout) rootView.findViewById(R.id.select_all_header);
        selectAllCheckBox = (CheckBox)rootView.findViewById(R.id.edit_option_select_all);
        selectAllCheckBox.setOnClickListener(new SelectAllListener(this));
        selectedIds = new ArrayList();
        
		return rootView;
	}

	public final void toggleEditMode ()
	{
		if (!editMode)
		{
			// Edit mode only starts when the cursor has rows, so an empty log never shows the
			// select-all header. The cursor must already be set at this point.
			if (cursor.getCount() != 0)
			{
				editMode = true;
				selectAllHeader.setVisibility(View.VISIBLE);
				selectAllCheckBox.setChecked(false);
				getActivity().findViewById(R.id.delete_call_log).setBackgroundResource(android.R.drawable.ic_delete);
				adapter.notifyDataSetChanged();
			}
			
		} else {
			exitEditMode();
		}
	}
	
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View view,
			android.view.ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.context_menu_edit_options, menu);
	}

	@Override
	public final boolean a(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete_item:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			if(info!=null){
			Toast.makeText(getActivity(), "Deleted.", Toast.LENGTH_SHORT)
					.show();
			// Deletes by the list row id. The same method also takes the comma-joined id string
			// built in onClick.
			CallLogHelper.getInstance(getActivity()).deleteCallLogs(info.id + "");
			}
			return true;
		default:
			return super.a(item);
		}
	}

	@Override
	public final void a(Bundle state) {

		super.a(state);
	}
	
	@Override
    public final void c(Bundle state) {

        super.c(state);
        savedState = state;
        handler = new Handler();
        listView = (ListView) rootView.findViewById(R.id.list_call_logs);
        adapter = new CallLogAdapter(this);
        listView.setAdapter(adapter);
        registerForContextMenu(listView);
        
        // The first load is posted to the handler, not run here, so it starts only after this
        // callback returns.
        handler.post(new InitRunnable(this));
    }

	@Override
	public final android.support.v4.content.f a_(int loader) {

		return new CallLogLoader(this, getActivity());
	}

	@Override
	public final void a(
			android.support.v4.content.f loader) {
		adapter.b(null);

	}

	@Override
	public final void a(
			android.support.v4.content.f loader, Object object) {
		Cursor cursor = (Cursor) object;
		adapter.b(cursor);

		// A newer load was requested: restore the saved scroll position
		if (requestedVersion != appliedVersion) {
			listView.setSelectionFromTop(savedPosition, savedTop);
			appliedVersion = requestedVersion;

			loadGeneration++;
			loadComplete = false;
		} else {
			loadComplete = true;
		}

	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_action:
			String sql_statement="";
			// Joins the selected ids with commas, for example [3, 7, 9] gives "3,7,9". An empty
			// selection gives "".
			for (int i=0;i<selectedIds.size();i++)
			{
				if (sql_statement.length() == 0)
				{
					sql_statement=sql_statement+selectedIds.get(i);
				} else {
					sql_statement=sql_statement+","+selectedIds.get(i);
				}
			}
			// A checked select-all box deletes every log, whatever selectedIds holds.
			if (selectAllCheckBox.isChecked())
			{
				CallLogHelper.getInstance(getActivity()).deleteAllCallLogs();
			} else {
				CallLogHelper.getInstance(getActivity()).deleteCallLogs(sql_statement);
			}
			
			
			Toast.makeText(getActivity().getApplicationContext(), "Deleted.", Toast.LENGTH_SHORT).show();
			
			selectAllHeader.setVisibility(View.GONE);
			selectAllCheckBox.setChecked(false);
			adapter.notifyDataSetChanged();
			exitEditMode();
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void x() {
		
		super.x();
		// Leaves edit mode on this lifecycle callback, so the delete icon and the header are
		// reset.
		exitEditMode();
	}
	public final void exitEditMode() {
		if (editMode)
		{
			editMode = false;
			selectAllHeader.setVisibility(View.GONE);
			getActivity().findViewById(R.id.delete_call_log).setBackgroundResource(android.R.drawable.ic_menu_delete);
			adapter.notifyDataSetChanged();
		}
	}


}
