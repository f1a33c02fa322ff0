// Stand-in for the SNMP library (not served): an SNMP entity reached at an address.
package com.netaphor.snmp;

public class Target {

	private final Address address;

	public Target(Address address) {
		this.address = address;
	}

	public Address getAddress() {
		return address;
	}
}
