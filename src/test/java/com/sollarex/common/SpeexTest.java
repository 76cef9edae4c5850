/*
 * Checks that three frames of tone pass through Speex encode and decode at full length and come
 * back clearly audible.
 */
package com.sollarex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpeexTest {

	public static short[] tone(int length) {
		short[] tone = new short[length];
		for (int i = 0; i < length; i++) {
			// A 440 Hz sine at 8000 samples per second, amplitude 8000; i = 5 gives 7901.
			tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
		}
		return tone;
	}

	@Test
	public void threeFramesOfToneComeBack() {
		Speex speex = new Speex();
		speex.init();
		short[] tone = tone(3 * speex.getFrameSize());
		byte[] encoded = new byte[1024];
		short[] decoded = new short[1024];
		assertEquals(tone.length, speex.decode(encoded, decoded, speex.encode(tone, 0, encoded, tone.length)));
		int peak = 0;
		for (short sample : decoded) {
			peak = Math.max(peak, Math.abs(sample));
		}
		assertTrue(peak > 1000);
	}
}
