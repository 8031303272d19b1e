/*
 * Part of the VoIP engine stand-in: the far end's voice would be played here. Only the volume that
 * the call screen resets is kept.
 */
package com.elvalio.itelmobiledialer.media;

public final class IncomingVoicePlayer {
	public static volatile int incomingVoiceVolume;
}
