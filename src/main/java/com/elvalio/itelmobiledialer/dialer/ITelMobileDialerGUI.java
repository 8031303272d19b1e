/*
 * Turns local broadcasts and button taps into calls on the shared SIPProvider, and turns the
 * engine's listener callbacks into broadcasts for the call screen and into rows in the app
 * database. One call is tracked at a time: beginCall resets its fields, the one-second timer
 * counts once the call connects, and onCallEnded reads those fields to write the log row.
 * Registration goes out through the static flag and through a dialpad broadcast.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.database.CallLogHelper;
import com.elvalio.itelmobiledialer.ims.ConversationActivity;
import com.elvalio.itelmobiledialer.ims.IMSPeopleSelectionActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.itelmobiledialer.util.DurationFormatter;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

/**
 * The dialer tab: a number field with call and call-through buttons. It receives every broadcast on
 * the dialer GUI action, drives the VoIP engine, tells the call screen how the call goes, writes
 * each finished call to the call log and broadcasts its registration state.
 */
public class ITelMobileDialerGUI extends Activity implements View.OnClickListener, SIPProvider.Listener {
	/**
	 * Written on every registration callback; volatile, so a read on another thread sees the last
	 * write.
	 */
	public static volatile boolean isRegistered;

	private EditText numberField;
	private final Handler handler = new Handler();
	private SIPProvider engine;
	private String callNumber;
	// 0 outgoing or 1 incoming; an incoming call that never starts is logged as missed (2)
	private int callType;
	private long callDate;
	/**
	 * Counted only by the timer, so a call that never connects is logged with 0 seconds.
	 */
	private long callSeconds;
	private boolean established;

