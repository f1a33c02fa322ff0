/*
 * A multi-data building block whose data collection always returns null instead of a document, so
 * any document comes from the superclass's handling of that null.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.util.XMLUtil;

import java.util.Vector;

import org.w3c.dom.Document;

/**
 * Stub multi data building block whose data collection returns no data.
 */
public class DataViewRunner extends TopazSiteMultiDataReportBuildingBlock
{
    protected Document  collectData(TSSessionProxy tsSessionProxy, 
                                    TopazSiteReportBuildingBlocksManager bbMng,
                                    Vector attribs)
    {
        return null;                                    
    }
    
    /**
     * Copies the base fields and the params entries into a new instance. A non-null dataDOM is
     * rebuilt by parsing the data string, so the copy does not share the DOM tree with this block.
     */
    public Object clone()
    {
        DataViewRunner bBlock = new DataViewRunner();
        bBlock.name = this.name;
        bBlock.data = this.data;
        bBlock.imageMap = this.imageMap;
        bBlock.imageBytes = this.imageBytes;
        bBlock.dataFragmentationSize = this.dataFragmentationSize;

        bBlock.params.putAll(this.params);

        bBlock.debugOn = this.debugOn;
        bBlock.configurationFilesDirectory = this.configurationFilesDirectory;
        bBlock.m_expirationTime = this.m_expirationTime;

        if(this.dataDOM == null)
            bBlock.dataDOM = null;
        else
            bBlock.dataDOM = XMLUtil.parseXMLString(this.data);

        return bBlock;
    }
    
}
