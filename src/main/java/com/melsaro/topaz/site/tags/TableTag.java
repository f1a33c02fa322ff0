/*
 * Renders one report table into a JSP page: doStartTag reads the report id and building-block key
 * from page attributes, loads the report definition and the element named by m_tagId, then asks
 * the building-blocks manager for an error code. Each of five error codes prints a fixed localized
 * message; any other code fetches the DOM data and passes it to a helper chosen from the table's
 * type attribute, whose getHTML output is printed. In printer-friendly, email or offline mode,
 * tables of splittable types are first cut column-wise into several documents, each rendered by
 * its own helper, and the HTML pieces are joined in order. m_sHelperJSFunc is instance state that
 * only a PerformanceMatrixHelper build fills, and it is prefixed to the table HTML.
 * m_printerFriendly may be forced on for one call and is restored in finally.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlock;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.htmlhelpers.AIMMeasurementsTableHelper;
import com.melsaro.topaz.site.htmlhelpers.AIMOverTimeHelper;
import com.melsaro.topaz.site.htmlhelpers.AIMSummaryTableHelper;
import com.melsaro.topaz.site.htmlhelpers.AlertDetailsHelper;
import com.melsaro.topaz.site.htmlhelpers.AlertLogTableHelper;
import com.melsaro.topaz.site.htmlhelpers.IBMRawDataHelper;
import com.melsaro.topaz.site.htmlhelpers.IgnoreExtremeValuesTableHelper;
import com.melsaro.topaz.site.htmlhelpers.MailReportSummaryTable;
import com.melsaro.topaz.site.htmlhelpers.MultiFlatViewHelper;
import com.melsaro.topaz.site.htmlhelpers.OverTimeTableHelper;
import com.melsaro.topaz.site.htmlhelpers.PCBDSimpleTable;
import com.melsaro.topaz.site.htmlhelpers.PCBDTableHelper;
import com.melsaro.topaz.site.htmlhelpers.PerformanceMatrixHelper;
import com.melsaro.topaz.site.htmlhelpers.PrioritizedTrBreakSummaryHelper;
import com.melsaro.topaz.site.htmlhelpers.ReportTableHelper;
import com.melsaro.topaz.site.htmlhelpers.ScaleTableHelper;
import com.melsaro.topaz.site.htmlhelpers.SimpleTableHelper;
import com.melsaro.topaz.site.htmlhelpers.TBOverTimeHelper;
import com.melsaro.topaz.site.htmlhelpers.TrBreakSummaryHelper;
import com.melsaro.topaz.site.htmlhelpers.WebRoute;
import com.melsaro.topaz.site.htmlhelpers.WebTraceMeasurement;
import com.melsaro.topaz.site.htmlhelpers.WebTraceTableHelper;
import com.melsaro.topaz.site.htmlhelpers.multiprofile.CrossProfileMatrix;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.util.XMLUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * @com.webWork.tag <start />
 *				  <body-content />
 */
public class TableTag extends TagSupport {

	/**
	 * Column threshold and part width for splitting: documents with fewer X labels than this are
	 * never split, and getNewTableLength never returns a width above it.
	 */
	private static final int REQUIRED_TABLE_LENGTH = 14;
	
	/**
	 * Default tag id, also the element name looked up in the report definition when no tagId
	 * attribute is given.
	 */
	public final static String TAG_TABLE_SECTION  = "Table";
	/**
	 * Attribute of the table definition element whose value ReportTableHelper maps to a helper
	 * class name.
	 */
	public final static String TAG_TYPE_ATTRIBUTE = "type";
	public final static String TAG_ID_ATTRIBUTE = "tagId";
	public final static String TAG_COLUMN_ORDER_ATTRIBUTE = "order";
	/**
	 * Suffix passed to getEmptyDeftable, which turns it into the key
	 * "reports.messages.timeout.no_data.name".
	 */
	public final static String TIMEOUT_MESSAGE = "messages.timeout.no_data";
	
	/**
	 * Element name searched for in the report definition; the first match becomes the table
	 * definition.
	 */
	private String m_tagId;
	/**
	 * Value set from the page; doStartTag may set it true for one call and restores it in finally.
	 */
	private boolean m_printerFriendly = false;
	/**
	 * doStartTag overwrites this with the request's value before any helper is built.
	 */
	private boolean m_hideActions = false;

	/**
	 * Script prefixed to the table HTML; replaced each time a PerformanceMatrixHelper is built and
	 * otherwise kept from earlier calls on this instance.
	 */
	private StringBuffer m_sHelperJSFunc = new StringBuffer();
	protected static Log CAT = LogFactory.getEasyLog(loadClass("com.melsaro.topaz.site.tags.TableTag").getName());
	
    /**
     * Default constructor.
     */
    public TableTag() {
		// "Table" is used unless the page supplies a tagId.
		m_tagId = TAG_TABLE_SECTION; 
    }

    /**
     * getter and setter for tagId attribute.
     */
    public String getTagId() { return m_tagId; }
    /**
     * 
     * @com.webWork.tag type="string"
     */
    public void setTagId(String tagId)
    {
		m_tagId = tagId;
    }

