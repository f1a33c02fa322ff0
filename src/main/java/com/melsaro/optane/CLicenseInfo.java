/*
 * Builds a per-type table of how many licenses a file record provides and how many are in use,
 * then answers read-only queries against it. Each attribute of the record is looked up as a
 * license type. Its value is either a nested record holding "max" and "inuse" numbers, or a
 * boolean-like string. The constructor fills both maps, and every public method after it only
 * reads them. The value -2 stands for an unlimited amount both in the stored counts and in
 * getFreeLicenses.
 */
package com.melsaro.optane;

import com.melsaro.optane.core.CTdGeneralFunctions;
import com.melsaro.optane.core.frec.CFileRec;
import com.melsaro.optane.core.frec.CFrecUtile;
import com.melsaro.optane.core.frec.CTdFrecException;
import com.melsaro.optane.core.frec.IFileRec;

import java.util.HashMap;

// Object containing all information regarding licensing
// may contain more than one license type
public class CLicenseInfo
{
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	private HashMap m_Licenses 		= new HashMap();
	/**
	 * In-use counts by license type; only types whose value was a nested record get an entry here.
	 */
	private HashMap m_usedLicenses	= new HashMap();

	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	public CLicenseInfo(IFileRec inputFrec) throws CTdFrecException
	{
		int numOfAtrributes = inputFrec.getNumberOfAttributes();
		
		for(int i=0; i<numOfAtrributes; i++)
		{
			String typeName = inputFrec.getAttributeName(i);
			// getEnum maps names it can't resolve to UNKNOWN instead of throwing, so unmatched
			// attributes are skipped by the check below.
			EnLicenseType type = EnLicenseType.getEnum(typeName);
			if(type.asInt() != EnLicenseType.UNKNOWN.asInt())
			{
				String value = inputFrec.getValue(i);
				// if is frec - get both max and inuse values
				if(CFrecUtile.isFrec(value))
				{
					IFileRec typeRec = new CFileRec(value);
					int max = typeRec.getNumber("max");
					int used = typeRec.getNumber("inuse");
					// -2 marks an unlimited amount
					if(max == -2)
					{
						addLicenses(type);
					}
					else
					{
						// For example, max 5 stores 5, while max -2 takes the branch above and
						// stores the unlimited marker.
						addLicenses(type, max);
					}
					
					// The in-use count is recorded even when the maximum is unlimited.
					setUsedLicenses(type, used);
				}
				else
				// otherwise TRUE is equivilent to UNLIMITED
				{
					// A value that doesn't convert to true adds no entry, so hasLicense later
					// reports false for that type.
					if(CTdGeneralFunctions.strToBoolean(value))
					{
						addLicenses(type);
					}
				}
			}
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private void addLicenses(EnLicenseType lic, long amount)
	{
		m_Licenses.put(lic, new Long(amount));
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private void addLicenses(EnLicenseType lic)
	{
		m_Licenses.put(lic, new Long(-2L));
	}	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	public long getProvidedLicenses(EnLicenseType lic)
	{
		Long licsNum = (Long)m_Licenses.get(lic);
		if(licsNum == null)
		{
			// Types with no entry report 0, while unlimited types report -2, so callers must check
			// for -2 before doing arithmetic.
			return 0;
		}
		
		return licsNum.longValue();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	public long getUsedLicenses(EnLicenseType lic)
	{
		Long licsNum = (Long)m_usedLicenses.get(lic);
		if(licsNum == null)
		{
			return 0;
		}
		
		return licsNum.longValue();
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private void setUsedLicenses(EnLicenseType lic, long amount)
	{
		m_usedLicenses.put(lic, new Long(amount));
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean hasLicense(EnLicenseType lic) 
	{
		return (m_Licenses.get(lic) != null);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean hasFreeLicenses(EnLicenseType lic)
	{
		Long licsNum = (Long)m_Licenses.get(lic);
		
		// means we have no licenses of this type
		if(licsNum == null)
			return false;
			
		// unlimited
		if(licsNum.longValue() == -2L)
			return true;
		
		// get used licenses
		Long usedLicsNum = (Long)m_usedLicenses.get(lic);
		if(usedLicsNum == null)
		{
			return true;
		}
		
		// For example, max 5 with 4 used gives true, and with 5 used gives false.
		return licsNum.longValue() > usedLicsNum.longValue();
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	public long getFreeLicenses(EnLicenseType lic)
	{
		Long licsNum = (Long)m_Licenses.get(lic);
		
		// means we have no licenses of this type
		if(licsNum == null)
			return 0;
			
		// unlimited
		if(licsNum.longValue() == -2L)
			return -2L;
		
		// get used licenses
		Long usedLicsNum = (Long)m_usedLicenses.get(lic);
		if(usedLicsNum == null)
		{
			// With no in-use count recorded, nothing is treated as used, so all provided licenses
			// are free.
			return (licsNum.longValue());
		}
		
		// Without this clamp, max 3 with 5 used would return -2, which callers would read as
		// unlimited.
		if(licsNum.longValue() <= usedLicsNum.longValue())
		{
			return 0;
		}
		
		return licsNum.longValue() - usedLicsNum.longValue();
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
}
