/*
 * Models a profile as an entity with a session id, a name, a status, a version counter and an
 * ordered list of probes. putAttrsToElement and fromNode convert it to and from a session XML
 * element, with probes delegated to NmmtProbe. getLookupPattern turns whichever fields are set
 * into lookup conditions. Save and update patterns throw, so writes go through
 * NmmtProfilePersistor, which uses the package-private setters when it builds profiles from query
 * rows.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.profile;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.EntityImpl;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.LookupEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.SaveEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.UpdateEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.probes.NmmtProbe;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.probes.NmmtProbePattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.NmmtShcemaHolder;
import com.melsaro.topaz.tmc.datastore.sql.Condition;

import java.text.ParseException;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements an Entity representing a nmmt profile
 * and its probes.
 *
 */
public class NmmtProfile extends EntityImpl {
    //------------------------------------------------------------------
    public NmmtProfile() {
        super();
    }
    //------------------------------------------------------------------
    public NmmtProfile (int sid) {
        super();
        // The inherited id holds the session id; -1 marks it unset, as isClear and
        // putAttrsToElement test.
        this.id = sid;       
    }
    //------------------------------------------------------------------
    public Enumeration probes () {
        // The enumeration walks the live probe vector, so probes added later can show up in it.
        return probes.elements();
    }        
    //------------------------------------------------------------------
    public void addProbe (NmmtProbe p) {
        if (null != p) {
            // Null probes are skipped silently, so the vector never holds null.
            probes.add (p);
        }
    }
    //------------------------------------------------------------------
    public int
    getNmmtVersionCounter () {
        return nmmtVersionCounter;
    }
    //------------------------------------------------------------------
    public String getName() {
        return name;
    }
    //------------------------------------------------------------------
    public void setName (String name) {
        this.name = name;
    }
    //------------------------------------------------------------------
    public int getStatus () {
        return status;
    }
    //------------------------------------------------------------------
    void setStatus (int status) {
        // Package-private, so only same-package code such as the persistor can set the status.
        this.status = status;
    }
    //------------------------------------------------------------------
    void setNmmtVersionCounter (int newCnt) {
        // Keeps the larger value: with a current counter of 5, newCnt 3 leaves 5 and newCnt 7 sets
        // 7.
        nmmtVersionCounter = (nmmtVersionCounter < newCnt ? newCnt : nmmtVersionCounter);
    }

