/*
 * Provides a report building block that produces no content: execute does nothing, both counts are
 * zero and every data getter returns null. It can still be registered with the shared
 * building-blocks manager and placed in the page cache. Afterwards it can be fetched back from the
 * manager by key or from the cache through the page context.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.tags.DataViewTag;

import javax.servlet.jsp.PageContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DummyBuildingBlock extends TopazSiteReportBuildingBlock {
	public DummyBuildingBlock() {
	}

	public void execute( int destinationType, TSSessionProxy topazSiteSession,
		ManagementProxy managementProxy, String reportName,
		Element reportElement, String isDateRange, String serializedReportInfo )
		throws TopazSiteReportBuildingBlockException {
		/*@@ dummy should do nothing */
	}

	public int getTotalNumberOfDataFragments( TSSessionProxy topazSiteSession ) {
		return 0;
	}

	public int getTotalNumberOfImages( TSSessionProxy topazSiteSession ) {
		return 0;
	}

	public String getDataFragment( int dataFragmentNumber,
		TSSessionProxy topazSiteSession )
		throws TopazSiteReportBuildingBlockException {
		//@@ as this is dummy getDataFragment should return null
		return null;
	}

	public String getImageMap( int imageNumber, TSSessionProxy topazSiteSession )
		throws TopazSiteReportBuildingBlockException {
		return null;
	}

	public String getXMLData( TSSessionProxy topazSiteSession )
		throws TopazSiteReportBuildingBlockException {
		return null;
	}

	public Document getDOMData( TSSessionProxy topazSiteSession )
		throws TopazSiteReportBuildingBlockException {
		return null;
	}

	public void setDOMData( Document document ) {
	}

	/**
	 * Registers this block with the site-wide manager using the CSV timeout and stores the
	 * returned key in the inherited key field. It then hands that key to the data view tag for
	 * this page.
	 */
	public void addToManager( PageContext pageContext ) {
		TopazSiteReportBuildingBlocksManager bbMng = ( TopazSiteReportBuildingBlocksManager )
			TopazSite.getTopazSiteObject( "TopazSiteReportBuildingBlocksManager" );
		key = bbMng.addNewTopazSiteReportBuildingBlock( this,
			TopazSiteReportBuildingBlocksManager.getCsvTimeout() );
		//register this object's key for later lookup from the data view tag
		DataViewTag.updateExcelKeys( bbMng, key, pageContext );
	}

	/**
	 * Uses the key assigned by addToManager, so calling this before registration stores whatever
	 * key held at that time. The cache name used here must match the one getFromCache reads.
	 */
	public void addToCache( PageContext pageContext ) {
		BBCache.BBItem item = new BBCache.BBItem( key, this );
		BBCache.addToCache( pageContext, "", item );
	}

	/**
	 * Casts whatever the manager holds under bbKey, so a key that belongs to another block type
	 * raises ClassCastException.
	 */
	public static DummyBuildingBlock getFromManager( long bbKey ) {
		TopazSiteReportBuildingBlocksManager bbMng = ( TopazSiteReportBuildingBlocksManager )
			TopazSite.getTopazSiteObject( "TopazSiteReportBuildingBlocksManager" );
		return ( DummyBuildingBlock )bbMng.getTopazSiteReportBuildingBlock( bbKey );
	}

	public static DummyBuildingBlock getFromCache( PageContext pageContext ) {
		BBCache.BBItem item = BBCache.getFromCache( pageContext, "" );
		return ( DummyBuildingBlock )item.object;
	}
}
