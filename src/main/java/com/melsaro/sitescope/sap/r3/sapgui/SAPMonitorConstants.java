/*
 * Holds two groups of string constants for the SAP monitor and has no methods or state. The first
 * group gives counter ids as paths of the form category/label, where the category is Database
 * Performance or Workload. The second gives short upper-case symbolic names, each equal to its own
 * field name. The class declares no link between the two groups, so any pairing of an id with a
 * symbolic name lies with the code that uses them. All members are public static final Strings, so
 * they are compile-time constants inlined into referencing classes, and changing a value means
 * recompiling those classes as well.
 */
package com.melsaro.sitescope.sap.r3.sapgui;

/**
 * This static class is an holder for various types of SAPMonitor constants.
 */
public class SAPMonitorConstants {

	//
	// Monitor counter id-s (as seen in SiteScope browser).
	//
	public static final String ID_DBP_CALLS_PARSES = "Database Performance/Calls - Parses";
	/**
	 * Each id splits at its first slash into category and label, but a label may contain a slash
	 * of its own, as "Reads / User calls" does here. A split on every slash would cut this id into
	 * three parts instead of two.
	 */
	public static final String ID_DBP_CALLS_READS = "Database Performance/Calls - Reads / User calls";
	public static final String ID_DBP_CALLS_RECURSIVE_CALLS = "Database Performance/Calls - Recursive calls";
	public static final String ID_DBP_CALLS_USER_CALLS = "Database Performance/Calls - User calls";
	public static final String ID_DBP_CALLS_USER_RECURSIVE_CALLS = "Database Performance/Calls - User/Recursive calls";
	public static final String ID_DBP_CALLS_COMMITS = "Database Performance/Calls - commits";
	public static final String ID_DBP_CALLS_ROLLBACKS = "Database Performance/Calls - rollbacks";
	public static final String ID_DBP_DBUFFER_BUSY_WAITS = "Database Performance/Data buffer - Buffer busy waits";
	/**
	 * The run of spaces before the unit suffix is part of the value. An exact string comparison,
	 * such as the HashMap lookup by counter name in SAPMonitorCollector, treats a copy with a
	 * single space as a different key.
	 */
	public static final String ID_DBP_DBUFFER_WAIT_TIME = "Database Performance/Data buffer - Buffer wait time   s";
	public static final String ID_DBP_DBUFFER_PHYSICAL_READS = "Database Performance/Data buffer - Physical reads";
	/**
	 * Unit suffixes such as %, kb and s sit inside the id string, so a comparison on the whole
	 * string includes them along with the padding.
	 */
	public static final String ID_DBP_DBUFFER_QUALITY = "Database Performance/Data buffer - Quality            %";
	public static final String ID_DBP_DBUFFER_READS = "Database Performance/Data buffer - Reads";
	public static final String ID_DBP_DBUFFER_SIZE = "Database Performance/Data buffer - Size              kb";
	public static final String ID_DBP_DBUFFER_WRITES = "Database Performance/Data buffer - writes";
	/**
	 * Padding differs from id to id: three spaces before % here, two in ID_DBP_SPOOL_PINRATIO. An
	 * id therefore cannot be rebuilt from label and unit with one fixed padding rule and has to be
	 * copied exactly.
	 */
	public static final String ID_DBP_LBUFFER_ALLOC_FAULT_RATE = "Database Performance/Log buffer - Alloc fault rate   %";
	public static final String ID_DBP_LBUFFER_ALLOC_RETRIES = "Database Performance/Log buffer - Allocation retries";
	public static final String ID_DBP_LBUFFER_ENTRIES = "Database Performance/Log buffer - Entries";
	public static final String ID_DBP_LBUFFER_LOG_FILES = "Database Performance/Log buffer - Log files (in use)";
	public static final String ID_DBP_LBUFFER_REDO_LOG_WAIT = "Database Performance/Log buffer - Redo log wait      s";
	public static final String ID_DBP_LBUFFER_SIZE = "Database Performance/Log buffer - Size              kb";
	/**
	 * The redo logging labels are padded to a different column than the buffer labels above, so
	 * their spacing cannot be copied from a neighbouring group either.
	 */
	public static final String ID_DBP_RLOGGING_LATCHING_TIME = "Database Performance/Redo logging - Latching time      s";
	public static final String ID_DBP_RLOGGING_MB_WRITTEN = "Database Performance/Redo logging - Mb written";
	public static final String ID_DBP_RLOGGING_OSBLOCKS_WRITTEN = "Database Performance/Redo logging - OS-Blocks written";
	public static final String ID_DBP_RLOGGING_WRITE_TIME = "Database Performance/Redo logging - Write time         s";
	public static final String ID_DBP_RLOGGING_WRITES = "Database Performance/Redo logging - Writes";
	public static final String ID_DBP_SPOOL_DD_CACHE_QUALITY = "Database Performance/Shared Pool - DD-Cache quality   %";
	public static final String ID_DBP_SPOOL_SQL_GETRATIO = "Database Performance/Shared Pool - SQL Area getratio  %";
	public static final String ID_DBP_SPOOL_SIZE = "Database Performance/Shared Pool - Size              kb";
	public static final String ID_DBP_SPOOL_PINRATIO = "Database Performance/Shared Pool - pinratio  %";
	public static final String ID_DBP_SPOOL_RELOADS = "Database Performance/Shared Pool - reloads/pins %";
	public static final String ID_DBP_SORTS_DISK = "Database Performance/Sorts - Disk";
	public static final String ID_DBP_SORTS_MEMORY = "Database Performance/Sorts - Memory";
	public static final String ID_DBP_SORTS_ROWS_SORTED = "Database Performance/Sorts - Rows sorted";
	public static final String ID_DBP_TSCANS_FETCHES_BY_ROWID = "Database Performance/Table scans &fetches - Fetch by rowid";
	public static final String ID_DBP_TSCANS_LONG_TABLE_SCANS = "Database Performance/Table scans &fetches - Long table scans";
	public static final String ID_DBP_TSCANS_SHORT_TABLE_SCANS = "Database Performance/Table scans &fetches - Short table scans";
	public static final String ID_DBP_TSCANS_FETCHES_BY_CONTINUED_ROW = "Database Performance/Table scans &fetches - by continued row";
	public static final String ID_DBP_TSTATISTICS_BUSY_WAIT = "Database Performance/Time statistics - Busy wait time     s";
	public static final String ID_DBP_TSTATISTICS_CPU_COUNT = "Database Performance/Time statistics - CPU count";
	public static final String ID_DBP_TSTATISTICS_CPU_TIME = "Database Performance/Time statistics - CPU time           s";
	public static final String ID_DBP_TSTATISTICS_CPU_USAGE = "Database Performance/Time statistics - CPU usage          %";
	public static final String ID_DBP_TSTATISTICS_SESSIONS_BUSY = "Database Performance/Time statistics - Sessions busy      %";
	/**
	 * This id ends in ms rather than s. Code that reads the unit from the end of the string has to
	 * test ms before s, since ms also ends in s.
	 */
	public static final String ID_DBP_TSTATISTICS_USER_CALL = "Database Performance/Time statistics - Time/User call    ms";
	public static final String ID_DBP_TSTATISTICS_TOTAL_WAIT = "Database Performance/Time statistics - Total wait time   s";
	/**
	 * Elapsed time carries neither padding nor a unit suffix, unlike the time statistics ids just
	 * before it.
	 */
	public static final String ID_DBP_ELAPSED_TIME = "Database Performance/Elapsed time";

