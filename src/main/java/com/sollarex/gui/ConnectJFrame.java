/*
 * Builds a window that shows a tip text above the image read from the given QR code file; closing
 * it exits the process.
 */
package com.sollarex.gui;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class ConnectJFrame extends JFrame {

	public ConnectJFrame(String tip, File qrCode) {
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		add(new JLabel(tip), BorderLayout.NORTH);
		add(new JLabel(new ImageIcon(qrCode.getPath())), BorderLayout.CENTER);
		pack();
	}
}
