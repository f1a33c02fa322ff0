// Stand-in for the SNMP library (not served): an SNMPv1 trap with its enterprise, trap types, time stamp
// and agent address.
package com.netaphor.snmp;

public class TrapPDU extends PDU {

	/** A number of the trap header, read with getValue(). */
	public static class TrapNumber {
		private final int value;

		public TrapNumber(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public String toString() {
			return String.valueOf(value);
		}
	}

	private final Object enterprise;
	private final TrapNumber genericTrapType;
	private final TrapNumber specificTrapType;
	private final Object timestamp;
	private final Address agentAddress;

	public TrapPDU(Object enterprise, Address agentAddress, int genericTrapType, int specificTrapType, Object timestamp,
			Target respondingTarget, VariableBinding[] variableBindings) {
		super(TRAP_V1, respondingTarget, variableBindings);
		this.enterprise = enterprise;
		this.agentAddress = agentAddress;
		this.genericTrapType = new TrapNumber(genericTrapType);
		this.specificTrapType = new TrapNumber(specificTrapType);
		this.timestamp = timestamp;
	}

	public Object getEnterprise() {
		return enterprise;
	}

	public TrapNumber getGenericTrapType() {
		return genericTrapType;
	}

	public TrapNumber getSpecificTrapType() {
		return specificTrapType;
	}

	public Object getTimestamp() {
		return timestamp;
	}

	public Address getAgentAddress() {
		return agentAddress;
	}
}
