/*
 * Keeps one shared Session for the whole process; its volatile alive flag lets other threads see
 * when the receiving loop should stop.
 */
package com.sollarex.common;

public class Session {

	private static final Session session = new Session();

	private volatile boolean alive;

	private String ip;

	private int tcpPort;

	public static Session getSession() {
		return session;
	}

	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setTcpPort(int tcpPort) {
		this.tcpPort = tcpPort;
	}
}
