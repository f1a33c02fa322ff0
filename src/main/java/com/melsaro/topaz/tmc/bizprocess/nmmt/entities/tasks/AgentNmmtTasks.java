/*
 * Holds one agent's NMMT tasks as an agent host id, a version counter and an ordered list of
 * profiles, and converts them to and from a DOM element. putAttrsToElement writes the id and
 * counter as attributes and has each profile attach itself under the element; fromNode clears the
 * list, reads those attributes back and builds one profile per session element found below. Save,
 * lookup and update patterns are refused, so instances come from the constructor or from fromNode.
 * An id of -1 marks the object as clear.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.tasks;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.EntityImpl;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.LookupEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.SaveEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.UpdateEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.profile.NmmtProfile;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.NmmtShcemaHolder;

import java.text.ParseException;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * tasks has the following structure:
 * <nmmt_action id="123456">
 * <nmmt_session id="123456" session_id="123345" status="1">
 * <nmmt_description desc="" />
 * <nmmt_options full_jmx_dump="0" />
 * <nmmt_host id="123456" ip_addr=""/>
 * <nmmt_host id="654321" ip_addr=""/>
 * <nmmt_probe id="44444" status="0" host_id="123456">
 * <nmmt_description desc="" />
 * <nmmt_probe_options dump="0" />
 * <nmmt_definition id="3333" type_id="33" content_id="11111">
 * <nmmt_param name="" value=""/>
 * <nmmt_param name="" value=""/>
 * </nmmt_definition>
 * </nmmt_probe>
 * <nmmt_probe id="55555" status="1" host_id="654321">
 * <nmmt_description desc="" />
 * <nmmt_probe_options dump="0" />
 * </nmmt_probe>
 * </nmmt_session>
 * <nmmt_session id="987654321" session_id="321655" status="0">
 * </nmmt_session>
 * </nmmt_action>
 */
public class AgentNmmtTasks extends EntityImpl {

	/**
	 * The agent id goes into the inherited id field; -1 there makes isClear true and makes
	 * putAttrsToElement write nothing.
	 */
	public AgentNmmtTasks(int agentId, long vc) {
		id = agentId;
		agentVC = vc;
	}

	public Enumeration getAgentProfiles() {
	  return profiles.elements();
	}

  /**
   * Null profiles are dropped silently; duplicates are kept, in insertion order.
   */
  public void addProfile(NmmtProfile profile) {
    if(null != profile) {
      profiles.add(profile);
    }
  }

	public long getVersionCounter() {
		return agentVC;
	}

	/**
	 * With id 7 and counter 42 this writes the host id attribute "7" and the counter attribute
	 * "42", then each profile appends its own child in list order.
	 */
	public void putAttrsToElement(Element elem) {
		if(null != elem && -1 != id) {
			elem.setAttribute(NmmtShcemaHolder.NMMT_AGENT_HOST_ID_ATTR, Integer.toString(id));
			elem.setAttribute(NmmtShcemaHolder.NMMT_AGENT_VC_ATTR, Long.toString(agentVC));
      for(int i = 0; i < profiles.size(); i++) {
        // attach to the parent
        NmmtProfile p = (NmmtProfile)profiles.elementAt(i);
        p.attachToNode(elem);
      }
		}
	}

	protected String getElementName() {
	  return NmmtShcemaHolder.NMMT_GET_ACTION_TAG;
	}

	public SaveEntityPattern getSavePattern() {
		throw new UnsupportedOperationException("AgentNmmtTasks.getSavePattern isn't supported");
	}

	public LookupEntityPattern getLookupPattern() {
		throw new UnsupportedOperationException("Use AgentTaskPersistor instead");
	}

	public UpdateEntityPattern getUpdatePattern() {
		throw new UnsupportedOperationException("AgentNmmtTasks.getUpdatePattern isn't supported");
	}

	/**
	 * Profiles are cleared first, so a null element leaves an empty list while id and counter keep
	 * their old values. DOM getAttribute returns "" for a missing attribute, which gives id -1 and
	 * counter 0; non-numeric text throws NumberFormatException, not ParseException.
	 */
	public void fromNode(Element elem) throws ParseException {
	  profiles.clear();
	  if(null != elem) {
	    String agentIdStr = elem.getAttribute(NmmtShcemaHolder.NMMT_AGENT_HOST_ID_ATTR);
	    id = (null != agentIdStr && !"".equals(agentIdStr))? Integer.parseInt(agentIdStr) : -1;
	    String vcStr = elem.getAttribute(NmmtShcemaHolder.NMMT_AGENT_VC_ATTR);
	    agentVC = (null != vcStr && !"".equals(vcStr))? (new Long(vcStr)).longValue() : 0;
	    // getElementsByTagName matches session elements at any depth below elem, not only direct
	    // children.
	    NodeList profileNodes  = elem.getElementsByTagName(NmmtShcemaHolder.NMMT_SESSION_TAG);
	    int len = profileNodes.getLength();
	    for(int i = 0; i < len; i++ ) {
	      NmmtProfile profile = new NmmtProfile();
	      Node profileNode = profileNodes.item(i);
	      profile.fromNode((Element)profileNode);
	      profiles.add(profile);
  	  }
    }
	}


	protected boolean isClear() {
	  return -1 == id;
	}

	/**
	 * Counter read by the persistor from profile counters and written unchanged into the XML.
	 */
	private long agentVC = 0;
  private Vector profiles = new Vector();
}