    /**
     * getter and setter for printerFriendly attribute.
     */
    public boolean getPrinterFriendly(){ return m_printerFriendly; }
    /**
     * 
     * @com.webWork.tag type="string"
     */
    public void setPrinterFriendly(boolean printerFrienly)
    {
		m_printerFriendly = printerFrienly;
    }
    
    /**
     * getter and setter for hideActions attribute.
     */
    public void setHideActions(boolean hideActions) {
    	m_hideActions = hideActions;
    }
    
    public boolean getHideActions() {
    	return m_hideActions;
    }
    
    /**
     * Maps the type attribute to a class name and builds that helper. Most helpers get the
     * FlatView element looked up through XMLUtil, while a few get the first Root element. Every
     * helper also gets the report id, the table definition, the request and the printer-friendly
     * and hide-actions flags. An unmatched class name throws TopazSiteException.
     */
    private ReportTableHelper getReportHelperInstance(String reportId, Document xmlDoc, 
			Element tableTag, TopazSiteReportBuildingBlocksManager BBManager, long bbKey) throws TopazSiteException
	{
    	
		String tableType = tableTag.getAttribute(TAG_TYPE_ATTRIBUTE);
		ReportTableHelper helper =null;
		String className = ReportTableHelper.getClassNameByTableType(tableType);
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		// Read once here but passed only to MailReportSummaryTable and
		// IgnoreExtremeValuesTableHelper.
		boolean ifIgnoreExtremeValues = BBManager.getIgnoreExtremeValues(bbKey);
    // Class names are compared case-insensitively, except PCBDSimpleTable, which needs an
    // exact-case match.
    if(className.equalsIgnoreCase("AIMSummaryTableHelper"))
	{
		AIMSummaryTableHelper l = new AIMSummaryTableHelper( 
	    		XMLUtil.getFirstChildElementByTagName(
					xmlDoc,"FlatView"),	reportId, tableTag , request, m_printerFriendly, m_hideActions);
	    helper = l;
	}
    else if(className.equalsIgnoreCase("IBMRawDataHelper"))
	{
    	IBMRawDataHelper ibmHelper = new IBMRawDataHelper( 
	    		XMLUtil.getFirstChildElementByTagName(
					xmlDoc,"FlatView"),	reportId, tableTag , request, m_printerFriendly, m_hideActions);
	    helper = ibmHelper;
	}
    else if(className.equalsIgnoreCase("SimpleTableHelper"))
	{
		SimpleTableHelper l = new SimpleTableHelper( 
			XMLUtil.getFirstChildElementByTagName(xmlDoc,"FlatView"), 
			reportId, tableTag, request, m_printerFriendly, m_hideActions);
	    helper = l;
	}
    else if(className.equalsIgnoreCase("OverTimeTableHelper"))
	{
		OverTimeTableHelper arh = new OverTimeTableHelper( 
			XMLUtil.getFirstChildElementByTagName(xmlDoc,"FlatView"), 
			reportId, tableTag, request, m_printerFriendly, m_hideActions );

	    helper = arh;
	}
    else if(className.equalsIgnoreCase("AIMOverTimeHelper"))
	{
		AIMOverTimeHelper arh = new AIMOverTimeHelper( 
			XMLUtil.getFirstChildElementByTagName(xmlDoc,"FlatView"), 
			reportId, tableTag, request, m_printerFriendly, m_hideActions );

	    helper = arh;
	}
    else if(className.equalsIgnoreCase("TBOverTimeHelper"))
	{
		helper = new TBOverTimeHelper( 
			XMLUtil.getFirstChildElementByTagName(xmlDoc,"FlatView"), 
			reportId, tableTag, request, m_printerFriendly, m_hideActions );
	}
    else if(className.equalsIgnoreCase("CrossProfileMatrix"))
	{
		helper = new CrossProfileMatrix( 
			XMLUtil.getFirstChildElementByTagName(xmlDoc,"FlatView"), 
			reportId, tableTag, request, m_printerFriendly, m_hideActions );
	}
   else if(className.equalsIgnoreCase("PerformanceMatrixHelper"))
   {
	   // load strings for the tooltip.
	  
	    ManagementProxy manag = new ManagementProxy(((HttpServletRequest)pageContext.getRequest()));
	    ReportsManager repMgr = null;
	    repMgr = ReportsManager.getInstance();
	    if (repMgr == null)
	    {
		    throw new TopazSiteException("Failed to obtain report manager");
	    }
	    
       	// The user's locale from the management proxy selects which Strings resource supplies the
       	// tooltip texts.
       	UserSettings us = manag.getUserSettings();
    	ResourceManager resMgr = ResourceManager.getInstance();
    	Resource rc = resMgr.getResource("Strings",us.getUserLocale());

    	String noTransaction = rc.getString("tx.perf.no.transactions.tool.tip.msg.no.transactions");
    	String failesTransactions = rc.getString("tx.perf.no.transactions.tool.tip.msg.faild.transactions");
    	String failesTransaction = rc.getString("tx.perf.no.transactions.tool.tip.msg.faild.transaction");
    	String transactionCleanedOut = rc.getString("tx.perf.no.transactions.tool.tip.msg.transaction.timed.out");
    	String completedTransactions = rc.getString("tx.perf.no.transactions.tool.tip.msg.completed.transactions");
    	String completedTransaction = rc.getString("tx.perf.no.transactions.tool.tip.msg.completed.transaction");
    	
    	String sStatisticsLabel  = rc.getString("reports.header.Statistics.label");
    	String avgRespTime = rc.getString("tx.perf.no.transactions.tool.tip.msg.avg.resp");

	    // A fresh buffer on each build keeps a single copy of the script, even when the
	    // printer-friendly split builds this helper once per part.
	    m_sHelperJSFunc= new StringBuffer();
	    // The script defines TxPerfToolTip only when the page has not already defined it. The
	    // function picks the no-transactions text when all three counts are zero. It uses the
	    // plural wording when a count is above one and the singular wording when it is exactly
	    // one. The timed-out text has $VALUE$ replaced in the browser with iCleanval. Localized
	    // strings are placed inside single-quoted JavaScript literals.
	    m_sHelperJSFunc
			.append("\n<SCRIPT language='JavaScript'>\n")
			.append("\tif(typeof(TxPerfToolTip)=='undefined'){\n")
			.append("\t\tfunction TxPerfToolTip(failed,completed,avg, iCleanval, borderColor, bgColor, txtColor, titleTxtColor){\n")
			.append("\t\t\tvar noTransaction =\t'").append(noTransaction).append("';\n")
			.append("\t\t\tvar tmptitle = \"<table class='VerBl10'>\";\n")
			.append("\t\t\tif (completed==0 && failed==0 && iCleanval==0){\n")
			.append("\t\t\t\ttmptitle += '<tr><td>' + noTransaction; + '</td></tr>'\n")
			.append("\t\t\t} else {\n")
			.append("\t\t\t\tif (failed>0){\n")
			.append("\t\t\t\t\tif(failed>1)\n")
			.append("\t\t\t\t\t\ttmptitle += '<tr><td>' + failed + ' ").append(failesTransactions).append("'\n")
			.append("\t\t\t\t\telse\n")
			.append("\t\t\t\t\t\ttmptitle += '<tr><td>' + failed + ' ").append(failesTransaction).append("'\n")
			.append("\t\t\t\t}\n")
			.append("\t\t\t\tif (iCleanval>0){\n")
			.append("\t\t\t\t\ttmptitle += '").append(transactionCleanedOut).append("'.replace(\"$VALUE$\", new String(iCleanval)) + ")
			.append("'</td></tr>';\n")
			.append("\t\t\t\t}else if (failed>0){\n")
			.append("\t\t\t\t\ttmptitle += '.</td></tr>';\n")
			.append("\t\t\t\t}\n")
			.append("\t\t\t\tif (completed>0){\n")
			.append("\t\t\t\t\tif(completed>1)\n")
			.append("\t\t\t\t\t\ttmptitle += '<tr><td>' + completed + ' ").append(completedTransactions).append("</td></tr>';\n")
			.append("\t\t\t\t\telse\n")
			.append("\t\t\t\t\t\ttmptitle += '<tr><td>' + completed + ' ").append(completedTransaction).append("</td></tr>';\n")
			.append("\t\t\t\t\ttmptitle += '<tr><td>").append(StringUtils.replaceSubStr(avgRespTime,"$AVG_VAL$","' + avg + '")).append("</td></tr>';\n")
			.append("\t\t\t\t}\n")
			.append("\t\t\t}\n")
			.append("\t\t\ttmptitle += '</table>';\n")
			.append("if(window.navigator.systemLanguage=='ja')")
			.append("\t\t\tTitleToolTip(tmptitle,'\u7d71\u8a08', borderColor, bgColor, txtColor, titleTxtColor);\n")
			.append("else").append( "\t\t\tTitleToolTip(tmptitle, ' ").append(sStatisticsLabel).append(" ', borderColor, bgColor, txtColor, titleTxtColor);\n")
			.append("\t\t\treturn;\n")
			.append("\t\t}\n")
			.append("\t}\n")
			.append("</SCRIPT>\n");
	    // Unlike the other helpers, this one is also put in static mode for email rendering, not
	    // only for printer-friendly output.
	    boolean staticMode = m_printerFriendly || TopazSiteUtilLib.isEmailMode(request);
		PerformanceMatrixHelper rmh = new PerformanceMatrixHelper(
					XMLUtil.getFirstChildElementByTagName(xmlDoc,"FlatView"), 
							reportId, tableTag, request, staticMode, m_hideActions);
		helper = rmh;
   }
    else if(className.equalsIgnoreCase("AlertLogTableHelper"))
	{
    	AlertLogTableHelper rmh = new AlertLogTableHelper(
				XMLUtil.getFirstChildElementByTagName(xmlDoc,"FlatView"), 
						reportId, tableTag, request, m_printerFriendly, m_hideActions);
    	helper = rmh;
	}
    else if(className.equalsIgnoreCase("AlertDetailsHelper"))
	{
    	// This helper works on the first Root element of the whole document, not on a FlatView.
    	Element element = (Element)xmlDoc.getElementsByTagName("Root").item(0);
	    AlertDetailsHelper rmh = new AlertDetailsHelper( 
	    		element,	
	    		reportId,tableTag ,request, m_printerFriendly, m_hideActions);
	    helper = rmh;
	}
    else if(className.equalsIgnoreCase("TrBreakSummaryHelper"))
   {
	   TrBreakSummaryHelper trs = new TrBreakSummaryHelper( 
	   	XMLUtil.getFirstChildElementByTagName(xmlDoc,"FlatView"), 
			reportId, tableTag, request, m_printerFriendly, m_hideActions );
		helper = trs;
   }
    	else if(className.equalsIgnoreCase("PrioritizedTrBreakSummaryHelper"))
    	{
    		PrioritizedTrBreakSummaryHelper ptrs = new PrioritizedTrBreakSummaryHelper( 
	   	    	XMLUtil.getFirstChildElementByTagName(xmlDoc,"FlatView"), 
			    reportId, tableTag, request, m_printerFriendly, m_hideActions );
		    helper = ptrs;
    	}
   else if(className.equalsIgnoreCase("PCBDTableHelper"))
   {
	   PCBDTableHelper trs = new PCBDTableHelper( 
	   	XMLUtil.getFirstChildElementByTagName(xmlDoc,"FlatView"), 
			reportId, tableTag, request, m_printerFriendly, m_hideActions);
	   helper = trs;
   }
   else if(className.equalsIgnoreCase("J2eePerformanceReportHelper") || className.equalsIgnoreCase("AppSrvTrBreakSummaryHelper")|| className.equalsIgnoreCase("J2eePerformanceMethodReportHelper")|| className.equalsIgnoreCase("J2eePerformanceOverServer") || className.toLowerCase().indexOf("j2ee") > -1 )
   {
	   Element xmlElem = XMLUtil.getFirstChildElementByTagName(xmlDoc,"FlatView");
       
	   try
	   {  
		  // J2EE helpers are loaded by name from the j2ee helpers package
		  Class j2eeClass = Class.forName("com.melsaro.topaz.site.htmlhelpers.j2ee." + className);
		  // The helper needs a public constructor of exactly (Element, String, Element,
		  // HttpServletRequest, boolean, boolean); the cached Class fields are filled on first
		  // use.
		  Constructor constructor = j2eeClass.getConstructor( new Class[] {elementClass == null ? (elementClass = loadClass("org.w3c.dom.Element")) : elementClass, 
					   		stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass,
							elementClass == null ? (elementClass = loadClass("org.w3c.dom.Element")) : elementClass , 
							httpServletRequestClass == null ? (httpServletRequestClass = loadClass("javax.servlet.http.HttpServletRequest")) : httpServletRequestClass,
					   		boolean.class, 
					   		boolean.class });
		  // Reflection unwraps the Boolean arguments into the primitive boolean parameters.
		  helper = (ReportTableHelper)constructor.newInstance( new Object[] {xmlElem, reportId, tableTag, request, new Boolean(m_printerFriendly), new Boolean(m_hideActions)});
	   }
	   catch(Exception ex)
	   {
		   helper = null;
		   // Any reflective failure, including an exception thrown by the helper's constructor,
		   // reaches the caller only as the exception's toString text.
		   throw new TopazSiteException(ex.toString());
	   }
   }
    else if(className.equalsIgnoreCase("WebTraceTableHelper"))
   {
	   WebTraceTableHelper webtr = new WebTraceTableHelper(
	   XMLUtil.getFirstChildElementByTagName(xmlDoc,"FlatView"), 
					   reportId, tableTag, request, m_printerFriendly, m_hideActions);
	   helper = webtr;
   }
    else if(className.equalsIgnoreCase("WebTraceMeasurement"))
   {
    	WebTraceMeasurement webtr = new WebTraceMeasurement(
	       XMLUtil.getFirstChildElementByTagName(xmlDoc,"FlatView"), 
					   reportId, tableTag, request, m_printerFriendly, m_hideActions );

	   helper = webtr;
   }
   else if(className.equalsIgnoreCase("AIMMeasurementsTableHelper"))
  {
    	AIMMeasurementsTableHelper aimh = new AIMMeasurementsTableHelper(
	       XMLUtil.getFirstChildElementByTagName(xmlDoc,"FlatView"), 
					   reportId, tableTag, request, m_printerFriendly, m_hideActions );

	   helper = aimh;
  }
  else if(className.equalsIgnoreCase("WebRoute"))
  {
	  WebRoute aimh = new WebRoute(
	       XMLUtil.getFirstChildElementByTagName(xmlDoc,"FlatView"), 
					   reportId, tableTag, request, m_printerFriendly, m_hideActions );

	   helper = aimh;
  }
  else if(className.equalsIgnoreCase("MailReportSummaryTable"))
  {

	   // Same arguments as the other FlatView helpers, plus the ignore-extreme-values flag of this
	   // building block.
	   MailReportSummaryTable aimh = new MailReportSummaryTable(
	       XMLUtil.getFirstChildElementByTagName(xmlDoc,"FlatView"), 
					   reportId, tableTag, request, m_printerFriendly, m_hideActions, ifIgnoreExtremeValues);

	   helper = aimh;
  }
  else if(className.equalsIgnoreCase("ScaleTableHelper"))
   {
	   // Like AlertDetailsHelper, this helper receives the first Root element rather than a
	   // FlatView.
	   Element element = (Element)xmlDoc.getElementsByTagName("Root").item(0);
	   ScaleTableHelper scaleTable = new ScaleTableHelper(
	   					element,	reportId, tableTag, request, m_printerFriendly, m_hideActions);
	    helper = scaleTable;
   }
  else if(className.equalsIgnoreCase("MultiFlatViewHelper"))
   {
	   Element el = (Element)xmlDoc.getElementsByTagName("Root").item(0);
	   MultiFlatViewHelper mulV = new MultiFlatViewHelper(
	   		el,	reportId, tableTag, request, m_printerFriendly, m_hideActions);
		helper = mulV;
   }
	 else if(className.equalsIgnoreCase("IgnoreExtremeValuesHelper"))
	   {
		   // The class name "IgnoreExtremeValuesHelper" is served by
		   // IgnoreExtremeValuesTableHelper, which also receives the ignore-extreme-values flag.
		   IgnoreExtremeValuesTableHelper l = new IgnoreExtremeValuesTableHelper( 
	    		XMLUtil.getFirstChildElementByTagName(
					xmlDoc,"FlatView"),	reportId, tableTag , request, m_printerFriendly, m_hideActions, ifIgnoreExtremeValues);
		   helper = l;
	   }else if(className.equals("PCBDSimpleTable"))
			{
				PCBDSimpleTable pcbd = new PCBDSimpleTable(
			    		XMLUtil.getFirstChildElementByTagName(
						xmlDoc,"FlatView"),	reportId, tableTag , request, m_printerFriendly, m_hideActions);
				helper = pcbd;
			}
    else
	throw new TopazSiteException("can't create html table helper instance");
		return helper;
	}
	
