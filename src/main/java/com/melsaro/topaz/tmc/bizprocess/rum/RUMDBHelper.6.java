package com.melsaro.topaz.tmc.bizprocess.rum;

import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Application;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Domain;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Event;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Subnet;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Url;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.Valuable;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class RUMDBHelper {

    /**
     * Updates a domain in a concrete profile
     *
     * @param domain    The domain object to be update
     * @param engineId  The engine Id param for filtering the domain
     * @param profileId The profile Id param for filtering the domain
     *
     * @throws Exception in case of an error
     */
    static void updateDomain(int engineId, int profileId,
                             Domain domain) throws Exception {
        Connection conn =
                DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
        try {
            UpdateQuery update = DatabaseQueryFactory.createUpdate("RUM_DOMAIN");
            addDomainValues(domain, engineId, profileId, update);
            update.addCondition(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_ID, 3, domain.getId());
            execute(conn, update);
            // The subnets are replaced rather than merged. Old subnet rows are deleted by domain
            // ID, then the current list on the domain object is written back.
            deleteDomainSubnets(conn, domain.getId());
            addDomainSubnets(domain);
            // The commit covers the domain update and the subnet delete done on conn. The counter
            // is raised only after it succeeds.
            conn.commit();
            increaseCounter(engineId, "313");
        } catch (SQLException sqle) {
            try {
                conn.rollback();
            } catch (SQLException rbe) {
                throw rbe;
            }
            throw sqle;
        } finally {
            DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    /**
     * deleteDomainSubnets all domains for a concrete profile or all domains of all profilesIds
     *
     * @param conn      the connection to use
     * @param engineId  The engine Id param for filtering the domains
     * @param profileId The profile Id param for filtering the domains
     * @param domainId  the domain Id to delete. If -1, the parameter will be ignored.
     *
     * @return always 1.
     *
     * @throws Exception in case of an error
     */
    static int deleteDomain(Connection conn, int engineId, int profileId,
                            int domainId) throws Exception {

        // When conn is null, a transactional connection is opened here and owned by this call.
        boolean newConnection = false;
        if (conn == null) {
            conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
            newConnection = true;
        }
        try {

            SelectQuery select = DatabaseQueryFactory.createSelect("RUM_DOMAIN");
            select.addField(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_ID);
            // A value of -1 drops the filter. With engineId and domainId both -1, every domain and
            // every subnet row is deleted.
            if (engineId != -1) {
                select.addCondition(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_ENGINE_ID, 3, engineId);
            }
            if (domainId != -1) {
                select.addCondition(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_ID, 3, domainId);
            }
            // The same select feeds both deletes. Subnets must go first: once the RUM_DOMAIN rows
            // are deleted, this subselect matches nothing and their subnet rows would stay behind.
            In in = new In(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_DOMAIN_ID, select);
            DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_DOMAIN_SUB_NETS");
            delete.addCondition(in);
            execute(conn, delete);

            in = new In(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_ID, select);
            DeleteQuery delete1 = DatabaseQueryFactory.createDelete("RUM_DOMAIN");
            delete1.addCondition(in);
            execute(conn, delete1);


            // A connection passed in by the caller is not committed or released here; the caller
            // owns that transaction. Only a connection opened by this method is committed and
            // released.
            if (newConnection) {
                conn.commit();
            }
            // The counter is raised with the engineId as given, including -1.
            increaseCounter(engineId, "313");
        } catch (SQLException sqle) {
            // The rollback runs on the caller's connection too, which undoes the caller's earlier
            // work in the same transaction. If the rollback fails, its exception replaces the
            // original one.
            try {
                conn.rollback();
            } catch (SQLException rbe) {
                throw rbe;
            }
            throw sqle;
        } finally {
            if (newConnection) {
                DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
            }
        }
        return 1;

    }


    /**
     * adds values for the HTTP error category update query.
     *
     * @param engineId          The engine ID
     * @param profileId         The profile ID
     * @param httpErrorCategory The Category ID
     * @param httpError         The error code
     * @param values            The Valueble object to be updated
     */
    private static void addHttpErrorCategoryValues(int engineId, int profileId, int httpErrorCategory, int httpError, Valuable values) {
        values.addFieldValue(DBScheme.MngObj.RUM_HTTP_ERROR_CATEGORIES_cols.RHEC_ENGINE_ID, engineId);
        values.addFieldValue(DBScheme.MngObj.RUM_HTTP_ERROR_CATEGORIES_cols.RHEC_PROFILE_ID, profileId);
        values.addFieldValue(DBScheme.MngObj.RUM_HTTP_ERROR_CATEGORIES_cols.RHEC_CATEGORY_ID, httpErrorCategory);
        values.addFieldValue(DBScheme.MngObj.RUM_HTTP_ERROR_CATEGORIES_cols.RHEC_HTTP_ERROR_CODE, httpError);

    }

    /**
     * set values of the domains in according to the valuble
     *
     * @param domain    The domain object to be updated
     * @param engineId  The engine Id param for filtering the domain
     * @param profileId The profile Id param for filtering the domain
     * @param values    The Valueble object to be updated
     */
    private static void addDomainValues(Domain domain, int engineId, int profileId, Valuable values) {

        values.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_ENGINE_ID, engineId);
        values.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_PROFILE_ID, profileId);
        values.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_ID, domain.getId());
        values.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_NAME, domain.getName());
        values.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_DESCRIPTION, domain.getDescription());
        values.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_CONTAINER_ID, domain.getContainerId());
        // The boolean flags are stored as 1 or 0. getDomains reads only 1 as true.
        values.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_ENABLE, domain.isbActive() ? 1 : 0);
        values.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_MONITORED_TYPE, domain.getMonitoringType());

    }

    /**
     * add event values.
     *
     * @param event     The event.
     * @param engineId  The engine Id param for filtering the event..
     * @param profileId The profile Id param for filtering the event.
     * @param values    The Valueble object to be updated.
     */
    private static void addEventValues(Event event, int engineId, int profileId, Valuable values) {
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENGINE_ID, engineId);
        // A profileId of -1 leaves the profile column out of the values entirely.
        if (profileId != -1) {
            values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_PROFILE_ID, profileId);
        }
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_ID, event.getId());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_NAME, event.getName());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_TYPE, event.getType());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENABLED, event.isbActive() ? 1 : 0);
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_TYPE, event.getEntityType());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_ID, event.getEntityId());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_REPORT_AS_ERROR, event.isbReportAsError() ? 1 : 0);
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_BIGGER_THAN_EVENT, event.isBiggerThanEvent() ? 1 : 0);
        // The time-or-size column holds the size for type 3 and the time for type 2. Every other
        // type stores 0.
        double timeOrSize = 0;
        // type 3 stores a size, type 2 a time
        if (event.getType() == 3) {
            timeOrSize = event.getEventSize();
        }
        if (event.getType() == 2) {
            timeOrSize = event.getEventTime();
        }
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_T_OR_S, timeOrSize);
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_MAX_PAGES_IN_SESSION, event.getMaxPagesInSession());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_NOT_IN_PATTERN, event.getNotInPattern());
        Url url = null;
        // The URL column is only set when the event has a URL; otherwise it is left out.
        if ((url = event.getUrl()) != null) {
            values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_URL, url.getId());
        }
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_PATTERN, event.getPattern());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_MATCH_IN_TYPE, event.getMatchInType());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_MATCH_IN, event.getMatchIn());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_STORE, event.getStore());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_IS_REG_EXP, event.isRegularExpression() ? 1 : 0);
    }

    /**
     * Creates a domain of a concrete profile in the DB
     *
     * @param engineId  The engine Id param for filtering the domain
     * @param profileId The profile Id param for filtering the domain
     * @param domain    The domain to be create
     *
     * @return the domain ID created
     *
     * @throws Exception in case of an error
     */
    static int createDomain(int engineId, int profileId,
                            Domain domain) throws Exception {

        Connection conn =
                DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
        try {


            // A fresh ID is drawn from the generator before the insert, and the same value is
            // stored on the domain object so that addDomainSubnets and the caller see the new ID.
            IDGen serIdGen = IDGenManager.init("RUM_DOMAIN", "RDMN_DOMAIN_ID");
            int domainId = (int) serIdGen.next();
            domain.setId(domainId);
            InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_DOMAIN");
            addDomainValues(domain, engineId, profileId, insert);
            execute(conn, insert);
            // The domain row is committed before its subnets are added, so the subnets are written
            // after this transaction ends. The counter is raised only after a successful commit.
            conn.commit();
            increaseCounter(engineId, "313");
            // Subnets are added with the domain that already carries the generated ID, so each
            // subnet row refers to the committed domain row.
            addDomainSubnets(domain);
            return domainId;

        } catch (SQLException sqle) {
            try {
                conn.rollback();
            } catch (SQLException rbe) {
                throw rbe;
            }
            throw sqle;
        } finally {
            DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    /**
     * get the domains for a concrete profile or all profilesIds
     *
     * @param profileId  The profile Id param for filtering the domain
     * @param engineId   The engine Id param for filtering the domain
     * @param domainId   The domain Id param for filtering the domain
     * @param containerId  The container Id param for filtering the domain
     * @param domainName The domain name param for filtering the domain
     *
     * @return array of domains that match the conditions
     *
     * @throws Exception in case of an error
     */
    static Domain[] getDomains(int engineId, Integer profileId,
                               Integer domainId, Integer containerId, String domainName)
            throws Exception {
        Connection conn =
                DSUtil.getConnection(TMCUtil.getManagementDbContext());
        SelectQuery select = null;
        SelectQuery subnetSelect = null;

        ResultSet rs = null;
        ArrayList domains = new ArrayList();
        // Two executors share one connection, so running the per-domain subnet query does not
        // disturb the open domain result set being iterated.
        QueryExecutor domainExec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
        QueryExecutor snExec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
        try {
            select = DatabaseQueryFactory.createSelect("RUM_DOMAIN");
            select.addField(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_ID);
            select.addField(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_NAME);
            select.addField(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_CONTAINER_ID);
            select.addField(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_ENABLE);
            select.addField(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_MONITORED_TYPE);
            select.addField(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_DESCRIPTION);

            // Passing engineId -1 or a null filter leaves that column unfiltered. With no filters,
            // every domain is returned.
            if (engineId != -1) {
                select.addCondition(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_ENGINE_ID, 3, engineId);
            }
            if (profileId != null) {
                select.addCondition(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_PROFILE_ID, 3, profileId.intValue());
            }
            if (domainId != null) {
                select.addCondition(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_ID, 3, domainId.intValue());
            }
            if (containerId != null) {
                select.addCondition(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_CONTAINER_ID, 3, containerId.intValue());
            }
            if (domainName != null) {
                select.addCondition(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_NAME, 3, domainName);
            }
            domainExec.setQuery(select);
            rs = domainExec.executeAndGetResultSet();
            int nextId = 0;
            while (rs.next()) {
                nextId = rs.getInt("RDMN_DOMAIN_ID");
                Domain domain = new Domain(nextId, rs.getString("RDMN_DOMAIN_NAME"),
                        rs.getInt("RDMN_CONTAINER_ID"),
                        rs.getInt("RDMN_ENABLE") == 1, rs.getInt("RDMN_MONITORED_TYPE"),
                        rs.getString("RDMN_DOMAIN_DESCRIPTION"));

                subnetSelect = DatabaseQueryFactory.createSelect("RUM_DOMAIN_SUB_NETS");
                subnetSelect.addField(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_NAME);
                subnetSelect.addField(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_START_IP);
                subnetSelect.addField(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_END_IP);
                subnetSelect.addField(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_RESOLUTION_TYPE);
                subnetSelect.addField(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_RESOLUTION_BITS);
                subnetSelect.addField(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_FORCE_HOST_RESOLUTION);
                subnetSelect.addField(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_LATENCY_THRESHOLD);
                subnetSelect.addField(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_USE_LOCATION);
                subnetSelect.addField(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_LOCATION);
                subnetSelect.addCondition(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_DOMAIN_ID, 3, nextId);
                snExec.setQuery(subnetSelect);
                ResultSet snRs = snExec.executeAndGetResultSet();
                while (snRs.next()) {

                    // Each location string must hold at least three ";"-separated parts, because
                    // exactly three are read below. For example, "a;b;c" yields a, b, c. Fewer
                    // parts throw NoSuchElementException.
                    ArrayList location = strToArray(snRs.getString("RDSN_LOCATION"), ";");
                    Iterator itr = location.iterator();
                    domain.addSubnet(snRs.getString("RDSN_NAME"),
                            dottedFormat(new Long(snRs.getLong("RDSN_START_IP"))),
                            dottedFormat(new Long(snRs.getLong("RDSN_END_IP"))),
                            snRs.getInt("RDSN_RESOLUTION_TYPE"), snRs.getInt("RDSN_RESOLUTION_BITS"),
                            snRs.getInt("RDSN_FORCE_HOST_RESOLUTION") == 1, (String) itr.next(), (String) itr.next(), (String) itr.next(),
                            snRs.getInt("RDSN_LATENCY_THRESHOLD"), snRs.getInt("RDSN_USE_LOCATION") == 1);
                }
                domains.add(domain);
            }
            // An empty array is returned, never null, when no domain matches.
            if (domains.size() == 0)
                return new Domain[0];
            else
                return (Domain[]) domains.toArray(new Domain[0]);
        } finally {
            // The queries and executors are recycled and the connection released even when reading
            // fails midway.
            recycle(select, domainExec);
            recycle(subnetSelect, snExec);
            DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
        }

    }

    /**
     * @param arr       array of strings.
     * @param separator separator to be used for combining the strings
     *
     * @return a string created from <i>arr</i> using <i>separator</i> as a separator to use to combine the strings
     */

    private static String arrayToStr(ArrayList arr, String separator) {

        // The parts are joined with the separator between them, not after the last one. For
        // example, ["80", "8080-8090"] with ";" gives "80;8080-8090". An empty list gives an empty
        // string.
        String str = new String();
        Iterator itr = arr.iterator();
        while (itr.hasNext()) {
            str += (String) itr.next();
            if (itr.hasNext()) {
                str += separator;
            }
        }
        return str;
    }

    /**
     * This method generate an array list from a string and a separator.
     *
     * @param str       the string to transform.
     * @param separator string separator.
     *
     * @return a array list from the string <i>str</i>, using <i>separator</i> as a separator of the string.
     */
    private static ArrayList strToArray(String str, String separator) {
        // The separator is assumed to be one character long, since the scan resumes at to + 1. A
        // longer separator would leave its tail in the next element.
        int from = 0;
        int to = 0;
        ArrayList arr = new ArrayList();
        // A null string gives an empty list. An empty string gives a list with one empty element.
        // Empty parts are kept: "a;;b" gives ["a", "", "b"].
        if (str != null) {
            while ((to = str.indexOf(separator, from)) != -1) {
                arr.add(str.substring(from, to));
                from = to + 1;
            }

            arr.add(str.substring(from, str.length()));
        }
        return arr;
    }

    /**
     * Creates application ip ranges in the database.
     *
     * @param conn        The DB connection
     * @param application The application which contain the ranges
     *
     * @throws Exception In case of an error
     */
    private static void createApplicationIpRanges(Connection conn,
                                                  Application application)
            throws Exception {
        // All inserts run on the caller's connection and are not committed here. On SQLException
        // the caller's transaction is rolled back before the error is rethrown.
        try {
            ArrayList arr = application.getIpPortRanges();
            for (Iterator itr = arr.iterator(); itr.hasNext();) {
                Application.IpPortRange ipPortRange = (Application.IpPortRange) itr.next();
                InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_APPLICATION_IP_RANGES");
                insert.addFieldValue(DBScheme.MngObj.RUM_APPLICATION_IP_RANGES_cols.RAIR_APPLICATION_ID, application.getId());
                insert.addFieldValue(DBScheme.MngObj.RUM_APPLICATION_IP_RANGES_cols.RAIR_IP_OR_MASK, ipPortRange.getIpAddress());
                // Port ranges are stored as one ";"-joined string, which getApplicationIpRanges
                // splits again on ";".
                insert.addFieldValue(DBScheme.MngObj.RUM_APPLICATION_IP_RANGES_cols.RAIR_PORTS, arrayToStr(ipPortRange.getPortRangesAsString(), ";"));
                execute(conn, insert);
            }
        } catch (SQLException sqle) {
            try {
                conn.rollback();
            } catch (SQLException rbe) {
                throw rbe;
            }
            throw sqle;
        }
    }

    /**
     * @param engineId      Engine Id.
     * @param applicationId application Id.
     *
     * @return array of Application Ranges from all the applications except the
     *         application whose ID is <i>applicationId</i>.
     *
     * @throws Exception if there was a problem in the database.
     */
    static Application.IpPortRange[] getApplicationRangesNotIncludeCurrent(int engineId, int applicationId)
            throws Exception {
        // All applications of the engine are loaded, and the ranges of every one except
        // applicationId are collected. An ID that matches none returns the ranges of all
        // applications.
        Application[] applications = getApplications(engineId, null, null, null);
        ArrayList ipPortRanges = new ArrayList();
        ArrayList applicationIpPortRanges = new ArrayList();

        for (int i = 0;
             i < applications.length;
             i++) {
            Application application = applications[i];
            if (application.getId() != applicationId) {
                applicationIpPortRanges = application.getIpPortRanges();
                for (Iterator iterator = applicationIpPortRanges.iterator(); iterator.hasNext();) {
                    Application.IpPortRange ipPortRange = (Application.IpPortRange) iterator.next();
                    ipPortRanges.add(ipPortRange);
                }
            }
        }
        return ipPortRanges.size() == 0 ? new Application.IpPortRange[0] : (Application.IpPortRange[]) ipPortRanges.toArray(new Application.IpPortRange[0]);
    }

    static Subnet[] getDomainsRangesNotIncludeCurrent(int engineId,
                                                      int domainId) throws Exception {
        // This works the same way for domains: subnets of every domain of the engine except
        // domainId, or an empty array when there are none.
        Domain[] domains = getDomains(engineId, null, null, null, null);

        ArrayList subnets = new ArrayList();
        ArrayList domainSubnets = new ArrayList();

        for (int i = 0;
             i < domains.length;
             i++) {
            Domain domain = domains[i];
            if (domain.getId() != domainId) {
                domainSubnets = domain.getSubnets();
                for (Iterator iterator = domainSubnets.iterator(); iterator.hasNext();) {
                    Subnet subnet = (Subnet) iterator.next();
                    subnets.add(subnet);
                }
            }
        }
        return subnets.size() == 0 ? new Subnet[0] : (Subnet[]) subnets.toArray(new Subnet[0]);

    }

    /**
     * Retrieves the applications ip ranges from the database.
     *
     * @param application application to retrieve ranges for.
     *
     * @throws Exception in case of problem from teh database.
     */
    static void getApplicationIpRanges(Application application) throws Exception {
        Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
        QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
        ResultSet ipRangeRs = null;
        SelectQuery ipRangeSelect = null;
        try {
            ipRangeSelect = DatabaseQueryFactory.createSelect("RUM_APPLICATION_IP_RANGES");
            ipRangeSelect.addField(DBScheme.MngObj.RUM_APPLICATION_IP_RANGES_cols.RAIR_IP_OR_MASK);
            ipRangeSelect.addField(DBScheme.MngObj.RUM_APPLICATION_IP_RANGES_cols.RAIR_PORTS);
            ipRangeSelect.addCondition(DBScheme.MngObj.RUM_APPLICATION_IP_RANGES_cols.RAIR_APPLICATION_ID, 3, application.getId());
            exec.setQuery(ipRangeSelect);
            ipRangeRs = exec.executeAndGetResultSet();
            ArrayList arr = null;
            String str = null;
            // Each row adds one range to the application, with its ports parsed from the
            // ";"-separated list.
            while (ipRangeRs.next()) {
                Application.IpPortRange ipPortRange = application.addIpPortRange(ipRangeRs.getString("RAIR_IP_OR_MASK"));
                arr = strToArray(ipRangeRs.getString("RAIR_PORTS"), ";");
                str = null;
                for (Iterator itr = arr.iterator(); itr.hasNext(); str = null) {
                    str = (String) itr.next();
                    // Empty parts are skipped, such as the single empty element produced by an
                    // empty or null ports string, or by ";;".
                    if (str.length() == 0) {
                        continue;
                    }
                    // "8080-8090" adds 8080 to 8090. A single port such as "443" adds 443 to 443.
                    // A part that is not numeric throws NumberFormatException.
                    int dashLoc = str.indexOf("-");
                    if (dashLoc != -1) {
                        ipPortRange.addPortRange(Integer.valueOf(str.substring(0, dashLoc)),
                                Integer.valueOf(str.substring(dashLoc+1, str.length())));
                    } else {
                        ipPortRange.addPortRange(Integer.valueOf(str), Integer.valueOf(str));
                    }
                }
            }
        } finally {
            // Recycling and release happen whatever the outcome, since this method opens its own
            // non-transactional connection.
            recycle(ipRangeSelect, exec);
            DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
        }

    }

    /**
     * This runs on the caller's connection and does not commit. On SQLException it rolls back the
     * caller's transaction before rethrowing.
     */
    static void deleteApplicationSessions(Connection conn, int applicationId) throws Exception{
        try {
            DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_APP_SESSION_DETECTION");
            delete.addCondition(DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_APPLICATION_ID, 3, applicationId);
            execute(conn, delete);
        } catch (SQLException sqle) {
            try {
                conn.rollback();
            } catch (SQLException rbe) {
                throw rbe;
            }
            throw sqle;
        }
    }

}
