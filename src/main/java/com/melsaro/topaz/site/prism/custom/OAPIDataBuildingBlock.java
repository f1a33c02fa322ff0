package com.melsaro.topaz.site.prism.custom;

import com.melsaro.topaz.site.ReportBuildingBlock.BBCache;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlock;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlockException;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlocksManager;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.prism.OAPIDataWrapper;
import com.melsaro.topaz.site.prism.SupportsCSV;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.tags.DataViewTag;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.servlet.jsp.PageContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Building block holding the data of a RUM report already fetched by its form, so a custom report
 * page can show it again from the cache and export it to Excel (CSV).
 */
public class OAPIDataBuildingBlock extends TopazSiteReportBuildingBlock
{
    private OAPIDataWrapper m_oapiDataWrapper;

    public OAPIDataBuildingBlock(OAPIDataWrapper oapiDataWrapper)
    {
        // The wrapper must already hold its data, because execute runs nothing.
        m_oapiDataWrapper = oapiDataWrapper;
    }

    public OAPIDataWrapper getOapiDataWrapper()
    {
        return m_oapiDataWrapper;
    }

    /**
     * The data was fetched by the report form before the block was made: there is nothing to run.
     */
    public void execute(int destinationType, TSSessionProxy topazSiteSession, ManagementProxy managementProxy,
                        String reportName, Element reportElement, String isDateRange, String serializedReportInfo)
            throws TopazSiteReportBuildingBlockException
    {
    }

    /**
     * Zero fragments and images: this block is served only from the cache and as CSV.
     */
    public int getTotalNumberOfDataFragments(TSSessionProxy topazSiteSession)
    {
        return 0;
    }

    public int getTotalNumberOfImages(TSSessionProxy topazSiteSession)
    {
        return 0;
    }

    public String getDataFragment(int dataFragmentNumber, TSSessionProxy topazSiteSession)
            throws TopazSiteReportBuildingBlockException
    {
        return null;
    }

    public String getImageMap(int imageNumber, TSSessionProxy topazSiteSession)
            throws TopazSiteReportBuildingBlockException
    {
        return null;
    }

    public String getXMLData(TSSessionProxy topazSiteSession) throws TopazSiteReportBuildingBlockException
    {
        return null;
    }

    public Document getDOMData(TSSessionProxy topazSiteSession) throws TopazSiteReportBuildingBlockException
    {
        return null;
    }

    public void setDOMData(Document document)
    {
    }

    /**
     * The CSV the held data writes itself as, when it can.
     */
    public String getCSV(TSSessionProxy sessionState, ManagementProxy managementProxy)
            throws TopazSiteReportBuildingBlockException
    {
        // Wrappers that cannot write CSV get the superclass's export.
        if (!(m_oapiDataWrapper instanceof SupportsCSV))
        {
            return super.getCSV(sessionState, managementProxy);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush is on, so everything toCSV prints reaches the buffer before it is read.
        PrintStream printStream = new PrintStream(bytes, true);
        ((SupportsCSV) m_oapiDataWrapper).toCSV(printStream);
        // Decodes with the platform's default charset.
        return bytes.toString();
    }

    /**
     * Registers this block with the site-wide manager and passes its key to the data view tag.
     */
    public void addToManager(PageContext pageContext)
    {
        TopazSiteReportBuildingBlocksManager bbMng = (TopazSiteReportBuildingBlocksManager)
            TopazSite.getTopazSiteObject("TopazSiteReportBuildingBlocksManager");
        // The key assigned here is what addToCache stores under; the entry lasts for the CSV
        // timeout.
        key = bbMng.addNewTopazSiteReportBuildingBlock(this, TopazSiteReportBuildingBlocksManager.getCsvTimeout());
        DataViewTag.updateExcelKeys(bbMng, key, pageContext);
    }

    /**
     * Must run after addToManager, since the cache item is keyed by the key that call assigns.
     */
    public void addToCache(PageContext pageContext)
    {
        // Before addToManager runs, key is not yet assigned by this block.
        BBCache.BBItem item = new BBCache.BBItem(key, this);
        BBCache.addToCache(pageContext, "", item);
    }

    public static OAPIDataBuildingBlock getFromCache(PageContext pageContext)
    {
        // Must use the same cache name addToCache stores under, or another block's item is
        // returned.
        BBCache.BBItem item = BBCache.getFromCache(pageContext, "");
        return (OAPIDataBuildingBlock) item.object;
    }
}
