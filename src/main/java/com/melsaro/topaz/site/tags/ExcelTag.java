/*
 * Writes one HTML link with an icon that lets a report page download its data as a spreadsheet.
 * doStartTag gets the user's locale through ManagementProxy to look up the link text and the image
 * alt text. It then writes one of three link forms. When the dynamic flag is set, the link calls a
 * page-side excelLink() script. Otherwise it opens "<contextPath>/<keys>.csv", using the keys from
 * TopazSiteUtilLib.getExcelKeys, or EMPTY_CSV + ".csv" when no keys come back. Exceptions are
 * logged and the tag still returns SKIP_BODY.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.site.utils.profile.UserSettings;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Draws the "download to excel" link.
 */
public class ExcelTag extends TagSupport
{

    /**
     * Base name used for the CSV URL when the page has no excel keys, giving
     * "<contextPath>/empty.csv".
     */
    static public String EMPTY_CSV = "empty";

    /**
     * Set from the useExcelDynamicTag tag attribute; when true, the link calls a page script
     * instead of pointing at a CSV URL.
     */
    private boolean m_bUseExcelDynamicTag = false;

    public void setUseExcelDynamicTag( boolean useExcelDynamicTag )
    {
        m_bUseExcelDynamicTag = useExcelDynamicTag;
    }
    public boolean getUseExcelDynamicTag()
    {
        return m_bUseExcelDynamicTag;
    }

    /**
     * Resource key for the localized link text in the "Strings" bundle.
     */
    public static final String DOWNLOAD_TO_EXCEL_LINK = "excel.link.text";

    public int doStartTag() throws JspTagException
    {
        try
        {
            HttpServletRequest  request = (HttpServletRequest)pageContext.getRequest();
            // No separator is added between this prefix and "Imgs/icons/ic_dlexcel.gif", so the
            // prefix must carry its own trailing slash.
            String m_baseImgURL = TopazSite.getImgBase(request);
            ManagementProxy managementProxy = new ManagementProxy(request);
            UserSettings userSettings = managementProxy.getUserSettings();
            ResourceManager resourceManager = ResourceManager.getInstance();

            Resource resource = resourceManager.getResource("Strings", userSettings.getUserLocale());

            String imageALT = resource.getString("reports.excel.image.alt");

            JspWriter out = pageContext.getOut();

      			String sExcelKeys ="";
            // For example, keys "r12" with context path "/topaz" give the URL "/topaz/r12.csv".
            sExcelKeys = TopazSiteUtilLib.getExcelKeys(pageContext);

      			String sContextPath = request.getContextPath();

            // excelLink() must be defined by the page; the keys and the context path are not used
            // on this branch.
            if ( m_bUseExcelDynamicTag )
            {
                out.println( "<font class=\"link\"><A HREF=\"javascript:excelLink()\" >" +
                             resource.getString(DOWNLOAD_TO_EXCEL_LINK) +
                             "&nbsp;<img alt=\"" + imageALT + "\" src=\"" + m_baseImgURL +
                             "Imgs/icons/ic_dlexcel.gif\" width=\"16\" height=\"16\" border=\"0\" align=\"absmiddle\"></A></font>" );
            }
            else
            {
            	// Both null and "" fall through to the EMPTY_CSV link.
            	if(sExcelKeys != null && sExcelKeys.length()>0)
            	{                	
                	// The return false in onclick stops the anchor's own navigation, so only the
                	// new window opens.
                	out.println( "<font class=\"link\"><A HREF=\"javascript:void(0)\" onclick=\"window.open('" +
                         	     sContextPath + "/" + sExcelKeys +
                             	".csv');return false;\" >" +
                             	resource.getString(DOWNLOAD_TO_EXCEL_LINK) +
                             "&nbsp;<img alt=\"" + imageALT + "\" src=\"" + m_baseImgURL +
                             "Imgs/icons/ic_dlexcel.gif\" width=\"16\" height=\"16\" border=\"0\" align=\"absmiddle\"></A></font>" );
            	}
            	else
            	{
            		out.println( "<font class=\"link\"><A HREF=\"javascript:void(0)\") onclick=\"window.open('" + 
            		             sContextPath + "/" + EMPTY_CSV +	".csv');return false;\" >" +
            		             resource.getString(DOWNLOAD_TO_EXCEL_LINK) +
                           "&nbsp;<img alt=\"" + imageALT + "\" src=\"" + m_baseImgURL +
                           "Imgs/icons/ic_dlexcel.gif\" width=\"16\" height=\"16\" border=\"0\" align=\"absmiddle\"></A></font>" );
            	}
            }
        }
        catch (Exception e)
        {
            // Errors are logged and not rethrown, so the link is left out and the page goes on
            // rendering.
            TopazSiteSystemOut.error("Failed to draw download to excel link due to exception", e);
        }
        return SKIP_BODY;
    } // doStartTag()

    public int doEndTag() throws JspTagException
    {
        // The rest of the page is always evaluated.
        return EVAL_PAGE;
    }
} // ExcelTag class
