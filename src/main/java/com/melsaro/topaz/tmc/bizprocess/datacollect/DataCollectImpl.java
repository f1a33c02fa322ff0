/*
 * Serves the remote actions kept in HOST_REMOTE_ACTIONS of the management database and the
 * per-host-type properties in HOSTS_HOST_TYPES_PROP. Action queries start from SELECT_ACTIONS,
 * which filters out soft-deleted rows, and add host, type-mask and IN clauses whose values are
 * bound in order by prepare; selectActions rebuilds host_remote_action objects column by column.
 * Writes go through update or setHostProperty. Last ping times are stored as millisecond strings
 * under HostHelper.HOST_LAST_PING, written per host type by updateHostLastPingTime and read back
 * by getHostLastPingTimeByAction.
 */
package com.melsaro.topaz.tmc.bizprocess.datacollect;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDRMemOutputStream;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.topaz.agent.protodata.tap_header_t;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action;
import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action_array;
import com.melsaro.topaz.tmc.bizprocess.datacollect.mng.DataCollectJMX;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostHelper;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCDateResponse;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The data-collection business process: the remote actions (e.g. an "Update" setup) that the
 * administration sets for agent hosts, kept in HOST_REMOTE_ACTIONS of the management database,
 * the progress the hosts report on them, and the hosts' per-type properties
 * (HOSTS_HOST_TYPES_PROP, as HostHelper keeps them). Soft-deleted actions are no longer handed
 * out.
 */
public class DataCollectImpl implements DataCollectTBP {

    /**
     * Shared logger for failed writes and, at debug level, for failed statement closes.
     */
    private static final Log _log = LogFactory.getEasyLog(DataCollectImpl.class);

