package com.elvalio.itelmobiledialer.calllog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

/**
 * The call log tab: a pager with the call log and the call-through log under their tab labels,
 * and a delete button that turns the shown log's edit mode on or off. No optional log is shown in
 * this build, so its tab label stays hidden.
 */
public class CallLogActivity extends FragmentActivity implements View.OnClickListener {
    CallLogFragment logFragment;
    CallThroughLogFragment secondLogFragment;
    CallLogFragment optionalLogFragment;
    TextView leftTab;
    TextView middleTab;
    TextView rightTab;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calllog_activity);
        leftTab = (TextView) findViewById(R.id.left_tab);
        middleTab = (TextView) findViewById(R.id.middle_tab);
        rightTab = (TextView) findViewById(R.id.right_tab);
        leftTab.setOnClickListener(this);
        middleTab.setOnClickListener(this);
        findViewById(R.id.delete_call_log).setOnClickListener(this);
        logFragment = new CallLogFragment();
        secondLogFragment = new CallThroughLogFragment();
        pager = (ViewPager) findViewById(R.id.call_log_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? logFragment : secondLogFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        CallLogPageChangeListener listener = new CallLogPageChangeListener(this);
        pager.setOnPageChangeListener(listener);
        listener.onPageSelected(0);
    }

    @Override
    public void onClick(View view) {
        if (view == leftTab) {
            pager.setCurrentItem(0);
        } else if (view == middleTab) {
            pager.setCurrentItem(1);
        } else if (pager.getCurrentItem() == 0) {
            logFragment.toggleEdit();
        } else {
            secondLogFragment.toggleEdit();
        }
    }
}
