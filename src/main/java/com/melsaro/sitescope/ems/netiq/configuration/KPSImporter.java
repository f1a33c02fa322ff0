/*
 * Builds the query for the jobs that run on a given set of machine ids and skips those whose KS
 * name begins with "discovery". Each result row becomes a KPNode whose parent is its machine id.
 * Because handleResultSet clears the vector first, every query replaces the previous list, and
 * getKPS returns that live vector.
 */
package com.melsaro.sitescope.ems.netiq.configuration;

import com.melsaro.sitescope.ems.core.tools.util.jdbc.QueryFormater;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.ResultSetHandler;
import com.melsaro.sitescope.ems.core.tools.util.jdbc.ResultSetHandlerException;
import com.melsaro.sitescope.ems.netiq.nodes.KPNode;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class KPSImporter implements ResultSetHandler {

    private static final String GET_KPS_QUERY = "select jobID,KSName,machineObjID from job where (not substring(ksname,1,9) like 'discovery') and machineObjID in ";

    private Vector kps = new Vector();

    public String getSelectStatement(Vector servers) {
        return GET_KPS_QUERY + QueryFormater.vector2StringBuffer(servers);
    }


    public void handleResultSet(ResultSet rs) throws ResultSetHandlerException {
        kps.clear();
        int objId;
        String name;
        int parentObjId;
        KPNode node;
        try {
            while (rs.next()) {
                objId = rs.getInt(1);
                name = rs.getString(2);
                parentObjId = rs.getInt(3);
                // machineObjID is passed for both of the last two constructor arguments.
                node = new KPNode(objId, name, parentObjId, parentObjId);
                kps.add(node);
            }
        } catch (SQLException e) {
            throw new ResultSetHandlerException("fail to retrieve kps from the ResultSet because of a SQL exception: " + e.getLocalizedMessage());
        }
    }

    public Vector getKPS() {
        return kps;
    }
}