	/**
	 * Reposts itself every second from onCallEstablished until onCallEnded removes it; each tick
	 * adds one second and sends the new formatted total.
	 */
	private final Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			callSeconds++;
			tellCallScreen("update_timer");
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Acts only on the first of its known extras, in this order, so an intent carrying two runs
	 * just the earlier branch; one carrying none is ignored.
	 */
	private final BroadcastReceiver guiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("startcall")) {
				startCall(intent.getStringExtra("startcall"));
			} else if (intent.hasExtra("startsms")) {
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + intent.getStringExtra("startsms"))));
			} else if (intent.hasExtra("startims")) {
				startActivity(new Intent(ITelMobileDialerGUI.this, ConversationActivity.class)
						.putExtra("number", intent.getStringExtra("startims")));
			} else if (intent.hasExtra("changestatus")) {
				// The presence comes from saved preferences, defaulting to available with an empty
				// note, not from the intent.
				SharedPreferences prefs = getSharedPreferences("MobileDialer", MODE_PRIVATE);
				engine.publishPresence(prefs.getString("presence_status", "available"), prefs.getString("presence_note", ""));
			} else if (intent.hasExtra("from_call")) {
				callCommand(intent.getStringExtra("from_call"));
			} else if (intent.hasExtra("send_dtmf")) {
				engine.sendDtmf(intent.getStringExtra("send_dtmf"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialer);
		numberField = (EditText) findViewById(R.id.number_field);
		findViewById(R.id.dial_button).setOnClickListener(this);
		findViewById(R.id.callthrough_button).setOnClickListener(this);
		// Only a dialer hosted as a RootActivity tab hands itself to the root, which
		// onNumberSelected needs.
		if (getParent() instanceof RootActivity) {
			((RootActivity) getParent()).dialer = this;
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(guiReceiver,
				new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		engine = SIPProvider.getInstance();
		engine.setListener(this);
		engine.register(getSharedPreferences("MobileDialer", MODE_PRIVATE).getString("username", ""));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(guiReceiver);
		super.onDestroy();
	}

	final void setNumber(String number) {
		numberField.setText(number);
	}

	@Override
	public void onClick(View view) {
		String number = numberField.getText().toString().trim();
		if (number.length() == 0) {
			return;
		}
		if (view.getId() == R.id.dial_button) {
			startCall(number);
		} else {
			// A call-through goes out through the phone's own dialer.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
			// Logged at once as type 3 with zero duration and the tap's time, since nothing here
			// follows the phone call afterwards.
			CallLogHelper.getInstance(this).addCallLog(number, 0, 3, System.currentTimeMillis());
		}
	}

	private void startCall(String number) {
		// The call state is set before the engine is asked to dial, so a callback arriving early
		// finds it in place.
		beginCall(number, 0);
		engine.call(number);
		openCallScreen("outgoing");
	}

	private void beginCall(String number, int type) {
		callNumber = number;
		callType = type;
		callDate = System.currentTimeMillis();
		callSeconds = 0;
		established = false;
	}

	private void openCallScreen(String direction) {
		Intent intent = new Intent(this, CallFrameGUIActivity.class);
		intent.putExtra("from_dialer", direction);
		intent.putExtra("number", callNumber);
		startActivity(intent);
	}

	/** The call screen ignores the time but with update_timer. */
	private void tellCallScreen(String value) {
		Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
		intent.putExtra("from_dialer", value);
		intent.putExtra("updated_time", DurationFormatter.format(callSeconds));
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Commands are exact words or start_/stop_ pairs whose prefix gives on or off, e.g. start_mute
	 * mutes the microphone and stop_speaker turns the speaker off; unknown commands do nothing.
	 */
	private void callCommand(String command) {
		AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (command.equals("accept")) {
			engine.accept();
			tellCallScreen("call_accepted");
		} else if (command.equals("reject")) {
			engine.hangup();
		} else if (command.endsWith("_mute")) {
			audio.setMicrophoneMute(command.startsWith("start"));
		} else if (command.endsWith("_speaker")) {
			audio.setSpeakerphoneOn(command.startsWith("start"));
		} else if (command.equals("start_bluetooth")) {
			// SCO audio is started before routing is turned on, and on stop routing is turned off
			// before SCO stops.
			audio.startBluetoothSco();
			audio.setBluetoothScoOn(true);
		} else if (command.equals("stop_bluetooth")) {
			audio.setBluetoothScoOn(false);
			audio.stopBluetoothSco();
		} else if (command.endsWith("_sound")) {
			// stop_sound mutes the voice call stream and any other _sound command unmutes it; flag
			// 0 shows no volume panel.
			audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
					command.startsWith("stop") ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
		}
	}

	@Override
	public void onRegistration(boolean registered) {
		isRegistered = registered;
		Intent intent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
		intent.putExtra("registered", registered);
		intent.putExtra("status", SIPProvider.statusMessage);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onIncomingCall(String number) {
		// Type 1 lets onCallEnded turn an incoming call that never connects into a missed one.
		beginCall(number, 1);
		openCallScreen("incoming");
	}

	@Override
	public void onCallEstablished() {
		established = true;
		tellCallScreen("call_established");
		handler.postDelayed(timerTask, 1000);
	}

	/** Logs the call once, however often the call screen asks to end it. */
	@Override
	public void onCallEnded() {
		// The timer stops first so no tick is added after the end.
		handler.removeCallbacks(timerTask);
		tellCallScreen("call_ended");
		if (callNumber != null) {
			// An incoming call (1) that never connected is logged as 2; any other call keeps its
			// type, e.g. an established incoming call stays 1 and an unanswered outgoing one stays
			// 0.
			int type = established ? callType : (callType == 1 ? 2 : callType);
			CallLogHelper.getInstance(this).addCallLog(callNumber, callSeconds, type, callDate);
			// Clearing the number is what makes a repeated end callback skip the log.
			callNumber = null;
		}
	}

	@Override
	public void onMessage(String number, String text) {
		CallLogHelper.getInstance(this).addMessage(number, ContactHelper.getContactName(this, number), text, true);
	}

	/** A presence update may come with a new picture, so the number's photo is loaded again. */
	@Override
	public void onPresence(String number, int state, String note) {
		CallLogHelper.getInstance(this).updatePresence(number, ContactHelper.getContactName(this, number), state, note);
		IMSPeopleSelectionActivity.numbersToRefresh.add(number);
	}
}
