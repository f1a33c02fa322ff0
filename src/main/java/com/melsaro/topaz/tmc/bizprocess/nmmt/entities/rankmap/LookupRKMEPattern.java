/*
 * Describes a lookup over the entity rank mapper table, joined to the entities table only when
 * needed. Callers name the properties they want by the upper-cased keys below, and prop2Col turns
 * each key into a column for the base helper, which builds the parameterised select.
 * toParamSelectQuery then asks for ordering by entity id and adds the join condition, and tables()
 * must agree with it on whether the second table takes part.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.rankmap;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.helpers.LookupEntityPatternHelper;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.OneElementEnumeration;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

public class LookupRKMEPattern extends LookupEntityPatternHelper {
    
    // Field names understood by the class
    public static final String ID = "Id".toUpperCase();
    
    public static final String NMMT_ID = "NmmtId".toUpperCase();

    public static final String NAME = "Name".toUpperCase();
    
    public static final String DATA_TYPE = "DT".toUpperCase();
    
    public static final String FROM_STR = "FROM".toUpperCase();
    
    public static final String TO_STR = "TO".toUpperCase();
    
    /**
     * Keys a pattern accepts. NmmtRankMapper copies this set without NMMT_ID to choose which
     * attributes each entry writes, and RankMapEntry falls back to it when no attribute set is
     * given.
     */
    static final HashSet knownProperties = new HashSet();
    
    static{
        knownProperties.add(ID);
        knownProperties.add(NMMT_ID);
        knownProperties.add(NAME);
        knownProperties.add(DATA_TYPE);
        knownProperties.add(FROM_STR);
        knownProperties.add(TO_STR);
    }
	
    public static final Table ermTbl = new Table("NMMT_ENTITY_RANK_MAPPER");
    public static final Table enTbl = new Table("NMMT_ENTITES");
	
    /**
     * Holds both tables; tables() hands them out only when a join is needed.
     */
    private static final Vector tables;
	
    /**
     * Maps each property key to its column: ID, NMMT_ID, FROM_STR and TO_STR live in the mapper
     * table, while NAME and DATA_TYPE live in the entities table.
     */
    private static final Hashtable prop2Col;
    private static final Field ermEntityId;
    private static final Field enEntityId;
    
	static{
        tables = new Vector(2);
        tables.add(ermTbl);
        tables.add(enTbl);
        
        prop2Col = new Hashtable();
        ermEntityId = new Field("ERM_NMMT_ENTITY_ID", ermTbl);
        enEntityId = new Field("EN_NMMT_ENTITY_ID", enTbl);
        prop2Col.put(ID, ermEntityId);
        prop2Col.put(NMMT_ID, new Field("ERM_NMMT_ID", ermTbl));
        prop2Col.put(FROM_STR, new Field("ERM_FROM_STRVAL", ermTbl));
        prop2Col.put(TO_STR, new Field("ERM_TO_STRVAL", ermTbl));
        prop2Col.put(NAME, new Field("EN_NMMT_ENTITY_NAME", enTbl));
        prop2Col.put(DATA_TYPE, new Field("EN_DATATYPE_ID", enTbl));
    }
    
    public LookupRKMEPattern(){
    }
    
    protected LookupRKMEPattern(LookupRKMEPattern aPattern){
        super(aPattern);
    }
    
    public Object clone(){
        return new LookupRKMEPattern(this);
    }
	
    protected HashSet getKnownProperties(){
        return knownProperties;
    }
    
	public SelectQuery toParamSelectQuery() {
		SelectQuery select = super.toParamSelectQuery();
		// Ordering by ID keeps the rows of one entry adjacent, and RKMPersistor groups consecutive
		// rows with the same id into one entry.
		addOrderProperty(ID);
		if(shouldJoin())
			select.addCondition(enEntityId, Condition.EQ, ermEntityId);
		return select;
	}
	
	public Enumeration tables(){
		// Must match toParamSelectQuery: both tables are listed exactly when the join condition is
		// added.
		return shouldJoin() ? tables.elements() : new OneElementEnumeration(ermTbl);
	}

	protected Hashtable getProp2ColsMap(){
		return prop2Col;
	}
    
    /**
     * Joins only when a column from the entities table is required. For example, asking for ID,
     * FROM_STR and TO_STR reads the mapper table alone.
     */
    private boolean shouldJoin(){
        return isRequired(NAME) || isRequired(DATA_TYPE);
    }
}
