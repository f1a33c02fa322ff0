/*
 * Represents one mapped entity: its entity id, NMMT id, data type id and name, plus a table of
 * source to target strings. RKMPersistor creates it from a row and adds one pair per further row,
 * and lookups query it through getMapTargetValue and isMapped. attachToNode and putAttrsToElement
 * write it as an XML element with one MapEntry child per pair, choosing attributes by
 * LookupRKMEPattern property keys. The value -1 marks an unset id, and an entry with all three ids
 * unset counts as clear and produces no XML.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.rankmap;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.EntityImpl;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.LookupEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.SaveEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.UpdateEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.NmmtShcemaHolder;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.SetElementsEnumeration;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.util.XMLUtil;

import java.text.ParseException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RankMapEntry extends EntityImpl {

    public RankMapEntry(){
    }

    /**
     * id is the field inherited from EntityImpl.
     */
    public RankMapEntry(int entityId, int nmmtId, int dtId, String name){
        id = entityId;
        this.nmmtId = nmmtId;
        this.typeId = dtId;
        this.name = name;
    }

    public int getNmmtId(){
        return nmmtId;
    }

    public int getTypeId(){
        return typeId;
    }

    public String getName(){
        return name;
    }

    public Enumeration getMapEntries() {
        // Walks the map's entry set, so the order is not defined.
        return new SetElementsEnumeration(map.entrySet().iterator());
    }

    public String getMapTargetValue(String src){
        // A null source gives null without consulting the map.
        return null != src ? (String)map.get(src) : null;
    }

    /**
     * addMapEntry never stores null targets, so a null result means the source is absent.
     */
    public boolean isMapped(String src){
        return null != getMapTargetValue(src);
    }

    public String removeMapEntry(String src){
        return null != src ? (String)map.remove(src) : null;
    }

    public String addMapEntry(String src, String dest){
        // Pairs with a null side are ignored and return null. An existing source is overwritten
        // and its old target returned: adding (a,x) and then (a,y) leaves a mapped to y and
        // returns x.
        return null != src && null != dest ? (String)map.put(src, dest) : null;
    }

    /**
     * Returns null and appends nothing when the node is null or the entry is clear.
     */
    public Element attachToNode(Node node, HashSet props){
        Element myElem = null;
        if (null != node && !isClear()){
            Document doc = XMLUtil.getDocumentByNode(node);
            getElementName();
            myElem = doc.createElement(getElementName());
            putAttrsToElement(myElem, props);
            node.appendChild(myElem);
        }
        return myElem;
    }

    public void putAttrsToElement(Element elem, HashSet props){
        // A null or empty set means every known property.
        props = null != props && !props.isEmpty() ? props : LookupRKMEPattern.knownProperties;
        if (null != elem && !isClear()){
            // Each id is written only when it is set and requested. With the mapper's attribute
            // set, which lacks NMMT_ID, an entry with NMMT id 5 still omits that attribute.
            if (-1 != id && props.contains(LookupRKMEPattern.ID)){
                elem.setAttribute(NmmtShcemaHolder.NMMT_ENTITY_ID_ATTR, Integer.toString(id));
            }
            if (-1 != nmmtId && props.contains(LookupRKMEPattern.NMMT_ID)){
                elem.setAttribute(NmmtShcemaHolder.NMMT_ENTITY_NMMTID_ATTR, Integer.toString(nmmtId));
            }
            if (-1 != typeId && props.contains(LookupRKMEPattern.DATA_TYPE)){
                elem.setAttribute(NmmtShcemaHolder.NMMT_ENTITY_DT_ID_ATTR, Integer.toString(typeId));
            }
            if (null != name && props.contains(LookupRKMEPattern.NAME)){
                elem.setAttribute(NmmtShcemaHolder.NMMT_ENTITY_NAME_ATTR, name);
            }
            // Asking for either FROM_STR or TO_STR writes both attributes of every pair.
            if (props.contains(LookupRKMEPattern.FROM_STR) || props.contains(LookupRKMEPattern.TO_STR)){
                Document doc = XMLUtil.getDocumentByNode(elem);
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry me = (Map.Entry)it.next();
                    Element e = doc.createElement("MapEntry");
                    e.setAttribute(NmmtShcemaHolder.NMMT_ENTITY_MAP_FROM_ATTR, (String)me.getKey());
                    e.setAttribute(NmmtShcemaHolder.NMMT_ENTITY_MAP_TO_ATTR, (String)me.getValue());
                    elem.appendChild(e);
                }
            }
        }
    }

    public void putAttrsToElement(Element elem){
        putAttrsToElement(elem, LookupRKMEPattern.knownProperties);
    }

    protected String getElementName(){
        return NmmtShcemaHolder.NMMT_ENTITY_TAG;
    }

    public void fromNode(Element elem) throws ParseException{
        throw new UnsupportedOperationException("RankMapEntry.fromNode not implemented yet");
    }

    public LookupEntityPattern getLookupPattern(){
        // Reads all properties but filters only on the ids that are set; the name and the map are
        // not used as conditions. An entry with only id 3 set therefore matches every row of
        // entity 3.
        LookupRKMEPattern pattern = new LookupRKMEPattern();
        pattern.addAllProperties();
        if (-1 != id){
            pattern.putLookupProperty(LookupRKMEPattern.ID, Condition.EQ, new Integer(id));
        }
        if (-1 != nmmtId){
            pattern.putLookupProperty(LookupRKMEPattern.NMMT_ID, Condition.EQ, new Integer(nmmtId));
        }
        if (-1 != typeId){
            pattern.putLookupProperty(LookupRKMEPattern.DATA_TYPE, Condition.EQ, new Integer(typeId));
        }
        return pattern;
    }

    public UpdateEntityPattern getUpdatePattern(){
        throw new UnsupportedOperationException("Update for RankMapEntry isn't supported");
    }

    public SaveEntityPattern getSavePattern(){
        throw new UnsupportedOperationException("Save for RankMapEntry isn't supported");
    }

    /**
     * The name and the map contents do not affect this, so an entry with only a name writes
     * nothing.
     */
    protected boolean isClear(){
        return -1 == id && -1 == nmmtId && -1 == typeId;
    }
    
    private int nmmtId = -1;

    private int typeId = -1;

    private String name = null;

    /**
     * Maps a source string to a target string. Only addMapEntry puts into it, so it holds no null
     * keys or values.
     */
    private HashMap map = new HashMap();
 }
