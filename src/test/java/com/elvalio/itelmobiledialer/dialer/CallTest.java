/*
 * Drives the in-call screen under Robolectric: a call is placed from the dialer tab or rung in
 * through the SIPProvider singleton, and the CallFrameGUIActivity that follows is checked through
 * its views, the platform audio, Bluetooth and sensor shadows, and the calls table. Each test
 * starts from TestRuns.reset with one contact, Alice, so number lookup and the call log begin in a
 * known state. Tests call TestRuns.idle after an action before asserting on effects such as the
 * timer, link quality, audio routing or log rows.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elvalio.itelmobiledialer.TestRuns;
import com.elvalio.itelmobiledialer.database.CallLogHelper;
import com.elvalio.itelmobiledialer.media.CallQualityMonitor;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
	private ITelMobileDialerGUI dialer;
	private SIPProvider engine;
	/**
	 * Taken from the application rather than from a screen, so the assertions read the shared
	 * audio state after the call screen toggles it.
	 */
	private final AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);

	@Before
	public void setUp() throws Exception {
		TestRuns.reset();
		TestRuns.useContacts();
		// The stored number has a dash while the tests dial 5551234 and still see Alice, so lookup
		// matches on digits alone; the photo bytes give the contact image a drawable.
		TestRuns.addContact("Alice", false, new byte[] { 1, 2, 3 }, "555-1234");
		engine = SIPProvider.getInstance();
		dialer = TestRuns.startTab(TestRuns.startRoot(), "dialer", ITelMobileDialerGUI.class);
	}

	/**
	 * Types the number, presses dial and returns the call screen that the press opens.
	 */
	private CallFrameGUIActivity dial(String number) {
		((EditText) dialer.findViewById(R.id.number_field)).setText(number);
		dialer.findViewById(R.id.dial_button).performClick();
		return TestRuns.follow(CallFrameGUIActivity.class);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Newest row first by _id, so the cursor sits on the call just ended; the assertion fails the
	 * test when nothing was logged.
	 */
	private Cursor lastCall() {
		Cursor cursor = CallLogHelper.getInstance(dialer).getReadableDatabase()
				.rawQuery("SELECT number, duration, type FROM calls ORDER BY _id DESC", null);
		assertTrue(cursor.moveToFirst());
		return cursor;
	}

	@Test
	public void anOutgoingCallIsAnsweredTimedEndedAndLogged() {
		CallFrameGUIActivity screen = dial("5551234");
		assertEquals("Calling…", text(screen, R.id.statustview));
		assertEquals("Alice", text(screen, R.id.nametview));
		assertNotNull(((ImageView) screen.findViewById(R.id.contact_image)).getDrawable());
		// A frame loss of 25 falls in the 21 to 30 band that theLinkQualityFollowsItsThresholds
		// maps to Medium, shown once a second has passed.
		engine.setFrameLoss(25);
		TestRuns.idle(1000);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.quality_bar).getVisibility());
		assertEquals("Medium", text(screen, R.id.link_quality));
		TestRuns.idle(3000);
		// After the further 3000 ms the timer reads 0:03, and the log stores those 3 seconds as
		// duration with type 0 for this outgoing call.
		assertEquals("0:03", text(screen, R.id.timertview));
		screen.findViewById(R.id.endcall_button).performClick();
		TestRuns.idle(0);
		assertTrue(screen.isFinishing());
		Cursor call = lastCall();
		assertEquals("5551234", call.getString(0));
		assertEquals(3, call.getInt(1));
		assertEquals(0, call.getInt(2));
	}

	@Test
	public void anIncomingCallIsAcceptedOrDeclinedAsMissed() {
		// No contact has 5559876, so the name view shows Unknown.
		engine.ring("5559876");
		CallFrameGUIActivity screen = TestRuns.follow(CallFrameGUIActivity.class);
		assertEquals("Incoming call", text(screen, R.id.statustview));
		assertEquals("Unknown", text(screen, R.id.nametview));
		screen.findViewById(R.id.accept_button).performClick();
		TestRuns.idle(0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.endcall_button_space).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.quality_bar).getVisibility());
		screen.findViewById(R.id.endcall_button).performClick();
		TestRuns.idle(0);
		// An accepted incoming call is logged with type 1; the declined call below gets type 2 and
		// a duration of 0.
		assertEquals(1, lastCall().getInt(2));

		engine.ring("5559876");
		screen = TestRuns.follow(CallFrameGUIActivity.class);
		screen.findViewById(R.id.decline_button).performClick();
		TestRuns.idle(0);
		assertTrue(screen.isFinishing());
		assertEquals(0, lastCall().getInt(1));
		assertEquals(2, lastCall().getInt(2));
	}

	@Test
	public void theInCallTogglesReachTheAudioSystem() {
		CallFrameGUIActivity screen = dial("5551234");
		screen.findViewById(R.id.mute_button).performClick();
		screen.findViewById(R.id.speaker_button).performClick();
		screen.findViewById(R.id.sound_button).performClick();
		TestRuns.idle(0);
		assertTrue(audio.isMicrophoneMute());
		assertTrue(audio.isSpeakerphoneOn());
		assertTrue(audio.isStreamMute(AudioManager.STREAM_VOICE_CALL));

		// The adapter is enabled and given a headset proxy before the toggle is pressed, so the
		// screen can route audio over SCO.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET,
				Shadow.newInstanceOf(BluetoothHeadset.class));
		screen.findViewById(R.id.bluetooth_button).performClick();
		TestRuns.idle(0);
		assertTrue(audio.isBluetoothScoOn());

		// A second press of each toggle must undo every audio change, SCO included.
		screen.findViewById(R.id.mute_button).performClick();
		screen.findViewById(R.id.speaker_button).performClick();
		screen.findViewById(R.id.bluetooth_button).performClick();
		screen.findViewById(R.id.sound_button).performClick();
		TestRuns.idle(0);
		assertFalse(audio.isMicrophoneMute() || audio.isSpeakerphoneOn() || audio.isBluetoothScoOn()
				|| audio.isStreamMute(AudioManager.STREAM_VOICE_CALL));
		// The headset proxy stays held after Bluetooth is toggled off and is released when the
		// activity is destroyed, invoked here through reflection.
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).hasActiveProfileProxy(BluetoothProfile.HEADSET));
		ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performDestroy");
		assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).hasActiveProfileProxy(BluetoothProfile.HEADSET));
	}

	@Test
	public void withoutAnAdapterBluetoothIsHiddenAndWhenOffItAsksToTurnItOn() {
		// A static switch on the shadow; it is set back to true before the second dial so that
		// call sees an adapter that exists but is off.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		CallFrameGUIActivity screen = dial("5551234");
		assertEquals(View.GONE, screen.findViewById(R.id.bluetooth_button).getVisibility());
		screen.findViewById(R.id.endcall_button).performClick();
		TestRuns.idle(0);
		ShadowBluetoothAdapter.setIsBluetoothSupported(true);
		screen = dial("5551234");
		ToggleButton bluetooth = (ToggleButton) screen.findViewById(R.id.bluetooth_button);
		bluetooth.performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		// Cancelling the enable request must leave the toggle unchecked.
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertFalse(bluetooth.isChecked());
	}

	@Test
	public void theDialpadDrawerKeysAndGainPanelWork() {
		CallFrameGUIActivity screen = dial("5551234");
		TestRuns.idle(1000);
		View handle = screen.findViewById(R.id.handle);
		// The key grid is found as the parent of the digit display; the handle reveals it and a
		// click on the grid hides it again.
		View keys = (View) screen.findViewById(R.id.enternumber).getParent();
		handle.performClick();
		assertEquals(View.VISIBLE, keys.getVisibility());
		assertEquals(View.INVISIBLE, handle.getVisibility());
		// Each key appends to the display and is sent as DTMF; the second tone played, the one for
		// the hash key, has type 11.
		screen.findViewById(R.id.cp_five).performClick();
		screen.findViewById(R.id.cp_hash).performClick();
		TestRuns.idle(0);
		assertEquals("5#", text(screen, R.id.enternumber));
		assertEquals("5#", engine.dtmfReceived.toString());
		assertEquals(11, ShadowToneGenerator.getPlayedTones().get(1).type());
		keys.performClick();
		assertEquals(View.GONE, keys.getVisibility());
		assertEquals(View.VISIBLE, handle.getVisibility());

		screen.findViewById(R.id.sound_control_button).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sound_control_panel).getVisibility());
		((SeekBar) screen.findViewById(R.id.in_control)).setProgress(2);
		assertEquals(0xFF00FF00, ((TextView) screen.findViewById(R.id.in_control_3)).getCurrentTextColor());
		assertEquals(0xFFFFFFFF, ((TextView) screen.findViewById(R.id.in_control_1)).getCurrentTextColor());
		screen.findViewById(R.id.close_button).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.sound_control_panel).getVisibility());
	}

	@Test
	public void aNearReadingHidesTheScreenAndAFarOneShowsIt() {
		SensorManager sensors = (SensorManager) dialer.getSystemService(Context.SENSOR_SERVICE);
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(sensors).addSensor(proximity);
		CallFrameGUIActivity screen = dial("5551234");
		// The first child of the content frame is the screen's own layout, which proximity
		// readings hide and show.
		View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// A reading of 0 counts as near and makes the layout INVISIBLE; 5 counts as far and shows
		// it again.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 0 }).build());
		assertEquals(View.INVISIBLE, content.getVisibility());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 5 }).build());
		assertEquals(View.VISIBLE, content.getVisibility());
	}

	@Test
	public void theLinkQualityFollowsItsThresholds() {
		CallFrameGUIActivity screen = dial("5551234");
		// Each round feeds 100 frames, the first lost[i] passing false to countFrame and the rest
		// true, then refreshes the label; the pairs pin each boundary, e.g. 10 gives Excellent but
		// 11 Good, and 40 gives Bad but 41 Poor.
		int[] lost = { 10, 11, 20, 21, 30, 31, 40, 41 };
		String[] shown = { "Excellent", "Good", "Good", "Medium", "Medium", "Bad", "Bad", "Poor" };
		for (int i = 0; i < lost.length; i++) {
			for (int frame = 0; frame < 100; frame++) {
				CallQualityMonitor.countFrame(frame >= lost[i]);
			}
			CallFrameGUIActivity.updateLinkQuality(screen);
			assertEquals(shown[i], text(screen, R.id.link_quality));
		}
	}

	@Test
	public void theCallKeysAcceptOrEndAndOtherKeysPassOn() {
		engine.ring("5559876");
		CallFrameGUIActivity screen = TestRuns.follow(CallFrameGUIActivity.class);
		// Volume keys return false so the system still handles them, while the call key answers
		// the ringing call like accept_button.
		assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(0, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_CALL, new KeyEvent(0, KeyEvent.KEYCODE_CALL)));
		TestRuns.idle(0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.quality_bar).getVisibility());
		// The end-call key ends the accepted call, which is logged with type 1 like a button-ended
		// incoming call.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_ENDCALL, new KeyEvent(0, KeyEvent.KEYCODE_ENDCALL)));
		TestRuns.idle(0);
		assertTrue(screen.isFinishing());
		assertEquals(1, lastCall().getInt(2));
	}
}
