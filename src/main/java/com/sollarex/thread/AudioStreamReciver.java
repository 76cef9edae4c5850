/*
 * Receives encoded audio datagrams on UDP port 9999, decodes each with Speex, plays the result on
 * a speaker line and publishes the last decoded block for drawing. The loop checks the shared
 * Session's alive flag only after a packet arrives, and any exception ends it.
 */
package com.sollarex.thread;

import com.sollarex.common.Session;
import com.sollarex.common.Speex;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

public class AudioStreamReciver implements Runnable {

	private static volatile short[] samples = new short[0];

	public static short[] getSamples() {
		return samples;
	}

	@Override
	public void run() {
		Speex speex = new Speex();
		speex.init();
		byte[] buffer = new byte[8192];
		short[] lin = new short[65536];
		try {
			DatagramSocket ds = new DatagramSocket(9999);
			// 8000 Hz, 16-bit, mono, signed and little-endian, which is why the decoded shorts are
			// packed in LITTLE_ENDIAN order.
			AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
			SourceDataLine line = AudioSystem.getSourceDataLine(format);
			line.open(format);
			line.start();
			Runtime.getRuntime().addShutdownHook(new Thread(line::close));
			while (Session.getSession().isAlive()) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				ds.receive(packet);
				int n = speex.decode(buffer, lin, packet.getLength());
				ByteBuffer bytes = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
				bytes.asShortBuffer().put(lin, 0, n);
				line.write(bytes.array(), 0, n * 2);
				// A fresh copy is published because lin is overwritten by the next decode while
				// the painter may still read it.
				samples = Arrays.copyOf(lin, n);
			}
		} catch (Exception e) {
			System.err.println("接收音频出错！");
			e.printStackTrace();
		}
	}
}
