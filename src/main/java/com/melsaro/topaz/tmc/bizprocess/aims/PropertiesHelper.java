/*
 * Static helpers for entity property rows: writing one property from an XML node through a
 * prepared QueryHolder, and reading the properties of a set of ids grouped per entity.
 * loadPropertiesForUpdate narrows a given holder with an IN condition, runs it, folds the rows
 * into nested tables with propertiesFromRs and recycles the holder. The alias constants are the
 * column labels propertiesFromRs reads, so the query feeding it must expose its columns under
 * those names.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PropertiesHelper {
    public static final String ID_ALIAS = "ID";
    public static final String PROPID_ALIAS = "PROPID";
    public static final String VAL_ALIAS = "VAL";
    public static final String NAME_ALIAS = "NAME";
    public static final String TYPE_ALIAS = "TYPE";

    /**
     * Parameters go in this order: null, name, val, type, entityId, sessionId, and for an update a
     * further name, entityId and sessionId. If the name, val or type attribute is missing,
     * getNamedItem returns null and a NullPointerException follows.
     */
    public static void insertUpdateProperty(Node prop, Integer entityId, Integer sessionId, QueryHolder allPropsQuery, boolean isInsert) throws SQLException, NullPointerException {
        Vector allParams = new Vector(10);
        allParams.add(null);
        NamedNodeMap attrMap = prop.getAttributes();
        String propName = attrMap.getNamedItem("name").getNodeValue();
        allParams.add(propName);
        allParams.add(attrMap.getNamedItem("val").getNodeValue());
        // The type attribute must be a decimal integer; a value such as "abc" throws
        // NumberFormatException before the query runs.
        allParams.add(Integer.valueOf(attrMap.getNamedItem("type").getNodeValue()));
        allParams.add(entityId);
        allParams.add(sessionId);
        if (!isInsert) {
            allParams.add(propName);
            allParams.add(entityId);
            allParams.add(sessionId);
        }
        allPropsQuery.execute(allParams);
    }

    /**
     * Returns entity id to (property name to a table with PROPID, VAL, TYPE, NAME); an empty
     * result set gives an empty table.
     */
    public static Hashtable propertiesFromRs(ResultSet rs) throws SQLException {
        Hashtable retVal = new Hashtable();
        int prevId = -1;
        int currId = -1;
        Hashtable monitorProps = null;
        while (rs.next()) {
            currId = rs.getInt("ID");
            // A group starts only when ID differs from the previous row, so rows must be ordered
            // by ID. IDs 5,5,7 give two entries with two and one properties; with 5,7,5 the third
            // row's new table replaces the first group under 5.
            if (currId != prevId) {
                monitorProps = new Hashtable();
                retVal.put(new Integer(currId), monitorProps);
                prevId = currId;
            }
            Hashtable monitorProp = new Hashtable();
            monitorProp.put("PROPID", new Integer(rs.getInt("PROPID")));
            monitorProp.put("VAL", rs.getString("VAL"));
            monitorProp.put("TYPE", new Integer(rs.getInt("TYPE")));
            monitorProp.put("NAME", rs.getString("NAME"));
            // Two rows with the same NAME under one ID leave only the later row.
            monitorProps.put(rs.getString("NAME"), monitorProp);
        }
        return retVal;
    }

    /**
     * Changes the passed holder by adding an IN condition, runs it and always recycles it in
     * finally; an SQLException is rethrown unchanged.
     */
    public static Hashtable loadPropertiesForUpdate(QueryHolder _allPropsQuery, Field _allPropsQueryIDField, Vector entityIds) throws SQLException {
        QueryHolder allPropsQuery = getAllPropsQuery(_allPropsQuery, _allPropsQueryIDField, entityIds);
        Hashtable entityPropsHash = null;
        try {
            ResultSet rs = allPropsQuery.execute();
            entityPropsHash = propertiesFromRs(rs);
        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            allPropsQuery.recycle();
        }
        return entityPropsHash;
    }

    public static QueryHolder getAllPropsQuery(QueryHolder _allPropsQuery, Field _allPropsQueryIDField, Vector entityIds) {
        SelectQuery query = _allPropsQuery.getSelect();
        In inFunc = new In(_allPropsQueryIDField, entityIds);
        // The condition is added to the holder's own select and the same holder is returned, so
        // each call on one holder adds another IN condition.
        query.addCondition(inFunc);
        return _allPropsQuery;
    }
}
