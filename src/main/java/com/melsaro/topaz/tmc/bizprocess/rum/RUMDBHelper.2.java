package com.melsaro.topaz.tmc.bizprocess.rum;

import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Probe;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.ProbeParam;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Properties;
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

/**
 * Static helpers for the RUM tables in the management database. Methods that change rows run on
 * one transaction connection, commit, and then bump an engine counter. Callers get arrays, never
 * null, and an empty array when no row matches.
 */
public class RUMDBHelper {

    //Probe
    static Probe[] getProbe(int engineId, Integer probeId) throws Exception {
        Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());

        SelectQuery select = null, portsSelect = null, serversSelect = null;
        QueryExecutor exec = null;
        // The sub-executor shares the outer connection and is reused for the server and port
        // queries of every probe, so those reads go through the same connection as the outer
        // result set.
        QueryExecutor subExec = QueryExecutorFactory.create(
                TMCUtil.getManagementDbContext(),
                conn);
        try {
            // query for select all probes
            select = DatabaseQueryFactory.createSelect("RUM_PROBES");
            select.addField("RPRB_PROBE_ID");
            select.addField("RPRB_IP");
            select.addField("RPRB_NAME");
            select.addField("RPRB_DESCRIPTION");
            select.addField("RPRB_ACTIVE");
            select.addField("RPRB_USER");
            select.addField("RPRB_PASSWORD");
            select.addField("RPRB_PASSWORD_ENCRYPTED");
            select.addField("RPRB_ALL_SRVS_MONITOR");
            select.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ENGINE_ID, 3, engineId);

