package com.melsaro.sitescope.ems.core.tools.network.inet;

import java.net.InetAddress;
import java.util.Comparator;

public class InetAddressComparator implements Comparator {

	public int compare(Object lhs, Object rhs) {
		long lhladdr = InetAddressUtilities.convertToLong(((InetAddress)lhs).getAddress());
		long rhladdr = InetAddressUtilities.convertToLong(((InetAddress)rhs).getAddress());
		if (lhladdr<rhladdr) {
			return -1;
		} else if (lhladdr>rhladdr) {
			return 1;
		} else {
			return 0;
		}
	}

}
