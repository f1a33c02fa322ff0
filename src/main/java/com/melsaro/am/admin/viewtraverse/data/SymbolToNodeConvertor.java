/*
 * Turns one SymbolNode into a VSHNode. convert copies the symbol, parent, object and view IDs, the
 * child count, the class name, the label and the icon into a new VSHNodeImpl. Each ID is passed
 * through its string form to VTIDWrapperFactory.restore. isMapnode reports whether the symbol's
 * node class is mapnode.
 */
package com.melsaro.am.admin.viewtraverse.data;

import appilog.common.system.types.mapsymbols.SymbolNode;

import com.melsaro.am.admin.viewtraverse.exception.VTDataProviderException;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapperFactory;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapperFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * Class transforms a symbol node to some specific view object
 */

public class SymbolToNodeConvertor {

    /**
     * The logger used for this class.
     */
    private static final Log m_log = LogFactory.getEasyLog(SymbolToNodeConvertor.class);
    
	// Instance memebers
	protected SymbolNode			m_symbolNode	= null;

	/**
	 * Ctor
	 */
	public SymbolToNodeConvertor(SymbolNode symbolNode)
	{
		m_symbolNode = symbolNode;
	}

	/**
	 * Class converts the symbol node to some specific VTNode
	 * 
	 * @throws VTDataProviderException
	 */

	protected VSHNode convert() throws VTDataProviderException
	{
		CmdbObjectID symbolId = m_symbolNode.getSymbolId();
		CmdbObjectID parentId = m_symbolNode.getParentId();
		CmdbObjectID objectId = m_symbolNode.getObjectId();
		CmdbObjectID viewId = m_symbolNode.getViewId();
		int childCount = m_symbolNode.getSonsSymbolCount();
		String strClassName = m_symbolNode.getClassName();
		String strLabel = m_symbolNode.getLabel();
		// A null or empty label falls back to the class name; for example, label "" with class
		// "host" gives the label "host".
		if (strLabel == null || (strLabel != null && strLabel.length() == 0))
			strLabel = strClassName;
		
		String strIcon = m_symbolNode.getIconName();

		// Each of the four IDs is converted with toString, so all of them must be non-null or a
		// NullPointerException is thrown.
		VSHNode node = new VSHNodeImpl(
				VTIDWrapperFactory.restore(parentId.toString()), 
				VTIDWrapperFactory.restore(objectId.toString()),
				VTIDWrapperFactory.restore(symbolId.toString()), 
				VTIDWrapperFactory.restore(viewId.toString()),
				VTClassWrapperFactory.getInstance().create(strClassName), 
				childCount,					
				strLabel, strIcon);

		return node;
	}


	/**
	 * Return true if we have a map node
	 */
	public boolean isMapnode()
	{
		boolean bRetVal = false;

		// Putting the literal first makes a null node class give false rather than an exception.
		bRetVal = "mapnode".equals(m_symbolNode.getNodeClass());

		return bRetVal;
	}

}