	/**
	 * Every exception is caught and logged, and the tag still returns SKIP_BODY. Because printing
	 * happens last, a failure at any step leaves no table output on the page.
	 */
	public int doStartTag() throws JspTagException 
	{
		// Saves the attribute value so that forcing printer-friendly mode from the request lasts
		// only for this call.
		boolean printerFriendlyAttr = m_printerFriendly;
		try
		{
			HttpServletRequest httpServletRequest = (HttpServletRequest)pageContext.getRequest();
			TSSessionProxy tsSessionProxy = new TSSessionProxy(httpServletRequest);
			// This must happen before any helper is built, since helpers receive
			// m_printerFriendly.
			if (TopazSiteUtilLib.isPrinterFriendly(httpServletRequest))
			{
				m_printerFriendly = true;
			}
			
			// Taken from the request on each call, so it is already set before any helper reads
			// m_hideActions.
			setHideActions(TopazSiteUtilLib.shouldHideActions(httpServletRequest));

			ReportsManager repMgr = null;
			Document doc = null;
			Element tagIdElement = null;
			String htmlTableDefinition ="";
			Document xml_doc = null;
			TopazSiteReportBuildingBlocksManager topazSiteReportBuildingBlocksManager = null;
			
			// Both the report id and the building-block key come from page-scope attributes that
			// an enclosing tag or page must set first.
			String reportId = (String)pageContext.getAttribute ("reportId");
			if (reportId == null)
				throw new TopazSiteException("Failed to obtain report id");
			
			repMgr = ReportsManager.getInstance();
			if (repMgr == null)
				throw new TopazSiteException("Failed to obtain report manager");
			
			// get the report definitions
			doc = repMgr.getReportDef(reportId);
			if(doc == null) throw new TopazSiteException("Failed to obtain report "+reportId+" definition");
		
			// m_tagId should be set before doStartTag in order to get the correct tag id
			tagIdElement = (Element)(doc.getElementsByTagName(m_tagId)).item(0);

			if(tagIdElement == null) throw new TopazSiteException("Failed to obtain   tag id  "+m_tagId);

			String bbKeyString = (String)pageContext.getAttribute("bbKey");
			
			// A missing or non-numeric bbKey throws NumberFormatException, which the catch below
			// logs.
			long bbKey= new Long(bbKeyString).longValue();
			
			topazSiteReportBuildingBlocksManager = 
					(TopazSiteReportBuildingBlocksManager)TopazSite.getTopazSiteObject("TopazSiteReportBuildingBlocksManager");

			if (topazSiteReportBuildingBlocksManager == null)
			throw new TopazSiteException("Failed to get report building blocks manager");

			// The codes ERROR_NO_GROUP_PERMISSION to ERROR_FAKE each replace the table with a fixed
			// message. Any other code loads and renders the data.
			int errorCode = topazSiteReportBuildingBlocksManager.getError(bbKey);

			if (errorCode == TopazSiteReportBuildingBlock.ERROR_NO_GROUP_PERMISSION) // no groups permission
			{
				// getEmptyDeftable turns this into the key "reports.no_groups_permission.name".
				htmlTableDefinition = getEmptyDeftable("no_groups_permission");
			}
			else if (errorCode == TopazSiteReportBuildingBlock.ERROR_FAKE) // no AIM groups
			{
				ManagementProxy manag = new ManagementProxy(httpServletRequest);
			    UserSettings us = manag.getUserSettings();
			    // Uses the appcore ResourceBundle with the user's locale, while the extreme-values
			    // message below uses the Strings resource without a locale.
			    ResourceBundle rc = com.melsaro.topaz.appcore.resource.ResourceManager.getResource("Strings",us.getUserLocale());
				htmlTableDefinition = "<table>"+
							"<tr>"+
								"<td align=\"left\" width=\"500\"><font class=\"text\" >" +
									rc.getString("reports.empty_no_aim_groups.name")+
								"</font></td>"+
							"</tr></table>";
			}
			
			else if (errorCode == TopazSiteReportBuildingBlock.ERROR_EXTREME_VALUES_DEFINITION) // too many extreme values
				{
					Resource strings = ResourceManager.getInstance().getResource("Strings");
					htmlTableDefinition = "<table>"+
							"<tr>"+
								"<td align=\"left\" width=\"500\"><font class=\"text\" >" +
									strings.getString("reports.noc.extreme.values.error.message")+
								"</font></td>"+
							"</tr></table>";
				}else if (errorCode == TopazSiteReportBuildingBlock.ERROR_PCBD_XML_FILE_NOT_FOUND){ // expired data
				ManagementProxy manag = new ManagementProxy(httpServletRequest);
				// The expired-data message uses the user's locale and the emptystringNoBold style,
				// unlike the two boxed messages above.
				Resource rc = ResourceManager.getInstance().getResource("Strings", manag.getUserSettings().getUserLocale());
				htmlTableDefinition = "<table>"+
							"<tr>"+
								"<td align=\"left\" width=\"500\"><font class=\"emptystringNoBold\" >" +
									rc.getString("pcbd.time_expired_error")+
								"</font></td>"+
							"</tr></table>";
			}else if (errorCode == TopazSiteReportBuildingBlock.ERROR_TIMEOUT){ // timeout
				htmlTableDefinition = getEmptyDeftable(TIMEOUT_MESSAGE);
			}else
			{
				// Data is fetched only when no error code applies, using the session proxy built
				// from the request.
				xml_doc = topazSiteReportBuildingBlocksManager.getDOMData(bbKey,tsSessionProxy);

				if (xml_doc == null)
					throw new TopazSiteException("Failed to parse DOM data Object from TopazSite ReportBuildingBlocksManager");
				// check if flat view exists
				if ( ifNoData(xml_doc, tagIdElement) )
				{
					// DOM getAttribute returns an empty string for a missing attribute, so either
					// case falls back to "empty_table", which becomes "reports.empty_table.name".
					String emptyMessage = tagIdElement.getAttribute("emptyMessageKey");
					if (emptyMessage == null || emptyMessage.equalsIgnoreCase(""))
						emptyMessage = "empty_table";
					htmlTableDefinition = getEmptyDeftable(emptyMessage);
				}
				else if (!getPrinterFriendly() && !TopazSiteUtilLib.isEmailMode(httpServletRequest) && 
						 !TopazSiteUtilLib.isOfflineReport(httpServletRequest))
				{
					ReportTableHelper rHelp = getReportHelperInstance(reportId, xml_doc, 
						tagIdElement, topazSiteReportBuildingBlocksManager, bbKey);

					if (rHelp == null)
						 throw new TopazSiteException("Failed to get report helper instanse for");

					String dataTableStr = rHelp.getHTML();
					
					htmlTableDefinition = m_sHelperJSFunc.toString() + dataTableStr;
				}
				else
				{
					String htmlTableDefinitionForPrinterFriendly = new String();
					// Check, can this table be divided into 2 or more tables or not?
					// If yes, the columns are divided between the tables and each
					// table gets a copy of the header.
					ArrayList arrayListOfXml_doc;
					// Types listed in canBeSplitHorizontaly are kept as one document; any other
					// type, such as a performance matrix, may be split.
					if (!canBeSplitHorizontaly(tagIdElement))
					{
						arrayListOfXml_doc = new ArrayList();
						arrayListOfXml_doc.add(xml_doc);
					}
					else
					{
						// Still returns a single document when there are fewer than
						// REQUIRED_TABLE_LENGTH columns.
						arrayListOfXml_doc = getArrayListOfXml_doc(xml_doc);
					}
						
					// Each part gets a fresh helper with the same table definition, and their HTML
					// is appended in column order.
					for(int i = 0; i < arrayListOfXml_doc.size(); i++)
					{
						Document xml_docItem = (Document)arrayListOfXml_doc.get(i);
						ReportTableHelper rHelp = getReportHelperInstance(reportId, xml_docItem, 
							tagIdElement, topazSiteReportBuildingBlocksManager, bbKey);

						if (rHelp == null)
							 throw new TopazSiteException("Failed to get report helper instanse for");

						String rHelpGetHtml = rHelp.getHTML();
						if(i > 0)
						{
							htmlTableDefinitionForPrinterFriendly = htmlTableDefinitionForPrinterFriendly +
								rHelpGetHtml;
						}
						else
						{
							htmlTableDefinitionForPrinterFriendly = 
								htmlTableDefinitionForPrinterFriendly + rHelpGetHtml;
						}
					}
					
					htmlTableDefinition = m_sHelperJSFunc.toString()+htmlTableDefinitionForPrinterFriendly;
				}
			}
			JspWriter out = pageContext.getOut();
			out.print(htmlTableDefinition);
		}
		catch(Exception e)
		{
			TopazSiteSystemOut.error("Error in TableTag doStartTag." , e);
		}
		finally
		{
			// Restores the page-set value even after an exception, so a value forced from the
			// request does not carry into the next use of this instance.
			m_printerFriendly = printerFriendlyAttr;
		}
	
		return SKIP_BODY;
	}
	/**
	 * Check existence of data. Compare number of flatViews in DataEngine XML 
	 * with flatviews number in RDL
	 * @param xmlDoc
	 * @param tableTagDef
	 * @return true if there is no data to show
	 */
	private boolean ifNoData(Document xmlDoc, Element tableTagDef){
		// Returns true when the document or any FlatView or Header element is missing. For
		// multiFlatView tables it also returns true when the FlatView count differs from the
		// flatView attribute.
		if (xmlDoc ==null)
			return true;
		NodeList flatViews = xmlDoc.getElementsByTagName("FlatView");
		if (flatViews.getLength() ==0)
			return true;

		NodeList header = xmlDoc.getElementsByTagName("Header");
		if (header.getLength() ==0)
			return true;
		
		String flatViewAtt = tableTagDef.getAttribute("flatView");
		String tableType = tableTagDef.getAttribute("type");
		int numberOfFlatViews = 1;
		// A missing attribute means one FlatView is expected. A non-numeric value throws
		// NumberFormatException, which doStartTag's catch logs.
		if(flatViewAtt.length() != 0 )
			numberOfFlatViews = Integer.parseInt(flatViewAtt);
		// For example, a multiFlatView definition with flatView="3" and data holding 2 FlatViews
		// is shown as empty; other table types skip this count check.
		if(flatViews.getLength() != numberOfFlatViews && tableType.equalsIgnoreCase("multiFlatView"))
		{
    		TopazSiteSystemOut.debug("Got wrong number of flatviews. DataEngine: "+flatViews.getLength()+
    				" RDL: "+numberOfFlatViews);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Builds the key as "reports." + emptyMessage + ".name" and reads it from the Strings resource
	 * without a user locale.
	 */
	public static String getEmptyDeftable(String emptyMessage){
		Resource strings = ResourceManager.getInstance().getResource("Strings");
		return 	"<font class=\"emptystringNoBold\" >" +
					strings.getString("reports."+emptyMessage+".name");
	}

	public int doEndTag() throws JspTagException
	{
		// EVAL_PAGE lets the rest of the JSP page continue after the table.
		return EVAL_PAGE;
    }

/**
 * 
 * <p>Description: Function splits the document into a java.util.ArrayList of org.w3c.dom.Document parts.</p>
 * @param		org.w3c.dom.Document xml_doc	
 * @return 		java.util.ArrayList
 */

public ArrayList getArrayListOfXml_doc(Document xml_doc)
{
	// Expects Root, then FlatView, then Header, XLabels and YLabels. A missing element throws, and
	// the exception reaches doStartTag's catch.
	ArrayList arrayListOfXml = new ArrayList();
	
	Element documentElement = xml_doc.getDocumentElement();

	Element flatViewElement = 
			(Element)documentElement.getElementsByTagName("FlatView").item(0);
	Element headerElement = 
			(Element)flatViewElement.getElementsByTagName("Header").item(0);
	Element XLabelsElement = 
			(Element)flatViewElement.getElementsByTagName("XLabels").item(0);
	Element YLabelsElement = 
			(Element)flatViewElement.getElementsByTagName("YLabels").item(0);

	NodeList xlabelsElementChilds = XLabelsElement.getElementsByTagName("Label");
	NodeList rowNodeList = flatViewElement.getElementsByTagName("Row");
	NodeList yLabelsChilds = YLabelsElement.getElementsByTagName("Label");
	
	// X labels are the columns and Y labels are the rows; the Row elements are laid out row by
	// row, tableLength per row.
	int tableLength = xlabelsElementChilds.getLength();
	int tableheight = yLabelsChilds.getLength();

	// Narrow tables are returned as the original document, with no copy made.
	if (tableLength < REQUIRED_TABLE_LENGTH)
	{
		arrayListOfXml.add(xml_doc);
		return arrayListOfXml;
	}
	// For 30 columns, the width is 11 and there are 3 parts: two of 11 columns and a last part of
	// 30 - 2*11 = 8.
	int newTableLengthLimit = getNewTableLength(tableLength);
	int numOfNewTables = getNumOfTables(newTableLengthLimit, tableLength);

	// Runs across all parts, so each part takes the next newTableLength X labels in order.
	int timeCounterData = 0;

	// Each part is a new document with a Root and a FlatView that keeps the aggregated attribute,
	// a deep copy of the Header, this part's X labels, a YLabels element and this part's Row
	// elements.
	for (int tableNum=0; tableNum<numOfNewTables; tableNum++)
	{
		Document firstPartOfxml_doc = com.melsaro.topaz.util.XMLUtil.newXMLDocument();
			
		Element firstPartDocumentElement = firstPartOfxml_doc.createElement("Root");
		firstPartOfxml_doc.appendChild(firstPartDocumentElement);
			
		Element firstPartFlatViewElement = firstPartOfxml_doc.createElement("FlatView");
		firstPartFlatViewElement.setAttribute("aggregated",flatViewElement.getAttribute("aggregated"));
		firstPartDocumentElement.appendChild(firstPartFlatViewElement);
			
		Element firstPartHeaderElement = (Element)headerElement.cloneNode(true);
		firstPartFlatViewElement.appendChild(firstPartOfxml_doc.importNode(firstPartHeaderElement, true));
			
		Element firstPartXLabelsElement = firstPartOfxml_doc.createElement("XLabels");
		firstPartFlatViewElement.appendChild(firstPartXLabelsElement);
			
		Element firstPartYLabelsElement = firstPartOfxml_doc.createElement("YLabels");
		firstPartFlatViewElement.appendChild(firstPartYLabelsElement);

		// Every part except the last has this width, so it serves as the stride from one part's
		// first column to the next.
		int firstNewTableLength = newTableLengthLimit;
		int newTableLength = newTableLengthLimit;
		// The last part takes whatever columns remain after the full-width parts.
		if (tableNum == (numOfNewTables-1))
			newTableLength = tableLength - (numOfNewTables-1)*(newTableLengthLimit);
			
		for (int i=0; i<newTableLength; i++)
		{
			Element tempTimeElement = 
					(Element)xlabelsElementChilds.item(timeCounterData);
			firstPartXLabelsElement.appendChild(firstPartOfxml_doc.importNode(tempTimeElement, true));
			timeCounterData++;
		}
			
		// rows are stored row by row: index = rowIndex * tableLength + column offset of this part
		for (int i=0; i<tableheight; i++)
		{
			for (int j=0; j<newTableLength; j++)
			{
				Element tempDataElement = 
						(Element)rowNodeList.item(i*tableLength+j+tableNum*firstNewTableLength);
				firstPartFlatViewElement.appendChild(firstPartOfxml_doc.importNode(tempDataElement, true));
			}
		}
			
		arrayListOfXml.add(firstPartOfxml_doc);
	}
	
	return arrayListOfXml;
}

/**
 * Ceiling division: 30 columns at width 11 gives 30/11 = 2, and 2*11 != 30, so the result is 3.
 */
private int getNumOfTables(int newTableLength, int originalTableLength){

	int numOfTables = originalTableLength / newTableLength;
	if ( (numOfTables * newTableLength) == originalTableLength )
		return numOfTables;
	else
		return (numOfTables + 1);
	
}

/**
 * Splits into the fewest parts of at most REQUIRED_TABLE_LENGTH columns and spreads the columns
 * evenly. For 30 columns: 30/14 = 2, and 28 != 30, so 3 parts, and the width is 30/3 + 1 = 11. For
 * 28 columns the split is exact and the width is 14.
 */
private int getNewTableLength(int tableLength){
	
	if (tableLength <= REQUIRED_TABLE_LENGTH)
		return tableLength;

	int residueFlag = 0;
	int numOfTablesFloor = tableLength/REQUIRED_TABLE_LENGTH;
	int roundingErrorCheck = numOfTablesFloor * REQUIRED_TABLE_LENGTH;
	if (roundingErrorCheck != tableLength)
	{
		numOfTablesFloor++;
		residueFlag++;
	}
	return (tableLength/numOfTablesFloor+residueFlag);	
}

	/**
	 * 
	 * @param tagIdElement
	 * @return true if the table type may be split into several tables
	 * @throws TopazSiteException
	 */
	private boolean canBeSplitHorizontaly(Element tagIdElement)
		throws TopazSiteException
	{
		// Most listed names are compared with exact case, and any name starting with
		// "J2eePerformance" is also kept whole.
		String className = ReportTableHelper.getClassNameByTableType(tagIdElement.getAttribute(TAG_TYPE_ATTRIBUTE));
		if(	className.equalsIgnoreCase("SimpleTableHelper") ||
			className.equalsIgnoreCase("TrBreakSummaryHelper") ||
			className.equalsIgnoreCase("AIMSummaryTableHelper") ||	
			className.equalsIgnoreCase("MultiFlatViewHelper") || 
			className.equalsIgnoreCase("WebTraceTableHelper") ||
			className.equalsIgnoreCase("MailReportSummaryTable") ||
			className.equalsIgnoreCase("AlertLogTableHelper") ||
			className.equals("OnlineDataTableHelper") || className.equals("AppSrvTrBreakSummaryHelper") ||
			className.equals("IBMRawDataHelper") || className.startsWith("J2eePerformance") || className.equals("AIMMeasurementsTableHelper")	||
			className.equals("WebTraceMeasurement") || className.equals("WebRoute") ||
			className.equals("IgnoreExtremeValuesHelper") || className.equals("PCBDTableHelper") ||
			className.equals("PCBDSimpleTable"))
		{
				return false;
		}
		return true;
	}
	
	/**
	 * Turns a ClassNotFoundException into NoClassDefFoundError. Because CAT is initialized through
	 * this method, a failure there surfaces when the class is initialized.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
/**
 * Class objects cached by the reflective J2EE helper lookup, filled lazily the first time that
 * branch runs.
 */
static  Class elementClass; static  Class stringClass; static  Class httpServletRequestClass;
}
