package com.melsaro.sitescope.ems.core.tools.network.inet;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;

public class InetAddressUtilitiesTest {

	@Test
	public void addressWithHighFirstByteSortsAfterLowerAddress() throws Exception {
		InetAddress low = InetAddress.getByAddress(new byte[] { 10, 0, 0, 1 });
		// Java bytes are signed, so 192 is stored as -64 and only an unsigned compare sorts it
		// last.
		InetAddress high = InetAddress.getByAddress(new byte[] { (byte) 192, (byte) 168, 0, 1 });

		assertTrue(new InetAddressComparator().compare(low, high) < 0);
	}
}
