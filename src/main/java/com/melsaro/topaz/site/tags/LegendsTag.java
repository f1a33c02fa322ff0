package com.melsaro.topaz.site.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlock;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.htmlhelpers.ReportTableHelper;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.ReportFilterEntry;
import com.melsaro.topaz.site.reports.ReportSettings;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.reports.Step;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.GraphicUtils;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.site.utils.profile.Dimension;
import com.melsaro.topaz.site.utils.profile.Profile;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.util.XPathProcessor;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;
import com.melsaro.topaz.webinfra.utils.ToolTipUtil;

import java.awt.Color;
import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents the legends
 *
 * This class extends the TagSupport class
 */
public class LegendsTag extends TagSupport
{
    public static final String TAG_PROFILE_FILTER                        = "ProfileFilter";
    public static final String ATT_PROFILE_ID = "ProfileId";
    /**
     * This is an attribute defining the vector of legends
     *
     */
    public static final String TAG_LEGENDS_SECTION                       = "Legends";

    protected static final String REPORT_TARGET_DISPLAY_FRAME = "displayFrame";
    public static final String    TAG_DIMENSION_GROUP_SECTION = "DimensionGroup";
    public static final String    TAG_LEGEND_SECTION          = "Legend";

    /**
     * These are attributes forming the legend
     *
     */
    public static final String TAG_ID_ATTRIBUTE                      = "tagId";
    public static final String TAG_LEGENDS_TYPE_ATTRIBUTE            = "type";
    public static final String TAG_LEGENDS_STYLE_ATTRIBUTE           = "style";
    public static final String TAG_LEGENDS_ICON_POSITION_ATTRIBUTE   = "iconPosition";
    public static final String TAG_LEGENDS_WIDTH_ATTRIBUTE           = "width";
    public static final String TAG_LEGENDS_HEIGHT_ATTRIBUTE          = "height";
    public static final String TAG_LEGEND_COLOR_ATTRIBUTE            = "color";
    public static final String TAG_LEGEND_TEXT_ATTRIBUTE             = "text";
    public static final String TAG_LEGEND_MAX_STRING_ATTRIBUTE       = "maxLegendString";
    public static final String TAG_LEGEND_TO_DO_TEXT_ENCODING        = "toDoTextEncoding"; // if false the legend text is not HTML encoded
    public static final String TAG_LEGEND_COLS_PER_ROW_ATTRIBUTE     = "colsPerRow";
    public static final String TAG_LEGEND_LAYOUT_ATTRIBUTE     = "layout";
    public static final String TAG_LEGEND_HREF_ATTRIBUTE             = "href";
    public static final String TAG_LEGEND_ON_CLICK_ATTRIBUTE         = "onClick";
    public static final String TAG_LEGEND_IMAGE_ATTRIBUTE            = "image";
    public static final String TAG_LEGEND_DRILL_DOWN_ATTRIBUTE       = "drillDown";
    public static final String TAG_LEGEND_DROP_UPPER_LINE_ATTRIBUTE  = "dropUpperLine";
    public static final String TAG_LEGEND_DRILL_REPORT_NAME_STRING   = "reportName";
    public static final String TAG_LEGEND_BREAKDOWN_ATTRIBUTE        = "breakdown";
    public static final String TAG_LEGEND_ACTIVEFILTERS_ATTRIBUTE    = "activeFilters";
    public static final String TAG_LEGEND_DIMENSION_NAME_ATTRIBUTE   = "dimName";

    /**
     * These constants will be used for defining the different types of legends
     *
     */
    public static final String SIMPLE_LEGENDS_TYPE = "simple";
    public static final String CUSTOM_LEGENDS_TYPE = "custom";
    public static final String CUSTOM_LEGENDS_HELPER_CLASS = "helper";
    public static final String ACTIVE_DIMENSION_LEGENDS_TYPE = "activeDimension";
    public static final String ACTIVE_FILTERED_DIMENSION_LEGENDS_TYPE = "activeFilteredDimension";
    public static final String FROM_DATA_ENGINE_OUTPUT_LEGENDS_TYPE = "fromDataEngine";

    // resource keys of the alt texts
    public static final String LEGENDS_TOP_ALT_DESC                      = "reports.messages.legendsTop";
    public static final String LEGENDS_BOTTOM_ALT_DESC                      = "reports.messages.legendsBottom";
    public static final String LEGENDS_ALT_DESC               = "reports.messages.legends";

    /**
     * Construct the legends tag.. set all the legend members to default values
     *
     */
    public LegendsTag()
    {
        m_tagId           = TAG_LEGENDS_SECTION;
        m_width           = "8px";
        m_width           = "8px";
        m_style           = null;
        m_maxLegendString = -1;
        m_doTextEncoding  = true; // default value is true

    }


    /**
     * Get the tag id. This tag's id as defined in the RDL
     *
     *
     * return the tag's id.
     */
    public String getTagId()
    {
        return m_tagId;
    }

    /**
     * Set the tag's Id. From the RDL (usually the same value as the default value unless the tag repeats)
     *
     * param tagId The id of this tag from RDL
     */
    public void setTagId(String tagId)
    {
        m_tagId = tagId;
    }

    public boolean getPrinterFriendly()
    {
        return m_printerFriendly;
    }

    public void setPrinterFriendly(boolean printerFriendly)
    {
        m_printerFriendly = printerFriendly;
    }