    //------------------------------------------------------------------
    public void
    putAttrsToElement (Element element) {
        if (null != element) {
            // Id, counter and status are written only for a profile whose id is set; the name and
            // the probes are written regardless.
            if (-1 != id) {
                element.setAttribute (NmmtShcemaHolder.NMMT_SID_ATTR, Integer.toString (id));
                element.setAttribute (NmmtShcemaHolder.NMMT_SESSION_NMMT_VC_ATTR, Integer.toString (nmmtVersionCounter));
                element.setAttribute (NmmtShcemaHolder.NMMT_SESSION_STATUS_ATTR, Integer.toString (status));
            }
            if (null != name) {
                element.setAttribute (NmmtShcemaHolder.NMMT_SESSION_NAME_ATTR, name);
            }
            // Each probe appends its own child node under this element, in list order.
            for (int i = 0; i < probes.size(); i++) {
                NmmtProbe p = (NmmtProbe) probes.elementAt(i);
            	p.attachToNode(element);
            }
        }
    }
   //------------------------------------------------------------------
    protected String getElementName() {
        return NmmtShcemaHolder.NMMT_SESSION_TAG;
    }        
    //------------------------------------------------------------------
    public SaveEntityPattern getSavePattern() {
        // Profiles are saved through the persistor's persistEntity, not through a pattern.
        throw new UnsupportedOperationException ("getSavePattern operation isn't supported yet for nmmt profile. " +
                                                 "Use Nmmt persistor instead.");
    }
    //------------------------------------------------------------------
    public LookupEntityPattern getLookupPattern() {
        LookupNmmtProfilePattern pp = new LookupNmmtProfilePattern();
        // Starts by selecting every known property, including the counter, status and name.
        pp.addAllProperties();
        if (-1 != id) {
            // A set id becomes an equality condition and is then dropped from the selected
            // properties.
            pp.putLookupProperty (NmmtProbePattern.PROBE_SESSION_ID, Condition.EQ, new Integer (id));
            pp.removeRequiredProperty (NmmtProbePattern.PROBE_SESSION_ID);
        }
        if (-1 != status) {
            // Status -1 means no filter; any other value becomes an equality condition, handled
            // like the id.
            pp.putLookupProperty (LookupNmmtProfilePattern.PROFILE_STATUS, Condition.EQ, new Integer (status));
            pp.removeRequiredProperty (LookupNmmtProfilePattern.PROFILE_STATUS);
        }
        if (null != name) {
            // The name is only filtered on; unlike id and status, it stays among the selected
            // properties.
            pp.putLookupProperty (LookupNmmtProfilePattern.PROFILE_NAME, Condition.EQ, name);
        }
        return pp;
    }
    //------------------------------------------------------------------
    public UpdateEntityPattern getUpdatePattern() {
         throw new UnsupportedOperationException ("getUpdatePattern operation isn't supported yet for nmmt profile. " +
                                                  "Use Nmmt persistor instead.");        
    }
    //------------------------------------------------------------------
    public void fromNode (Element element) throws ParseException {
        // A mismatched tag fails with a ParseException at offset 0.
        if (!NmmtShcemaHolder.NMMT_SESSION_TAG.equals (element.getTagName())) {
            throw new ParseException ("Invalid element argument", 0);
        } else {            
            String sidStr = element.getAttribute (NmmtShcemaHolder.NMMT_SID_ATTR);
            // A missing or empty sid attribute leaves the id at -1 (unset); a non-numeric value
            // makes Integer.parseInt throw NumberFormatException.
            id = (null != sidStr && !"".equals(sidStr) ? Integer.parseInt (sidStr) : -1);
            
            String vcStr = element.getAttribute (NmmtShcemaHolder.NMMT_SESSION_NMMT_VC_ATTR);
            // Assigned directly, so the keep-the-larger rule of setNmmtVersionCounter does not
            // apply when parsing.
            nmmtVersionCounter = (null != vcStr && !"".equals(vcStr) ? Integer.parseInt (vcStr) : 0);

            String statusStr = element.getAttribute (NmmtShcemaHolder.NMMT_SESSION_STATUS_ATTR);
            // A missing status defaults to 0 here, not to -1, the field's initial value.
            status = (null != statusStr && !"".equals(statusStr) ? Integer.parseInt (statusStr) : 0);
            
            // DOM getAttribute returns an empty string for a missing attribute, so name becomes ""
            // rather than null.
            name = element.getAttribute (NmmtShcemaHolder.NMMT_SESSION_NAME_ATTR);
                    
            // getElementsByTagName matches probe elements at any depth below this element, not
            // only direct children.
            NodeList probeNodes = element.getElementsByTagName (NmmtShcemaHolder.NMMT_PROBE_TAG);
            // Existing probes are discarded, so parsing replaces the list rather than adding to
            // it.
            probes.clear();
            for (int i = 0, len = probeNodes.getLength(); i < len; i++) {
                NmmtProbe p = new NmmtProbe();
                p.fromNode ((Element) probeNodes.item(i));
                probes.add (p);
            }            
        }
    }
    //------------------------------------------------------------------
    protected boolean isClear() {
        // A profile counts as clear only while its id is unset.
        return (-1 == id);
    }    
    //------------------------------------------------------------------
    private int status = -1;
    private int nmmtVersionCounter = 0;
    private String name = null;
    //------------------------------------------------------------------
    private Vector probes = new Vector();    
}
