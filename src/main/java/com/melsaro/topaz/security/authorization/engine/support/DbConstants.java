/*
 * Static constants: codes ROLE 1 and OPERATION 0, zero markers for no group, role or operations,
 * and a contexts name.
 */
package com.melsaro.topaz.security.authorization.engine.support;

public class DbConstants 
{
	public static final int ROLE = 1;
	public static final int OPERATION = 0;

	public static final int NO_RESOURCE_GROUP = 0;
	public static final int NO_SUBJECTS_GROUP = 0;

	public static final long NO_ROLE = 0;
	public static final long NO_OPERATIONS = 0;

	public static final String ALL_CONTEXTS = "TOPAZ_CONTEXTS";
}
