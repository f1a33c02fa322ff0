package com.melsaro.sitescope.sap.r3.txbd;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.common.DisconnectFailedException;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.melsaro.sitescope.sap.r3.common.JCOUtils;
import com.melsaro.sitescope.sap.r3.common.SAPConnector;
import com.melsaro.sitescope.sap.r3.txbd.data.HostSystemName;
import com.melsaro.sitescope.sap.r3.txbd.data.TxBdData;
import com.melsaro.sitescope.sap.r3.txbd.data.TxCodeId;
import com.sap.mw.jco.JCO;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for collectors that read dialog step statistics through the SAPWL_STATREC_FROM_REMOTE_SYS
 * function and group them by transaction code and transaction ID.
 */
public abstract class SAPWLCollector extends TxBdBaseCollector {

	private static Log LOG = LogFactory.getEasyLog(SAPWLCollector.class);

	public SAPWLCollector(SAPConnector connector) throws LocalizedException {
		super(connector);
	}

    /**
     * Traverse the Server Record Return Info table and find out for the
     * rowNumber that the server name is.
     *
     * Each record row represents an interval, and this table is the table with
     * intervals. The rowNumber represents specific row in a separate table. We
     * can get MAINREC_B and MAINREC_E from the table row - this will form a
     * whole interval. We know the rowNumber in the other table, and it is
     * somewhere in the interval. If it is, we know the server name when we are
     * getting to the interval holding it.
     *
     * @param serverRecsReturnInfo
     *            The table with intervals
     * @param rowNumber
     *            The row for which we want to know the server name
     * @return server name
     * @throws LocalizedException
     *            if a field cannot be extracted or no interval holds the row
     */
    private String getServerNameForDialogStep(JCO.Table serverRecsReturnInfo,
                                              int rowNumber)
            throws LocalizedException {
        LOG.debug("==> Entering SAPWLCollector.getServerNameForDialogStep");
        String serverName = null;
        int i = 0;
        // The scan assumes intervals sorted in ascending order. Because it restarts at row 0 for
        // every dialog step, the cost per step grows with the number of server intervals.
        while (i < serverRecsReturnInfo.getNumRows()) {
            int mainRecB;
            try {
                // MAINREC_B and MAINREC_E are 1-based while rowNumber is a 0-based row of
                // NORMAL_RECORDS, so both are shifted down by one. Example: MAINREC_B 1 and
                // MAINREC_E 40 cover rows 0 to 39.
                mainRecB = JCOUtils.retrieveIntegerFromTable(serverRecsReturnInfo, i, "MAINREC_B") - 1;
            } catch (LocalizedException e) {
                throw new LocalizedException("Error retrieving MAINREC_B field from the table " +
                        serverRecsReturnInfo.getName(), e);
            }
            int mainRecE;
            try {
                mainRecE = JCOUtils.retrieveIntegerFromTable(serverRecsReturnInfo, i, "MAINREC_E") - 1;
            } catch (LocalizedException e) {
                throw new LocalizedException("Error retreiving MAINREC_E field from the table " +
                        serverRecsReturnInfo.getName(), e);
            }

            // With sorted intervals, a row below the current interval's start means it fell into a
            // gap or the order is broken, so no later interval can hold it.
            if (rowNumber < mainRecB) {
                // The table is probably corrupted. Leaving - we will not
                // handle any further records, so it is better simply to say
                // what happened and quit
                throw new LocalizedException("Error finding the correct interval for row number " + rowNumber +
                        ". Probably table data corrupted");
            } else if (rowNumber > mainRecE) {
                // current interval is too low - proceed to the next one
                i++;
            } else {
                try {
                    serverName = JCOUtils.retrieveStringFromTable(serverRecsReturnInfo, i, "SERVERNAME");
                } catch (LocalizedException e) {
                    throw new LocalizedException("Error retrieving SERVERNAME from the table " +
                            serverRecsReturnInfo.getName(), e);
                }
                break;
            }
        }

        // This is reached when the table is empty or every interval ends before rowNumber. A
        // SERVERNAME value that comes back null would also land here.
        if (serverName == null) {
            // serverName was not set - no interval holding the row was found
            // before the while cycle ended
            throw new LocalizedException("Error finding the correct interval for row number " + rowNumber +
                    ". Probably table data corrupted");
        }
        LOG.debug("<== Exiting SAPWLCollector.getServerNameForDialogStep");
        return serverName;
    }

