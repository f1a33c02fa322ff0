package com.melsaro.topaz.noa.utils;

import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.lang.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.engine.NOAAbstractEngine;
import com.melsaro.topaz.noa.engine.NOAEngineFactory;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.databases.DatabasesFactory;
import com.melsaro.topaz.tmc.bizprocess.databases.DatabasesTBP;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileImpl;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesFactory;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesTBP;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.util.TopazVersion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.w3c.dom.Element;

/**
 * This Class contains functionality that is common to the other classes, but
 * which cannot be naturally be assigned to any of them.
 *
 */

public class NOAUtils {

    /** Logger object */
    private static Log m_logger = LogFactory.getEasyLog(NOAUtils.class);

    /** Map between the Customer ID and its customer name */
    private static HashMap m_customerNamesMap = new HashMap();

    /**
     * Create a Calendar object according to the customer's time zone, which is
     * read from the customer's "TIME_ZONE" property.
     * @param customerId -
     *            customer id.
     * @return - Calendar instance; if the value of time zone found for this
     *         customer is null, the system default is used instead.
     */
    public static Calendar createCalendarByCustomerTimeZone(Integer customerId) {
        // Falls back to the JVM default time zone when the customer has no TIME_ZONE value or the
        // lookup throws. An unknown zone ID is not caught here, because TimeZone.getTimeZone
        // returns GMT for IDs it does not recognise.
        TimeZone timeZone = null;
        String timeZoneStr = null;

        try {
            CustomersTBP customers = CustomersFactory.create();
            timeZoneStr = customers.getCustomerStringProperty(customerId,
                    "TIME_ZONE", null);
        } catch (Exception ex) {
            m_logger.error(MessageRepository.getMessage("120514"), ex);
            timeZoneStr = null;
        }
        // in case if we didn't write a value in DB or an exception was thrown
        if (timeZoneStr == null) {
            m_logger.error(MessageRepository.getMessage("120515",
                    new Object[] { "customer ID", customerId,
                            "default time zone",
                            Calendar.getInstance().getTimeZone()
                                    .getDisplayName() }));
            timeZone = Calendar.getInstance().getTimeZone();
        } else {
            // A malformed or misspelt zone string silently yields GMT rather than an error.
            timeZone = TimeZone.getTimeZone(timeZoneStr);
        }
        Calendar fromCalendar = new GregorianCalendar(timeZone);
        return fromCalendar;
    } // ---/ createCalendarByCustomerTimeZone

    /**
     * Create a Calendar object whose time zone is a simple time zone built
     * from the given profile offset. The profile id is only used for logging.
     *
     * @param profile_id,
     *            the profile whose time zone is created.
     * @param prof_offset -
     *            profile offset in minutes.
     * @return Calendar instance using the profile's offset.
     */
    public static Calendar createCalendarByProfileTimeZone(int profile_id,
            int prof_offset) {
        // The offset is in minutes and SimpleTimeZone takes milliseconds, so an offset of 120
        // becomes 7,200,000 ms (UTC+2). The zone has no daylight saving rules, so the offset never
        // changes during the year.
        TimeZone timeZone = new SimpleTimeZone(
                prof_offset * 60 * 1000, "simple");
        if(m_logger.isDebugEnabled())
        	m_logger.debug("Time zone of profile "+profile_id+" is "+timeZone.toString());
        Calendar fromCalendar = new GregorianCalendar(timeZone);
        return fromCalendar;
    } // ---/ createCalendarByProfileTimeZone

    /**
     * This function extracts the DBContext used by this aggregation
     *
     * @param task
     *            the Task we need to run
     */

    public static DbContext getDbContextForTask(NOATask task) {
        // The engine is chosen by the task's source sample type, so tasks of different sample
        // types may resolve to different databases.
        NOAAbstractEngine engine = NOAEngineFactory.getNOAEngine(task
                .getSourceSampleType());
        return engine.getDBContext(task);

    }

    /**
     * Given an customerID, find id of its default UDx database. For UDx
     * related databases we only need the CustomerId
     *
     * @param customerId -
     *            customerID.
     * @return - a DbContext object that identify the specific UDx database that
     *         is related to the relevant customer.
     */
    public static DbContext findUDXDbContextForCustomer(int customerId) {
        DbContext dbc = null;
        try {
            CustomersTBP customers = CustomersFactory.create();
            // Only a positive id counts as a configured default database; zero or a negative value
            // means none is defined and the method returns null.
            int sessionId = customers.getCustomerDefaultDB(customerId);
            if (sessionId > 0) {
            	dbc = DbContextHelper.getDbContext(sessionId);
            } else {
                dbc = null;
                m_logger.debug("No UDX database was defined for customer "
                        + customerId + ". Returning null");
            }
        } catch (Exception ex) {
            m_logger.debug("Failed to get DbContext to customer DB. "
                    + "Returning null. customer:" + customerId);
            dbc = null;
        }// try-catch
        return dbc;
    }// ---/ findUDXDbContextForCustomer

