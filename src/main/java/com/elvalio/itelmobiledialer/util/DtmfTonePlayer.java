package com.elvalio.itelmobiledialer.util;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the dialpad's DTMF tones: 0-9 for the digits, 10 for '*' and 11 for '#', which are
 * ToneGenerator's own DTMF tone numbers.
 */
public final class DtmfTonePlayer {
	private final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);

	public final void playTone(int tone) {
		toneGenerator.startTone(ToneGenerator.TONE_DTMF_0 + tone, 150);
	}
}
