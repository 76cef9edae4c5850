/*
 * Picks the local address to use: the SERVER_HOST environment variable if set, else the first IPv4
 * address on an up, non-loopback interface, else the JVM's local host.
 */
package com.sollarex.util;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IpResolverUtil {

	public static InetAddress getPreferedLocalHost() throws IOException {
		String host = System.getenv("SERVER_HOST");
		if (host != null) {
			return InetAddress.getByName(host);
		}
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(ni.getInetAddresses())) {
				if (ni.isUp() && !ni.isLoopback() && address instanceof Inet4Address) {
					return address;
				}
			}
		}
		return InetAddress.getLocalHost();
	}
}
