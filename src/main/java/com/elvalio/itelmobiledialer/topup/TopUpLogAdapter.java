/*
 * Builds the rows of the top-up log list from a cursor, mixing two kinds of row. Entry rows (view
 * type 0) are inflated from the log item layout and filled from cursor columns and contact
 * lookups. Header rows show a text taken from the inherited headers map. An entry's cursor row is
 * its list position minus the inherited header count for that position. Each row keeps its widgets
 * in a tagged LogItemViewHolder, so recycled views skip the findViewById lookups.
 */
package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import java.text.DateFormat;
import java.util.Date;

final class TopUpLogAdapter extends CursorListAdapter
{
    /**
     * Supplies the layout inflater and the strings, and is the context for contact name and photo
     * lookups.
     */
    final TopUpLogReportActivity activity;

    public TopUpLogAdapter(final TopUpLogReportActivity activity, final Cursor cursor, final String field)
    {
        super(cursor, field);
        this.activity = activity;
    }
    
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent)
    {
        View view = convertView;
        final int viewType = this.getItemViewType(position);
        // With an empty cursor no row is built, and convertView is returned as given, which can be
        // null.
        if(this.cursor.getCount() > 0)
        {
            LogItemViewHolder holder;
            if(viewType == 0)
            {
                if(convertView == null)
                {
                    view = this.activity.getLayoutInflater().inflate(R.layout.mtu_log_items, null);
                    holder = new LogItemViewHolder();
                    holder.viewType = viewType;
                    holder.nameText = (TextView) view.findViewById(R.id.pcl_name);
                    holder.typeImage = (ImageView) view.findViewById(R.id.pcl_type);
                    holder.numberText = (TextView) view.findViewById(R.id.pcl_number);
                    holder.timeText = (TextView) view.findViewById(R.id.pcl_time);
                    holder.contactImage = (ImageView) view.findViewById(R.id.contact_image);
                    holder.amountText = (TextView) view.findViewById(R.id.pcl_duration);
                    view.setTag(holder);
                }
                else
                {
                    holder = (LogItemViewHolder) view.getTag();
                    // A recycled view may carry a holder from the other row type; the holder's
                    // type and widget fields are then read again from that same view.
                    if(holder.viewType != viewType)
                    {
                        holder.viewType = viewType;
                        holder.nameText = (TextView) view.findViewById(R.id.pcl_name);
                        holder.typeImage = (ImageView) view.findViewById(R.id.pcl_type);
                        holder.numberText = (TextView) view.findViewById(R.id.pcl_number);
                        holder.timeText = (TextView) view.findViewById(R.id.pcl_time);
                        holder.contactImage = (ImageView) view.findViewById(R.id.contact_image);
                        holder.amountText = (TextView) view.findViewById(R.id.pcl_duration);
                    }
                }
                
                // skip the header rows that come before this position
                this.cursor.moveToPosition(position - this.headerCounts.get(position));
                final String number = this.cursor.getString(this.cursor.getColumnIndex("number"));
                final String amount = this.cursor.getString(this.cursor.getColumnIndex("amount"));
                final int status = this.cursor.getInt(this.cursor.getColumnIndex("status"));
                final long time = this.cursor.getLong(this.cursor.getColumnIndex("date"));
                final String name = ContactHelper.getContactName(this.activity, number);
                // Without a matching contact name, the number goes in the name slot and the
                // unknown string fills the number slot.
                if(name == null || name.equals(""))
                {
                    holder.nameText.setText(number);
                    holder.numberText.setText(R.string.unknown);
                }
                else
                {
                    holder.nameText.setText(name);
                    holder.numberText.setText(number);
                }
                // Only the time is shown, for example 9:05 PM.
                holder.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(time)));
                // Status 1 shows the success icon, 0 the failure icon, and any other value the
                // pending icon.
                if(status == 1)
                    holder.typeImage.setBackgroundResource(R.drawable.ic_mtu_success);
                else if(status == 0)
                    holder.typeImage.setBackgroundResource(R.drawable.ic_mtu_failure);
                else
                    holder.typeImage.setBackgroundResource(R.drawable.ic_mtu_pending);
                
                final Uri uri = ContactHelper.getContactPhotoUri(this.activity, number);
                // With no contact photo URI, the default no-image picture is shown.
                if(uri == null)
                    holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
                else
                    holder.contactImage.setImageURI(uri);
                // The amount column is appended to the localized amount label with no separator
                // added here.
                holder.amountText.setText(this.activity.getString(R.string.amount) + amount);
                // Stores the row's _id on the holder, tying the reused view to the log record it
                // now shows.
                holder.id = this.cursor.getLong(this.cursor.getColumnIndex("_id"));
            }
            else
            {
                if(convertView == null)
                {
                    view = this.activity.getLayoutInflater().inflate(R.layout.mtu_log_header, null);
                    holder = new LogItemViewHolder();
                    holder.viewType = viewType;
                    holder.timeText = (TextView) view.findViewById(R.id.pcl_header);
                    view.setTag(holder);
                }
                else
                {
                    holder = (LogItemViewHolder) view.getTag();
                    if(holder.viewType != viewType)
                    {
                        holder.viewType = viewType;
                        holder.timeText = (TextView) view.findViewById(R.id.pcl_header);
                    }
                }
                // Header rows read their text from the inherited headers map by list position, not
                // by cursor row.
                holder.timeText.setText(this.headers.get(position));
            }
        }
        return view;
    }
}
