// Stand-in for the SNMP library (not served): a received SNMP message (protocol data unit).
package com.netaphor.snmp;

public class PDU {

	/** Type tag of an SNMPv1 trap (0xA4 as a signed byte). */
	public static final int TRAP_V1 = -92;
	/** Type tag of an SNMPv2 trap (0xA7 as a signed byte). */
	public static final int TRAP_V2 = -89;

	private final int type;
	private final Target respondingTarget;
	private final VariableBinding[] variableBindings;

	public PDU(int type, Target respondingTarget, VariableBinding[] variableBindings) {
		this.type = type;
		this.respondingTarget = respondingTarget;
		this.variableBindings = variableBindings;
	}

	public int getType() {
		return type;
	}

	/** @return the entity that sent the message, or null */
	public Target getRespondingTarget() {
		return respondingTarget;
	}

	public VariableBinding[] getVariableBindingList() {
		return variableBindings;
	}
}