	/**
	 * Workload ids share the Workload/ prefix and, unlike the database ids, have no padding or
	 * unit suffix, so their labels are plain text up to the end of the string.
	 */
	public static final String ID_WL_CPU_TIME = "Workload/CPU Time";
	public static final String ID_WL_DIALOG_STEPS = "Workload/Dialog steps";
	public static final String ID_WL_AV_CPU_TIME = "Workload/Average CPU time";
	public static final String ID_WL_RFC_TIME = "Workload/Av. RFC+CPIC time";
	public static final String ID_WL_AV_RESPONSE_TIME = "Workload/Av. response time";
	/**
	 * The field name and its value differ here: the value reads Average wait time. A match on the
	 * display text sees only the value, never the field name.
	 */
	public static final String ID_WL_AV_WORKLOAD_TIME = "Workload/Average wait time";
	public static final String ID_WL_AV_LOAD_TIME = "Workload/Average load time";
	public static final String ID_WL_AV_ROLL_IW_TIME = "Workload/Av. Roll i+w time";
	public static final String ID_WL_AV_DB_REQUEST_TIME = "Workload/Av. DB req. time";
	public static final String ID_WL_AV_ENQUEUE_TIME = "Workload/Av. enqueue time";
	public static final String ID_WL_AV_BYTES_REQUEST = "Workload/Average bytes req.";
	public static final String ID_WL_DATABASE_CALLS = "Workload/Database calls";
	public static final String ID_WL_DATABASE_REQUESTS = "Workload/Database requests";
	public static final String ID_WL_DB_DIRECT_READS = "Workload/DB Calls: Direct reads";
	public static final String ID_WL_DB_SEQUENTIAL_READS = "Workload/DB Calls: Sequential reads";
	public static final String ID_WL_DB_CHANGES = "Workload/DB Calls: Changes";
	public static final String ID_WL_TIME_PER_DB_REQUEST = "Workload/Time per DB request";
	public static final String ID_WL_TIME_PER_REQ_DIRECT_READ = "Workload/Time per Req.: Direct reads";
	public static final String ID_WL_TIME_PER_REQ_SEQUENTIAL_READ = "Workload/Time per Req.: Sequential reads";
	public static final String ID_WL_TIME_PER_REQ_CHANGES_AND_COMMITS = "Workload/Time per Req.: Changes and commits";
	public static final String ID_WL_ROLL_IN_TIME = "Workload/Roll-in time";
	public static final String ID_WL_ROLL_OUT_TIME = "Workload/Roll-out time";
	public static final String ID_WL_ROLL_WAIT_TIME = "Workload/Roll wait time";
	public static final String ID_WL_ROLL_INS = "Workload/Roll-ins";
	public static final String ID_WL_ROLL_OUTS = "Workload/Roll-outs";

