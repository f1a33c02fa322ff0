/*
 * Reads SAP performance data through a SAPConnector and flattens it into caller-supplied maps from
 * counter label to Double. getDBPerformanceCounters runs DB_ORA_MAIN_LIST with a null input map,
 * takes the DBORA_PER_INSTANCES table it returns, and copies one field per counter into the map
 * under a fixed label, unscaled. getWorkLoadCounters runs SAPWL_STATREC_FROM_REMOTE_SYS for a
 * start/end window and a server name, sums columns over the rows that carry a transaction id, and
 * derives totals, averages and per-request times from those sums. The two methods share only the
 * static logger, and both turn a failed call or field read into a LocalizedException that names
 * the function, table or field.
 */
package com.melsaro.sitescope.sap.r3.sapgui;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.melsaro.sitescope.sap.r3.common.JCOUtils;
import com.melsaro.sitescope.sap.r3.common.SAPConnector;
import com.sap.mw.jco.JCO;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Class implements the SAP Monitor Utils functionality
 */
public class SAPMonitorUtils {
    /**
     * Static logger shared by both methods for their entry and exit debug traces, so every call of
     * either method writes to the same class logger.
     */
    private static Log LOG = LogFactory.getEasyLog (SAPMonitorUtils.class);


    /**
     * Method used to retrieve Database Performance  counters
     * @param dbPerformanceMap - Map filled with the counter names as keys and as values the
     *                           data extracted from the DB instances
     * @param connector -a valid instance of a SAPConnector used to execute JCO Functions
     *
     * @throws LocalizedException if the JCO function fails or a counter cannot be retrieved
     */
    public static void getDBPerformanceCounters(Map <String, Double> dbPerformanceMap, SAPConnector connector)
        throws LocalizedException {
        // Entry trace paired with the exit trace at the end of the method; a call that throws
        // part-way logs only this line.
        LOG.debug("==> Entering SAPMonitorUtils.getDBPerformanceCounters");

        // RFC function called here with no input values; every counter below is read from the
        // DBORA_PER_INSTANCES table it returns.
        String functionName = "DB_ORA_MAIN_LIST";
        String dbPerformanceTableName = "DBORA_PER_INSTANCES";
        // Field names inside the returned table, one per counter; each is passed unchanged to the
        // field read below, so it must match the table's field name exactly.
        String parsesCntName = "PARSES";
        String readcallraCntName = "READCALLRA";
        String recurcallsCntName = "RECURCALLS";
        String usercallsCntName = "USERCALLS";
        String usertorecCntName = "USERTOREC";
        String commitsCntName = "COMMITS";
        String rollbacksCntName = "ROLLBACKS";
        String bufwaitsCntName = "BUFWAITS";
        String bufwaitTimeCntName = "BUFWTIME";
        String bufpreadsCntName = "BUFPREADS";
        String bufqualCntName = "BUFQUAL";
        String bufreadsCntName = "BUFREADS";
        String bufsizeCntName = "BUFSIZE";
        String bufpwritesCntName = "BUFPWRITES";
        String logbufAllocFaultCntName = "LOGFAULT";
        String logbufAllocRetriesCntName = "LOGALLOC";
        String logbufEntriesCntName = "LOGENTRIES";
        String logbufLogfilesInUseCntName = "REDO_PROBL";
        String logbufLogWaitCntName = "REDO_WAIT";
        String logbufSizeCntName = "LOGSIZE";
        String redologLatchingtimeCntName = "LOGLATCH";
        String logwsizeCntName = "LOGWSIZE";
        String redologOsBlocksWrittenCntName = "LOGBLOCKS";
        String redologWriteTimeCntName = "LOGWTIME";
        String redologWritesCntName = "LOGWRITES";
        String ddCacheQualityCntName = "DDQUAL";
        String getratioCntName = "GETRATIO";
        String sharedPoolSizeCntName = "DICTSIZE";
        String pinratioCntName = "PINRATIO";
        String reloadsPinsCntName = "SQLRELOADS";
        String sortDiskCntName = "SORTDISK";
        String sortMemCntName = "SORTMEM";
        String sortRowsCntName = "SORTROWS";
        String fetchRowidCntName = "FETCHROWID";
        String longTableScansCntName = "SCANLONG";
        String shortTableScansCntName = "SCANSHORT";
        String byContinuedRowCntName = "FETCHCONT";
        String busyWaitTimeCntName = "WAIT_BUSY";
        String cpuCountCntName = "CPU_COUNT";
        String cpuTimeCntName = "CPUUSAGE";
        String cpuUsageCntName = "CPU_BUSY";
        String sessionsBusyCntName = "SESS_BUSY";
        String timePerUserCallCntName = "RESP_TIME";
        String totalWaitTimeCntName = "WAIT_TOTAL";
		String elapsedTimeCntName = "ELAPSED_TI";

        // One holder per counter; each is assigned once in its block below and then put straight
        // into the map, so none is used after its put.
        Double parsesCntValue;
        Double readcallraCntValue;
        Double recurcallsCntValue;
        Double usercallsCntValue;
        Double usertorecCntValue;
        Double commitsCntValue;
        Double rollbacksCntValue;
        Double bufwaitsCntValue;
        Double bufwaitTimeCntValue;
        Double bufpreadsCntValue;
        Double bufqualCntValue;
        Double bufreadsCntValue;
        Double bufsizeCntValue;
        Double bufpwritesCntValue;
        Double logbufAllocFaultCntValue;
        Double logbufAllocRetriesCntValue;
        Double logbufEntriesCntValue;
        Double logbufLogfilesInUseCntValue;
        Double logbufLogWaitCntValue;
        Double logbufSizeCntValue;
        Double redologLatchingtimeCntValue;
        Double logwsizeCntValue;
        Double redologOsBlocksWrittenCntValue;
        Double redologWriteTimeCntValue;
        Double redologWritesCntValue;
        Double ddCacheQualityCntValue;
        Double getratioCntValue;
        Double sharedPoolSizeCntValue;
        Double pinratioCntValue;
        Double reloadsPinsCntValue;
        Double sortDiskCntValue;
        Double sortMemCntValue;
        Double sortRowsCntValue;
        Double fetchRowidCntValue;
        Double longTableScansCntValue;
        Double shortTableScansCntValue;
        Double byContinuedRowCntValue;
        Double busyWaitTimeCntValue;
        Double cpuCountCntValue;
        Double cpuTimeCntValue;
        Double cpuUsageCntValue;
        Double sessionsBusyCntValue;
        Double timePerUserCallCntValue;
        Double totalWaitTimeCntValue;
		Double elapsedTimeCntValue;

        // Only an output table is requested: the input, table-input and scalar-output maps are all
        // passed as null.
        Map<String, Object>  inputParameters = null;
        Map<String, Object>  outputParameters = null;
        Map <String, JCO.Table> inputTableParameters  = null;
        // The key mapped to null names the table wanted back; after the call the same key is read
        // back, and a value still null there is treated as a missing table.
        Map <String, JCO.Table> outputTableParameters = new HashMap <String, JCO.Table> ();
        outputTableParameters.put(dbPerformanceTableName, null);

        try {
            // A LocalizedException from the call is rewrapped with the function name and the input
            // map, and the original error is kept as the cause.
            connector.executeJCOFunction(functionName, inputParameters, inputTableParameters, outputParameters, outputTableParameters);
        } catch (LocalizedException e) {
            throw new LocalizedException("Failed execute JCO Function " + functionName + " with the following inputParameters: " + inputParameters, e);
        }

        // Typed as JCO.Record, so every field read below goes through the record interface; for a
        // JCo table that addresses the current row, so each counter comes from one row only.
        JCO.Record dbPerformanceTable = outputTableParameters.get(dbPerformanceTableName);
        // Null means the call came back without the requested table; at this point nothing has
        // been put, so the caller's map is still untouched.
        if (dbPerformanceTable == null) {
            throw new LocalizedException(dbPerformanceTableName + " table was not returned from " + functionName + " function execution");
        }

        // fill parses counter to map
        try {
            // Each block reads one field and puts it at once, so if a later field fails the
            // caller's map already holds every counter read before it; nothing is rolled back.
            parsesCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, parsesCntName);
            // Keys follow 'Database Performance/<group> - <label>' and are put with their exact
            // spelling and spacing; a key already present in the caller's map is overwritten.
            dbPerformanceMap.put("Database Performance/Calls - Parses", parsesCntValue);
        } catch (LocalizedException e) {
            // The rethrown message names the field and the table, taken from getName(), and keeps
            // the original exception as its cause.
            throw new LocalizedException("Error retrieving " + parsesCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill reads/user calls counter to map
        try {
            readcallraCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, readcallraCntName);
            dbPerformanceMap.put("Database Performance/Calls - Reads / User calls", readcallraCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + readcallraCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill recursive calls counter to map
        try {
            recurcallsCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, recurcallsCntName);
            dbPerformanceMap.put("Database Performance/Calls - Recursive calls", recurcallsCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + recurcallsCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill user calls counter to map
        try {
            usercallsCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, usercallsCntName);
            dbPerformanceMap.put("Database Performance/Calls - User calls", usercallsCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + usercallsCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill user/recursive calls counter to map
        try {
            usertorecCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, usertorecCntName);
            dbPerformanceMap.put("Database Performance/Calls - User/Recursive calls", usertorecCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + usertorecCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill commits counter to map
        try {
            commitsCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, commitsCntName);
            dbPerformanceMap.put("Database Performance/Calls - commits", commitsCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + commitsCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill rollbacks counter to map
        try {
            rollbacksCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, rollbacksCntName);
            dbPerformanceMap.put("Database Performance/Calls - rollbacks", rollbacksCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + rollbacksCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill buffer busy waits counter to map
        try {
            bufwaitsCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, bufwaitsCntName);
            // Counters are copied exactly as parsed; no block in this method scales, rounds or
            // combines values.
            dbPerformanceMap.put("Database Performance/Data buffer - Buffer busy waits", bufwaitsCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + bufwaitsCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill buffer wait time counter to map
        try {
            bufwaitTimeCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, bufwaitTimeCntName);
            // The label is padded so its unit sits at the same offset as in the other padded keys
            // ('Buffer wait time' plus three spaces, 'Quality' plus twelve); the spaces are part
            // of the key, so removing them makes a different map entry.
            dbPerformanceMap.put("Database Performance/Data buffer - Buffer wait time   s", bufwaitTimeCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + bufwaitTimeCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill physical reads counter to map
        try {
            bufpreadsCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, bufpreadsCntName);
            dbPerformanceMap.put("Database Performance/Data buffer - Physical reads", bufpreadsCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + bufpreadsCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill quality % counter to map
        try {
            bufqualCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, bufqualCntName);
            // BUFQUAL is stored as read; the '%' in the key is only a label, and no conversion to
            // a fraction is applied.
            dbPerformanceMap.put("Database Performance/Data buffer - Quality            %", bufqualCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + bufqualCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill data buffer reads counter to map
        try {
            bufreadsCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, bufreadsCntName);
            dbPerformanceMap.put("Database Performance/Data buffer - Reads", bufreadsCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + bufreadsCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill data buffer size counter to map
        try {
            bufsizeCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, bufsizeCntName);
            // BUFSIZE keeps its parsed value; 'kb' is text in the key, and the value is not
            // converted from any other unit.
            dbPerformanceMap.put("Database Performance/Data buffer - Size              kb", bufsizeCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + bufsizeCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill written buffer counter to map
        try {
            bufpwritesCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, bufpwritesCntName);
            dbPerformanceMap.put("Database Performance/Data buffer - writes", bufpwritesCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + bufpwritesCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill allocation fault rate counter to map
        try {
            logbufAllocFaultCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, logbufAllocFaultCntName);
            // LOGFAULT feeds the 'Alloc fault rate' key; field names and keys are paired here, not
            // derived from each other, so look up the pairing rather than matching spelling.
            dbPerformanceMap.put("Database Performance/Log buffer - Alloc fault rate   %", logbufAllocFaultCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + logbufAllocFaultCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill allocation retries counter to map
        try {
            logbufAllocRetriesCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, logbufAllocRetriesCntName);
            dbPerformanceMap.put("Database Performance/Log buffer - Allocation retries", logbufAllocRetriesCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + logbufAllocRetriesCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill allocation retries counter to map
        try {
            logbufAllocRetriesCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, logbufAllocRetriesCntName);
            dbPerformanceMap.put("Database Performance/Log buffer - Allocation retries", logbufAllocRetriesCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + logbufAllocRetriesCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill log buffer entries counter to map
        try {
            logbufEntriesCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, logbufEntriesCntName);
            // Log buffer entries are stored without scaling, like every other counter in this
            // method.
            dbPerformanceMap.put("Database Performance/Log buffer - Entries", logbufEntriesCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + logbufEntriesCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill log files in use counter to map
        try {
            logbufLogfilesInUseCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, logbufLogfilesInUseCntName);
            // REDO_PROBL is the field behind the 'Log files (in use)' key; nothing in the field
            // name ties it to that label except this line.
            dbPerformanceMap.put("Database Performance/Log buffer - Log files (in use)", logbufLogfilesInUseCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + logbufLogfilesInUseCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill Redo log wait counter to map
        try {
            logbufLogWaitCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, logbufLogWaitCntName);
            // REDO_WAIT goes to the 'Redo log wait' key, padded so that its 's' lines up with the
            // other time keys.
            dbPerformanceMap.put("Database Performance/Log buffer - Redo log wait      s", logbufLogWaitCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + logbufLogWaitCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill log buffer size counter to map
        try {
            logbufSizeCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, logbufSizeCntName);
            dbPerformanceMap.put("Database Performance/Log buffer - Size              kb", logbufSizeCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + logbufSizeCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill redo logging - latching time  counter to map
        try {
            redologLatchingtimeCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, redologLatchingtimeCntName);
            // LOGLATCH feeds the 'Redo logging - Latching time' key, which starts the Redo logging
            // group.
            dbPerformanceMap.put("Database Performance/Redo logging - Latching time      s", redologLatchingtimeCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + redologLatchingtimeCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill redo logging - megabytes written counter to map
        try {
            logwsizeCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, logwsizeCntName);
            // LOGWSIZE is put under the 'Mb written' key unchanged, so the map holds whatever unit
            // the field itself has.
            dbPerformanceMap.put("Database Performance/Redo logging - Mb written", logwsizeCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + logwsizeCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill redo logging - operating system blocks written counter to map
        try {
            redologOsBlocksWrittenCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, redologOsBlocksWrittenCntName);
            dbPerformanceMap.put("Database Performance/Redo logging - OS-Blocks written", redologOsBlocksWrittenCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + redologOsBlocksWrittenCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill redo logging - write time counter to map
        try {
            redologWriteTimeCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, redologWriteTimeCntName);
            dbPerformanceMap.put("Database Performance/Redo logging - Write time         s", redologWriteTimeCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + redologWriteTimeCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill redo logging - writes counter to map
        try {
            redologWritesCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, redologWritesCntName);
            dbPerformanceMap.put("Database Performance/Redo logging - Writes", redologWritesCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + redologWritesCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill DD Cache quality counter to map
        try {
            ddCacheQualityCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, ddCacheQualityCntName);
            // DDQUAL starts the Shared Pool group; its key is padded like the other percentage
            // keys.
            dbPerformanceMap.put("Database Performance/Shared Pool - DD-Cache quality   %", ddCacheQualityCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + ddCacheQualityCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill SQL Area getratio counter to map
        try {
            getratioCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, getratioCntName);
            dbPerformanceMap.put("Database Performance/Shared Pool - SQL Area getratio  %", getratioCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + getratioCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill shared pool size counter to map
        try {
            sharedPoolSizeCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, sharedPoolSizeCntName);
            // DICTSIZE is the field behind the 'Shared Pool - Size' key, again stored unscaled.
            dbPerformanceMap.put("Database Performance/Shared Pool - Size              kb", sharedPoolSizeCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + sharedPoolSizeCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill pinratio  counter to map
        try {
            pinratioCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, pinratioCntName);
            // This key and the next one are not padded, so they keep a single space before '%';
            // callers must use that exact spelling.
            dbPerformanceMap.put("Database Performance/Shared Pool - pinratio  %", pinratioCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + pinratioCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill reloads/pins %  counter to map
        try {
            reloadsPinsCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, reloadsPinsCntName);
            dbPerformanceMap.put("Database Performance/Shared Pool - reloads/pins %", reloadsPinsCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + reloadsPinsCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill sort disk  counter to map
        try {
            sortDiskCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, sortDiskCntName);
            // Disk and memory sorts are separate fields, each put as its own key; no total is
            // computed.
            dbPerformanceMap.put("Database Performance/Sorts - Disk", sortDiskCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + sortDiskCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill sort mem  counter to map
        try {
            sortMemCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, sortMemCntName);
            dbPerformanceMap.put("Database Performance/Sorts - Memory", sortMemCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + sortMemCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill sort rows counter to map
        try {
            sortRowsCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, sortRowsCntName);
            dbPerformanceMap.put("Database Performance/Sorts - Rows sorted", sortRowsCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + sortRowsCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill fetch rowid  counter to map
        try {
            fetchRowidCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, fetchRowidCntName);
            // The group name 'Table scans &fetches' has no space after the ampersand, and all four
            // keys of this group share that spelling.
            dbPerformanceMap.put("Database Performance/Table scans &fetches - Fetch by rowid", fetchRowidCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + fetchRowidCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill long table scans  counter to map
        try {
            longTableScansCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, longTableScansCntName);
            dbPerformanceMap.put("Database Performance/Table scans &fetches - Long table scans", longTableScansCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + longTableScansCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill short table scans  counter to map
        try {
            shortTableScansCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, shortTableScansCntName);
            dbPerformanceMap.put("Database Performance/Table scans &fetches - Short table scans", shortTableScansCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + shortTableScansCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill  by continued row  counter to map
        try {
            byContinuedRowCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, byContinuedRowCntName);
            dbPerformanceMap.put("Database Performance/Table scans &fetches - by continued row", byContinuedRowCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + byContinuedRowCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill  busy wait time counter to map
        try {
            busyWaitTimeCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, busyWaitTimeCntName);
            // WAIT_BUSY opens the Time statistics group, whose keys are padded to a common unit
            // column.
            dbPerformanceMap.put("Database Performance/Time statistics - Busy wait time     s", busyWaitTimeCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + busyWaitTimeCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill  cpu count counter to map
        try {
            // CPU_COUNT is read through the same decimal parser as the other fields and stored as
            // a Double, not an integer.
            cpuCountCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, cpuCountCntName);
            dbPerformanceMap.put("Database Performance/Time statistics - CPU count", cpuCountCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + cpuCountCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill  cpu time counter to map
        try {
            cpuTimeCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, cpuTimeCntName);
            dbPerformanceMap.put("Database Performance/Time statistics - CPU time           s", cpuTimeCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + cpuTimeCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill  cpu usage % counter to map
        try {
            cpuUsageCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, cpuUsageCntName);
            // CPU_BUSY feeds the CPU usage key, while CPUUSAGE in the block above feeds the CPU
            // time key; the pairing runs across the field names.
            dbPerformanceMap.put("Database Performance/Time statistics - CPU usage          %", cpuUsageCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + cpuUsageCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill  sessions busy % counter to map
        try {
            sessionsBusyCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, sessionsBusyCntName);
            dbPerformanceMap.put("Database Performance/Time statistics - Sessions busy      %", sessionsBusyCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + sessionsBusyCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill  time per user call ms counter to map
        try {
            timePerUserCallCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, timePerUserCallCntName);
            // RESP_TIME goes under a key ending in 'ms', the only millisecond unit among these
            // keys.
            dbPerformanceMap.put("Database Performance/Time statistics - Time/User call    ms", timePerUserCallCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + timePerUserCallCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill total wait time s  counter to map
        try {
            totalWaitTimeCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, totalWaitTimeCntName);
            dbPerformanceMap.put("Database Performance/Time statistics - Total wait time   s", totalWaitTimeCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + totalWaitTimeCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // fill elapsed Time counter to map
        try {
            // ELAPSED_TI is the only counter whose key has no group and dash part: 'Database
            // Performance/Elapsed time'.
            elapsedTimeCntValue = JCOUtils.parseDoubleFromGERMANStringRecord(dbPerformanceTable, elapsedTimeCntName);
            dbPerformanceMap.put("Database Performance/Elapsed time", elapsedTimeCntValue);
        } catch (LocalizedException e) {
            throw new LocalizedException("Error retrieving " + elapsedTimeCntName + " from table " + dbPerformanceTable.getName(), e);
        }

        // The guard keeps the map from being turned into a string when debug output is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("<== Exiting SAPMonitorUtils.getDBPerformanceCounters with the following return values:");
            LOG.debug("dbPerformanceMap = " + dbPerformanceMap);
        }
    }

    /**
     * Method used to retrieve Workload counters from the workload statistics records
     * @param wlPerformanceMap - Map filled with the counter names as keys and as values the
     *                           data computed from the WL Statistics records
     * @param startTime - start time of the statistics records to read
     * @param endTime - end time of the statistics records to read
     * @param connector -a valid instance of a SAPConnector used to execute JCO Functions
     *
     * @throws LocalizedException if the JCO function fails or a field cannot be extracted
     */
    public static void getWorkLoadCounters(Map <String, Double> wlPerformanceMap, Calendar startTime,
                                           Calendar endTime, SAPConnector connector) throws LocalizedException {
        // Entry trace; the matching exit trace is only reached when every row was read without
        // error.
        LOG.debug("==> Entering SAPMonitorUtils.getWorkLoadCounters");

        // Its NORMAL_RECORDS output table is the only data this method reads; the parameter names
        // below are passed unchanged as input keys.
        final String functionName = "SAPWL_STATREC_FROM_REMOTE_SYS";
        final String readStartDateParamName = "READ_START_DATE";
        final String readStartTimeParamName = "READ_START_TIME";
        final String readEndDateParamName = "READ_END_DATE";
        final String readEndTimeParamName = "READ_END_TIME";
        final String selectServerParamName = "SELECT_SERVER";
        final String readOnlyMainRecordsParamName = "READ_ONLY_MAINRECORDS";

        // Running sums of raw column values over the counted rows; they stay unscaled until the
        // derivation block after the loop.
        double cputi = 0.0;
        double rfcti = 0.0;
        double respti = 0.0;
        double queti = 0.0;
        double reploadti = 0.0;
        double cualoadti = 0.0;
        double dynploadti = 0.0;
        double rollinti = 0.0;
        double rolled_out = 0.0;
        double readdirti = 0.0;
        double readseqti = 0.0;
        double updti = 0.0;
        double insti = 0.0;
        double delti = 0.0;
        double lockti = 0.0;
        double readdircnt = 0.0;
        double readseqcnt = 0.0;
        double updcnt = 0.0;
        double delcnt = 0.0;
        double inscnt = 0.0;
        double committi = 0.0;
        double rolloutti = 0.0;
        double rollincnt = 0.0;
        double rolloutcnt = 0.0;
        // Counts the rows kept by the transaction-id filter; it becomes the dialog-step count and
        // the divisor of every average.
        int numberOfRepetitions = 0;

        Map<String, Object>  inputParameters = new HashMap <String, Object> ();
        // Start and end are each split into a separate date and time parameter by the JCOUtils
        // converters.
        inputParameters.put(readStartDateParamName, JCOUtils.convertCalendarToSAPDate(startTime));
        inputParameters.put(readStartTimeParamName, JCOUtils.convertCalendarToSAPTime(startTime));
        inputParameters.put(readEndDateParamName, JCOUtils.convertCalendarToSAPDate(endTime));
        inputParameters.put(readEndTimeParamName, JCOUtils.convertCalendarToSAPTime(endTime));
        // The server name is fetched by a JCOUtils call on the same connector, and that call runs
        // before the statistics function.
        inputParameters.put(selectServerParamName, JCOUtils.getServerNameFromSAP(connector));
        // 'X' is the value passed for the main-records-only switch.
        inputParameters.put(readOnlyMainRecordsParamName, "X");

        // As in the database method, the null value names the wanted table and is read back after
        // the call.
        Map <String, JCO.Table> outputTables = new HashMap <String, JCO.Table> ();
        String normalRecordsTableName = "NORMAL_RECORDS";
        outputTables.put(normalRecordsTableName, null);

        try {
            // Nulls are passed for table inputs and scalar outputs, so only the named output table
            // is requested.
            connector.executeJCOFunction(functionName, inputParameters, null, null, outputTables);
        } catch (LocalizedException e) {
            throw new LocalizedException("Execute " + functionName + " failed.", e);
        }

        JCO.Table normalRecordsTable = outputTables.get(normalRecordsTableName);
        // A missing table aborts before any row is read, and the caller's map is left untouched.
        if (normalRecordsTable == null) {
            throw new LocalizedException("Error retrieving " + normalRecordsTableName + " table from output parameters from " + functionName);
        }

        String txCodeColName = "TCODE";
        String txIdColName = "TRANSID";
        String cpuTimeColName = "CPUTI";
        String rfcIPlusRFCIEcomColName = "RFCTI";
        String responseTimeColName = "RESPTI";
        String waitTimeColName = "QUETI";
        String replLoadTimeColName = "REPLOADTI";
        String cuaLoadTimeColName = "CUALOADTI";
        String dynLoadTimeColName = "DYNPLOADTI";
        String rollinTimeColName = "ROLLINTI";
        String rolledOutTimeColName = "ROLLED_OUT";
        String firstReadDirectTimeColName = "READDIRTI";
        String firstReadSeqTimeColName = "READSEQTI";
        String updateTimeColName = "UPDTI";
        String insertTimeColName = "INSTI";
        String deleteTimeColName = "DELTI";
        String lockTimeColName = "LOCKTI";
        String firstReadDirectCountColName = "READDIRCNT";
        String firstReadSeqCountColName = "READSEQCNT";
        String updateCountColName = "UPDCNT";
        String deleteCountColName = "DELCNT";
        String insertCountColName = "INSCNT";
        String committTimeColName = "COMMITTI";
        String rollOutTimeColName = "ROLLOUTTI";
        String rollinCountColName = "ROLLINCNT";
        String rolloutCountColName = "ROLLOUTCNT";

        // Rows are read by index from 0 to getNumRows() - 1; an empty table skips the loop and
        // leaves every result at 0.0.
        for (int i = 0; i < normalRecordsTable.getNumRows(); i ++) {

            // records without a transaction id are not counted as dialog steps
            try {
                // Both fields are read before any test, so failing to read either aborts the whole
                // method with the wrapped exception.
                String txCode = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, txCodeColName);
                String txId = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, txIdColName);

                // Trimming makes whitespace-only values blank; e.g. TCODE 'ABC' with TRANSID '  '
                // is logged as an error and skipped, TCODE '' with TRANSID '' is skipped silently,
                // and any non-blank TRANSID is kept whatever TCODE holds.
                if (!txCode.trim().equals("") && txId.trim().equals(""))  {
                    LOG.error("Encountered Transaction Code " + txCode + " with empty Transaction ID");
                    continue;
                } else {
                    // Reached when TCODE is blank or TRANSID is not; a blank TRANSID here is
                    // skipped without a log line.
                    if (txId.trim().equals("")) {
                        continue;
                    }
                }

            } catch (LocalizedException e) {
                throw new LocalizedException("Cannot extract required field from the " + normalRecordsTableName +  " table" , e);
            }


            // Counted before the value reads; a failing read throws out of the method, so the
            // caller never sees a count that disagrees with the sums.
            numberOfRepetitions ++;
            try {
                // A failing column aborts the method before any put, since the map is only filled
                // after the loop.
                cputi += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, cpuTimeColName);
                rfcti += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, rfcIPlusRFCIEcomColName);
                respti += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, responseTimeColName);
                queti += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, waitTimeColName);
                reploadti += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, replLoadTimeColName);
                cualoadti += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, cuaLoadTimeColName);
                dynploadti += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, dynLoadTimeColName);
                rollinti += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, rollinTimeColName);
                // ROLLED_OUT is summed on its own; later it feeds both the average roll time and
                // the roll wait total.
                rolled_out += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, rolledOutTimeColName);
                readdirti += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, firstReadDirectTimeColName);
                readseqti += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, firstReadSeqTimeColName);
                updti += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, updateTimeColName);
                insti += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, insertTimeColName);
                delti += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, deleteTimeColName);
                lockti += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, lockTimeColName);
                readdircnt += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, firstReadDirectCountColName);
                readseqcnt += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, firstReadSeqCountColName);
                updcnt += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, updateCountColName);
                delcnt += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, deleteCountColName);
                inscnt += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, insertCountColName);
                committi += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, committTimeColName);
                // ROLLOUTTI is summed separately from ROLLED_OUT and only feeds the roll-out
                // total.
                rolloutti += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, rollOutTimeColName);
                rollincnt += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, rollinCountColName);
                rolloutcnt += JCOUtils.retrieveDoubleFromTable (normalRecordsTable, i, rolloutCountColName);

            } catch (LocalizedException e) {
                throw new LocalizedException("Cannot extract required field from the " + normalRecordsTableName +  " table" , e);
            }
        }

        // Results start at 0.0 and keep that value when no row was counted, so the map receives
        // all 23 keys even for an empty window.
        double wlCpuTime = 0.0;
        double wlDialogSteps = 0.0;
        double wlAvCpuTime = 0.0;
        double wlRfcTime = 0.0;
        double wlAvResponseTime = 0.0;
        double wlAvWorkloadTime = 0.0;
        double wlAvLoadTime = 0.0;
        double wlAvRollInTime = 0.0;
        double wlAvDbRequestTime = 0.0;
        double wlAvEnqueueTime = 0.0;
        double wlDatabaseRequests = 0.0;
        double wlDbDirectReads = 0.0;
        double wlDbSequentialReads = 0.0;
        double wlDbChanges = 0.0;
        double wlTimePerDbRequest = 0.0;
        double wlTimePerReqDirectRead = 0.0;
        double wlTimePerReqSequentialRead = 0.0;
        double wlTimePerReqChangesAndCommits = 0.0;
        double wlRollInTime = 0.0;
        double wlRollOutTime = 0.0;
        double wlRollWaitTime = 0.0;
        double wlRollIns = 0.0;
        double wlRollOuts = 0.0;

        // Skipping this block when no row passed the filter also avoids dividing by a zero step
        // count.
        if (numberOfRepetitions != 0) {
            // Totals divide the sum by 1000 twice, averages divide by the step count and then once
            // by 1000; e.g. a cputi sum of 4,500,000 over 3 steps gives CPU Time 4.5 and Average
            // CPU time 4,500,000 / 3 / 1000 = 1500.
            wlCpuTime = cputi / 1000 / 1000;
            wlDialogSteps = numberOfRepetitions;
            wlAvCpuTime = cputi / numberOfRepetitions / 1000;
            wlRfcTime = rfcti / numberOfRepetitions / 1000;
            wlAvResponseTime = respti / numberOfRepetitions / 1000;
            // The QUETI sum is what feeds the 'Average wait time' key.
            wlAvWorkloadTime = queti / numberOfRepetitions / 1000;
            // The three load columns are added before averaging; e.g. 300 + 100 + 200 over 2 steps
            // gives 600 / 2 / 1000 = 0.3.
            wlAvLoadTime = (reploadti + cualoadti + dynploadti) / numberOfRepetitions / 1000;
            // Roll-in time and the ROLLED_OUT time are combined into the single 'Roll i+w'
            // average; e.g. 1000 + 3000 over 4 steps gives 1.0.
            wlAvRollInTime = (rollinti + rolled_out) / numberOfRepetitions / 1000;
            // Averages the five read and change times per dialog step; commit time is left out
            // here, unlike the time-per-request figure below.
            wlAvDbRequestTime = (readdirti + readseqti + updti + insti + delti) / numberOfRepetitions / 1000;
            wlAvEnqueueTime = lockti / numberOfRepetitions / 1000;
            // Request counts are summed and passed through without scaling.
            wlDatabaseRequests = (readdircnt + readseqcnt + updcnt + delcnt + inscnt) ;
            wlDbDirectReads = readdircnt;
            wlDbSequentialReads = readseqcnt;
            wlDbChanges = (updcnt + inscnt + delcnt);
            // The guard tests the same count sum that forms the denominator; the numerator adds
            // commit time on top, e.g. 2000 + 3000 + 500 + 500 + 0 + 1000 = 7000 over 10 + 4 + 1 +
            // 0 + 1 = 16 requests gives 7000 / 16 / 1000 = 0.4375.
            wlTimePerDbRequest = wlDatabaseRequests == 0 ? 0.0 : (readdirti + readseqti + updti + delti + insti + committi) /
                    (readdircnt + readseqcnt + updcnt + delcnt + inscnt) / 1000;
            // Each kind of read divides its own time by its own count, guarded by that count; e.g.
            // 2000 over 10 direct reads gives 0.2, and zero reads give 0.0.
            wlTimePerReqDirectRead = readdircnt == 0 ? 0.0 : readdirti / readdircnt / 1000;
            wlTimePerReqSequentialRead = readseqcnt == 0 ? 0.0 : readseqti / readseqcnt / 1000;
            // Commit time is added to the change times while the divisor counts only updates,
            // deletes and inserts; e.g. (500 + 0 + 500 + 1000) / 2 / 1000 = 1.0.
            wlTimePerReqChangesAndCommits = wlDbChanges == 0 ? 0.0 : (updti + delti + insti + committi) / (updcnt + delcnt + inscnt) / 1000;
            // Roll totals scale by 1000 twice, like CPU Time, and are not divided by the step
            // count.
            wlRollInTime = rollinti / 1000 / 1000;
            wlRollOutTime = rolloutti / 1000 / 1000;
            wlRollWaitTime = rolled_out / 1000 / 1000;
            // Roll-in and roll-out counts pass through as their raw sums.
            wlRollIns = rollincnt;
            wlRollOuts = rolloutcnt;
        }

        // Keys are 'Workload/<label>'; each put overwrites any entry with the same key already in
        // the caller's map.
        wlPerformanceMap.put("Workload/CPU Time", wlCpuTime);
        wlPerformanceMap.put("Workload/Dialog steps", wlDialogSteps);
        wlPerformanceMap.put("Workload/Average CPU time", wlAvCpuTime);
        wlPerformanceMap.put("Workload/Av. RFC+CPIC time", wlRfcTime);
        wlPerformanceMap.put("Workload/Av. response time", wlAvResponseTime);
        wlPerformanceMap.put("Workload/Average wait time", wlAvWorkloadTime);
        wlPerformanceMap.put("Workload/Average load time", wlAvLoadTime);
        wlPerformanceMap.put("Workload/Av. Roll i+w time", wlAvRollInTime);
        wlPerformanceMap.put("Workload/Av. DB req. time", wlAvDbRequestTime);
        wlPerformanceMap.put("Workload/Av. enqueue time", wlAvEnqueueTime);
        wlPerformanceMap.put("Workload/Database requests", wlDatabaseRequests);
        wlPerformanceMap.put("Workload/DB Calls: Direct reads", wlDbDirectReads);
        wlPerformanceMap.put("Workload/DB Calls: Sequential reads", wlDbSequentialReads);
        wlPerformanceMap.put("Workload/DB Calls: Changes", wlDbChanges);
        wlPerformanceMap.put("Workload/Time per DB request", wlTimePerDbRequest);
        wlPerformanceMap.put("Workload/Time per Req.: Direct reads", wlTimePerReqDirectRead);
        wlPerformanceMap.put("Workload/Time per Req.: Sequential reads", wlTimePerReqSequentialRead);
        wlPerformanceMap.put("Workload/Time per Req.: Changes and commits", wlTimePerReqChangesAndCommits);
        wlPerformanceMap.put("Workload/Roll-in time", wlRollInTime);
        wlPerformanceMap.put("Workload/Roll-out time", wlRollOutTime);
        wlPerformanceMap.put("Workload/Roll wait time", wlRollWaitTime);
        wlPerformanceMap.put("Workload/Roll-ins", wlRollIns);
        wlPerformanceMap.put("Workload/Roll-outs", wlRollOuts);

        // Same guard as in the database method: the map is only turned into a string when debug
        // output is on.
        if (LOG.isDebugEnabled()) {
            LOG.debug("<== Exiting SAPMonitorUtils.getWorkLoadCounters with the following return values:");
            LOG.debug("wlPerformanceMap = " + wlPerformanceMap);
        }
    }


}
