/*
 * Defines the fixed set of license types. Each one pairs a symbolic name and integer id with the
 * attribute name used in license file records, a status caption, and a flag saying whether the
 * type should be queried. Lookups by name or id fall back to UNKNOWN when the base class rejects
 * the key. CLicenseInfo relies on that fallback to skip record attributes that aren't license
 * types.
 */
package com.melsaro.optane;

import com.melsaro.optane.core.common.CAbsEnum;
import com.melsaro.optane.core.common.CAbsValuedEnum;

import java.util.Map;

public final class EnLicenseType extends CAbsValuedEnum implements ITdGeneralConsts.ICommonFrecAttributes
{
	public static final String UNKNOWN_NAME = "UNKNOWN";
	public static final int UNKNOWN_TYPE = -1;
	/**
	 * UNKNOWN has a null attribute and a null caption, so getFrecAttr and getStatusCaption return
	 * null for it.
	 */
	public static final String UNKNOWN_FREC_ATTR = null;
	public static final String UNKNOWN_STATUS_CAPTION = null;

	/**
	 * The symbolic name is the record attribute upper-cased, here "DEFECTS", so name and attribute
	 * differ in case.
	 */
	public static final String BUG_NAME = "Defects".toUpperCase();
	public static final int BUG_TYPE = 1;
	public static final String BUG_FREC_ATTR = "Defects";
	public static final String BUG_STATUS_CAPTION = "Defects";

	public static final String LAB_NAME = "TestLab".toUpperCase();
	public static final int LAB_TYPE = 2;
	public static final String LAB_FREC_ATTR = "TestLab";
	/**
	 * LAB is the only type whose caption differs in wording from its record attribute.
	 */
	public static final String LAB_STATUS_CAPTION = "TestPlan-TestLab";

	public static final String REQUIREMENT_NAME = "Requirements".toUpperCase();
	public static final int REQUIREMENT_TYPE = 3;
	public static final String REQUIREMENT_FREC_ATTR = "Requirements";
	public static final String REQUIREMENT_STATUS_CAPTION = "Requirements";

	public static final String DASHBOARD_NAME = "Dashboard".toUpperCase();
	/**
	 * Ids aren't contiguous (1, 2, 3, 9, 10, 12, 13), so don't derive one from another.
	 */
	public static final int DASHBOARD_TYPE = 12;
	public static final String DASHBOARD_FREC_ATTR = "Dashboard";
	public static final String DASHBOARD_STATUS_CAPTION = "Dashboard";

	public static final String COMPONENTS_NAME = "Components".toUpperCase();
	public static final int COMPONENTS_TYPE = 13;
	public static final String COMPONENTS_FREC_ATTR = "Components";
	public static final String COMPONENTS_STATUS_CAPTION = "Components";

    /**
     * The attribute is already upper-case, so the upper-casing leaves the name unchanged.
     */
    public static final String VC_NAME = "VC_ENABLED".toUpperCase();
    public static final int VC_TYPE = 9;
    public static final String VC_FREC_ATTR = "VC_ENABLED";
    public static final String VC_STATUS_CAPTION = "VC_ENABLED";
    
	public static final String AR_NAME = "ADVANCED_REPORTS".toUpperCase();
	public static final int AR_TYPE = 10;
	public static final String AR_FREC_ATTR = "ADVANCED_REPORTS";
	/**
	 * The caption differs from the attribute only in letter case.
	 */
	public static final String AR_STATUS_CAPTION = "Advanced_Reports";

