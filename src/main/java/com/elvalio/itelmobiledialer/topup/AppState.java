package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The top-up account and PIN in use, and the progress dialog that the tasks share; a screen loads
 * them, the dialog with them, before its first task dismisses it.
 */
final class AppState {
    static String account;
    static String pin;
    static ProgressDialog progressDialog;

    /** The account is the dialer's saved username, the PIN its password. */
    static void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        account = prefs.getString("username", "");
        pin = prefs.getString("password", "");
        progressDialog = new ProgressDialog(context);
    }
}
