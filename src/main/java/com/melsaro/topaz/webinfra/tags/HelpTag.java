package com.melsaro.topaz.webinfra.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <code>HelpTag</code> displays the help information box in Topaz.
 *
 * <p>Attributes:
 *
 * <dl>
 * <dt>descText</dt>
 * <dd><i>String</i>&nbsp;&nbsp;&nbsp;&nbsp;This attribute represent the actual text that will be written in
 * the help information.</dd>
 * <p>
 * <dt>showMoreLink</dt>
 * <dd><i>boolean</i>&nbsp;&nbsp;&nbsp;&nbsp;Determines whether the "more" link will be presented.</dd>
 * <p>
 * <dt>helpFileLink</dt>
 * <dd><i>String</i>&nbsp;&nbsp;&nbsp;&nbsp;The URL to the page containing extended help information. This attribute will enable the
 * presentation of the "more" link if it is not set the "more" link will not be presented.</dd>
 * <p>
 * <dt>helpFileLinkNetscape</dt>
 * <dd><i>String</i>&nbsp;&nbsp;&nbsp;&nbsp;This variable is essential for Netscape users, it
 * represents the address for the online user guide.</dd>
 * <p>
 * <dt>windowName</dt>
 * <dd><i>String</i>&nbsp;&nbsp;&nbsp;&nbsp;The name of the window opened to display the help file. if this attribute is not
 * set by default the window name is "UserGuidePdf".</dd>
 * <p>
 * <dt>windowFeatures</dt>
 * <dd><i>String</i>&nbsp;&nbsp;&nbsp;&nbsp;Parameters for the Script function opening the help window.
 * If this attribute is not set the default window featutes is:
 * "toolbar=no,resizable=yes,height=650,width=860,scrollbars=yes".</dd>
 * </dl>
 */
public class HelpTag extends TagSupport {

	/**
	 * The logger is keyed on this class, which loadClass resolves once and caches in helpTagClass;
	 * a failed lookup surfaces as NoClassDefFoundError while the class initializes.
	 */
	private static Log CAT = LogFactory.getEasyLog(HelpTag.helpTagClass == null ? (helpTagClass = loadClass("com.melsaro.topaz.webinfra.tags.HelpTag")) : HelpTag.helpTagClass);
	private String m_sHelpFileLink = null;
	private String m_sHelpFileLinkNetscape = null;
	private String m_descText = null;
	private boolean m_bShowMoreLink = true;
	private String m_sWindowName = "UserGuidePdf";
	private String m_sWindowFeatures = "toolbar=no,resizable=yes,height=650,width=860,scrollbars=yes";
	private String m_sMore = null;
	private String m_tipIcon = null;

	/**
	* exposed by the Tag Library instance; setter for the description text
	* @param descText The description text
	*/
	public void setDescText (String descText)
	{
		m_descText = descText;
	}

	/**
	* getter for the description text
	* @return String The description text
	*/
	public String getDescText ()
	{
		return m_descText;
	}

	/**
	* exposed by the Tag Library instance; setter for Show More Link
	* @param bShowMoreLink Whether or not to show more link
	*/
	public void setShowMoreLink (boolean bShowMoreLink)
	{
		m_bShowMoreLink = bShowMoreLink;
	}

	/**
	* getter for show more link
	* @return boolean Whether or not to show more link
	*/
	public boolean getShowMoreLink ()
	{
		return m_bShowMoreLink;
	}

	/**
	* exposed by the Tag Library instance; setter for netscape help file link
	* @param sHelpFileLinkNetscape Where to find the netscape help file
	*/
	public void setHelpFileLinkNetscape (String sHelpFileLinkNetscape)
	{
		m_sHelpFileLinkNetscape = sHelpFileLinkNetscape;
	}

	/**
	* getter for netscape help file link
	* @return String Where to find the netscape help file
	*/
	public String getHelpFileLinkNetscape ()
	{
		return m_sHelpFileLinkNetscape;
	}
	/**
	* exposed by the Tag Library instance; setter for help file link
	* @param sHelpFileLink Where to find the help file link
	*/
	public void setHelpFileLink (String sHelpFileLink)
	{
		m_sHelpFileLink = sHelpFileLink;
	}

	/**
	* getter for help file link
	* @return String Where to find the help file link
	*/
	public String getHelpFileLink ()
	{
		return m_sHelpFileLink;
	}

	/**
	* exposed by the Tag Library instance; setter for window name of popup
	* @param sWindowName The name of the popup window
	*/
	public void setWindowName (String sWindowName)
	{
		m_sWindowName = sWindowName;
	}

