/*
 * Reads and writes customer data in the management database: customers, their users and profiles,
 * packages with their typed properties, and the hosts and locations those packages allow. Most
 * methods build a SelectQuery, InsertQuery, UpdateQuery or DeleteQuery, run it through a
 * QueryExecutor on the management DbContext, turn the rows into TMC response objects, and recycle
 * the query and the executor in a finally block. Writes with several steps (creating a customer,
 * saving or deleting a package) share one transaction connection and commit only after every step
 * has succeeded. Reads and writes of single properties go to CustomerHelper or PackageHelper, and
 * a display name is kept as the DISPLAY_NAME customer property, separate from the fixed
 * C_CUST_NAME.
 */
package com.melsaro.topaz.tmc.bizprocess.customers;

import com.melsaro.am.platform.controller.custmgmt.CustomerRegistryJMXFacade;
import com.melsaro.infra.openapi.oapi_conf_response;
import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.infra.xdr_utils.variant_array;
import com.melsaro.topaz.tmc.TMCDAOException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBOFactory;
import com.melsaro.topaz.tmc.bizobjects.host.HostTBO;
import com.melsaro.topaz.tmc.bizobjects.host.HostTBOFactory;
import com.melsaro.topaz.tmc.bizobjects.locationset.LocationSetTBO;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBOFactory;
import com.melsaro.topaz.tmc.bizobjects.user.UserTBOFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.customers.helpers.CustomerHelper;
import com.melsaro.topaz.tmc.bizprocess.customers.helpers.PackageHelper;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesFactory;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesTBP;
import com.melsaro.topaz.tmc.bizprocess.server.ServerFactory;
import com.melsaro.topaz.tmc.bizprocess.server.ServerTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.OrderByClause;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLObject;
import com.melsaro.topaz.tmc.datastore.sql.SQLWildcardString;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.Count;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull;
import com.melsaro.topaz.tmc.datastore.sql.functions.Max;
import com.melsaro.topaz.tmc.datastore.sql.functions.Min;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToString;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetHelper;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCBooleanResponse;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCDateResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.response.TMCResponseWrapper;
import com.melsaro.topaz.tmc.tas.IntegrationManager;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;
import com.melsaro.topaz.util.TopazVersion;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Stateless customer business process behind CustomersTBP. Its only fields are the logger and a
 * static column descriptor, so every method builds and recycles its own queries. Most failures
 * come back as failure responses that carry the exception. Some methods throw instead
 * (TMCException, TMCDAOException, SQLExceptionTMC, RemoteException or IllegalArgumentException),
 * so callers must check both the response and the declared exceptions.
 */
