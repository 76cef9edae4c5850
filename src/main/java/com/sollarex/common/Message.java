/*
 * Holds the command words passed between server and client: the first group is what the client
 * sends, the second is the matching confirmations. ConnectionManager compares incoming trimmed
 * text against the first group.
 */
package com.sollarex.common;

public class Message {

	public static final int MESSAGE_BUFFER_SIZE = 64;
	// 客户端给服务器模块发来的命令常量
	public static final String CONNECT = "CONNECT";
	public static final String START = "START";
	public static final String PAUSE = "PAUSE";
	public static final String STOP = "STOP";
	public static final String EXIT = "EXIT";

	// 服务器模块给客户端发来的命令常量
	public static final String CONNECT_CONFIRM = "CONNECT_CONFIRM";
	public static final String START_CONFIRM = "START_CONFIRM";
	public static final String PAUSE_CONFIRM = "PAUSE_CONFIRM";
	public static final String STOP_CONFIRM = "STOP_CONFIRM";
	public static final String EXIT_CONFIRM = "EXIT_CONFIRM";
}
