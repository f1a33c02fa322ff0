/*
 * Builds the HTML fragments and combo entries that show a report's active profiles for the current
 * request. The constructor uses the report name to ask ReportsManager for the report's profile
 * types and multi-selection flag. It then asks ManagementProxy for the user's active profile ids
 * and keeps them as Integers in m_activeProfiles, failing if there are none. The rendering methods
 * mark or filter profiles against that list. m_profileId2Name is a name cache: getFilterProfiles
 * fills it for selected profiles, and getSelectedProfileStr reads it and fetches any missing
 * names.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteConstants;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.tags.ComboObject;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.site.utils.profile.Profile;
import com.melsaro.topaz.site.utils.profile.ProfileType;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;
import com.melsaro.topaz.webinfra.utils.ToolTipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.MissingResourceException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ActiveProfileHelper {

	private static Log log = LogFactory.getEasyLog(ActiveProfileHelper.class);

	/**
	 * Key passed to ReportsManager for the profile types, the multi-selection flag and the report
	 * definition.
	 */
	private String m_reportName = new String("");

	private boolean m_multiSelection = false;

	private ManagementProxy m_mng = null;

	private HttpServletRequest m_request = null;

	/**
	 * Holds Integer profile ids; after a successful constructor it has at least one entry, and
	 * exactly one in single-selection mode.
	 */
	private ArrayList m_activeProfiles = null;

	private ArrayList m_reportProfileTypesList = null;

	private ReportsManager m_repMgr;

	private Resource m_resource;

	/**
	 * Keyed by the profile id as a String, so lookups must convert the Integer ids first.
	 */
	private HashMap m_profileId2Name = new HashMap();

	/**
	 * Applies only to single-selection names in getSelectedProfileStr; multi-selection links use a
	 * fixed limit of 15 instead.
	 */
	private static final int PROFILE_NAME_MAX_LEN;

	static {
		// Passes 8 as the default to the diagnostic setting lookup.
		int iPrNameLength = TopazSiteUtilLib
				.getTopazDiagnosticSettingInt(
						"com.melsaro.topaz.site.reports.max.active.profile.name.length",
						8, log);
		// -1 from the setting lookup means no usable value, so names in single-selection mode are
		// cut to MAX_ACTIVE_PROFILE_NAME_LENGTH characters.
		if (iPrNameLength == -1)
			iPrNameLength = TopazSiteConstants.MAX_ACTIVE_PROFILE_NAME_LENGTH;
		PROFILE_NAME_MAX_LEN = iPrNameLength;
	}

	public ActiveProfileHelper(String reportName, HttpServletRequest request)
			throws ActiveProfileComponentException {

		m_reportName = reportName;
		m_request = request;
		try {
			ResourceManager resourceMgr = ResourceManager.getInstance();
			m_resource = resourceMgr.getResource("Strings");
			m_mng = new ManagementProxy(m_request);
			m_repMgr = ReportsManager.getInstance();
			// The same type array feeds both the named type list and the active-profile query, so
			// both describe the same types.
			int[] reportProfileTypeArr = m_repMgr
					.getActiveProfileTypes(m_reportName);
			m_reportProfileTypesList = getProfileTypeList(reportProfileTypeArr,
					m_resource);

			m_multiSelection = m_repMgr.getMultiSelectionFlag(m_reportName);
			if (m_multiSelection) {
				m_activeProfiles = m_mng
						.getActiveProfiles(reportProfileTypeArr);
			} else {
				// now single selection
				m_activeProfiles = new ArrayList(1);
				// In single-selection mode -1 means no active profile; nothing is added, so the
				// size check below rejects the helper.
				int activeProfileId = m_mng.getActiveProfile(
						reportProfileTypeArr);
				if (activeProfileId != -1) {
					m_activeProfiles.add(new Integer(activeProfileId));
				}
			}
		} catch (Exception e) {
			// Any lookup failure is wrapped in ActiveProfileComponentException, a JspException, so
			// JSP tag code can propagate it.
			log.error("ActiveProfileHelper component failed on instantiation.",
					e);

			throw new ActiveProfileComponentException(e);
		}

		// This check sits outside the try, so it surfaces with its own message rather than being
		// wrapped as a cause.
		if (m_activeProfiles.size() == 0) {
			throw new ActiveProfileComponentException(
					"User has no permitted profiles");
		}

	}

	/**
	 * Returns the disable flag First look at the Active profile report def If
	 * the disable tag appears in that file and equals Yes then we need to hide
	 * the Active Profile list Otherwise always return false
	 */
	public boolean disableActiveProfile() {
		try {
			// Get the Active Profile part of the Report defintion
			m_repMgr = ReportsManager.getInstance();
			Document doc = null;
			doc = m_repMgr.getReportDef(m_reportName);
			Element activeProfile = XMLUtil.getFirstChildElementByTagName(doc,
					"ActiveProfile");
			if (activeProfile == null) {
				return false;
			} else {
				String disAttribute = activeProfile.getAttribute("disable");
				// Only a case-insensitive "yes" hides the list: "YES" does, "true" does not.
				if (!disAttribute.equalsIgnoreCase("yes")) {
					return false;
				} else {
					return true;
				}
			}
		} catch (Exception e) {
			// A failure to read the definition leaves the list shown.
			log.error("Error in Active Profile in disableActiveProfile", e);
			return false;
		}

	}

	public ArrayList getActiveProfileTypes() {
		return m_reportProfileTypesList;
	}

	public int getActiveProfileType() {
		// Read from the session on each call, not stored at construction.
		return new TSSessionProxy(m_request).getActiveProfileTypeInt();
	}

	/**
	 * Renders one table for a profile type, with a row per active profile of that type showing its
	 * name and whether extreme results are included or ignored. If an exception occurs, the partly
	 * built HTML is returned, possibly without its closing table tag.
	 */
	public String getAllActiveProfliesWithExtreme(int profileTypeId) {
		StringBuffer buf = new StringBuffer(512);
		String sIncluded = m_resource
				.getString("reports.multiprofile.extreme.results.included");
		String sIgnored = m_resource
				.getString("reports.multiprofile.extreme.results.ignored");

		try {
			ArrayList profileArray = m_mng.getProfileBasics(profileTypeId);
			ArrayList selectedProfiles = m_activeProfiles;

			buf
					.append(
							"<table cellspacing=\"0\" width=\"500\" cellpadding=\"0\" border=\"0\">");

			// add display of profile type title if there is at least one
			// permisiion at this
			// profile type
			if (profileArray.size() > 0) {
				buf
						.append("<tr height=\"18\">")
						.append(
								"<td align=\"left\" valign=\"bottom\" colspan=\"2\" height=\"18\"><span class=\"text\"><b><font color=\"#330066\"><nobr>")
						.append(
								m_resource
										.getString("profile.filters.type"
												+ profileTypeId + ".name"))
						.append("</nobr></font></b></span></td></tr>");
				buf
						.append(
								"<tr height=\"1\"><td align=\"center\" valign=\"middle\" colspan=\"2\" height=\"1\" class=\"transperftitle\"></td></tr>");				
			}

			for (int i = 0; i < profileArray.size(); i++) {
				Profile profile = (Profile) profileArray.get(i);

				// Active ids are Integers, so the String id is parsed before contains; a
				// non-numeric id throws NumberFormatException, which the catch below turns into a
				// truncated table.
				if (selectedProfiles.contains(new Integer(profile
						.getProfileId()))) {

					buf
							.append("\n<tr>\n")
							.append(
									getProfileDisplayStr(profile.getProfileId(),
											profile.getProfileName()))
							.append("\n <td>");

					// One proxy call per displayed profile, made after its name cell is written.
					boolean ifToIgnoreExtreme = m_mng
							.getIfToIgnoreExtremedResults(profile.getProfileId());

					buf.append("<font class=\"text\" >");
					if (ifToIgnoreExtreme) {
						buf.append(sIgnored);
					} else {
						buf.append(sIncluded);
					}
					buf.append("</font>\n </td></tr>");

				}
			}
			buf.append("</table>");
		} catch (Exception e) {
			log.error("Failed to get Active profiles", e);
		}
		return buf.toString();
	}

	/**
	 * Returns one ComboObject per profile of the type, with the selected flag set for active ones.
	 * On failure it returns whatever was built so far, possibly an empty list.
	 */
	public ArrayList getFilterProfiles(int profileTypeId) {
		ArrayList comboArray = new ArrayList();
		try {
			ArrayList profileArray = m_mng.getProfileBasics(profileTypeId);
			ArrayList selectedProfiles = m_activeProfiles;

			for (int i = 0; i < profileArray.size(); i++) {
				Profile profile = (Profile) profileArray.get(i);
				boolean selected = false;
				if (selectedProfiles
						.contains(new Integer(profile.getProfileId()))) {
					selected = true;
				}

				String prId = profile.getProfileId();
				String prName = profile.getProfileName();
				if (selected) {
					// Only selected names are cached, since getSelectedProfileStr asks only for
					// active ids.
					m_profileId2Name.put(prId, prName);
				}

				ComboObject combo = new ComboObject(getProfileDisplayStr(prId,
						prName), profile.getProfileId(), selected);
				comboArray.add(combo);
			}
		} catch (Exception e) {
			log.warn("Error in Active Profile getFilterProfiles", e);
		}

		return comboArray;
	}

	/**
	 * Returns the HTML of all active profiles, comma separated. Names that are
	 * not cached yet are fetched from the management proxy. Returns null if a
	 * name lookup fails.
	 */
	public String getSelectedProfileStr() {
		StringBuffer str = new StringBuffer();
		String sCurProfileName = "";
		String sCurProfileId = "";

		try {
			for (int j = 0; j < m_activeProfiles.size(); j++) {
				// Turns the Integer id into the String form the cache is keyed by.
				sCurProfileId = String.valueOf(((Integer) m_activeProfiles
						.get(j)).intValue());
				sCurProfileName = (String) m_profileId2Name.get(sCurProfileId);
				if (sCurProfileName == null) {
					// A cache miss costs one DB name lookup, and the result is stored so later
					// calls skip it.
					sCurProfileName = m_mng.getProfileDBName(sCurProfileId);
					m_profileId2Name.put(sCurProfileId, sCurProfileName);
				}
				if (j != 0) {
					str.append(", ");
				}

				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer("User active profile: ").append(
							sCurProfileName).append('(').append(sCurProfileId)
							.append(')').toString());
				}

				String profileNameHTML = null;

				// Multi-selection renders tooltip links truncated to 15 characters. Single
				// selection renders a span truncated to PROFILE_NAME_MAX_LEN, except in
				// printer-friendly mode, which keeps the full name.
				if (m_multiSelection) {
					profileNameHTML = getMultiProfileDisplayStr(sCurProfileId,
							sCurProfileName);
				} else { // single profile selection
					sCurProfileName = TopazSiteUtilLib
							.isPrinterFriendly(m_request) ? sCurProfileName
							: StringUtils.fixStringLength(sCurProfileName,
									PROFILE_NAME_MAX_LEN);

					profileNameHTML = getProfileDisplayStr(sCurProfileId,
							sCurProfileName);

				}
				str.append(profileNameHTML);

			}

			return str.toString();
		} catch (TopazSiteException e) {
			log.warn("failed to get profile names");
		}
		return null;
	}

	/**
	 * Wraps the HTML-encoded name in a span and adds tooltip attributes only when the description
	 * is non-empty. If the description lookup fails, the returned string is empty.
	 */
	private String getProfileDisplayStr(String profileId, String profileName) {
		StringBuffer buf = new StringBuffer();
		try {

			String sProfileDesc = m_mng.getProfileDescription(profileId);
			buf.append("<span class=\"text\" ");

			if (sProfileDesc != null && sProfileDesc.length() > 0) {
				buf.append(ToolTipUtil.createWrapToolTipString(sProfileDesc,
						false, true));
			}
			buf.append(" >").append(HTMLUtil.doHTMLEncoding(profileName))
					.append("</span>");
		} catch (TopazSiteException e) {
			log.warn("Error in Active profiles getProfileDisplayStr");
		}
		return buf.toString();
	}

	/**
	 * Builds an anchor whose tooltip is the encoded name, a line break and the description, or
	 * just the name when there is no description.
	 */
	private String getMultiProfileDisplayStr(String profileId,
			String profileName) {
		StringBuffer buf = new StringBuffer();
		try {

			String sProfileDesc = m_mng.getProfileDescription(profileId);
			buf.append("<a  ");
			if (sProfileDesc != null && sProfileDesc.length() > 0)
				buf.append(ToolTipUtil.createWrapToolTipString(new StringBuffer()
						.append(HTMLUtil.doHTMLEncoding(profileName)).append("<br>").append(sProfileDesc)
						.toString(), false, true));
			else
				buf.append(ToolTipUtil.createWrapToolTipString(profileName));
			buf.append("><font class=\"link\">");
			
				// Truncation runs before HTML encoding, so the 15-character limit counts raw
				// characters, not entities.
				String profileUIName = TopazSiteUtilLib
						.isPrinterFriendly(m_request) ? profileName
						: StringUtils.fixStringLength(profileName, 15);			
					buf.append(HTMLUtil.doHTMLEncoding(profileUIName))
							.append("</font></a>");
		} catch (TopazSiteException e) {
			log.warn("Error in Active profiles getMultiProfileDisplayStr");
		}
		return buf.toString();
	}

	public boolean getMultiSelectionFlag() {
		return m_multiSelection;
	}

	/**
	 * This function will return the following values: if all profiles define ,
	 * we ignore extreme results return IGNORE_EXTREME_RESULTS; if all profiles define , we include
	 * extreme results return INCLUDE_EXTREME_RESULTS; if some define to ignore extreme results and
	 * some without - return ERROR_EXTREME_VALUES_DEFINITION;
	 */
	public static int getIfIgnoreExtremeResults(ArrayList profileIds,
			ManagementProxy manProxy) {
		try {
			boolean ifAtLeastOneIngnore = false;
			boolean ifAtLeastOneInclude = false;

			for (int i = 0; i < profileIds.size(); i++) {
				// Expects Integer elements, matching m_activeProfiles.
				Integer iProfileID = (Integer) profileIds.get(i);
				if (manProxy.getIfToIgnoreExtremedResults(iProfileID.toString())) {
					ifAtLeastOneIngnore = true;
				} else {
					ifAtLeastOneInclude = true;
				}
			}

			// Mixed settings are checked first; otherwise ignore-only would report
			// IGNORE_EXTREME_RESULTS for a mixed list.
			if (ifAtLeastOneIngnore && ifAtLeastOneInclude) {
				return TopazSiteConstants.ERROR_EXTREME_VALUES_DEFINITION;
			} else if (ifAtLeastOneIngnore) {
				return TopazSiteConstants.IGNORE_EXTREME_RESULTS;
			} else if (!ifAtLeastOneInclude) {
				return TopazSiteConstants.INCLUDE_EXTREME_RESULTS;
			} else {
				return TopazSiteConstants.INCLUDE_EXTREME_RESULTS;
			}

		} catch (TopazSiteException e) {
			log
					.warn(new StringBuffer()
							.append(
									"Warning exception in ActiveProfileFilter.getIfIgnoreExtremeResults ")
							.append(e.getMessage()).toString());
			// A failed lookup falls back to including extreme results rather than reporting an
			// error value.
			return TopazSiteConstants.INCLUDE_EXTREME_RESULTS;
		}

	}

	/**
	 * Applies the static check to this helper's active profiles and proxy.
	 */
	public int getIfIgnoreExtremeResults() {
		ArrayList profileList = m_activeProfiles;
		return getIfIgnoreExtremeResults(profileList, m_mng);
	}

	// ---------------------------------------------------
	/**
	 * Given an array of profile type ordinals get a list of active profile
	 * types
	 */
	private static ArrayList getProfileTypeList(int[] profileTypeArr,
			Resource resource) {

		// Pre-sized to the type count, but types lacking a name string are skipped, so the list
		// can be shorter than the array.
		ArrayList profileTypeList = new ArrayList(profileTypeArr.length);
		try {
			for (int i = 0; i < profileTypeArr.length; i++) {
				try {
					ProfileType pt = new ProfileType(profileTypeArr[i],
							resource.getString("profile.filters.type"
									+ profileTypeArr[i] + ".name"));
					profileTypeList.add(pt);
				} catch (MissingResourceException e) {
					log.error("can't find profile type name for type:"
							+ profileTypeArr[i]);
				}

			}
		} catch (Exception e) {
			log.warn("Error in Active Profile in getActiveProfileTypes");
		}
		return profileTypeList;
	} // END OF: getProfileTypeList

	/**
	 * Extends JspException so constructor failures can be thrown from JSP tag methods declaring
	 * JspException.
	 */
	public static class ActiveProfileComponentException extends JspException {
		public ActiveProfileComponentException(String msg) {
			super(msg);
		}

		public ActiveProfileComponentException(Exception e) {
			// Uses a fixed message and keeps the underlying failure as the cause.
			super("Active profile component cannot be activated.", e);
		}

	} // ActiveProfileComponentException
}
