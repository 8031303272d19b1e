/*
 * Restyles the three tabs on every page change: the selected tab gets its selected background and
 * white text, and the others get their plain background and black text. It then forwards the
 * position to the fragment.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

/**
 * Highlights the tab label that PhoneBookFrargment maps to the selected page (all 0, subscribed 1,
 * favourites 2) and tells the fragment of the selection.
 */
final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    private final PhoneBookFrargment fragment;

    TabPageChangeListener(PhoneBookFrargment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        style(fragment.allTab, position == 0, R.drawable.viewpager_tab_background_left_selected,
                R.drawable.viewpager_tab_background_left);
        style(fragment.subscribedTab, position == 1, R.drawable.viewpager_tab_background_middle_selected,
                R.drawable.viewpager_tab_background_middle);
        style(fragment.favouritesTab, position == 2, R.drawable.viewpager_tab_background_right_selected,
                R.drawable.viewpager_tab_background_right);
        // The fragment hears of the selection only after the tabs are restyled.
        fragment.onTabSelected(position);
    }

    private void style(TextView tab, boolean selected, int selectedBackground, int background) {
        tab.setBackgroundResource(selected ? selectedBackground : background);
        // Colours come from the fragment's resources, so the fragment must be attached when a page
        // is selected.
        tab.setTextColor(fragment.getResources().getColor(selected ? R.color.white : R.color.black));
    }

    /**
     * Scroll progress changes no style.
     */
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
