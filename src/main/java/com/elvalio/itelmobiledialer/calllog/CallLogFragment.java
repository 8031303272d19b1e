/*
 * Shows the call log as a paged ListView with an edit mode for multi-delete, plus single-row
 * deletion from a context menu. onActivityCreated creates the handler, the list and the adapter in
 * that order, because the adapter's bindView reads listView and posts name and photo tasks to
 * handler. Paging loops between adapter and fragment: binding the last loaded row restarts loader
 * 0, and onLoadFinished compares cursorCount with previousCount to decide whether rows were added
 * or loading is done. toggleEdit turns the edit state on (editMode, select-all header, delete
 * icon); exitEditMode undoes it, on resume too.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.database.CallLogHelper;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import java.util.ArrayList;

public class CallLogFragment
extends Fragment
implements LoaderManager.LoaderCallbacks<Cursor>,
View.OnClickListener {
    private final int pageSize = 50;
    /**
     * Row count used by paging: bindView treats position cursorCount - 1 as the last loaded row.
     */
    int cursorCount = 0;
    /**
     * cursorCount as of the previous onLoadFinished; a difference means the last load added rows.
     */
    private int previousCount = 0;
    /**
     * Scroll position written by every bindView and restored in onLoadFinished, so a reload keeps
     * the list where the user was.
     */
    int firstVisiblePosition;
    int firstVisibleTop = 0;
    /**
     * Set once a load returns the same count as before; it stops bindView from restarting the
     * loader at the bottom.
     */
    boolean loadComplete = false;
    /**
     * Starts at 1 and grows by one each time a load increases the count.
     */
    int loadCount = 1;
    CursorAdapter adapter;
    /**
     * Ids of checked rows; the adapters test membership with boxed Long values, and a Long never
     * equals an Integer, so only Long entries match.
     */
    ArrayList selectedIds = null;
    private boolean pending = false;
    /**
     * toggleEdit reads its row count, so it must be set before edit mode is toggled.
     */
    Cursor cursor = null;
    boolean editMode = false;
    CheckBox selectAllCheckBox;
    private LinearLayout selectAllHeader;
    private ViewGroup rootView = null;
    ListView listView = null;
    Handler handler = null;
    /**
     * Static, so the bundle from the most recent onCreateView or onActivityCreated of any instance
     * is what the adapter passes to getLayoutInflater.
     */
    static Bundle savedState;

    // Hands the string to the hosting RootActivity
    static void sendToRootActivity(CallLogFragment fragment, String number) {
        ((RootActivity) fragment.getActivity().getParent()).onNumberSelected(number);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        CallLogFragment.savedState = bundle;
        this.rootView = (ViewGroup)layoutInflater.inflate(R.layout.calllog_main, null);
        this.rootView.findViewById(R.id.take_action).setOnClickListener(this);
        this.selectAllHeader = (LinearLayout)this.rootView.findViewById(R.id.select_all_header);
        this.selectAllCheckBox = (CheckBox)this.rootView.findViewById(R.id.edit_option_select_all);
        this.selectAllCheckBox.setOnClickListener(new SelectAllClickListener(this));
        // selectedIds stays null until the view exists, so onClick or a bind before this point
        // cannot use it.
        this.selectedIds = new ArrayList();
        return this.rootView;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Does nothing unless edit mode is on. Otherwise it restores the menu delete icon on the
     * activity's delete_call_log view and rebinds rows so bindView hides and unchecks every select
     * box.
     */
    public final void exitEditMode() {
        if (this.editMode) {
            this.editMode = false;
            this.selectAllHeader.setVisibility(View.GONE);
            this.getActivity().findViewById(R.id.delete_call_log).setBackgroundResource(android.R.drawable.ic_menu_delete);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        CallLogFragment.savedState = bundle;
        // A Handler made here uses this thread's looper, so every task the adapter posts runs on
        // the UI thread.
        this.handler = new Handler();
        this.listView = (ListView)this.rootView.findViewById(R.id.list_call_logs);
        // listView has to be assigned before this, because bindView reads it.
        this.adapter = this.createAdapter();
        this.listView.setAdapter(this.adapter);
        this.registerForContextMenu(this.listView);
        // Posted rather than called, so StartupTask runs after this callback returns.
        this.handler.post(new StartupTask(this));
    }

    /**
     * Factory for the list adapter; onActivityCreated is its caller.
     */
    CursorAdapter createAdapter() {
        return new CallLogListAdapter(this);
    }

    void deleteAll(CallLogHelper helper) {
        helper.deleteAllCallLogs();
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.take_action: {
                // Comma-separated list of the selected call log ids
                String ids = "";
                int index = 0;
                while (index < this.selectedIds.size()) {
                    // Appends one id per pass: ids 4, 9, 12 give "4", then "4,9", then "4,9,12";
                    // an empty selection leaves an empty string.
                    ids = ids.length() == 0 ? "" + this.selectedIds.get(index) : ids + "," + this.selectedIds.get(index);
                    ++index;
                }
                // Select-all deletes every row of this log, not only the loaded, selected ones.
                if (this.selectAllCheckBox.isChecked()) {
                    this.deleteAll(CallLogHelper.getInstance(this.getActivity()));
                } else {
                    CallLogHelper.getInstance(this.getActivity()).deleteCallLogs(ids);
                }
                // After either kind of delete the header is hidden, select-all is unchecked and
                // rows are rebound before exitEditMode runs.
                Toast.makeText(this.getActivity().getApplicationContext(), "Deleted.", Toast.LENGTH_SHORT).show();
                this.selectAllHeader.setVisibility(View.GONE);
                this.selectAllCheckBox.setChecked(false);
                this.adapter.notifyDataSetChanged();
                this.exitEditMode();
            }
            // The take_action case has no break, so it falls through to this return.
            default: {
                return;
            }
        }
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loader id and args are ignored; each call builds a new CallLogLoader for this fragment.
        return new CallLogLoader(this, this.getActivity());
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        this.getActivity().getMenuInflater().inflate(R.menu.context_menu_edit_options, contextMenu);
    }

    @Override
    public final boolean onContextItemSelected(MenuItem menuItem) {
        // Only delete_item leaves the switch; every other item goes to the superclass.
        switch (menuItem.getItemId()) {
            default: {
                return super.onContextItemSelected(menuItem);
            }
            case R.id.delete_item: 
        }
        // The menu info id is the adapter's row id, which CursorAdapter takes from the _id column,
        // and it is passed alone as the id string.
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo();
        if (adapterContextMenuInfo != null) {
            Toast.makeText(this.getActivity(), "Deleted.", Toast.LENGTH_SHORT).show();
            CallLogHelper.getInstance(this.getActivity()).deleteCallLogs(String.valueOf(adapterContextMenuInfo.id));
            return true;
        }
        // The delete item counts as handled even when there is no menu info.
        return true;
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor hands over the new cursor and does not close the old one.
        this.adapter.swapCursor(cursor);
        // With previousCount 50 and cursorCount 100 the load grew the list, so the scroll spot is
        // restored and paging stays open. A later load still at 100 sets loadComplete.
        if (this.cursorCount != this.previousCount) {
            this.listView.setSelectionFromTop(this.firstVisiblePosition, this.firstVisibleTop);
            this.previousCount = this.cursorCount;
            ++this.loadCount;
            this.loadComplete = false;
            return;
        }
        this.loadComplete = true;
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor so the adapter holds no reference after the loader resets.
        this.adapter.swapCursor(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Any edit mode left from before the pause is dropped when the fragment returns.
        this.exitEditMode();
    }

    /**
     * Edit mode starts only when the cursor has rows; otherwise the call leaves edit mode.
     * Entering swaps in the ic_delete icon and rebinds so every row shows an unchecked select box.
     */
    public final void toggleEdit() {
        if (!this.editMode) {
            if (this.cursor.getCount() != 0) {
                this.editMode = true;
                this.selectAllHeader.setVisibility(View.VISIBLE);
                this.selectAllCheckBox.setChecked(false);
                this.getActivity().findViewById(R.id.delete_call_log).setBackgroundResource(android.R.drawable.ic_delete);
                this.adapter.notifyDataSetChanged();
            }
            return;
        }
        this.exitEditMode();
    }
}