    public boolean getHideActions(){
        return m_hideActions;
    }

    public void setHideActions(boolean hideActions){
        m_hideActions = hideActions;
    }

    /**
     * Get the iconPosition (possible values are left,right,center)
     *
     */
    public String getIconPosition()
    {
        return m_iconPosition;
    }

    /**
     * Set the iconPosition (possible values are left,right,center)
     *
     */
    public void setIconPosition(String iconPosition)
    {
        m_iconPosition = iconPosition;
    }

    /**
     * getStyle
     *
     * return the style of the legends (this string is used to create the class)
     */
    public String getStyle()
    {
        return m_style;
    }

    /**
     * Set the style of the legends
     *
     */
    public void setStyle(String style)
    {
        m_style = style;
    }

    /**
     * Get the width of the legends. (the size of the color boxes)
     *
     */
    public String getWidth()
    {
        return m_width;
    }

    /**
     * Set the size of the legend's color boxes
     *
     */
    public void setWidth(String width)
    {
        m_width = width;
    }

    /**
     * Get the height of the legends. (the size of the color boxes)
     *
     */
    public String getHeight()
    {
        return m_height;
    }

    /**
     * Set the size of the legend's color boxes
     *
     */
    public void setHeight(String height)
    {
        m_height = height;
    }

    /**
     * get max characters in legend string
     *
     */
    public String getMaxLegendString()
    {
        return String.valueOf(m_maxLegendString);
    }

    /**
     * set max charaters in legend string
     *
     */
    public void setMaxLegendString(String maxLegendString)
    {
        m_maxLegendString = Integer.parseInt(maxLegendString);
    }


    /**
     * is Doing Text Encoding - whether the legend text is HTML encoded, default = true
     * returns boolean
     */
    public boolean isDoingTextEncoding()
    {
        return m_doTextEncoding;
    }

    public void setDoingTextEncoding(boolean doTextEncoding)
    {
        m_doTextEncoding = doTextEncoding;
    }

    /** default for max legend name length */
    private static final int MAX_LEGEND_STR_LENGTH_DEFAULT = 25;
    private static int MAX_LEGEND_STR_LENGTH = -1;

    /**
     * The setting is read once and then kept in a static field shared by every tag instance. -1
     * marks "not read yet". If the setting lookup itself yields -1, 25 is stored instead, so the
     * lookup never repeats.
     */
    private static int getDefaultLegendNameLength() {
    	if (MAX_LEGEND_STR_LENGTH == -1) {
    	    Log logger = LogFactory.getEasyLog(LegendsTag.class);
    	    MAX_LEGEND_STR_LENGTH =  TopazSiteUtilLib.getTopazDiagnosticSettingInt("com.melsaro.topaz.site.reports.max.legend.length", 8, logger);
    	    if (MAX_LEGEND_STR_LENGTH == -1) {
    	    	MAX_LEGEND_STR_LENGTH = MAX_LEGEND_STR_LENGTH_DEFAULT;
    	    }
    	    logger.info("Default entity name in legend was set to "+MAX_LEGEND_STR_LENGTH);
    	}
    	return MAX_LEGEND_STR_LENGTH;
	}

