/*
 * Reads IP ranges from the database through DefaultEntityPersistor. findEntitiById builds a lookup
 * on ID with every property selected, and entityFromRs turns each result row into an IPRange.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.iprange;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.DefaultEntityPersistor;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.Entity;
import com.melsaro.topaz.tmc.datastore.sql.Condition;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Persistor used to support IPRange related operations
 */                 
public class IPRangePersistor extends DefaultEntityPersistor
{

    public Object findEntitiById(int entityId) throws IllegalArgumentException, SQLException
    {
        LookupIPRangePattern p = new LookupIPRangePattern();
        p.addAllProperties();
        p.putLookupProperty(IPRangePattern.ID, Condition.EQ, new Integer(entityId));
        // Returns the first element of the Vector, or null when no row matched.
        Vector v = findEntities(p, 1);
        return v.size() > 0 ? v.elementAt(0) : null;
    }

    protected Entity entityFromRs(ResultSet rs) throws SQLException
    {
        int id = -1;
        String name = null;
        String desc = null;
        String from = null;
        String to = null;

        // Columns are read by position, so they must come back in the order
        // epLookup.requiredProperties() gives.
        Enumeration rsProps = epLookup.requiredProperties();
        // JDBC columns start at 1; the index advances even for an unrecognised name so later
        // positions stay aligned.
        int colIdx = 1;
        while(rsProps.hasMoreElements())
        {
            String propName = (String)rsProps.nextElement();
            if(IPRangePattern.ID.equals(propName))
                id = rs.getInt(colIdx);
            else
            if(IPRangePattern.NAME.equals(propName))
                name = rs.getString(colIdx);
            else
            if(IPRangePattern.FROM.equals(propName))
                from = rs.getString(colIdx);
            else
            if(IPRangePattern.TO.equals(propName))
                to = rs.getString(colIdx);
            else
            if(IPRangePattern.DESCRIPTION.equals(propName))
                desc = rs.getString(colIdx);
            colIdx++;
        }
        // Fields absent from the pattern keep their defaults, e.g. properties ID, NAME, TO read
        // columns 1 to 3 and leave from and description null.
        return new IPRange(id, name, from, to, desc);
    }
}