            // A null probeId returns every probe of the engine; a non-null one narrows the result
            // to at most that probe.
            if (probeId != null) {
                select.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_PROBE_ID, 3, probeId.intValue());
            }
            exec = QueryExecutorFactory.create(
                    TMCUtil.getManagementDbContext(),
                    conn,
                    select);
            ResultSet rs = exec.executeAndGetResultSet();
            ArrayList probes = new ArrayList();
            while (rs.next()) {
                int nextId = rs.getInt("RPRB_PROBE_ID");
                // The IP is stored as a number and shown as a dotted string, so every read goes
                // through dottedFormat and every write goes through getLongForIp.
                Long IP = new Long(rs.getLong("RPRB_IP"));
                Probe probe = new Probe(nextId,
                        rs.getString("RPRB_NAME"),
                        rs.getString("RPRB_DESCRIPTION"),
                        rs.getInt("RPRB_ACTIVE"),
                        dottedFormat(IP),
                        rs.getString("RPRB_USER"),
                        rs.getString("RPRB_PASSWORD"),
                        rs.getInt("RPRB_PASSWORD_ENCRYPTED"),
                        rs.getInt("RPRB_ALL_SRVS_MONITOR"));
                // query for select all servers
                serversSelect = DatabaseQueryFactory.createSelect("RUM_PROBE_SERVERS");
                serversSelect.addField("RPRS_RANGE_TYPE");
                serversSelect.addField("RPRS_START_RANGE_IP");
                serversSelect.addField("RPRS_END_RANGE_IP");
                serversSelect.addCondition(DBScheme.MngObj.RUM_PROBE_SERVERS_cols.RPRS_PROBE_ID, 3, nextId);

                subExec.setQuery(serversSelect);
                ResultSet serverRS = subExec.executeAndGetResultSet();
                while (serverRS.next()) {
                    int rangeFilterType = serverRS.getInt("RPRS_RANGE_TYPE");
                    Long fromIP = new Long(serverRS.getLong("RPRS_START_RANGE_IP"));
                    Long toIP = new Long(serverRS.getLong("RPRS_END_RANGE_IP"));
                    probe.addServer(rangeFilterType, dottedFormat(fromIP), dottedFormat(toIP));
                }

                // query for select all ports
                portsSelect = DatabaseQueryFactory.createSelect("RUM_PROBE_PORTS");
                portsSelect.addField("RPRP_PORT_TYPE");
                portsSelect.addField("RPRP_PORT");
                portsSelect.addCondition(DBScheme.MngObj.RUM_PROBE_PORTS_cols.RPRP_PROBE_ID, 3, nextId);

                subExec.setQuery(portsSelect);
                ResultSet portsRS = subExec.executeAndGetResultSet();
                while (portsRS.next()) {
                    probe.addPort(portsRS.getInt("RPRP_PORT_TYPE"),
                            portsRS.getInt("RPRP_PORT"));
                }

                probes.add(probe);
            }
            // An empty list returns a new zero-length array, so callers never get null.
            return (probes.size() == 0) ? new Probe[0] : (Probe[]) probes.toArray(new Probe[0]);
        }
        finally {
            // Recycling runs in reverse order of creation, and the connection is released last.
            // The executors have to be done with it before it is released.
            recycle(serversSelect);
            recycle(portsSelect, subExec);
            recycle(select, exec);
            DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    /**
     * Probe columns are shared by the insert and the update paths. Keys and owner columns are
     * added by each caller, so an update never rewrites the engine, profile or id.
     */
    private static void addProbeFields(Probe probe, Valuable values) {// adding values
        values.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ACTIVE, probe.getActive());
        values.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_IP, getLongForIp(probe.getIp()));
        values.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_USER, probe.getUser());
        values.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_PASSWORD, probe.getPassword());
        values.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_PASSWORD_ENCRYPTED, probe.getPasswordEncrypt());
        values.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_NAME, probe.getName());
        values.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_DESCRIPTION, probe.getDescription());
        values.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ALL_SRVS_MONITOR, probe.getServerFilterType());
    }

    static int insertProbe(int engineId, int profileId, Probe probe) throws Exception {
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
        try {
            InsertQuery insert = null;
            // The id comes from the generator before any insert, because the same value is written
            // into the probe row, its servers and its ports. The long from the generator is cast
            // to int, which assumes ids stay in int range.
            IDGen probeIdGen = IDGenManager.init("RUM_PROBES", "RPRB_PROBE_ID");
            int probeId = (int) probeIdGen.next();
            // The id is stored on the passed probe, so the caller's object carries the new key
            // after the insert.
            probe.setId(probeId);
            // insert probe command

            insert = DatabaseQueryFactory.createInsert("RUM_PROBES");
            addProbeFields(probe, insert);
            insert.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ENGINE_ID, engineId);
            insert.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_PROFILE_ID, profileId);
            insert.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_PROBE_ID, probe.getID());
            execute(conn, insert);

            addProbeServers(conn, probeId, probe.getProbeServers());

            addProbePorts(conn, probeId, probe.getProbePorts());

            // Commit comes before the counter is raised. If any insert throws, nothing is
            // committed and the counter is left as it was.
            conn.commit();
            // The counter key is shared by insert, update and delete of probes, so any probe
            // change raises the same counter.
            increaseCounter(engineId, "303");
            return probeId;
        }
        finally {

            DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    static void updateProbe(int engineId, Probe probe) throws Exception {
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
        try {
            UpdateQuery update = DatabaseQueryFactory.createUpdate("RUM_PROBES");
            addProbeFields(probe, update);
            // The update is limited to the engine and probe id, so a probe of another engine is
            // never changed through this engine.
            addProbeConditions(engineId, probe.getID(), update);

            // update probe command
            execute(conn, update);

            //delete all probe servers
            deleteProbeServers(conn, probe.getID());
            // add probe servers
            addProbeServers(conn, probe.getID(), probe.getProbeServers());

            //delete probe ports
            deleteProbePorts(conn, probe.getID());
            // add probe ports
            addProbePorts(conn, probe.getID(), probe.getProbePorts());

            conn.commit();
            increaseCounter(engineId, "303");

        }
        finally {

            DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    static void deleteProbe(int engineId, int probeId) throws Exception {
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
        try {
            // delete probe ports and servers
            deleteProbePorts(conn, probeId);
            deleteProbeServers(conn, probeId);
            // delete probe
            DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_PROBES");
            addProbeConditions(engineId, probeId, delete);
            execute(conn, delete);

            // Links from applications to this probe are removed in the same transaction. This
            // delete is matched on probe id only, not on engine.
            delete = DatabaseQueryFactory.createDelete("RUM_APPLICATION_PROBES");
            delete.addCondition(DBScheme.MngObj.RUM_APPLICATION_PROBES_cols.RAPB_PROB_ID, 3, probeId);
            execute(conn, delete);

            conn.commit();
            increaseCounter(engineId, "303");
        }
        finally {

            DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    /**
     * Removes all probes of an engine in the caller's transaction. The probe-id subselect is
     * reused for both child tables, and it must run before the probe rows are deleted, because it
     * reads them.
     */
    private static void deleteProbes(Connection conn, int engineId) throws Exception {
        SelectQuery select = DatabaseQueryFactory.createSelect("RUM_PROBES");
        select.addField(DBScheme.MngObj.RUM_PROBES_cols.RPRB_PROBE_ID);
        select.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ENGINE_ID, 3, engineId);

        In in = new In(DBScheme.MngObj.RUM_PROBE_SERVERS_cols.RPRS_PROBE_ID, select);
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_PROBE_SERVERS");
        delete.addCondition(in);
        execute(conn, delete);

        in = new In(DBScheme.MngObj.RUM_PROBE_PORTS_cols.RPRP_PROBE_ID, select);
        delete = DatabaseQueryFactory.createDelete("RUM_PROBE_PORTS");
        delete.addCondition(in);
        execute(conn, delete);

        delete = DatabaseQueryFactory.createDelete("RUM_PROBES");
        delete.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ENGINE_ID, 3, engineId);
        execute(conn, delete);
    }

    /**
     * A null array throws here. An empty array adds nothing.
     */
    private static void addProbeServers(Connection conn, long probeId, Probe.ProbeServer[] probeServers) throws Exception {
        for (int i = 0; i < probeServers.length; i++) {
            addProbeServer(conn, probeId, probeServers[i]);
        }
    }

    private static void addProbeServer(Connection conn, long probeId, Probe.ProbeServer probeServer) throws Exception {
        // add probe server
        InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_PROBE_SERVERS");
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_SERVERS_cols.RPRS_PROBE_ID, probeId);
        // Servers are inserted in array order, one statement per entry.
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_SERVERS_cols.RPRS_RANGE_TYPE, probeServer.getFliterRangeType());
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_SERVERS_cols.RPRS_START_RANGE_IP, getLongForIp(probeServer.getFromIp()));
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_SERVERS_cols.RPRS_END_RANGE_IP, getLongForIp(probeServer.getToIp()));
        execute(conn, insert);
    }

    private static void deleteProbeServers(Connection conn, long probeId) throws Exception {
        // delete the probe servers from db
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_PROBE_SERVERS");
        delete.addCondition(DBScheme.MngObj.RUM_PROBE_SERVERS_cols.RPRS_PROBE_ID, 3, probeId);
        execute(conn, delete);
    }

    private static void addProbePorts(Connection conn, long probeId, Probe.ProbePort[] probePorts) throws Exception {
        for (int i = 0; i < probePorts.length; i++) {
            addProbePort(conn, probeId, probePorts[i]);
        }
    }

    private static void addProbePort(Connection conn, long probeId, Probe.ProbePort probePorts) throws Exception {
        // add probe port
        InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_PROBE_PORTS");
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_PORTS_cols.RPRP_PROBE_ID, probeId);
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_PORTS_cols.RPRP_PORT, probePorts.getPort());
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_PORTS_cols.RPRP_PORT_TYPE, probePorts.getPortType());
        execute(conn, insert);
    }

    private static void deleteProbePorts(Connection conn, long probeId) throws Exception {
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_PROBE_PORTS");
        delete.addCondition(DBScheme.MngObj.RUM_PROBE_PORTS_cols.RPRP_PROBE_ID, 3, probeId);
        execute(conn, delete);
    }

	//Probe Params
    static ProbeParam[] getProbeParams(int engineId, long probeId) throws SQLException {
        SelectQuery select = null;
        QueryExecutor exec = null;
        try {
            select = DatabaseQueryFactory.createSelect("RUM_PROBE_PARAMS");
            select.addField("RPRP_ID");
            select.addField("RPRP_ACTIVE");
            select.addField("RPRP_PREFIX");
            select.addField("RPRP_TYPE");
            select.addField("RPRP_DESCRIPTION");
            select.addCondition(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_ENGINE_ID, 3, engineId);
            select.addCondition(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_PROBE_ID, 3, probeId);
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet resultSet = exec.executeAndGetResultSet();
            ArrayList params = new ArrayList();
            while (resultSet.next()) {
                Integer paramId = new Integer(resultSet.getInt("RPRP_ID"));
                ProbeParam probeParam = new ProbeParam(paramId.intValue(), resultSet.getInt("RPRP_ACTIVE"),
                        resultSet.getString("RPRP_PREFIX"),
                        resultSet.getInt("RPRP_TYPE"),
                        resultSet.getString("RPRP_DESCRIPTION"));
                params.add(probeParam);
            }
            // An empty result returns a zero-length array rather than null.
            return (params.size() == 0) ? new ProbeParam[0] : (ProbeParam[]) params.toArray(new ProbeParam[0]);
        }
        finally {

            recycle(select, exec);
        }
    }

    /**
     * Replaces all parameters of the probe. Ids are renumbered from 0 in array order, so the ids
     * of earlier reads stop being valid after a set.
     */
    static void setProbeParams(int engineId, int profileId, int probeId, ProbeParam[] params) throws Exception {
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
        try {
            deleteProbeParams(conn, engineId, probeId);
            for (int i = 0; i < params.length; i++) {
                // This overwrites the id on the caller's objects. A params array with repeated ids
                // is still stored, because the ids come only from the index.
                params[i].setId(i);
                insertProbeParam(conn, engineId, profileId, probeId, params[i]);
            }
            conn.commit();
            increaseCounter(engineId, "311");

        }
        catch (SQLException sqle) {

            try {
                conn.rollback();
            }
            catch (SQLException e) {

                throw e;
            }
            throw sqle;
        }
        finally {

            DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    /**
     * Only the active flag, prefix and type come from here. The description and the keys are added
     * by insertProbeParam.
     */
    private static void addParamValues(ProbeParam param, Valuable values) {// adding values

        values.addFieldValue(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_ACTIVE, param.getActive());
        values.addFieldValue(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_PREFIX, param.getPrefix());
        values.addFieldValue(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_TYPE, param.getType());

    }

    private static void insertProbeParam(Connection conn, int engineId, int profileId, int probeId, ProbeParam param) throws Exception {
        InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_PROBE_PARAMS");
        addParamValues(param, insert);
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_ENGINE_ID, engineId);
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_PROFILE_ID, profileId);
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_PROBE_ID, probeId);
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_ID, param.getId());
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_DESCRIPTION, param.getDescription());
        execute(conn, insert);
    }

    private static void deleteProbeParams(Connection conn, int engineId, int probeId) throws Exception {
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_PROBE_PARAMS");
        delete.addCondition(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_ENGINE_ID, 3, engineId);
        delete.addCondition(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_PROBE_ID, 3, probeId);
        execute(conn, delete);
    }

	//////////////////////////////////////////////
    // Properties
    //////////////////////////////////////////////
    private static Properties.Property getProperty(ResultSet rs) throws Exception {
        // Name and value are read as strings, and Properties.createProperty turns them into a
        // typed property.
        String propName = rs.getString("RPRT_NAME");
        String value = rs.getString("RPRT_VALUE");
        return Properties.createProperty(propName, value);
    }

    /**
     * Reads properties scoped by engine, profile and user. An empty result gives an empty array.
     */
    static Properties.Property[] getProperties(int engineId, int profileId, int userId) throws Exception {
        SelectQuery select = null;
        QueryExecutor exec = null;
        try {
            select = DatabaseQueryFactory.createSelect("RUM_PROPERTIES");
            select.addField(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_NAME);
            select.addField(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_VALUE);
            select.addCondition(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_ENGINE_ID, 3, engineId);
            select.addCondition(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_PROFILE_ID, 3, profileId);
            select.addCondition(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_USER_ID, 3, userId);

            exec = QueryExecutorFactory.create(
                    TMCUtil.getManagementDbContext(),
                    select);
            ResultSet rs = exec.executeAndGetResultSet();
            ArrayList props = new ArrayList();
            while (rs.next()) {
                props.add(getProperty(rs));
            }
            return (Properties.Property[]) props.toArray(new Properties.Property[0]);
        }
        finally {

            recycle(select, exec);
        }
    }

    static void setUseDefaultApplication(int engineId, int profileId, boolean value) throws Exception {
        // The flag is stored as 1 or 0, and isUseDefaultApplication treats only 1 as true.
        Properties.Property property = new Properties.Property(Properties.USE_DEFAULT_APPLICATION.getType(),
                Properties.USE_DEFAULT_APPLICATION.getName(),
                (value) ? 1L : 0L);
        ArrayList properties = new ArrayList();
        properties.add(property);
        // This writes with user id 1, while the per-engine readers below do not filter by profile
        // or user.
        updateProperties(engineId, profileId, 1, (Properties.Property[]) properties.toArray(new Properties.Property[0]));
    }

    static boolean isUseDefaultApplication(int engineId) throws Exception {
        Properties.Property[] properties = getProperties(engineId, Properties.USE_DEFAULT_APPLICATION);
        // Only the first match is used. A missing property means false.
        if (properties.length != 0) return (properties[0].getIntValue() == 1);
        return false;
    }

    static int getDefaultApplicationID(int engineId) throws Exception {
        Properties.Property[] properties = getProperties(engineId, Properties.DEFAULT_APPLICATION_ID);
        // The value is parsed as an int, so a stored value that is not a number throws
        // NumberFormatException. A missing property gives 0.
        if (properties.length != 0) return Integer.parseInt(properties[0].getStrValue());
        return 0;
    }

    static Properties.Property[] getProperties(int engineId) throws Exception {
        return getProperties(engineId, null);
    }

    /**
     * A null property returns all properties of the engine. Otherwise only rows with that
     * property's name are returned.
     */
    static Properties.Property[] getProperties(int engineId, Properties.Property property) throws Exception {
        SelectQuery select = null;
        QueryExecutor exec = null;
        try {
            select = DatabaseQueryFactory.createSelect("RUM_PROPERTIES");
            select.addField(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_NAME);
            select.addField(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_VALUE);
            select.addCondition(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_ENGINE_ID, 3, engineId);
            if (property != null)
                select.addCondition(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_NAME, 3, property.getName());
            exec = QueryExecutorFactory.create(
                    TMCUtil.getManagementDbContext(),
                    select);
            ResultSet rs = exec.executeAndGetResultSet();
            ArrayList props = new ArrayList();
            while (rs.next()) {
                props.add(getProperty(rs));
            }
            return (Properties.Property[]) props.toArray(new Properties.Property[0]);
        }
        finally {

            recycle(select, exec);
        }
    }
}
