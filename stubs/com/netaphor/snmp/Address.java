// Stand-in for the SNMP library (not served): the network address of an SNMP entity.
package com.netaphor.snmp;

public class Address {

	private final String host;
	private final int port;

	public Address(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String toString() {
		return host;
	}
}