	//
	// Monitor counter symbolic names.
	//
	public static final String PARSES = "PARSES";
	/**
	 * Symbolic names are declared only for the database performance measurements. No symbolic name
	 * in this class corresponds to a Workload id. Each value is upper case with no spaces or
	 * slashes and is at most ten characters long.
	 */
	public static final String READCALLRA = "READCALLRA";	
	public static final String RECURCALLS = "RECURCALLS";
	public static final String USERCALLS = "USERCALLS";
	public static final String USERTOREC = "USERTOREC";
	public static final String COMMITS = "COMMITS";
	public static final String ROLLBACKS = "ROLLBACKS";
	public static final String BUFWAITS = "BUFWAITS";
	public static final String BUFWTIME = "BUFWTIME";
	public static final String BUFPREADS = "BUFPREADS";
	public static final String BUFQUAL = "BUFQUAL";
	public static final String BUFREADS = "BUFREADS";
	public static final String BUFSIZE = "BUFSIZE";
	public static final String BUFPWRITES = "BUFPWRITES";
	public static final String LOGFAULT = "LOGFAULT";
	public static final String LOGALLOC = "LOGALLOC";
	public static final String LOGENTRIES = "LOGENTRIES";
	public static final String REDO_PROBL = "REDO_PROBL";
	public static final String REDO_WAIT = "REDO_WAIT";
	public static final String LOGSIZE = "LOGSIZE";
	public static final String LOGLATCH = "LOGLATCH";
	public static final String LOGWSIZE = "LOGWSIZE";
	public static final String LOGBLOCKS = "LOGBLOCKS";
	public static final String LOGWTIME = "LOGWTIME";
	public static final String LOGWRITES = "LOGWRITES";
	public static final String DDQUAL = "DDQUAL";
	public static final String GETRATIO = "GETRATIO";
	public static final String DICTSIZE = "DICTSIZE";
	public static final String PINRATIO = "PINRATIO";
	public static final String SQLRELOADS = "SQLRELOADS";
	public static final String SORTDISK = "SORTDISK";
	public static final String SORTMEM = "SORTMEM";
	public static final String SORTROWS = "SORTROWS";
	public static final String FETCHROWID = "FETCHROWID";
	public static final String SCANLONG = "SCANLONG";
	public static final String SCANSHORT = "SCANSHORT";
	public static final String FETCHCONT = "FETCHCONT";
	public static final String WAIT_BUSY = "WAIT_BUSY";
	public static final String CPU_COUNT = "CPU_COUNT";
	public static final String CPUUSAGE = "CPUUSAGE";
	public static final String CPU_BUSY = "CPU_BUSY";
	public static final String SESS_BUSY = "SESS_BUSY";
	public static final String RESP_TIME = "RESP_TIME";
	public static final String WAIT_TOTAL = "WAIT_TOTAL";
	/**
	 * The list ends with forty-five symbolic names, the same count as the Database Performance
	 * ids. Nothing in this class pairs the two lists by position, so their order alone ties no id
	 * to a name.
	 */
	public static final String ELAPSED_TI = "ELAPSED_TI";

}
