package com.melsaro.security.authorization.enums;

import java.io.Serializable;

/**
 * GroupTypes defines what type of groups exists in the API
 * Now it's either role or subject group
 */
public class GroupTypes implements Serializable {

	private GroupTypes(String name, int value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;

	}
	public int intValue() {
		return value;
	}

	private final String name;
	private final int    value;

	/**
	 * Fixed instances; getGroups maps 0 and 1 back to exactly these objects.
	 */
	public static final  GroupTypes ROLE = new GroupTypes("Role", 0);
	public static final  GroupTypes SUBJECT_GROUP = new GroupTypes("Subject GroupTypes", 1);
	public static final GroupTypes getGroups (int value)
	{
		switch (value) {
			case 0: return ROLE;
			case 1: return SUBJECT_GROUP;
		}
		// Any value other than 0 or 1 is rejected rather than mapped to a default.
		throw new IllegalArgumentException (value + " is unknown value of a group");
	}

	/**
	 * @see java.lang.Object#hashCode()
	 * @return intValue() of this class multiplied by 17
	 */
	public int hashCode () {
		return value * 17;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 * @param obj Object - should be an object of the same class if not will produce exception
	 * @return true if objects are equal
	 */
	public boolean equals (Object obj) {
		// A non-GroupTypes argument throws ClassCastException and null throws
		// NullPointerException, never false.
		GroupTypes g = (GroupTypes) obj;
		return (g.value == value);
	}
    private static final long serialVersionUID = 2022993592240722285L;

	public String toString() {
		return name;
	}
}