    /**
     * Start getting the legends from the RDL and process them into the m_legends vector. In
     * case that no legends are defined the processing is terminated. If the legend type is
     * custom, a custom handler is used to get the legends.
     *
     * return SKIP_BODY.
     */
    public int doStartTag() throws JspTagException
    {
    	try {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            m_request = request;

            // Get base image URL (it can depend on the application, the dashboard
            // for example). And double check if the print friendly mode is really
            // printer friendly
            m_baseImgURL = TopazSite.getImgBase(request);
            m_printerFriendly = TopazSiteUtilLib.isPrinterFriendly(request);
            setHideActions(TopazSiteUtilLib.shouldHideActions(request));

            m_reportId = pageContext.getRequest().getParameter("reportName");


			// The page attribute "bbKey" must hold a decimal long. A missing or non-numeric value
			// throws here, and the catch at the end logs it and renders nothing.
			long bbKey = Long.parseLong( (String) pageContext.getAttribute("bbKey") );
			TopazSiteReportBuildingBlocksManager bbMng =
					(TopazSiteReportBuildingBlocksManager) TopazSite.getTopazSiteObject(
																					"TopazSiteReportBuildingBlocksManager");
			// ERROR_FAKE: nothing to show
			if(bbMng.getError(bbKey) == TopazSiteReportBuildingBlock.ERROR_FAKE){
				// 0 is the value of SKIP_BODY. A building block marked ERROR_FAKE ends the tag
				// before any output.
				return 0;
			}


            ReportsManager repMgr = ReportsManager.getInstance();
            // Get the report definition and
            Document doc = repMgr.getReportDef(m_reportId);

            // Only the first element named by the tag id is used. A page that repeats the tag sets
            // a distinct tagId on each instance to select a different element.
            m_rdlLegensElm = (Element)doc.getElementsByTagName(m_tagId).item(0);
            if (m_rdlLegensElm == null)
            {
                // In case that no legends are defined, the legends will not be shown
                return SKIP_BODY;
            }

            // If this is a custom report we have to explicitly build
            // a Step object from the RDL, since there is no regular
            // BuildingBlock classes to produce one for us
            if (repMgr.isCustomReport(m_reportId)) {
                // A custom report has no building block to supply a Step, so one is built from the
                // element that contains the legends. Later the drill-down script reads its time
                // frame from it.
                m_step = Step.buildStepFromTag((Element) m_rdlLegensElm.getParentNode());
            }

            // Style of the legend
            m_style = m_rdlLegensElm.getAttribute(TAG_LEGENDS_STYLE_ATTRIBUTE);


            // icon position of the legend
            m_iconPosition = m_rdlLegensElm.getAttribute(TAG_LEGENDS_ICON_POSITION_ATTRIBUTE);
            if (m_iconPosition == null)
                m_iconPosition = "left";

            // Width of the legend
            m_width = m_rdlLegensElm.getAttribute(TAG_LEGENDS_WIDTH_ATTRIBUTE);
            if (m_width == null)
                m_width = "8px";

            // height of the legend
            m_height = m_rdlLegensElm.getAttribute(TAG_LEGENDS_HEIGHT_ATTRIBUTE);
            if (m_height == null)
                m_height = "8px";

            // max legend string
            String maxLegendString =  m_rdlLegensElm.getAttribute(TAG_LEGEND_MAX_STRING_ATTRIBUTE);
            // The text length limit is chosen in this order: an explicit RDL attribute, then the
            // printer-friendly limit, then the cached default. A non-numeric attribute throws and
            // nothing is rendered.
            if (maxLegendString != null && maxLegendString.length() > 0) {
                m_maxLegendString = Integer.parseInt(maxLegendString);
            }
            else if(getPrinterFriendly())
            {
                m_maxLegendString = ReportTableHelper.getMaxEntityNameLengthPrinterFriendly();
            }
            else {
            	m_maxLegendString = getDefaultLegendNameLength();
            }

            // text encoding
            String s_doTextEncoding = m_rdlLegensElm.getAttribute(TAG_LEGEND_TO_DO_TEXT_ENCODING);
            // Only the exact lowercase string "false" turns encoding off. Any other value,
            // including "False", keeps encoding on.
            if (s_doTextEncoding != null && s_doTextEncoding.equals("false"))  {
                m_doTextEncoding = false;
            }
            else { // true by default
                m_doTextEncoding = true;
            }

            // Get the legends type
            String legendsType = m_rdlLegensElm.getAttribute(TAG_LEGENDS_TYPE_ATTRIBUTE);
            // Get the user locale from the session user settings
            ManagementProxy mp = new ManagementProxy((HttpServletRequest)pageContext.getRequest());
            UserSettings userSettings = mp.getUserSettings();
            Locale userLocale = userSettings.getUserLocale();
            ResourceManager resMgr = ResourceManager.getInstance();
            // Get the resource access
            m_resource = resMgr.getResource("Strings", userLocale);

            // Process the legends
            if (legendsType.equals(SIMPLE_LEGENDS_TYPE))
                    buildSimpleLegends();
            else if (legendsType.equals(ACTIVE_DIMENSION_LEGENDS_TYPE))
            {
                    // A nonzero result means a profile had no values for the active dimension. In
                    // that case the tag prints nothing at all, not even the legends built from
                    // earlier profiles.
                    if (buildActiveDimensionLegends(false) != 0)
                        return 0;
            }
            else if (legendsType.equals(ACTIVE_FILTERED_DIMENSION_LEGENDS_TYPE))
            {
                    if (buildActiveDimensionLegends(true) != 0)
                        return 0;
            }
        else if (legendsType.equals(CUSTOM_LEGENDS_TYPE))
            {
                String helper = m_rdlLegensElm.getAttribute(CUSTOM_LEGENDS_HELPER_CLASS);
                // If the helper cannot be created or returns null, the tag prints nothing.
                if(!buildCustomLegends(helper))
                    return 0;
            }
            else
            {
                // An unknown type is logged by the catch below together with the report id. No
                // legend table is written.
                throw new TopazSiteException(legendsType + " legend type is not supported");
            }

            // now lets print the legends vector
            String sLeggendLayout = null; // horizontal
            String sDropUpperLine = null;
            sLeggendLayout = m_rdlLegensElm.getAttribute(TAG_LEGEND_LAYOUT_ATTRIBUTE);
            sDropUpperLine = m_rdlLegensElm.getAttribute(TAG_LEGEND_DROP_UPPER_LINE_ATTRIBUTE);

            // The layout is vertical unless the RDL asks for "horizontal" (in any letter case) or
            // the request carries the attribute bHorizontalLegendPForEmailInCustom. Either one
            // alone switches to the horizontal table.
            if (!sLeggendLayout.equalsIgnoreCase("horizontal") && (request.getAttribute("bHorizontalLegendPForEmailInCustom") == null)) { // vertical

               JspWriter out = pageContext.getOut();
               out.println("<table align='left' cellpadding='1' cellspacing='0'>");

               // The upper separator line is dropped only when dropUpperLine is "true" in any
               // letter case. The horizontal layout always draws it.
               if (!sDropUpperLine.equalsIgnoreCase("true")) {
                 String legendTopAlt  = " alt=" + '\'' + m_resource.getString(LEGENDS_TOP_ALT_DESC) + '\'' + ' ';
                 out.println("<tr height=\"5\"><td height=\"10\" colspan=\"2\" valign=\"middle\"><img src=\"" +
                 m_baseImgURL + "Imgs/menu/dot_yellow.gif\" width=\"95%\" height=\"1\"" + legendTopAlt + "></td></tr>");
               }
              // print legends
              for(int i=0; i<m_legends.size(); i++) {
                  Legend legend = (Legend)m_legends.elementAt(i);
                  printLegendTr(out,legend);
               }

               String legendBottomAlt  = " alt=" + '\'' + m_resource.getString(LEGENDS_BOTTOM_ALT_DESC) + '\'' + ' ';
               out.println("<tr height=\"5\"><td height=\"10\" colspan=\"2\" valign=\"middle\"><img src=\"" +
                 m_baseImgURL + "Imgs/dots/dot.gif\" width=\"120\" height=\"1\" border=\"0\" align=\"baseline\"><img src=\"" +
                 m_baseImgURL + "Imgs/menu/dot_yellow.gif\" width=\"95%\" height=\"1\"" + legendBottomAlt + "></td></tr>");
               out.println("</table>");

	  } else { // horizontal
              String sColsPerRow = m_rdlLegensElm.getAttribute(TAG_LEGEND_COLS_PER_ROW_ATTRIBUTE);
              // An empty colsPerRow means 5 columns. For example, 12 legends at 5 per row give
              // rows of 5, 5 and 2. A value of 0 makes the modulo below throw once the table has
              // already been opened, and the catch only logs it.
              if (sColsPerRow.equals("")) sColsPerRow = "5";
              int iMaxCols = Integer.parseInt(sColsPerRow);

              JspWriter out = pageContext.getOut();
              out.println("<table align='left' cellpadding='0' cellspacing='0'>");

              String legendTopAlt  = " alt=" + '\'' + m_resource.getString(LEGENDS_TOP_ALT_DESC) + '\'' + ' ';
              out.println("<tr height=\"5\"><td height=\"10\" colspan=\"5\" valign=\"middle\"><img src=\"" +
                 m_baseImgURL + "Imgs/menu/dot_yellow.gif\" width=\"100%\" height=\"1\"" + legendTopAlt + "></td></tr>");

              for(int i=0; i<m_legends.size(); i++)
              {
                 // A new row starts at every index that is a multiple of iMaxCols. The first row
                 // needs no closing tag before it.
                 if (i % iMaxCols == 0) {
                    if (i == 0) out.println("<tr>");
                    else out.println("</tr><tr>");
                 }

                 Legend legend = (Legend)m_legends.elementAt(i);
                 printLegendTD(out,legend);

                 // The last row is closed after the last legend. With no legends no row is
                 // written, and only the two separator rows appear.
                 if (i+1 >= m_legends.size())
                  out.println("</tr>");

              } // end for

              String legendBottomAlt  = " alt=" + '\'' + m_resource.getString(LEGENDS_BOTTOM_ALT_DESC) + '\'' + ' ';
              out.println("<tr height=\"5\"><td height=\"10\" colspan=\"5\" valign=\"middle\"><img src=\"" +
                 m_baseImgURL + "Imgs/dots/dot.gif\" width=\"120\" height=\"1\" border=\"0\" align=\"baseline\"><img src=\"" +
                 m_baseImgURL + "Imgs/menu/dot_yellow.gif\" width=\"100%\" height=\"1\"" + legendBottomAlt + "></td></tr>");
              out.println("</table>");
            } // end else horizontal
        } // try
        catch(Exception e){
            // Any failure while building or printing is logged here and the page continues.
            // Whatever HTML was already written stays on the page.
            _logger.error("Error in Legends of report "+m_reportId, e);
        }
        // 0 is SKIP_BODY, so the tag body is never evaluated.
        return 0;
    }