    /**
     * Given a profile ID, find the DBcontext instance of the DB.
     *
     * @param profileID -
     *            a profile ID.
     * @return - a DBcontext instance, null if some exception thrown during the
     *         attempt to get the relevant information.
     */
    public static DbContext findLegacyDbContextForProfile(int profileID) {
        DbContext dbContext = null;
        try {
            ProfileTBP prfTBP = ProfileFactory.create(profileID);
            // A ProfileImpl must be initialised with the id before its getters are called; other
            // ProfileTBP implementations are used as they come from the factory.
            if (prfTBP instanceof ProfileImpl){
            	((ProfileImpl)prfTBP).init(profileID);
            }
            TMCResponse resp = prfTBP.getDbContext();
            if (resp.isSuccess()) {
                dbContext = (DbContext) resp.getRetVal();
            } else {
                m_logger.error(MessageRepository.getMessage("120516",
                        new Object[] { "profile ID",
                                Integer.toString(profileID) }));
            }
        } catch (Exception e) {
            m_logger.error(MessageRepository.getMessage("120516",
                    new Object[] { "profile ID", Integer.toString(profileID) }));
        }
        return dbContext;
    }//---/ findLegacyDbContextForProfile

    /**
     * Given a profile ID, find the profile offset instance of the profile.
     *
     * @param profileID -
     *            a profile ID.
     * @return - an int instance, 0 if some exception thrown during the attempt
     *         to get the relevant information.
     */
    public static int findLegacyOffsetForProfile(int profileID) {
        // Zero is returned both on failure and for a real zero offset, so callers cannot tell the
        // two cases apart.
        int prof_offset = 0;
        try {
            ProfileTBP prfTBP = ProfileFactory.create(profileID);
            if (prfTBP instanceof ProfileImpl){
            	((ProfileImpl)prfTBP).init(profileID);
            }
            TMCResponse resp = prfTBP.getProfileOffset();
            if (resp.isSuccess()) {
                prof_offset = ((Integer) resp.getRetVal()).intValue();
            } else {
                m_logger.error(MessageRepository.getMessage("120517",
                        new Object[] { "profile ID",
                                Integer.toString(profileID) }));
            }
        } catch (Exception e) {
            m_logger.error(MessageRepository.getMessage("120518",
                    new Object[] { "profile ID", Integer.toString(profileID) }));
        }
        return prof_offset;
    }//---/ findLegacyOffsetForProfile

    /**
    * Given a profile ID, find the customer ID instance of the profile.
    *
    * @param profileID -
    *            a profile ID.
    * @return - an int instance, 0 if some exception thrown during the attempt
    *         to get the relevant information.
    */
   public static int findLegacyCustomerForProfile(int profileID) {
       // Zero doubles as the failure value, so a caller cannot tell a lookup error from a customer
       // id of zero.
       int customer_id = 0;
       try {
           ProfileTBP prfTBP = ProfileFactory.create(profileID);
           if (prfTBP instanceof ProfileImpl){
        	   ((ProfileImpl)prfTBP).init(profileID);
           }
           TMCResponse resp = prfTBP.getCustomerID();
           if (resp.isSuccess()) {
               customer_id = ((Integer) resp.getRetVal()).intValue();
           } else {
               m_logger.error(MessageRepository.getMessage("120519",
                       new Object[] { "profile ID",
                               Integer.toString(profileID) }));
           }
       } catch (Exception e) {
           m_logger.error(MessageRepository.getMessage("120519",
                   new Object[] { "profile ID", Integer.toString(profileID) }));
       }
       return customer_id;
   }//---/ findLegacyCustomerForProfile


    /**
     * Find the name of a customer. The name is cached locally, so that we
     * don't need to query the DB each time.
     *
     * @param customerId -
     *            Customer ID.
     * @return - the customer name, null if failed to get the relevant
     *         information.
     */
    public static String getCustomerName(int customerId) {
        // The cache is a static, unsynchronised HashMap shared by every caller, and entries are
        // never evicted. A name looked up as null is stored as null, so that customer is queried
        // again on every call.
        String customerName = (String) m_customerNamesMap
                .get(new Integer(customerId));
        if (customerName == null) {
            try {
                CustomersTBP customers = CustomersFactory.create();
                customerName = customers.getCustomerName(customerId);
                m_customerNamesMap.put(new Integer(customerId), customerName);
            } catch (Exception ex) {
                m_logger.error(MessageRepository.getMessage("120520",
                        new Object[] { "customer ID",
                                Integer.toString(customerId) }));
            }// try-catch
        }// if
        return customerName;
    }// ---/ getCustomerName

