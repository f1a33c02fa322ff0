/*
 * Loads every view id with its name into a map for the user to choose from. The query sorts by
 * viewId, but a HashMap keeps no order. The map is never cleared, so repeated calls add to it, and
 * a duplicate id keeps the last name read.
 */
package com.melsaro.sitescope.ems.netiq.configuration;

import com.melsaro.sitescope.ems.core.tools.util.jdbc.ResultSetHandler;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.ResultSetHandlerException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Get the list of views registered in the db so the user can select which
 * one to monitor.
 */

public class ViewListImporter implements ResultSetHandler {
    private static final String GET_VIEWS_QUERY = "select viewId, name from views order by viewId";
    private Map views = new HashMap();

    public String getSelectQuery() {
        return GET_VIEWS_QUERY;
    }


    public void handleResultSet(ResultSet rs) throws ResultSetHandlerException {
        try {
            while (rs.next()) {
                // Columns are read by label here, unlike the other importers, which read by
                // position.
                views.put(new Integer(rs.getInt("viewId")), rs.getString("name"));
            }
        } catch (SQLException e) {
            throw new ResultSetHandlerException("fail to get view list because of a SQL exception: " + e.getLocalizedMessage());
        }
    }

    public Map getViewList() {
        return views;
    }
}
