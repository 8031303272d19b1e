package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import java.util.ArrayList;

/**
 * A vertical strip of section letters for a side index. It is rebuilt from indexList whenever its
 * size changes.
 */
public class CustomLinearLayout extends LinearLayout {
	private volatile int    measuredWidth  = 0;
    private volatile int    measuredHeight = 0;
    private Handler  handler        = null;

    private ArrayList indexList = new ArrayList();
    
    public CustomLinearLayout(Context context) {
        super(context);
    }
    
    public CustomLinearLayout(Context context, AttributeSet attribs) {
        super(context, attribs);
    }

    /**
     * Returns {letter, startRow, endRow} entries, one per run of rows that share a first
     * character. Rows starting with a digit are grouped under "#". The cursor must be sorted by
     * that column, and every value must be non-null and non-empty.
     */
    public static ArrayList buildSectionIndex(Cursor contactlist, String columnName) {
        ArrayList sectionList = new ArrayList();
        String current_index_value = "";
        contactlist.moveToFirst();
        int columnindex = contactlist.getColumnIndex(columnName);
        Log.d("column Index", String.valueOf(columnindex));
        int startRow = 0;
        int endRow = 0;
        String firstCharacter = "";
        if (contactlist.moveToFirst()) {
            do {
                firstCharacter = contactlist.getString(columnindex).substring(0,
                        1);
                // Only ASCII digits 0-9 fall into the "#" group. Every other first character
                // starts its own section, compared without case.
                if (firstCharacter.charAt(0) >= '0' && firstCharacter.charAt(0) <= '9') {
                    // That means the Index value is the number so lets treat
                    // it
                    // as #
                    if (!("#".equalsIgnoreCase(current_index_value))) {
                        // That means it is the first number . so the previous
                        // section closes under its own key and # opens
                        Object[] item = new Object[] { current_index_value.toUpperCase(),
                                startRow - 1, endRow - 1 };
                        // put the closed key into list
                        current_index_value = "#"; // set the new value
                        startRow = endRow + 1; // start row will get the next value
                        sectionList.add(item);

                    }
                } else {

                    // That means it is the alphabets so lets put the index as
                    // usual
                    if (!(firstCharacter.equalsIgnoreCase(current_index_value))) {
                        // A new section closes the previous one. The first item added holds the
                        // empty starting key and is dropped at the end.
                        Object[] item = new Object[] {
                                current_index_value.toUpperCase(),
                                startRow  - 1,
                                endRow - 1};
                        // put the index key into list
                        current_index_value = firstCharacter; // set the new
                                                              // current_index_value
                                                              // value
                        startRow = endRow  + 1; // set the start row from the continuing
                                                           // value
                        sectionList.add(item);
                    }
                }
                endRow++;
            } while (contactlist.moveToNext());
        }

        // The last open section always runs to the final row, getCount() - 1.
        Object[] item = new Object[] {
                current_index_value.toUpperCase(),
                startRow - 1,
                contactlist.getCount()-1
                };
        sectionList.add(item);
        if (sectionList.size() > 0) {
            // Drops the placeholder entry that the first row created. With an empty cursor, the
            // entry removed is the only one, so the result is empty.
            sectionList.remove(0);
        }
        return sectionList;
    }

    public final void populateSideIndex(ArrayList sideIndex) {
        Log.v("In method", "Load Side Index");
        int height = getHeight();
        Log.d("Side Index Height", String.valueOf(height));
        // A height of 0 means the view has not been laid out yet, so nothing is drawn.
        // onSizeChanged calls this method again once the height is known.
        indexList = sideIndex;
        if (height > 0) {
            this.removeAllViews();

            Log.d("Index List Size", indexList.size() + "");
            int count = indexList.size();
            Log.d("Index List Size", "Index List Size : " + count);
            if (count > 0) {

                // Lets calc the maximum number of fields that we can fill in
                // the
                // display with the 20 pixels each .
                int maxNoFields = (int) Math
                        .floor(this.getHeight()
                                / 20);

                // Now lets consider the fact that the number of fields is less
                // than
                // the number of index positions
                int totalItems = count;
                // Halves the label count until it fits. For example, 26 sections with 12 slots
                // gives 13, then 6.
                while (totalItems > maxNoFields) {
                    totalItems /= 2;
                }
                if (totalItems > 0) {
                    // Integer division happens before the double conversion. For example, 26 / 6
                    // gives 4.0, so labels 1, 5, 9 and so on are shown, and the count may exceed
                    // totalItems.
                    double interval = count / totalItems;

                    for (double i = 1; i <= count; i = i + interval) {
                        Object[] o = (Object[]) indexList.get((int) i - 1);
                        String text = o[0].toString();
                        TextView tv = new TextView(getContext());
                        tv.setText(text);
                        tv.setGravity(android.view.Gravity.CENTER);
                        tv.setTextSize(12);
                        tv.setTextColor(getResources().getColor(
                                R.color.sidebar_text_color));
                        LayoutParams params = new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT, 1f);
                        tv.setLayoutParams(params);
                        this.addView(tv);
                    }
                }
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth,
            int oldHeight) {
        // Posted, so that the letters are added after this layout pass and laid out by the next.
        post(new Runnable() {
            public void run() {
                populateSideIndex(indexList);
            }
        });

        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
    }
}
