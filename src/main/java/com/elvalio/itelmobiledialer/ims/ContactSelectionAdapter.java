/*
 * Shows contacts from a cursor as selectable rows, each with the contact's name or number, a
 * presence icon, a formatted status note, a photo and an unread-message badge. newView inflates a
 * row once and caches its child views in a RowHolder tag, so bindView only fills them in. Ticked
 * numbers are kept in the selected list, which bindView reads to restore each recycled row's
 * checkbox. Photo loading goes through the activity's imageLoader and its static numbersToRefresh
 * set.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.CallLogHelper;
import com.elvalio.itelmobiledialer.util.TextFormatter;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import java.util.ArrayList;

final class ContactSelectionAdapter extends CursorAdapter {

	final IMSPeopleSelectionActivity activity;
	/**
	 * Holds phone-number strings, matched against each row's number with contains().
	 */
	ArrayList selected = null;

	public ContactSelectionAdapter(IMSPeopleSelectionActivity activity) {

		// Starts with no cursor and no auto-requery, so rows appear only after a cursor is handed
		// to the adapter.
		super(activity, null, false);
		this.activity = activity;
		selected = new ArrayList();
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.ims_contact_selection_row, null);
		RowHolder holder = new RowHolder();
		holder.nameView = (TextView) v.findViewById(R.id.name);
		holder.stateView = (ImageView) v.findViewById(R.id.state);
		holder.statusView = (TextView) v.findViewById(R.id.status);
		holder.notificationView = (TextView) v.findViewById(R.id.notification);
		holder.contactImage = (ImageView) v.findViewById(R.id.contact_image);
		holder.selectionCheckBox = (CheckBox) v.findViewById(R.id.checkBoxSelection);
		// The holder tag lets bindView skip repeated findViewById lookups on recycled rows.
		v.setTag(holder);
		return v;
	}

	@Override
	public final void bindView(View v, Context context, Cursor cursor) {
		RowHolder row = (RowHolder) v.getTag();
		// Columns are found by name, so the cursor must supply number, presencestate, presencenote
		// and name.
		String num = cursor.getString(cursor.getColumnIndex("number"));
		int state = cursor.getInt(cursor.getColumnIndex("presencestate"));
		String status = cursor
				.getString(cursor.getColumnIndex("presencenote"));
		String name = cursor.getString(cursor
				.getColumnIndex("name"));
		int unreadCount;
		// Fall back to the number when there is no name
		if (name != null && (!name.equals(""))) {
			row.nameView.setText(name);
		} else {
			row.nameView.setText(num);

		}
		row.statusView.setText(TextFormatter.format(context, status));
		// Presence codes map as 1 online, 2 busy, 3 away; any other value, such as 0 or 4, shows
		// offline.
		if (state == 1) {
			row.stateView.setBackgroundResource(android.R.drawable.presence_online);
		} else if (state == 3) {
			row.stateView.setBackgroundResource(android.R.drawable.presence_away);
		} else if (state == 2) {
			row.stateView.setBackgroundResource(android.R.drawable.presence_busy);
		} else {
			row.stateView.setBackgroundResource(android.R.drawable.presence_offline);
		}
		// A queued number gets one load with the true flag and is then dropped from the set, so
		// later binds pass false.
		if (IMSPeopleSelectionActivity.numbersToRefresh.contains(num)) {
			activity.imageLoader.loadImage(num, row.contactImage, true);
			IMSPeopleSelectionActivity.numbersToRefresh.remove(num);
		} else {
			activity.imageLoader.loadImage(num, row.contactImage, false);
		}

		unreadCount = CallLogHelper.getInstance(activity).getUnreadMessageCount(num);

		if (unreadCount > 0) {
			row.notificationView.setVisibility(View.VISIBLE);
			row.notificationView.setText(String.valueOf(unreadCount));
		} else {
			row.notificationView.setVisibility(View.GONE);
		}
		// Listeners are rebuilt on each bind because a recycled row now stands for a different
		// number.
		v.setOnClickListener(new RowClickListener(this, row));
		// Restoring the tick from selected stops a recycled row from showing another contact's
		// state.
		if (selected.contains(num)) {
			row.selectionCheckBox.setChecked(true);
		} else {
			row.selectionCheckBox.setChecked(false);
		}
		row.selectionCheckBox.setOnCheckedChangeListener(new SelectionChangeListener(this, num));
	}

	public final ArrayList getSelected() {
		return selected;
	}
}