    /**
     * Once we are here we just have to return EVAL_PAGE
     *
     */
    public int doEndTag() throws JspTagException
    {
        return EVAL_PAGE;
    }

    /**
     * Build the simple legends
     *
     *
     */
    private void buildSimpleLegends() throws TopazSiteException
    {
        // Define local variables
        NodeList legendsNodeList = null;

        // Create the vector of legends
        m_legends = new Vector();

        // Get the nodes list of legend elements
        legendsNodeList = m_rdlLegensElm.getElementsByTagName(TAG_LEGEND_SECTION);

        // Process the legends
        if (legendsNodeList == null)
            throw new TopazSiteException("Failed to obtain Legend section from : " + XMLUtil.getXMLString(m_rdlLegensElm));
        // walk the simple legends and push them into a vector
        for (int i=0; i<legendsNodeList.getLength(); i++)
        {
            // Defines the parameters of a single legend element
            String color = null;
            String textKey = null;
            String imageSrc = null;
            String href = null;
            String onClick = null;
            Element legend = null;
            String text = null;

            // Get the legend element. This element might be part of a group, since
            // this tag tag repeats
            legend = (Element)legendsNodeList.item(i);

            // Get the text and color of the legend
            textKey = legend.getAttribute(TAG_LEGEND_TEXT_ATTRIBUTE);
            // The text attribute holds a resource key, not display text. The key is resolved in
            // the user's locale further down.
            if (textKey == null)
                throw new TopazSiteException("Failed to obtain the legend text");
            color = legend.getAttribute(TAG_LEGEND_COLOR_ATTRIBUTE);

            href = legend.getAttribute(TAG_LEGEND_HREF_ATTRIBUTE);
            onClick = legend.getAttribute(TAG_LEGEND_ON_CLICK_ATTRIBUTE);
            imageSrc = legend.getAttribute(TAG_LEGEND_IMAGE_ATTRIBUTE);

            // An image path in the RDL is relative to the base image URL. An empty attribute means
            // no image.
            if ((imageSrc != null) && (! imageSrc.equals("")))
                imageSrc = m_baseImgURL + imageSrc;

            // Lookup the created key
            text = m_resource.getString(textKey);

            // build the legend and push it to the vector
            m_legends.add(new Legend(color, text, href, onClick, imageSrc));
        }
    }