public class CustomersImpl extends TopazStatelessBizProcessDecorator
        implements com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP {
	
	/**
	 * Log4j category used by the methods here and handed to every CustomerHelper and PackageHelper
	 * they create, so helper messages go to this class's log. It is transient, so Java
	 * serialization skips it.
	 */
	protected transient Category _category = Log4jCategoryFactory.getInstance(CustomersImpl.class);
	/**
	 * LIKE pattern for property names that end in IN_USE. setPackage applies it negated, so those
	 * in-use licensing counters survive when an existing package's properties are deleted and
	 * written again.
	 */
	private static final String MONITORING_LICENSE_IN_USE_LIKE = "%IN_USE";

	/**
	 * USERS column that getUsers adds next to the fields UserTBOFactory requests, so each user row
	 * also carries its permissions.
	 */
	private static Field USERS_PERMISSIONS =
            new Field("USER_PERMISSIONS", DBScheme.MngObj.USERS);


    /**
     * Returns the C_CUST_NAME of one C_CUST_ID, taken from the first matching row. The internal
     * name is returned, not the DISPLAY_NAME property; getCustomerDisplayName layers that on top.
     */
    public String getCustomerName(int id) throws java.rmi.RemoteException {

        SelectQuery select = null;
        QueryExecutor exec = null;
        String customerName = null;
        try {

            select = DatabaseQueryFactory.createSelect("CUSTOMERS");
            select.addField(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_NAME);
            select.addCondition(new ConditionImpl(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID,
                    Condition.EQ, id));
            // Every query in this class runs against the management database context from TMCUtil.
            // The executor is bound to the query here, so executeAndGetResultSet needs no setQuery
            // call.
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            java.sql.ResultSet rs = exec.executeAndGetResultSet();

            if (rs.next()) {
                customerName = rs.getString("C_CUST_NAME");
            }
        }
        catch (SQLException e) {
            // The SQLException is logged as a warning and not rethrown. Control then reaches the
            // null check below, so a database failure and an unknown id both end in the same
            // IllegalArgumentException.
            _category.warn("failed in reading customer name", e);
        }
        finally {
            // Recycling both objects in finally returns them on every path, including the
            // exception path, before the null check runs.
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        // customerName is still null both when no row matched and when the query failed, so this
        // one check covers both cases.
        if (null == customerName) {
            throw new IllegalArgumentException("can't find customer for id:" + id);
        }

        return customerName;
    }


    /**
     * Reverse of getCustomerName: matches name exactly against C_CUST_NAME, never against
     * DISPLAY_NAME. Unlike getCustomerName, a query failure is thrown as TMCDAOException wrapping
     * SQLExceptionTMC, and only a missing row gives IllegalArgumentException.
     */
    public int getCustomerId(String name) throws IllegalArgumentException, TMCDAOException {

        SelectQuery select = null;
        QueryExecutor exec = null;
        // -1 marks not found. createCustomer hands out ids from MAX(C_CUST_ID)+1, starting at 1,
        // so ids created there never collide with this marker.
        int customerId = -1;
        try {

            select = DatabaseQueryFactory.createSelect("CUSTOMERS");
            select.addField(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID);
            select.addCondition(new ConditionImpl(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_NAME,
                    Condition.EQ, name));
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();

            if (rs.next()) {
                customerId = rs.getInt("C_CUST_ID");
            }
        }
        catch (SQLException e) {
            _category.warn("failed in reading customer id", e);
            throw new TMCDAOException(new SQLExceptionTMC(e));
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        if (-1 == customerId) {
            throw new IllegalArgumentException("can't find customer for name:" + name);
        }

        return customerId;
    }


    /**
     * Builds one XDR property bag per customer and returns the array encoded in an
     * oapi_conf_response with status 0. Each bag holds the customer's id, name and default DB id,
     * the connection columns of its default session, the TIME_ZONE customer property and a derived
     * TIME_ZONE_OFFSET in minutes. SQL failures and other failures are not thrown: they are
     * encoded as a response with status -1 and a message.
     */
    public TMCByteArrayResponse getCustomerDBMappingAsXDR() throws RemoteException {
        SelectQuery getCustomerDMMappingSelect = null;
        QueryExecutor executor = null;
        // The outer try exists only to catch XDRException from encode(). That exception can come
        // from the success response or from either error response built in the inner catches.
        try {
            try {
                DbContext managementCtx = TMCUtil.getManagementDbContext();
                getCustomerDMMappingSelect = _getCustomerDMMappingSelectQuery();
                executor = QueryExecutorFactory.create(managementCtx, getCustomerDMMappingSelect);
                // Every column of every row is copied. Columns whose value is NULL or whose type
                // is unsupported are left out of that row's bag, so a customer without a time zone
                // has no TIME_ZONE key.
                variant_array customers = _getAllRowsAsXDR(executor.executeAndGetResultSet());

                int len = customers.size();
                PropertyBag row = null;
                int timeZoneOffset = 0;
                // The bags are changed in place. Adding TIME_ZONE_OFFSET here puts it into the
                // same variant_array that is encoded below.
                for (int i = 0; i < len; i++) {
                    row = customers.get(i).get_as_prop_bag();

                    // get the GMT offset, given the time zone from CUSTOMER_PROP.
                    try {
                        // getRawOffset is in milliseconds, so dividing by 60000 gives minutes,
                        // without daylight saving. For example, a raw offset of 7200000 ms gives
                        // 120 and one of -18000000 gives -300. TimeZone.getTimeZone returns GMT
                        // for an id it does not know, so an unknown name also yields 0 without
                        // reaching the catch.
                        timeZoneOffset = TimeZone.getTimeZone(row.get("TIME_ZONE").get_as_string()).getRawOffset() / 60000;
                    }
                    catch (Exception e) {
                        // Any exception while reading the TIME_ZONE entry sets the offset to 0
                        // (GMT) for this row only. The loop goes on with the next customer.
                        _category.info("CustomersTBP.getCustomerDBMappingAsXDR() - Use GMT offset since failed to get UDX " +
                                "Time Zone from DB Customer properies (CustomerProperties.TIME_ZONE) ");
                        timeZoneOffset = 0;  // set it to GMT
                    }

                    // The offset is stored next to the zone name, so clients get both the name
                    // (when present) and the offset in minutes.
                    row.set("TIME_ZONE_OFFSET", new Variant().set_as_int(timeZoneOffset));
                }

                Variant customersVar = new Variant().set_as_variant_array(customers);
                // Status 0 marks success in the encoded response. The error paths below use -1 and
                // pass the message as a third argument.
                return new TMCByteArrayResponse(new oapi_conf_response(customersVar, 0).encode());
            }
            catch (SQLException sqle) {
                String errorStr = "CustomersTBP.getCustomerDBMappingAsXDR() - failed due to database/SQL problems (" +
                        sqle.getMessage() + ")";
                _category.error(errorStr, sqle);
                // The failure is still returned as encoded bytes, so a remote client must decode
                // the response and check its status rather than expect an exception.
                return new TMCByteArrayResponse(new oapi_conf_response(null, -1, errorStr).encode());
            }
            catch (Exception e) {
                String errorStr = "CustomersTBP.getCustomerDBMappingAsXDR() - failed due to an unknown problem (" +
                        e.getMessage() + ")";
                _category.error(errorStr, e);
                return new TMCByteArrayResponse(new oapi_conf_response(null, -1, errorStr).encode());
            }
            finally {
                // These recycles run before the outer XDRException handler, so the query and
                // executor are released on every path, encoding failures included.
                DSUtil.recycle(getCustomerDMMappingSelect);
                DSUtil.recycle(executor);
            }
        }
        catch (XDRException xdre) {
            return new TMCByteArrayResponse(xdre,
                    "CustomersTBP.getCustomerDBMappingAsXDR() - failed to encode the XDR oapi_conf_response (" +
                            xdre.getMessage() + ")");
        }
    }

    /**
     * creates an XDR structure out of the given resultset.
     * each row is converted to a Property Bag
     * and places every property bag inside an array
     *
     * @param rs
     * @return a variant array containing the data and column names of
     * the given result set
     * @throws SQLException
     */
    private variant_array _getAllRowsAsXDR(java.sql.ResultSet rs) throws SQLException {
        ResultSetMetaData metaData = rs.getMetaData();
        int columnCount = metaData.getColumnCount();

        variant_array rows = new variant_array();
        // Each row becomes a PropertyBag keyed by the column name from the metadata. JDBC column
        // indexes are 1-based, so the loop runs from 1 to columnCount inclusive. An empty result
        // set gives an empty array.
        while (rs.next()) {
            PropertyBag oneRow = new PropertyBag();
            for (int i = 1; i <= columnCount; i++) {
                Variant varRes = _getVariantFromResultSet(rs, i);
                // A null variant means SQL NULL or an unsupported type. The key is then left out
                // instead of being stored empty, so readers must treat a missing key as no value.
                if (null != varRes) {
                    oneRow.set(metaData.getColumnName(i), varRes);
                }
            }
            Variant oneRowVar = new Variant();
            oneRowVar.set_as_prop_bag(oneRow);
            rows.add(oneRowVar);
        }
        return rows;
    }

    /**
     * Converts one column of the current row into a Variant by its JDBC type. Text types become a
     * string, BIT a bool, the integer types and NUMERIC an int, DECIMAL an int or a double, REAL
     * and FLOAT a float, DOUBLE a double, and DATE, TIME and TIMESTAMP a double of epoch
     * milliseconds. CLOB, NULL, binary, structured and unknown types give null, and the caller
     * drops that column from the row.
     */
    private Variant _getVariantFromResultSet(java.sql.ResultSet rs, int columnID) throws SQLException {

        Variant result = null;
        java.sql.ResultSetMetaData rsmd = rs.getMetaData();

        int metaDataColType = rs.getMetaData().getColumnType(columnID);
        switch (metaDataColType) {
            case Types.CLOB:
                // CLOB columns are skipped on purpose: only a debug message is written, and result
                // stays null, so the column is missing from the row's bag.
                if (_category.isDebugEnabled()) {
                    _category.debug("The result-set contains a CLOB data-type that won't be parsed - not supported at " +
                            "the moment; col-name: " +
                            rsmd.getColumnName(columnID));
                }
                break;

            case Types.VARCHAR:
            case Types.CHAR:
            case Types.NVARCHAR:
            case Types.ROWID:
            case Types.LONGVARCHAR:
            case -10:
                String columnStr = rs.getString(columnID);
                // A NULL text column leaves result null here, so the column is dropped instead of
                // becoming an empty string.
                if (null != columnStr) {
                    result = new Variant().set_as_string(columnStr);
                }
                break;
            case Types.BIT:
                result = new Variant().set_as_bool(rs.getBoolean(columnID));
                break;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.NUMERIC:
                // All of these types are read with getInt, so they reach clients as XDR int values
                // no matter how wide the column is declared.
                result = new Variant().set_as_int(rs.getInt(columnID));
                break;
            case Types.DECIMAL:
                // A DECIMAL with precision and scale both 0 is read as an int. Any other DECIMAL,
                // for example precision 10 and scale 2, is read as a double, so the fraction is
                // kept.
                if (rsmd.getPrecision(columnID) == 0 && rsmd.getScale(columnID) == 0) {
                    result = new Variant().set_as_int(rs.getInt(columnID));
                }
                else {
                    result = new Variant().set_as_double(rs.getDouble(columnID));
                }
                break;
            case Types.REAL:
            case Types.FLOAT:
                result = new Variant().set_as_float(rs.getFloat(columnID));
                break;
            case Types.DOUBLE:
                result = new Variant().set_as_double(rs.getDouble(columnID));
                break;
            case Types.DATE:
            case Types.TIMESTAMP:
            case Types.TIME:
                java.sql.Timestamp timestamp = rs.getTimestamp(columnID);
                if (null != timestamp) {
                    // Timestamp.getTime gives milliseconds since the epoch, stored as a double.
                    // DATE and TIME columns are also read through getTimestamp, so all three types
                    // reach clients in the same unit.
                    result = new Variant().set_as_double(timestamp.getTime());
                }
                break;
            case Types.NULL:
                _category.debug("Trying to parse SQL type: Types.NULL - this is not supported at the moment");
                break;

            case Types.OTHER:
            case Types.JAVA_OBJECT:
            case Types.DISTINCT:
            case Types.STRUCT:
            case Types.ARRAY:
            case Types.REF:
            case Types.BLOB:
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                if (_category.isDebugEnabled()) {
                    _category.debug("Unsupported column type found in _getVariantFromResultSet (column=" +
                            columnID + ", data type=" +
                            rs.getMetaData().getColumnType(columnID) +
                            "). The returned value is set to null.");
                }
                break;

            default:
                if (_category.isInfoEnabled()) {
                    _category.info("Unknown column type found in _getVariantFromResultSet (column=" +
                            columnID + ", data type=" +
                            rs.getMetaData().getColumnType(columnID) + "). ");
                }
                break;
        }
        // wasNull reports whether the last value read was SQL NULL. JDBC getters such as getInt
        // and getBoolean return 0 or false for NULL, so this check turns those defaults back into
        // an absent value.
        if (rs.wasNull()) {
            result = null;
        }

        return result;
    }

    /**
     * Builds the query behind getCustomerDBMappingAsXDR: the listed SESSIONS columns, the
     * customer's id, name and default DB id, and its TIME_ZONE property value under the alias
     * TIME_ZONE. The result column names become the keys of the XDR property bags, so renaming or
     * removing a field here changes what clients receive.
     */
    private SelectQuery _getCustomerDMMappingSelectQuery() {
        SelectQuery select = DatabaseQueryFactory.createSelect();

        select.addTable(DBScheme.MngObj.SESSIONS);
        select.addTable(DBScheme.MngObj.CUSTOMERS);

        select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
        select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_NAME);
        select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID);
        select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SERVER);
        select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME);
        select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DBTYPE);
        select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_UID);
        select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PWD);
        select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ACTION);
        select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID);
        select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SID);
        select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_HOST);
        select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_PORT);
        select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_REMARK);
        select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DBETYPE);
        select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_AGR_POLICY_ID);
        select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_PRIM_TIME_DIFF);

        select.addField(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID);
        select.addField(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_NAME);
        select.addField(DBScheme.MngObj.CUSTOMERS_cols.C_DEFAULT_DB_ID);

        // Derived table holding only the TIME_ZONE rows of CUSTOMER_PROP, aliased TEMP1. Filtering
        // inside the subquery means the outer left join keeps customers that have no time zone
        // property; they get a NULL TIME_ZONE instead of being dropped.
        Table innerSelect = new Table("(SELECT * FROM CUSTOMER_PROP WHERE CPP_PROP_NAME='TIME_ZONE')", "TEMP1");
        select.addField(new Field("CPP_PROP_VALUE", innerSelect, "TIME_ZONE"));

        // Both joins pass Join.LEFT_OUTER_JOIN as their last argument.
        select.addJoin(new Join(
                DBScheme.MngObj.CUSTOMERS,
                innerSelect,
                DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID,
                new Field("CPP_CUSTOMER_ID", innerSelect),
                Join.LEFT_OUTER_JOIN));
        // Links each customer to the session whose SESSION_ID equals its C_DEFAULT_DB_ID. With the
        // left join, a customer with no matching session is still returned, with NULL session
        // columns that _getAllRowsAsXDR leaves out.
        select.addJoin(new Join(
                DBScheme.MngObj.CUSTOMERS_cols.C_DEFAULT_DB_ID,
                DBScheme.MngObj.SESSIONS_cols.SESSION_ID,
                Join.LEFT_OUTER_JOIN));

        return select;
    }

    /**
     * Returns every customer as a map from Integer C_CUST_ID to C_CUST_NAME. No condition is
     * added, so the whole table is read. Display names are not applied here;
     * getCustomersDisplayNames lays them over this map.
     */
    public TMCMapResponse getCustomers() throws java.rmi.RemoteException {
        SelectQuery select = null;
        TMCMapResponse resp = null;
        QueryExecutor exec = null;
        Map map = new HashMap();
        try {
            select = DatabaseQueryFactory.createSelect();

            select.addField(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID);
            select.addField(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_NAME);
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            java.sql.ResultSet rs = exec.executeAndGetResultSet();

            // C_CUST_ID identifies one customer, so each id becomes one key. If an id appeared
            // twice, the later row's name would replace the earlier one in the HashMap.
            while (rs.next()) {
                map.put(new Integer(rs.getInt("C_CUST_ID")), rs.getString("C_CUST_NAME"));
            }

            resp = new TMCMapResponse(map);
        }
        catch (SQLException e) {
            String errMsg = "Can't read customers list.";
            _category.error(errMsg, e);
            // The SQLException goes into the failure response together with the message, so the
            // caller gets a failed TMCMapResponse instead of an exception.
            resp = new TMCMapResponse(e, errMsg);
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        if (null == resp) {
            resp = new TMCMapResponse(-1L, "Can't read customers list for unknwon reason.");
        }

        return resp;
    }

    /**
     * Maps each requested customer id to its C_CUSTOMER_VERSION string, the value createCustomer
     * stores from TopazVersion. A null or empty cusIds adds no condition, so every customer is
     * returned. Requested ids that have no row are simply missing from the map.
     */
    public Map getCustomerVersion(int[] cusIds) throws RemoteException
    {
        SelectQuery select = null;
        QueryExecutor exec = null;

        Map map = new HashMap();
        try {
            select = DatabaseQueryFactory.createSelect();
            // DISTINCT removes repeated (id, version) pairs, so each customer adds at most one
            // entry.
            select.setDistinct(true);
            select.addField(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID);
            select.addField(DBScheme.MngObj.CUSTOMERS_cols.C_CUSTOMER_VERSION);


            // The ids become C_CUST_ID = id conditions joined by OR; for {3, 8} the filter is
            // C_CUST_ID = 3 OR C_CUST_ID = 8. A repeated id only adds an extra equal condition.
            if (cusIds != null && cusIds.length > 0) {
                ConditionGroup orC = new ConditionGroup(ConditionGroup.OR);

                for (int i = 0; i < cusIds.length; i++) {

                    int cusId = cusIds[i];
                    orC.add(new ConditionImpl(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID,
                            Condition.EQ, cusId));
                }
                select.addCondition(orC);

            }

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            java.sql.ResultSet rs = exec.executeAndGetResultSet();

            while (rs.next()) {

                map.put(new Integer(rs.getInt("C_CUST_ID")), rs.getString("C_CUSTOMER_VERSION"));
            }
        }
        catch (Exception e) {
            // Any failure is logged and the map is returned as filled so far, which may be partial
            // or empty, rather than thrown. Callers cannot tell an error apart from customers that
            // do not exist.
            _category.error("failed to get customer version ", e);
            return map;
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }

        return map;
    }


    /**
     * Lists the customers a user is attached to through CUSTOMERS_USERS, as a map from Integer id
     * to C_CUST_NAME. The join is written as two conditions (the user id match and CU_CUSTOMER_ID
     * = C_CUST_ID) rather than as a Join object. DISTINCT removes repeated link rows.
     */
    public TMCMapResponse getUserCustomers(UserTBP user)
    {
        SelectQuery select = null;
        TMCMapResponse resp = null;
        QueryExecutor exec = null;
        Map map = new HashMap();
        try {
            // getUserID carries the id as a Long in its return value, and it is narrowed to int
            // here. Any exception at this point, such as a ClassCastException from the cast, is
            // caught below and returned as a failure response.
            int userid = ((Long) user.getUserID().getRetVal()).intValue();
            select = DatabaseQueryFactory.createSelect();
            select.setDistinct(true);
            select.addField(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID);
            select.addField(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_NAME);

            select.addCondition(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_USER_ID,
                    Condition.EQ, userid);
            // This condition compares two columns and acts as the join between CUSTOMERS_USERS and
            // CUSTOMERS. Without it every linked row would pair with every customer.
            select.addCondition(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_CUSTOMER_ID,
                    Condition.EQ, DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID);
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            java.sql.ResultSet rs = exec.executeAndGetResultSet();

            while (rs.next()) {
                map.put(new Integer(rs.getInt("C_CUST_ID")), rs.getString("C_CUST_NAME"));
            }
            resp = new TMCMapResponse(map);
        }
        catch (Exception e) {
            _category.error("failed to get customers ", e);
            resp = new TMCMapResponse(e, "failed to get user customers");
            return resp;
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        return resp;
    }


    /**
     * Finds customers that own two or more recipients with the same RECP_NAME. They are returned
     * as XML from ResultSetHelper, one record per customer with ID and NAME fields. Rows are
     * grouped by customer and recipient name, kept only when the group count is above 1, and
     * reduced to one row per customer by DISTINCT.
     */
    public TMCResponse getCustomersWithDuplicateRecipients() throws java.rmi.RemoteException {
        TMCResponse resp = null;
        SelectQuery select = null;
        QueryExecutor exec = null;
        ResultSetHelper rsHelper = null;

        try {
            select = DatabaseQueryFactory.createSelect();
            select.setDistinct(true);

            // MIN is applied because a grouped query may select only aggregates or grouped
            // columns. Within a group every row belongs to the same customer, so MIN just returns
            // that customer's id and name.
            select.addFunction(new Min(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID, "C_CUST_ID"));
            select.addFunction(new Min(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_NAME, "C_CUST_NAME"));

            Join join = new Join(DBScheme.MngObj.CUSTOMERS, DBScheme.MngObj.RECIPIENTS,
                    DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID,
                    DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID, Join.INNER_JOIN);

            select.addJoin(join);

            // customers that have the same recipient name more than once
            select.groupBy().add(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID);
            select.groupBy().add(DBScheme.MngObj.RECIPIENTS_cols.RECP_NAME);


            // Worked case: customer 7 with recipients ops, ops and dev forms the group (7, ops)
            // with count 2 and the group (7, dev) with count 1. Only the first passes HAVING, and
            // DISTINCT leaves a single row for customer 7 even when several names repeat.
            Function count = new Count(DBScheme.MngObj.RECIPIENTS_cols.RECP_NAME);
            Condition numDupRecpCond = new ConditionImpl(count,
                    Condition.GT, 1L);
            select.having().add(numDupRecpCond);

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            java.sql.ResultSet rs = exec.executeAndGetResultSet();

            rsHelper = new ResultSetHelper();

            while (rs.next()) {
                rsHelper.newRecord();
                // The id is read with getString because ResultSetHelper stores its field values as
                // text for the XML output.
                rsHelper.addFieldValue("ID", rs.getString("C_CUST_ID"));
                rsHelper.addFieldValue("NAME", rs.getString("C_CUST_NAME"));
            }

            // A customer list with no duplicates still succeeds and carries the XML of an empty
            // record set.
            resp = new TMCResponseSuccess(rsHelper.getResultSetAsXml());
        }
        catch (SQLException e) {
            String errMsg = "Failed to retrieve customer list with duplicate recipients.";
            _category.error(errMsg, e);
            // The SQL failure is reported as a TMCMapResponse although the success path returns a
            // TMCResponseSuccess. Both are TMCResponse, so callers should test isFailure rather
            // than the concrete type.
            resp = new TMCMapResponse(e, errMsg);
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        if (null == resp) {
            resp = new TMCMapResponse(-1L, "Failed to retrieve customer list with duplicate recipients for unknwon " +
                    "reason.");
        }

        return resp;
    }

    /**
     * Reads the customer's C_PAYMENT_POLICY_ID with a single-value DSUtil.managementDBLookup,
     * casts it to Integer and wraps it in a response. There is no catch, so an exception from the
     * lookup or the cast reaches the caller.
     */
    public TMCIntegerResponse getPaymentPolicy(int customerID) throws java.rmi.RemoteException {
        TMCIntegerResponse resp = null;
        WhereClause filter = new WhereClauseImpl();
        filter.add(new ConditionImpl(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID, Condition.EQ, customerID));
        Integer paymentPolicyId = (Integer) DSUtil.managementDBLookup(DBScheme.MngObj.CUSTOMERS_cols.C_PAYMENT_POLICY_ID, filter);
        resp = new TMCIntegerResponse(paymentPolicyId);

        if (null == resp) {
            resp = new TMCIntegerResponse(-1L, "Can't read customer's payment policy.");
        }

        return resp;
    }


    /**
     * Returns true when the customer has at least one ENTITY_CONTAIN_LIMIT row for the given
     * contained entity type with a positive amount limit and an expiration date later than the
     * current database time. Only existence is tested; the limit itself is not returned.
     */
    public TMCBooleanResponse isEntityEnabled(int customerID, int globalEntityTypeID) throws java.rmi.RemoteException {
        TMCBooleanResponse resp = null;
        SelectQuery select = null;
        QueryExecutor exec = null;
        try {
            select = DatabaseQueryFactory.createSelect();
            select.addField(DBScheme.MngObj.ENTITY_CONTAIN_LIMIT_cols.ECL_AMOUNT_LIMIT);
            // The containing entity type is fixed at 23 and pairs with customerID as the
            // containing entity id. The contained side comes from globalEntityTypeID.
            select.addCondition(DBScheme.MngObj.ENTITY_CONTAIN_LIMIT_cols.ECL_CONTAINING_ENTITY_TYPE_ID,
                    Condition.EQ, 23);
            select.addCondition(DBScheme.MngObj.ENTITY_CONTAIN_LIMIT_cols.ECL_CONTAINING_ENTITY_ID,
                    Condition.EQ, customerID);
            select.addCondition(DBScheme.MngObj.ENTITY_CONTAIN_LIMIT_cols.ECL_CONTAINED_ENTITY_TYPE_ID,
                    Condition.EQ, globalEntityTypeID);
            select.addCondition(DBScheme.MngObj.ENTITY_CONTAIN_LIMIT_cols.ECL_AMOUNT_LIMIT,
                    Condition.GT, 0);
            select.addCondition(DBScheme.MngObj.ENTITY_CONTAIN_LIMIT_cols.ECL_EXPIRATION_DATE,
                    Condition.GT, _getDbTime());
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            java.sql.ResultSet rs = exec.executeAndGetResultSet();
            // Only the existence of a row matters. rs.next() is true as soon as one limit matches,
            // and the rest of the rows are not read.
            boolean isFoundRecords = rs.next();
            resp = new TMCBooleanResponse(isFoundRecords);
        }
        catch (Exception ex) {
            String errorMessage = "Can't read enabled status for customer " + customerID + " on entity " +
                    globalEntityTypeID + ".";
            _category.error(errorMessage, ex);
            // Any exception, including one from _getDbTime's server call that escapes it, becomes
            // a failed TMCBooleanResponse carrying the customer and entity ids.
            resp = new TMCBooleanResponse(ex, errorMessage);
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        if (null == resp) {
            resp = new TMCBooleanResponse(-999L, "Can't execute method for unknown reason, got a null response.");
        }
        return resp;
    }

    /**
     * Calls setProfileCounter(mask) on every profile of the customer whose session type is 1, 2, 4
     * or 6, creating one ProfileTBP per id. A failure response from one profile does not stop the
     * loop; after all profiles have been tried, the result becomes a -101 failure. Nothing is
     * rolled back, so profiles updated before a failure keep the new counter.
     */
    public TMCResponse setProfileCounter(int customerID, int mask) throws java.rmi.RemoteException {

        boolean retOk = true;
        try {
            int[] sessionTypes = {1, 2, 4, 6};

            // getProfileIds returns null when its query failed and an empty list when the customer
            // has no such sessions. An empty list skips the loop and ends in success.
            ArrayList profAl = getProfileIds(customerID, sessionTypes);

            if (profAl == null) {
                return new TMCResponseFailure(-3L, "Can't read sessions for customer");
            }


            for (int i = 0; i < profAl.size(); i++) {
                // getProfileIds fills the list with Integer objects, so the cast matches what it
                // stores.
                int profId = ((Integer) profAl.get(i)).intValue();
                ProfileTBP profile = ProfileFactory.create(profId);
                TMCResponse pret = profile.setProfileCounter(mask);

                if (pret.isFailure()) {
                    retOk = false;
                }

                // Each profile bean is released right after use. When profile.setProfileCounter
                // throws, this line is skipped for that profile and control jumps to the catch.
                BizProcessUtils.removeEJBObject(profile);
            }
        }
        catch (Exception e) {
            // An exception from any profile ends the loop at once and is reported with the same -3
            // code as a failed id query; profiles not reached yet are left unchanged.
            return new TMCResponseFailure(-3L, "Can't read sessions for customer: " + e.getMessage());
        }

        if (!retOk) {
            return new TMCResponseFailure(-101L, "Update for some profile failed");
        }
        return new TMCResponseSuccess();
    }


    /**
     * Both filters are null, so this returns every profile of the customer except session type 5,
     * which the private getProfiles always excludes.
     */
    public TMCListResponse getProfiles(int customerID)
            throws java.rmi.RemoteException {
        return getProfiles(customerID, (String) null, (int[]) null);
    }

    /**
     * Returns only the SESSION_ID values of the customer's sessions whose type is in sessionType,
     * without building profile objects. The list passed on is whatever getProfileIds returned,
     * which is null when its query failed.
     */
    public TMCListResponse getProfilesIds(int customerID, int sessionType[])
            throws java.rmi.RemoteException {
        TMCListResponse resp = null;

        ArrayList profileIds = getProfileIds(customerID, sessionType);
        resp = new TMCListResponse(profileIds);
        return resp;
    }

    public TMCListResponse getProfiles(int customerID, String profileNameFilter)
            throws java.rmi.RemoteException {
        return getProfiles(customerID, profileNameFilter, (int[]) null);
    }

    /**
     * A single type is wrapped in a one-element array. Passing -1 here does not mean no filter;
     * only the three-argument overload treats -1 that way.
     */
    public TMCListResponse getProfiles(int customerID, int profileType)
            throws java.rmi.RemoteException {
        return getProfiles(customerID, null, new int[]{profileType});
    }

    public TMCListResponse getProfiles(int customerID, int[] profileTypes)
            throws java.rmi.RemoteException {
        return getProfiles(customerID, null, profileTypes);
    }

    /**
     * -1 means no type filter: the call then matches any type except 5, like the overload that
     * filters by name only.
     */
    public TMCListResponse getProfiles(int customerID, String profileNameFilter, int profileType)
            throws java.rmi.RemoteException {
        int[] pfofileTypes = null;
        if (profileType != -1) {
            pfofileTypes = new int[]{profileType};
        }
        return getProfiles(customerID, profileNameFilter, pfofileTypes);
    }


    /**
     * Common worker for the public overloads. It selects the columns ProfileTBOFactory needs from
     * SESSIONS for one customer, always excludes SESSION_TYPE_ID 5, optionally filters by a name
     * pattern and by any of several types, and turns the rows into profile objects. Errors of
     * every kind come back as a failed TMCListResponse.
     */
    private TMCListResponse getProfiles(int customerID, String profileNameFilter, int[] profileTypes)
            throws java.rmi.RemoteException {
        TMCListResponse resp = null;
        QueryExecutor exec = null;
        SelectQuery select = null;

        try {
            DbContext managCtx = TMCUtil.getManagementDbContext();
            // The select is created for the management database's type because profile fields may
            // need database-specific SQL when ProfileTBOFactory adds them.
            select = DatabaseQueryFactory.createSelect(managCtx.getDbType());
            ProfileTBOFactory.addQueryFields(select);
            select.addTable(DBScheme.MngObj.SESSIONS);
            select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID,
                    Condition.NE, 5);
            select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID,
                    Condition.EQ, customerID);

            // A blank or whitespace-only filter is ignored. Otherwise the untrimmed text is
            // matched with LIKE through SQLWildcardString, so only the emptiness check uses the
            // trimmed value.
            if (profileNameFilter != null && !profileNameFilter.trim().equals("")) {
                select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_NAME,
                        Condition.LIKE, new SQLWildcardString(profileNameFilter));
            }

            // The types are joined by OR inside one group, and the group is joined by AND with the
            // other conditions. For {1, 4} the query keeps sessions of type 1 or 4. Requesting 5
            // still returns nothing, because the not-equal-5 condition always applies.
            if (profileTypes != null && profileTypes.length > 0) {
                ConditionGroup orGroup = new ConditionGroup(ConditionGroup.OR);
                for (int i = 0; i < profileTypes.length; i++) {
                    orGroup.add(new ConditionImpl(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID,
                            Condition.EQ, profileTypes[i]));
                }
                select.addCondition(orGroup);
            }

            exec = QueryExecutorFactory.create(managCtx, select);
            java.sql.ResultSet rs = exec.executeAndGetResultSet();

            List list = null;
            // ProfileTBOFactory reads the columns it added to the select, so addQueryFields and
            // createMultiple must stay paired.
            list = ProfileTBOFactory.createMultiple(rs);
            resp = new TMCListResponse(list);
        }
        catch (Exception e) {
            String errMsg = "failed to get customer " + String.valueOf(customerID) + " profiles.";
            _category.error(errMsg, e);
            resp = new TMCListResponse(e, errMsg);
            return resp;
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        return resp;
    }

    /**
     * A null filter makes the worker skip the name condition, so every user linked to the customer
     * is returned.
     */
    public TMCListResponse getUsers(int customerID)
            throws java.rmi.RemoteException {

        return getUsers(customerID, null);
    }

    /**
     * Lists the users linked to a customer through CUSTOMERS_USERS: UserTBOFactory's columns plus
     * USER_PERMISSIONS and both link columns, optionally filtered by a LIKE pattern on USER_NAME.
     * As in getProfiles, a blank filter is ignored and every error becomes a failure response.
     */
    public TMCListResponse getUsers(int customerID, String userNameFilter)
            throws java.rmi.RemoteException {
        TMCListResponse resp = null;
        QueryExecutor exec = null;
        SelectQuery select = null;

        try {
            DbContext managCtx = TMCUtil.getManagementDbContext();
            select = DatabaseQueryFactory.createSelect(managCtx.getDbType());

            UserTBOFactory.addQueryFields(select);
            select.addField(USERS_PERMISSIONS);
            select.addField(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_CUSTOMER_ID);
            select.addField(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_USER_ID);
            select.addTable(DBScheme.MngObj.CUSTOMERS_USERS);
            select.addTable(DBScheme.MngObj.USERS);
            select.addCondition(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_CUSTOMER_ID,
                    Condition.EQ, customerID);
            // This condition compares two columns and acts as the join between CUSTOMERS_USERS and
            // USERS. Without it the two tables would form a cross product.
            select.addCondition(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_USER_ID,
                    Condition.EQ, DBScheme.MngObj.USERS_cols.USER_ID);

            if (userNameFilter != null && !userNameFilter.trim().equals("")) {
                select.addCondition(DBScheme.MngObj.USERS_cols.USER_NAME,
                        Condition.LIKE, new SQLWildcardString(userNameFilter));
            }

            exec = QueryExecutorFactory.create(managCtx, select);
            java.sql.ResultSet rs = exec.executeAndGetResultSet();

            List list = null;
            // UserTBOFactory builds one user object per row from the fields it requested, so the
            // extra permission and link columns are in the result set when it runs.
            list = UserTBOFactory.createMultiple(rs);
            resp = new TMCListResponse(list);
        }
        catch (Exception e) {
            String errMsg = "failed to get customer " + String.valueOf(customerID) + " users.";
            _category.error(errMsg, e);
            resp = new TMCListResponse(e, errMsg);
            return resp;
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        return resp;
    }

    /**
     * Inserts one CUSTOMERS_USERS link row on its own executor, outside any explicit transaction.
     * Nothing here checks first whether the link already exists. Any exception is logged and
     * returned as a failure response.
     */
    public TMCResponse addCustomerUser(int customerId, long userId) {
        InsertQuery insQuery = null;
        QueryExecutor exec = null;

        DbContext mngDbCtx = TMCUtil.getManagementDbContext();
        try {
            insQuery = DatabaseQueryFactory.createInsert("CUSTOMERS_USERS");
            insQuery.addFieldValue(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_CUSTOMER_ID, customerId);
            insQuery.addFieldValue(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_USER_ID, userId);
            exec = QueryExecutorFactory.create(mngDbCtx, insQuery);
            exec.execute();
        }
        catch (Exception e) {
            String errMsg =
                    "Set customer user failed with customer id=" + customerId + " user id=" + userId;
            _category.error(errMsg, e);
            return new TMCResponseFailure(e, errMsg);
        }
        finally {
            DSUtil.recycle(insQuery);
            DSUtil.recycle(exec);
        }
        return new TMCResponseSuccess();
    }

    /**
     * Deletes the CUSTOMERS_USERS row that pairs customerId with the user's id. Deleting a link
     * that is not there is not treated as an error here. Failures are logged and rethrown as
     * TMCException with the cause's message appended.
     */
    public void detachUserFromCustomer(int customerId, UserTBP oUser)
            throws TMCException {
        DeleteQuery delQuery = null;
        QueryExecutor exec = null;
        DbContext mngDbCtx = TMCUtil.getManagementDbContext();
        // The id stays -1 when fetching it from oUser fails, and that -1 then shows up in the
        // error message.
        int userId = -1;
        try {
            userId = TMCResponseWrapper.getLong(oUser.getUserID()).intValue();

            delQuery = DatabaseQueryFactory.createDelete("CUSTOMERS_USERS");
            delQuery.addCondition(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_CUSTOMER_ID,
                    Condition.EQ, customerId);
            delQuery.addCondition(DBScheme.MngObj.CUSTOMERS_USERS_cols.CU_USER_ID,
                    Condition.EQ, userId);
            exec = QueryExecutorFactory.create(mngDbCtx, delQuery);
            exec.execute();
        }
        catch (Exception e) {
            String errMsg =
                    "CustomersImpl:detachUserFromCustomer failed for customer id=" +
                            customerId + " user id=" + userId;
            _category.error(errMsg, e);
            throw new TMCException(errMsg + " \n" + e.getMessage());
        }
        finally {
            DSUtil.recycle(delQuery);
            DSUtil.recycle(exec);
        }
    }

    /**
     * The service level is the customer's C_STATUS_ID, the column setServiceLevel writes and
     * getLocationPackageWork joins to CUSTOMER_STATUS to get a description. Any lookup failure
     * becomes a failed TMCIntegerResponse.
     */
    public TMCIntegerResponse getServiceLevel(int customerID) throws java.rmi.RemoteException {
        Integer res = null;

        try {
            WhereClause where = new WhereClauseImpl();
            where.add(new ConditionImpl(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID,
                    Condition.EQ, customerID));

            res = (Integer) DSUtil.managementDBLookup(DBScheme.MngObj.CUSTOMERS_cols.C_STATUS_ID, where);
            return new TMCIntegerResponse(res);
        }
        catch (Exception e) {
            String errMsg = "Couldn't retrieve Service Level for Customer #" + customerID;
            _category.error(errMsg, e);
            return new TMCIntegerResponse(e, errMsg);
        }
    }

    /**
     * Updates C_STATUS_ID for the customer. The query and executor are created before the try, so
     * an error while building them reaches the caller instead of becoming a failure response. The
     * success response returns the requested level, and the number of updated rows is not checked.
     */
    public TMCIntegerResponse setServiceLevel(int customerID, int serviceLevel) throws java.rmi.RemoteException {
        UpdateQuery update = DatabaseQueryFactory.createUpdate();
        update.setTable(DBScheme.MngObj.CUSTOMERS);
        update.addCondition(new ConditionImpl(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID,
                Condition.EQ, customerID));
        update.addFieldValue("C_STATUS_ID", serviceLevel);
        QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), update);
        try {
            exec.execute();
        }
        catch (Exception ex) {
            String errMsg = "Couldn't set Service Level #" + serviceLevel + " for Customer #" + customerID;
            _category.error(errMsg, ex);
            return new TMCIntegerResponse(ex, errMsg);
        }
        finally {
            DSUtil.recycle(update);
            DSUtil.recycle(exec);
        }
        return new TMCIntegerResponse(serviceLevel);
    }

    /**
     * Returns, for each requested location id, a list of the HostTBOs at that location that are
     * registered under the package's payment policy. The policy id comes from the package's
     * PAYMENT_POLICY_ID property. Hosts are then filtered through HOSTS_PAYMENT_POLICIES and by
     * H_LOCID in locationIDs, and ordered by location.
     */
    public TMCMapResponse getHostsByPackageLocation(int packageID, int[] locationIDs) throws java.rmi.RemoteException {
        TMCMapResponse resp = null;
        QueryExecutor exec = null;
        SelectQuery select = null;
        int packagePaymentPolicy = 0;

        try {
            // Throws when the package has no PAYMENT_POLICY_ID property or when its value is not
            // numeric. The catch below turns that into a failure response.
            packagePaymentPolicy = getPaymentPolicyByPackageID(packageID);

            if (_category.isDebugEnabled()) {
                _category.debug("payment policy id=" + packagePaymentPolicy + " was found to package id=" + packageID);
            }

            DbContext managCtx = TMCUtil.getManagementDbContext();
            select = DatabaseQueryFactory.createSelect(managCtx.getDbType());

            HostTBOFactory.addQueryFields(select);
            select.addField(DBScheme.MngObj.HOSTS_cols.H_LOCID);

            select.addTable(DBScheme.MngObj.HOSTS);
            select.addTable(DBScheme.MngObj.HOSTS_PAYMENT_POLICIES);

            // This column-to-column condition joins hosts to their payment policy rows. The next
            // condition keeps only the package's policy.
            select.addCondition(DBScheme.MngObj.HOSTS_PAYMENT_POLICIES_cols.HPP_HOST_ID, Condition.EQ, DBScheme.MngObj.HOSTS_cols.H_ID);
            select.addCondition(DBScheme.MngObj.HOSTS_PAYMENT_POLICIES_cols.HPP_PAYMENT_POLICY_ID, Condition.EQ, packagePaymentPolicy);

            In filterLocationIDs = new In(DBScheme.MngObj.HOSTS_cols.H_LOCID, locationIDs);
            select.addCondition(filterLocationIDs);

            OrderByClause orderBy = new OrderByClause();
            // Ordering by location groups each location's hosts together. The map below does not
            // depend on that order, but each host list keeps the order the rows arrive in.
            orderBy.add(DBScheme.MngObj.HOSTS_cols.H_LOCID);
            select.setOrderByClause(orderBy);

            exec = QueryExecutorFactory.create(managCtx, select);
            java.sql.ResultSet rs = exec.executeAndGetResultSet();

            // Every requested location gets an empty list first, so a location with no eligible
            // hosts still appears in the result with an empty list. Example: locationIDs {10, 20}
            // with hosts h1 and h2 at 10 gives {10=[h1, h2], 20=[]}. A repeated id in locationIDs
            // becomes a single key.
            Map locations = new HashMap();
            for (int i = 0; i < locationIDs.length; i++) {
                locations.put(new Integer(locationIDs[i]), new ArrayList());
            }

            Integer locationID = null;
            List hosts = null;
            HostTBO host = null;

            while (rs.next()) {
                locationID = new Integer(rs.getInt("H_LOCID"));
                // The IN filter keeps only requested locations, so get always finds a list that
                // was filled in above.
                hosts = (List) locations.get(locationID);
                host = HostTBOFactory.create(rs);
                hosts.add(host);
            }

            resp = new TMCMapResponse(locations);
        }
        catch (Exception e) {
            String errMsg = "failed in getHostsByPackageLocation";
            _category.error(errMsg, e);
            resp = new TMCMapResponse(e, errMsg);
            return resp;
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        return resp;
    }


    /**
     * Removes a package and everything attached to it in one transaction: first its
     * PACKAGES_PROFILES links, then its CUSTOMER_PACKAGE_PROP rows, then its CUSTOMER_PACKAGES
     * row, and commits only after all three deletes have run. Deleting the child rows first means
     * no profile link or property still refers to the package when its row is removed.
     */
    public com.melsaro.topaz.tmc.response.TMCResponse deletePackage(int packageId) {

        DbContext mngDbCtx = TMCUtil.getManagementDbContext();
        Connection conn = null;
        QueryExecutor exec = null;
        DeleteQuery delPropQuery = null;
        DeleteQuery delPacakageQuery = null;
        DeleteQuery delPackageProfileQuery = null;


        try {
            if (_category.isDebugEnabled()) {
                _category.debug("Delete Package id = " + packageId);
            }

            // All three deletes run on this transaction connection through one executor, and
            // exec.setQuery switches the statement between executions.
            conn = DSUtil.getConnectionTransaction(mngDbCtx);
            exec = QueryExecutorFactory.create(mngDbCtx, conn);

            delPackageProfileQuery = DatabaseQueryFactory.createDelete("PACKAGES_PROFILES");

            delPackageProfileQuery.addCondition(DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PACKAGE_ID,
                    Condition.EQ, packageId);

            exec.setQuery(delPackageProfileQuery);
            exec.execute();

            delPropQuery = DatabaseQueryFactory.createDelete("CUSTOMER_PACKAGE_PROP");
            delPropQuery.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID, Condition.EQ, packageId);
            exec.setQuery(delPropQuery);
            exec.execute();

            delPacakageQuery = DatabaseQueryFactory.createDelete("CUSTOMER_PACKAGES");
            delPacakageQuery.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_PACKAGE_ID, Condition.EQ, packageId);

            exec.setQuery(delPacakageQuery);
            exec.execute();

            // The commit happens only if every delete succeeded; an exception jumps to the catch
            // before this line. A package id with no rows still succeeds, because the deletes
            // simply match nothing.
            exec.commit();
        }
        catch (Exception e) {
            String errMsg = "Delete Package failed with package id=" + packageId;
            _category.error(errMsg, e);
            return new TMCResponseFailure(e, errMsg);
        }
        finally {
            DSUtil.recycle(delPackageProfileQuery);
            DSUtil.recycle(delPropQuery);
            DSUtil.recycle(delPacakageQuery);
            DSUtil.recycle(exec);

            // The transaction connection goes back through DSUtil after the executor has been
            // recycled, and only if one was obtained.
            if (conn != null) {
                DSUtil.releaseTransactionConnection(mngDbCtx, conn);
            }
        }

        return new TMCResponseSuccess();
    }

    /**
     * Creates or updates a customer package, rewrites its properties in one transaction and
     * returns the package id. A packageID of -666 inserts a new CUSTOMER_PACKAGES row and uses its
     * generated id. Any other id must already exist: its name and customer are updated and its
     * properties are deleted, except those whose name ends in IN_USE. Every property, and every
     * element of an array property, is then inserted as its own CUSTOMER_PACKAGE_PROP row.
     */
    public com.melsaro.topaz.tmc.response.TMCIntegerResponse setPackage(CustomerPackageTBO customerPackage) {

        int customerID = customerPackage.getCustomerID();
        Date expirationDate = customerPackage.getExpirationDate();
        int maxNumOfLocations = customerPackage.getMaxNumberOfLocations();
        int maxNumOfTransactions = customerPackage.getMaxNumberOfTransactions();
        int maxNumOfSingleURLTransactions = customerPackage.getMaxNumberOfSingleURLTransaction();
        String packageName = customerPackage.getPackageName();
        int paymentPolicyID = customerPackage.getPaymentPolicyID();
        int maxNumberOfSchduledReports = customerPackage.getMaxNumberOfSchduledReports();
        LocationSetTBO locationSet = customerPackage.getLocationSet();
        int packageID = customerPackage.getPackageID();
        int[] locations = customerPackage.getLocations();
        int maxSiteScopeFrequency = customerPackage.getMaxSiteScopeFrequency();
        int maxSiteScopeMeasurements = customerPackage.getMaxSiteScopeMeasurements();
        int maxSiteScopeProfilesNum = customerPackage.getMaxSiteScopeProfilesNum();
        int maxScheduleFrequency = customerPackage.getMaxScheduleFrequency();
        int maxNumberOfCustomReports = customerPackage.getMaxNumberOfCustomReports();
        boolean isAutoReloadFromRepository = customerPackage.isAutoReloadFromRepository();
        String defaultLocationsGroupName = customerPackage.getDefaultLocationsGroupName();
        int maxNumberOfWebTrace = customerPackage.getMaxNumberOfWebTrace();
        int maxNumberOfObserverHosts = customerPackage.getMaxNumberOfObserverHosts();
        int maxNumberOfObserverTransactions = customerPackage.getMaxNumberOfObserverTransactions();
        int maxNumberOfActiveAgentPrivatePOPs = customerPackage.getMaxNumberOfActiveAgentPrivatePOPs();
        int maxNumberOfObserverTraceRoute = customerPackage.getMaxNumberOfObserverTraceRoute();
        int[] hosts = customerPackage.getObserverHosts();
        int maxNumberOfEMSProbes = customerPackage.getMaxNumberOfEMSProbes();

        // The location set, the expiration date and the package name are required. If any of them
        // is null, the database is not touched and the method ends with the
        // IllegalArgumentException at its end.
        if (locationSet != null && expirationDate != null && packageName != null) {

            DbContext mngDbCtx = TMCUtil.getManagementDbContext();
            Connection conn = null;
            QueryExecutor exec = null;
            DeleteQuery delQuery = null;
            UpdateQuery updateQuery = null;
            InsertQuery insQuery = null;
            InsertQuery insPropQuery = null;

            try {
                conn = DSUtil.getConnectionTransaction(mngDbCtx);
                exec = QueryExecutorFactory.create(mngDbCtx, conn);

                // -666 marks a package that has no id yet; every other value is treated as an
                // existing package id.
                if (packageID == -666) {

                    insQuery = DatabaseQueryFactory.createInsert("CUSTOMER_PACKAGES");

                    insQuery.addFieldValue(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_PACKAGE_NAME,
                            packageName);
                    insQuery.addFieldValue(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_CUSTOMER_ID,
                            customerID);
                    exec.setQuery(insQuery);
                    // executeAndGetNewId returns the key generated for the inserted row. From here
                    // on packageID holds the real id, which is used for the property rows and the
                    // response.
                    packageID = exec.executeAndGetNewId();
                    if (_category.isDebugEnabled()) {
                        _category.debug("Inserting new Package " + customerPackage + " with new package ID generated " +
                                "#" + packageID);
                    }
                }
                else { //Update package to new values
                    // doesPackageExists runs its own lookup outside this transaction. The
                    // IllegalArgumentException thrown for an unknown id is caught below, rolled
                    // back and returned as a failure response.
                    if (!doesPackageExists(packageID)) {
                        String errMsg = "Set Package failed, trying to update (Based on a given package ID) " +
                                "unknown package " + customerPackage.toString();
                        _category.error(errMsg);
                        throw new IllegalArgumentException(errMsg);
                    }

                    if (_category.isDebugEnabled()) {
                        _category.debug("Updating existing Package " + customerPackage.toString());
                    }

                    updateQuery = DatabaseQueryFactory.createUpdate("CUSTOMER_PACKAGES");

                    updateQuery.addFieldValue(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_PACKAGE_NAME, packageName);
                    updateQuery.addFieldValue(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_CUSTOMER_ID, customerID);
                    updateQuery.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_PACKAGE_ID, Condition.EQ, packageID);
                    exec.setQuery(updateQuery);
                    // The update runs on the transaction connection, so a later failure rolls back
                    // the new name and customer id along with the property changes.
                    exec.execute();

                    delQuery = DatabaseQueryFactory.createDelete("CUSTOMER_PACKAGE_PROP");
                    delQuery.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID,
                            Condition.EQ,
                            packageID);
                    // Negated LIKE: the delete keeps rows whose CPP_PROP_NAME ends in IN_USE, so a
                    // counter such as X_IN_USE survives while the plain X property is removed and
                    // written again below.
                    Condition saveLicensingData = new ConditionImpl(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_NAME,
                            Condition.LIKE, MONITORING_LICENSE_IN_USE_LIKE);
                    saveLicensingData.setPositive(false);
                    delQuery.addCondition(saveLicensingData);
                    exec.setQuery(delQuery);
                    exec.execute();
                }

                // One prepared insert serves every property. The package id is fixed, while the
                // type id, name and value are bound again for each execution from the records
                // PackagePropBinder builds. Each record lists type, name and value in the same
                // order as the three BoundParameter fields are added here.
                insPropQuery = DatabaseQueryFactory.createInsert("CUSTOMER_PACKAGE_PROP");

                String propName = "PROP_NAME";
                String propValue = "PROP_VALUE";
                String propTypeID = "PROP_TYPE_ID";

                insPropQuery.addFieldValue(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID, packageID);
                insPropQuery.addFieldValue(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_DATATYPE_ID, new BoundParameter(propTypeID));
                insPropQuery.addFieldValue(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_NAME, new BoundParameter(propName));
                insPropQuery.addFieldValue(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_VALUE, new BoundParameter(propValue));

                // Records are stored in the order of these calls. Array properties such as
                // LOCATION and OBSERVER_HOSTS add one record per element, so a package with
                // locations {10, 20} gets two LOCATION rows, with values 10 and 20.
                PackagePropBinder packagePropBinder = new PackagePropBinder();
                packagePropBinder.addRecordBoundParams("PAYMENT_POLICY_ID", paymentPolicyID);
                packagePropBinder.addRecordBoundParams("MAX_NUMBER_OF_SCHEDULED_REPORTS", maxNumberOfSchduledReports);
                packagePropBinder.addRecordBoundParams("EXPIRATION_DATE", expirationDate);
                packagePropBinder.addRecordBoundParams("MAX_NUMBER_OF_LOCATIONS", maxNumOfLocations);
                packagePropBinder.addRecordBoundParams("MAX_NUMBER_OF_TRANSACTIONS", maxNumOfTransactions);
                packagePropBinder.addRecordBoundParams("MAX_NUMBER_OF_SINGLE_URL_TRANSACTIONS", maxNumOfSingleURLTransactions);
                packagePropBinder.addRecordBoundParams("LOCATION_SET_ID", locationSet.getID());
                packagePropBinder.addRecordBoundParams("LOCATION_SET_NAME", locationSet.getName());
                // locations and hosts must not be null, because the int[] overload reads their
                // length; a null array throws, is caught below and rolls back the transaction.
                packagePropBinder.addRecordBoundParams("LOCATION", locations);
                packagePropBinder.addRecordBoundParams("MAX_NUMBER_OF_SITESCOPE_FREQUENCY", maxSiteScopeFrequency);
                packagePropBinder.addRecordBoundParams("MAX_NUMBER_OF_SITESCOPE_PROFILES", maxSiteScopeProfilesNum);
                packagePropBinder.addRecordBoundParams("MAX_NUMBER_OF_SITESCOPE_MEASUREMENTS", maxSiteScopeMeasurements);
                packagePropBinder.addRecordBoundParams("MAX_NUMBER_OF_SCHEDULE_FREQUENCY", maxScheduleFrequency);
                packagePropBinder.addRecordBoundParams("MAX_NUMBER_OF_CUSTOM_REPORTS", maxNumberOfCustomReports);
                packagePropBinder.addRecordBoundParams("IS_AUTO_RELOAD_FROM_REPOSITORY", isAutoReloadFromRepository);
                packagePropBinder.addRecordBoundParams("DEFAULT_LOCATIONS_GROUP_NAME", defaultLocationsGroupName);
                packagePropBinder.addRecordBoundParams("MAX_NUMBER_OF_WEB_TRACE", maxNumberOfWebTrace);
                packagePropBinder.addRecordBoundParams("MAX_NUMBER_OF_OBSERVER_HOSTS", maxNumberOfObserverHosts);
                packagePropBinder.addRecordBoundParams("MAX_NUMBER_OF_OBSERVER_TRABSACTIONS", maxNumberOfObserverTransactions);
                packagePropBinder.addRecordBoundParams("MAX_NUMBER_OF_ACTIVEAGENT_PRIVATE_POPS", maxNumberOfActiveAgentPrivatePOPs);
                packagePropBinder.addRecordBoundParams("MAX_NUMBER_OF_OBSERVER_TRACE_ROUTE", maxNumberOfObserverTraceRoute);
                packagePropBinder.addRecordBoundParams("OBSERVER_HOSTS", hosts);
                packagePropBinder.addRecordBoundParams("MAX_NUMBER_OF_EMS_PROBES", maxNumberOfEMSProbes);

                // Both notification flags are written as false on every save, so updating a
                // package resets them.
                packagePropBinder.addRecordBoundParams("SENT_PRE_EXPIRATION_NOTIFICATION", false);
                packagePropBinder.addRecordBoundParams("SENT_POST_EXPIRATION_NOTIFICATION", false);
                String[] packageRecipients = customerPackage.getPackageRecipients();
                // A null recipients array throws IllegalStateException after the package row has
                // already been written. The catch below rolls it back and returns a failure
                // response.
                if (packageRecipients == null) {
                    throw new java.lang.IllegalStateException("ERROR PACKAGE RECIPIENTS " +
                            "MEMBER IS NULL");
                }
                // With no recipients given, the customer's first recipient is stored
                // as the single package recipient.
                if (packageRecipients.length == 0) {
                    // Default recipient: the lowest RECP_ID for each SESSION_ID among the
                    // customer's recipients, and the first returned group is used. No ORDER BY is
                    // set, so the database decides which session comes first.
                    SelectQuery defRecip = DatabaseQueryFactory.createSelect("RECIPIENTS");
                    defRecip.addFunction(new Min(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID, "RECP_ID"));
                    defRecip.addField(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID);
                    defRecip.addCondition(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID, Condition.EQ,
                            customerID);
                    defRecip.groupBy().add(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID);

                    exec.setQuery(defRecip);
                    java.sql.ResultSet rs = exec.executeAndGetResultSet();
                    int recpID = -1;
                    int sessionID = -1;
                    if (rs.next()) {
                        recpID = rs.getInt("RECP_ID");
                        sessionID = rs.getInt("SESSION_ID");
                    }
                    if (recpID != -1 && sessionID != -1) {
                        // Stored as the recipient id, an underscore and the session id: recipient
                        // 12 in session 3 becomes the single value 12_3.
                        packageRecipients = new String[]{String.valueOf(recpID) + "_" + String.valueOf(sessionID)};
                    }
                    else {
                        // When the customer has no recipients at all, the array stays empty and no
                        // PACKAGE_MODIFICATION_RECIPIENTS row is written.
                        _category.warn("setPackage:recipients array is empty and we could not find default recipient " +
                                "for customer:" + customerID);
                    }
                }
                packagePropBinder.addRecordBoundParams("PACKAGE_MODIFICATION_RECIPIENTS", packageRecipients);

                // The executor runs the default-recipient select before it switches to the insert,
                // so that lookup has to happen before this setQuery call.
                exec.setQuery(insPropQuery);

                List recordBoundParamsList = packagePropBinder.getRecordBoundParamsList();
                for (int i = 0; i < recordBoundParamsList.size(); i++) {
                    // Each stored record is an Enumeration and can be read only once, so this list
                    // can be executed only one time. A failure on any row jumps to the catch and
                    // rolls back every row written so far.
                    exec.execute((Enumeration) recordBoundParamsList.get(i));
                }
                // The commit goes straight to the connection, because all statements above ran on
                // it through exec.
                conn.commit();
                TMCIntegerResponse updateResponse = new TMCIntegerResponse(packageID);

                return updateResponse;
            }
            catch (Exception e) {
                String errMsg = "Set Package failed with package "
                        + customerPackage.toString();
                _category.error(errMsg, e);
                try {
                    // The rollback undoes the package insert or update, the property delete and
                    // any properties already inserted, all together.
                    conn.rollback();
                }
                catch (SQLException e1) {
                    _category.error("FAILED TO ROLLBACK DB TX.", e1);
                }
                return new TMCIntegerResponse(e, errMsg);
            }
            finally {
                if (conn != null) {
                    // The connection is released before the queries are recycled, on success and
                    // on failure alike.
                    DSUtil.releaseTransactionConnection(mngDbCtx, conn);
                }
                DSUtil.recycle(insQuery);
                DSUtil.recycle(insPropQuery);
                DSUtil.recycle(updateQuery);
                DSUtil.recycle(delQuery);
                DSUtil.recycle(exec);
            }
        }

        String errMsg = "Set Package failed on data integrity validation stage for package "
                + customerPackage.toString();
        _category.error(errMsg);
        // Reached only when the validation at the top failed. Unlike the database errors above,
        // this one is thrown rather than returned as a response.
        throw new IllegalArgumentException(errMsg);
    }


    /**
     * Lists the distinct CP_PACKAGE_ID values of one customer as Integers. A customer with no
     * packages gets an empty list, and any failure gets a failed TMCListResponse.
     */
    public com.melsaro.topaz.tmc.response.TMCListResponse getCustomerPackages(int customerId) {

        SelectQuery query = null;
        QueryExecutor executer = null;
        List res = new ArrayList();

        try {

            // packages
            DbContext managCtx = TMCUtil.getManagementDbContext();
            query = DatabaseQueryFactory.createSelect(managCtx.getDbType());
            query.addField(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_PACKAGE_ID);
            query.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_CUSTOMER_ID, Condition.EQ, customerId);
            query.setDistinct(true);

            // The executor is created on the context alone and given the query separately. The
            // result set is closed explicitly before returning, and the finally block still
            // recycles the query and the executor.
            executer = QueryExecutorFactory.create(managCtx);
            executer.setQuery(query);

            ResultSet packagesRS = executer.executeAndGetResultSet();

            while (packagesRS.next()) {
                Integer iPackageId = new Integer(packagesRS.getInt("CP_PACKAGE_ID"));
                res.add(iPackageId);
            }
            // recycle stuff
            packagesRS.close();
            packagesRS = null;

            return new TMCListResponse(res);
        } catch (Exception e) {
            String errMsg = "Failed to get customer package IDs for customer #" + customerId;
            _category.error(errMsg, e);
            return new TMCListResponse(e, errMsg);
        }
        finally {
            DSUtil.recycle(query);
            DSUtil.recycle(executer);
        }
    }

    /**
     * Binds a profile to a package by inserting one PACKAGES_PROFILES row. getProfilePackage and
     * getPackageProfiles read these links, deleteProfilePackage removes one pair, and
     * deletePackage removes every link of a package.
     */
    public com.melsaro.topaz.tmc.response.TMCResponse setProfilePackage(int profileId, int packageId) {

        DbContext mngDbCtx = TMCUtil.getManagementDbContext();
        QueryExecutor exec = null;
        InsertQuery insQuery = null;

        try {
            if (_category.isDebugEnabled()) {
                _category.debug("Set Package - Profile bound for Package id=" + packageId + " Profile id=" + profileId);
            }

            exec = QueryExecutorFactory.create(mngDbCtx);
            insQuery = DatabaseQueryFactory.createInsert("PACKAGES_PROFILES");

            insQuery.addFieldValue(DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PACKAGE_ID, packageId);
            insQuery.addFieldValue(DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PROFILE_ID, profileId);

            exec.setQuery(insQuery);
            exec.execute();
        }
        catch (Exception e) {
            String errMsg = "Set Package-Profile bound failed with package id="
                    + packageId + " ProfileId=" + profileId;
            _category.error(errMsg, e);
            return new TMCResponseFailure(e, errMsg);
        }
        finally {
            DSUtil.recycle(insQuery);
            DSUtil.recycle(exec);
        }

        return new TMCResponseSuccess();
    }


    /**
     * Creates the customer row and registers the new id with the customer registry inside one
     * transaction, then sets the display name to the same name. The new id is MAX(C_CUST_ID)+1,
     * read on the transaction connection. The name must not match any existing C_CUST_NAME or
     * DISPLAY_NAME. Every failure, a taken name included, comes back as a failed
     * TMCIntegerResponse.
     */
    public com.melsaro.topaz.tmc.response.TMCIntegerResponse createCustomer(String customerName, int statusId,
                                                                            int defaultDBId, String remark) {

        DbContext mngDbCtx = TMCUtil.getManagementDbContext();
        QueryExecutor execTrans = null;
        Connection conn = null;
        InsertQuery insQuery = null;
        SelectQuery selectId = null;
        int customerId = -1;
        boolean unregisterControllerInCaseOfError = false;
        try {

            conn = DSUtil.getConnectionTransaction(mngDbCtx);
            execTrans = QueryExecutorFactory.create(mngDbCtx, conn);

            IsNull isNull;
            // IsNull around MAX gives 0 for an empty table, so the first customer gets id 1; when
            // the current maximum is 41, the next id is 42.
            isNull = new IsNull(new Max(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID), new SQLObject(0));

            selectId = DatabaseQueryFactory.createSelect();
            selectId.addTable(DBScheme.MngObj.CUSTOMERS);
            selectId.addFunction(isNull);
            if (_category.isDebugEnabled()) {
                _category.debug("DB type: " + new Integer(mngDbCtx.getDbType()).toString());
            }

            // Only on MS SQL does the max select ask for a table lock within this transaction;
            // other database types run it without one.
            if (DatabaseProducts.isMsSql(mngDbCtx.getDbType())) {
                selectId.setLockTable(true);
            }
            execTrans.setQuery(selectId);
            ResultSet resId = execTrans.executeAndGetResultSet();
            resId.next();
            // getInt(1) reads the single computed column. The unchecked next() relies on the
            // aggregate always returning one row.
            customerId = resId.getInt(1) + 1;

            // Both checks use the name exactly as given: doesCustomerNameExist on a transaction
            // connection of its own, doesCustomerDisplayNameExist on a plain query, and neither on
            // conn.
            boolean nameExist = doesCustomerNameExist(customerName);
            boolean displayNameExist = doesCustomerDisplayNameExist(customerName);

            if (nameExist || displayNameExist) {
                String errMsg = "Unable to create new customer with name=" + customerName
                        + ", This customer name  already exist in the system.";
                _category.error(errMsg);
                try {
                    conn.rollback();
                }
                catch (SQLException e) {
                    _category.error("FAILED TO ROLLBACK DB TX.", e);
                }
                // The IllegalArgumentException is caught by the catch below, which rolls back
                // again and returns a failure response, so callers get a response rather than an
                // exception.
                throw new IllegalArgumentException(errMsg);
            }
            insQuery = DatabaseQueryFactory.createInsert("CUSTOMERS");

            insQuery.addFieldValue(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID, customerId);
            insQuery.addFieldValue(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_NAME, customerName);
            insQuery.addFieldValue(DBScheme.MngObj.CUSTOMERS_cols.C_STATUS_ID, statusId);
            insQuery.addFieldValue(DBScheme.MngObj.CUSTOMERS_cols.C_DEFAULT_DB_ID, defaultDBId);
            insQuery.addFieldValue(DBScheme.MngObj.CUSTOMERS_cols.C_REMARK, remark);
            // The current Topaz version is stored on the row; getCustomerVersion reads it back.
            insQuery.addFieldValue(DBScheme.MngObj.CUSTOMERS_cols.C_CUSTOMER_VERSION,
                    TopazVersion.getCurrentTopazVersion());
            execTrans.setQuery(insQuery);

            execTrans.execute();

            // Registration happens after the insert but before the commit. If the facade returns
            // false, the Exception thrown here rolls back the insert, so no customer row is
            // committed without a successful registration.
            boolean customerRegistered = CustomerRegistryJMXFacade.getFacade().registerCustomer(customerId);

            if (!customerRegistered) {
                String errMsg = "Error occurred while registering  new customer to processing server. " +
                        "customer name: " + customerName + "customer ID: " + customerId;
                throw new Exception(errMsg);
            }
            if (_category.isDebugEnabled()) {
                _category.debug("New customer was register succesfuly in HA Controller. " +
                        "customer name:" + customerName + " customer ID:" + customerId);
            }

            unregisterControllerInCaseOfError = true;

            conn.commit();
        }
        catch (Exception e) {
            String errMsg = "New Customer creation failed with customer name=" + customerName;
            _category.error(errMsg, e);
            try {
                conn.rollback();
            }
            catch (SQLException se) {
                _category.error("FAILED TO ROLLBACK DB TX.", se);
            }
            // The failure response carries the cause and the name; customerId is not included,
            // because the row it refers to was rolled back.
            return new TMCIntegerResponse(e, errMsg);
        }
        finally {
            DSUtil.recycle(selectId);
            DSUtil.recycle(insQuery);
            DSUtil.recycle(execTrans);

            if (conn != null) {
                DSUtil.releaseTransactionConnection(mngDbCtx, conn);
            }
        }

        // The display name is written after the transaction has been committed and released,
        // through a separate CustomersTBP. If that fails, the customer still exists and only a
        // warning is logged; getCustomerDisplayName then falls back to C_CUST_NAME.
        try {
            setCustomerDisplayName(customerId, customerName);
        }
        catch (Exception e) {
            _category.warn("Failed to insert the customer display name " + customerName + " for customer id=" +
                    customerId + "to the CUSTOMER_PROP table.");
        }

        if (_category.isDebugEnabled()) {
            _category.debug("New Customer Created name=" + customerName + " id=" + customerId);
        }

        return new TMCIntegerResponse(customerId);
    }


    /**
     * Asks a ProfilesTBP to create the customer's J2EE profile and returns its id, or -1 when
     * creation failed. Exceptions are not rethrown, and failure is logged only at debug level, so
     * callers must check for -1.
     */
    public int createJ2EEProfileForCustomer(int customerId, String customerName, int defaultDb) {

        ProfilesTBP profilesTbp = null;
        int j2eeProfileId = -1;
        try {
            profilesTbp = ProfilesFactory.create();
            j2eeProfileId = profilesTbp.createJ2eeProfileForCustomer(customerId, customerName, defaultDb);
        }
        catch (Exception e) {
            if (profilesTbp != null) {
                try {
                    if (null != profilesTbp) {
                        profilesTbp.remove();
                    }
                }
                catch (RemoteException e1) {
                    _category.debug("While creating a j2ee profile for customer: " + customerName + " Failed remove EJBs.");
                }
            }
        }
        if (j2eeProfileId == -1) {
            _category.debug("Failed to create a j2ee profile for customer with Id: " + customerId + " customer name: "
                    + customerName);
        }
        return j2eeProfileId;
    }

    /**
     * Changes only the DISPLAY_NAME property; C_CUST_NAME keeps the value it was created with.
     * Comparisons with the current names ignore case. Renaming to the current display name does
     * nothing, and renaming to a case variant of the internal name skips the uniqueness check.
     * Example: internal name acme, display name Acme Corp. Renaming to ACME skips the check and
     * stores ACME, while renaming to Beta is refused if another customer's name or display name
     * equals Beta.
     */
    public void renameCustomer(int customerId, String customerNewDisplayName)
            throws TMCDAOException,
                   TMCException {
        String originalCustomerDisplayName = "";
        String originalCustomerName = "";

        try {
            originalCustomerDisplayName = getCustomerDisplayName(customerId);

            if (customerNewDisplayName.equalsIgnoreCase(originalCustomerDisplayName)) { // there is no change
                return;
            }

            originalCustomerName = getCustomerName(customerId);
        }
        catch (Exception e) {
            // Any lookup failure, such as the IllegalArgumentException getCustomerName throws for
            // an unknown id, is wrapped in a TMCException.
            throw new TMCException(e.getMessage(), e);
        }

        // A new name equal to the internal name, ignoring case, belongs to this customer, so it
        // cannot conflict with another customer and the check is skipped.
        if (!customerNewDisplayName.equalsIgnoreCase(originalCustomerName)) {

            boolean nameExist = false;
            try {
                nameExist = doesCustomerNameExist(customerNewDisplayName);
            }
            catch (Exception e) {
                throw new TMCException(e.getMessage(), e);
            }
            boolean displayNameExist = doesCustomerDisplayNameExist(customerNewDisplayName);

            if (nameExist || displayNameExist) {
                String errMsg = "Unable to rename customer id= " + customerId + " to display name= " +
                        customerNewDisplayName + " since such a customer name or a customer display name already" +
                        " exists in the system.";
                _category.debug(errMsg);
                // A conflict is logged at debug level and thrown unwrapped as
                // IllegalArgumentException, unlike the TMCException wrapping used for the other
                // errors in this method.
                throw new IllegalArgumentException(errMsg);
            }

        }
        try {
            setCustomerDisplayName(customerId, customerNewDisplayName);
        }
        catch (Exception e) {
            throw new TMCException(e.getMessage(), e);
        }
    }


    /**
     * Finds every package that lists locationId among its LOCATION properties. For each one it
     * returns the owning customer's id, name and status description, plus the package id and name.
     * CPP_DATATYPE_ID 3 is the type code that setPackage's PackagePropBinder writes for int
     * values, so only LOCATION rows stored as ints match.
     */
    public CustomerPackageInfo[] getLocationPackageWork(int locationId)
            throws TMCDAOException {

        ArrayList alRetVal = new ArrayList();
        SelectQuery query = null;
        QueryExecutor executer = null;

        try {

            // packages
            DbContext managCtx = TMCUtil.getManagementDbContext();
            query = DatabaseQueryFactory.createSelect(managCtx.getDbType());
            query.setDistinct(true);

            query.addTable(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP);
            query.addTable(DBScheme.MngObj.CUSTOMER_PACKAGES);
            query.addTable(DBScheme.MngObj.CUSTOMERS);
            query.addTable(DBScheme.MngObj.CUSTOMER_STATUS);

            query.addField(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_NAME);
            query.addField(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_CUSTOMER_ID);
            query.addField(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_PACKAGE_NAME);
            query.addField(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID);
            query.addField(DBScheme.MngObj.CUSTOMER_STATUS_cols.CT_STATUS_DESC);

            // These three column-to-column conditions join properties to their package, customers
            // to their status, and packages to their customer. The next three pick the LOCATION
            // rows for the requested location.
            query.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID,
                    Condition.EQ, DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_PACKAGE_ID);
            query.addCondition(DBScheme.MngObj.CUSTOMER_STATUS_cols.CT_STATUS_ID,
                    Condition.EQ, DBScheme.MngObj.CUSTOMERS_cols.C_STATUS_ID);
            query.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_CUSTOMER_ID,
                    Condition.EQ, DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID);

            query.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_NAME,
                    Condition.EQ, "LOCATION");
            query.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_DATATYPE_ID,
                    Condition.EQ, 3);
            query.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_VALUE,
                    Condition.EQ, locationId);

            executer = QueryExecutorFactory.create(managCtx);
            executer.setQuery(query);

            ResultSet rs = executer.executeAndGetResultSet();
            while (rs.next()) {
                // DISTINCT over these columns gives one entry per package, even if a package lists
                // the same location more than once.
                CustomerPackageInfo cpi = new CustomerPackageInfo();
                cpi.setCustomerId(rs.getInt("CP_CUSTOMER_ID"));
                cpi.setCustomerName(rs.getString("C_CUST_NAME"));
                cpi.setCustomerServiceLevel(rs.getString("CT_STATUS_DESC"));
                cpi.setPackageId(rs.getInt("CPP_CUSTOMER_PACKAGE_ID"));
                cpi.setPackageName(rs.getString("CP_PACKAGE_NAME"));
                alRetVal.add(cpi);
            }
            // recylce resultset
            try {
                // Closing the result set is best effort: an exception here is ignored and does not
                // affect the rows already collected.
                rs.close();
                rs = null;
            }
            catch (Exception ee) {
            }
        }
        catch (SQLException e) {
            String msg = "CustomersTBP:getLocationPackageWork failed to retrieve the packages associated with " +
                    "location id=" + locationId;
            _category.error(msg, e);
            // Only SQLException is converted to TMCDAOException; it is logged first with the
            // location id.
            throw new TMCDAOException(new SQLExceptionTMC(e));
        }
        finally {
            DSUtil.recycle(query);
            DSUtil.recycle(executer);
        }
        // An empty list gives a zero-length array, never null.
        return (CustomerPackageInfo[]) alRetVal.toArray(new CustomerPackageInfo[0]);
    }


    /**
     * Returns the customer's C_DEFAULT_DB_ID, or -1 when no customer has that id. Query failures
     * are logged and thrown as RemoteException. The same column links the customer to a SESSIONS
     * row in _getCustomerDMMappingSelectQuery.
     */
    public int getCustomerDefaultDB(int customerId) throws RemoteException {

        QueryExecutor executor = null;
        SelectQuery select = null;

        try {
            select = DatabaseQueryFactory.createSelect();
            select.addTable(DBScheme.MngObj.CUSTOMERS);
            select.addField(DBScheme.MngObj.CUSTOMERS_cols.C_DEFAULT_DB_ID);
            select.addCondition(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID, Condition.EQ, customerId);

            executor = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            java.sql.ResultSet rs = executor.executeAndGetResultSet();

            if (!rs.next()) {
                return -1;
            }

            // The column is read by the name of its DBScheme constant, so it stays correct if the
            // constant's name changes.
            int dbId = rs.getInt(DBScheme.MngObj.CUSTOMERS_cols.C_DEFAULT_DB_ID.getName());

            return dbId;

        }
        catch (Exception ex) {
            String errMsg = "Couldn't get Default DB for customer" + customerId;
            _category.error(errMsg, ex);
            throw new RemoteException(errMsg, ex);
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(executor);
        }
    }

    /**
     * Updates C_DEFAULT_DB_ID for one customer. Unlike setServiceLevel, the query is built inside
     * the try, so errors while building it also come back as a failure response. The number of
     * updated rows is not checked.
     */
    public TMCResponse setCustomerDefaultDB(int customerId, int defaultDBId) {
        QueryExecutor exec = null;
        UpdateQuery update = null;

        try {

            update = DatabaseQueryFactory.createUpdate();
            update.setTable(DBScheme.MngObj.CUSTOMERS);
            update.addCondition(new ConditionImpl(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID,
                    Condition.EQ, customerId));
            update.addFieldValue("C_DEFAULT_DB_ID", defaultDBId);
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), update);
            exec.execute();
        }
        catch (Exception ex) {
            String errMsg = "Couldn't set Default DB #" + defaultDBId + " for Customer #" + customerId;
            _category.error(errMsg, ex);
            return new TMCResponseFailure(ex, errMsg);
        }
        finally {
            DSUtil.recycle(update);
            DSUtil.recycle(exec);
        }
        return new TMCResponseSuccess();
    }

    /**
     * Removes the one PACKAGES_PROFILES row for this package and profile pair; other profiles of
     * the package keep their links.
     */
    public com.melsaro.topaz.tmc.response.TMCResponse deleteProfilePackage(int profileId, int packageId) {

        DbContext mngDbCtx = TMCUtil.getManagementDbContext();
        QueryExecutor exec = null;
        DeleteQuery delQuery = null;

        try {
            if (_category.isDebugEnabled()) {
                _category.debug("Delete Package - Profile bound for Package id=" + packageId + " Profile id=" + profileId);
            }

            exec = QueryExecutorFactory.create(mngDbCtx);
            delQuery = DatabaseQueryFactory.createDelete("PACKAGES_PROFILES");

            delQuery.addCondition(DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PACKAGE_ID, Condition.EQ, packageId);
            delQuery.addCondition(DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PROFILE_ID, Condition.EQ, profileId);

            exec.setQuery(delQuery);
            exec.execute();
        }
        catch (Exception e) {
            String errMsg = "Delete Package-Profile bound failed with package id=" + packageId + " ProfileId=" + profileId;
            _category.error(errMsg, e);
            return new TMCResponseFailure(e, errMsg);
        }
        finally {
            DSUtil.recycle(delQuery);
            DSUtil.recycle(exec);
        }

        return new TMCResponseSuccess();
    }

    /**
     * Returns the package a profile is bound to. When the profile has no link, the response
     * carries code -41 and a message instead of an id. Query failures become a failed response.
     */
    public TMCIntegerResponse getProfilePackage(int profileId) {

        SelectQuery query = null;
        QueryExecutor executer = null;

        try {


            // packages
            DbContext managCtx = TMCUtil.getManagementDbContext();
            query = DatabaseQueryFactory.createSelect(managCtx.getDbType());
            query.addField(DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PACKAGE_ID);
            query.addCondition(DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PROFILE_ID, Condition.EQ, profileId);
            query.setDistinct(true);

            executer = QueryExecutorFactory.create(managCtx);
            executer.setQuery(query);

            ResultSet profilesRS = executer.executeAndGetResultSet();

            // get package id
            // should take first element only
            int iPackageId = -1;
            if (profilesRS.next()) {
                iPackageId = profilesRS.getInt("PP_PACKAGE_ID");
            }
            // recycle stuff
            profilesRS.close();
            profilesRS = null;

            if (iPackageId == -1) {

                return new TMCIntegerResponse(-41L,
                        "Unable to find related package to profile id=" + profileId);
            }

            return new TMCIntegerResponse(new Integer(iPackageId));
        }
        catch (Exception e) {
            String errMsg = "Failed to get profile package ID for profile #" + profileId;
            _category.error(errMsg, e);
            return new TMCIntegerResponse(e, errMsg);
        }
        finally {
            DSUtil.recycle(query);
            DSUtil.recycle(executer);
        }
    }

    /**
     * Inverse of getProfilePackage: lists the distinct profile ids linked to a package, or an
     * empty list when there are none.
     */
    public com.melsaro.topaz.tmc.response.TMCListResponse getPackageProfiles(int packageId) {


        SelectQuery query = null;
        QueryExecutor executer = null;
        List res = new ArrayList();

        try {


            // packages
            DbContext managCtx = TMCUtil.getManagementDbContext();
            query = DatabaseQueryFactory.createSelect(managCtx.getDbType());
            query.addField(DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PROFILE_ID);
            query.addCondition(DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PACKAGE_ID, Condition.EQ, packageId);
            query.setDistinct(true);

            executer = QueryExecutorFactory.create(managCtx);
            executer.setQuery(query);

            ResultSet profilesRS = executer.executeAndGetResultSet();

            // get profile ids
            while (profilesRS.next()) {
                Integer iProfileId = new Integer(profilesRS.getInt("PP_PROFILE_ID"));
                res.add(iProfileId);
            }
            // recycle stuff
            profilesRS.close();
            profilesRS = null;

            return new TMCListResponse(res);
        }
        catch (Exception e) {
            String errMsg = "Failed to get package profile IDs for package #" + packageId;
            _category.error(errMsg, e);
            return new TMCListResponse(e, errMsg);
        }
        finally {
            DSUtil.recycle(query);
            DSUtil.recycle(executer);
        }
    }


    /**
     * Wraps getPackageTBO in a success response. Its RemoteException, or any other exception,
     * becomes a failure response instead.
     */
    public com.melsaro.topaz.tmc.response.TMCResponse getPackage(int packageID) {

        try {

            return new TMCResponseSuccess(getPackageTBO(packageID));
        }
        catch (Exception e) {
            String errMsg = "getPackage:Failed to get package with ID #" + packageID;
            _category.error(errMsg, e);
            return new TMCResponseFailure(e, errMsg);
        }
    }


    /**
     * Loads a package with all its properties. The CUSTOMER_PACKAGES row is matched to its
     * CUSTOMER_PACKAGE_PROP rows by package id, giving one result row per property, and
     * CustomerPackageTBOFactory.create builds the object from the whole result set. The match is
     * an inner condition, so a package with no property rows produces no result rows.
     */
    public CustomerPackageTBO getPackageTBO(int packageID) throws java.rmi.RemoteException {

        SelectQuery query = null;
        QueryExecutor executer = null;

        try {

            // packages
            DbContext managCtx = TMCUtil.getManagementDbContext();
            query = DatabaseQueryFactory.createSelect(managCtx.getDbType());
            query.addField(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_PACKAGE_ID);
            query.addField(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_PACKAGE_NAME);
            query.addField(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_CUSTOMER_ID);
            query.addField(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID);
            query.addField(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_DATATYPE_ID);
            query.addField(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_NAME);
            query.addField(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_VALUE);
            query.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_PACKAGE_ID, Condition.EQ, DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID);
            query.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_PACKAGE_ID, Condition.EQ, packageID);

            executer = QueryExecutorFactory.create(managCtx);
            executer.setQuery(query);

            ResultSet packages = executer.executeAndGetResultSet();
            // The factory reads the property rows that setPackage wrote through PackagePropBinder,
            // so the names and type codes written there and read here must match.
            CustomerPackageTBO customerPackage = CustomerPackageTBOFactory.create(packages);

            // recycle stuff
            packages.close();
            packages = null;

            return customerPackage;
        }
        catch (Exception e) {
            String errMsg = "getPackageTBO:Failed to get package with ID #" + packageID;
            _category.error(errMsg, e);
            throw new RemoteException(errMsg, e);
        }
        finally {
            DSUtil.recycle(query);
            DSUtil.recycle(executer);
        }
    }


    /**
     * True when the CP_PACKAGE_ID lookup for this id returns a value. setPackage calls it before
     * updating, outside its own transaction.
     */
    private boolean doesPackageExists(int packageID) {
        Object ret = null;
        WhereClause where = new WhereClauseImpl();
        where.add(new ConditionImpl(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_PACKAGE_ID,
                Condition.EQ,
                packageID));
        ret = DSUtil.managementDBLookup(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_PACKAGE_ID, where);
        return ret != null;
    }


    /**
     * Returns the SESSION_ID values of a customer's sessions whose SESSION_TYPE_ID is in
     * sessionTypes, or null if anything fails. Callers use null, not an empty list, to detect
     * failure. The exception itself is dropped without being logged.
     */
    private ArrayList getProfileIds(int customerID, int[] sessionTypes) throws RemoteException {

        ArrayList al = new ArrayList();
        SelectQuery query = null;
        QueryExecutor executer = null;

        try {

            DbContext ManagCtx = TMCUtil.getManagementDbContext();
            query = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());

            Table sessions = DBScheme.MngObj.SESSIONS;
            query.addTable(sessions);

            query.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);

            query.addCondition(new Field(
                    "SESSION_CUST_ID",
                    sessions,
                    "SESSION_CUST_ID"),
                    Condition.EQ,
                    customerID);

            // In builds a membership test over the given types; setProfileCounter passes {1, 2, 4,
            // 6}.
            query.addCondition(new In(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, sessionTypes));

            executer = QueryExecutorFactory.create(ManagCtx);
            executer.setQuery(query);

            ResultSet sessionRS = executer.executeAndGetResultSet();

            while (sessionRS.next()) {
                al.add(new Integer(sessionRS.getInt("SESSION_ID")));
            }
            // recycle resultset
            sessionRS.close();
            sessionRS = null;

        }
        catch (Exception e) {
            return null;
        }
        finally {
            DSUtil.recycle(query);
            DSUtil.recycle(executer);
        }

        return al;
    }

    /**
     * The property methods that follow share one pattern: a CustomerHelper or PackageHelper is
     * created per call for the given id, with this class's logger, and the call is handed to it.
     * An SQLException is logged with the ids and rethrown wrapped in SQLExceptionTMC, so none of
     * these methods returns a failure response.
     */
    public void deleteCustomerStringProperty(int customerId, String propertyName)
            throws SQLExceptionTMC {

        CustomerHelper helper = new CustomerHelper(customerId, _category);
        try {
            helper.deleteCustomerStringProperty(propertyName);
        }
        catch (SQLException e) {
            _category.error("Error occurred while deletting Customer String Property customerId=" + customerId +
                    " propertyName=" + propertyName, e);
            throw new SQLExceptionTMC(e);
        }
    }

    public void deleteCustomerIntProperty(int customerId, String propertyName)
            throws SQLExceptionTMC {

        CustomerHelper helper = new CustomerHelper(customerId, _category);
        try {
            helper.deleteCustomerIntProperty(propertyName);
        }
        catch (SQLException e) {
            _category.error("Error occurred while deletting Customer int Property customerId=" + customerId +
                    " propertyName=" + propertyName, e);
            throw new SQLExceptionTMC(e);
        }
    }

    public void deleteCustomerBooleanProperty(int customerId, String propertyName)
            throws SQLExceptionTMC {

        CustomerHelper helper = new CustomerHelper(customerId, _category);
        try {
            helper.deleteCustomerBooleanProperty(propertyName);
        }
        catch (SQLException e) {
            _category.error("Error occurred while deletting Customer boolean Property customerId=" +
                    customerId + " propertyName=" + propertyName, e);
            throw new SQLExceptionTMC(e);
        }
    }

    public void deletePackageBooleanProperty(int packageId, String propertyName)
            throws SQLExceptionTMC {

        PackageHelper helper = new PackageHelper(packageId, _category);
        try {
            helper.deletePackageBooleanProperty(propertyName);
        }
        catch (SQLException e) {
            _category.error("Error occurred while deletting Package boolean Property packageId=" + packageId +
                    " propertyName=" + propertyName, e);
            throw new SQLExceptionTMC(e);
        }
    }

    public void deleteCustomerDateProperty(int customerId, String propertyName)
            throws SQLExceptionTMC {

        CustomerHelper helper = new CustomerHelper(customerId, _category);
        try {
            helper.deleteCustomerDateProperty(propertyName);
        }
        catch (SQLException e) {
            _category.error("Error occurred while deletting Customer Date Property customerId=" +
                    customerId + " propertyName=" + propertyName, e);
            throw new SQLExceptionTMC(e);
        }
    }

    /**
     * defaultValue is passed to the helper, which decides when to return it.
     * getCustomerDisplayName passes an empty string here and treats a returned empty string as not
     * set.
     */
    public String getCustomerStringProperty(int customerId, String propertyName, String defaultValue)
            throws SQLExceptionTMC {

        CustomerHelper helper = new CustomerHelper(customerId, _category);
        try {
            return helper.getCustomerStringProperty(propertyName, defaultValue);
        }
        catch (SQLException e) {
            _category.error("Error occurred while getting Customer String Property customerId=" + customerId +
                    " propertyName=" + propertyName, e);
            throw new SQLExceptionTMC(e);
        }
    }

    public int getCustomerIntProperty(int customerId, String propertyName, int defaultValue)
            throws SQLExceptionTMC {

        CustomerHelper helper = new CustomerHelper(customerId, _category);
        try {
            return helper.getCustomerIntProperty(propertyName, defaultValue);
        }
        catch (SQLException e) {
            _category.error("Error occurred while getting Customer int Property customerId=" + customerId +
                    " propertyName=" + propertyName, e);
            throw new SQLExceptionTMC(e);
        }
    }

    public int[] getCustomerIntProperty(int customerId, String propertyName, int[] defaultValues)
            throws SQLExceptionTMC {

        CustomerHelper helper = new CustomerHelper(customerId, _category);
        try {
            return helper.getCustomerIntProperty(propertyName, defaultValues);
        }
        catch (SQLException e) {
            _category.error("Error occurred while getting Customer int Property customerId=" + customerId +
                    " propertyName=" + propertyName, e);
            throw new SQLExceptionTMC(e);
        }
    }

    /**
     * The array setters can also fail while getting a pooled connection.
     * MultiDbConnectionPoolException is wrapped into SQLExceptionTMC in the same way as SQL
     * errors.
     */
    public void setCustomerIntProperty(int customerId, String propertyName, int[] propertyValues)
            throws SQLExceptionTMC {

        CustomerHelper helper = new CustomerHelper(customerId, _category);
        try {
            helper.setCustomerIntProperty(propertyName, propertyValues);
        }
        catch (SQLException e) {
            _category.error("Error occurred while setting Customer int Property customerId=" + customerId +
                    " propertyName=" + propertyName + " propertyVAlue=" + propertyValues, e);
            throw new SQLExceptionTMC(e);
        }
        catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
            _category.error("Error occurred while setting Customer int Property customerId=" + customerId +
                    " propertyName=" + propertyName + " propertyVAlue=" + propertyValues, e);
            throw new SQLExceptionTMC(e);
        }
    }

    public boolean getPackageBooleanProperty(int packageId, String propertyName, boolean defaultValue)
            throws SQLExceptionTMC {

        PackageHelper helper = new PackageHelper(packageId, _category);
        try {
            return helper.getPackageBooleanProperty(propertyName, defaultValue);
        }
        catch (SQLException e) {
            _category.error("Error occurred while getting Package boolean Property packageId=" + packageId +
                    " propertyName=" + propertyName, e);
            throw new SQLExceptionTMC(e);
        }
    }

    public boolean getCustomerBooleanProperty(int customerId, String propertyName, boolean defaultValue)
            throws SQLExceptionTMC {

        CustomerHelper helper = new CustomerHelper(customerId, _category);
        try {
            return helper.getCustomerBooleanProperty(propertyName, defaultValue);
        }
        catch (SQLException e) {
            _category.error("Error occurred while getting Customer boolean Property customerId=" +
                    customerId + " propertyName=" + propertyName, e);
            throw new SQLExceptionTMC(e);
        }
    }

    public Date getCustomerDateProperty(int customerId, String propertyName, Date defaultValue)
            throws SQLExceptionTMC {

        CustomerHelper helper = new CustomerHelper(customerId, _category);
        try {
            return helper.getCustomerDateProperty(propertyName, defaultValue);
        }
        catch (SQLException e) {
            _category.error("Error occurred while getting Customer Date Property customerId=" +
                    customerId + " propertyName=" + propertyName, e);
            throw new SQLExceptionTMC(e);
        }
    }

    public void setCustomerStringProperty(int customerId, String propertyName, String propertyValue)
            throws SQLExceptionTMC {

        CustomerHelper helper = new CustomerHelper(customerId, _category);
        try {
            helper.setCustomerStringProperty(propertyName, propertyValue);
        }
        catch (SQLException e) {
            _category.error("Error occurred while setting Customer String Property customerId=" +
                    customerId + " propertyName=" + propertyName + " propertyVAlue=" + propertyValue, e);
            throw new SQLExceptionTMC(e);
        }
    }

    /**
     * Multi-valued counterpart of setCustomerStringProperty; the helper writes the whole array
     * under one property name.
     */
    public void setCustomerStringProperties(int customerId, String propertyName, String[] propertyValues)
            throws SQLExceptionTMC {

        CustomerHelper helper = new CustomerHelper(customerId, _category);
        try {
            helper.setCustomerStringProperties(propertyName, propertyValues);
        }
        catch (SQLException e) {
            _category.error("Error occurred while setting Customer String Properties customerId=" +
                    customerId + " propertyName=" + propertyName, e);
            throw new SQLExceptionTMC(e);
        }
        catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
            _category.error("Error occurred while setting Customer String Property customerId=" +
                    customerId + " propertyName=" + propertyName, e);
            throw new SQLExceptionTMC(e);
        }
    }

    public String[] getCustomerStringProperties(int customerId, String propertyName, String[] defaultValues)
            throws SQLExceptionTMC {

        CustomerHelper helper = new CustomerHelper(customerId, _category);
        try {
            return helper.getCustomerStringProperties(propertyName, defaultValues);
        }
        catch (SQLException e) {
            _category.error("Error occurred while getting Customer String Properties customerId=" +
                    customerId + " propertyName=" + propertyName, e);
            throw new SQLExceptionTMC(e);
        }
    }

    public void setCustomerIntProperty(int customerId, String propertyName, int propertyValue)
            throws SQLExceptionTMC {

        CustomerHelper helper = new CustomerHelper(customerId, _category);
        try {
            helper.setCustomerIntProperty(propertyName, propertyValue);
        }
        catch (SQLException e) {
            _category.error("Error occurred while setting Customer int Property customerId=" +
                    customerId + " propertyName=" + propertyName + " propertyVAlue=" + propertyValue, e);
            throw new SQLExceptionTMC(e);
        }
    }

    public void setCustomerBooleanProperty(int customerId, String propertyName, boolean propertyValue)
            throws SQLExceptionTMC {

        CustomerHelper helper = new CustomerHelper(customerId, _category);
        try {
            helper.setCustomerBooleanProperty(propertyName, propertyValue);
        }
        catch (SQLException e) {
            _category.error("Error occurred while setting Customer boolean Property customerId=" +
                    customerId + " propertyName=" + propertyName + " propertyVAlue=" + propertyValue, e);
            throw new SQLExceptionTMC(e);
        }
    }

    /**
     * Package-level boolean properties go through PackageHelper keyed by the package id, not by a
     * customer id.
     */
    public void setPackageBooleanProperty(int packageId, String propertyName, boolean propertyValue)
            throws SQLExceptionTMC {

        PackageHelper helper = new PackageHelper(packageId, _category);
        try {
            helper.setPackageBooleanProperty(propertyName, propertyValue);
        }
        catch (SQLException e) {
            _category.error("Error occurred while setting Package boolean Property packageId=" + packageId +
                    " propertyName=" + propertyName + " propertyVAlue=" + propertyValue, e);
            throw new SQLExceptionTMC(e);
        }
    }

    public void setCustomerDateProperty(int customerId, String propertyName, Date propertyValue)
            throws SQLExceptionTMC {

        CustomerHelper helper = new CustomerHelper(customerId, _category);
        try {
            helper.setCustomerDateProperty(propertyName, propertyValue);
        }
        catch (SQLException e) {
            _category.error("Error occurred while setting Customer Date Property customerId=" +
                    customerId + " propertyName=" + propertyName + " propertyVAlue=" + propertyValue.getTime(), e);
            throw new SQLExceptionTMC(e);
        }
    }

    /**
     * Returns the map CustomerHelper.getAllCustomerProperties builds for the customer, wrapped in
     * a success response. SQL errors are thrown rather than returned as a failed response.
     */
    public TMCMapResponse getAllCustomerProperties(int customerId)
            throws SQLExceptionTMC, java.rmi.RemoteException {
        CustomerHelper helper = new CustomerHelper(customerId, _category);
        try {
            Map properties = helper.getAllCustomerProperties();
            return new TMCMapResponse(properties);
        }
        catch (SQLException e) {
            _category.error("Error occurred while fetching customer properties. Customer ID = " + customerId, e);
            throw new SQLExceptionTMC(e);
        }
    }

    /**
     * Returns the database's local time as reported by a ServerTBP. When that call fails or
     * returns a failure response, it falls back to the JVM's current time, logged at debug or
     * error level.
     */
    private Date _getDbTime() {

        ServerTBP server = null;
        try {

            server = ServerFactory.create();
            TMCDateResponse resp = server.getDatabaseLocalTime();
            if (resp.isSuccess()) {
                return resp.getDate();
            }
            else {
                _category.debug("Couldn't get database local time. using " +
                        "current machine's local time. Error is: " + resp.getDescription());
            }
        }
        catch (Exception e) {
            _category.error("Error reading database time.", e);
        }
        return new Date();
    }


    /**
     * Reads the package's PAYMENT_POLICY_ID property and parses it as an int. Property values are
     * stored as strings, so PackagePropBinder stores policy 7 as "7". A missing row throws a plain
     * Exception, and a non-numeric value throws NumberFormatException.
     */
    private int getPaymentPolicyByPackageID(int packageID) throws Exception {
        int paymentPolicyID = -1;

        WhereClause where = new WhereClauseImpl();
        where.add(new ConditionImpl(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_NAME, Condition.EQ, "PAYMENT_POLICY_ID"));
        where.add(new ConditionImpl(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID, Condition.EQ, packageID));
        Object obj = DSUtil.managementDBLookup(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_VALUE, where);

        if (obj == null) {
            throw new Exception("Unable to find payment policy for package id=" + packageID);
        }

        paymentPolicyID = Integer.parseInt((String) obj);
        return paymentPolicyID;
    }

    /**
     * Hands the named in-use counter of a package to PackageHelper.usingResource. SQL errors and
     * connection-pool errors are both rethrown as SQLExceptionTMC without being logged here.
     */
    public void usingResource(int packageid, String inUsePropertyName, int newValue) throws SQLExceptionTMC {
        try {
            PackageHelper packageHelper = new PackageHelper(packageid, _category);
            packageHelper.usingResource(inUsePropertyName, newValue);
        }
        catch (java.sql.SQLException ex) {
            throw new SQLExceptionTMC(ex);
        }
        catch (MultiDbConnectionPool.MultiDbConnectionPoolException ex) {
            throw new SQLExceptionTMC(ex);
        }
    }

    /**
     * Same wrapping as usingResource, but calls setResourceInUse, and only SQLException is
     * converted.
     */
    public void setResourceInUse(int packageid, String inUsePropertyName, int newValue) throws SQLExceptionTMC {
        try {
            PackageHelper packageHelper = new PackageHelper(packageid, _category);
            packageHelper.setResourceInUse(inUsePropertyName, newValue);
        }
        catch (java.sql.SQLException ex) {
            throw new SQLExceptionTMC(ex);
        }
    }

    /**
     * Returns an in-use licensing counter as an int. If the property does not exist yet, it is
     * created through addInUseLicenseProperty and 0 is returned, so the first read of a counter
     * also writes it. A stored value that is not an integer throws NumberFormatException, which is
     * not wrapped.
     */
    public int getLicensingIntValue(int packageid, String propertyName) throws SQLExceptionTMC {
        PackageHelper packageHelper = new PackageHelper(packageid, _category);
        try {
            String value = packageHelper.getLicensingIntValue(propertyName);

            if (value == null) {
                packageHelper.addInUseLicenseProperty(propertyName);
                return 0;
            }
            else {
                int numValue = new Integer(value).intValue();
                return numValue;
            }
        }
        catch (SQLException ex) {
            throw new SQLExceptionTMC(ex);
        }
    }


    /**
     * Finds the hosts a profile may use in three queries: the host ids allowed by the payment
     * policy of the profile's package, then the package's LOCATION values, then host and location
     * details for hosts that are in both sets. An empty result from either of the first two
     * queries skips the rest and returns an empty map.
     */
    public Map getProfileBPMHosts(int profileId) throws java.rmi.RemoteException {
        QueryExecutor exec = null;
        SelectQuery selectHostInPayment = null;
        SelectQuery selectPackageLocations = null;
        SelectQuery selectHostsInfo = null;

        DbContext dbCtx = TMCUtil.getManagementDbContext();
        HashMap hosts = new HashMap();

        try {
            // One executor runs all three selects in turn; each setQuery replaces the previous
            // statement, and the earlier result sets are no longer read.
            exec = QueryExecutorFactory.create(dbCtx);
            ResultSet rs = null;

            selectHostInPayment = DatabaseQueryFactory.createSelect();
            selectHostInPayment.addTable(DBScheme.MngObj.PACKAGES_PROFILES);
            selectHostInPayment.addTable(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP);
            selectHostInPayment.addTable(DBScheme.MngObj.HOSTS_PAYMENT_POLICIES);
            selectHostInPayment.addField(DBScheme.MngObj.HOSTS_PAYMENT_POLICIES_cols.HPP_HOST_ID);
            selectHostInPayment.setDistinct(true);

            selectHostInPayment.addCondition(DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PROFILE_ID, Condition.EQ, profileId);
            selectHostInPayment.addCondition(DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PACKAGE_ID, Condition.EQ, DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID);
            selectHostInPayment.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_NAME, Condition.EQ, "PAYMENT_POLICY_ID");
            selectHostInPayment.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_DATATYPE_ID, Condition.EQ, 3);
            // PAYMENT_POLICY_ID is stored as text, so the numeric HPP_PAYMENT_POLICY_ID is
            // converted with ToString before comparing; policy 7 matches the row whose value is
            // "7".
            selectHostInPayment.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_VALUE, Condition.EQ, new ToString(DBScheme.MngObj.HOSTS_PAYMENT_POLICIES_cols.HPP_PAYMENT_POLICY_ID));

            exec.setQuery(selectHostInPayment);
            rs = exec.executeAndGetResultSet();

            Integer hostId = null;
            Vector hostsInPaymentPolicy = new Vector();
            while (rs.next()) {
                hostId = new Integer(rs.getInt("HPP_HOST_ID"));
                if (hostId != null) {
                    hostsInPaymentPolicy.add(hostId);
                }
            }

            if (hostsInPaymentPolicy.size() > 0) {
                selectPackageLocations = DatabaseQueryFactory.createSelect();
                selectPackageLocations.addTable(DBScheme.MngObj.PACKAGES_PROFILES);
                selectPackageLocations.addTable(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP);
                selectPackageLocations.addField(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_VALUE);
                selectPackageLocations.setDistinct(true);

                selectPackageLocations.addCondition(DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PROFILE_ID, Condition.EQ, profileId);
                selectPackageLocations.addCondition(DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PACKAGE_ID, Condition.EQ, DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID);
                selectPackageLocations.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_NAME, Condition.EQ, "LOCATION");
                selectPackageLocations.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_DATATYPE_ID, Condition.EQ, 3);

                exec.setQuery(selectPackageLocations);
                rs = exec.executeAndGetResultSet();

                Integer locationId = null;
                Vector locationsInCustomerPackage = new Vector();
                while (rs.next()) {
                    // LOCATION values are stored as strings; getInt reads each one back as a
                    // number for the IN filter of the last query.
                    locationId = new Integer(rs.getInt("CPP_PROP_VALUE"));
                    if (locationId != null) {
                        locationsInCustomerPackage.add(locationId);
                    }
                }


                if (locationsInCustomerPackage.size() > 0) {
                    selectHostsInfo = DatabaseQueryFactory.createSelect();
                    selectHostsInfo.addTable(DBScheme.MngObj.HOSTS);
                    selectHostsInfo.addTable(DBScheme.MngObj.LOCATIONS);
                    selectHostsInfo.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
                    selectHostsInfo.addField(DBScheme.MngObj.HOSTS_cols.H_NAME);
                    selectHostsInfo.addField(DBScheme.MngObj.HOSTS_cols.H_VERSION);
                    selectHostsInfo.addField(DBScheme.MngObj.HOSTS_cols.H_TIME_DIFF);
                    selectHostsInfo.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCID);
                    selectHostsInfo.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME);

                    selectHostsInfo.addCondition(DBScheme.MngObj.HOSTS_cols.H_LOCID, Condition.EQ, DBScheme.MngObj.LOCATIONS_cols.L_LOCID);
                    // Two IN filters keep only hosts that are both allowed by the policy and
                    // placed in one of the package's locations.
                    selectHostsInfo.addCondition(new In(DBScheme.MngObj.HOSTS_cols.H_ID, hostsInPaymentPolicy));
                    selectHostsInfo.addCondition(new In(DBScheme.MngObj.HOSTS_cols.H_LOCID, locationsInCustomerPackage));

                    exec.setQuery(selectHostsInfo);
                    rs = exec.executeAndGetResultSet();

                    HashMap hostInfo = null;
                    while (rs.next()) {
                        locationId = new Integer(rs.getInt("L_LOCID"));
                        if (locationId != null) {
                            hostInfo = new HashMap();
                            hostInfo.put("H_NAME", rs.getString("H_NAME"));
                            hostInfo.put("H_ID", new Integer(rs.getInt("H_ID")));
                            hostInfo.put("H_TIME_DIFF", new Integer(rs.getInt("H_TIME_DIFF")));
                            hostInfo.put("H_VERSION", rs.getString("H_VERSION"));
                            hostInfo.put("L_LOCID", locationId);
                            hostInfo.put("L_LOCNAME", rs.getString("L_LOCNAME"));
                            // The map is keyed by location id, so each location keeps one host:
                            // when two hosts share location 10, the row read last replaces the
                            // earlier one.
                            hosts.put(locationId, hostInfo);
                        }
                    }
                }
            }

        }
        catch (SQLException e) {
            _category.error("Cannot get hosts for profile id " + profileId, e);
            throw new java.rmi.RemoteException("Cannot get hosts for profile id " + profileId, e);
        }
        finally {
            DSUtil.recycle(selectHostInPayment);
            DSUtil.recycle(selectPackageLocations);
            DSUtil.recycle(selectHostsInfo);
            DSUtil.recycle(exec);
        }
        return hosts;
    }

    /**
     * Returns the customer's private POP hosts that are in locations of the profile's package. It
     * first collects the package's LOCATION values. If there are any, it joins the profile's
     * package to its customer's PRIVATE_POPS properties, whose values are host ids as text, and
     * keeps the hosts in those locations. Unlike getProfileBPMHosts, every matching host is
     * returned, one map per host, in an array.
     */
    public Map[] getProfileBPMPrivatePOPHosts(int profileId) throws java.rmi.RemoteException {
        QueryExecutor exec = null;
        SelectQuery selectPackageLocations = null;
        SelectQuery selectHosts = null;

        DbContext dbCtx = TMCUtil.getManagementDbContext();

        // Starts as an empty array, so the path with no locations and the path with no hosts both
        // return a zero-length array rather than null.
        HashMap[] privatePOPHosts = new HashMap[0];

        try {
            exec = QueryExecutorFactory.create(dbCtx);
            ResultSet rs = null;

            selectPackageLocations = DatabaseQueryFactory.createSelect();
            selectPackageLocations.addTable(DBScheme.MngObj.PACKAGES_PROFILES);
            selectPackageLocations.addTable(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP);
            selectPackageLocations.addField(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_VALUE);
            selectPackageLocations.setDistinct(true);

            selectPackageLocations.addCondition(DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PROFILE_ID, Condition.EQ, profileId);
            selectPackageLocations.addCondition(DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PACKAGE_ID, Condition.EQ, DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID);
            selectPackageLocations.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_NAME, Condition.EQ, "LOCATION");
            selectPackageLocations.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_DATATYPE_ID, Condition.EQ, 3);

            exec.setQuery(selectPackageLocations);
            rs = exec.executeAndGetResultSet();

            Integer locationId = null;
            Vector locationsInCustomerPackage = new Vector();
            while (rs.next()) {
                locationId = new Integer(rs.getInt("CPP_PROP_VALUE"));
                if (locationId != null) {
                    locationsInCustomerPackage.add(locationId);
                }
            }

            if (locationsInCustomerPackage.size() > 0) {
                selectHosts = DatabaseQueryFactory.createSelect();
                selectHosts.addTable(DBScheme.MngObj.PACKAGES_PROFILES);
                selectHosts.addTable(DBScheme.MngObj.CUSTOMER_PACKAGES);
                selectHosts.addTable(DBScheme.MngObj.CUSTOMER_PROP);
                selectHosts.addTable(DBScheme.MngObj.HOSTS);
                selectHosts.addTable(DBScheme.MngObj.LOCATIONS);
                selectHosts.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
                selectHosts.addField(DBScheme.MngObj.HOSTS_cols.H_NAME);
                selectHosts.addField(DBScheme.MngObj.HOSTS_cols.H_TIME_DIFF);
                selectHosts.addField(DBScheme.MngObj.HOSTS_cols.H_VERSION);
                selectHosts.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCID);
                selectHosts.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME);

                selectHosts.addCondition(DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PROFILE_ID, Condition.EQ, profileId);
                selectHosts.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_PACKAGE_ID, Condition.EQ, DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PACKAGE_ID);
                selectHosts.addCondition(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_CUSTOMER_ID, Condition.EQ, DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_CUSTOMER_ID);
                selectHosts.addCondition(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_PROP_NAME, Condition.EQ, "PRIVATE_POPS");
                selectHosts.addCondition(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_DATATYPE_ID, Condition.EQ, 3);
                // PRIVATE_POPS values are host ids stored as text, so H_ID is converted with
                // ToString before comparing, as in getProfileBPMHosts.
                selectHosts.addCondition(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_PROP_VALUE, Condition.EQ, new ToString(DBScheme.MngObj.HOSTS_cols.H_ID));
                selectHosts.addCondition(DBScheme.MngObj.LOCATIONS_cols.L_LOCID, Condition.EQ, DBScheme.MngObj.HOSTS_cols.H_LOCID);
                selectHosts.addCondition(new In(DBScheme.MngObj.HOSTS_cols.H_LOCID, locationsInCustomerPackage));

                exec.setQuery(selectHosts);
                rs = exec.executeAndGetResultSet();

                HashMap hostInfo = null;
                ArrayList hosts = new ArrayList();
                while (rs.next()) {
                    hostInfo = new HashMap();
                    hostInfo.put("H_NAME", rs.getString("H_NAME"));
                    hostInfo.put("H_ID", new Integer(rs.getInt("H_ID")));
                    hostInfo.put("H_TIME_DIFF", new Integer(rs.getInt("H_TIME_DIFF")));
                    hostInfo.put("H_VERSION", rs.getString("H_VERSION"));
                    hostInfo.put("L_LOCID", new Integer(rs.getInt("L_LOCID")));
                    hostInfo.put("L_LOCNAME", rs.getString("L_LOCNAME"));
                    hosts.add(hostInfo);
                }
                privatePOPHosts = (HashMap[]) hosts.toArray(new HashMap[hosts.size()]);
            }

        }
        catch (SQLException e) {
            _category.error("Cannot get BPM private POP hosts for profile id " + profileId, e);
            throw new java.rmi.RemoteException("Cannot get BPM private POP hosts for profile id " + profileId, e);
        }
        finally {
            DSUtil.recycle(selectPackageLocations);
            DSUtil.recycle(selectHosts);
            DSUtil.recycle(exec);
        }
        return privatePOPHosts;
    }

    /**
     * Returns the hosts listed in the OBSERVER_HOSTS properties of the profile's package, with
     * their location details. setPackage writes those properties one row per host id with type
     * code 3. A single query is used, without the location filter of the BPM methods, and each
     * host becomes its own map.
     */
    public Map[] getProfileCMPrivatePOPHosts(int profileId) throws java.rmi.RemoteException {
        QueryExecutor exec = null;
        SelectQuery select = null;

        DbContext dbCtx = TMCUtil.getManagementDbContext();

        HashMap[] privatePOPHosts = new HashMap[0];

        try {
            exec = QueryExecutorFactory.create(dbCtx);
            ResultSet rs = null;

            select = DatabaseQueryFactory.createSelect();
            select.addTable(DBScheme.MngObj.PACKAGES_PROFILES);
            select.addTable(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP);
            select.addTable(DBScheme.MngObj.HOSTS);
            select.addTable(DBScheme.MngObj.LOCATIONS);
            select.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
            select.addField(DBScheme.MngObj.HOSTS_cols.H_NAME);
            select.addField(DBScheme.MngObj.HOSTS_cols.H_TIME_DIFF);
            select.addField(DBScheme.MngObj.HOSTS_cols.H_VERSION);
            select.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCID);
            select.addField(DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME);

            select.addCondition(DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PROFILE_ID, Condition.EQ, profileId);
            select.addCondition(DBScheme.MngObj.PACKAGES_PROFILES_cols.PP_PACKAGE_ID, Condition.EQ, DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_CUSTOMER_PACKAGE_ID);
            select.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_DATATYPE_ID, Condition.EQ, 3);
            select.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_NAME, Condition.EQ, "OBSERVER_HOSTS");
            // OBSERVER_HOSTS values are host ids stored as text, so H_ID is converted with
            // ToString to compare them.
            select.addCondition(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_VALUE, Condition.EQ, new ToString(DBScheme.MngObj.HOSTS_cols.H_ID));
            select.addCondition(DBScheme.MngObj.HOSTS_cols.H_LOCID, Condition.EQ, DBScheme.MngObj.LOCATIONS_cols.L_LOCID);

            exec.setQuery(select);
            rs = exec.executeAndGetResultSet();

            HashMap hostInfo = null;
            ArrayList hosts = new ArrayList();
            while (rs.next()) {
                hostInfo = new HashMap();
                hostInfo.put("H_NAME", rs.getString("H_NAME"));
                hostInfo.put("H_ID", new Integer(rs.getInt("H_ID")));
                hostInfo.put("H_TIME_DIFF", new Integer(rs.getInt("H_TIME_DIFF")));
                hostInfo.put("H_VERSION", rs.getString("H_VERSION"));
                hostInfo.put("L_LOCID", new Integer(rs.getInt("L_LOCID")));
                hostInfo.put("L_LOCNAME", rs.getString("L_LOCNAME"));
                hosts.add(hostInfo);
            }
            privatePOPHosts = (HashMap[]) hosts.toArray(new HashMap[hosts.size()]);

        }
        catch (SQLException e) {
            _category.error("Cannot get client monitor private POP hosts for profile id " + profileId, e);
            throw new java.rmi.RemoteException("Cannot get client monitor private POP hosts for profile id " + profileId, e);
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        return privatePOPHosts;
    }

    /**
     * Returns the DISPLAY_NAME property, or the internal C_CUST_NAME when that property is
     * missing, null or empty. Both calls go through a separate CustomersTBP from CustomersFactory
     * rather than this object, and that bean is removed in the finally block. If reading the
     * property throws, the name lookup is tried again in the catch.
     */
    public String getCustomerDisplayName(int customerId)
            throws java.rmi.RemoteException {
        CustomersTBP custsTbp = null;
        String customerNameAsDefaultValue = "";
        String customerDisplayName = null;
        try {
            custsTbp = CustomersFactory.create();
            customerDisplayName = custsTbp.getCustomerStringProperty(customerId,
                    "DISPLAY_NAME",
                    customerNameAsDefaultValue);

            // With an empty-string default, a stored empty display name and a missing one look the
            // same, and both fall back to the internal name.
            if (customerDisplayName == null || customerDisplayName.equals(customerNameAsDefaultValue)) {
                customerDisplayName = custsTbp.getCustomerName(customerId);
            }
        }
        catch (Exception e) {
            _category.warn("Failed to retrieve customer display name for customer id  " + customerId, e);
            customerDisplayName = custsTbp.getCustomerName(customerId);
        }
        finally {
            if (custsTbp != null) {
                custsTbp.remove();
            }
        }
        return customerDisplayName;
    }

    /**
     * Stores newDisplayName as the DISPLAY_NAME string property through a separate CustomersTBP.
     * createCustomer and renameCustomer call it. Failures are logged as a warning and rethrown
     * wrapped in a plain Exception.
     */
    private void setCustomerDisplayName(int customerId, String newDisplayName)
            throws Exception {
        CustomersTBP custsTbp = null;
        try {
            custsTbp = CustomersFactory.create();
            custsTbp.setCustomerStringProperty(customerId,
                    "DISPLAY_NAME",
                    newDisplayName);
        }
        catch (Exception e) {
            String errorMessage = "Failed to set the customer display name for customer id  " + customerId +
                    "to " + newDisplayName + ".";
            _category.warn(errorMessage, e);
            throw new Exception(errorMessage, e);
        }
        finally {
            if (custsTbp != null) {
                custsTbp.remove();
            }
        }
    }

    /**
     * Returns the name shown for every customer as a map from Integer id to name: the internal
     * names from getCustomers, replaced by DISPLAY_NAME where one exists. Example: names {1=acme,
     * 2=beta} and display names {1=Acme Corp} give {1=Acme Corp, 2=beta}.
     */
    public TMCMapResponse getCustomersDisplayNames()
            throws java.rmi.RemoteException {

        Map customerIdsToDisplayNamesMap = new HashMap();
        Map customerIdsToNamesMap = null;
        CustomersTBP custsTbp = null;
        SelectQuery select = null;

        TMCMapResponse resp = null;
        TMCMapResponse customerNamesResp = null;
        QueryExecutor exec = null;
        try {

            DbContext context = TMCUtil.getManagementDbContext();
            select = DatabaseQueryFactory.createSelect();
            select.addField(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_CUSTOMER_ID);
            select.addField(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_PROP_VALUE);

            select.addCondition(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_PROP_NAME,
                    Condition.EQ,
                    "DISPLAY_NAME");

            exec = QueryExecutorFactory.create(context, select);
            java.sql.ResultSet rs = exec.executeAndGetResultSet();

            while (rs.next()) {
                customerIdsToDisplayNamesMap.put(new Integer(rs.getInt("CPP_CUSTOMER_ID")),
                        rs.getString("CPP_PROP_VALUE"));
            }

            custsTbp = CustomersFactory.create();
            // The internal names come from getCustomers on a separate CustomersTBP, which is
            // removed in the finally block.
            customerNamesResp = custsTbp.getCustomers();

            // A failed getCustomers makes the whole call fail, and the display names already read
            // are dropped.
            if (customerNamesResp.isFailure()) {
                String errMsg = "Failed to retrieve information regarding customers names in the system.";
                _category.warn(errMsg);
                return new TMCMapResponse(new RuntimeException(), errMsg);
            }

            customerIdsToNamesMap = customerNamesResp.getMap();

            if (customerIdsToNamesMap == null) {
                customerIdsToNamesMap = new HashMap();
            }

            // With no display names stored, the map of internal names is returned unchanged.
            if (customerIdsToDisplayNamesMap == null ||
                    customerIdsToDisplayNamesMap.size() == 0) {
                return new TMCMapResponse(customerIdsToNamesMap);
            }

            // Display names are copied into the names map and replace the name for the same id. A
            // display name whose id is missing from getCustomers is still added.
            Set customerIds = customerIdsToDisplayNamesMap.keySet();
            Iterator it = customerIds.iterator();
            while (it.hasNext()) {
                Integer customerId = (Integer) it.next();
                String customerDisplayName = (String) customerIdsToDisplayNamesMap.get(customerId);
                customerIdsToNamesMap.put(customerId, customerDisplayName);
            }

            resp = new TMCMapResponse(customerIdsToNamesMap);
        }
        catch (Exception e) {
            String errMsg = "Failed to retrieve information regarding customers display names in the system.";
            _category.warn(errMsg, e);
            resp = new TMCMapResponse(e, errMsg);
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
            if (custsTbp != null) {
                custsTbp.remove();
            }
        }

        if (null == resp) {
            resp = new TMCMapResponse(-1L, "Can't read customers list for unknwon reason.");
        }

        return resp;
    }

    /**
     * Returns true when the customer has at least one SESSIONS row. Unlike getProfiles, this
     * counts sessions of every type, type 5 included.
     */
    public TMCBooleanResponse hasProfiles(int customerID)
            throws java.rmi.RemoteException {
        TMCBooleanResponse resp = null;
        SelectQuery select = null;
        QueryExecutor exec = null;
        try {
            select = DatabaseQueryFactory.createSelect();
            select.addField("COUNT(*)", null, "Total");
            select.addCondition("SESSION_CUST_ID", DBScheme.MngObj.SESSIONS.getName(), Condition.EQ, customerID);

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            java.sql.ResultSet rs = exec.executeAndGetResultSet();
            // COUNT(*) always returns one row, so the unchecked next() is expected to succeed, and
            // getInt(1) reads the count.
            rs.next();
            int numberOfProfiles = rs.getInt(1);
            resp = new TMCBooleanResponse(numberOfProfiles > 0);
        }
        catch (Exception ex) {
            String errorMessage = "Can't read enabled status for customer " + customerID + " on entity " + ".";
            _category.error(errorMessage, ex);
            resp = new TMCBooleanResponse(ex, errorMessage);
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        if (null == resp) {
            resp = new TMCBooleanResponse(-999L, "Can't execute method for unknown reason, got a null response.");
        }
        return resp;
    }

    /**
     * Returns true when any customer has a DISPLAY_NAME property equal to displayName. A query
     * failure is logged and reported as false, so an error counts as no conflict.
     */
    private boolean doesCustomerDisplayNameExist(String displayName) {

        boolean doesCustomerDisplayNameExist = false;

        QueryExecutor exec = null;
        SelectQuery select = null;
        try {

            DbContext context = TMCUtil.getManagementDbContext();
            select = DatabaseQueryFactory.createSelect();
            select.addField(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_CUSTOMER_ID);

            select.addCondition(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_PROP_NAME,
                    Condition.EQ,
                    "DISPLAY_NAME");
            select.addCondition(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_PROP_VALUE,
                    Condition.EQ,
                    displayName);

            exec = QueryExecutorFactory.create(context, select);
            java.sql.ResultSet rs = exec.executeAndGetResultSet();

            if (rs.next()) {
                doesCustomerDisplayNameExist = true;
            }

        }
        catch (SQLException e) {
            _category.warn("Failed to determine whether the customer (display) name " + displayName +
                    " already exists in the system.", e);
            return doesCustomerDisplayNameExist;
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        return doesCustomerDisplayNameExist;
    }

    /**
     * Counts customers whose C_CUST_NAME equals customerName and returns true when the count is
     * above 0. It takes a transaction connection of its own and releases it in finally. Errors are
     * not caught here and reach the caller.
     */
    private boolean doesCustomerNameExist(String customerName)
            throws SQLException, RemoteException, MultiDbConnectionPool.MultiDbConnectionPoolException {

        boolean doesCustomerNameExist = false;

        SelectQuery select = null;
        QueryExecutor execTrans = null;
        Connection conn = null;

        DbContext mngDbCtx = TMCUtil.getManagementDbContext();

        try {

            conn = DSUtil.getConnectionTransaction(mngDbCtx);
            execTrans = QueryExecutorFactory.create(mngDbCtx, conn);

            select = DatabaseQueryFactory.createSelect();

            select.addFunction(new Count(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID));

            select.addCondition(DBScheme.MngObj.CUSTOMERS_cols.C_CUST_NAME,
                    Condition.EQ, customerName);

            execTrans.setQuery(select);
            ResultSet rs = execTrans.executeAndGetResultSet();

            rs.next();
            // Count returns a single row, so next() is expected to succeed, and getInt(1) reads
            // that count.
            if (rs.getInt(1) > 0) {
                doesCustomerNameExist = true;
            }
        }
        finally {

            DSUtil.recycle(select);
            DSUtil.recycle(execTrans);

            if (conn != null) {
                DSUtil.releaseTransactionConnection(mngDbCtx, conn);
            }
        }
        return doesCustomerNameExist;
    }


    //////////////////////////////////////////////////////////////////////////
    /////////  Non Supported methods
    /////////////////////////////////////////////////////////////////////////
    public TMCMapResponse getCustomersByUser(UserTBP user)
            throws java.rmi.RemoteException {
        // The unsupported methods report the call to IntegrationManager with a hint on what to use
        // instead, and return null if apiNotSupported returns.
        IntegrationManager.getInstance().apiNotSupported("; Use getUserCustomers instead");
        return null;
    }

    public TMCListResponse awGetCustomerOwnUsers(int customerID)
            throws java.rmi.RemoteException {
        IntegrationManager.getInstance().apiNotSupported("; Use TAS");
        return null;
    }

    public TMCListResponse getUsers(int customerID, String userNameFilter, int userPermission)
            throws java.rmi.RemoteException {
        IntegrationManager.getInstance().apiNotSupported("; Use TAS");
        return null;
    }

    public TMCListResponse getCustomerUsersByUserSession(int customerID, int[] userPermissions)
            throws java.rmi.RemoteException {
        IntegrationManager.getInstance().apiNotSupported("; Use TAS");
        return null;
    }

    /**
     * Collects the rows that setPackage inserts into CUSTOMER_PACKAGE_PROP. Each record is an
     * Enumeration over a three-element Vector: a type code (3 for int, 2 for String, 4 for
     * boolean, 5 for Date), the property name, and the value as a string. Records are kept in call
     * order in one list, which setPackage runs against a single prepared insert.
     */
    private class PackagePropBinder {

        private List _recordBoundParamsList = null;

        PackagePropBinder() {
            _recordBoundParamsList = new java.util.ArrayList();
        }

        /**
         * Adds one int record, with the value stored as its decimal string; 25 becomes "25". The
         * returned Enumeration is a second, independent one over the same Vector. setPackage
         * ignores it and uses the one stored in the list.
         */
        Enumeration addRecordBoundParams(String propKey, int propValue) {
            Vector recordBoundParams = new Vector();
            recordBoundParams.add(0, new Integer(3));
            recordBoundParams.add(1, propKey);
            recordBoundParams.add(2, String.valueOf(propValue));
            _recordBoundParamsList.add(recordBoundParams.elements());
            return recordBoundParams.elements();
        }

        /**
         * Adds one int record per element, in array order, all under the same key. An empty array
         * adds nothing, and a null array throws when its length is read.
         */
        List addRecordBoundParams(String propKey, int[] propValues) {
            List tempRecordBoundParamsList = new ArrayList();
            for (int i = 0; i < propValues.length; i++) {
                if (_category.isDebugEnabled()) {
                    _category.debug("Bound Location Param # " + propKey + " " + propValues[i]);
                }
                tempRecordBoundParamsList.add(addRecordBoundParams(propKey, propValues[i]));
            }
            return tempRecordBoundParamsList;
        }

        /**
         * A null String is kept as a null value in position 2, because Vector accepts null
         * elements.
         */
        Enumeration addRecordBoundParams(String propKey, String propValue) {
            Vector recordBoundParams = new Vector();
            recordBoundParams.add(0, new Integer(2));
            recordBoundParams.add(1, propKey);
            recordBoundParams.add(2, propValue);
            _recordBoundParamsList.add(recordBoundParams.elements());
            return recordBoundParams.elements();
        }

        /**
         * Adds one String record per element under the same key. setPackage uses it for the
         * recipient values, each shaped like 12_3.
         */
        List addRecordBoundParams(String propKey, String[] propValues) {
            List tempRecordBoundParamsList = new ArrayList();
            for (int i = 0; i < propValues.length; i++) {
                if (_category.isDebugEnabled()) {
                    _category.debug("Bound Param # " + propKey + " " + propValues[i]);
                }
                tempRecordBoundParamsList.add(addRecordBoundParams(propKey, propValues[i]));
            }
            return tempRecordBoundParamsList;
        }


        /**
         * Booleans are stored as the strings true or false.
         */
        Enumeration addRecordBoundParams(String propKey, boolean propValue) {
            Vector recordBoundParams = new Vector();
            recordBoundParams.add(0, new Integer(4));
            recordBoundParams.add(1, propKey);
            recordBoundParams.add(2, String.valueOf(propValue));
            _recordBoundParamsList.add(recordBoundParams.elements());
            return recordBoundParams.elements();
        }

        Enumeration addRecordBoundParams(String propKey, Date propValue) {
            Vector recordBoundParams = new Vector();
            recordBoundParams.add(0, new Integer(5));
            recordBoundParams.add(1, propKey);

            // Dates are stored as decimal epoch milliseconds, the same unit
            // _getVariantFromResultSet uses for timestamps. A null date throws here.
            recordBoundParams.add(2, String.valueOf(propValue.getTime()));
            _recordBoundParamsList.add(recordBoundParams.elements());
            return recordBoundParams.elements();
        }

        /**
         * Returns the live list, not a copy. setPackage walks it once, after all records have been
         * added.
         */
        List getRecordBoundParamsList() {
            return _recordBoundParamsList;
        }
    }
}
