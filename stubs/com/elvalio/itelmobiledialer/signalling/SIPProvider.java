/*
 * Stand-in for the SIP/VoIP engine (SIP server, far end and audio), which this project does not
 * rebuild. It registers the saved username, lets the far end answer a call after a second and
 * counts the far end's voice frames into CallQualityMonitor. A run rings the app with ring(number),
 * sends it a message with receiveMessage(number, text), reports a contact's presence with
 * receivePresence(number, state, note) and makes the far end lose frames with setFrameLoss(percent).
 */
package com.elvalio.itelmobiledialer.signalling;

import android.os.Handler;
import android.os.Looper;

import com.elvalio.itelmobiledialer.media.CallQualityMonitor;

import java.util.ArrayList;

public final class SIPProvider {

	/** What the engine tells the dialer. */
	public interface Listener {
		void onRegistration(boolean registered);

		void onIncomingCall(String number);

		void onCallEstablished();

		void onCallEnded();

		void onMessage(String number, String text);

		void onPresence(String number, int state, String note);
	}

	public static String statusMessage = "Not registered";
	private static SIPProvider instance;

	public boolean IM = true;
	/** What the far end and the server received: DTMF digits, messages as {number, text}, presence. */
	public final StringBuilder dtmfReceived = new StringBuilder();
	public final ArrayList<String[]> messagesSent = new ArrayList<String[]>();
	public String publishedStatus, publishedNote;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Listener listener;
	private int frameLoss;
	private boolean inCall;

	private final Runnable answer = new Runnable() {
		@Override
		public void run() {
			inCall = true;
			// The far end sends 100 frames, of which the first frameLoss percent are lost.
			for (int i = 0; i < 100; i++) {
				CallQualityMonitor.countFrame(i >= frameLoss);
			}
			listener.onCallEstablished();
		}
	};

	public static synchronized SIPProvider getInstance() {
		if (instance == null) {
			instance = new SIPProvider();
		}
		return instance;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void register(String username) {
		final boolean registered = username != null && username.length() > 0;
		statusMessage = registered ? "Registered as " + username : "No account saved";
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRegistration(registered);
			}
		});
	}

	public void call(String number) {
		handler.postDelayed(answer, 1000);
	}

	public void accept() {
		handler.post(answer);
	}

	/** Ends the call, or declines the ringing one. */
	public void hangup() {
		handler.removeCallbacks(answer);
		inCall = false;
		listener.onCallEnded();
	}

	public void sendDtmf(String digit) {
		if (inCall) {
			dtmfReceived.append(digit);
		}
	}

	public void sendMessage(String number, String text) {
		messagesSent.add(new String[] { number, text });
	}

	public void publishPresence(String status, String note) {
		publishedStatus = status;
		publishedNote = note;
	}

	/** For a run: the far end calls this number. */
	public void ring(String number) {
		listener.onIncomingCall(number);
	}

	/** For a run: a message arrives from this number. */
	public void receiveMessage(String number, String text) {
		listener.onMessage(number, text);
	}

	/** For a run: the number's presence (1 available, 2 busy, 3 away, 0 offline) and note arrive. */
	public void receivePresence(String number, int state, String note) {
		listener.onPresence(number, state, note);
	}

	/** For a run: the percentage of frames the far end loses from now on. */
	public void setFrameLoss(int percent) {
		frameLoss = percent;
	}
}
