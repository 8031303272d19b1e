/*
 * Keeps CallLogActivity's three tab labels and the edit modes of its log fragments in step with a
 * ViewPager. onPageSelected gives the tab of page 0, 1 or 2 the selected background and white text
 * and sets the other two to their plain background and black. onPageScrollStateChanged takes a log
 * fragment out of edit mode as the pager's scroll state changes.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.view.ViewPager;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

final class CallLogPageChangeListener
implements ViewPager.OnPageChangeListener {
    final CallLogActivity activity;

    CallLogPageChangeListener(CallLogActivity callLogActivity) {
        this.activity = callLogActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int page) {
        switch (page) {
            default: {
                return;
            }
            case 0: {
                // When idle, the optional fragment, if the activity has one, leaves edit mode
                // instead of logFragment.
                if (this.activity.optionalLogFragment != null) {
                    this.activity.optionalLogFragment.exitEditMode();
                    return;
                }
                this.activity.logFragment.exitEditMode();
                return;
            }
            case 1: {
                this.activity.logFragment.exitEditMode();
                return;
            }
            // Settling falls out of the switch to reach secondLogFragment; any other state returns
            // early.
            case 2: 
        }
        this.activity.secondLogFragment.exitEditMode();
    }

    @Override
    public final void onPageScrolled(int page, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageSelected(int page) {
        switch (page) {
            default: {
                return;
            }
            case 0: {
                this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
                this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
                this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
                this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.white));
                this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.black));
                this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.black));
                return;
            }
            case 1: {
                this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
                this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
                this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
                this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.black));
                this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.white));
                this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.black));
                return;
            }
            // Page 2 falls through to the right-tab highlight below; any other index returns with
            // no change.
            case 2: 
        }
        this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
        this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
        this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);
        this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.black));
        this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.black));
        this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.white));
    }
}
