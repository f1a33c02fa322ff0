/*
 * Type-safe constants for the kind of change made to a node: added, removed or updated. The
 * private constructor limits instances to these three constants. equals and hashCode both use the
 * type string, so two instances with the same name count as equal.
 */
package com.melsaro.am.admin.viewtraverse.logic.attr;

/**
 * Represents type of the change that occured to node
 */
public class VTChangeType {
    public static final VTChangeType ADDED = new VTChangeType("ADDED");
	public static final VTChangeType REMOVED = new VTChangeType("REMOVED");
	public static final VTChangeType UPDATED = new VTChangeType("UPDATED");

	private String m_type;

	private VTChangeType(String attribute) {
	    m_type = attribute;
	}
	
	public String toString() {
	    return m_type;
	}
	
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof VTChangeType)) return false;
		
		final VTChangeType vshChangeType = (VTChangeType) o;
		
		if (m_type != null ? !m_type.equals(vshChangeType.m_type) : vshChangeType.m_type != null) return false;
		
		return true;
	}

	public int hashCode() {
		return (m_type != null ? m_type.hashCode() : 0);
	}
}
