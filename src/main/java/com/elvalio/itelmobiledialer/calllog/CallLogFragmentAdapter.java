/*
 * Binds call-log cursor rows for CallThroughLogFragment into list rows with a day header, time,
 * duration and later-filled name and photo. newView inflates calllog_items and stores its child
 * views in an AdapterItemHolder tag; bindView refills that holder for whatever row the view is
 * reused for. Each bind also writes the fragment's scroll position, restarts the fragment's loader
 * when the last loaded row shows, and posts AdapterNameTask and AdapterPhotoTask, which fill this
 * adapter's nameCache and photoCache.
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

import com.elvalio.itelmobiledialer.util.DurationFormatter;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

final class CallLogFragmentAdapter extends CursorAdapter {
	/**
	 * Number-to-name and number-to-photo caches filled by the posted tasks; null values mark
	 * numbers with no match.
	 */
	HashMap nameCache = new HashMap();
	HashMap photoCache = new HashMap();
	final CallThroughLogFragment fragment;

	public CallLogFragmentAdapter(CallThroughLogFragment owner) {
		// Starts with no cursor and no auto-requery; rows arrive through swapCursor.
		super(owner.getActivity(), null, false);
		this.fragment = owner;
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		AdapterItemHolder holder = new AdapterItemHolder();
		View view = fragment.getLayoutInflater(CallThroughLogFragment.savedState).inflate(R.layout.calllog_items, null);
		holder.selectBox = (CheckBox) view.findViewById(R.id.item_select);
		holder.itemLayout = (LinearLayout) view.findViewById(R.id.log_item);
		// Computed here as well, but bindView recomputes it because the view is later reused for
		// other positions.
		holder.showHeader = isNewDay(cursor);
		holder.headerText = (TextView) view.findViewById(R.id.header);
		holder.nameText = ((TextView) view.findViewById(R.id.pcl_name));
		holder.typeIcon = ((ImageView) view.findViewById(R.id.pcl_type));
		holder.numberText = ((TextView) view.findViewById(R.id.pcl_number));
		holder.timeText = ((TextView) view.findViewById(R.id.pcl_time));
		holder.contactImage = ((ImageView) view.findViewById(R.id.contact_image));
		holder.headerLayout = ((LinearLayout) view.findViewById(R.id.header_spec));
		holder.durationText = ((TextView) view.findViewById(R.id.pcl_duration));
		view.setTag(holder);
		return view;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		if(cursor != null) {
			AdapterItemHolder holder = (AdapterItemHolder)view.getTag();
			holder.showHeader =  isNewDay(cursor);
			int top = 0;
			// Recorded on each bind so the fragment can return to this spot after a reload.
			this.fragment.firstVisiblePosition = this.fragment.listView.getFirstVisiblePosition();
			View firstChild = this.fragment.listView.getChildAt(0);
			if(firstChild != null) {
				top = firstChild.getTop();
			}

			this.fragment.firstVisibleTop = top;
			if(this.fragment.editMode) {
				holder.selectBox.setVisibility(android.view.View.VISIBLE);
			}
			else {
				holder.selectBox.setVisibility(android.view.View.GONE);
				holder.selectBox.setChecked(false);
			}

			// Binding the last loaded row, such as position 49 when cursorCount is 50, asks loader
			// 0 for more unless a previous load brought no new rows.
			if(cursor.getPosition() == this.fragment.cursorCount - 1 && !this.fragment.loadComplete) {
				this.fragment.getLoaderManager().restartLoader(0, null, this.fragment);
			}

			if(holder.showHeader) {
				holder.headerLayout.setVisibility(android.view.View.VISIBLE);
				// Headers compare day strings in the "dd, MMM yyyy" pattern: today's day gets the
				// today text, the day 24 hours back gets the yesterday text, and others keep the
				// formatted date.
				SimpleDateFormat dayFormat = new SimpleDateFormat("dd, MMM yyyy");
				String day = dayFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
				if(day.equals(dayFormat.format(new Date()))) {
					day = this.fragment.getString(R.string.today);
				}
				else if(day.equals(dayFormat.format(new Date(System.currentTimeMillis()-DateUtils.DAY_IN_MILLIS)))) {
					day = this.fragment.getString(R.string.yesterday);
				}

				holder.headerText.setText(day);
			}
			else {
				holder.headerLayout.setVisibility(android.view.View.GONE);
			}

			String number = cursor.getString(cursor.getColumnIndex("number"));
			String duration = cursor.getString(cursor.getColumnIndex("duration"));
			cursor.getInt(cursor.getColumnIndex("type"));
			Date date = new Date(cursor.getLong(cursor.getColumnIndex("date")));
			holder.id = cursor.getLong(cursor.getColumnIndex("_id"));
			// holder.id is boxed as Long, so the checkbox follows selectedIds on every rebind.
			if(this.fragment.selectedIds.contains(Long.valueOf(holder.id))) {
				holder.selectBox.setChecked(true);
			}
			else {
				holder.selectBox.setChecked(false);
			}

			holder.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(date));
			// Every row gets the same outgoing_callthrough icon.
			holder.typeIcon.setBackgroundResource(R.drawable.outgoing_callthrough);
			// The name and photo tasks run on the fragment's handler, the main thread, so contact
			// lookups happen on the UI thread; a recycled holder may receive a result for a number it
			// no longer shows.
			this.fragment.handler.post(new AdapterNameTask(this, number, holder));
			this.fragment.handler.post(new AdapterPhotoTask(this, number, holder));
			// duration must be a numeric string; Long.parseLong throws on null or non-digits.
			holder.durationText.setText(DurationFormatter.format(Long.parseLong(duration)).toString());
			// New listeners are made on each bind so they refer to this row's number and holder.
			holder.itemLayout.setOnClickListener(new AdapterItemClickListener(this, number, holder));
			holder.itemLayout.setOnLongClickListener(new AdapterItemLongClickListener(this));
			holder.selectBox.setOnCheckedChangeListener(new AdapterItemCheckListener(this));
		}
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	// True when the row is the first one or falls on another day than the row before it
	private static boolean isNewDay(Cursor cursor) {
		// At position 0, moveToPosition(-1) fails, previousDay stays empty and the row gets a
		// header; at position 5, with the same day as row 4, it gets none.
		int position = cursor.getPosition();
		SimpleDateFormat dayFormat = new SimpleDateFormat("dd, MMM yyyy");
		String currentDay = dayFormat.format(Long.valueOf(cursor.getLong(cursor.getColumnIndex("date"))));
		String previousDay = "";
		if(cursor.moveToPosition(position - 1)) {
			previousDay = dayFormat.format(Long.valueOf(cursor.getLong(cursor.getColumnIndex("date"))));
		}

		// The position must be restored because bindView reads this row's columns after the call.
		cursor.moveToPosition(position);
		return (!previousDay.equalsIgnoreCase("")) && (currentDay.equalsIgnoreCase(previousDay))? false : true;
	}
}