    /**
     * selectActions reads these columns by position 1 to 11, so the order here and the getters
     * there must change together.
     */
    private static final String ACTION_COLUMNS = "HRA_ID, HRA_ACTION_TYPE, HRA_HOST_TYPE, HRA_HOST_ID, HRA_PROPS, "
            + "HRA_STATUS, HRA_PROGRESS, HRA_STEP, HRA_TARGET_VERSION, HRA_ERROR_DESC, HRA_PROGRESS_LOG";
    private static final String SELECT_ACTIONS = "SELECT " + ACTION_COLUMNS + " FROM HOST_REMOTE_ACTIONS WHERE HRA_DELETED = 0";
    /**
     * HRA_ID is left to the database and read back as a generated key; HRA_DELETED starts at 0 so
     * the new row is visible to SELECT_ACTIONS at once.
     */
    private static final String INSERT_ACTION = "INSERT INTO HOST_REMOTE_ACTIONS (HRA_ACTION_TYPE, HRA_HOST_TYPE, "
            + "HRA_HOST_ID, HRA_PROPS, HRA_STATUS, HRA_PROGRESS, HRA_STEP, HRA_TARGET_VERSION, HRA_DELETED) "
            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, 0)";
    /**
     * Placeholders run status, step, progress, log, error text, id, the order of the array built
     * in updateHostRemoteActionProgress.
     */
    private static final String UPDATE_PROGRESS = "UPDATE HOST_REMOTE_ACTIONS SET HRA_STATUS = ?, HRA_STEP = ?, "
            + "HRA_PROGRESS = ?, HRA_PROGRESS_LOG = ?, HRA_ERROR_DESC = ? WHERE HRA_ID = ?";
    /**
     * The row is kept with its flag set, so the SELECT_ACTIONS queries, the XML query and
     * getBusyIPs skip it, while SELECT_ACTION_HOST still finds it.
     */
    private static final String SOFT_DELETE = "UPDATE HOST_REMOTE_ACTIONS SET HRA_DELETED = 1 WHERE HRA_ID = ?";
    /** An action's host type is a host type mask, as HOSTS keeps it. */
    private static final String HOST_TYPE_IN_MASK = " AND (HRA_HOST_TYPE & ?) <> 0";
    /**
     * No HRA_DELETED test here, so a soft-deleted action still resolves to its host.
     */
    private static final String SELECT_ACTION_HOST = "SELECT HRA_HOST_ID, HRA_HOST_TYPE FROM HOST_REMOTE_ACTIONS WHERE HRA_ID = ?";
    /**
     * Joins the host-to-type link row with its property rows, matching one host, one single host
     * type id and one property name.
     */
    private static final String SELECT_HOST_PROPERTY = "SELECT HHTP_PROP_VALUE FROM HOSTS_HOST_TYPES, HOSTS_HOST_TYPES_PROP "
            + "WHERE HHTP_HOST2HOSTTYPES_ID = HHT_ID AND HHT_HOST_ID = ? AND HHT_HOST_TYPE_ID = ? AND HHTP_PROP_NAME = ?";

    /** Answers that the process is reachable. */
    public TMCResponse testDataCollectTBP() throws RemoteException, TMCException {
        return new TMCResponseSuccess(new DataCollectJMX().getHello());
    }

    /** The actions of the given host type whose action type is one of the given types. */
    public host_remote_action[] getHostsRemoteActions(int hostType, String[] actionTypes) throws RemoteException, TMCException {
        // For hostType 3 and actionTypes {"Update"} the text ends "AND (HRA_HOST_TYPE & ?) <> 0
        // AND HRA_ACTION_TYPE IN (?)" with params [3, "Update"]; the mask is added first to match
        // the first placeholder.
        StringBuffer sql = new StringBuffer(SELECT_ACTIONS).append(HOST_TYPE_IN_MASK);
        List params = new ArrayList();
        params.add(new Integer(hostType));
        appendIn(sql, " AND HRA_ACTION_TYPE", actionTypes, params);
        return toArray(selectActions(sql.toString(), params));
    }

    public host_remote_action[] getHostsRemoteActions(int[] actionIds) throws RemoteException, TMCException {
        List actions = new ArrayList();
        // Each id runs its own query and connection; unknown or soft-deleted ids add nothing, a
        // repeated id adds the action twice, and results follow the order of actionIds.
        for (int i = 0; i < actionIds.length; i++) {
            List params = new ArrayList();
            params.add(new Integer(actionIds[i]));
            actions.addAll(selectActions(SELECT_ACTIONS + " AND HRA_ID = ?", params));
        }
        return toArray(actions);
    }

    /**
     * Stores each action as a new one and sets on it the id it was given.
     */
    public void setHostsRemoteActions(host_remote_action[] actions) throws RemoteException {
        DbContext dbCtx = TMCUtil.getManagementDbContext();
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = DSUtil.getConnection(dbCtx);
            // RETURN_GENERATED_KEYS lets the same statement report the HRA_ID the database gave
            // each inserted row.
            stmt = conn.prepareStatement(INSERT_ACTION, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < actions.length; i++) {
                host_remote_action action = actions[i];
                stmt.setString(1, action.get_actionType());
                stmt.setInt(2, action.get_hostType());
                stmt.setInt(3, action.get_hostId());
                // Props are stored as their encoded bytes only when set, otherwise as NULL, which
                // selectActions reads back as an unset bag.
                stmt.setBytes(4, action.is_actionProps_set() ? action.get_actionProps().encode() : null);
                stmt.setString(5, action.get_actionStatus());
                stmt.setInt(6, action.get_actionProgress());
                stmt.setString(7, action.get_actionStep());
                stmt.setString(8, action.get_targetVersion());
                // Rows are inserted one by one with no commit or rollback here, so when a later
                // row fails the earlier ones may already be stored.
                stmt.executeUpdate();
                ResultSet keys = stmt.getGeneratedKeys();
                // If no key comes back the action keeps the id it had.
                if (keys.next()) {
                    action.set_actionId(keys.getInt(1));
                }
                keys.close();
            }
        } catch (Exception e) {
            _log.error("Failed to store the host remote actions", e);
            throw new RemoteException("Failed to store the host remote actions", e);
        } finally {
            close(stmt);
            DSUtil.releaseConnection(dbCtx, conn);
        }
    }

    public void softDeleteHostRemoteActions(int[] actionIds) throws RemoteException {
        // One update and one connection per id; an id matching no row changes nothing and raises
        // nothing, and a failure stops the loop with earlier ids already flagged.
        for (int i = 0; i < actionIds.length; i++) {
            update(SOFT_DELETE, new Object[] {new Integer(actionIds[i])});
        }
    }

    /** The actions set for the host, for its types in the mask. */
    public host_remote_action_array getHostRemoteActions(int hostId, int hostTypeMask) throws RemoteException, TMCException {
        // Wrapping in host_remote_action_array gives the form that getHostRemoteActionsAsXDR
        // encodes.
        return new host_remote_action_array(toArray(selectHostActions(hostId, hostTypeMask)));
    }

    /**
     * The buffer holds a tap header whose rrid is the host; the answer is that header followed by
     * the host's agent (type 1) actions.
     */
    public TMCByteArrayResponse getHostRemoteActionsAsXDR(byte[] args) throws RemoteException {
        try {
            tap_header_t hdr = new tap_header_t();
            // The request bytes must start with an XDR-encoded tap header; a decode failure ends
            // in the error response below.
            hdr.decode(new XDRMemInputStream(args));
            host_remote_action_array actions = getHostRemoteActions(hdr.get_h_rrid(), 1);
            XDRMemOutputStream os = new XDRMemOutputStream();
            // The decoded header is written back first, so the reply starts with the caller's own
            // header and the action array follows it.
            hdr.encode(os);
            actions.encode(os);
            return new TMCByteArrayResponse(os.getBytes());
        } catch (Exception e) {
            // Any failure, decoding included, becomes an error inside the byte response rather
            // than an exception.
            return new TMCByteArrayResponse(e, "Failed to get the host remote actions");
        }
    }

    /** The host's actions for its types in the mask, one row element each. */
    public TMCElementResponse getHostRemoteActionsAsXML(int hostId, int hostTypeMask) throws RemoteException, TMCException {
        DbContext dbCtx = TMCUtil.getManagementDbContext();
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = DSUtil.getConnection(dbCtx);
            // Unlike ACTION_COLUMNS this leaves out HRA_PROPS and HRA_PROGRESS_LOG, so the XML
            // carries neither; the host id binds first, the mask second.
            stmt = conn.prepareStatement("SELECT HRA_ID, HRA_ACTION_TYPE, HRA_HOST_TYPE, HRA_HOST_ID, HRA_STATUS, "
                    + "HRA_PROGRESS, HRA_STEP, HRA_TARGET_VERSION, HRA_ERROR_DESC FROM HOST_REMOTE_ACTIONS "
                    + "WHERE HRA_DELETED = 0 AND HRA_HOST_ID = ?" + HOST_TYPE_IN_MASK);
            stmt.setInt(1, hostId);
            stmt.setInt(2, hostTypeMask);
            return new TMCElementResponse(ResultSetUtil.resultSet2XmlAttribsNormalized(stmt.executeQuery()));
        } catch (Exception e) {
            // Failures come back inside the response, not thrown.
            return new TMCElementResponse(e, "Failed to get the remote actions of host " + hostId);
        } finally {
            close(stmt);
            DSUtil.releaseConnection(dbCtx, conn);
        }
    }

    /** Records the progress the host reports on an action. */
    public void updateHostRemoteActionProgress(int actionId, String status, String step, int progress,
                                               String log, int errorCode, String errorDesc) throws RemoteException {
        // Every progress column is written on each call, not only the ones that changed.
        update(UPDATE_PROGRESS, new Object[] {status, step, new Integer(progress), log, errorDesc, new Integer(actionId)});
    }

    /** Sets one property of the host for the given host type. */
    public void updateHostProperty(int hostId, int hostType, String name, String value) throws RemoteException {
        try {
            // The SQLException from the two-step write is wrapped in a RemoteException naming the
            // property and host.
            setHostProperty(hostId, hostType, name, value);
        } catch (SQLException e) {
            throw new RemoteException("Failed to set property " + name + " of host " + hostId, e);
        }
    }

    /** Of the given IPs, those whose host has a pending action of one of the given types. */
    public String[] getBusyIPs(String[] ips, String[] actionTypes) throws RemoteException, TMCException {
        // DISTINCT reports an IP once however many pending actions its host has.
        StringBuffer sql = new StringBuffer("SELECT DISTINCT H_IP FROM HOSTS, HOST_REMOTE_ACTIONS "
                + "WHERE H_ID = HRA_HOST_ID AND HRA_DELETED = 0");
        List params = new ArrayList();
        // Both IN lists are appended before binding, keeping params in placeholder order; an empty
        // ips array gives IN (NULL), which no row matches, so the answer is empty.
        appendIn(sql, " AND H_IP", ips, params);
        appendIn(sql, " AND HRA_ACTION_TYPE", actionTypes, params);
        DbContext dbCtx = TMCUtil.getManagementDbContext();
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = DSUtil.getConnection(dbCtx);
            stmt = prepare(conn, sql.toString(), params.toArray());
            ResultSet rs = stmt.executeQuery();
            List busy = new ArrayList();
            while (rs.next()) {
                busy.add(rs.getString(1));
            }
            return (String[]) busy.toArray(new String[busy.size()]);
        } catch (Exception e) {
            throw new TMCException("Failed to read the busy hosts", e);
        } finally {
            close(stmt);
            DSUtil.releaseConnection(dbCtx, conn);
        }
    }

    /** The last ping time of the host of the action, for the action's host type. */
    public TMCResponse getHostLastPingTimeByAction(int actionId) throws RemoteException {
        DbContext dbCtx = TMCUtil.getManagementDbContext();
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = DSUtil.getConnection(dbCtx);
            stmt = prepare(conn, SELECT_ACTION_HOST, new Object[] {new Integer(actionId)});
            ResultSet rs = stmt.executeQuery();
            // An action id with no row gives a failure response with code -1 rather than an
            // exception.
            if (!rs.next()) {
                return new TMCResponseFailure(-1L, "No remote action " + actionId);
            }
            int hostId = rs.getInt(1);
            // The action's stored mask is split into single types and only the first is used; a
            // mask that yields no types falls back to type 0.
            int[] hostTypes = HostHelper.getHostTypesNotMasked(rs.getInt(2));
            // The first statement, with its result set, is closed before the variable is reused
            // for the property query.
            close(stmt);
            stmt = prepare(conn, SELECT_HOST_PROPERTY, new Object[] {new Integer(hostId),
                    new Integer(hostTypes.length > 0 ? hostTypes[0] : 0), HostHelper.HOST_LAST_PING});
            rs = stmt.executeQuery();
            if (!rs.next()) {
                return new TMCResponseFailure(-1L, "The host of remote action " + actionId + " never pinged");
            }
            // The value is the millisecond string written by updateHostLastPingTime, e.g. "1000"
            // becomes a Date one second after the epoch; non-numeric text throws and becomes the
            // failure below.
            return new TMCDateResponse(new Date(Long.parseLong(rs.getString(1))));
        } catch (Exception e) {
            return new TMCResponseFailure(e, "Failed to get the last ping time of the host of action " + actionId);
        } finally {
            close(stmt);
            DSUtil.releaseConnection(dbCtx, conn);
        }
    }

    /** Sets the host's last ping time to now, for each of its types in the mask. */
    public TMCResponse updateHostLastPingTime(int hostId, int hostTypeMask) throws RemoteException {
        try {
            // One timestamp is taken for all types so they all record the same instant.
            String now = Long.toString(System.currentTimeMillis());
            int[] hostTypes = HostHelper.getHostTypesNotMasked(hostTypeMask);
            // Each type gets its own property row; the first failure returns a failure response
            // with the earlier types already updated.
            for (int i = 0; i < hostTypes.length; i++) {
                setHostProperty(hostId, hostTypes[i], HostHelper.HOST_LAST_PING, now);
            }
            return new TMCResponseSuccess();
        } catch (Exception e) {
            return new TMCResponseFailure(e, "Failed to update the last ping time of host " + hostId);
        }
    }

    /**
     * Writes in two steps through DSUtil.setRecord: first the HOSTS_HOST_TYPES row linking host
     * and type, whose HHT_ID is read from the returned map, then the property row keyed by that id
     * and the property name.
     */
    private void setHostProperty(int hostId, int hostType, String name, String value) throws SQLException {
        DbContext dbCtx = TMCUtil.getManagementDbContext();
        HashMap key = new HashMap();
        key.put("HHT_ID", null);
        key.put("HHT_HOST_ID", new Integer(hostId));
        key.put("HHT_HOST_TYPE_ID", new Integer(hostType));
        HashMap values = new HashMap();
        values.put("HHT_HOST_ID", new Integer(hostId));
        values.put("HHT_HOST_TYPE_ID", new Integer(hostType));
        Object hostHostTypeId = DSUtil.setRecord(key, values, "HOSTS_HOST_TYPES", dbCtx).get("HHT_ID");

        key = new HashMap();
        // The id goes through its string form and Double, so both "42" and "42.0" become 42; a
        // null HHT_ID would throw here.
        key.put("HHTP_HOST2HOSTTYPES_ID", new Integer(new Double(hostHostTypeId.toString()).intValue()));
        key.put("HHTP_PROP_NAME", name);
        // values starts as a copy of key so the key columns are written along with the value.
        values = new HashMap(key);
        values.put("HHTP_PROP_VALUE", value);
        values.put("HHTP_DATATYPE_ID", new Integer(2));
        DSUtil.setRecord(key, values, "HOSTS_HOST_TYPES_PROP", dbCtx);
    }

    /**
     * The host id binds before the mask, matching the order of the appended clauses.
     */
    private List selectHostActions(int hostId, int hostTypeMask) throws TMCException {
        List params = new ArrayList();
        params.add(new Integer(hostId));
        params.add(new Integer(hostTypeMask));
        return selectActions(SELECT_ACTIONS + " AND HRA_HOST_ID = ?" + HOST_TYPE_IN_MASK, params);
    }

    /**
     * Appends one placeholder per value and adds the values to params in the same order, e.g.
     * {"a", "b"} gives " IN (?, ?)"; an empty array gives " IN (NULL)", which matches no row since
     * a comparison with NULL is never true.
     */
    private static void appendIn(StringBuffer sql, String column, String[] values, List params) {
        sql.append(column).append(" IN (");
        for (int i = 0; i < values.length; i++) {
            sql.append(i == 0 ? "?" : ", ?");
            params.add(values[i]);
        }
        if (values.length == 0) {
            sql.append("NULL");
        }
        sql.append(")");
    }

    /**
     * Binds params in order, rebuilds each action from the columns by position, and turns any
     * failure into a TMCException.
     */
    private List selectActions(String sql, List params) throws TMCException {
        DbContext dbCtx = TMCUtil.getManagementDbContext();
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = DSUtil.getConnection(dbCtx);
            stmt = prepare(conn, sql, params.toArray());
            ResultSet rs = stmt.executeQuery();
            List actions = new ArrayList();
            while (rs.next()) {
                host_remote_action action = new host_remote_action(rs.getInt(1), rs.getString(2), rs.getInt(3), rs.getInt(4));
                byte[] props = rs.getBytes(5);
                if (props != null) {
                    action.set_actionProps(PropertyBag.decode(props));
                }
                action.set_actionStatus(rs.getString(6));
                action.set_actionProgress(rs.getInt(7));
                action.set_actionStep(rs.getString(8));
                action.set_targetVersion(rs.getString(9));
                action.set_errorDesc(rs.getString(10));
                action.set_progressLog(rs.getString(11));
                actions.add(action);
            }
            return actions;
        } catch (Exception e) {
            throw new TMCException("Failed to read the host remote actions", e);
        } finally {
            close(stmt);
            DSUtil.releaseConnection(dbCtx, conn);
        }
    }

    /**
     * Runs one write on its own connection; failures are logged and rethrown as RemoteException.
     */
    private void update(String sql, Object[] params) throws RemoteException {
        DbContext dbCtx = TMCUtil.getManagementDbContext();
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = DSUtil.getConnection(dbCtx);
            stmt = prepare(conn, sql, params);
            stmt.executeUpdate();
        } catch (Exception e) {
            _log.error("Failed to update the host remote actions", e);
            throw new RemoteException("Failed to update the host remote actions", e);
        } finally {
            close(stmt);
            DSUtil.releaseConnection(dbCtx, conn);
        }
    }

    /**
     * Binds each parameter with setObject at 1-based positions, so the array order must match the
     * placeholders in sql.
     */
    private static PreparedStatement prepare(Connection conn, String sql, Object[] params) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            stmt.setObject(i + 1, params[i]);
        }
        return stmt;
    }

    private static host_remote_action[] toArray(List actions) {
        return (host_remote_action[]) actions.toArray(new host_remote_action[actions.size()]);
    }

    /**
     * Ignores null and only logs close failures, so cleanup in a finally never replaces the
     * outcome of the main work.
     */
    private static void close(Statement stmt) {
        try {
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException e) {
            _log.debug("Failed to close a statement", e);
        }
    }
}
