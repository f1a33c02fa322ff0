/*
 * Exposes management operations on the offline engine obtained from BambinoFactory. It can dump
 * raw global or per-customer settings as quoted key/value lines wrapped in PRE tags, list a
 * customer's SLAs, run reaggregation for named SLAs over a date range, show or reset statistics,
 * and reload rules. runSlaReaggregation matches comma-separated SLA names against the customer's
 * SLAs from SlmAccess and builds a single-entry customer-to-SLA-list map. It then hands that map
 * to runReaggregation, which parses the dates and calls the engine. Failures are logged and their
 * stack trace is appended to the returned text instead of being thrown.
 */
package com.melsaro.am.platform.processing.ble.core.impl.engine.offline.jmx;

import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.TrinityServiceType;
import com.melsaro.am.platform.processing.ble.bambino.BambinoFactory;
import com.melsaro.am.platform.processing.ble.bambino.SlaToCalculate;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.SlmAccess;
import com.melsaro.am.platform.processing.ble.core.impl.engine.offline.Bambino;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.infra.utils.lang.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BambinoJMX implements BambinoJMXMBean {

    /**
     * Cached Class used only to obtain the logger; it is filled by classForName when _log is
     * initialized.
     */
    static Class bambinoJMXClass;
    /**
     * If the name lookup fails, classForName throws NoClassDefFoundError, so initializing this
     * class fails.
     */
    private static final Log _log = BLELogFactory.getLog(bambinoJMXClass == null ?
            (bambinoJMXClass = classForName("com.melsaro.am.platform.processing.ble.core.impl.engine.offline.jmx.BambinoJMX")) :
            bambinoJMXClass);

    /**
     * Sets the calling thread's log context to BAMBINO; start and stop do nothing beyond the same
     * call.
     */
    public BambinoJMX() {
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
    }

    public void start() throws Exception {
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
    }

    public void stop() throws Exception {
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
    }

    /**
     * Each entry becomes one line, so a map {a=1} yields "<PRE>  'a' = '1'\n</PRE>". Keys and
     * values are cast to String, so a non-String entry throws ClassCastException to the caller. A
     * null map gives a plain message, not an exception.
     */
    public String showGlobalSettings() throws Exception {
        Bambino bambino = (Bambino) BambinoFactory.getBambinoAPI();
        Map map = bambino.getSettingsAdapter().getAllRawGlobalSettings();
        if (map != null) {
            StringBuffer buff = new StringBuffer("<PRE>");
            Iterator iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                String value = (String) map.get(key);
                buff.append("  '").append(key).append("' = '").append(value).append("'\n");
            }
            buff.append("</PRE>");
            return buff.toString();
        } else {
            return "The resulting settings Map is null.";
        }
    }

    /**
     * Same formatting as showGlobalSettings, applied to the settings of one customer.
     */
    public String showCustomerSettings(int customerID) throws Exception {
        Bambino bambino = (Bambino) BambinoFactory.getBambinoAPI();
        Map map = bambino.getSettingsAdapter().getAllRawCustomerSettings(customerID);
        if (map != null) {
            StringBuffer buff = new StringBuffer("<PRE>");
            Iterator iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                String value = (String) map.get(key);
                buff.append("  '").append(key).append("' = '").append(value).append("'\n");
            }
            buff.append("</PRE>");
            return buff.toString();
        } else {
            return "The resulting settings Map is null.";
        }
    }

    public String runSlaReaggregation(String from, String to, String slaIds, int customer) throws Exception {
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
        // The default text stays as the prefix if an exception occurs before a result is assigned.
        String result = "Failed. See ble.log.";
        if (slaIds == null || slaIds.length() == 0) {
            result = "Failed. SLAs list in function call can not be empty.";
        } else {
            try {
                // Names are trimmed only when compared, so "A, B" matches SLAs named A and B.
                String[] slaNames = StringUtils.split(slaIds, ",");
                List slasList = new ArrayList();
                Map customersToSlas = new HashMap();
                SlaToCalculate slas[] = new SlmAccess().getAllSlasForCustomer(new TrinityContextID(customer, TrinityServiceType.SLM_OFFLINE));
                // The break adds each SLA at most once, and the list follows the order of the SLA
                // array, not of the names.
                for (int i = 0; i < slas.length; i++) {
                    for (int j = 0; j < slaNames.length; j++) {
                        if (slas[i].getSlaName().equals(slaNames[j].trim())) {
                            slasList.add(slas[i]);
                            break;
                        }
                    }
                }
                // The counts differ when a name is unknown or repeated. For example, "A,A" finds
                // one SLA against two names and fails. The found names are concatenated with no
                // separator, so A and B give "AB".
                if (slasList.size() != slaNames.length) {
                    StringBuffer resultBuff = new StringBuffer("");
                    for (int i = 0; i < slasList.size(); i++) {
                        resultBuff.append(((SlaToCalculate) slasList.get(i)).getSlaName());
                    }
                    result = new StringBuffer().append("Failed. Part of SLAs in parameter are not valid.\nParameter was ").append(slaIds).append(" \n").append("Found sla ").append(resultBuff).toString();
                } else {
                    // The map always holds exactly one customer, boxed as Integer for the key.
                    customersToSlas.put(new Integer(customer), slasList);
                    result = runReaggregation(from, to, customersToSlas);
                }
            } catch (Exception e) {
                // Reached by failures from SlmAccess or from date parsing in runReaggregation. The
                // trace is appended to "Failed. See ble.log." because result was never reassigned.
                _log.error(MessageRepository.getMessage("120971", new Object[]{"customer", String.valueOf(customer), "from", from, "to", to, "sla IDs", slaIds}), e);
                StringWriter writer = new StringWriter();
                PrintWriter pwr = new PrintWriter(writer);
                e.printStackTrace(pwr);
                pwr.close();
                result = new StringBuffer().append(result).append(writer.toString()).toString();
            }
        }
        return result;
    }

    public String getSlasList(int customer) throws Exception {
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
        // This buffer is returned only on failure, with the stack trace appended to it.
        StringBuffer result = new StringBuffer("Failed. See ble.log.");

        try {
            StringBuffer buffer = new StringBuffer("SLAs:\n");
            // Each SLA's toString output becomes one line after the "SLAs:" header.
            com.melsaro.am.platform.processing.ble.bambino.SlaToCalculate[] slas = new SlmAccess().getAllSlasForCustomer(new TrinityContextID(customer,
                    TrinityServiceType.SLM_OFFLINE));
            for (int i = 0; i < slas.length; i++) {
                buffer.append(slas[i].toString()).append("\n");
            }
            result = buffer;
        } catch (Exception e) {
            BambinoJMX._log.error(MessageRepository.getMessage("120972", new Object[]{"customer", String.valueOf(customer)}), e);
            StringWriter writer = new StringWriter();
            PrintWriter pwr = new PrintWriter(writer);
            e.printStackTrace(pwr);
            pwr.close();
            result.append(writer.toString());
        }
        return result.toString();
    }

    /**
     * Run reaggregation on data that marked to be recalculated according to given slas, between given dates and for given customers.
     *
     * @param from
     *  The start of time interval during which the Reaggregation process should run.
     * @param to
     *  The end of  time interval during which the Reaggregation process should run.
     * @param customersToSlas
     *  Map from customer ID to the list of SLAs to reaggregate.
     * @return A message describing the result.
     * @throws Exception If a date can not be parsed.
     */
    private String runReaggregation(String from, String to, Map customersToSlas) throws Exception {
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
        // Dates must be in US short date-time form, for example "1/31/24 2:30 PM". A
        // ParseException is raised before the try below, so it propagates to runSlaReaggregation's
        // handler.
        Date startOfPeriodDate = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.US).parse(from);
        Date endOfPeriodDate = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.US).parse(to);
        String retVal;
        try {
            // The engine's boolean result selects one of the two status messages.
            boolean aggregationPassed = BambinoFactory.getBambinoAPI().runReaggregation(startOfPeriodDate, endOfPeriodDate, customersToSlas);
            if (aggregationPassed) {
                retVal = "reaggregation was done";
            } else {
                retVal = "reaggregation failed. See ble.log for details";
            }
        } catch (Exception ex) {
            _log.error(MessageRepository.getMessage("120971", new Object[]{"from", from, "to", to, "slas", customersToSlas}), ex);
            StringWriter writer = new StringWriter();
            PrintWriter pwr = new PrintWriter(writer);
            ex.printStackTrace(pwr);
            pwr.close();
            // Engine exceptions are turned into text here, so the caller's catch only sees
            // failures that happen before this try.
            retVal = new StringBuffer().append("reaggregation failed. \n").append(writer.toString()).toString();
        }
        return retVal;
    }


    /**
     * No log context is set here, unlike the reaggregation methods; the text is whatever
     * Statistics.toString produces.
     */
    public String showCurrentStatistics() throws Exception {
        Bambino bambino = (Bambino) BambinoFactory.getBambinoAPI();
        Statistics statistics = bambino.collectStatistics();
        return statistics.toString();
    }

    public void resetStatistics() throws Exception {
        // TODO : consider blocking while this action is processed
        Bambino bambino = (Bambino) BambinoFactory.getBambinoAPI();
        // Runs on the caller's thread without setting the BAMBINO log context.
        bambino.resetStatistics();
    }


    public void reloadRules() {
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
        Bambino bambino = (Bambino) BambinoFactory.getBambinoAPI();
        // Sets the log context first so that logging done during the reload carries the BAMBINO
        // context.
        bambino.reloadRules();
    }



    /**
     * Converts the checked ClassNotFoundException into an Error, so it can be used inside a static
     * field initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
