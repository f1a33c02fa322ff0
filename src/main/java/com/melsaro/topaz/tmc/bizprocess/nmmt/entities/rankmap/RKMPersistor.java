/*
 * Turns rank mapper rows into RankMapEntry objects, folding consecutive rows that share an entity
 * id and NMMT id into one entry that holds all their from/to pairs. findEntities sets up the
 * result list and the entry limit, then lets the base persistor read the rows through
 * entityFromRs. Afterwards it detaches the list so the next call starts empty. Saving is refused.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.rankmap;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.DefaultEntityPersistor;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.Entity;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.LookupEntityPattern;
import com.melsaro.topaz.tmc.datastore.sql.Condition;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class RKMPersistor extends DefaultEntityPersistor{

    public Vector findEntities(LookupEntityPattern pattern, int maxEntitiesToRetrive) throws SQLException {
        this.maxEntitiesToRetrive = maxEntitiesToRetrive;
        rankMapEntries = new Vector();
        Vector rc = rankMapEntries;
        // The base call gets -1 because the limit is applied here, per entry rather than per row.
        super.findEntities(pattern, -1);
        rankMapEntries = null;
        return rc;
    }

	public Object findEntitiById(int entityId) throws SQLException, IllegalArgumentException {
		LookupRKMEPattern pattern = new LookupRKMEPattern();
		pattern.addAllProperties();
		pattern.putLookupProperty(LookupRKMEPattern.ID, Condition.EQ, new Integer(entityId));
		return findSingleEntity(pattern);
	}
    
    protected Entity entityFromRs(ResultSet rs) throws SQLException{
        int id = -1;
        int nmmtId = -1;
		int typeId = -1;
        String name = null;
        // Only the last entry is compared, so grouping works only when rows arrive ordered by
        // entry.
        RankMapEntry rmEntry = rankMapEntries.size() > 0 ? (RankMapEntry)rankMapEntries.lastElement() : null;
        Integer idx = InvalidIdx;
        if (!InvalidIdx.equals(idx = propIdx.propIdx(LookupRKMEPattern.ID))){
            id = rs.getInt(idx.intValue());
        }            
        if (!InvalidIdx.equals(idx = propIdx.propIdx(LookupRKMEPattern.NMMT_ID))){
            nmmtId = rs.getInt(idx.intValue());
        }            
        if (!InvalidIdx.equals(idx = propIdx.propIdx(LookupRKMEPattern.DATA_TYPE))){
            typeId = rs.getInt(idx.intValue());
        }
        if (!InvalidIdx.equals(idx = propIdx.propIdx(LookupRKMEPattern.NAME))){
            name = rs.getString(idx.intValue());
        }
        // Starts a new entry when the id or NMMT id differs from the last entry's. With a limit of
        // 2 and rows for ids 1, 1, 2 and 3, ids 1 and 2 become entries and the row for 3 yields
        // null. A limit of zero or less never stops.
        if (null == rmEntry || !(rmEntry.getId() == id && rmEntry.getNmmtId() == nmmtId)){
            rmEntry = maxEntitiesToRetrive > 0 && rankMapEntries.size() >= maxEntitiesToRetrive ? null : new RankMapEntry(id, nmmtId, typeId, name);
            if (null != rmEntry){
                rankMapEntries.add(rmEntry);
            }
        }
        if (null != rmEntry){
            String from = null;
            String to = null;
            if (!InvalidIdx.equals(idx = propIdx.propIdx(LookupRKMEPattern.FROM_STR))){
                from = rs.getString(idx.intValue());
            }   
            if (!InvalidIdx.equals(idx = propIdx.propIdx(LookupRKMEPattern.TO_STR))){
                to = rs.getString(idx.intValue());
            }
            // addMapEntry drops pairs with a null from or to value.
            rmEntry.addMapEntry(from, to);
        }
        return rmEntry;
    }
    
    public int persistEntity(Entity pattern){
        throw new UnsupportedOperationException("Save isn't supported for RankMapper");
    }
    
    /**
     * Non-null only while findEntities runs.
     */
    private Vector rankMapEntries = null;
    private int maxEntitiesToRetrive = 0;
}
