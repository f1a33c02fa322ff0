package com.melsaro.topaz.tmc.bizprocess.rum;

import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.EndUser;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.IPRange;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Properties;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Server;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.Valuable;
import com.melsaro.topaz.tmc.datastore.sql.functions.Count;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

// Database helpers for RUM properties, servers, and end users and their IP ranges.
public class RUMDBHelper {

    static void insertProperties(int engineId, int profileId, int userId, Properties properties) throws Exception {
        // Each property in the map gets its own insert row. An empty map inserts nothing.
        Collection props = properties.getProperties().values();
        Iterator iterator = props.iterator();
        while (iterator.hasNext()) {
            Properties.Property property = (Properties.Property) iterator.next();
            InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_PROPERTIES");
            insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_ENGINE_ID, engineId);
            insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_PROFILE_ID, profileId);
            insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_USER_ID, userId);
            insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_NAME, property.getName());
            // Types 1 and 5 are stored as int, and 2 to 4 as numeric. Any other type inserts the
            // row with no value column set.
            switch (property.getType()) {
                case 0:
                    insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_VALUE, property.getStrValue());
                    break;
                case 1:
                case 5:
                    insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_VALUE, property.getIntValue());
                    break;
                case 2:
                case 3:
                case 4:
                    insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_VALUE, property.getNumericValue());
                    break;
            }
            execute(insert);
        }
    }

    /**
     * The id comes from the application-id generator but is stored as the value of the
     * default-application property, not as a row in RUM_APPLICATIONS.
     */
    static void insertDefaultApplication(int engineId, int profileId, int userId) throws Exception {
        IDGen serIdGen = IDGenManager.init("RUM_APPLICATIONS", "RAPP_APPLICATION_ID");
        long applicationId = serIdGen.next();
        InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_PROPERTIES");
        insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_ENGINE_ID, engineId);
        insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_PROFILE_ID, profileId);
        insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_USER_ID, userId);
        insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_NAME, Properties.DEFAULT_APPLICATION_ID.getName());
        insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_VALUE, applicationId);
        execute(insert);
    }

    static void updateProperties(int engineId, int profileId, int userId, Properties.Property[] properties)
        throws Exception {
        UpdateQuery update = null;
        QueryExecutor executor = QueryExecutorFactory.create(TMCUtil.getManagementDbContext());
        try {
            update = DatabaseQueryFactory.createUpdate("RUM_PROPERTIES");
            update.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_VALUE, new BoundParameter("RPRT_VALUE"));
            update.addCondition(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_ENGINE_ID, 3, engineId);
            update.addCondition(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_PROFILE_ID, 3, profileId);
            update.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_USER_ID, userId);
            update.addCondition(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_NAME, 3, new BoundParameter(
                "RPRT_NAME"));
            executor.setQuery(update);
            Vector parameters = new Vector();
            // The vector must hold exactly two slots before set() is called. Slot 0 is the value
            // and slot 1 is the name, in the order the bound parameters were added to the query.
            parameters.add(null);// there are two
            parameters.add(null);// parameters

            // One prepared executor runs once per property with fresh parameters. An empty array
            // runs no update, but the counters below are still increased.
            for (int i = 0; i < properties.length; i++) {
                Properties.Property property = properties[i];
                // A type other than 0 to 5 leaves slot 0 as it was: null on the first property, or
                // the previous property's value afterwards.
                switch (property.getType()) {
                    case 0: {
                        parameters.set(0, property.getStrValue());
                        break;
                    }
                    case 1:
                    case 5: {
                        parameters.set(0, String.valueOf(property.getIntValue()));
                        break;
                    }
                    case 2:
                    case 3:
                    case 4: {
                        parameters.set(0, String.valueOf(property.getNumericValue()));
                        break;
                    }
                }
                parameters.set(1, property.getName());
                executor.execute(parameters.elements());
            }
            // The counters are bumped only after every property update succeeds. An exception from
            // any update skips all three.
            increaseCounter(engineId, "309");
            increaseCounter(engineId, "312");
            increaseCounter(engineId, "316");
        } finally {
            // This runs on success and on failure, so the executor is recycled even when an update
            // throws.
            recycle(update, executor);
        }
    }

    /**
     * This runs on the caller's connection, so the delete joins whatever transaction the caller
     * holds on it.
     */
    static void deleteProperties(Connection conn, int engineId) throws Exception {
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_PROPERTIES");
        delete.addCondition(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_ENGINE_ID, 3, engineId);

        execute(conn, delete);
    }

    /**
     * A null profileId, serverId or serverName drops that filter. With all three null, every
     * server of the engine is returned.
     */
    static Server[] getServer(int engineId, Integer profileId, Integer serverId, String serverName) throws Exception {
        SelectQuery select = null;
        QueryExecutor exec = null;

        try {
            select = DatabaseQueryFactory.createSelect("RUM_SERVERS");

            select.addField("RSRS_SRV_ID");
            select.addField("RSRS_SRV_IP");
            select.addField("RSRS_AUTO_NAME");
            select.addField("RSRS_NAME");
            select.addField("RSRS_DESCRIPTION");
            select.addField("RSRS_AVAIL_THRESH");
            select.addField("RSRS_AVAIL_WAR_THRESH");
            select.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_ENGINE_ID, 3, engineId);

            if (profileId != null) {
                select.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_PROFILE_ID, 3, profileId.intValue());
            }
            if (serverId != null) {
                select.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_SRV_ID, 3, serverId.intValue());
            }
            if (serverName != null) {
                select.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_NAME, 3, serverName);
            }

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            ArrayList servers = new ArrayList();

            while (rs.next()) {
                // The IP is stored as a long and turned back into dotted text here, the inverse of
                // getLongForIp.
                Server server = new Server(rs.getInt("RSRS_SRV_ID"), dottedFormat(new Long(rs
                    .getLong("RSRS_SRV_IP"))), rs
                    .getInt("RSRS_AUTO_NAME"), rs
                    .getString("RSRS_NAME"), rs
                    .getString("RSRS_DESCRIPTION"),
                    rs.getFloat("RSRS_AVAIL_THRESH"),
                    rs.getFloat("RSRS_AVAIL_WAR_THRESH"));
                servers.add(server);
            }
            // The result is never null. No match gives a zero-length array.
            return servers.size() == 0 ? new Server[0] : (Server[]) servers.toArray(new Server[0]);
        } finally {
            recycle(select, exec);
        }
    }

    static boolean serverExists(int engineId, String serverIp) throws Exception {
        SelectQuery select = null;
        QueryExecutor exec = null;

        try {
            select = DatabaseQueryFactory.createSelect("RUM_SERVERS");
            select.addField(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_ENGINE_ID);
            select.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_ENGINE_ID, 3, engineId);
            // The lookup matches on the numeric form of the IP, so the text is converted first.
            select.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_SRV_IP, 3, getLongForIp(serverIp));

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            // The server exists when at least one row matches. Only the first row is read.
            return rs.next();
        } finally {
            recycle(select, exec);
        }
    }

    /**
     * This is shared by insert and update so both write the same columns. Ids and scope conditions
     * are added by the callers.
     */
    private static void addServerValues(Server server, Valuable values) {
        values.addFieldValue(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_SRV_IP, getLongForIp(server.getIp()));
        values.addFieldValue(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_AUTO_NAME, server.getAutoName());
        values.addFieldValue(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_NAME, server.getName());
        values.addFieldValue(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_DESCRIPTION, server.getDescription());
    }

    static int insertServer(int engineId, int profileId, Server server) throws Exception {
        IDGen serIdGen = IDGenManager.init("RUM_SERVERS", "RSRS_SRV_ID");
        long serverId = serIdGen.next();
        InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_SERVERS");
        insert.addFieldValue(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_ENGINE_ID, engineId);
        insert.addFieldValue(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_PROFILE_ID, profileId);
        insert.addFieldValue(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_SRV_ID, serverId);
        addServerValues(server, insert);

        execute(insert);
        // The counter is increased after the row is written, so a failed insert leaves it
        // unchanged.
        increaseCounter(engineId, "301");

        // The generator returns a long, and the cast keeps only its low 32 bits.
        return (int) serverId;
    }

    static void updateServer(int engineId, int profileId, Server server) throws Exception {
        UpdateQuery update = DatabaseQueryFactory.createUpdate("RUM_SERVERS");
        addServerValues(server, update);
        update.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_ENGINE_ID, 3, engineId);
        update.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_PROFILE_ID, 3, profileId);
        update.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_SRV_ID, 3, server.getId());

        execute(update);
        increaseCounter(engineId, "301");
    }

    static void deleteServer(int engineId, int profileId, int serverId) throws Exception {
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_SERVERS");
        delete.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_ENGINE_ID, 3, engineId);
        delete.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_PROFILE_ID, 3, profileId);
        delete.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_SRV_ID, 3, serverId);
        
        execute(delete);
        increaseCounter(engineId, "301");
    }

    /**
     * This removes every server row of the engine across all profiles, using the caller's
     * connection.
     */
    private static void deleteServers(Connection conn, int engineId) throws Exception {
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_SERVERS");
        delete.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_ENGINE_ID, 3, engineId);
        execute(conn, delete);
    }

    /**
     * A null endUserId returns every range of the engine. Otherwise an extra end-user-id condition
     * is applied.
     */
    static IPRange[] getEndUserRangesNotIncludeCurrent(int engineId, Integer endUserId) throws Exception {
        SelectQuery select = null;
        QueryExecutor exec = null;

        try {

            select = DatabaseQueryFactory.createSelect("RUM_END_USERS_RANGES");
            select.addField("REUR_START_IP");
            select.addField("REUR_END_IP");
            select.addCondition(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_ENGINE_ID, 3, engineId);
            if (endUserId != null) {
                select.addCondition(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_END_USER_ID, 4, endUserId
                    .intValue());
            }

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            ArrayList resultList = new ArrayList();

            long startRange;
            long endRange;
            while (rs.next()) {
                startRange = rs.getLong("REUR_START_IP");
                endRange = rs.getLong("REUR_END_IP");
                resultList.add(new IPRange(startRange, endRange));
            }
            // Sizing the array to the list lets toArray fill it directly. No rows gives an empty
            // array.
            return (IPRange[]) resultList.toArray(new IPRange[resultList.size()]);
        } finally {
            recycle(select, exec);
        }
    }

    static EndUser[] getEndUser(int engineId, Integer profileId, Integer endUserId) throws Exception {

        // One connection serves both the end-user select and the per-user range selects, and it is
        // released in the finally block.
        Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());

        SelectQuery select = null;
        SelectQuery rangesSelect = null;
        QueryExecutor exec = null;

        QueryExecutor rnagesExec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);

        try {

            select = DatabaseQueryFactory.createSelect("RUM_END_USERS");

            select.addField("RENU_END_USER_ID");
            select.addField("RENU_LATENCY_THRESH");
            select.addField("RENU_DESCRIPTION");
            select.addField("RENU_ACTIVE");
            select.addField("RENU_MONITORED_TYPE");
            select.addField("RENU_NAME_TYPE");
            select.addField("RENU_NAME");
            select.addField("RENU_LOCATION_TYPE");
            select.addField("RENU_LOCATION");
            select.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_ENGINE_ID, 3, engineId);

            if (profileId != null) {
                select.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_PROFILE_ID, 3, profileId
                    .intValue());
            }

            if (endUserId != null) {
                select.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_END_USER_ID, 3, endUserId
                    .intValue());
            }

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn, select);
            ResultSet rs = exec.executeAndGetResultSet();
            ArrayList endUsers = new ArrayList();

            EndUser endUser;
            while (rs.next()) {
                int nextId = rs.getInt("RENU_END_USER_ID");
                int tmp = rs.getInt("RENU_LATENCY_THRESH");
                // getInt returns 0 for an SQL NULL, so wasNull tells a missing threshold from a
                // stored 0. A positive value cannot come from NULL, so the <= 0 test skips the
                // wasNull call for those rows. A NULL column gives a null latency, not 0.
                Integer latency = (tmp <= 0 && rs.wasNull()) ? null : new Integer(tmp);
                endUser = new EndUser(nextId, rs.getString("RENU_DESCRIPTION"), rs
                    .getInt("RENU_ACTIVE"), rs
                    .getInt("RENU_MONITORED_TYPE"), rs
                    .getInt("RENU_NAME_TYPE"), rs
                    .getString("RENU_NAME"), rs
                    .getInt("RENU_LOCATION_TYPE"), rs
                    .getString("RENU_LOCATION"), latency);

                // get end users ranges
                rangesSelect = DatabaseQueryFactory.createSelect("RUM_END_USERS_RANGES");

                rangesSelect.addField("REUR_START_IP");
                rangesSelect.addField("REUR_END_IP");
                rangesSelect.addField("REUR_RESOLUTION_TYPE");
                rangesSelect.addField("REUR_RESOLUTION_BITS");
                rangesSelect.addCondition(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_ENGINE_ID, 3,
                    engineId);

                if (profileId != null) {
                    rangesSelect.addCondition(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_PROFILE_ID, 3,
                        profileId.intValue());
                }

                rangesSelect.addCondition(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_END_USER_ID, 3,
                    nextId);
                rnagesExec.setQuery(rangesSelect);
                ResultSet rangesRS = rnagesExec.executeAndGetResultSet();
                // Each range's IPs are converted to dotted text before being added to the user
                // being built.
                while (rangesRS.next()) {
                    tmp = rangesRS.getInt("REUR_RESOLUTION_BITS");
                    // This follows the same NULL rule as the latency threshold: NULL resolution
                    // bits become null, while a stored 0 stays 0.
                    Integer bits = (tmp <= 0 && rangesRS.wasNull()) ? null : new Integer(tmp);
                    endUser.addRange(dottedFormat(new Long(rangesRS.getLong("REUR_START_IP"))),
                        dottedFormat(new Long(rangesRS.getLong("REUR_END_IP"))),
                        rangesRS.getInt("REUR_RESOLUTION_TYPE"), bits);
                }

                endUsers.add(endUser);
            }
            // The result is never null. No end users gives a zero-length array.
            return endUsers.size() == 0 ? new EndUser[0] : (EndUser[]) endUsers.toArray(new EndUser[0]);
        } finally {
            // Both executors are recycled before the shared connection is handed back.
            recycle(rangesSelect, rnagesExec);
            recycle(select, exec);
            DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    /**
     * This counts every end user of the engine across all profiles.
     */
    static int getEndUsersCount(int engineId) throws Exception {
        SelectQuery select = null;
        QueryExecutor exec = null;

        try {
            select = DatabaseQueryFactory.createSelect("RUM_END_USERS");

            Count count = new Count(DBScheme.MngObj.RUM_END_USERS_cols.RENU_END_USER_ID);
            select.addFunction(count);
            select.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_ENGINE_ID, 3, engineId);

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            // The count query yields one row. If none comes back, 0 is returned.
            if (rs.next()) {
                return rs.getInt(1);
            }
            return 0;
        } finally {
            recycle(select, exec);
        }
    }

    /**
     * A name match counts only within the given engine and profile.
     */
    static boolean endUserExists(int engineId, int profileId, String endUserName) throws Exception {
        SelectQuery select = null;
        QueryExecutor exec = null;

        try {
            select = DatabaseQueryFactory.createSelect("RUM_END_USERS");
            select.addField(DBScheme.MngObj.RUM_END_USERS_cols.RENU_ENGINE_ID);
            select.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_ENGINE_ID, 3, engineId);
            select.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_PROFILE_ID, 3, profileId);
            select.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_NAME, 3, endUserName);

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            // Any matching row means the name is taken.
            return rs.next();
        } finally {
            recycle(select, exec);
        }
    }

    /**
     * This deletes all ranges of a single end user, on the caller's connection.
     */
    private static void deleteEndUserRanges(Connection conn, int engineId, int profileId, int endUserId)
        throws Exception {
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_END_USERS_RANGES");
        delete.addCondition(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_ENGINE_ID, 3, engineId);
        delete.addCondition(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_PROFILE_ID, 3, profileId);
        delete.addCondition(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_END_USER_ID, 3, endUserId);

        execute(conn, delete);
    }

    /**
     * Ranges are inserted on the caller's connection, one row per array entry. An empty array
     * inserts nothing.
     */
    private static void insertEndUserRanges(Connection conn, int engineId, int profileId, int endUserId,
        EndUser.EndUserRange[] ranges) throws Exception {
        for (int i = 0; i < ranges.length; i++) {

            InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_END_USERS_RANGES");
            insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_ENGINE_ID, engineId);
            insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_PROFILE_ID, profileId);
            insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_END_USER_ID, endUserId);
            // The range id is the array index, so one user's ids run 0 to n-1 in array order.
            // Deleting a user's ranges and inserting them again renumbers them from 0.
            insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_END_USER_RANGE_ID, i);
            insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_ACTIVE, ranges[i].getActive());
            // The start and end IPs are stored in numeric form, matching the dottedFormat
            // conversion used when reading.
            insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_START_IP, getLongForIp(ranges[i]
                .getFromIp()));
            insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_END_IP, getLongForIp(ranges[i].getToIp()));
            insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_RESOLUTION_TYPE, ranges[i]
                .getResolutionType());
            insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_RESOLUTION_BITS, ranges[i].getBits());
            execute(conn, insert);
        }
    }
}
