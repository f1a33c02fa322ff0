/*
 * Renders the chart images of a report building block into a JSP page, with optional image maps,
 * or a localized message when the block reports an error code. doStartTag gets the chart
 * definition element from the page attribute ChartDef, or else looks it up by tagId in the report
 * definition named by "reportId" and resolves the data view's block key through the
 * building-blocks manager. It then reads the block's error code and image count. For each image
 * index it builds file and context names from the block key, the index, the server start time and
 * an offline flag. In offline, printer-friendly or email mode, a missing image file is first
 * copied from its online counterpart.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.infra.utils.io.FileUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlock;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ChartTag extends TagSupport {
    /**
     * The default tagId "Chart" is the element name searched for in the report definition when no
     * ChartDef element is on the page.
     */
    public ChartTag() {
        m_tagId = TAG_CHART_SECTION;
        
    }

    // property getters
    public String getTagId() {
        return m_tagId;
    }
    public void setTagId(String tagId) {
        m_tagId = tagId;
    }
    public String getWidth() {
        return m_width;
    }
    public void setWidth(String width) {
        m_width = width;
    }
    public String getHeight() {
        return m_height;
    }
    public void setHeight(String height) {
        m_height = height;
    }
    /**
     * The flag is exposed as the strings "yes" and "no" to match how the JSP attribute is written.
     */
    public String getDrawImageMap() {
        if (m_drawImageMap)
            return "yes";
        return "no";
    }
    public void setDrawImageMap(String drawImageMap) {
        // Only the exact lowercase "yes" enables maps; "YES" or null disables them, and doStartTag
        // later overwrites this from the definition element anyway.
        if (drawImageMap!=null && drawImageMap.compareTo("yes") == 0)
            m_drawImageMap = true;
        else 
            m_drawImageMap = false;
    }
    public void setPrinterFriendly(boolean printerFriendly) {
        m_printerFriendly = printerFriendly;
    }
    public boolean getPrinterFriendly() {
        return m_printerFriendly;
    }
    public void setHideActions(boolean hideActions) {
        m_hideActions = hideActions;
    }
    public boolean getHideActions() {
        return m_hideActions;
    }

    public static final String TAG_CHART_SECTION = "Chart";
    public static final String TAG_ID_ATTRIBUTE = "tagId";
    public static final String TAG_DRAW_IMAGE_MAP = "drawImageMap";
    public static final String TAG_EMPTY_MESSAGE = "emptyMessageKey";
    public static final  String EMPTY_MESSAGE_DEFAULT_KEY = "emptyChart";
    public static final String CHART_DESC_KEY = "reports.messages.chartDescription";

    /**
     * doStartTag - standard tag lib tag start
     * @return int
     * @throws JspTagException
     */
    public int doStartTag() throws JspTagException {

        try {
        	HttpServletRequest httpServletRequest = (HttpServletRequest)pageContext.getRequest();
            TSSessionProxy tsSessionProxy = new TSSessionProxy(httpServletRequest);
            // The request can only switch printer-friendly mode on; a value of true set through
            // the attribute is never cleared here.
            if (TopazSiteUtilLib.isPrinterFriendly(httpServletRequest)){
                m_printerFriendly = true;
            }

            setHideActions(TopazSiteUtilLib.shouldHideActions(httpServletRequest));

            TopazSiteReportBuildingBlocksManager topazSiteReportBuildingBlocksManager = null;
            topazSiteReportBuildingBlocksManager = TopazSiteReportBuildingBlocksManager.getInstance();

            Element tagIdElement = (Element) pageContext.getAttribute(CHART_DEF_ELEMENT);
            // "bbKey" must be present as a numeric string; it is the main data view's block key in
            // both branches below.
            long mainDataViewBbKey = new Long((String) pageContext.getAttribute("bbKey")).longValue();
            if (tagIdElement == null) //no data view tag--> cross chart case
            {
                m_reportId = (String) pageContext.getAttribute("reportId");
                if (m_reportId == null) {
                    throw new TopazSiteException("Failed to obtain report id");
                }

                ReportsManager repMgr = null;
                repMgr = ReportsManager.getInstance();
                if (repMgr == null) {
                    throw new TopazSiteException("Failed to obtain report manager");
                }

                Document doc = null;
                doc = repMgr.getReportDef(m_reportId);
                if (doc == null) {
                    throw new TopazSiteException("Failed to obtain report " + m_reportId + " definition");
                }

                // The first element named by m_tagId is taken; obtainBBName reads bbName from its
                // parent, and the manager maps that name plus the main key to the block key of
                // that data view.
                tagIdElement = (Element) doc.getElementsByTagName(m_tagId).item(0);
                String bbName = obtainBBName(tagIdElement);
                m_bbKey = topazSiteReportBuildingBlocksManager.getDataViewBBKey(bbName, mainDataViewBbKey);
            }
            else
                m_bbKey = mainDataViewBbKey;

            if (tagIdElement == null) {
                throw new TopazSiteException("Failed to obtain chart def" + m_tagId);
            }

            // DOM getAttribute returns "" for an absent attribute, so a missing emptyMessageKey
            // falls back to "emptyChart", giving keys such as
            // "reports.messages.emptyChart.no_data.name".
            String emptyMeasKey = tagIdElement.getAttribute(TAG_EMPTY_MESSAGE);
            if (emptyMeasKey == null || emptyMeasKey.equalsIgnoreCase("")){
            	emptyMeasKey = EMPTY_MESSAGE_DEFAULT_KEY;
            }
            String strDrawImageMap = null;
            strDrawImageMap = tagIdElement.getAttribute(TAG_DRAW_IMAGE_MAP);
            // The definition element's drawImageMap attribute overrides any value set through
            // setDrawImageMap; anything but exact "yes", including an absent attribute, disables
            // maps.
            if (strDrawImageMap.compareTo("yes") == 0)
                m_drawImageMap = true;
            else
                m_drawImageMap = false;
            // The server start time goes into the image names, so the names computed for a block
            // stay the same across requests while the server runs.
            long tagCreationTime = TopazSite.getServerStartTime();

            if (topazSiteReportBuildingBlocksManager == null) {
                throw new TopazSiteException("Failed to get report building blocks manager");
            }

            // The error code selects the branch below, and the image count is read whatever the
            // code is.
            int error = topazSiteReportBuildingBlocksManager.getError(m_bbKey);
            m_totalNumberOfImages = topazSiteReportBuildingBlocksManager.getTotalNumberOfImages(m_bbKey, tsSessionProxy);
            CAT.debug("Total number of dataimages is :" + m_totalNumberOfImages);

            JspWriter out = pageContext.getOut();
            ResourceManager resourceMgr = ResourceManager.getInstance();
            ManagementProxy mng = new ManagementProxy((HttpServletRequest) pageContext.getRequest());
            Resource res = resourceMgr.getResource("Strings", mng.getUserSettings().getUserLocale());

            // Error codes ERROR_NO_GROUP_PERMISSION, ERROR_FAKE and ERROR_NO_PROFILE each print a
            // permission or empty message in place of the images.
            if (error == TopazSiteReportBuildingBlock.ERROR_NO_GROUP_PERMISSION) { // if no permission to drill to BB by group
                out.println("<table >"+
                            "<tr height='10'><td height='10'></td><td></td></tr>" +
                            "<tr><td><font class='emptystringNoBold'>" +
                             res.getString("reports.no_groups_permission.name") +
                            "</font></td></tr>"+
                            "</table>");
            }
            else if (error == TopazSiteReportBuildingBlock.ERROR_FAKE){
            	out.println("<table>" +
            				"<tr><td align=\"left\" width=\"500\"><font class=\"text\" >" +
            				res.getString("reports.empty_no_aim_groups.name") +
            				"</font></td></tr></table>");
            }
            else if (error == TopazSiteReportBuildingBlock.ERROR_NO_PROFILE) { // if no permission for affected CIs
                out.println("<table >"+
                        "<tr height='10'><td height='10'></td><td></td></tr>" +
                        "<tr><td><font class='emptystringNoBold'>" +
                        res.getString("reports.messages."+emptyMeasKey+".no_profiles.name") +
                        "</font></td></tr>"+
                        "</table>");
            }
            // ERROR_EXTREME_VALUES_DEFINITION is the extreme values message, ERROR_NO_DATA is the
            // chart's own empty message and ERROR_TIMEOUT is the timeout message; any other code
            // draws the images.
            else if (error == TopazSiteReportBuildingBlock.ERROR_EXTREME_VALUES_DEFINITION)
            {
                out.println("<table>" +
						"<tr><td align=\"left\" width=\"500\"><font class=\"text\" >" +
						res.getString("reports.noc.extreme.values.error.message") +
						"</font></td></tr></table>");
            }
            else
            if (error == TopazSiteReportBuildingBlock.ERROR_NO_DATA) {
                CAT.debug("no data in ChartTag");			
                out.println(getImageEmptyMessage(res, emptyMeasKey));
            }
                else if (error == TopazSiteReportBuildingBlock.ERROR_TIMEOUT) 
                out.println(getImageEmptyMessage(res, "timeout"));
            
            else {
            	// The offline flag selects the offline image naming; the same three modes also
            	// strip links from image maps further down.
            	boolean isOffline = TopazSiteUtilLib.isOfflineReport(httpServletRequest) 
            	|| TopazSiteUtilLib.isPrinterFriendly(httpServletRequest) || TopazSiteUtilLib.isEmailMode(httpServletRequest);                
                for (int i = 0; i < m_totalNumberOfImages; i++) {
                    // before showing an image, we should make sure that such an image
                    // has been produced by TopazSitesim

                    // try to draw the offline image if asked
                    String imageContextName = TopazSiteReportBuildingBlocksManager.getImageContextName(m_bbKey, i,
                            tagCreationTime, isOffline);
                    String imageFullName = TopazSiteReportBuildingBlocksManager.getImageFullName(m_bbKey, i,
                            tagCreationTime, isOffline);
                    CAT.debug("full file name:" + imageFullName);
                    
                    File image = new File(imageFullName);
                    
                    // Fallback example: in offline mode, when the offline file is missing but the
                    // online one exists, it is copied to the offline path and then served through
                    // the offline context name.
                    if (!image.exists()) {
                        if (isOffline) {
                            String imageFullNameOnline = TopazSiteReportBuildingBlocksManager.getImageFullName(m_bbKey, i,
                                    tagCreationTime, false);
                            CAT.debug("Try online file name: " + imageFullNameOnline);

                            File onlineImage = new File(imageFullNameOnline);
                            if (onlineImage.exists()) {
                                FileUtils.copyFile(onlineImage, image);
                            }
                        }
                    }
                    
                    // An image still missing after the fallback is skipped with a warning, and the
                    // remaining indexes are still drawn.
                    if (!image.exists()) {
                        CAT.warn("no file found in ChartTag, expected:" + imageFullName);
                        continue;
                    }

                    String mapName = "";
                    String mapStr = "";

                    // The map name links the image to the map markup printed just before it
                    // through usemap="#name".
                    mapName = TopazSiteReportBuildingBlocksManager.getMapName(m_bbKey, i);

                    String imageMap = "";
                    if (m_drawImageMap) {
                        imageMap = topazSiteReportBuildingBlocksManager.getImageMap(m_bbKey, i, tsSessionProxy);

                        if (imageMap != null) {
                            // links are stripped from the map in email, printer friendly and offline modes
                            if ( TopazSiteUtilLib.isEmailMode(httpServletRequest) 
                            		|| TopazSiteUtilLib.isPrinterFriendly(httpServletRequest) 
                            		|| TopazSiteUtilLib.isOfflineReport(httpServletRequest))
                            {
                                // The regex removes every HREF="..." attribute, leaving the map
                                // areas without links.
                                imageMap = imageMap.replaceAll( "HREF=\"([^\"]*)\"", "" );
                            }

                            out.println(imageMap);
                            mapStr = "ismap usemap=\"#" + mapName + "\"";
                        }
                    }

                    // mapStr stays empty when maps are disabled or the manager returned no map,
                    // which produces a plain image.
                    String img = "<img border=\"0\" src=\"" + imageContextName + "\" " + mapStr + ">";
                    out.println(img);
                }
            }
        } catch (Exception e) {
        	// Any failure is logged, output already written stays in the page, and the body is
        	// still skipped.
        	CAT.error("Error in ChartTag.", e);
		}
        return SKIP_BODY;

    }

    /**
	 * Method getImageEmptyMessage. Return empty message as html string 
	 * @param res
	 * @param emptyMeasKey
	 * @return String
	 */
	public static String getImageEmptyMessage (Resource res, String emptyMeasKey)
	{
		// The key follows the pattern reports.messages.<key>.no_data.name, e.g. "timeout" gives
		// "reports.messages.timeout.no_data.name".
		return "<table>" +
				"<tr height='10'><td height='10'></td><td></td></tr>" +
				"<tr><td></td><td>" +
				"<font class='emptystringNoBold'>"+
				res.getString("reports.messages."+emptyMeasKey+".no_data.name")+
				"</font></td></tr>"+
				"</table>";
	}

    private String obtainBBName(Element tagIdEl) {
        // The chart element's parent must be an Element that carries the bbName attribute.
        Element tagIdElementParent = (Element) tagIdEl.getParentNode();

        return tagIdElementParent.getAttribute("bbName");
    }

    /**
     * doEndTag - standard tag lib tag end
     * @return int
     * @throws JspTagException
     */
    public int doEndTag() throws JspTagException {
        // EVAL_PAGE lets the rest of the page render after the chart.
        return EVAL_PAGE;
    }
    /**
     * The per-instance logger is named after the runtime class, so subclasses log under their own
     * name.
     */
    private Log CAT = LogFactory.getEasyLog(this.getClass());

    private String m_reportId;
    private String m_tagId;
    private boolean m_printerFriendly = false;
    private boolean m_hideActions = false;
    private boolean m_drawImageMap;
    private String m_width;
    private String m_height;
    /**
     * The block key and image count are recomputed on each doStartTag call and only hold state for
     * that call.
     */
    private long m_bbKey;
    private int m_totalNumberOfImages;
    public static final String CHART_DEF_ELEMENT = "ChartDef";
}