    /**
     * Build the active dimension legends.
     *
     * param filterDims whether only the values in the active filters are shown
     */
    private int buildActiveDimensionLegends(boolean filterDims) throws TopazSiteException
    {
        // Creates the vector of the legends
        m_legends = new Vector();

		long bbKey = Long.parseLong( (String)pageContext.getAttribute("bbKey") );
        TopazSiteReportBuildingBlocksManager bbMng =
                (TopazSiteReportBuildingBlocksManager) TopazSite.getTopazSiteObject(
        												"TopazSiteReportBuildingBlocksManager");

        // Get the active dimension
        String viewByDimId =  bbMng.getViewByDimId(bbKey);
        Vector  profiles = bbMng.getProfilesInfo(bbKey);

        Vector filterEntriesVec = null;
        String dimValUIName = null;
        String dimValNameTemp = null;

        ReportsManager rm = ReportsManager.getInstance();

        ReportSettings rs = rm.getReportSettings(m_reportId, m_request);

        ManagementProxy mp = new ManagementProxy(m_request);
        UserSettings us = mp.getUserSettings();

        boolean bCustomReport = rm.isCustomReport(m_reportId);
        boolean bApplyFilter = filterDims;
        // Filtering applies only if the filter list has at least one entry for the view-by
        // dimension. Otherwise every value of the dimension gets a legend.
        if (bApplyFilter) {
            if (bCustomReport) {
                    filterEntriesVec = getCustomReportFilters();
            }
            else {
                    filterEntriesVec = rs.getDimFilters();
            }
            bApplyFilter = checkForFilter(filterEntriesVec, viewByDimId);
        }

        // Get the dimension group elements from the RDL
        NodeList dimensionGroupNodeList =
                m_rdlLegensElm.getElementsByTagName(TAG_DIMENSION_GROUP_SECTION);
        if ((dimensionGroupNodeList != null) && (dimensionGroupNodeList.getLength() != 0))
        {
            String href = "javascript:void(0);";
            String drillDownStr =
                    m_rdlLegensElm.getAttribute(TAG_LEGEND_DRILL_DOWN_ATTRIBUTE);

            // With drillDown="no" the legend has no link. Otherwise href is a no-op placeholder,
            // and the drill-down runs from the onClick script.
            if(drillDownStr.equals("no")){
                href = null;
            }

            String breakdown =
                    m_rdlLegensElm.getAttribute(TAG_LEGEND_BREAKDOWN_ATTRIBUTE);
            String activeFilters =
                    m_rdlLegensElm.getAttribute(TAG_LEGEND_ACTIVEFILTERS_ATTRIBUTE);
            String reportNameStr =
                    m_rdlLegensElm.getAttribute(TAG_LEGEND_DRILL_REPORT_NAME_STRING);
            StringBuffer buf = new StringBuffer(128);

            //create dimension legends for each profile

                int i;
                // Process the active dimension ids
            for (i=0; i<profiles.size(); i++)
            {
                Profile profile = ((Profile)profiles.elementAt(i));
                if (profile == null)
                        throw new TopazSiteException("Failed to obtain report profiles");
                Vector dimensionValues = null;
                // Get the values of the active dimension in this profile
                dimensionValues = profile.getDimension(viewByDimId);

                if ((dimensionValues == null) || (dimensionValues.size() == 0)) {
                    _logger.warn("Failed to obtain active dimension "+viewByDimId);
                    // The first profile with no values for the dimension aborts the whole build
                    // with -1.
                    return -1;
                }

                boolean bApplyFilterByDimAndProfile = false;
                if (bApplyFilter) {
                    if (bCustomReport){
                        bApplyFilterByDimAndProfile = true;
                    }
                    else{
                        // Outside custom reports, each profile can have its filters cleared for
                        // this dimension, and then all of its values are shown. Both ids must
                        // parse as int.
                        bApplyFilterByDimAndProfile = (!rs.getClearFiltersFlag(m_request,Integer.parseInt(profile.getProfileId()),
                                                        Integer.parseInt(viewByDimId)));
                    }
                }

                //add legend for each dimension
                for (int j=0; j<dimensionValues.size(); j++)
                {
                    Dimension dimension = (Dimension)dimensionValues.elementAt(j);
                    if (bApplyFilterByDimAndProfile) {
                        // A value is kept only if the filter list holds an equal entry, as decided
                        // by ReportFilterEntry.equals, for the same profile, dimension and value
                        // id.
                        ReportFilterEntry rfi = new ReportFilterEntry(profile.getProfileId(),dimension.getDimId(),dimension.getValId());

                        if (!filterEntriesVec.contains(rfi)) {
                                continue;
                        }
                    }

                    // build the drill down script
                    buf = new StringBuffer(128);
                    buf.append("var ev = new ReportEvent();");
                    if (reportNameStr != null && !reportNameStr.equals("")){
                        buf.append("ev.reportName='").append(reportNameStr).append("'; ");
                    }
                    if (activeFilters != null && activeFilters.length() > 0){
                        buf.append(" ev.clearFilters='true';");
                    }
                    if (breakdown != null && breakdown.length() > 0){
                        buf.append(" ev.breakdown='").append(breakdown).append("';");
                    }
                    if (bCustomReport && m_step != null) {
                        buf.append("ev.timeFrameUnit='").append(m_step.getUnit().getUnitName()).append("';" )
                           .append("ev.timeFrameValue='").append(m_step.getAmountOfUnits()).append("';" )
                           .append(" ev.startTime='").append(m_step.getBackFormatedStartTime(us)).append("';" );
                    }
                    // The dimension key has the form profileId_dimId_valId, for example "3_12_45".
                    // It is merged with the RDL's activeFilters string before being put into the
                    // script.
                    String dimensionStr = StringUtils.mergeDimensionsWithActiveFilters(
                                                                        profile.getProfileId()+"_"+dimension.getDimId()+"_"+dimension.getValId(),activeFilters);
                    buf.append(" ev.displayFrame='").append(REPORT_TARGET_DISPLAY_FRAME).append("';")
                    .append(" ev.dimension='").append(dimensionStr).append("'; ev.profile='").append(profile.getProfileId()).append("'; drilldown(ev);");
                     //create data uicustom names for the data provider , should be configured in the resource file
                    dimValNameTemp = dimension.getValName();
                    try
                    {
                        // Spaces in the value name become underscores in the key. For example,
                        // "North East" looks up legends.active.dimensions.uivalue.North_East. A
                        // missing key falls back to the raw value name.
                        dimValUIName = m_resource.getString("legends.active.dimensions.uivalue." + dimValNameTemp.replace(' ','_') );
                    }
                    catch ( MissingResourceException e )
                        // no UI name configured, use the value name
                    {
                        dimValUIName = dimValNameTemp;
                    }
                    Legend legend = new Legend(dimension.getColor(), dimValUIName, href,
                            buf.toString(), null);
                    m_legends.add(legend);
                }
            }
        }
        else
        {
            throw new TopazSiteException("Failed to obtain DimensionGroup tag Element in " + XMLUtil.getXMLString(m_rdlLegensElm));
        }
        return 0;
    }