    /**
     * Finds all Topaz customers which are supported by NOA.
     * Support determination is based on the version of the customer (or the
     * version of Topaz if the customer's version is not specified). <br>
     * The relevant information is extracted by the DB<br>
     *
     * @return - List of identifications of relevant customers.
     */
    public static List findAllSupportedCustomers() {
        List returnList = new ArrayList();
        try {
            DeploymentConfigurationTBP conf = DeploymentConfigurationFactory
                    .create();
            TMCStringResponse resp = conf.getSystemKey("version");
            // If the system version key cannot be read, customers without their own version get a
            // null version and are left out of the list.
            TopazVersion systemVersion = null;
            if (resp.isSuccess()) {
                systemVersion = new TopazVersion(resp.getString());
            }
            TopazVersion currentTopazVersion = new TopazVersion(TopazVersion
                    .getCurrentTopazVersion());
            CustomersTBP customers = CustomersFactory.create();
            Map customerVersions = customers.getCustomerVersion(null);
            TopazVersion customerVersion = null;
            // note: if a customer has no version specified - he gets the
            // global Topaz version
            TopazVersion supportedVersion = new TopazVersion("6.0.0.0");
            Iterator it = customerVersions.keySet().iterator();
            while (it.hasNext()) {
                customerVersion = systemVersion;
                // get the customer ID and its version
                Integer customer = (Integer) it.next();
                String customerVersionStr = (String) customerVersions
                        .get(customer);
                // update the customer Version if necessary
                if (customerVersionStr != null) {
                    customerVersion = new TopazVersion(customerVersionStr);
                }
                // add customer to list of customers that we support
                if ((customerVersion != null)
                        && (customerVersion.compareTo(supportedVersion) >= 0)
                        && (customerVersion.compareTo(currentTopazVersion) <= 0)) {
                    returnList.add(customer);
                }// if --->
            }// while --->
        } catch (Exception ex) {
            m_logger.error(MessageRepository.getMessage("120521"), ex);
        }
        if (m_logger.isDebugEnabled()) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < returnList.size(); i++) {
                Integer customer = (Integer) returnList.get(i);
                buffer.append(customer + " ");
            } // for --->
            m_logger.debug("List of customers NOA works with: "
                    + buffer.toString());
        } // if(debug) --->
        return returnList;
    } // ---/ findAllSupportedCustomers ---/

    /**
     * Find all supported topaz customers and their db. The relevant information
     * is extracted by the DB<br>
     *
     *
     * @return - a hash map of of customers and their DB's.
     */
    public static HashMap findSupportedCustomersAndDbs() {
        HashMap retMap = new HashMap();
        List customers = findAllSupportedCustomers();
        Integer customerId = null;
        DbContext db = null;
        for (int i = 0; i < customers.size(); i++) {
            customerId = (Integer) customers.get(i);
            // A customer with no UDX database is still put in the map, with a null value.
            db = findUDXDbContextForCustomer(customerId.intValue());
            retMap.put(customerId, db);
        }
        return retMap;
    } // ---/ findSupportedCustomersAndDbs---/

    /**
     * getStartOfCalendar gets a Calender object According to start time ant
     * granularity, the function change the properties of the calendar, such as
     * second, min ets'. The new modeled value are relevant to the granularity,
     * e.g. is granularity is day then changed the minutes' and hours' values to
     * 0, and returned.
     *
     * @param calendar
     *            holds the data of the time that we need to run.
     * @param start -
     *            start time.
     * @param granularity -
     *            the granularity to adhere.
     * @return a Date object which contain the value of the calendar object.
     */
    public static Date getStartOfCalendar(Calendar calendar, Date start,
            NOAGranularity granularity) {
        // The calendar passed in is changed in place, and its time zone decides where the period
        // boundaries fall. The method returns null if the granularity cannot supply a calendar
        // step.
        calendar.setTime(start);
        int calendarStep = -1;
        try {
            calendarStep = granularity.getCalendarStepEnum();
        } catch (Exception ex) {
            m_logger
                    .error(MessageRepository
                            .getMessage(
                                    "120522",
                                    new Object[] { "Calendar", calendar,
                                            "Start", start, "granularity",
                                            granularity }), ex);
            return null;
        }

        // set millisecs and secs to 0
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);

        switch (calendarStep) {
        case (Calendar.YEAR):
            // start of the year - January 1st, 00:00:00
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            break;
        case (Calendar.MONTH):
            // start of the month - month's 1st day, 00:00:00
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            break;
        case (Calendar.WEEK_OF_YEAR):
            // start of the week - monday, 00:00:00
            calendar.add(Calendar.DAY_OF_MONTH, -((calendar
                    .get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            break;
        case (Calendar.DAY_OF_YEAR):
            // start of the day - 00:00:00
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            break;
        case (Calendar.HOUR):
            // start of the hour - the :00:00
            calendar.set(Calendar.MINUTE, 0);
            break;
        case (Calendar.MINUTE):
            // no change needed
            break;
        // An unknown step still returns the time with seconds and milliseconds cleared instead of
        // returning null.
        default:
            m_logger.error(MessageRepository.getMessage("120523",
                    new Object[] { "calender step",
                            Integer.toString(calendarStep) }));
            break;
        } // switch --->

        return calendar.getTime();
    } // ---/ getStartOfCalendar(..)

    /**
     * getNextRunByGranularity finds the next run of the task, according to
     * start data and granularity and duration of the task, and
     * lateArrivalOffset.
     *
     * @param calendar
     * @param startOfPeriod -
     *            start of least fined period
     * @param granularity -
     *            of least fined period
     * @param duration -
     *            number of least fined periods ant this task
     * @param lateArrivalOffset -
     *            set by user
     * @param dependencyOffset -
     *            set by user
     * @return a date that represents the started date of the constrained query.
     */
    public static Date getNextRunByGranularity(Calendar calendar,
            Date startOfPeriod, NOAGranularity granularity, int duration,
            int lateArrivalOffset, int dependencyOffset) {

        // The result is startOfPeriod plus duration granularity steps plus both offsets in
        // minutes. For example, with a day granularity, a duration of 1 and offsets of 30 and 15,
        // a midnight start gives 00:45 the next day.
        calendar.setTime(startOfPeriod);
        int calendarStep = -1;
        try {
            calendarStep = granularity.getCalendarStepEnum();
        } catch (Exception ex) {
            m_logger
                    .error(MessageRepository
                            .getMessage(
                                    "120524",
                                    new Object[] { "Calendar", calendar,
                                            "Start", startOfPeriod,
                                            "granularity", granularity }), ex);
            return null;
        }

        // find now what means one step in granularity and add to calendar
        // the length of the duration
        calendar.add(calendarStep, duration);
        // add the lateArrivalOffset
        calendar.add(Calendar.MINUTE, lateArrivalOffset);
        // add the dependency offset
        calendar.add(Calendar.MINUTE, dependencyOffset);

        return calendar.getTime();

    } // ---/ getNextRunByGranularity(..)

    /**
     * Tells whether aggregation tasks may run on this server, according to
     * the NOA settings.
     *
     * @return - boolean, true if we allow running of aggregation task, false
     *         otherwise.
     */
    public static boolean isAggregationEnabled() {
        return NOASettings.getRunAggregationOnThisServer();
    } // ---/ isAggregationEnabled(..)

    /**
     * the function remove characters "," from the end of StringBuffer
     *
     * @param strBuf
     *            contains the sting we need to trim.
     */
    public static void removeLastCommafromBuffer(StringBuffer strBuf) {
        // remove the last comma
        String trimedStr = StringUtils.trim(strBuf.toString());
        int lastInd = trimedStr.lastIndexOf(",");
        // Only a comma that is the last character after trimming counts, so "a, b, " loses its
        // final comma but "a, b" is left unchanged. The comma removed is the last one in the
        // original, untrimmed buffer.
        if (lastInd >= 0 && lastInd == trimedStr.length() - 1) {
            strBuf.deleteCharAt(strBuf.lastIndexOf(","));
        }
    }

    /**
     * this function gets the profiles of the given customers together with
     * the databases known to the TM.
     *
     * @param validte_dbs_list -
     *            filled with the databases that the TM can work with
     * @param validte_profs_list -
     *            filled with the profiles that the TM can work with
     * @param customersAndDBs -
     *            the supported customers; only their profiles are handled
     * @return - a mapping between the profiles and their dbs
     */
    public static Map buildSessionsAndDbs(List validte_dbs_list,
                             List validte_profs_list, Map customersAndDBs) throws NOAException {
        TMCListResponse tmc_res_db = null;
        TMCResponseSuccess tmc_res_prof = null;

        // Bits 0 and 1 are set, giving a mask of 3, which is passed to showSessions.
        long mask = 0;
        long maskedBit = 1;
        mask = (maskedBit << 0x1) | (maskedBit << 0x0);

        Map profileToDbMap = new HashMap();

        // call the tmc (profile and db managers)
        try {
            DatabasesTBP db_impl = DatabasesFactory.create();
            ProfilesTBP prof_impl = ProfilesFactory.create();
            tmc_res_prof = (TMCResponseSuccess) prof_impl.showSessions(mask);
            tmc_res_db = db_impl.getAllDBs();
        } catch (Exception e) {
        	if(m_logger.isDebugEnabled())
        		m_logger.debug("failed get db/profiles list by tmc",e);
            throw new NOAException("failed to get db/profiles list by tmc",e);
        }

        // process db response
        DbContext db_con;
        List tmc_res_db_list = tmc_res_db.getList();
        int i = 0;

        for (i = 0; i < tmc_res_db_list.size(); i++)
            validte_dbs_list.add(new DBElement((DbContext)tmc_res_db_list.get(i)));

        // process profiles response
        Element doc = (Element)tmc_res_prof.getRetVal();
        // The first child is skipped once if it is not a ROW element. The loop then walks every
        // following sibling, and the cast assumes each sibling is an Element.
        Element row = (Element)doc.getFirstChild();

        if (!row.getTagName().equals("ROW"))
            row = (Element)row.getNextSibling();

        int prof_id, customer, prof_type, offset, policy_id, action;
        String prof_name;
        ProfElement prof_el = null;
        DBElement list_el = null;
        while (row != null){

            // check if this profile related to a valid customer

            prof_id = Integer.parseInt(row.getAttribute("SESSION_ID"));
            customer = Integer.parseInt(row.getAttribute("SESSION_CUST_ID"));

            // Profiles of customers that are not in the supported map are skipped entirely and
            // appear in neither list.
            if(customersAndDBs.keySet().contains(new Integer(customer))){

            	prof_name = row.getAttribute("SESSION_NAME");
            	prof_type = Integer.parseInt(row.getAttribute("SESSION_TYPE_ID"));
            	offset = Integer.parseInt(row.getAttribute("SESSION_PRIM_TIME_DIFF"));
            	policy_id = Integer.parseInt(row.getAttribute("SESSION_AGR_POLICY_ID"));
            	action = Integer.parseInt(row.getAttribute("SESSION_ACTION"));
            	db_con = new DbContext();
            	db_con.setDbName(row.getAttribute("SESSION_DB_NAME"));
            	db_con.setDbType(Integer.parseInt(row.getAttribute("SESSION_DBTYPE")));
            	db_con.setHostName(row.getAttribute("SESSION_DB_HOST"));
            	db_con.setPort(row.getAttribute("SESSION_DB_PORT"));
            	db_con.setServer(row.getAttribute("SESSION_DB_SERVER"));
            	db_con.setSid(row.getAttribute("SESSION_DB_SID"));
            	db_con.setUserName(row.getAttribute("SESSION_DB_UID"));

            	prof_el = new ProfElement(prof_id, prof_name, prof_type, customer, offset, policy_id, action, db_con);
            	validte_profs_list.add(prof_el);

            	// add this profile to the suitable database in the database list
            	for(int j = 0; j < validte_dbs_list.size(); j++){
            		list_el = ((DBElement)validte_dbs_list.get(j));
            		if(list_el.m_db.getDbName().equalsIgnoreCase(row.getAttribute("SESSION_DB_NAME"))){
            			db_con.setPassword(list_el.m_db.getPassword());
            			list_el.insertProfile(new ProfElement(prof_el));
            			profileToDbMap.put(new Integer(prof_id), db_con);
            			break;
            		}
            	}
            }

            row = (Element)row.getNextSibling();
        }
        return profileToDbMap;
    }


    /**
     * DB servers: server name: "server name" --> contained DB definitions
     * server name: "server name" --> contained DB definitions
     *
     * @param map
     */
    public static String dbServersMapToString(Map map) {
        if (map.isEmpty()) {
            return "Not Exist";
        }
        StringBuffer result = new StringBuffer();
        String serverName;
        // The append in the loop header runs after each key is read, so every key is written
        // exactly once, with its value as the thread count.
        for (Iterator keySet = map.keySet().iterator(); keySet.hasNext(); result
                .append("server name: ").append(serverName).append(" threads: ")
                .append(map.get(serverName)).append("\n")) {
            serverName = (String) keySet.next();
        }

        return result.toString();
    }

}