	/**
	* getter for window name of popup
	* @return String The name of the popup window
	*/
	public String getWindowName ()
	{
		return m_sWindowName;
	}

	/**
	* exposed by the Tag Library instance; setter for the window features (javascript)
	* @param sWindowFeatures The features of the popup window
	*/
	public void setWindowFeatures (String sWindowFeatures)
	{
		m_sWindowFeatures = sWindowFeatures;
	}

	/**
	* getter for the window features (javascript)
	* @return String The popup window features
	*/
	public String getWindowFeatures ()
	{
		return m_sWindowFeatures;
	}


	public int doStartTag() throws JspTagException {
		try
		{
			// Both labels come from the "WebInfra" bundle for the default locale. If the bundle or
			// a key is missing, the error is only logged and rendering continues, with m_tipIcon
			// and m_sMore keeping whatever value they held before this call.
			ResourceBundle rc = ResourceBundle.getBundle("WebInfra");
			m_tipIcon = rc.getString("help.tip.icon.alt");
			m_sMore = rc.getString("help.link.more");
		}
		catch (Exception ex) // resources not available: log and continue
		{
			 CAT.error("failed to find resource for help tag", ex);
		}

		// Check if attribute "show more" is set or not
		boolean bGenerateLink = (m_bShowMoreLink && (m_sHelpFileLink != null) && (m_sHelpFileLink.length() > 0));

		// Get the static base
		String topazContext = WebSiteConfiguration.getInstance().getTopazStaticBase((HttpServletRequest)pageContext.getRequest());

		StringBuffer buf = new StringBuffer();

		// The script include is written only when the "more" link can be produced (showMoreLink
		// true and helpFileLink non-empty), because the link's onclick calls OpenMoreHelp.
		if (bGenerateLink)
			buf.append ("<SCRIPT LANGUAGE=\"Javascript\" SRC=\"" + topazContext + "Js/WebInfraLib.js\"></SCRIPT>");

		// The 10-pixel spacer row is always written, so an empty or null descText still yields a
		// table holding just that row.
		buf.append ("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\n");
		buf.append ("<tr>\n");
		buf.append ("<td colspan=\"2\" height=\"10\"></td>\n");
		buf.append ("</tr>\n");

		// Check if the description text should be written
		if ((m_descText != null) && (m_descText.length() > 0))
		{
			// The description row exists only for a non-empty descText, so the "more" link is
			// never rendered without a description, even when bGenerateLink is true.
			buf.append ("<tr>\n");
			buf.append (	"<td width=\"30\" valign=\"top\" align=\"left\"><img src=\"" + topazContext + "Imgs/help/ic_tip.gif\" alt=\"" + m_tipIcon + "\" width=\"24\" height=\"24\" border=\"0\"></td>\n");
			buf.append (	"<td valign=\"top\" align=\"left\" class=\"text\">" + m_descText + "&nbsp;\n");

			if (bGenerateLink)
			{
				// A null Netscape link is replaced by an empty string so the script receives ''
				// rather than the text null. This assigns the field itself, so the value stays set
				// if the tag instance is reused.
				if (m_sHelpFileLinkNetscape == null)
					m_sHelpFileLinkNetscape = "";
				// OpenMoreHelp receives four single-quoted arguments in this order: Netscape link,
				// help link, window features, window name.
				buf.append ("<a href=\"#\"  " +
							 "onclick=\"OpenMoreHelp('" + m_sHelpFileLinkNetscape + "','" + m_sHelpFileLink + "','" + m_sWindowFeatures + "','" + m_sWindowName + "');return false;\">" +
							 m_sMore + "</a>" );
			}
			buf.append (	"</td>\n");
			buf.append ("</tr>\n");
			buf.append ("<tr>\n");
			buf.append (	"<td colspan=\"2\" height=\"10\"></td>\n");
			buf.append ("</tr>\n");
		}

		buf.append ("</table>\n\n");

		// Write failures are logged and not rethrown, so the rest of the page still renders.
		try
		{
			JspWriter out = pageContext.getOut();
			out.println(buf.toString());
		}
		catch (Exception ex)
		{
			CAT.error("failed init help tag", ex);
		}

		// The tag has no body to evaluate; all output is produced here.
		return SKIP_BODY;
	}

	static Class helpTagClass;

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can run
	 * inside a static field initializer.
	 */
	static Class loadClass(String className) {

		try {
			return Class.forName(className);
		} catch (ClassNotFoundException notFound) {
			throw new NoClassDefFoundError(notFound.getMessage());
		}

	}

}
