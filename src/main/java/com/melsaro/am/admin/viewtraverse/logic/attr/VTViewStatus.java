/*
 * Type-safe constants for a view's status: ready, needing a rebuild, or not ready. Only these
 * three instances exist, because the constructor is private. equals and hashCode both use the
 * status string, which toString also returns.
 */
package com.melsaro.am.admin.viewtraverse.logic.attr;

/**
 * Represents status of the view.
 */
public class VTViewStatus {
    
    public static final VTViewStatus READY = new VTViewStatus("READY");
    public static final VTViewStatus REBUILD = new VTViewStatus("REBUILD");
    public static final VTViewStatus NOT_READY = new VTViewStatus("NOT_READY");

	private String m_type;

	private VTViewStatus(String attribute) {
	    m_type = attribute;
	}
	
	public String toString() {
	    return m_type;
	}
	
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof VTViewStatus)) return false;
		
		final VTViewStatus vshChangeType = (VTViewStatus) o;
		
		if (m_type != null ? !m_type.equals(vshChangeType.m_type) : vshChangeType.m_type != null) return false;
		
		return true;
	}

	public int hashCode() {
		return (m_type != null ? m_type.hashCode() : 0);
	}

}
