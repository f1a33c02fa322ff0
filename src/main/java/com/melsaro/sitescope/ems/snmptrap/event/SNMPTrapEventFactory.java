package com.melsaro.sitescope.ems.snmptrap.event;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.event.impl.AliasedEvent;
import com.melsaro.sitescope.ems.core.event.impl.SimpleEvent;
import com.netaphor.snmp.Address;
import com.netaphor.snmp.PDU;
import com.netaphor.snmp.Target;
import com.netaphor.snmp.TrapPDU;
import com.netaphor.snmp.VariableBinding;

/** Creates an event out of an SNMP Trap PDU object. */

public class SNMPTrapEventFactory {
	
	public class InvalidEventPassedException extends Exception {
		public InvalidEventPassedException(String prDescription) {
			super(prDescription);
		}
	}


	private static Log logger = LogFactory.getEasyLog(SNMPTrapEventFactory.class);

	// Constants for Correlating PDU internal structure with Event's ontology
	private static final String VERSION_ENTRY_TAG =		"version";
	private static final String AGENT_ENTRY_TAG =		"agent";
	private static final String COMMUNITY_ENTRY_TAG =	"community";
	private static final String TRAPTIME_ENTRY_TAG =	"traptime";
	private static final String SPEC_CODE_ENTRY_TAG =	"specific";
	private static final String GEN_TYPE_ENTRY_TAG =	"trap";
	private static final String OID_ENTRY_TAG =			"oid";
	private static final String EVENT_TYPE_TAG =		"snmpEvent";

	private static final String DEFAULT_COMMUNITY	=	"public";
	private	static final String VERSION1			= "v1";
	private	static final String VERSION2			= "v2c";


	/** Creates an event out of the PDU object */
	public AbstractEvent createEvent(Object prPdu,long lEmsTimeDiff) throws InvalidEventPassedException {
		
		AliasedEvent ev=null;			
		//check type
		if (!(prPdu instanceof PDU)) {
			// Throws NullPointerException instead when prPdu is null.
			throw new InvalidEventPassedException("Event " + prPdu.toString() + " is not a PDU, but " + prPdu.getClass().getName());
		}
		
		PDU thePDU = (PDU)prPdu;

		// -92 is the SNMPv1 trap PDU type, -89 the SNMPv2 trap PDU type
		if (!(thePDU.getType() == -92 || thePDU.getType() == -89)) {
			throw new InvalidEventPassedException("The SNMP event contains an SNMPv3 Trap PDU, which is not supported ");
		}
		// Stays at " n/a", with its leading space, when the v2 responding target or its address is
		// missing.
		String agentIP=" n/a";
		
		ev= new AliasedEvent(EVENT_TYPE_TAG);
		if (ev==null)
			return null;

		if (logger.isDebugEnabled()) { 
			logger.debug("Constructing new Event from PDU and context"); 
		}
		
		// version 1 trap or 2 trap?
		if (thePDU.getType() == -92) {
				
			// Casting through Object gets past the compile-time type check; the type code above is
			// what guarantees this is a TrapPDU.
			TrapPDU trapPdu = (TrapPDU) (Object) thePDU;
			if (logger.isDebugEnabled()) { 
				logger.debug("Accepted Trap is version 1 trap."); 
			}
			
			// Create event entries
			setAndLogEntry(ev, OID_ENTRY_TAG, trapPdu.getEnterprise().toString());
			setAndLogEntry(ev, GEN_TYPE_ENTRY_TAG, getTrapName(trapPdu.getGenericTrapType().getValue()));
			setAndLogEntry(ev, SPEC_CODE_ENTRY_TAG, trapPdu.getSpecificTrapType().toString());
			setAndLogEntry(ev, TRAPTIME_ENTRY_TAG, trapPdu.getTimestamp().toString());
			setAndLogEntry(ev, COMMUNITY_ENTRY_TAG,	DEFAULT_COMMUNITY);
			setAndLogEntry(ev, AGENT_ENTRY_TAG, trapPdu.getAgentAddress().toString());
			setAndLogEntry(ev, VERSION_ENTRY_TAG,	VERSION1);
		}
		else if 	(thePDU.getType() == -89) {
			if (logger.isDebugEnabled()) { 
				logger.debug("Accepted Trap is version 2 trap."); 
			}
			
			//in version 2 trap, we get from Target the agentAddress
			Target t;
			Address a;
			if ((t = thePDU.getRespondingTarget()) != null) {
				if((a = t.getAddress()) != null) {
					agentIP = a.toString();
					//trim the port following the last colon
					int colon;
					if((colon = agentIP.lastIndexOf(':')) > 0)
						agentIP = agentIP.substring(0, colon);
				}
			}
			// v2 traps carry no enterprise, generic or specific fields here, so placeholders keep
			// the same set of keys as v1.
			setAndLogEntry(ev, OID_ENTRY_TAG, " n/a");
			setAndLogEntry(ev, GEN_TYPE_ENTRY_TAG, " n/a");
			setAndLogEntry(ev, SPEC_CODE_ENTRY_TAG, " n/a");
			setAndLogEntry(ev, TRAPTIME_ENTRY_TAG, " n/a");
			setAndLogEntry(ev, COMMUNITY_ENTRY_TAG, DEFAULT_COMMUNITY);
			setAndLogEntry(ev, AGENT_ENTRY_TAG, agentIP);
			setAndLogEntry(ev, VERSION_ENTRY_TAG, VERSION2);
		}
		
		if (logger.isDebugEnabled()) { 
			logger.debug("Reading variables binding list."); 
		}
		VariableBinding[] vb = thePDU.getVariableBindingList();
		for (int i = 0; i < vb.length; i++) {
			VariableBinding cvb = vb[i];
			// Names are 1-based to match the var<n> rule in SNMPNameQualifier; each OID is
			// registered as an alias so either name resolves.
			String varPositionalName = "var"+(i+1);
			String varStringValue = getCanonizedValue(cvb);
			String varOidName = cvb.getOid().toString();
			ev.addEntry(varPositionalName,varStringValue);
			ev.setEntryAlias(varPositionalName,varOidName);
			if (logger.isDebugEnabled()) {  
				logger.debug(" [" + varPositionalName + ", " + varOidName + "]: " + varStringValue); 
			}
		}// for
		ev.setEmsTimeDiff(lEmsTimeDiff);
		if (logger.isDebugEnabled()) { 
			logger.debug("New Event = "+ev); 
		}
		return ev;
	} // createEvent(...)