    /**
     * Performs one remote call for the whole interval and adds dialog steps to txBdDataMap, which
     * the caller owns and which may already hold entries. The map is updated in place, so entries
     * added before an exception stay in it.
     */
    public void simpleCollectTxBdData(Calendar startTime, Calendar endTime,
                                          Map<TxCodeId, TxBdData> txBdDataMap)
            throws LocalizedException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("==> Entering collectTxBdData with the following parameters:");
            LOG.debug("     startTime = " + startTime.getTime());
            LOG.debug("     endTime = " + endTime.getTime());
            LOG.debug("     txBdDataMap = " + txBdDataMap);
        }

        // JCO function input parameters
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("READ_START_DATE",
              JCOUtils.convertCalendarToSAPDate(startTime));

        parameters.put("READ_START_TIME",
              JCOUtils.convertCalendarToSAPTime(startTime));

        parameters.put("READ_END_DATE",
              JCOUtils.convertCalendarToSAPDate(endTime));

        parameters.put("READ_END_TIME",
              JCOUtils.convertCalendarToSAPTime(endTime));
        // A blank value asks for more than main records. SERVER_RECS_RETURN_INFO is needed to map
        // each row to its server, and the error message below points back to this flag.
        parameters.put("READ_ONLY_MAINRECORDS", " ");
        Map<String , JCO.Table> tables = new HashMap<String, JCO.Table>();
        // Null placeholders name the tables to fetch, and the call is expected to fill them in. A
        // key still null afterwards means the table did not come back.
        tables.put("NORMAL_RECORDS", null);
        tables.put("SERVER_RECS_RETURN_INFO", null);

        // Execute the function
        if (LOG.isDebugEnabled()) {
            JCOUtils.checkMemoryUsage("Memory usage before m_Connector.executeJCOFunction");
        }
        try {
            // The import, export and changing parameter maps are passed as null because only the
            // tables carry results.
            m_Connector.executeJCOFunction("SAPWL_STATREC_FROM_REMOTE_SYS", parameters, null, null, tables);
        } catch (LocalizedException e) {
            throw new LocalizedException("Execute function failed." , e);
        }
        if (LOG.isDebugEnabled()) {
            JCOUtils.checkMemoryUsage("Memory usage after m_Connector.executeJCOFunction");
        }

        // Extract the table which holds the data from output parameters
        JCO.Table normalRecordsTable = tables.get("NORMAL_RECORDS");
        if (normalRecordsTable == null) {
            throw new LocalizedException("Error retrieving NORMAL_RECORDS table from output parameters from SAPWL_STATREC_FROM_REMOTE_SYS");
        }
        if (LOG.isDebugEnabled()) {
            JCOUtils.checkMemoryUsage("Memory usage after extracting NORMAL_RECORDS table");
            LOG.debug("NORMAL_RECORDS table has "+normalRecordsTable.getNumRows() + " rows");
        }
        JCO.Table serverRecsReturnInfo = tables.get("SERVER_RECS_RETURN_INFO");
        if (serverRecsReturnInfo == null) {
            throw new LocalizedException("Error retrieving SERVER_RECS_RETURN_INFO" +
                    " table from output parameters from SAPWL_STATREC_FROM_REMOTE_SYS." +
                    " Check the READ_ONLY_MAINRECORDS parameter");
        } else {
            if (LOG.isDebugEnabled()) {
                JCOUtils.checkMemoryUsage("Memory usage after extracting SERVER_RECS_RETURN_INFO table");
            }
        }

        // Extract the data required for the Business Document from the table
        if (LOG.isDebugEnabled()) {
            LOG.debug("Extracting the following data from the table:");
            LOG.debug(String.format(" | %20s | %32s | %12s | %20s | %30s | %30s | %32s | %32s | %10s | %20s | %15s | %20s | %15s | %15s | %15s | %15s | %15s | %15s | %15s | %15s | %15s | %15s | %15s | %15s | %8s | %8s | %20s | %20s | %20s | %20s | %20s |",
                                    "TCODE", "TRANSID", "ACCOUNT", "TERMINALID",
                                    "DSStartTime", "DSEndTime", "SERVERNAME",
                                    "HostName", "SystemName", "RESPTI",
                                    "READDIRTI", "READSEQTI", "INSTI", "UPDTI",
                                    "DELTI", "COMMITTI", "LOCKTI",
                                    "ROLLED_OUT", "QUEUETI", "REPLOADTI",
                                    "CUALOADTI", "DYNPLOADTI", "ROLLINTI",
                                    "GENERATETI", "DYNPRONR", "MANDT",
                                    "dialogStepTime", "dataBaseTime",
                                    "interfaceTime", "systemTime",
                                    "applicationTime"));
        }
        // The loop index i is also the row number passed to getServerNameForDialogStep, so rows
        // must not be filtered or reordered before that lookup.
        for (int i=0; i<normalRecordsTable.getNumRows(); i++) {
            // The debug line is built up in pieces across the row and only written once the row
            // has been fully stored. Rows skipped by continue never reach the log.
            String debugString = "";
            // We should take only TASKTYPE "01" - so we will drop background
            // jobs and lock and rfc processing
            String taskType;
            try {
                taskType = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "TASKTYPE");
            } catch (LocalizedException e) {
                throw new LocalizedException("Cannot extract required field from the table", e);
            }
            // Only dialog tasks are kept. This compares the exact string "01", so a value with
            // padding or without the leading zero is dropped.
            if (!taskType.equals("01")) {
                continue;
            }

            String txCode;
            String txId;
            String account;
            String terminalId;

            try {
                txCode = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "TCODE");
                txId = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "TRANSID");
                account = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "ACCOUNT");
                terminalId = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "TERMINALID");
                // A code without an ID is logged as an error, while other rows with a blank code
                // or ID are skipped silently. Both kinds of row are left out of the map.
                if (!txCode.trim().equals("") &&
                    txId.trim().equals("")) {
                    LOG.error("Encountered Transaction Code " + txCode +
                              " with empty Transaction ID");
                    continue;
                } else if (txCode.trim().equals("") ||
                           txId.trim().equals("")) {
                    continue;
                }
            } catch (LocalizedException e) {
                throw new LocalizedException("Cannot extract required field from the table", e);
            }

            if (LOG.isDebugEnabled()) {
                debugString = debugString + String.format(" | %20s | %32s | %12s | %20s |",
                                        txCode, txId, account, terminalId);
            }

            Calendar dsStartTime;
            Calendar dsEndTime;
            try {
                String dsSAPStartDate = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "STARTDATE");
                String dsSAPStartTime = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "STARTTIME");
                String dsSAPEndDate = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "ENDDATE");
                String dsSAPEndTime = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "ENDTIME");
                try {
                    dsStartTime = JCOUtils.convertSAPDateAndTimeToCalendar(dsSAPStartDate, dsSAPStartTime);
                    dsEndTime = JCOUtils.convertSAPDateAndTimeToCalendar(dsSAPEndDate, dsSAPEndTime);
                } catch (LocalizedException e) {
                    throw new LocalizedException(
                            "Error converting SAP date and time to Calendar", e);
                }
            } catch (LocalizedException e) {
                throw new LocalizedException(
                        "Error while extracting Dialog Step start time and end time values", e);
            }

            if (LOG.isDebugEnabled()) {
                DateFormat df =
                        DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                                       DateFormat.MEDIUM);
                debugString = debugString +
                              String.format(" %30s | %30s |",
                                            df.format(dsStartTime.getTime()),
                                            df.format(dsEndTime.getTime()));
            }

            // The server lookup is strict: a row with no matching interval aborts the whole
            // collection rather than skipping that row.
            String serverName;
            try {
                // Extract the name of the server the Dialog Step was being run
                serverName = getServerNameForDialogStep(serverRecsReturnInfo, i);
            } catch (LocalizedException e) {
                throw new LocalizedException("Error retrieving the server name from " +
                        serverRecsReturnInfo.getName() + " table for the line number " + i, e);
            }

            String hostName;
            String systemName;
            // Host and system names are optional. If extraction fails, the row is kept with empty
            // strings instead of aborting.
            try {
                HostSystemName hsName = JCOUtils.extractHostAndSystemNamesFromServerName(serverName);
                hostName = hsName.m_hostName;
                systemName = hsName.m_systemName;
            } catch (LocalizedException e) {
                LOG.error(
                "Error extracting Host Name for Server Name " + serverName +
                ". Exception caught with the message: " + e.getMessage());
                LOG.debug(
                        "Error extracting Host Name for Server Name " + serverName, e);
                hostName = "";
                systemName = "";
            }

            if (LOG.isDebugEnabled()) {
                debugString = debugString + String.format(" %32s | %32s | %10s |",
                                                          serverName, hostName,
                                                          systemName);
            }

            // Timing performance data obtained from the table NORMAL_RECORDS
            // (in milliseconds) and client #
            int clientId;
            Long dialogStepTime;
            Long databaseTime;
            Long interfaceTime;
            Long systemTime;
            Long applicationTime;
            // Only LocalizedException is caught here. A NumberFormatException from an empty or
            // non-numeric MANDT or time field propagates unwrapped.
            try {
                // Response time for this dialog step
                String responseTime = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "RESPTI");

                // Time in ABAP direct read - for DB time
                String abapDirectReadTime = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "READDIRTI");

                // Time in ABAP sequential read - for DB time
                String abapSequentialReadTime = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "READSEQTI");

                // Time in ABAP inserts - for DB time
                String abapInsertTime = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "INSTI");

                // Time in ABAP updates - for DB time
                String abapUpdateTime = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "UPDTI");

                // Time in ABAP deletes - for DB time
                String abapDeleteTime = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "DELTI");

                // Time in ABAP commits - for DB time
                String commitTime = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "COMMITTI");

                // Time in ABAP enqueue - for DB time
                String enqueueTime = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "LOCKTI");

                // Time in roll wait - for Interface time
                String rollWaitTime = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "ROLLED_OUT");

                // Time waiting for work process - for System time
                String waitForWorkProcessTime = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "QUEUETI");

                // Report load and generation time (ABAP load and generate) -
                // for System time
                String loadAndGenerateTime = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "REPLOADTI");

                // CUA interface time - for System time
                String cuaInterfaceTime = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "CUALOADTI");

                // Screen painter time - for System time
                String screenTime = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "DYNPLOADTI");

                // Roll in time - for System time
                String rollInTime = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "ROLLINTI");

                // Time in work process minus sum of all above - for System time
                String processingTime = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "GENERATETI");

                // Information for debug: number of screen
                String dynproNumber = JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "DYNPRONR");

                // Retrieve the client number for the Dialog Step.
                clientId = Integer.parseInt(JCOUtils.retrieveStringFromTable(normalRecordsTable, i, "MANDT"));

                if (LOG.isDebugEnabled()) {
                    debugString = debugString + String.format(" %20s | %15s | %20s | %15s | %15s | %15s | %15s | %15s | %15s | %15s | %15s | %15s | %15s | %15s | %15s | %8s | %8d |",
                                            responseTime,
                                            abapDirectReadTime,
                                            abapSequentialReadTime,
                                            abapInsertTime,
                                            abapUpdateTime,
                                            abapDeleteTime,
                                            commitTime,
                                            enqueueTime,
                                            rollWaitTime,
                                            waitForWorkProcessTime,
                                            loadAndGenerateTime,
                                            cuaInterfaceTime,
                                            screenTime,
                                            rollInTime,
                                            processingTime,
                                            dynproNumber,
                                            clientId);
                }

                dialogStepTime = Long.parseLong(responseTime);
                databaseTime = Long.parseLong(abapDirectReadTime) +
                                                  Long.parseLong(abapSequentialReadTime) +
                                                  Long.parseLong(abapInsertTime) +
                                                  Long.parseLong(abapUpdateTime) +
                                                  Long.parseLong(abapDeleteTime) +
                                                  Long.parseLong(commitTime) +
                                                  Long.parseLong(enqueueTime);
                interfaceTime = Long.parseLong(rollWaitTime);
                systemTime = Long.parseLong(waitForWorkProcessTime) +
                                                Long.parseLong(loadAndGenerateTime) +
                                                Long.parseLong(cuaInterfaceTime) +
                                                Long.parseLong(screenTime) +
                                                Long.parseLong(rollInTime) +
                                                Long.parseLong(processingTime);
                // Application time is what remains of the response time after the other three
                // groups. Example: RESPTI 1000, DB 300, interface 50 and system 200 leave 450. The
                // result can go negative if the parts add up to more than the response time.
                applicationTime = dialogStepTime - databaseTime - interfaceTime - systemTime;

                if (LOG.isDebugEnabled()) {
                    debugString = debugString + String.format(" %20s | %20s | %20s | %20s | %20s |",
                                            dialogStepTime, databaseTime,
                                            interfaceTime, systemTime,
                                            applicationTime);
                }
            } catch (LocalizedException e) {
                throw new LocalizedException("Cannot extract required field from the table", e);
            }

            // Create new Dialog Step data based on collected fields
            TxBdData newTxBdData = new TxBdData(applicationTime, systemTime,
                                                interfaceTime, databaseTime,
                                                dialogStepTime, account,
                                                serverName, systemName,
                                                hostName, 1, dsStartTime,
                                                dsEndTime, clientId,
                                                terminalId);
            TxCodeId txcid = new TxCodeId(txCode, txId);
            TxBdData txbd = txBdDataMap.get(txcid);
            // Steps with the same code and ID pair are merged into one entry, so after several
            // calls the entry holds totals over all of them.
            if (txbd == null) {
                txBdDataMap.put(txcid, newTxBdData);
            } else {
                // Merge new Dialog Step instance into existing one with the same
                // key values supposed to be the same
                TxBdCollectorUtils.mergeTxBdData(txbd, newTxBdData);
            }

            // Write debug string
            LOG.debug(debugString);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("<== Exiting SAPWLCollector.collectTxBdData " +
                                "with the following return values:");
            TxBdCollectorUtils.printTxBdMapToLog(txBdDataMap, LOG);
        }
    }

    /** Closes the connection after a failed collection; a failed disconnect is only logged. */
    protected void disconnectAfterFailure() {
        try {
            m_Connector.doDisconnect();
        } catch (DisconnectFailedException e) {
            LOG.warn("Disconnect from SAP failed. Ignoring...");
        }
    }
}
