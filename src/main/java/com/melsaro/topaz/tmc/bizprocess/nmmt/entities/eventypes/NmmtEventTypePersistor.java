/*
 * Reads NMMT event types from the database through the generic persistor. Each result row becomes
 * an NmmtEventType by walking the lookup pattern's required properties in order; saving and
 * updating are refused.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.eventypes;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.DefaultEntityPersistor;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.Entity;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.EntityPattern;
import com.melsaro.topaz.tmc.datastore.sql.Condition;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

public class NmmtEventTypePersistor extends DefaultEntityPersistor {

    /**
     * Requests all columns, filters on ID, caps the result at one row, and returns null when no
     * row matches.
     */
    public Object findEntitiById(int entityId) throws SQLException, IllegalArgumentException {
        LookupNmmtEventTypePattern p = new LookupNmmtEventTypePattern();
        p.addAllProperties();
        p.putLookupProperty(LookupNmmtEventTypePattern.ID,
                Condition.EQ,
                new Integer(entityId));
        Vector v = findEntities(p, 1);
        return v.size() > 0 ? v.elementAt(0) : null;
    }

    protected Entity entityFromRs(ResultSet rs) throws SQLException {
        int id = -1;
        int nmmtId = -1;
        String name = null;
        String desc = null;
        // Columns are taken to come back in the order requiredProperties enumerates them, so the
        // 1-based JDBC index advances with the enumeration. Example: if it yields ID then NAME,
        // column 1 is read as id and column 2 as name. Properties not requested keep -1 or null.
        Enumeration rsProps = epLookup.requiredProperties();
        for (int colIdx = 1; rsProps.hasMoreElements(); ++colIdx) {
            String propName = (String) rsProps.nextElement();
            if (LookupNmmtEventTypePattern.ID.equals(propName)) {
                id = rs.getInt(colIdx);
            } else if (LookupNmmtEventTypePattern.NAME.equals(propName)) {
                name = rs.getString(colIdx);
            } else if (LookupNmmtEventTypePattern.NMMTID.equals(propName)) {
                nmmtId = rs.getInt(colIdx);
            } else if (LookupNmmtEventTypePattern.DESCRIPTION.equals(propName)) {
                desc = rs.getString(colIdx);
            }
        }
        return new NmmtEventType(id, nmmtId, name, desc);
    }

    /**
     * @see DefaultEntityPersistor
     */
    public void prepareForSave(EntityPattern pattern) throws SQLException {
        // Event types are read-only through this persistor; save and update preparation always
        // throw.
        throw new UnsupportedOperationException("Illegal operation");
    }

    /**
     * @see DefaultEntityPersistor
     */
    public void prepareForUpdate(EntityPattern pattern) throws SQLException {
        throw new UnsupportedOperationException("Illegal operation");
    }
}
