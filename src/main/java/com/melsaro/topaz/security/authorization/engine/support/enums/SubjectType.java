/*
 * Subject kinds usable as java.security.Principal values, each with a name and an integer code;
 * the two getSubjectType overloads map a code or a name back to the shared constant and throw
 * IllegalArgumentException for anything else.
 */
package com.melsaro.topaz.security.authorization.engine.support.enums;

import java.io.Serializable;
import java.security.Principal;

public class SubjectType implements Principal, Serializable {
	private final String value;
	private final int intValue;

	/**
	 * @param value
	 * @param intValue
	 */
	private SubjectType(String value, int intValue) {
		this.value = value;

		this.intValue = intValue;
	}

    public final static  SubjectType USER = new SubjectType("user", 0);
    public final static  SubjectType TAS_SYSTEM = new SubjectType("tas systes",  1);
    public final static  SubjectType SUBJECT_GROUP = new SubjectType("subject group", 2);


	/**
	 * @return int
	 */
	public int hashCode() {
		// Hashes the name, matching equals, which also compares only the name, so the integer code
		// plays no part in identity.
		return value.hashCode();
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getName() {
		return value;
	}

	/**
	 * @param obj
	 * @return boolean
	 */
	public boolean equals(Object obj) {
		return value.equals(((com.melsaro.topaz.security.authorization.engine.support.enums.SubjectType) obj).value);
	}

	public java.lang.String toString() {
		return value;
	}

	/**
	 * @return int
	 */
	public int intValue() {
		return intValue;
	}


	/**
	 * Maps 0, 1 and 2 to their constants; unlike GroupStatus there is no fallback, so any other
	 * code, such as 3, throws.
	 */
	public static SubjectType getSubjectType(int subjectTypeVal) {
		switch (subjectTypeVal) {
			case 0 :
				return USER;
			case 1 :
				return TAS_SYSTEM;
			case 2 :
				return SUBJECT_GROUP;
			default :
				throw new IllegalArgumentException("value " + subjectTypeVal + " is illegal for SubjectType");
		}
	}

	/**
	 * Compares ignoring case, so "USER" returns USER; otherwise the text must equal a constant's
	 * name exactly.
	 */
	public static SubjectType getSubjectType(String subjectTypeVal) {
		if (subjectTypeVal.equalsIgnoreCase("user")) {
			return USER;
		} else if (subjectTypeVal.equalsIgnoreCase("tas systes")) {
			return TAS_SYSTEM;
		} else if (subjectTypeVal.equalsIgnoreCase("subject group")) {
			return SUBJECT_GROUP;
		} else
			throw new IllegalArgumentException("value " + subjectTypeVal + " is illegal for SubjectType");
	}

}
