/*
 * Resolves a UI flavor's logo image path and alt text, plus a shared admin logo path, from the
 * framework string resource, keyed by flavor name. For example, flavor "aw" reads "aw.image.logo"
 * and "aw.image.logo.alt". Lookups happen once in the constructor, and the getters only return the
 * stored values.
 */
package com.melsaro.topaz.webcore.framework;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * information about a UI flavor (logo, logo alt text and login page) which can be showed in the corresponding header
 */
public class FlavorInfo

{
	private String				m_amLogoImagePath;
	private String				m_logoImagePath;
	private String				m_logoAlt;
	private String				m_flavorName;

	private static final Log	LOG	= LogFactory.getEasyLog(ApplicationsFramework.class);

	public FlavorInfo(String flavorName)

	{
		// One try covers all three lookups, so a missing key leaves that field and the ones after
		// it null, while the flavor name is still stored.
		try
		{
			m_amLogoImagePath = ApplicationsFramework.STR_RESOURCE.getString("am.image.logo");
			m_logoImagePath = ApplicationsFramework.STR_RESOURCE.getString(flavorName + ".image.logo");
			m_logoAlt = ApplicationsFramework.STR_RESOURCE.getString(flavorName + ".image.logo.alt");
		}
		catch (Exception e)
		{
			LOG.error("failed to init flavor resources", e);
		}
		m_flavorName = flavorName;
	}

	public String getLogoImagePath()

	{
		return m_logoImagePath;
	}

	public String getAMLogoImagePath()

	{
		return m_amLogoImagePath;
	}

	public String getFlavorName()

	{
		return m_flavorName;
	}

	public String getLogoAlt()

	{
		return m_logoAlt;
	}

	public boolean ifAW()

	{
		// Case-sensitive match; a null flavor name makes this throw NullPointerException.
		return m_flavorName.equals("aw");
	}

	public String getLoginURL()

	{
		return ifAW() ? "jsp/aw/awlogin.jsp" : "login.jsp";
	}
}
