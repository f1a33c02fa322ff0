/*
 * Holds the whole rank mapping as lists of RankMapEntry keyed by NMMT id, loads it from the
 * management database, and converts it to and from XML. The static getRankMapper methods share one
 * RankMapPersistor: each initialises it if needed, runs a lookup and then closes it. A lookup sets
 * the persistor's mapper field, and RKMPersistor builds entries from the ordered rows. The
 * overriding entityFromRs files each new entry under its NMMT id in that mapper before the field
 * is reset. Lookup, update and save patterns are refused, so reading goes only through the
 * persistor.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.rankmap;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.Entity;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.EntityImpl;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.LookupEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.SaveEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.UpdateEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.NmmtShcemaHolder;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;
import com.melsaro.topaz.util.XMLUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NmmtRankMapper extends EntityImpl {
    
    /**
     * Writes one NmmtEntitiesMap child per NMMT id, carrying that id as an attribute, with that
     * id's entries nested beneath. The entries leave out NMMT_ID because the parent already holds
     * it. Groups follow HashMap order, so their order in the output is not fixed.
     */
    public void putAttrsToElement(Element elem){
        if (null != elem){
            Document doc = XMLUtil.getDocumentByNode(elem);
            Iterator it = nmmtRankMaps.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry me = (Map.Entry)it.next();
                Integer nmmtId = (Integer)me.getKey();
                Element nme = doc.createElement("NmmtEntitiesMap");
                nme.setAttribute(NmmtShcemaHolder.NMMT_ENTITY_NMMTID_ATTR, nmmtId.toString());
                elem.appendChild(nme);
                Vector nmmtMaps = (Vector)me.getValue();
                for (int i = 0; i < nmmtMaps.size(); i++){
                    RankMapEntry rme = (RankMapEntry)nmmtMaps.elementAt(i);
                    rme.attachToNode(nme, rmePropsToAttach);
                }
            }
        }
    }
    
    protected String getElementName(){
        return NmmtShcemaHolder.NMMT_ENTITY_RANK_MAPPER_TAG;
    }
    
    public void fromNode(Element elem) throws ParseException {
        // Clearing first means a null element leaves the mapper empty instead of keeping earlier
        // content.
        nmmtRankMaps.clear();
        if (null != elem){
            // getElementsByTagName matches descendants at any depth, not only direct children.
            NodeList nmmtMapNodes = elem.getElementsByTagName("NmmtEntitiesMap");
            for (int i = 0; i < nmmtMapNodes.getLength(); i++){
                Element e = (Element)nmmtMapNodes.item(i);
                String nmmtIdStr = e.getAttribute(NmmtShcemaHolder.NMMT_ENTITY_NMMTID_ATTR);
                // A missing or empty id attribute files the group under -1, and a non-numeric one
                // makes parseInt throw NumberFormatException.
                int nmmtId = null != nmmtIdStr && !"".equals(nmmtIdStr) ? Integer.parseInt(nmmtIdStr) : -1;
                NodeList entityMapNodes = e.getElementsByTagName(NmmtShcemaHolder.NMMT_ENTITY_TAG);
                Vector maps = new Vector();
                for (int j = 0; j < entityMapNodes.getLength(); j++){
                    RankMapEntry rkme = new RankMapEntry();
                    rkme.fromNode((Element)entityMapNodes.item(j));
                    maps.add(rkme);
                }
                // A later group with the same id replaces the earlier group's list.
                nmmtRankMaps.put(new Integer(nmmtId), maps);
            }
        }
    }
    
    public LookupEntityPattern getLookupPattern() {
        throw new UnsupportedOperationException("Method getLookupPattern not implemented yet. Use ...");
    }
    
    public UpdateEntityPattern getUpdatePattern() {
        throw new UnsupportedOperationException("Update for rank mapper isn't supported");
    }
    
    public SaveEntityPattern getSavePattern() {
        throw new UnsupportedOperationException("Save for rank mapper isn't supported");
    }

    /**
     * Uses the given connection only when the shared persistor is not initialised yet; otherwise
     * the existing setup is kept.
     */
    public static NmmtRankMapper getRankMapper(Connection conn ) throws SQLException, MultiDbConnectionPool.MultiDbConnectionPoolException{
        if (!persistor.isInitialized()){
            persistor.init(mgrCtx, conn);
        }
        NmmtRankMapper mapper = persistor.getRankMap();
        persistor.close();
        return mapper;
    }
    
    public static NmmtRankMapper getRankMapper() throws SQLException, MultiDbConnectionPool.MultiDbConnectionPoolException{
        if (!persistor.isInitialized()){
            persistor.init(mgrCtx);
        }
        NmmtRankMapper mapper = persistor.getRankMap();
        persistor.close();
        return mapper;
    }
    
    /**
     * Loads only the entries of one NMMT id. The result holds at most that one key, and is empty
     * when no rows match.
     */
    public static NmmtRankMapper getRankMapper( int nmmtId ) throws SQLException, MultiDbConnectionPool.MultiDbConnectionPoolException{
        if (!persistor.isInitialized()){
            persistor.init(mgrCtx);
        }
        NmmtRankMapper mapper = (NmmtRankMapper)persistor.findEntitiById(nmmtId);
        persistor.close();
        return mapper;
    }

    public static NmmtRankMapper getRankMapper( Connection conn, int nmmtId ) throws SQLException, MultiDbConnectionPool.MultiDbConnectionPoolException{
        if (!persistor.isInitialized()){
            persistor.init(mgrCtx, conn);
        }
        NmmtRankMapper mapper = (NmmtRankMapper)persistor.findEntitiById(nmmtId);
        persistor.close();
        return mapper;
    }
    
    protected boolean isClear(){
        return nmmtRankMaps.isEmpty();
    }
    
    /**
     * Maps an NMMT id (an Integer, -1 when unknown) to a Vector of RankMapEntry in row order.
     */
    private HashMap nmmtRankMaps = new HashMap();
    
    /**
     * Holds every known property except NMMT_ID; it is filled by the static block at the end of
     * the class.
     */
    private static final HashSet rmePropsToAttach;

    private static class RankMapPersistor extends RKMPersistor{
        
        /**
         * Set only while getRankMap runs. entityFromRs files entries into it and does nothing
         * extra while it is null.
         */
        NmmtRankMapper mapper = null;
        
        /**
         * Shared by all lookups: it reads every property and orders by entity id, then NMMT id, so
         * the rows of one entry arrive together.
         */
        private static final LookupRKMEPattern pattern = new LookupRKMEPattern();
        static {
            pattern.addAllProperties();
            pattern.addOrderProperty(LookupRKMEPattern.ID);
            pattern.addOrderProperty(LookupRKMEPattern.NMMT_ID);
        }
    
        public RankMapPersistor(){
        }
        
        /**
         * Creates the target mapper and runs the inherited lookup with no limit, then clears the
         * field so later rows are not filed into it. The returned mapper is filled by entityFromRs
         * as a side effect.
         */
        public synchronized NmmtRankMapper getRankMap() throws SQLException{
            mapper = new NmmtRankMapper();
            NmmtRankMapper rc = mapper;
            super.findEntities(pattern, -1);
            mapper = null;
            return rc;
        }
                                                                                                                                                                                                                                                                                    
        public synchronized Object findEntitiById(int nmmtId) throws SQLException{
            // Narrows the shared pattern to one NMMT id. The finally block removes the condition,
            // even if the query throws, so later full loads are not filtered.
            pattern.putLookupProperty(LookupRKMEPattern.NMMT_ID, Condition.EQ, new Integer(nmmtId));
            try {
                return getRankMap();
            } finally {
                pattern.removeLookupProperty(LookupRKMEPattern.NMMT_ID);
            }
        }
                                                                                                                                          
        protected Entity entityFromRs(ResultSet rs) throws SQLException{
            RankMapEntry rme = null;
            if (null != mapper){
                HashMap rankMaps = mapper.nmmtRankMaps;
                Integer idx = InvalidIdx;
                // Without an NMMT_ID column, every entry lands under -1.
                Integer nmmtId = !InvalidIdx.equals(idx = propIdx.propIdx(LookupRKMEPattern.NMMT_ID)) 
                    ? new Integer(rs.getInt(idx.intValue())) : new Integer(-1); 
                Vector nmmtMap = (Vector)rankMaps.get(nmmtId);
                if (null == nmmtMap){
                    nmmtMap = new Vector();
                    rankMaps.put(nmmtId, nmmtMap);
                }
                // The base method returns the entry still being grown when the row only adds
                // another from/to pair, and a new entry otherwise.
                rme = (RankMapEntry)super.entityFromRs(rs);
                RankMapEntry last = nmmtMap.size() > 0 ? (RankMapEntry)nmmtMap.lastElement() : null;
                // Skipping the entry already at the end of the list keeps an entry that spans
                // several rows from being added once per row.
                if (null != rme && !rme.equals(last)){
                    nmmtMap.add(rme);
                }
            }
            return rme;
        }
                                                                                                                                          
    }
    
    private static final RankMapPersistor persistor = new RankMapPersistor();
    
    private static final DbContext mgrCtx = TMCUtil.getManagementDbContext();
    
    static{
        // Cloning means removing NMMT_ID does not change the pattern's own known set.
        rmePropsToAttach = (HashSet)LookupRKMEPattern.knownProperties.clone();
        rmePropsToAttach.remove(LookupRKMEPattern.NMMT_ID);
    }
    
    
}
