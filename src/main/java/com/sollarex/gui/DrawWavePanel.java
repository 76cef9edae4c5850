/*
 * Opens a window that redraws the newest decoded samples as a waveform every 100 ms, reading them
 * from the receiver's shared array.
 */
package com.sollarex.gui;

import com.sollarex.thread.AudioStreamReciver;

import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

public class DrawWavePanel extends JFrame {

	public DrawWavePanel() {
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(640, 320);
		add(new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				short[] samples = AudioStreamReciver.getSamples();
				int w = getWidth(), h = getHeight();
				for (int i = 1; i < samples.length; i++) {
					// Height is h/2 - sample*h/65536 in integer math; with h = 300, sample 32767
					// is drawn 149 pixels above the middle; fewer than two samples draw nothing.
					g.drawLine((i - 1) * w / samples.length, h / 2 - samples[i - 1] * h / 65536,
							i * w / samples.length, h / 2 - samples[i] * h / 65536);
				}
			}
		});
		new Timer(100, e -> repaint()).start();
	}
}