    /*
     * This interface must be inherited by any class that is to be executed in order
     * to obtain legends of type "Custom".
     */
    public interface LegendsHelper
    {
        /**
         * The returned vector is printed by casting each element to Legend, so it may hold only
         * Legend objects.
         */
        public Vector getLegends();
        public void setSession(TSSessionProxy session);
        public void setBBKey(long bbKey);
    }

    /**
     * Get the set of legends using a custom handler
     *
     * return true if the legends were obtained, false otherwise
     */
    private boolean buildCustomLegends(String helperClassName)
    {
        LegendsHelper helper = null;
        try
        {
            // Dynamically load the helper class
            Class helperClass = Class.forName(helperClassName);
            // The helper class needs a public no-argument constructor and must implement
            // LegendsHelper. Any failure is logged, and the tag prints nothing.
            helper = (LegendsHelper)helperClass.newInstance();
        }
        catch(Exception ex)
        {
            _logger.error("Failed to initiate the legends helper class : " + helperClassName, ex);

            return false;
        }

        // We pass a read sessions object to the helper since it might need to access
        // the user settings, data engine, etc
        TSSessionProxy session = new TSSessionProxy((HttpServletRequest)pageContext.getRequest());
        // The session and bb key are set before getLegends, so the helper can use them while
        // building its legends.
        helper.setSession(session);
        // Set the bb key so the helper could use it to access bb related information
        helper.setBBKey(Long.parseLong( (String)pageContext.getAttribute("bbKey") ));
        // Get the legends as a vector
        Vector legends = helper.getLegends();
        if (legends == null)
            return false;

        // Next will inherit the legends from the helper as our legends set
        m_legends = legends;
        return true;
    }

