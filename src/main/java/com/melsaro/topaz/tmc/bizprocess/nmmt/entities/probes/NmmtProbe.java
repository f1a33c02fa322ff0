/*
 * Holds one probe definition: its ids, resolved host, connection settings and attached filters.
 * Integer fields use -1 and strings use "" or null to mean unset, and that choice decides what
 * putAttrsToElement writes, what fromNode reads back and which conditions getLookupPattern adds.
 * getSavePattern turns the fields into insert values, and NmmtProbePersistor calls
 * shouldResolveNmmtHost and setResolvedNmmtHostId before saving, then sets the new id.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.probes;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.EntityImpl;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.LookupEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.SaveEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.UpdateEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.filters.Filter;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.NmmtShcemaHolder;
import com.melsaro.topaz.tmc.datastore.sql.Condition;

import java.text.ParseException;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NmmtProbe extends EntityImpl
{
    /**
     * Starts with every field unset, the state isClear checks for.
     */
    public NmmtProbe() {init(-1, -1, -1, -1, -1, "", "", "", "");}

    public NmmtProbe(
        int pid, int sid, int nmmtId, 
        int agentHostId, int probeHostId, String probeHostName,  
        String connUid, String connPwd, String connStr
    ) {init(pid, sid, nmmtId, agentHostId, probeHostId, probeHostName, connUid, connPwd, connStr);}
    
    private void init(
        int pid, int sid, int nmmtId, 
        int agentHostId, int probeHostId, String probeHostName, 
        String connUid, String connPwd, String connStr
    )
    {
        this.id = pid; this.sid = sid;
        this.nmmtId = nmmtId;
        this.agentHostId = agentHostId;
        this.probeHostId = probeHostId;
        this.probeHostName = probeHostName;
        this.connUid = connUid;
        this.connPwd = connPwd;
        this.connStr = connStr;
    }

    /**
     * Enumerates the filters in the order they were added.
     */
    public Enumeration getFilters() {return filters.elements();}

    /**
     * Null filters are dropped, so putAttrsToElement can call each filter without a null check.
     */
    public void addFilter(Filter f) {if(null != f) filters.add(f);}
    
    public String getProbeHostName() {return probeHostName;}
    
    public int getAgentHostId() {return agentHostId;}

    public int getSessionId() {return sid;}

    public void setSessionId(int sessionId) {sid = sessionId;}

    /**
     * Negative ids, including the -1 unset marker, are refused, so once this succeeds
     * shouldResolveNmmtHost returns false; 0 is accepted.
     */
    public void setResolvedNmmtHostId(int nmmtHostId)
    {
        if(0 > nmmtHostId)
            throw new IllegalArgumentException("Host id cannot be less then 0");
        probeHostId = nmmtHostId;
    }
    
    /**
     * Writes only set values: ints equal to -1 and null or empty strings are left off, so fromNode
     * later reads them back as -1 or null; e.g. a probe with sid 5 and no id gets the session
     * attribute but no id attribute. Each filter then attaches itself to the same element.
     */
    public void putAttrsToElement(Element elem)
    {
        if(null == elem) return;
        if(-1 != sid)           elem.setAttribute(PROBE_SESSION_ID_ATTR, Integer.toString(sid));
        if(-1 != id)            elem.setAttribute(PROBE_ID_ATTR, Integer.toString(id));
        if(-1 != nmmtId)        elem.setAttribute(PROBE_NMMT_ID_ATTR, Integer.toString(nmmtId));
        if(-1 != agentHostId)   elem.setAttribute(PROBE_AGENT_HOST_ID_ATTR, Integer.toString(agentHostId));
        if(-1 != probeHostId)   elem.setAttribute(PROBE_HOST_ID_ATTR, Integer.toString(probeHostId));
        
        if(null != probeHostName && !"".equals(probeHostName))  
            elem.setAttribute(PROBE_HOST_NAME_ATTR, probeHostName);
        if(null != connUid && !"".equals(connUid))  
            elem.setAttribute(PROBE_UID_ATTR, connUid);
        if(null != connPwd && !"".equals(connPwd))  
            elem.setAttribute(PROBE_PWD_ATTR, connPwd);
        if(null != connStr && !"".equals(connStr))  
            elem.setAttribute(PROBE_CONN_STR_ATTR, connStr);
        
        for(int i = 0; i < filters.size(); i++)
        {
            Filter f = (Filter)filters.elementAt(i);
            f.attachToNode(elem);
        }        
    }

    protected String getElementName() {return PROBE_TAG;}

    /**
     * A known probe id alone selects the probe and the other fields are ignored; otherwise each
     * field that is not -1 adds an equality condition, and the host name and connection strings
     * are never used as criteria.
     */
    public LookupEntityPattern getLookupPattern()
    {
        LookupNmmtProbePattern npp = new LookupNmmtProbePattern();
        npp.addAllProperties();
        if(-1 != id) npp.putLookupProperty(NmmtProbePattern.ID, Condition.EQ, new Integer(id));
        else
        {
            if(-1 != sid)           
                npp.putLookupProperty(NmmtProbePattern.PROBE_SESSION_ID, Condition.EQ, new Integer(sid));
            if(-1 != agentHostId)   
                npp.putLookupProperty(NmmtProbePattern.PROBE_AGENT_HOST_ID, Condition.EQ, new Integer(agentHostId));
            if(-1 != probeHostId)   
                npp.putLookupProperty(NmmtProbePattern.PROBE_HOST_ID, Condition.EQ, new Integer(probeHostId));
            if(-1 != nmmtId)   
                npp.putLookupProperty(NmmtProbePattern.PROBE_NMMT_ID, Condition.EQ, new Integer(nmmtId));
        }
        return npp;
    }

    /**
     * Integer fields are written even when -1, while strings are written only when non-null, so
     * the empty defaults go in but the nulls fromNode produces for missing attributes are skipped;
     * the probe id and host name are not part of the insert.
     */
    public SaveEntityPattern getSavePattern()
    {
        SaveNmmtProbePattern spp = new SaveNmmtProbePattern();
        
        spp.putNewPropertyValue(NmmtProbePattern.PROBE_SESSION_ID,    new Integer(sid));
        spp.putNewPropertyValue(NmmtProbePattern.PROBE_NMMT_ID,       new Integer(nmmtId));
        spp.putNewPropertyValue(NmmtProbePattern.PROBE_AGENT_HOST_ID, new Integer(agentHostId));
        spp.putNewPropertyValue(NmmtProbePattern.PROBE_HOST_ID,       new Integer(probeHostId));

        if(null != connUid) spp.putNewPropertyValue(NmmtProbePattern.PROBE_UID, connUid);
        if(null != connPwd) spp.putNewPropertyValue(NmmtProbePattern.PROBE_PWD, connPwd);
        if(null != connStr) spp.putNewPropertyValue(NmmtProbePattern.PROBE_CONN_STR, connStr);
        
        return spp;
    }

    public UpdateEntityPattern getUpdatePattern() {throw new UnsupportedOperationException("Not implemented yet");}

    /**
     * Absent attributes come back from the DOM as empty strings, which map to -1 for ids; a
     * non-numeric id attribute makes Integer.parseInt throw NumberFormatException rather than
     * ParseException.
     */
    public void fromNode(Element elem) throws ParseException
    {
        if(null == elem) return;

        String sidStr = elem.getAttribute(PROBE_SESSION_ID_ATTR);
        sid = ((null != sidStr && !"".equals(sidStr))? Integer.parseInt(sidStr): -1);
                 
        String pidStr = elem.getAttribute(PROBE_ID_ATTR);
        id = ((null != pidStr && !"".equals(pidStr))? Integer.parseInt(pidStr): -1);
        
        String nmmtIdStr = elem.getAttribute(PROBE_NMMT_ID_ATTR);
        nmmtId = ((null != nmmtIdStr && !"".equals(nmmtIdStr))? Integer.parseInt(nmmtIdStr): -1);

        String agentHostIdStr = elem.getAttribute(PROBE_AGENT_HOST_ID_ATTR);
        agentHostId = ((null != agentHostIdStr && !"".equals(agentHostIdStr))? Integer.parseInt(agentHostIdStr): -1);
        
        String probeHostIdStr = elem.getAttribute(PROBE_HOST_ID_ATTR);
        probeHostId = ((null != probeHostIdStr && !"".equals(probeHostIdStr))? Integer.parseInt(probeHostIdStr): -1);
        
        // The host name keeps "" when absent, while the three connection strings are turned into
        // null below so getSavePattern leaves them out.
        probeHostName = elem.getAttribute(PROBE_HOST_NAME_ATTR);
        connUid = elem.getAttribute(PROBE_UID_ATTR);
        connPwd = elem.getAttribute(PROBE_PWD_ATTR);
        connStr = elem.getAttribute(PROBE_CONN_STR_ATTR);

        connUid = ("".equals(connUid))? null: connUid;
        connPwd = ("".equals(connPwd))? null: connPwd;
        connStr = ("".equals(connStr))? null: connStr;

        // Get all filters
        filters.clear();
        // getElementsByTagName matches filter elements at any depth below this element, not only
        // direct children.
        NodeList filterNodes = elem.getElementsByTagName(Filter.FILTER_TAG_NAME);
        for(int i = 0; i < filterNodes.getLength(); i++)
        {
            Filter f = new Filter();
            f.fromNode((Element)filterNodes.item(i));
            // Each filter gets this probe's id, which is -1 when the element had none;
            // NmmtProbePersistor sets the real id again after the insert.
            f.setProbeId(id);
            filters.add(f);
        }
    }

    /**
     * True while the probe host id is still -1, meaning the host must be registered before saving.
     */
    public boolean shouldResolveNmmtHost()
    {
        return -1 == probeHostId;
    }

    /**
     * True only when every field has its default value; a connection string read as null by
     * fromNode counts as set.
     */
    protected boolean isClear()
    {
        return -1   == sid &&
               -1   == id  &&
               -1   == nmmtId &&
               -1   == agentHostId &&
               -1   == probeHostId &&
               "".equals(probeHostName) &&
               "".equals(connUid) &&
               "".equals(connPwd) &&
               "".equals(connStr);
    }    

    /**
     * Unset markers shared by all the methods above; id itself is inherited from EntityImpl.
     */
    private int     sid = -1;
    private int     nmmtId = -1;
    private int     agentHostId = -1, probeHostId = -1;
    private String  probeHostName = "";
    private String  connUid = "", connPwd = "", connStr = "";
    /**
     * Holds Filter objects only, in insertion order.
     */
    private Vector  filters = new Vector();

    /**
     * Element and attribute names come from NmmtShcemaHolder so reading and writing use the same
     * names.
     */
    public static final String PROBE_TAG                    = NmmtShcemaHolder.NMMT_PROBE_TAG;
    public static final String PROBE_ID_ATTR                = NmmtShcemaHolder.NMMT_PROBE_ID_ATTR;
    public static final String PROBE_SESSION_ID_ATTR        = NmmtShcemaHolder.NMMT_SID_ATTR;
    public static final String PROBE_AGENT_HOST_ID_ATTR     = NmmtShcemaHolder.NMMT_AGENT_HOST_ID_ATTR;
    public static final String PROBE_HOST_ID_ATTR           = NmmtShcemaHolder.NMMT_HOST_ID_ATTR;
    public static final String PROBE_NMMT_ID_ATTR           = NmmtShcemaHolder.NMMT_PROBE_NMMT_ID_ATTR;
    public static final String PROBE_HOST_NAME_ATTR         = NmmtShcemaHolder.NMMT_PROBE_HOST_NAME_ATTR;
    public static final String PROBE_UID_ATTR               = NmmtShcemaHolder.NMMT_PROBE_CONN_UID_ATTR;
    public static final String PROBE_PWD_ATTR               = NmmtShcemaHolder.NMMT_PROBE_CONN_PWD_ATTR;
    public static final String PROBE_CONN_STR_ATTR          = NmmtShcemaHolder.NMMT_PROBE_CONN_STR_ATTR;
}
