/*
 * Writes a localized notice into the JSP page when the data behind the current report building
 * block has been aggregated. doStartTag reads the block key from the page attribute "bbKey" and
 * fetches the building-blocks manager registered with TopazSite. It asks the manager for that
 * block's aggregation info and, when data is aggregated with a non-empty type, prints the matching
 * "Strings" resource text inside a styled font element. When the key or the manager is missing it
 * logs an error and writes nothing, and the tag body is never evaluated.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class AggregatedDataMessageTag extends TagSupport {
    protected static Log CAT = LogFactory.getEasyLog(AggregatedDataMessageTag.class);

    /**
     * doStartTag - override from tagSupport
     *
     * @return int
     * @throws JspTagException
     */
    public int doStartTag() throws JspTagException {
        try {
            // Both proxies wrap the current request: the session proxy is handed to
            // getAggregationInfo, and the management proxy supplies the user's locale for the
            // resource lookup.
            TSSessionProxy tsSessionProxy = new TSSessionProxy((HttpServletRequest) pageContext.getRequest());
            ManagementProxy mng = new ManagementProxy((HttpServletRequest) pageContext.getRequest());

            // 1. get current page bb key
            String sBbKey = (String) pageContext.getAttribute("bbKey");
            // The page must set "bbKey" as a decimal string before this tag runs; without it
            // nothing is printed.
            if (sBbKey == null) {
                TopazSiteSystemOut.error("can't obtain bbKey while creating aggregated data message");
                return SKIP_BODY;
            }

            long bbKey = Long.parseLong(sBbKey);

            // 2. get aggregated type from bb
            TopazSiteReportBuildingBlocksManager topazSiteReportBuildingBlocksManager = null;
            // The manager is looked up by its registered name in the TopazSite object registry, so
            // a missing registration yields null here rather than an exception.
            topazSiteReportBuildingBlocksManager =
                (TopazSiteReportBuildingBlocksManager) TopazSite
                        .getTopazSiteObject("TopazSiteReportBuildingBlocksManager");
            if (topazSiteReportBuildingBlocksManager == null) {
                TopazSiteSystemOut.error("Failed to get report building blocks manager::AggregatedDataMessageTag");
                return SKIP_BODY;
            }

            ResourceManager resourceMgr = ResourceManager.getInstance();
            Resource res = resourceMgr.getResource("Strings", mng.getUserSettings().getUserLocale());
            TopazSiteReportBuildingBlocksManager.AggregationInfo info =
                topazSiteReportBuildingBlocksManager.getAggregationInfo(bbKey, tsSessionProxy);

            JspWriter out = pageContext.getOut();
            if (info.ifDataAggregated()) {
                // get message from resource using this type

                String aggreDataMessage = "";
                // An empty aggregation type prints nothing; otherwise the key is built from the
                // lowercased type, e.g. type "Hourly" gives
                // "reports.aggregated.hourly.data.message".
                if (info.getAggregationType().length() > 0) {
                    try {
                        aggreDataMessage = res.getString("reports.aggregated." + info.getAggregationType().toLowerCase()
                                + ".data.message");
                    } catch (Exception e) {
                        // A failed lookup is only logged, and the empty default is still printed
                        // as an empty font element.
                        CAT.error("failed to find aggregated message for type:" + info.getAggregationType(), e);
                    }
                    out.println("<font class=\"VerBl7Bold\">" + aggreDataMessage + "</font>");
                }
            }
        } catch (TopazSiteException e) {
        } catch (IOException e) {
            TopazSiteSystemOut.error(e);
        }

        // Every path returns SKIP_BODY, so the tag's body content is never rendered.
        return SKIP_BODY;
    }
}
