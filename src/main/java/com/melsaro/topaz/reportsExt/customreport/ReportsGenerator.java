/*
 * Turns the report definitions in the user's session into a saved custom report made of a
 * generated JSP page and an RDL XML document. Construction runs init, which resolves the report ID
 * (saving an empty record first when the report has no key), computes the JSP paths, builds a
 * skeleton RDL and loads the JSP template. generateReport then fills the JSP placeholders,
 * completes the RDL, persists both, and publishes the report to the session and the menu bar.
 * Instance fields carry this state between the steps, so generateReport must run after
 * construction.
 */
package com.melsaro.topaz.reportsExt.customreport;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportTBP;
import com.melsaro.topaz.tmc.bizprocess.customreport.UserReportDefinition;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webcore.customreports.AbstractSubReport;
import com.melsaro.topaz.webcore.customreports.CustomReportsLoader;
import com.melsaro.topaz.webcore.customreports.CustomReportsManager;
import com.melsaro.topaz.webcore.customreports.ReportDefinitions;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReportsGenerator
{
	private static final int EOF                  = -1;
	private static final int STRING_NOT_FOUND     = -1;
	private static final int MAX_PROFILE_NAME_LENGTH = 50;

	/**
	 * Persisted record of the report; created in init and filled with type, visibility, RDL and
	 * JSP in saveReport before being saved.
	 */
	private UserReportDefinition m_urd;
	/**
	 * Report definitions taken from the session; its RDL key name ("Report_" plus the ID) names
	 * both the JSP file and the RDL document.
	 */
	private ReportDefinitions m_newReport;
	private ManagementProxy   m_managProxy;
	/**
	 * Shared wizard template document; the only node used from it here is its NavBar, which is
	 * cloned into m_reportRDL.
	 */
	private Document          m_rdlTemplate;
	private Document		  m_reportRDL;
	private String			  m_userId;
	/**
	 * Path of the JSP under the site directory, used when writing the file; m_jspURL is the same
	 * path without that prefix.
	 */
	private String			  m_jspFileName;
	private String			  m_jspURL;
	private String            m_slash;  // OS dependent
	/**
	 * JSP text loaded from template.jsp in init and rewritten by createJSPFile; subclasses may
	 * replace it through setJspFile.
	 */
	protected String          m_jspFile;
	private HttpServletRequest m_request;
	
    protected Log LOG = LogFactory.getEasyLog(ReportsGenerator.class);
	
	/**
	 * ownerId becomes the owner of the saved record, while file paths still use the current user's
	 * ID read from the request.
	 */
	public ReportsGenerator(HttpServletRequest request, int ownerId) throws Exception {
		init(request, ownerId);
	}

	/**
	 * The owner is the current user, taken from the request's user settings.
	 */
	public ReportsGenerator(HttpServletRequest request) throws Exception
	{
        ManagementProxy managProxy = new ManagementProxy(request);
        init(request, managProxy.getUserSettings().getUserID());
	}

	/**
	 * Order matters: the JSP and RDL must be complete before saveReport persists them, and the
	 * session and menu are updated only after the save has set the report's ID and version.
	 */
	public synchronized void generateReport() throws Exception
	{
		createJSPFile();
		createReportRDL();
		saveReport();

		// add the new report to the session
		TSSessionProxy session = new TSSessionProxy(m_request);

		// reset the NEW,EDIT flags before caching it.
		ManagementProxy mp = new ManagementProxy(m_request);
		UserSettings us = mp.getUserSettings();
		// The flags are cleared on m_newReport itself, so the menu bar entry below sees them
		// cleared too, while the session receives a copy.
		m_newReport.setStateNew(false);
		m_newReport.setStateEdit(false);
		session.setDefaultReportDefinitions(m_newReport.copy());

		// add the report to the menubar
		CustomReportsManager crm =
				CustomReportsManager.getInstance();
		crm.setCustomReportDefinitions(m_newReport);
		// The menu entry is keyed by the report's owner and the user's active customer.
		crm.updateMenuEntry( m_newReport, 
							 m_newReport.getReportOwnerId(), 
							 us.getActiveCustomerID());
	}

	protected void createJSPFile() throws TopazSiteException
	{
		m_jspFile = StringUtils.replaceSubStr(m_jspFile, "$$REFRESH_INTERVAL$$", String.valueOf(m_newReport.getReportRefreshInterval()));
		m_jspFile = replaceSubStr(m_jspFile, "$$RDL_KEY_NAME$$", m_newReport.getRDLKeyName(), true);
		// The drop-date placeholder is replaced once, and the RDL key above at every occurrence;
		// DROP_DATE is "yes" when the report does not use the global time frame.
		m_jspFile = replaceSubStr(m_jspFile, "$$DROP_DATE$$", m_newReport.isUseGlobalTimeFrame() ? "no" : "yes");
		AbstractSubReport[] subs = m_newReport.getAbstractSubReports();
		// If any sub-report is narrow, every full-width cell spans two columns so it lines up with
		// rows holding two narrow cells; with only wide sub-reports no colspan is added.
		String mergeCells = "";
		for(int i=0; i<subs.length; i++)
		{
			if(! subs[i].isWide())
				mergeCells = " colspan=\"2\"";
		}

		StringBuffer subReports = new StringBuffer("\n<table width=\"100%\" height=\"100%\">");
		String subData;
		int tdPos = 1;

		// Lays sub-reports out in a two-column table: a wide one takes a full row, and a narrow
		// one shares a row only when the next sub-report is narrow too. Example with narrow,
		// narrow, wide: the first opens a row in the left half (tdPos 2), the second fills the
		// right half and closes the row, and the third gets its own spanning row.
		for(int i=0; i<subs.length; i++)
		{
			subData = getSubReportData(subs[i]);
			
			// When the report asks for separate pages, every sub-report but the last is wrapped in
			// a div that forces a page break after it.
			if(m_newReport.isSeperatePagesInPF() && i!=subs.length-1)
			{
				subData = "\n<div style=\"page-break-after:always\">\n" + subData + "\n</div>\n";
			}

			if(subs[i].isWide())
			{
				if(tdPos == 2)
				{
					subReports.append("\n\t\t<td width=\"50%\" valign=\"top\">&nbsp;</td>");
					tdPos = 1;
				}
				subReports.append("\n\t<tr>\n\t\t<td")
						  .append(mergeCells)
						  .append(" align=\"center\">")
						  .append(subData)
						  .append("</td>\n\t</tr>");
			}
			else if(tdPos == 1)
			{
				// A narrow sub-report followed by a wide one or by nothing is centred alone in its
				// own row.
				if(i+1<subs.length && ! subs[i+1].isWide())
				{
					subReports.append("\n\t<tr>\n\t\t<td width=\"50%\" align=\"left\" valign=\"top\">")
							  .append(subData)
							  .append("</td>");
					tdPos = 2;
				}
				else
				{
					subReports.append("\n\t<tr>\n\t\t<td")
							  .append(mergeCells)
							  .append(" align=\"center\" valign=\"top\">")
							  .append(subData)
							  .append("</td></tr>");
					tdPos = 1;
				}
			}
			else
			{
				// Right-hand cell of a pair; in printer-friendly and email output the JSP instead
				// emits an empty filler cell and puts the sub-report in a new row on the left.
				subReports.append("<% if (!isPrinterFriendly && !isEmail) { %> ");		// Hide report side in case of Printer Friendly and Email
				subReports.append("\n\t\t<td width=\"50%\" valign=\"top\" align=\"right\">")
						  .append(subData)
						  .append("&nbsp;</td>\n\t</tr>");
				subReports.append("<% } else { %>");
				subReports.append("\n\t\t<td valign=\"top\" width=\"50%\">&nbsp;</td>");
				subReports.append("\n\t<tr>\n\t\t<td width=\"50%\" align=\"left\" valign=\"top\">")
						  .append(subData)
						  .append("&nbsp;</td>\n\t</tr>");
				subReports.append("<% } %>");
				tdPos = 1;
			}
		}

		if(tdPos == 2)
			subReports.append("\n\t\t<td valign=\"top\">&nbsp;</td>\n\t</tr>");
		subReports.append("\n</table>\n");

		// Only the first $$SUB_REPORTS$$ placeholder is replaced.
		m_jspFile = replaceSubStr(m_jspFile, "$$SUB_REPORTS$$", subReports.toString());

	}


	/**
	 * Returns the id attribute of every BreakDown element under the first BreakDownFilters of the
	 * first DataView_REPLACE whose dataViewKeyName and media match case-insensitively;
	 * getElementsByTagName searches all descendant levels, and a BreakDown with no id adds an
	 * empty string.
	 */
	public static ArrayList getAllBreakdownDims(String dataViewName, String mediaKey) throws TopazSiteException
	{
		ArrayList retList = new ArrayList();

		Document rdlTemplate = (Document) TopazSite.getTopazSiteObject("RDL_WIZARD_TEMPLATE");
		Element elm = rdlTemplate.getDocumentElement();
		NodeList nl = elm.getElementsByTagName("DataView_REPLACE");

		int i=0;
		for (; i < nl.getLength(); i++)
		{
			if (((Element)nl.item(i)).getAttribute("dataViewKeyName").equalsIgnoreCase(dataViewName)
				&& ((Element)nl.item(i)).getAttribute("media").equalsIgnoreCase(mediaKey) )
				break;
		}

		// The loop ran to the end without breaking, so no data view has this key and media pair.
		if (i >= nl.getLength())
			throw new TopazSiteException("getAllBreakdownDims: Data-view not found for key=" + dataViewName + " media=" + mediaKey);

		elm = (Element) nl.item(i);
		nl = elm.getElementsByTagName("BreakDownFilters");
		if (nl.getLength() == 0)
			throw new TopazSiteException("getAllBreakdownDims: breakdown filters not found for key=" + dataViewName + " media=" + mediaKey);

		elm = (Element) nl.item(0);
		nl = elm.getElementsByTagName("BreakDown");

		for (i=0; i  < nl.getLength(); i++)
		{
			elm = (Element) nl.item(i);
			String id = elm.getAttribute("id");
			retList.add(id);

		}

		return retList;
	}


	/**
	 * Sub-report elements are appended first, so in the RDL root they precede NavBar, Footer,
	 * Header and SeperatePages.
	 */
	protected void createReportRDL() throws Exception
	{
		addSubComponentRDL();
		Element rdlElm = m_reportRDL.getDocumentElement();

		if(m_newReport.isNocStyle())
		{
			rdlElm.setAttribute("DisplayType", "noc");
		}
		else
		{
			rdlElm.setAttribute("DisplayType", "std");
		}
		rdlElm.setAttribute("RefreshInterval", String.valueOf(m_newReport.getReportRefreshInterval()) );
		rdlElm.setAttribute("NocTimeFrame",  m_newReport.getNocTimeFrame());

		NodeList nl = m_rdlTemplate.getElementsByTagName("NavBar");
		Element mainRDL = m_reportRDL.getDocumentElement();
		// The template's first NavBar is cloned into the report document because a node owned by
		// another document cannot be appended directly.
		Node navBarNode = XMLUtil.cloneNode(nl.item(0), mainRDL.getOwnerDocument());

		// Only the first direct Component child of the NavBar is hidden, matching the JSP's
		// drop-date setting for reports with their own time frame.
		if( !m_newReport.isUseGlobalTimeFrame())
		{
			NodeList navBarChilds = navBarNode.getChildNodes();
			for(int i=0; i<navBarChilds.getLength(); i++)
			{
				if(navBarChilds.item(i).getNodeName().equals("Component"))
				{
					((Element)navBarChilds.item(i)).setAttribute("hideNavBar", "true");
					break;
				}
			}
		}

		mainRDL.appendChild(navBarNode);

		Element footer = m_reportRDL.createElement("Footer");
		footer.appendChild(m_reportRDL.createCDATASection(m_newReport.getFooterText()));
		mainRDL.appendChild(footer);

		Element header = m_reportRDL.createElement("Header");
		header.appendChild(m_reportRDL.createCDATASection(m_newReport.getHeaderText()));
		mainRDL.appendChild(header);

		Element seperatePages = m_reportRDL.createElement("SeperatePages");
		// Stored as the text "true" or "false".
		seperatePages.appendChild(m_reportRDL.createCDATASection((new Boolean(m_newReport.isSeperatePagesInPF())).toString()));
		mainRDL.appendChild(seperatePages);

		if(LOG.isDebugEnabled())
		   LOG.debug("generated report doc\n" + XMLUtil.getXMLString(mainRDL));
	}

	/**
	 * Each sub-report builds its own element inside the report document, and the elements are
	 * appended to the root in array order.
	 */
	private void addSubComponentRDL() throws Exception
	{
		AbstractSubReport sub;
		AbstractSubReport[] subs = m_newReport.getAbstractSubReports();

		for(int ind=0; ind<subs.length; ind++)
		{
			sub = subs[ind];

			//RDL
			Element entry = sub.getRDLElement(m_reportRDL);
			Element mainRDL = m_reportRDL.getDocumentElement();
			mainRDL.appendChild(entry);
		}
	}

	/**
	 * Builds the HTML for one sub-report: a title row, an optional profile row and the
	 * sub-report's own JSP template, where each "_REPLACE" in the template becomes "_" plus the
	 * position so fields of different sub-reports stay distinct; e.g. position 3 gives "_3".
	 */
	private String getSubReportData(AbstractSubReport sub) throws TopazSiteException
	{
		String sProfile = sub.getEntityTitle();
		String subKey = "_" + Integer.toString(sub.getPosition());
		StringBuffer retValue = new StringBuffer();
                
                // At runtime the title is looked up in hashSubs by position minus one, e.g.
                // position 3 reads key "2".
                retValue.append("<%sub = defs.getSubReport(" + sub.getSubId() + ");%>").
                         append("<table width=\"100%\" height=\"100%\">\n").
                         append("\t<tr height=\"1\">\n").
                         append("\t\t<td align=\"center\" class=\"transperftitle\" bgcolor=\"#666699\" height=\"1\"></td>\n").
                         append("\t</tr>\n").
                         append("\t<tr>\n").
                         append("\t\t<td align=\"center\" class=\"text12\" height=\"15\"><b>").
                         append("<%=(String)hashSubs.get(\"").
                         append(sub.getPosition()-1).
                         append("\")%>").
                         append("</b></td>\n").
                         append("\t</tr>\n").
                         append("\t<tr height=\"1\">\n").
                         append("\t\t<td align=\"center\" class=\"transperftitle\" bgcolor=\"#666699\" height=\"1\"></td>\n").
                         append("\t</tr>");

	    // The profile row is generated only when the sub-report has an entity title, and is shown
	    // only when profileNames is non-null at runtime; the tooltip carries the full JS-encoded
	    // names and the link text is cut to 50 characters.
	    if(sProfile != null)
		{

			retValue.append("<%").
                        append("profileNames=sub.getProfileNames(request);\n").
                        append("if(profileNames != null) { %>").
								append("\n\t<tr>\n").
								append("\t\t<td align=\"left\" class=\"text\" height=\"20\">\n\t\t<b>").
								append("<%=sub.getEntityTitle()%>").
								append("&nbsp;").
								append("<a onMouseOut='nd();' onMouseOver=\"return ToolTip('").
								append("").
								append("<%=StringUtils.doJSEncoding(profileNames)%>").
								append("','#000000','#FFFFE1','#000000')\">").
								append("<%=StringUtils.fixStringLength(profileNames, 50)%>").
								append("</a></b>\n\t\t</td>\n\t</tr><% } %>");
		}

		retValue.append("\n\t<tr>\n\t\t<td align=\"left\">");



		// The template path is resolved under the site root; a missing file is rethrown as a
		// TopazSiteException naming the path.
		String jspTemplateName = File.separator + sub.getJSPTemplatePath();
		String path = TopazSite.getTopazSiteObject("TopazSiteRoot") + jspTemplateName;
		BufferedReader fr;
		try
		{
			fr = new BufferedReader(new FileReader(path));
		}
		catch(FileNotFoundException e)
		{
			throw new TopazSiteException("The following template file was not found:" + path, e);
		}
		StringBuffer templateBuf = new StringBuffer();
		char[] buff = new char[1];
		// Reads one character per call until end of file; a read failure is rethrown, while a
		// failure to close is only logged.
		try
		{
			while(fr.read(buff) != EOF)
				templateBuf.append(buff);
		}
		catch(IOException e)
		{
			throw new TopazSiteException("I/O error occurred while reading the template file " + path, e);
		}
		finally
		{
			try
			{
				fr.close();
			}
			catch(IOException ioe)
			{
				LOG.error(ioe);
			}
		}

		String template = templateBuf.toString();
		template = replaceSubStr(template, "_REPLACE", subKey, true);
		retValue.append(template).
				 append("\n\t\t</td>\n\t</tr>\n</table>\n");

		return retValue.toString();
	}

	private String replaceSubStr(String origStr, String replaceableStr, String newStr)
	{
		return replaceSubStr(origStr, replaceableStr, newStr, false);
	}

	/**
	 * Each pass searches again from the start of the whole string; with bIsReplaceAll false only
	 * the first match is replaced, e.g. ("Report_12", "Report_", "") gives "12".
	 */
	private String replaceSubStr(String origStr, String replaceableStr, String newStr, boolean bIsReplaceAll)
	{
		int iTmp = STRING_NOT_FOUND;
		String strTmp = origStr;

		while((iTmp = strTmp.indexOf(replaceableStr)) != STRING_NOT_FOUND)
		{
			strTmp = strTmp.substring(0, iTmp) + newStr + strTmp.substring(iTmp+replaceableStr.length());
			if(!bIsReplaceAll)
				break;
		}

		return strTmp;
	}

	// escapes text placed inside a double-quoted XML attribute value
	static String escapeXmlAttr(String value)
	{
		if(value == null)
			return null;
		// Example: a "b" & c becomes a &quot;b&quot; &amp; c; null input returns null.
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<value.length(); i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Saves the full report through the management proxy and copies the returned version and ID
	 * back to m_newReport, then writes the JSP to disk and registers the RDL under its key name.
	 */
	private void saveReport() throws Exception
	{
		m_urd.setReportType(CustomReportsManager.getReportType(m_newReport));
		m_urd.setPublic(m_newReport.isPublicReport());
		m_urd.setReportRDL(m_reportRDL.getDocumentElement());
		m_urd.setReportJSP(m_jspFile);
		CustomReportTBP.UpdateReportResult saveResult = m_managProxy.saveUserReport( m_urd );
		m_newReport.setVersion(saveResult.getVersion());
		m_newReport.setReportID(saveResult.getID());

		CustomReportsLoader.saveUserJSPFile(m_jspFileName, m_jspFile);

		ReportsManager manager = ReportsManager.getInstance();
		manager.addCustomReportDoc(m_newReport.getRDLKeyName(), m_reportRDL);
	}

	private void init(HttpServletRequest request, int ownerId) throws Exception
	{
		// Reads the current user and the session's report definitions; fails with a
		// TopazSiteException when the session holds none.
		m_request = request;
		m_slash = File.separator;
		m_managProxy = new ManagementProxy(m_request);
		UserSettings us = m_managProxy.getUserSettings();
		m_userId = Integer.toString(us.getUserID());

		TSSessionProxy session = new TSSessionProxy(m_request);
		m_newReport = session.getDefaultReportDefinitions();
		if(m_newReport == null)
		{
			throw new TopazSiteException("The default report definitions is not stored in the session");
		}

		m_urd = new UserReportDefinition(
			m_newReport.getMenuBarEntryName(),
			CustomReportsManager.getReportType(m_newReport), ownerId);
		m_urd.setReportType(CustomReportsManager.getReportType(m_newReport));
		// An empty key means a new report: an empty record is saved first to obtain an ID, which
		// then forms the key "Report_<id>" and is written back to the session.
		if (m_newReport.getRDLKeyName().equals(""))
		{
			CustomReportTBP.UpdateReportResult saveResult = m_managProxy.saveUserReport( m_urd );
			int reportId = saveResult.getID();
			m_urd.setReportID(reportId);
			m_newReport.setReportID(reportId);
			m_newReport.setRDLKeyName("Report_" + m_urd.getReportID());
			session.setDefaultReportDefinitions(m_newReport);
		}
		else
		{
			// Otherwise the ID is parsed from the key; a key not of the form "Report_<number>"
			// throws NumberFormatException.
			m_urd.setReportID(Integer.parseInt(replaceSubStr(m_newReport.getRDLKeyName(), "Report_", "")));
		}

		// Example with "/" as separator, user 7 and key Report_12: a private report uses
		// /MyTopaz/7/Report_12.jsp, a public one /MyTopaz/public/Report_12.jsp.
		m_jspURL = m_slash + "MyTopaz" + m_slash;
		if (m_newReport.isPublicReport())
		{
			// different storing logic for public reports
			m_urd.setPublic(true);
			m_jspURL = m_jspURL + "public" + m_slash + m_newReport.getRDLKeyName() + ".jsp";

			// remove the old private JSP file of this report
			try
			{
				// For a public report the user's private copy is deleted; a TopazSiteException
				// there, such as for an absent file, is ignored.
				StringBuffer sb = new StringBuffer();
				sb.append(m_slash)
				   .append(WebSiteConfiguration.SITE_DIR_NAME)
				   .append(m_slash)
				   .append("MyTopaz")
				   .append(m_slash)
				   .append(m_userId).append(m_slash).append(m_newReport.getRDLKeyName()).append(".jsp");
				CustomReportsLoader.removeUserJSPFile(sb.toString());
			} catch(TopazSiteException ignore) {}// may not exist, ok for this

		}
		else
			m_jspURL = m_jspURL + m_userId + m_slash + m_newReport.getRDLKeyName() + ".jsp";

		m_jspFileName = m_slash + WebSiteConfiguration.SITE_DIR_NAME + m_jspURL;

		///// convert OS url to URI
		String jspURI = m_jspURL;
		// On systems whose separator is not "/", every separator is changed so the forwardTo
		// attribute holds a URI, e.g. \MyTopaz\7\Report_12.jsp becomes /MyTopaz/7/Report_12.jsp.
		if(! "/".equals(m_slash))
		{
			while(jspURI.indexOf(m_slash) != -1)
			{
				jspURI = StringUtils.replaceSubStr(jspURI, m_slash, "/");
			}
		}
		StringBuffer basicXML = new StringBuffer();

		// Skeleton RDL root; the title is escaped because it goes into double-quoted attributes,
		// while the key and URI are inserted as they are.
		basicXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<Report id=\"").
				append(m_newReport.getRDLKeyName()).
				append("\" name=\"").
				append(escapeXmlAttr(m_newReport.getReportTitle())).
				append("\" type=\"forward\" ").
				append("forwardTo=\"").
				append(jspURI).
				append("\" reportTitle=\"").
				append(escapeXmlAttr(m_newReport.getReportTitle())).
				append("\"></Report>");

		try
		{
			m_reportRDL = XMLUtil.getXMLFromString(basicXML.toString()).getOwnerDocument();
		}
		catch(Exception e)
		{
			throw new TopazSiteException("Error occurred while parseing RDL document", e);
		}

		m_rdlTemplate = (Document)TopazSite.getTopazSiteObject("RDL_WIZARD_TEMPLATE");
		// Loading the template last leaves m_jspFile ready for createJSPFile.
		prepareJspTemplate();
	}


	/**
	 * Reads MyTopaz/templates/template.jsp under the site root into m_jspFile one character at a
	 * time, replacing any earlier content; a missing file or read failure becomes a
	 * TopazSiteException.
	 */
	protected void prepareJspTemplate() throws TopazSiteException
	{

		String path = TopazSite.getTopazSiteObject("TopazSiteRoot") + m_slash + "MyTopaz" + m_slash + "templates" + m_slash + "template.jsp";
		FileReader fr;
		try
		{
			fr = new FileReader(path);
		}
		catch(FileNotFoundException e)
		{
			throw new TopazSiteException("can't find the JSP template file located in " + path, e);
		}
		m_jspFile = "";
		char[] buff = new char[1];
		try
		{
			while(fr.read(buff) != EOF)
				m_jspFile += new String(buff);
		}
		catch(IOException e)
		{
			throw new TopazSiteException("I/O error occurred while reading the JSP template.", e);
		}
		finally
		{
			try
			{
				fr.close();
			}
			catch(IOException ioe)
			{
				LOG.error(ioe);
			}
		}
	}

	public HttpServletRequest getRequest()
	{
		return m_request;
	}

	protected void setReportRDL(Document reportRDL)
	{
		m_reportRDL = reportRDL;
	}

	protected Document getReportRDL()
	{
		return m_reportRDL;
	}

	protected ReportDefinitions getReportDef()
	{
		return m_newReport;
	}

	protected void setJspFile(String jspFile)
	{
		m_jspFile = jspFile;
	}
}
