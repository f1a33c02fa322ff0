/*
 * Reads the root object of one view, joined with its type name, into a NetIQGroup. Call
 * getSelectStatement first, since it appends the view id to the query and also records it for the
 * error message. Only the first row is used; any further rows are ignored. When no row matches,
 * getViewRoot returns null, which ViewImporter treats as a missing view.
 */
package com.melsaro.sitescope.ems.netiq.configuration;

import com.melsaro.sitescope.ems.core.tools.util.jdbc.ResultSetHandler;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.ResultSetHandlerException;
import com.melsaro.sitescope.ems.netiq.nodes.NetIQGroup;
import com.melsaro.sitescope.ems.netiq.nodes.NetIQType;

import java.sql.ResultSet;
import java.sql.SQLException;

public class RootImporter implements ResultSetHandler {
    /**
     * Never reset, so a later query for a view with no row leaves the root from the earlier call
     * in place.
     */
    private NetIQGroup root = null;
    private int viewId;

    private static final String GET_VIEW_PROPS = "select Object.objid ID, Object.name Name, Object.typeid TypeID, Type.Name TypeName from views  LEFT OUTER JOIN Object Object ON views.rootobjid=Object.objid LEFT OUTER JOIN ObjectType Type ON Object.typeid=Type.typeid where views.viewid=";

    public String getSelectStatement(int viewId) {
        this.viewId = viewId;
        return GET_VIEW_PROPS + viewId;
    }

    public void handleResultSet(ResultSet rs) throws ResultSetHandlerException {
        int objId;
        String name;
        int typeId;
        String typeName;
        try {
            if (rs.next()) {
                objId = rs.getInt(1);
                name = rs.getString(2);
                typeId = rs.getInt(3);
                typeName = rs.getString(4);
                // The type is built from the joined ObjectType name, so it is null when the outer
                // join finds no type.
                root = new NetIQGroup(objId, name, new NetIQType(typeId, typeName), -1, -1);
            }
        } catch (SQLException e) {
            throw new ResultSetHandlerException("fail to get root view, id: " +
                viewId + " because of a SQL exception: " + e.getLocalizedMessage());
        }
    }

    public NetIQGroup getViewRoot() {
        return root;
    }
}
