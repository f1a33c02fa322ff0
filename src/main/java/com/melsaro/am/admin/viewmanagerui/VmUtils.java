package com.melsaro.am.admin.viewmanagerui;

import com.melsaro.am.admin.viewmanager.BacViewModel;
import com.melsaro.am.vt.web.contextMenu.StaticContextMenuHandler;
import com.melsaro.am.vt.web.filters.DisableVirtualRootSelectionFilter;
import com.melsaro.am.vt.web.filters.VTPresentationFilter;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import javax.servlet.http.HttpServletRequest;

public class VmUtils
{
    private static final Log m_log = LogFactory.getEasyLog(VmUtils.class);

    /**
     * Get the id of the BacView that displays the views folders.
     *
     * @param request
     * @return the folders BacView id kept in the session state
     */
    public static String getVmViewId(HttpServletRequest request)
    {
        if (m_log.isDebugEnabled())
        {
            m_log.debug("Enter getVmViewId");
        }

        String strCmdbId = WebSessionState.getInstance(request).getFoldersBacViewId();

        if (m_log.isDebugEnabled())
        {
            m_log.debug("getVmViewId is " + strCmdbId);
        }

        return strCmdbId;
    }

    /**
     * Create a default ContextMenuHandler object.
     *
     * @return a handler for the "vmContextMenu" context menu
     */
    public static StaticContextMenuHandler getContextMenuHandler()
    {
        StaticContextMenuHandler contextMenuHandler = new StaticContextMenuHandler("vmContextMenu");
        return contextMenuHandler;
    }


    /**
     * Encode the String value onto javascript form
     * Wraps the HTMLUtil method
     *
     * @param value
     * @return a clean representation of value
     */
    public static String doJsEncoding(String value)
    {
        return HTMLUtil.doJSEncoding(value);
    }

    /**
     * Encode the String value onto HTML form
     * So it is possible to display the value in HTML form
     * Wraps the HTMLUtil method
     *
     * @param value
     * @return a clean representation of value
     */
    public static String doHtmlEncoding(String value)
    {
        return HTMLUtil.doHTMLEncoding(value);
    }


    /**
     * Truncate the string and add '...' for display purpose
     * Remove all characters that comes after endl
     *
     * @param value
     * @param maxlen
     * @return a clean display String of value
     */
    public static String doTruncation(String value, int maxlen)
    {
        // Result length can exceed maxlen by four characters, because " ..." is appended once
        // maxlen characters are already kept. For example, "abcdefgh" with maxlen 5 gives "abcde
        // ...".
        StringBuffer s = new StringBuffer();

        char values[] = value.toCharArray();
        for(int i = 0; i < values.length ; i++)
        {
            char c = values[i];
            // A line break cuts the text even when it is shorter than maxlen, so "ab\ncd" gives
            // "ab ...". Text with no line break and no more than maxlen characters comes back
            // unchanged. A null value throws at toCharArray.
            if (c == '\r' || c == '\n' || s.length() == maxlen)
            {
                // The marker is added only when something is actually dropped. When the loop runs
                // to the end, nothing is appended.
                s.append(" ...");
                break;
            }
            s.append(values [i]);
        }
        return s.toString();
    }

    public static VTPresentationFilter getCustomOrderingFilter()
    {
        // A new filter instance is returned on every call, so callers never share filter state.
        return new DisableVirtualRootSelectionFilter();
    }
    
    /**
     * get a BAC advanced properties value
     * 
     * @param bacViewModel
     * @param propertyName
     * @return the property value (null if not found)
     */
    public static String getAdvancedProperty(BacViewModel bacViewModel,String propertyName)
    {
        String propertyValue = null;
        
        // A null model yields null, the same result as a property that is not found, so callers
        // cannot tell the two cases apart.
        if (bacViewModel != null)
        {
            propertyValue = bacViewModel.getAdvancedProperty(propertyName);
        }
        
        return propertyValue;
    }
    
}
