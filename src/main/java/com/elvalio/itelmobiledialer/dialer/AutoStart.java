/*
 * Starts RootActivity as if launched from the home screen, unless the saved autostart preference
 * holds a value other than the yes option's id.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

public class AutoStart extends BroadcastReceiver {

    @Override
    public void onReceive( Context context, Intent intent ) {

        int autostart = R.id.auto_start_yes;
        // A preference saved under a different type throws ClassCastException, which is ignored,
        // so the default is kept and the app still starts.
        try {
            autostart = context.getSharedPreferences("MobileDialer",
                    Context.MODE_PRIVATE)
                    .getInt("autostart", R.id.auto_start_yes);
        } catch (ClassCastException e) {

        }
        if (R.id.auto_start_yes == autostart) {
            Intent it = new Intent(context, RootActivity.class);
            it.setAction("android.intent.action.MAIN");
            it.addCategory("android.intent.category.LAUNCHER");
            // This flag is required because the context here is not an Activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity( it );
        }

    }
}
