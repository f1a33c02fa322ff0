/*
 * Loads hosts from the database and turns result rows into Host objects. findEntitiById builds a
 * lookup on ID with all properties and hands it to the inherited findEntities. entityFromRs reads
 * each row by position, following the order of epLookup.requiredProperties, then copies the values
 * into a new Host through its setters.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.hosts;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.DefaultEntityPersistor;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.Entity;
import com.melsaro.topaz.tmc.datastore.sql.Condition;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class HostPersistor extends DefaultEntityPersistor{

    /**
     * This returns null when the returned vector is empty, and otherwise returns its first
     * element.
     */
    public Object findEntitiById(int id) throws SQLException, IllegalArgumentException {
        LookupHostPattern  hp = new LookupHostPattern();

        hp.addAllProperties();
        hp.putLookupProperty(HostPattern.ID,Condition.EQ,new Integer(id));
        
        Vector v = findEntities(hp,1);
        return v.size() > 0 ? v.elementAt(0) : null;
    }
	
    /**
     * The column index moves forward for every required property, recognised or not, so column n
     * always belongs to the nth required property. For example, required properties [ID, TYPE]
     * read ID from column 1 and TYPE from column 2. The query's select list must follow that same
     * order.
     */
    protected Entity entityFromRs(ResultSet rs) throws SQLException {
	    int id = -1;
	    int locId = -1;
	    int type = -1;
	    String name = null;
	    Date lpTime = null;
	    int lastStatus = -1;
	    String ver = null;
        String lError = null;
        Date leTime = null;
        int interval = -1;
        int protocolId = -1;
        String ip = null;
        int port = -1;
        String physicalLocation = null;
        int timeDiff = -1;
        String remark = null;

        // These required properties decide both which local variables get filled and which column
        // each one is read from.
        Enumeration rsProps = epLookup.requiredProperties();
        int colIdx = 1;
        while (rsProps.hasMoreElements()) {
            String propName = (String) rsProps.nextElement();
            if (HostPattern.ID.equals(propName)) {
                // Under JDBC, getInt returns 0 for an SQL NULL, so a NULL integer column gives the
                // host 0 rather than the unset -1.
                id = rs.getInt(colIdx);
            }else if (HostPattern.NAME.equals(propName)) {
                name = rs.getString(colIdx);
            }else if (HostPattern.LOCATION_ID.equals(propName)) {
                locId = rs.getInt(colIdx);
            }else if (HostPattern.TYPE.equals(propName)) {
                type = rs.getInt(colIdx);
            }else if (HostPattern.LAST_PING_TIME.equals(propName)) {
                // getTimestamp keeps the time of day of the stored value.
                lpTime = rs.getTimestamp(colIdx);
            }else if (HostPattern.LAST_STATUS.equals(propName)) {
                lastStatus = rs.getInt(colIdx);
            }else if (HostPattern.VERSION.equals(propName)) {
                ver = rs.getString(colIdx);
            }else if (HostPattern.LAST_ERROR.equals(propName)) {
                lError = rs.getString(colIdx);
            }else if (HostPattern.LAST_ERROR_TIME.equals(propName)) {
                leTime = rs.getTimestamp(colIdx);
            }else if (HostPattern.INTERVAL.equals(propName)) {
                interval = rs.getInt(colIdx);
            }else if (HostPattern.PROTOCOL_ID.equals(propName)) {
                protocolId = rs.getInt(colIdx);
            }else if (HostPattern.IP.equals(propName)) {
                ip = rs.getString(colIdx);
            }else if (HostPattern.PORT.equals(propName)) {
                port = rs.getInt(colIdx);
            }else if (HostPattern.PHYSICAL_LOCATION.equals(propName)) {
                physicalLocation = rs.getString(colIdx);
            }else if (HostPattern.TIME_DIFF.equals(propName)) {
                timeDiff = rs.getInt(colIdx);
            }else if (HostPattern.REMARK.equals(propName)) {
                remark = rs.getString(colIdx);
            }

            ++colIdx;
        }

        // Properties that weren't required stay at -1 or null, so those Host fields remain unset.
        // addType receives the stored type directly because the new host's type is still -1.
        Host h = new Host(id);
        h.setLocationId(locId);
        h.addType(type);
        h.setName(name);
        h.setLastPingTime(lpTime);
        h.setLastPingStatus(lastStatus);
        h.setVersion(ver);
        h.setLastError(lError);
        h.setLastErrorTime(leTime);
        h.setInterval(interval);
        h.setProtocol(protocolId);
        h.setIP(ip);
        h.setPort(port);
        h.setPhysLocation(physicalLocation);
        h.setTimeDiff(timeDiff);
        h.setRemark(remark);

        return h;
    }
}
