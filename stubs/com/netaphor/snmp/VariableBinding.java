// Stand-in for the SNMP library (not served): an object id and the value bound to it.
package com.netaphor.snmp;

public class VariableBinding {

	private final Object oid;
	private final Object variable;

	public VariableBinding(Object oid, Object variable) {
		this.oid = oid;
		this.variable = variable;
	}

	public Object getOid() {
		return oid;
	}

	public Object getVariable() {
		return variable;
	}

	public String toString() {
		return oid + " = " + variable;
	}
}