    /**
     * Print a single legend item
     *
     */
    private void printLegendTr(JspWriter out, Legend legend) throws IOException
    {
        String spanTD = null;

        // This alt text is used only when the legend has an image. A color box gets its own alt
        // text from getLegendHtmlImgTag.
        String legendAlt = " alt=" + '\'' + (m_resource.getString(LEGENDS_ALT_DESC)) + '\'' + ' ';

        // The color box cell
        if ((legend.color != null) && (legend.color.compareTo("") !=0))
        {
            HttpServletRequest request= (HttpServletRequest)pageContext.getRequest();
            String img = getLegendHtmlImgTag(legend.color, m_width, m_height, request);
            String nbsp = (m_printerFriendly) ? "&nbsp;" : "";
            spanTD = "<td>" + img + nbsp + "</td>";
        }

        // When an image is present, it replaces the color box in the icon cell.
        if ((legend.imageSrc != null) && (legend.imageSrc.length() != 0))
        {
            spanTD = "<td><img src=\"" + legend.imageSrc + "\"" + legendAlt + ">&nbsp;</td>";
        }

        // Prepare the legend text (and links etc.)
        StringBuffer legendTextTD = new StringBuffer("<td align=\"" +
            m_iconPosition + "\" ");
        if (m_style != null)
            legendTextTD.append("class=\"" + m_style + "\"");

        String lTxt = legend.text;
        // A limit of 0 or below disables truncation. When truncating, the tooltip receives the
        // full text, and only the cell text is shortened.
        if (m_maxLegendString > 0) {
            legendTextTD.append(ToolTipUtil.createWrapToolTipString(lTxt, false, m_doTextEncoding));
            lTxt = StringUtils.breakEntityName(StringUtils.fixStringLength(legend.text, m_maxLegendString));
        }
        // Encoding runs after truncation, so the length limit counts characters of the plain text,
        // not of the encoded HTML.
        if (m_doTextEncoding && lTxt != null) {
            lTxt = HTMLUtil.doHTMLEncoding(lTxt);
        }

        legendTextTD.append(" >");
        // In printer-friendly mode, or when actions are hidden, the text is plain and has no link.
        // The same condition must be repeated at the closing tag.
        if ((legend.href != null) && (legend.href.compareTo("") !=0) && !m_printerFriendly
            && !m_hideActions)
        {
            legendTextTD.append("<a href=\"" + legend.href + "\" ");
            if ((legend.onClick != null) && (legend.onClick.compareTo("") !=0))
                legendTextTD.append("onClick=\"" + legend.onClick + "\"");
            legendTextTD.append(" >");
        }
        legendTextTD.append(lTxt);
        if (legend.href!=null && legend.href.compareTo("") !=0 && !m_printerFriendly && !m_hideActions)
            legendTextTD.append("</a>");
        legendTextTD.append("</td>");

        out.println("<tr>");
        // Any value other than "right" puts the icon cell before the text.
        if (!m_iconPosition.equalsIgnoreCase("right")) // default left side is color, right side is text
        {
            if (legend.color!=null)
                out.println(spanTD);
            out.println(legendTextTD);
        } else {
            out.println(legendTextTD);
            if (legend.color!=null)
                out.println(spanTD);
        }
        out.println("</tr>");
    }

    // used to lay out legends horizontally
    private void printLegendTD(JspWriter out, Legend legend) throws IOException
    {
        String tdTable = "<td>" + "<table><tr>";
        String imgTD = "";
        String legendAlt = " alt=" + '\'' + (m_resource.getString(LEGENDS_ALT_DESC)) + '\'' + ' ';

        if ((legend.color != null) && (legend.color.compareTo("") !=0))
        {
            HttpServletRequest request= (HttpServletRequest)pageContext.getRequest();
            String img = getLegendHtmlImgTag(legend.color, m_width, m_height, request);
            String nbsp = (m_printerFriendly) ? "&nbsp;" : "";
            imgTD = "<td>" + img + nbsp + "</td>";
        }


        if ((legend.imageSrc != null) && (legend.imageSrc.length() != 0))
        {
            imgTD = "<td><img src=\"" + legend.imageSrc + "\"" + legendAlt + ">&nbsp;</td>";
        }

        // Prepare the legend text (and links etc.)
        String textTD = "<td align=\"" + m_iconPosition + "\" ";
        if (m_style != null) {
            textTD +=  "class=\"" + m_style + "\"";
        }
        textTD += " >";

        String legendText = legend.text;
        if (m_doTextEncoding && legendText != null) {
            legendText = HTMLUtil.doHTMLEncoding(legendText);
        }

        if ((legend.href != null) && (legend.href.compareTo("") !=0) && !m_printerFriendly
            && !m_hideActions)
        {
            textTD += "<a href=\"" + legend.href + "\" ";
            if ((legend.onClick != null) && (legend.onClick.compareTo("") !=0))
                textTD += "onClick=\"" + legend.onClick + "\"";
            textTD += " >" + legendText + "</a>";
        }
        else
        {
            textTD += legendText;
        }
        textTD += "</td>";

        if (!m_iconPosition.equalsIgnoreCase("right")) // default left side is color, right side is text
        {
            if (legend.color!=null)
                tdTable += imgTD;
            tdTable += textTD;
        } else {
            tdTable += textTD;
            if (legend.color!=null)
                tdTable += imgTD;
        }
        tdTable += "</tr></td></table>";

        out.println(tdTable);
    }


    /**
     * Filters come from InputData/ProfileFilter under the element that contains the legends. Every
     * DiscreteData value under each DiscreteFilter becomes one entry, all with the ProfileFilter's
     * profile id. Dimension names are mapped to ids.
     */
    private Vector getCustomReportFilters() throws TopazSiteException
    {
        XPathProcessor xp = new XPathProcessor();

        try{
            Element dataViewElem = (Element)m_rdlLegensElm.getParentNode();
            String profFilterPath = "InputData/" +
                                                        TAG_PROFILE_FILTER;
            Element ProfFilterElm = (Element)xp.selectSingleNode(dataViewElem,profFilterPath);
            String profId = ProfFilterElm.getAttribute(ATT_PROFILE_ID);
            NodeList filtersNodeList = xp.selectNodeList(ProfFilterElm,"DiscreteFilter");

            int numOfFilters = filtersNodeList.getLength();
            Vector filtersVec = new Vector(numOfFilters);

            for (int i = 0; i < numOfFilters; i++) {
                Element filterElm = (Element)filtersNodeList.item(i);

                String dimName = filterElm.getAttribute("dimension_name");
                String dimId = ManagementProxy.getDimensionId(dimName);

                NodeList filterValNodeList = xp.selectNodeList(filterElm,"DiscreteData");
                int numOfFilterVals = filterValNodeList.getLength();
                for (int j = 0; j < numOfFilterVals; j++) {
                    Node filterValNode = filterValNodeList.item(j);
                    String dimValId = XMLUtil.getText(filterValNode);

                    ReportFilterEntry rfi = new ReportFilterEntry(profId,dimId,dimValId);

                    filtersVec.add(rfi);

                }
            }
            return filtersVec;

        }catch(TransformerException e){
            Element rdlElm = m_rdlLegensElm.getOwnerDocument().getDocumentElement();
            _logger.error("Failed to parse filters from custom report RDL. "+
                                        "RDL = " + XMLUtil.getXMLString(rdlElm),e);
            // A parse failure yields an empty list. checkForFilter then finds no entry for the
            // dimension, and all values are shown.
            return new Vector(0);
        }

    }

