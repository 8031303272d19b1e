/*
 * Binds call-log cursor rows for CallLogFragment into rows with a day header, call type icon,
 * time, duration and a name and photo filled in by posted tasks. newView inflates calllog_items
 * and keeps its child views in a ListItemHolder tag; bindView refills that holder on every reuse.
 * Each bind writes the fragment's scroll position for onLoadFinished, restarts loader 0 when the
 * last loaded row is shown and paging is open, and posts ListNameTask and ListPhotoTask. Those
 * tasks share this adapter's nameCache and photoCache and use the fragment's handler, so the
 * fragment must be past onActivityCreated before rows bind.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

final class CallLogListAdapter
extends CursorAdapter {
    final CallLogFragment fragment;
    /**
     * Caches keyed by number that the posted tasks fill, including null entries for numbers with
     * no contact.
     */
    HashMap nameCache = new HashMap();
    HashMap photoCache = new HashMap();

    public CallLogListAdapter(CallLogFragment callLogFragment) {
        // Starts with no cursor and no auto-requery; CallLogFragment supplies rows through
        // swapCursor.
        super(callLogFragment.getActivity(), null, false);
        this.fragment = callLogFragment;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        ListItemHolder holder = new ListItemHolder();
        View view = this.fragment.getLayoutInflater(CallLogFragment.savedState).inflate(R.layout.calllog_items, null);
        holder.selectBox = (CheckBox)view.findViewById(R.id.item_select);
        holder.itemLayout = (LinearLayout)view.findViewById(R.id.log_item);
        // Also computed in bindView, because a view made for one position is later bound to
        // others.
        holder.showHeader = CallLogListAdapter.isNewDay(cursor);
        holder.headerText = (TextView)view.findViewById(R.id.header);
        holder.nameText = (TextView)view.findViewById(R.id.pcl_name);
        holder.typeIcon = (ImageView)view.findViewById(R.id.pcl_type);
        holder.numberText = (TextView)view.findViewById(R.id.pcl_number);
        holder.timeText = (TextView)view.findViewById(R.id.pcl_time);
        holder.contactImage = (ImageView)view.findViewById(R.id.contact_image);
        holder.headerLayout = (LinearLayout)view.findViewById(R.id.header_spec);
        holder.durationText = (TextView)view.findViewById(R.id.pcl_duration);
        view.setTag(holder);
        return view;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        if (cursor != null) {
            ListItemHolder holder = (ListItemHolder)view.getTag();
            holder.showHeader = CallLogListAdapter.isNewDay(cursor);
            // Saved so onLoadFinished can call setSelectionFromTop with this position and pixel
            // offset after the cursor is swapped.
            this.fragment.firstVisiblePosition = this.fragment.listView.getFirstVisiblePosition();
            View firstChild = this.fragment.listView.getChildAt(0);
            int top = firstChild == null ? 0 : firstChild.getTop();
            this.fragment.firstVisibleTop = top;
            if (this.fragment.editMode) {
                holder.selectBox.setVisibility(View.VISIBLE);
            } else {
                holder.selectBox.setVisibility(View.GONE);
                holder.selectBox.setChecked(false);
            }
            // Example: with cursorCount 50, binding position 49 restarts the loader, unless the
            // last load returned no new rows.
            if (cursor.getPosition() == this.fragment.cursorCount - 1 && !this.fragment.loadComplete) {
                this.fragment.getLoaderManager().restartLoader(0, null, this.fragment);
            }
            if (holder.showHeader) {
                holder.headerLayout.setVisibility(View.VISIBLE);
                // Day strings are compared as formatted text: a match with now gives the today
                // string, a match with now minus one day gives the yesterday string, and other
                // rows show the pattern itself.
                SimpleDateFormat dayFormat = new SimpleDateFormat("dd, MMM yyyy");
                String day = dayFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
                day = day.equals(dayFormat.format(new Date())) ? this.fragment.getString(R.string.today) : (day.equals(dayFormat.format(new Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS))) ? this.fragment.getString(R.string.yesterday) : day);
                holder.headerText.setText(day);
            } else {
                holder.headerLayout.setVisibility(View.GONE);
            }
            String number = cursor.getString(cursor.getColumnIndex("number"));
            String duration = cursor.getString(cursor.getColumnIndex("duration"));
            // Type codes: 1 incoming, 0 outgoing, 2 missed, 3 the callthrough drawable; no other
            // value changes the icon.
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            Date date = new Date(cursor.getLong(cursor.getColumnIndex("date")));
            holder.id = cursor.getLong(cursor.getColumnIndex("_id"));
            // holder.id autoboxes to Long, so only Long entries in selectedIds match.
            if (this.fragment.selectedIds.contains(holder.id)) {
                holder.selectBox.setChecked(true);
            } else {
                holder.selectBox.setChecked(false);
            }
            holder.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(date));
            if (type == 1) {
                holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_incoming);
            } else if (type == 0) {
                holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_outgoing);
            } else if (type == 2) {
                holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_missed);
            } else if (type == 3) {
                holder.typeIcon.setBackgroundResource(R.drawable.outgoing_callthrough);
            }
            // Contact name and photo are looked up on the fragment's handler
            this.fragment.handler.post(new ListNameTask(this, number, holder));
            this.fragment.handler.post(new ListPhotoTask(this, number, holder));
            // duration must parse as a long; a null or non-numeric value throws
            // NumberFormatException.
            holder.durationText.setText(com.elvalio.itelmobiledialer.util.DurationFormatter.format(Long.parseLong(duration)).toString());
            // Listeners are rebuilt each bind so they capture this row's number and holder.
            holder.itemLayout.setOnClickListener(new ListItemClickListener(this, number, holder));
            holder.itemLayout.setOnLongClickListener(new ListItemLongClickListener(this));
            holder.selectBox.setOnCheckedChangeListener(new ListItemCheckListener(this));
            return;
        }
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    // True when the row is the first one or falls on another day than the row before it
    private static boolean isNewDay(Cursor cursor) {
        // Position 0 has no previous row, so previousDay stays empty and the row gets a header; a
        // row on the same day as the one above gets none.
        int position = cursor.getPosition();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd, MMM yyyy");
        final String currentDay = simpleDateFormat.format(cursor.getLong(cursor.getColumnIndex("date")));
        String previousDay = "";
        if (cursor.moveToPosition(position - 1)) {
            int dateColumn = cursor.getColumnIndex("date");
            previousDay = simpleDateFormat.format(Long.valueOf(cursor.getLong(dateColumn)));
        }
        // Moves back to the row being bound, because bindView goes on reading its columns.
        cursor.moveToPosition(position);
        if (previousDay.equalsIgnoreCase("") || !currentDay.equalsIgnoreCase(previousDay)) {
            return true;
        }
        return false;
    }
}
