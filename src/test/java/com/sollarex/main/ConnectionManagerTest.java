/*
 * Runs ConnectionManager and acts as the phone: reads host and port from the generated QR code,
 * connects over TCP, streams encoded audio over UDP, sends START and checks the windows and
 * threads that follow.
 */
package com.sollarex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sollarex.common.Message;
import com.sollarex.common.Speex;
import com.sollarex.common.SpeexTest;
import com.sollarex.gui.ConnectJFrame;
import com.sollarex.gui.DrawWavePanel;
import com.sollarex.thread.AudioStreamReciver;

import java.awt.Frame;
import java.io.File;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ConnectionManagerTest {

	@Test(timeout = 30000)
	public void phoneConnectsStreamsAndStarts() throws Exception {
		Speex speex = new Speex();
		speex.init();
		short[] tone = SpeexTest.tone(1600);
		byte[] encoded = new byte[1024];
		int length = speex.encode(tone, 0, encoded, tone.length);
		File qrCode = new File("qr_code.png");
		// Deleting the old image makes the loop below wait for the one written by this run.
		qrCode.delete();
		new Thread(() -> ConnectionManager.main(new String[0])).start();
		String[] auth = null;
		// Retries every 100 ms, ignoring errors until the file exists and decodes; the
		// comma-separated text holds host at index 1 and port at index 2.
		while (auth == null) {
			Thread.sleep(100);
			try {
				auth = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
						new BufferedImageLuminanceSource(ImageIO.read(qrCode))))).getText().split(",");
			} catch (Exception e) {
			}
		}
		Socket socket = new Socket(auth[1], Integer.parseInt(auth[2]));
		OutputStream os = socket.getOutputStream();
		os.write(Message.CONNECT.getBytes());
		byte[] reply = new byte[64];
		assertEquals("9999", new String(reply, 0, socket.getInputStream().read(reply)));
		DatagramSocket ds = new DatagramSocket();
		// Resends the packet until the receiver publishes a 1600-sample block, proving decode and
		// playback ran.
		while (AudioStreamReciver.getSamples().length != tone.length) {
			ds.send(new DatagramPacket(encoded, length, InetAddress.getByName(auth[1]), 9999));
			Thread.sleep(100);
		}
		os.write(Message.START.getBytes());
		boolean shown = false;
		while (!shown) {
			Thread.sleep(100);
			for (Frame frame : Frame.getFrames()) {
				shown |= frame instanceof DrawWavePanel && frame.isVisible();
			}
		}
		for (Frame frame : Frame.getFrames()) {
			assertFalse(frame instanceof ConnectJFrame && frame.isVisible());
		}
		// Linger zero makes close reset the connection instead of ending it normally.
		socket.setSoLinger(true, 0);
		socket.close();
		boolean receiving = true;
		// Passes only once no thread's stack mentions ReceiveThread; otherwise the 30-second
		// timeout fails the test.
		while (receiving) {
			Thread.sleep(100);
			receiving = false;
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				receiving |= Arrays.toString(stack).contains("ReceiveThread");
			}
		}
	}
}
