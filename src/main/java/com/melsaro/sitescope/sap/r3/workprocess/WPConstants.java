package com.melsaro.sitescope.sap.r3.workprocess;

/**
 * The work process constants.
 */
public class WPConstants {
	//====================
	// Column index
	//====================
	public static final short TYPE_ALL = 0;
	/**
	 * The column order here is not the order of AVAILIABLE_MEASUREMENTS_ID, which lists BATCH
	 * before ENQUEUE.
	 */
	public static final short TYPE_DIALOG = 1;
	public static final short TYPE_ENQUEUE = 2;
	public static final short TYPE_BATCH = 3;
	public static final short TYPE_SPOOL = 4;
	public static final short TYPE_UPDATE = 5;
	public static final short TYPE_UPDATE2 = 6;
	//====================
	// Row index
	//====================
	public static final int COUNTER_TOTAL = 0;
	public static final int COUNTER_WAITING = 1;
	public static final int COUNTER_RUNNING = 2;
	public static final int COUNTER_STOPPED_CPIC = 3;
	public static final int COUNTER_STOPPED_PRIV = 4;
	public static final int COUNTER_STOPPED_OTHER = 5;
	public static final int COUNTER_OTHER = 6;
	public static final int COUNTER_CPU = 7;
	public static final int COUNTER_MEMORY = 8;
	/**
	 * This is the highest row index (COUNTER_MEMORY), not the number of counters; there are nine
	 * rows, 0 to 8.
	 */
	public static final short MAX_COUNTERS = 8;
	//====================
	// Counters IDs
	//====================
	public static final int[] AVAILIABLE_COUNTERS_ID = {
			COUNTER_TOTAL,
			COUNTER_WAITING,
			COUNTER_RUNNING,
			COUNTER_STOPPED_CPIC,
			COUNTER_STOPPED_PRIV,
			COUNTER_STOPPED_OTHER,
			COUNTER_OTHER,
			COUNTER_CPU,
			COUNTER_MEMORY
	};
	//====================
	// Measurements IDs
	//====================
	public static final int[] AVAILIABLE_MEASUREMENTS_ID = {
			TYPE_ALL,
			TYPE_DIALOG,
			TYPE_BATCH,
			TYPE_ENQUEUE,
			TYPE_SPOOL,
			TYPE_UPDATE,
			TYPE_UPDATE2
	};
	//====================
	// Connection state
	//====================
	public static final String CONNECTION_NA = "n/a";
	//====================
	// States
	//====================
	public final static short STATUS_WAITING = 0x02;
	/**
	 * Single-bit values, so several states can be tested together with a bitwise mask.
	 */
	public final static short STATUS_RUNNING = 0x04;
	public final static short STATUS_STOPPED = 0x08;
	public final static short STATUS_COMPLETED = 0x10;
	//====================
	// Work Process Stopped Reasons
	//====================
	public final static short WP_STOPPED_REASON_CPIC = 0x02;              // stopped because of connection to a CPIC transaction
	/**
	 * Reason codes are plain values, not bit flags; they are listed by meaning rather than by
	 * number.
	 */
	public final static short WP_STOPPED_REASON_PRIV = 0x09;              // stopped within a privileged transaction (RFC)
	public final static short WP_STOPPED_REASON_DEBUG = 0x01;             // in debug mode
	public final static short WP_STOPPED_REASON_ENQ = 0x03;               // waiting for enqueue lock
	public final static short WP_STOPPED_REASON_UPD = 0x04;               // waiting for update
	public final static short WP_STOPPED_REASON_SPO = 0x05;               // waiting for spool
	public final static short WP_STOPPED_REASON_ADM = 0x06;               // administration work process
	public final static short WP_STOPPED_REASON_NUM = 0x07;               // stopped because of a number restriction (upgrade from old release)
	public final static short WP_STOPPED_REASON_GUI = 0x08;               // stopped, waiting for GUI
	public final static short WP_STOPPED_REASON_VBADM = 0x0A ;            // administration work process for batch server
	public final static short WP_STOPPED_REASON_SLIST = 0x0B;              // spool work process for batch server
	public final static short WP_STOPPED_REASON_GWMON = 0x0C;              // administration work process for gateway monitor
	public final static short WP_STOPPED_REASON_SNC = 0x0D;                // administration work process for the SNC collector
	public final static short WP_STOPPED_REASON_LOCK = 0x0E;               // don't process any more batch jobs (hosts need to be excluded)
	public final static short WP_STOPPED_REASON_SLEEP = 0x0F;              // is to sleep
	public final static short WP_STOPPED_REASON_MS = 0x10;                 // Message server administration process
	public final static short WP_STOPPED_REASON_OS = 0x11;                 // OS collector administration process
	public final static short WP_STOPPED_REASON_MSOP = 0x12;               // Operation mode handling process
}