	/**
	 * The last argument is the query flag. It is true for BUG, LAB, REQUIREMENT and COMPONENTS,
	 * and false for UNKNOWN, DASHBOARD, VC and ADVANCEDREPORTS.
	 */
	public static final EnLicenseType UNKNOWN = new EnLicenseType(UNKNOWN_NAME,UNKNOWN_TYPE, UNKNOWN_FREC_ATTR, UNKNOWN_STATUS_CAPTION, false);
	public static final EnLicenseType BUG = new EnLicenseType(BUG_NAME,BUG_TYPE, BUG_FREC_ATTR,BUG_STATUS_CAPTION, true);
	public static final EnLicenseType LAB = new EnLicenseType(LAB_NAME,LAB_TYPE, LAB_FREC_ATTR,LAB_STATUS_CAPTION, true);
	public static final EnLicenseType REQUIREMENT = new EnLicenseType(REQUIREMENT_NAME,REQUIREMENT_TYPE, REQUIREMENT_FREC_ATTR,REQUIREMENT_STATUS_CAPTION, true);
	public static final EnLicenseType DASHBOARD = new EnLicenseType(DASHBOARD_NAME,DASHBOARD_TYPE, DASHBOARD_FREC_ATTR,DASHBOARD_STATUS_CAPTION, false);
	public static final EnLicenseType COMPONENTS = new EnLicenseType(COMPONENTS_NAME,COMPONENTS_TYPE, COMPONENTS_FREC_ATTR, COMPONENTS_STATUS_CAPTION, true);

	public static final EnLicenseType VC = new EnLicenseType(VC_NAME,VC_TYPE, VC_FREC_ATTR,VC_STATUS_CAPTION, false);
	public static final EnLicenseType ADVANCEDREPORTS = new EnLicenseType(AR_NAME,AR_TYPE, AR_FREC_ATTR,AR_STATUS_CAPTION, false);

	/**
	 * These three fields are set once in the private constructor and never change.
	 */
	private final String m_frecAttr;
	private final String m_statusCaption;
	private final boolean m_shouldQuery;
	/////////////////////////////////////////////////////////////////////////////////////////////////
	/**
		 * @param name - license symbolic name
		 * @param licType - license id
		 * @param frecAttr -  license name as it appears in the frec
		 * @param statusCaption  - License Status caption
		 */
	private EnLicenseType(String name, int licType, String frecAttr, String statusCaption, boolean shouldQuery)
	{
		// Registers the name and boxed id with the base under this class; the constructor is
		// private, so the declared constants are the only instances.
		super(name, new Integer(licType), EnLicenseType.class);
		m_frecAttr = frecAttr;
		m_statusCaption = statusCaption;

		m_shouldQuery = shouldQuery;
	}



	/////////////////////////////////////////////////////////////////////////////////////////////////
	public int asInt()
	{
		return ((Integer)getValue()).intValue();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean shouldQuery()
	{
		// Returns the flag fixed at construction; see the constant declarations for which types
		// set it.
		return m_shouldQuery;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * returns license name as it appears in the frec
	 */
	public String getFrecAttr()
	{
		return m_frecAttr;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * returns License Status caption
	 */
	public String getStatusCaption()
	{
		return m_statusCaption;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	public static EnLicenseType getEnum(String name)
	{
		EnLicenseType licType = null;

		try
		{
			// The base lookup signals an unknown name with IllegalArgumentException, which is
			// turned into UNKNOWN below, so this method doesn't return null for a name the base
			// rejects.
			licType = (EnLicenseType) CAbsEnum.getEnum(EnLicenseType.class, name);
		}
		catch(IllegalArgumentException e)
		{
			licType = UNKNOWN;
		}

		return licType;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	public static EnLicenseType getEnum(Integer value)
	{
		EnLicenseType licType = null;

		try
		{
			licType = (EnLicenseType) CAbsValuedEnum.getEnum(EnLicenseType.class, value);
		}
		catch(IllegalArgumentException e)
		{
			// An unrecognised id yields UNKNOWN, the same fallback as the name lookup.
			licType = UNKNOWN;
		}

		return licType;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	public static EnLicenseType getEnum(int licType)
	{
		// Boxes the id and delegates, so it inherits the UNKNOWN fallback.
		return getEnum(new Integer(licType));
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	public static Map getEnumMap()
	{
		// Returns the base class's registry of type instances for this class.
		return CAbsEnum.getEnumMap(EnLicenseType.class);
	}
}