    /**
     * The color is a hex RGB string without the '#'. In printer-friendly, email or offline mode it
     * is drawn as a one-pixel PNG stretched to width and height. Otherwise it is drawn as a
     * bordered table with that background color.
     */
    public static String getLegendHtmlImgTag(String color, String width,
            String height, HttpServletRequest request)
        {
            String legendAlt = "";

            try{
                ManagementProxy mp = new ManagementProxy(request);
                UserSettings userSettings = mp.getUserSettings();
                Locale userLocale = userSettings.getUserLocale();
                ResourceManager resMgr = ResourceManager.getInstance();
                // Get the resource access
                Resource resource = resMgr.getResource("Strings", userLocale);
                // If the resource cannot be loaded, the box is still drawn, only without alt text.
                legendAlt = " alt=" + '\'' + (resource.getString(LEGENDS_ALT_DESC)) + '\'' + ' ';
            }
            catch(TopazSiteException e){
                _logger.error("Failed to get resourse.",e);
            }

            String baseImgURL = TopazSite.getImgBase(request);

            String html;

            if(TopazSiteUtilLib.isPrinterFriendly(request) ||
                TopazSiteUtilLib.isEmailMode(request) ||
                TopazSiteUtilLib.isOfflineReport(request))
            {
                // Color.decode throws NumberFormatException for a non-hex color. It is not caught
                // in this method.
                Color col = Color.decode("#" + color);
                String gifPath = GraphicUtils.getOnePixPngPath(col);
                html = "<img style='border:1px solid black' src='" + baseImgURL + gifPath + "' width='" + width + "' height='" + height + "'" + legendAlt + ">";
            }
            else
            {
                int iheight = 10;
                int iwidth = 10;
                try {
                        // Width and height must be plain integers here. Each gets 2 added, so "8"
                        // becomes 10. A value such as "8px", which is the constructor default,
                        // fails to parse, and the box falls back to 10 by 10 after a warning.
                        iheight = Integer.valueOf(height).intValue()+2;
                        iwidth = Integer.valueOf(width).intValue()+2;
                } catch (Exception ex) {
                        _logger.warn("Error parsing height (" + height + ") or width (" + width +
                        ") for legend.");
            }

            html = "<table cellspacing='0' cellpadding='2' height='" + iheight +
                        "' width='" + iwidth + "' style='border:1px solid black;background-color:#" +
                        color + ";font-size:1px'><tr><td valign='middle' align='middle'" + legendAlt + "></td></tr></table>";

            }

            return html;
    }


    /**
     * Returns true if any filter entry is on the given dimension, whatever its profile or value. A
     * null list means no filter.
     */
    private static boolean checkForFilter(Vector profFiltersVec,
                                                                        String filteredDimId)
    {
        if (profFiltersVec == null)
            return false;

        int numOfProfFilters = profFiltersVec.size();

        for(int i = 0; i < numOfProfFilters; i++){
            ReportFilterEntry profFilter = (ReportFilterEntry)profFiltersVec.get(i);


            if(profFilter.getDimensionId().equals(filteredDimId)){
                return true;
            }
        }

        return false;
    }

    /**
     * Defines Legend member class
     *
     */
    public static class Legend
    {
        // Parameters of a single legend item
        public String color;
        public String text;
        public String href;
        public String onClick;
        public String imageSrc;

        /**
         * An empty or null color means no color box. An empty or null href means the text is
         * printed without a link.
         */
        public Legend(String color, String text, String href, String onClick, String imageSrc)
        {
            this.color = color;
            this.text = text;
            this.href = href;
            this.onClick = onClick;
            this.imageSrc = imageSrc;
        }

    };



    private static Log _logger = LogFactory.getEasyLog(LegendsTag.class);

    private String      m_reportId;
    private String      m_tagId;
    private boolean     m_printerFriendly = false;
    private boolean     m_hideActions = false;
    private Step        m_step            = null;
    private String      m_style;           // style of the text
    private Vector      m_legends;
    private String      m_width;
    private String      m_height;
    private String      m_iconPosition;    // alignment of the legend text
    private Element     m_rdlLegensElm;
    private Resource    m_resource;
    private String      m_baseImgURL       = "";

    private HttpServletRequest m_request; // the current request
    /**
     * Values of 0 or below mean the text is not shortened.
     */
    private int         m_maxLegendString; // for curtailing long legend names
    private boolean     m_doTextEncoding; // whether to HTML encode the legend text
}
