/*
 * Part of the VoIP engine stand-in: the microphone would be recorded here. Only the volume that the
 * call screen resets is kept.
 */
package com.elvalio.itelmobiledialer.media;

public final class OutgoingVoiceRecorder {
	public static volatile int outgoingVoiceVolume;
}
