package com.melsaro.sitescope.sap.r3.ccms.data;

/**
 * Where a CCMS measurement sits: its system, monitoring context, monitoring object and the short
 * name of the attribute.
 */
public class PathOfMeasure {

	private final String systemId;
	private final String contextName;
	private final String objectName;
	private final String shortName;

	/**
	 * Parts are stored as given and none is checked for null.
	 */
	public PathOfMeasure(String systemId, String contextName, String objectName, String shortName) {
		this.systemId = systemId;
		this.contextName = contextName;
		this.objectName = objectName;
		this.shortName = shortName;
	}

	public String getSystemId() {
		return systemId;
	}

	public String getContextName() {
		return contextName;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getShortName() {
		return shortName;
	}

	/** @return the path as system\context\object\attribute */
	public String toString() {
		// A null part prints as "null"; e.g. parts SYS, ctx, obj and CPU give SYS\ctx\obj\CPU.
		return systemId + "\\" + contextName + "\\" + objectName + "\\" + shortName;
	}
}
