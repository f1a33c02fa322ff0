/*
 * Fixed set of host kinds, each holding one bit of an int, from 1 << 0 for AGENT up to 1 << 26 for
 * PROCESSING_SERVER. Equality compares that int, and intValue returns it.
 */
package com.melsaro.am.admin.watchdog.util;

public class HostType {

	private int _index;
	
	/**
	 * idx 1 gives 1, idx 2 gives 2 and idx 10 gives 512. Only idx 1 to 32 gives a distinct single
	 * bit, because Java masks an int shift count to its low five bits.
	 */
	private HostType(int idx){ _index = 1 << (idx-1); }
	
	public static final HostType AGENT = new HostType(1);
	public static final HostType CBD_SERVER = new HostType(2);
	public static final HostType CONSOLE = new HostType(3);
	public static final HostType OBSERVER = new HostType(4);
	public static final HostType AGENT_SERVER = new HostType(5);
	public static final HostType ADMIN_SERVER = new HostType(6);
	public static final HostType GRAPH_SERVER = new HostType(7);
	public static final HostType ALERT_SERVER = new HostType(8);
	public static final HostType WATCHDOG = new HostType(9);
	public static final HostType DATABASE_SERVER = new HostType(10);
	public static final HostType AGGREGATION_SERVER = new HostType(11);
	public static final HostType DAILY_MAIL_SERVER = new HostType(12);
	public static final HostType DELTA_AGENT = new HostType(13);
	public static final HostType EMS_PROBE = new HostType(14);
	public static final HostType SITESCOPE = new HostType(15);
	
	public static final HostType AES_SERVER = new HostType(16);
	public static final HostType BAC_SERVER = new HostType(17);
	public static final HostType TOPAZ_BUS = new HostType(18);
	public static final HostType PURGING_SERVER = new HostType(19);
	public static final HostType LOADER_SERVER = new HostType(20);
	public static final HostType TOPAZ_BUS2 = new HostType(21);
	public static final HostType TOPAZ_BUS3 = new HostType(22);
	public static final HostType ONLINE_AGGREGATION_SERVER = new HostType(23);
	public static final HostType RUM_PROBE = new HostType(24);
	public static final HostType CORE_SERVICES_SERVER = new HostType(25);
	public static final HostType CENTERS_SERVER = new HostType(26);
	public static final HostType PROCESSING_SERVER = new HostType(27);
		
	/**
	 * A shift of -2 is masked to 30, so intValue here is 1 << 30 = 1073741824.
	 */
	public static final HostType ALL = new HostType(-1);
	
	public int intValue(){ return _index; }
	
	public boolean equals(Object obj) {		
		if(obj == null){ return false; }
		if(!(obj instanceof HostType)){ return false; }
		
		return ((HostType)obj).intValue() == intValue();
	}

	public int hashCode() {
		// Different kinds can share a hash: AGENT (1) gives 1, and ADMIN_SERVER (32) gives 32 % 31
		// = 1. Equal objects still hash equally, since both use the same int.
		return _index % 31;
	}
}
