/*
 * Enumerates three alert kinds, each with a name and an Integer index of 1, 2 or 3. Either key is
 * resolved back to its constant by scanning the templates array: name lookup ignores case, and
 * index lookup uses Integer equality.
 */
package com.melsaro.am.platform.act.alertsDal;

public class AlertType {
	
	public static final AlertType ALL_KPIS = new AlertType("ALL_KPIS", new Integer(AlertsConstants.ALERT_ALL_KPIS_TYPE));
	public static final AlertType SPECIFIC_KPIS = new AlertType("SPECIFIC_KPIS", new Integer(2));
	public static final AlertType OUTAGE = new AlertType("OUTAGE", new Integer(3));

	private final String name;
	private final Integer typeIndex;

	private AlertType(String theName, Integer typeIndex) {
		this.name = theName;
		this.typeIndex = typeIndex;
	}

	public Integer getTypeIndex() {
		return typeIndex;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
	
	/**
	 * Must stay below the constants it lists, because static fields initialize in textual order.
	 */
	private static final AlertType[] templates = new AlertType[] {ALL_KPIS,
		SPECIFIC_KPIS, OUTAGE};

	/**
	 * Case-insensitive, so "outage" returns OUTAGE; null or an unknown name throws.
	 */
	public static AlertType getByTypeName(String templateTypeName)
		throws IllegalArgumentException {
		for (int i = 0; i < templates.length; i++) {
			AlertType curr = templates[i];
			if (curr.getName().equalsIgnoreCase(templateTypeName)) {
				return curr;
			}
		}

		throw new IllegalArgumentException("Unknown alert type name: "
			+ templateTypeName);
	}

	/**
	 * Boxes the int and delegates, so getByTypeIndex(2) returns SPECIFIC_KPIS.
	 */
	public static AlertType getByTypeIndex(int templateTypeIndex) {
		return getByTypeIndex(new Integer(templateTypeIndex));
	}

	/**
	 * A null index matches nothing and throws, since equals on a non-null Integer returns false
	 * for null.
	 */
	public static AlertType getByTypeIndex(Integer templateTypeIndex) {
		for (int i = 0; i < templates.length; i++) {
			AlertType curr = templates[i];
			if (curr.getTypeIndex().equals(templateTypeIndex)) {
				return curr;
			}
		}

		throw new IllegalArgumentException("Unknown alert type index: "
			+ templateTypeIndex);
	}
}
