package com.melsaro.topaz.site.reports;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.security.InvalidParameterException;

import javax.servlet.http.HttpServletRequest;

/**
 *
 * POJO class representing settings of "Desktops Analysis" report.<br>
 * It can be initialized straight from HTTP request parameters.
 *
 */
public class DesktopAnalysisRS implements Cloneable {
    private static Log CAT = LogFactory.getEasyLog(DesktopAnalysisRS.class);

    /**
     * Quantity of desktops offered for selection.
     */
	public static final int[] DESKTOP_QUANTITY_CHOICES = new int[] { 5, 10, 20,30 };

    /**
     * Additional parameters names we use for this type of report.
     */
	public static final String PARAMNAME_REPORT_FLAVOR = "auxField1";
	/**
	 * These request parameter names are shared generic fields, so the flavour and the quantity
	 * travel in whichever aux field is mapped here.
	 */
	public static final String PARAMNAME_DESKTOP_QTY = "auxField2";
	public static final String PARAMNAME_UPDATE_FILTERS = "auxField3";

    /**
     * Possible report flavors (e.g. specific cases) for this report type:
     * <ol>
     * <li> Best Desktops by Availability</li>
     * <li> Worst Desktops by Availability</li>
     * <li> Best Desktops by Performance</li>
     * <li> Worst Desktops by Performance</li>
     * <li> Most active Desktops</li>
     * <li> Least active Desktops</li>
     * </ol>
     *
     */
	public static final String REP_FLAV_AVAILABILITY_BST = "Desktops by Availability best";
	public static final String REP_FLAV_AVAILABILITY_WST = "Desktops by Availability worst";
	public static final String REP_FLAV_PERFORMANCE_BST = "Desktops by Performance best";
	public static final String REP_FLAV_PERFORMANCE_WST = "Desktops by Performance worst";
	public static final String REP_FLAV_MOST_ACTIVE = "Desktops by Activity best";
	public static final String REP_FLAV_LEAST_ACTIVE = "Desktops by Activity worst";
    

    private String m_reportFlavour;
    private String m_desktopQty;
	/**
	 * @return Returns the desktop quantity.
	 */
	public String getDesktopQty() {
		return m_desktopQty;
	}
	/**
	 * @return Returns the report flavour.
	 */
	public String getReportFlavour() {
		return m_reportFlavour;
	}

    /**
     * Constructs the settings out of explicit values; null or empty values are left unset.
     * @param desktopQty
     * @param reportFlavour
     */
	public DesktopAnalysisRS(String desktopQty, String reportFlavour) {
		// Unlike the request constructor, no defaults are applied here, so either getter may
		// return null.
		if (desktopQty != null && desktopQty.length() > 0) {
			m_desktopQty = desktopQty;
		}
		if (reportFlavour != null && reportFlavour.length() > 0) {
			m_reportFlavour = reportFlavour;
		}

	}

    /**
     * Constructs the settings out of client HTTP request parameters, using defaults for missing ones.
     * @param request
     * @throws java.security.InvalidParameterException
     */
	public DesktopAnalysisRS(HttpServletRequest request)
			throws InvalidParameterException {
		if (request == null) {
			throw new InvalidParameterException("Request object is null");
		}

		m_desktopQty = request.getParameter(PARAMNAME_DESKTOP_QTY);
		if (m_desktopQty == null || m_desktopQty.length() == 0) {
			// An absent or empty parameter falls back to the first offered choice, so the quantity
			// is "5" unless the array order changes.
			m_desktopQty = Integer.toString(DESKTOP_QUANTITY_CHOICES[0]);
		}

		m_reportFlavour = request.getParameter(PARAMNAME_REPORT_FLAVOR);
		if (m_reportFlavour == null || m_reportFlavour.length() == 0) {
			// Defaults to the worst-by-availability flavour; any non-empty value is kept as sent,
			// even one matching none of the flavour constants.
			m_reportFlavour = REP_FLAV_AVAILABILITY_WST;
		}
	}
    public Object clone() {
        Object clonMe = null;
        try {
            // The shallow copy shares only immutable strings, so the clone is independent; on
            // failure null is logged and returned.
            clonMe = super.clone();
        } catch (CloneNotSupportedException e) {
            CAT.error("CloneNotSupportedException was caught in class that implements Clonable");
        }
        return clonMe;
    }

    public String toString() {
        // Null fields print as "null", e.g. "Flavor: null; Quantity: 5".
        return new StringBuffer("Flavor: ").append(m_reportFlavour).append("; Quantity: ").append(m_desktopQty).toString();
    }
}
