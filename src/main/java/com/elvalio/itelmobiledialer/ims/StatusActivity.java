/*
 * Puts a StatusFragment into the fragment container of the activity's layout.
 */
package com.elvalio.itelmobiledialer.ims;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

/**
 * Hosts the presence status screen.
 */
public class StatusActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_book_container);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // then would show two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new StatusFragment()).commit();
        }
    }
}
