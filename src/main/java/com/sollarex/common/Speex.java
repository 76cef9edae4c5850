/*
 * Wraps a native speex codec: init loads the native library, then opens it at compression 8; other
 * methods call straight into native code.
 */
package com.sollarex.common;

public class Speex {
	private static final int DEFAULT_COMPRESSION = 8;

	public void init() {
		load();
		open(DEFAULT_COMPRESSION);
	}

	private void load() {
		try {
			System.loadLibrary("speex");
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	public native int open(int compression);

	public native int getFrameSize();

	public native int decode(byte encoded[], short lin[], int size);

	public native int encode(short lin[], int offset, byte encoded[], int size);

	public native void close();

}