	///// Singleton specifics
	// singleton instance
	private static SNMPTrapEventFactory instance_ = null;
	/** Returns singleton instance */
	public static synchronized SNMPTrapEventFactory getInstance() {
		if (instance_ == null) {
			instance_ = new SNMPTrapEventFactory();
		}
		return instance_;
	}

	/** Maps a generic trap code to a predefined list of trap names */
	private String getTrapName(int trap)  {
		if (trap == 0)  {
			return "cold start";
		}
		else if (trap == 1)  {
			return "warm start";
		}
		else if (trap == 2)  {
			return "link down";
		}
		else if (trap == 3)  {
			return "link up";
		}
		// for traps 4 and 5 we didn't suggest a tag
		else if (trap == 6)  {
			return "enterprise specific";
		}
		// Codes 4, 5 and anything unknown come back as the plain number, e.g. "4".
		return "" + trap;
	}

	// if debug is enabled, writes the provided parameters into the log; then adds the entry to the event
	private void setAndLogEntry(SimpleEvent anEvent, String name, String value) {
		if (logger.isDebugEnabled()) {
			logger.debug(" [" + name + "]: " + value);
		}
		anEvent.addEntry(name,value);
	}

	/** Extracts from the given VariableBinding a canonized value that could be used on behalf of Generic Probe's operations */
	private String getCanonizedValue(VariableBinding varBinding)  {
		String netScoutIdentifier = "Launch nGenius View";
		String var = varBinding.getVariable().toString();
		//strip from it STRING: if exists
		int stringIndex=var.indexOf("STRING: ");
		if(stringIndex!=-1)
			var=var.substring(stringIndex+8);
		// CR and LF become underscores so each value stays on a single line.
		var = var.replace('\r', '_');
		var = var.replace('\n', '_');
		// Tabs are kept only in values containing this marker text; in all others they are
		// replaced.
		if (var.indexOf(netScoutIdentifier)==-1) {
			var = var.replace('\t', '_');
		} 

		return var;
	}
}
