/*
 * Runs the screen for a single call. It shows the number, the contact name and the photo, and
 * offers accept/decline or end-call buttons, toggles for mute, speaker, sound and Bluetooth, two
 * level seek bars and a tone dialpad. Each user action becomes a local broadcast that carries one
 * key/value extra to the dialer. The dialer answers through a local receiver that swaps the button
 * rows, shows the quality bar, updates the timer or closes the screen. onCreate binds every view,
 * registers the receiver and sensor listener and takes a wake lock, and onDestroy undoes these and
 * sends stop messages for toggles still checked.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer;
import com.elvalio.itelmobiledialer.media.CallQualityMonitor;
import com.elvalio.itelmobiledialer.media.IncomingVoicePlayer;
import com.elvalio.itelmobiledialer.media.OutgoingVoiceRecorder;
import com.elvalio.itelmobiledialer.util.AppVisibilityTracker;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.itelmobiledialer.util.DtmfTonePlayer;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

public class CallFrameGUIActivity extends Activity implements
		SensorEventListener {
	/**
	 * Static, so it is shared by every instance and readable from other threads; only
	 * toggleSpeaker sets it, and onCreate resets it to false for each new call screen.
	 */
	public static volatile boolean speakerOn;
	TextView timerText;
	PowerManager.WakeLock wakeLock;
	/**
	 * Holds the stream the volume keys controlled before this screen changed it, so onDestroy can
	 * restore it.
	 */
	private int previousVolumeStream;

	private Handler handler;
	LinearLayout qualityBar;
	TextView statusText;
	private TextView nameText;
	private TextView numberText;
	private ToggleButton muteButton;
	private ToggleButton speakerButton;
	private ToggleButton soundButton;
	private TextView enterNumberText;
	private LinearLayout muteButtonBack;
	private LinearLayout speakerButtonBack;
	private LinearLayout soundButtonBack;
	private ImageView contactImage;
	DtmfTonePlayer dtmfPlayer;
	ImageView linkQualityImage;
	TextView linkQualityText;
	private LinearLayout endcallButtonSpace;
	private LinearLayout acceptDeclineButtonSpace;
	ImageView handleImage;
	private MultiDirectionSlidingDrawer dialpadDrawer;

	private int counter = 1;
	private ImageView soundControlButton;
	private ViewGroup soundControlPanel;
	private final boolean enabled = false;
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	private BluetoothProfile.ServiceListener profileListener;
	private SeekBar inControlSeekBar;
	private SeekBar outControlSeekBar;
	int reserved1;
	int reserved2;
	BluetoothAdapter bluetoothAdapter = null;
	BluetoothHeadset bluetoothHeadset;
	ToggleButton bluetoothButton;
	/**
	 * Set by requestBluetoothRecheck, then read and cleared in onResume, so the check runs at most
	 * once per request.
	 */
	boolean resumeBluetoothCheck = false;
	int counterL = 0;
	private LinearLayout bluetoothButtonBack;
	private BluetoothDevice bluetoothDevice = null;
	private boolean soundPanelOpen = false;
	/**
	 * Resource entry names of the label currently highlighted for each seek bar, starting at level
	 * 1; highlightSeekBarLabel replaces them and clearSeekBarLabel reads them to un-highlight the
	 * old label.
	 */
	String inControlId = "in_control_1";
	String outControlId = "out_control_1";

	/**
	 * Registered in onCreate on the dialer's action and unregistered in onDestroy; local
	 * broadcasts are delivered on the main thread, so the views can be touched directly.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String value = intent.getStringExtra("from_dialer");
			// Intents without a from_dialer extra are ignored, and an unknown value matches no
			// branch and changes nothing.
			if (value == null) {
				return;
			}
			if (value.compareTo("call_accepted") == 0) {
				setupOutgoingCallButtons();
			} else if (value.compareTo("call_established") == 0) {
				qualityBar.setVisibility(View.VISIBLE);
				// The quality reading is taken once, when the call is established; nothing in this
				// class refreshes it afterwards.
				updateLinkQuality(CallFrameGUIActivity.this);
			} else if (value.compareTo("call_ended") == 0) {
				hideQualityBar();
			} else if (value.compareTo("update_timer") == 0) {
				// getExtras cannot be null here because the from_dialer extra was already found; a
				// missing updated_time leaves the timer text empty.
				timerText.setText(intent.getExtras().getString("updated_time"));
			}
		}

	};

	/**
	 * Posts finish through the handler instead of calling it directly, so the screen closes after
	 * the current callback has returned; used when the call ends and when it is rejected.
	 */
	final void hideQualityBar() {
		qualityBar.setVisibility(View.INVISIBLE);
		handler.post(new FinishTask());
	}

	// Resets the label of the seek bar's previously selected level
	static void clearSeekBarLabel(CallFrameGUIActivity activity, SeekBar bar) {
		String labelId;
		// Any bar whose id is not in_control is treated as the outgoing bar.
		if (bar.getId() == R.id.in_control) {
			labelId = activity.inControlId;
		} else {
			labelId = activity.outControlId;
		}
		if (labelId != null) {
			((TextView) activity.findViewById(activity.getResources()
					.getIdentifier(labelId, "id", activity.getPackageName())))
					.setTextColor(Color.WHITE);
		}
	}

	// Remembers and highlights the label of the seek bar's new level
	static void highlightSeekBarLabel(CallFrameGUIActivity activity,
			SeekBar bar, int level) {
		String labelId;
		if (bar.getId() == R.id.in_control) {
			// The caller passes progress + 1, so progress 0 gives "in_control_1" and progress 4
			// gives "in_control_5"; the name is stored first so the next clear finds it.
			labelId = "in_control_" + level;
			activity.inControlId = labelId;
		} else {
			labelId = "out_control_" + level;
			activity.outControlId = labelId;
		}
		((TextView) activity.findViewById(activity.getResources()
				.getIdentifier(labelId, "id", activity.getPackageName())))
				.setTextColor(Color.GREEN);
	}

	/**
	 * Shows a toast and tells the dialer to start or stop muting; reached through the mute
	 * toggle's listener, which also fires on programmatic setChecked.
	 */
	static void toggleMute(CallFrameGUIActivity activity, boolean on) {
		if (on) {
			Toast.makeText(activity, activity.getString(R.string.mute_on), Toast.LENGTH_LONG)
					.show();
			activity.sendBroadcastToDialer("from_call", "start_mute");
		} else {
			Toast.makeText(activity, activity.getString(R.string.mute_off), Toast.LENGTH_LONG)
					.show();
			activity.sendBroadcastToDialer("from_call", "stop_mute");
		}
	}

	final void sendBroadcastToDialer(String key, String value) {
		// This action is what the dialer listens on; replies come back on a different action,
		// registered in onCreate. Local broadcasts stay inside this process.
		Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		i.putExtra(key, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
	}

	final void toggleBluetooth(boolean on) {
		if (on) {
			// When the adapter is off, the user is asked to enable it under request code 100;
			// onActivityResult then calls back here with true on success. Callers need a non-null
			// adapter, and onCreate hides the button when there is none.
			if (!bluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);

				startActivityForResult(enableBtIntent, 100);
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// On API 11 and later the headset proxy is obtained asynchronously, and the
					// toast and start_bluetooth are sent only when the headset profile connects,
					// so the dialer is not told until then.
					profileListener = new BluetoothProfile.ServiceListener() {

						@Override
						public void onServiceDisconnected(int profile) {
							if (profile == BluetoothProfile.HEADSET) {
								bluetoothHeadset = null;

							}
						}

						@Override
						public void onServiceConnected(int profile,
								BluetoothProfile proxy) {
							if (profile == BluetoothProfile.HEADSET) {
								bluetoothHeadset = (BluetoothHeadset) proxy;
								Toast.makeText(CallFrameGUIActivity.this,
										getString(R.string.bluetooth_on), Toast.LENGTH_LONG)
										.show();
								sendBroadcastToDialer("from_call",
										"start_bluetooth");
							}
						}
					};
					// The proxy delivered to the listener is kept in bluetoothHeadset and closed
					// in onDestroy.
					bluetoothAdapter.getProfileProxy(
							CallFrameGUIActivity.this, profileListener,
							BluetoothProfile.HEADSET);

				} else {
					// Before API 11 no proxy is requested and the dialer is told at once.
					Toast
							.makeText(
									this,
									getString(R.string.bluetooth_on),
									Toast.LENGTH_LONG)
							.show();
					sendBroadcastToDialer("from_call", "start_bluetooth");
				}
			}
		} else {
			Toast.makeText(this, getString(R.string.bluetooth_off),
					Toast.LENGTH_SHORT)
					.show();
			sendBroadcastToDialer("from_call", "stop_bluetooth");
		}

	}

	private void acceptCall() {
		sendBroadcastToDialer("from_call", "accept");
	}

	static void updateLinkQuality(CallFrameGUIActivity activity) {
		// The monitor is reset right after reading so the next reading starts fresh. Thresholds:
		// 92 gives excellent, 85 good, 75 medium and 65 bad, and anything below 60 gives poor. The
		// icon has only three states: online at 80 and above, away from 60 to 79, busy below 60.
		int quality = CallQualityMonitor.getQuality();
		CallQualityMonitor.reset();
		Log.i("CallQuality", "quality is " + quality);
		if (quality >= 90) {
			activity.linkQualityText.setText(activity
					.getString(R.string.quality_excellent));
			activity.linkQualityImage
					.setBackgroundResource(android.R.drawable.presence_online);
		} else if (quality >= 80) {
			activity.linkQualityText.setText(activity
					.getString(R.string.quality_good));
			activity.linkQualityImage
					.setBackgroundResource(android.R.drawable.presence_online);
		} else if (quality >= 70) {
			activity.linkQualityText.setText(activity
					.getString(R.string.quality_medium));
			activity.linkQualityImage
					.setBackgroundResource(android.R.drawable.presence_away);
		} else if (quality >= 60) {
			activity.linkQualityText.setText(activity
					.getString(R.string.quality_bad));
			activity.linkQualityImage
					.setBackgroundResource(android.R.drawable.presence_away);
		} else {
			activity.linkQualityText.setText(activity
					.getString(R.string.quality_poor));
			activity.linkQualityImage
					.setBackgroundResource(android.R.drawable.presence_busy);
		}
	}

	/**
	 * Besides telling the dialer, this closes the screen through hideQualityBar; used by decline,
	 * end-call and the ENDCALL key.
	 */
	private void rejectCall() {
		sendBroadcastToDialer("from_call", "reject");
		hideQualityBar();

	}

	static void toggleSpeaker(CallFrameGUIActivity activity, boolean on) {
		if (on) {
			Toast.makeText(activity, activity.getString(R.string.speaker_on),
					Toast.LENGTH_LONG).show();
			activity.sendBroadcastToDialer("from_call", "start_speaker");
			speakerOn = true;
		} else {
			Toast.makeText(activity, activity.getString(R.string.speaker_off),
					Toast.LENGTH_LONG).show();
			activity.sendBroadcastToDialer("from_call", "stop_speaker");
			speakerOn = false;
		}
	}

	final void setupOutgoingCallButtons() {
		// Volume keys now act on the voice-call stream. The accept/decline row is made INVISIBLE,
		// which keeps its layout space, and the end-call row is shown.
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		findViewById(R.id.accept_decline_button_space).setVisibility(
				View.INVISIBLE);

		findViewById(R.id.endcall_button_space).setVisibility(View.VISIBLE);
	}

	/**
	 * Here a checked button means sound off, the reverse of mute and speaker: true sends
	 * stop_sound and false sends start_sound.
	 */
	static void toggleSound(CallFrameGUIActivity activity, boolean off) {
		if (off) {
			Toast.makeText(activity, activity.getString(R.string.sound_off),
					Toast.LENGTH_LONG).show();
			activity.sendBroadcastToDialer("from_call", "stop_sound");
		} else {
			Toast.makeText(activity, activity.getString(R.string.sound_on),
					Toast.LENGTH_LONG).show();
			activity.sendBroadcastToDialer("from_call", "start_sound");
		}
	}

	/**
	 * Defers the work to the next onResume, which re-acquires the headset proxy or unchecks the
	 * Bluetooth button.
	 */
	static void requestBluetoothRecheck(CallFrameGUIActivity activity) {
		activity.resumeBluetoothCheck = true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 matches the request code used in toggleBluetooth.
		if (requestCode == 100) {

			if (resultCode == Activity.RESULT_OK) {
				toggleBluetooth(true);

			} else {
				// Unchecking fires the button's listener with false, so toggleBluetooth(false)
				// sends stop_bluetooth to the dialer.
				bluetoothButton.setChecked(false);
			}
		}
	}

	public void onClick(View v) {
		// Dispatches taps by view id; ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.accept_button:
			acceptCall();
			break;
		case R.id.decline_button:
			rejectCall();
			break;
		case R.id.sound_control_button:
		// Both ids toggle the same panel; soundPanelOpen records which state is shown and picks
		// the icon, so the two must change together.
		case R.id.close_button:

			if (!soundPanelOpen) {
				soundControlButton.setImageResource(R.drawable.gain_on);
				soundControlPanel.setVisibility(View.VISIBLE);
			} else {
				soundControlButton.setImageResource(R.drawable.gain_off);
				soundControlPanel.setVisibility(View.GONE);
			}
			soundPanelOpen = !soundPanelOpen;
			break;
		case R.id.endcall_button:
			rejectCall();
			break;
		case R.id.cp_one:
			// Each dialpad key sends its character to the dialer, appends it to the entered-number
			// text and plays the tone locally; digit keys pass their own value as the tone index.
			sendBroadcastToDialer("send_dtmf", "1");
			enterNumberText.setText(enterNumberText.getText().toString() + "1");
			dtmfPlayer.playTone(1);
			break;
		case R.id.cp_two:
			sendBroadcastToDialer("send_dtmf", "2");
			enterNumberText.setText(enterNumberText.getText().toString() + "2");
			dtmfPlayer.playTone(2);
			break;
		case R.id.cp_three:
			sendBroadcastToDialer("send_dtmf", "3");
			enterNumberText.setText(enterNumberText.getText().toString() + "3");
			dtmfPlayer.playTone(3);
			break;
		case R.id.cp_four:
			sendBroadcastToDialer("send_dtmf", "4");
			enterNumberText.setText(enterNumberText.getText().toString() + "4");
			dtmfPlayer.playTone(4);
			break;
		case R.id.cp_five:
			sendBroadcastToDialer("send_dtmf", "5");
			enterNumberText.setText(enterNumberText.getText().toString() + "5");
			dtmfPlayer.playTone(5);
			break;
		case R.id.cp_six:
			sendBroadcastToDialer("send_dtmf", "6");
			enterNumberText.setText(enterNumberText.getText().toString() + "6");
			dtmfPlayer.playTone(6);
			break;
		case R.id.cp_seven:
			sendBroadcastToDialer("send_dtmf", "7");
			enterNumberText.setText(enterNumberText.getText().toString() + "7");
			dtmfPlayer.playTone(7);
			break;
		case R.id.cp_eight:
			sendBroadcastToDialer("send_dtmf", "8");
			enterNumberText.setText(enterNumberText.getText().toString() + "8");
			dtmfPlayer.playTone(8);
			break;
		case R.id.cp_nine:
			sendBroadcastToDialer("send_dtmf", "9");
			enterNumberText.setText(enterNumberText.getText().toString() + "9");
			dtmfPlayer.playTone(9);
			break;
		case R.id.cp_star:
			sendBroadcastToDialer("send_dtmf", "*");
			enterNumberText.setText(enterNumberText.getText().toString() + "*");
			// Star uses tone index 10, and hash (below) uses 11.
			dtmfPlayer.playTone(10);
			break;
		case R.id.cp_zero:
			sendBroadcastToDialer("send_dtmf", "0");
			enterNumberText.setText(enterNumberText.getText().toString() + "0");
			dtmfPlayer.playTone(0);
			break;
		case R.id.cp_hash:
			sendBroadcastToDialer("send_dtmf", "#");
			enterNumberText.setText(enterNumberText.getText().toString() + "#");
			dtmfPlayer.playTone(11);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Static state from a previous call is reset: the speaker flag and both voice volume
		// fields start at 0.
		speakerOn = false;
		IncomingVoicePlayer.incomingVoiceVolume = 0;
		OutgoingVoiceRecorder.outgoingVoiceVolume = 0;
		// Saved before any setVolumeControlStream call in this class, so onDestroy restores the
		// original stream.
		previousVolumeStream = getVolumeControlStream();
		setContentView(R.layout.callframe);
		handler = new Handler();
		qualityBar = (LinearLayout) findViewById(R.id.quality_bar);
		qualityBar.setVisibility(View.INVISIBLE);
		linkQualityText = (TextView) findViewById(R.id.link_quality);
		linkQualityImage = (ImageView) findViewById(R.id.link_quality_image);
		soundControlButton = (ImageView) findViewById(R.id.sound_control_button);
		soundControlPanel = (LinearLayout) findViewById(R.id.sound_control_panel);

		dialpadDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.dialpad_drawer);
		handleImage = (ImageView) findViewById(R.id.handle);

		// The handle image is hidden while the drawer is open and shown again with an up arrow
		// when it closes.
		dialpadDrawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
			public void onDrawerOpened() {
				handleImage.setVisibility(View.INVISIBLE);
				handleImage.setImageResource(R.drawable.arrowdownnormalsize);
			}
		});

		dialpadDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
			public void onDrawerClosed() {
				handleImage.setVisibility(View.VISIBLE);
				handleImage.setImageResource(R.drawable.arrowupnormalsize);
			}
		});

		endcallButtonSpace = (LinearLayout) findViewById(R.id.endcall_button_space);
		acceptDeclineButtonSpace = (LinearLayout) findViewById(R.id.accept_decline_button_space);
		statusText = (TextView) findViewById(R.id.statustview);
		timerText = (TextView) findViewById(R.id.timertview);
		numberText = (TextView) findViewById(R.id.numtview);
		nameText = (TextView) findViewById(R.id.nametview);
		enterNumberText = (TextView) findViewById(R.id.enternumber);
		contactImage = (ImageView) findViewById(R.id.contact_image);

		muteButton = (ToggleButton) findViewById(R.id.mute_button);

		muteButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				toggleMute(CallFrameGUIActivity.this, isChecked);
			}
		});

		bluetoothButton = (ToggleButton) findViewById(R.id.bluetooth_button);

		bluetoothButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						toggleBluetooth(isChecked);

					}
				});

		speakerButton = (ToggleButton) findViewById(R.id.speaker_button);
		speakerButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						toggleSpeaker(CallFrameGUIActivity.this, isChecked);
					}
				});

		soundButton = (ToggleButton) findViewById(R.id.sound_button);
		soundButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						toggleSound(CallFrameGUIActivity.this, isChecked);
					}
				});

		muteButtonBack = (LinearLayout) findViewById(R.id.mute_button_back);
		bluetoothButtonBack = (LinearLayout) findViewById(R.id.bluetooth_button_back);
		speakerButtonBack = (LinearLayout) findViewById(R.id.speaker_button_back);
		soundButtonBack = (LinearLayout) findViewById(R.id.sound_button_back);

		inControlSeekBar = (SeekBar) findViewById(R.id.in_control);
		inControlSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Clear must run before highlight, because clear reads the remembered name that
				// highlight then overwrites.
				clearSeekBarLabel(CallFrameGUIActivity.this, seekBar);
				highlightSeekBarLabel(CallFrameGUIActivity.this, seekBar,
						progress + 1);
			}
		});

		outControlSeekBar = (SeekBar) findViewById(R.id.out_control);
		outControlSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				clearSeekBarLabel(CallFrameGUIActivity.this, seekBar);
				highlightSeekBarLabel(CallFrameGUIActivity.this, seekBar,
						progress + 1);
			}
		});

		// The buttons offered depend on API level: below GINGERBREAD, mute and sound; from
		// GINGERBREAD up to HONEYCOMB, mute and Bluetooth; from HONEYCOMB on, mute, speaker and
		// Bluetooth. Each background view follows its button.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			muteButtonBack.setVisibility(View.VISIBLE);
			soundButtonBack.setVisibility(View.VISIBLE);
			speakerButtonBack.setVisibility(View.GONE);
			bluetoothButtonBack.setVisibility(View.GONE);

			muteButton.setVisibility(View.VISIBLE);
			soundButton.setVisibility(View.VISIBLE);
			speakerButton.setVisibility(View.GONE);
			bluetoothButton.setVisibility(View.GONE);

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			muteButton.setVisibility(View.VISIBLE);
			speakerButton.setVisibility(View.GONE);
			bluetoothButton.setVisibility(View.VISIBLE);
			soundButton.setVisibility(View.GONE);

			muteButtonBack.setVisibility(View.VISIBLE);
			speakerButtonBack.setVisibility(View.GONE);
			bluetoothButtonBack.setVisibility(View.VISIBLE);
			soundButtonBack.setVisibility(View.GONE);

		} else {
			muteButton.setVisibility(View.VISIBLE);
			speakerButton.setVisibility(View.VISIBLE);
			bluetoothButton.setVisibility(View.VISIBLE);
			soundButton.setVisibility(View.GONE);

			muteButtonBack.setVisibility(View.VISIBLE);
			speakerButtonBack.setVisibility(View.VISIBLE);
			bluetoothButtonBack.setVisibility(View.VISIBLE);
			soundButtonBack.setVisibility(View.GONE);

		}

		dtmfPlayer = new DtmfTonePlayer();

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A device without Bluetooth has no adapter, so its button is hidden.
		if (bluetoothAdapter == null) {
			bluetoothButton.setVisibility(View.GONE);
			bluetoothButtonBack.setVisibility(View.GONE);
		}

		// Default is the incoming layout; the from_dialer extra below can change it, and a missing
		// or unknown value keeps this default and leaves the status text unset.
		acceptDeclineButtonSpace.setVisibility(View.VISIBLE);
		endcallButtonSpace.setVisibility(View.GONE);

		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
		Intent startIntent = getIntent();
		String value = startIntent.getStringExtra("from_dialer");

		if (value != null) {
			if (value.compareTo("incoming") == 0) {
				statusText
						.setText(getString(R.string.incoming_call));
				// While ringing, the volume keys act on the ring stream.
				setVolumeControlStream(AudioManager.STREAM_RING);
				findViewById(R.id.endcall_button_space).setVisibility(
						View.INVISIBLE);
				findViewById(R.id.accept_decline_button_space).setVisibility(
						View.VISIBLE);
			} else if (value.compareTo("outgoing") == 0) {
				statusText.setText(getString(R.string.calling));
				setupOutgoingCallButtons();
			}

		}

		final String number = startIntent.getStringExtra("number");
		numberText.setText(number);
		// A number with no matching contact is shown as unknown.
		String name = ContactHelper.getContactName(this, number);
		if (name == null) {
			name = getString(R.string.unknown);
		}
		nameText.setText(name);

		// If no photo bitmap is found, the photo URI is tried instead.
		Bitmap picture = ContactHelper.getContactPhoto(this, number);
		if (picture == null) {
			contactImage.setImageURI(ContactHelper.getContactPhotoUri(this, number));
		} else {
			contactImage.setImageBitmap(picture);
		}

		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A failure to create the wake lock is swallowed; wakeLock stays null and the null checks
		// at acquire and release then skip it.
		try {
			wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.SCREEN_DIM_WAKE_LOCK, "MobileDialer");
		} catch (Exception e) {
		}
		sensorManager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
		// The listener below is registered with the handler so readings arrive on the main thread,
		// where the views are touched.
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		// A start intent flagged fromDialogue accepts the call straight away by sending accept to
		// the dialer.
		if (startIntent.getBooleanExtra("fromDialogue", false))
			acceptCall();

		sensorManager.registerListener(this, proximitySensor,
				SensorManager.SENSOR_DELAY_NORMAL, handler);
		if (wakeLock != null)
			wakeLock.acquire();
		// These flags let the screen appear over the lock screen, turn the display on and keep it
		// on for the whole call.
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		this.getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Reports user activity so the screen timeout restarts from now.
		powerManager.userActivity(SystemClock.uptimeMillis(), true);

	}

	@Override
	protected void onDestroy() {
		setVolumeControlStream(previousVolumeStream);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		// Stop messages are sent only for toggles still checked, so the dialer does not keep
		// speaker, mute or Bluetooth active after this screen is gone; the sound toggle is not
		// included.
		if (speakerButton.isChecked()) {
			sendBroadcastToDialer("from_call", "stop_speaker");
		}

		if (muteButton.isChecked()) {
			sendBroadcastToDialer("from_call", "stop_mute");
		}

		if (bluetoothButton.isChecked()) {
			sendBroadcastToDialer("from_call", "stop_bluetooth");
		}
		sensorManager.unregisterListener(this);
		// Closes the headset proxy obtained in toggleBluetooth or onResume.
		if (bluetoothHeadset != null)
			bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getNumber maps the key to the number character it produces, for example '5' for the 5
		// key; keys with no number give a character outside the tested set.
		char character = KeyCharacterMap.load(event.getDeviceId()).getNumber(
				keyCode);
		// Digits, '#', '*' and DEL are consumed without further action; CALL accepts and ENDCALL
		// rejects. Every other key returns false, so keys such as BACK or volume get their normal
		// handling.
		if ((character < '0' || character > '9') && character != '#'
				&& character != '*' && keyCode != KeyEvent.KEYCODE_DEL) {
			if (keyCode == KeyEvent.KEYCODE_CALL) {
				acceptCall();
			} else if (keyCode == KeyEvent.KEYCODE_ENDCALL) {
				rejectCall();
			} else
				return false;
		}

		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to AppVisibilityTracker before the Bluetooth check.
		AppVisibilityTracker.activityResumed();
		// On API 11 and later with Bluetooth enabled, the headset proxy is re-acquired silently,
		// with no toast and no broadcast. If the adapter is missing or off, the button is
		// unchecked, and its listener then sends stop_bluetooth. Below API 11 with Bluetooth
		// enabled, neither branch runs and only the flag is cleared.
		if (resumeBluetoothCheck && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			profileListener = new BluetoothProfile.ServiceListener() {

				@Override
				public void onServiceDisconnected(int profile) {
					if (profile == BluetoothProfile.HEADSET) {
						bluetoothHeadset = null;

					}
				}

				@Override
				public void onServiceConnected(int profile, BluetoothProfile proxy) {
					if (profile == BluetoothProfile.HEADSET) {
						bluetoothHeadset = (BluetoothHeadset) proxy;
					}
				}
				
			};
			bluetoothAdapter.getProfileProxy(CallFrameGUIActivity.this, profileListener, BluetoothProfile.HEADSET);

		} else if (resumeBluetoothCheck && (bluetoothAdapter == null || !bluetoothAdapter.isEnabled())) {
			bluetoothButton.setChecked(false);
		}

		resumeBluetoothCheck = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Window window = getWindow();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		ViewGroup contentView = (ViewGroup) window.getDecorView()
				.findViewById(android.R.id.content);
		View firstChild = contentView.getChildAt(0);

		// Hide the content while the proximity sensor reports something near
		if (event.values[0] > 0) {
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			firstChild.setVisibility(View.VISIBLE);
		} else {
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			firstChild.setVisibility(View.INVISIBLE);
		}

		// Changes to the attribute copy take effect only once they are set back on the window.
		window.setAttributes(params);

	}

	/**
	 * Runnable that hideQualityBar posts so that finish runs on a later turn of the main thread.
	 */
	private class FinishTask implements Runnable {
		@Override
		public void run() {
			finish();
		}
	}
}
