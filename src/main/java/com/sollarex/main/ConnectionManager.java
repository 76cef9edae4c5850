/*
 * Runs a one-client control server. main listens on a fixed port and shows a QR code holding the
 * listening address. It then waits for a single connection, records it in the session and hands it
 * to a receive thread. That thread reads commands in 64-byte chunks and acts on each, while
 * sendMessage writes replies on short-lived threads. Both threads use the shared socket field, so
 * setSocket must run before either starts.
 */
package com.sollarex.main;

import com.sollarex.common.Message;
import com.sollarex.common.Session;
import com.sollarex.gui.ConnectJFrame;
import com.sollarex.gui.DrawWavePanel;
import com.sollarex.thread.AudioStreamReciver;
import com.sollarex.util.IpResolverUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Hashtable;

public class ConnectionManager {

	private static final int QR_CODE_SIZE = 250;

	private static final String AUTH_CODE = "AUTH_CODE";

	// 消息缓冲区的大小
	private static final int MESSAGE_BUFFER_LENGTH = 64;

	/**
	 * Set once by main after accept and read by every SendThread and ReceiveThread.
	 */
	private Socket socket;
	/**
	 * 顶层界面
	 */
	private static ConnectJFrame frame = null;

	/**
	 * 画波形板块
	 */
	private static DrawWavePanel wavePanel = null;

	public static void main(String[] args) {
		ServerSocket ss = null;
		Session session = null;
		ConnectionManager conn = new ConnectionManager();
		try {
			// Port 60637 with a backlog of 10 pending connections; if binding fails the process
			// exits with status 0.
			ss = new ServerSocket(60637, 10, IpResolverUtil.getPreferedLocalHost());
		} catch (IOException e) {
			System.err.println("创建ServerSocket失败！");
			e.printStackTrace();
			System.exit(0);
		}
		// The QR payload is comma-separated, e.g. "AUTH_CODE,<host address>,60637".
		final StringBuffer sb = new StringBuffer(AUTH_CODE);
		sb.append("," + ss.getInetAddress().getHostAddress());
		sb.append("," + ss.getLocalPort());
		frame = new ConnectJFrame("请扫描下方的二维码来获得连接：", makeQRCode(sb.toString()));
		frame.setVisible(true);
		System.out.println(sb.toString());
		try {
			// blocking...
			conn.setSocket(ss.accept());
			System.out.println("连接成功！");
		} catch (IOException e) {
			System.err.println("连接失败！");
			e.printStackTrace();
		}

		// connect avaliable
		session = Session.getSession();
		session.setAlive(true);
		session.setIp(conn.getSocket().getInetAddress().getHostAddress());
		session.setTcpPort(conn.getSocket().getPort());
		// start receive message
		conn.receiveMessage();

		try {
			// Closing the listening socket does not close the already accepted socket the receive
			// thread is using.
			ss.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call starts its own thread and writes the raw bytes with no delimiter added.
	 */
	public void sendMessage(String message) {
		new Thread(new SendThread(message)).start();
	}

	public void receiveMessage() {
		new Thread(new ReceiveThread()).start();
	}

	class SendThread implements Runnable {
		String message = "";

		SendThread(String message) {
			this.message = message;
		}

		@Override
		public void run() {
			PrintStream ps = null;
			try {
				// Closing this stream would also close the socket, so it is left open.
				ps = new PrintStream(socket.getOutputStream());
				ps.write(message.getBytes("UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	class ReceiveThread implements Runnable {

		@Override
		public void run() {
			InputStream is = null;
			try {
				is = socket.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("获取输入流出错！");
			}
			// Each read yields one message of at most 64 bytes. Two commands arriving together,
			// e.g. "START" then "STOP", come out as "STARTSTOP" and fall to the default case.
			byte[] buffer = new byte[MESSAGE_BUFFER_LENGTH];
			while (!socket.isClosed()) {
				// Without this, a short message would keep the tail of a longer one: "START" read
				// after "CONNECT" would give "STARTCT".
				Arrays.fill(buffer, (byte) 0); // 利用java的函数将buffer设为0
				try {
					// 对端已关闭连接
					if (is.read(buffer) == -1) {
						break;
					}
				} catch (IOException e) {
					System.err.println("读取信息错误！");
					e.printStackTrace();
					break;
				}
				try {
					// trim strips the trailing zero bytes and any newline, since it removes every
					// char up to U+0020.
					String message = new String(buffer, "UTF-8").trim();
					switch (message) {
					case Message.EXIT:
						try {
							// The process exits after this whether or not the close succeeds.
							socket.close();
						} catch (IOException e) {
							e.printStackTrace();
							System.exit(0);
						}
						System.out.print("socket已经关闭！");
						System.exit(0);
						break;

					case Message.START:
						// Each START replaces the static panel reference with a new panel.
						frame.setVisible(false);
						wavePanel = new DrawWavePanel();
						wavePanel.setVisible(true);
						break;

					case Message.STOP:

						break;

					case Message.PAUSE:

						break;
					case Message.CONNECT:
						AudioStreamReciver asr = new AudioStreamReciver();
						new Thread(asr).start();
						// The reply goes through sendMessage, so it is written on a separate
						// thread.
						sendMessage("9999");
						break;
					default:
						System.out.println(message);
						break;
					}
				} catch (UnsupportedEncodingException e) {
					System.err.println("转换为字符串出错！");
					e.printStackTrace();
					break;
				}
			}
		}

	}

	/**
	 * Encodes the text as a 250x250 QR code using UTF-8 and writes it as PNG to qr_code.png in the
	 * working directory, overwriting any earlier file.
	 */
	public static File makeQRCode(String message) {
		// 用于设置QR二维码参数
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		// 设置QR二维码的编码方式
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = null;
		try {
			matrix = new MultiFormatWriter().encode(message, BarcodeFormat.QR_CODE, QR_CODE_SIZE,
					QR_CODE_SIZE, hints);
		} catch (WriterException e) {
			e.printStackTrace();
		}// 生成QR二维码数据
		File file = new File("qr_code.png");
		try {
			MatrixToImageWriter.writeToFile(matrix, "png", file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public Socket getSocket() {
		return socket;
	}

	public void setSocket(Socket socket) {
		this.socket = socket;
	}

}
