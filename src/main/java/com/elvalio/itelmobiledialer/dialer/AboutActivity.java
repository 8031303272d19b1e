/*
 * Runs the app's About screen: it shows the installed version name, handles the share, social-page
 * and contact-us controls through one onClick switch, and shows the current registration icon and
 * status message. onCreate must run first, because it creates the handler that postStatus and
 * setActiveIcon post to. It also registers dialpadReceiver on the local broadcast bus, and
 * onDestroy unregisters it. Each contact choice either opens another app through an implicit
 * intent or sends a local broadcast carrying the contact number.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

public class AboutActivity extends Activity implements View.OnClickListener {
    private String            versionName;
    /**
     * Built with this activity as soon as the activity is created, but it only receives broadcasts
     * while registered, between onCreate and onDestroy.
     */
    private BroadcastReceiver dialpadReceiver = new DialpadIntentReceiver(this);
    /**
     * Set only by the contact-us case. The call, SMS, email and IMS cases dismiss it, so they
     * depend on that dialog having been shown first.
     */
    private AlertDialog       contactDialog;
    
    /**
     * Null until onCreate runs, so postStatus and setActiveIcon must not be called before then.
     */
    private Handler handler = null;

    public final void postStatus(String message) {
        handler.post(new ShowStringRunnable(this, message));
    }

    /**
     * Chooses the drawable here and posts the change, so the icon update runs on the looper the
     * handler was made on, which is the main thread because onCreate creates it.
     */
    public final void setActiveIcon(boolean isActive) {
        int resource = isActive ? R.drawable.active : R.drawable.inactive;
        handler.post(new SetActiveIconRunnable(this, resource));
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        case R.id.facebookpagelink_button: {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_page_link))));
            break;
        }
        case R.id.twitterpagelink_button: {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.twitter_page_link))));
            break;

        }
        case R.id.share_button: {

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
            intent.setType("text/plain");
            // Wrapping the intent in a chooser makes the system ask which app to use each time,
            // rather than opening a default app.
            intent = Intent.createChooser(intent, getString(R.string.share_chooser_title));
            startActivity(intent);
            break;
        }
        case R.id.contactus_button: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            // Inflated with no parent because the dialog builder attaches the view itself.
            View dialogView = inflater.inflate(R.layout.contact_us_dialog_layout, null);

            builder.setView(dialogView);
            builder.setTitle(getString(R.string.contact_us_dialog_title));
            contactDialog = builder.create();
            contactDialog.show();
            break;
        }
        case R.id.contact_us_call_button: {
            // Sent as a local broadcast, so only receivers in this app process see it. The extra
            // key (startcall, startsms or startims) says what to do with the number.
            Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            intent.putExtra("startcall", getString(R.string.contact_number));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            contactDialog.dismiss();
            break;
        }
        case R.id.contact_us_sms_button: {
            Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            intent.putExtra("startsms", getString(R.string.contact_number));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            contactDialog.dismiss();
            break;
        }
        case R.id.contact_us_email_button: {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // EXTRA_EMAIL takes an array of addresses, even when there is only one.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.contact_email) });
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(intent);
            contactDialog.dismiss();
            break;
        }
        case R.id.contact_us_ims_button: {
            Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            intent.putExtra("startims", getString(R.string.contact_number));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            contactDialog.dismiss();
            break;
        }
        default:
            break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        handler = new Handler();
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(),0);
            // If the package lookup fails, versionName stays null, and the string concatenation
            // below prints it as the word null.
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("Jdoe", e.getMessage());
        }
        ((TextView) findViewById(R.id.aboutAppVersion)).setText(getString(R.string.version) + " " + versionName);
        findViewById(R.id.share_button).setOnClickListener(this);
        findViewById(R.id.facebookpagelink_button).setOnClickListener(this);
        findViewById(R.id.twitterpagelink_button).setOnClickListener(this);
        findViewById(R.id.contactus_button).setOnClickListener(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(dialpadReceiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
        // Reads the shared registration flag and status message once, at creation; nothing in this
        // method refreshes them later.
        setActiveIcon(ITelMobileDialerGUI.isRegistered);

        postStatus(SIPProvider.statusMessage);

    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so the broadcast manager no longer holds this
        // destroyed activity's receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
        super.onDestroy();
    }

}
