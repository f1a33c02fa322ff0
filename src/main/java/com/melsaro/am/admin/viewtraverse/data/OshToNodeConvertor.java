package com.melsaro.am.admin.viewtraverse.data;

import appilog.common.system.exceptions.AppilogIllegalParameterException;
import appilog.common.system.types.AttributeStateHolder;
import appilog.common.system.types.ObjectStateHolder;

import com.melsaro.am.admin.viewtraverse.exception.VTDataProviderException;
import com.melsaro.am.admin.viewtraverse.exception.VTViewNotFoundException;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapperFactory;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapperFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import org.apache.log4j.Category;

/**
 * Class transforms OSH to some specific view object
 */

public class OshToNodeConvertor
{

	// class memebers
	private static final Category		m_log	= Log4jCategoryFactory.getInstance(OshToNodeConvertor.class);

	// Instance memebers
	protected ObjectStateHolder			m_os	= null;

	/**
	 * Ctor
	 */
	public OshToNodeConvertor(ObjectStateHolder os)
	{
		m_os = os;
	}

	/**
	 * Class converts the OSH note to some specific VTNode
	 * 
	 * @throws VTDataProviderException
	 */

	protected VSHNode convert() throws VTDataProviderException
	{
		// The symbol ID comes from the OSH itself; every other field comes from named attributes.
		CmdbObjectID symbolId = m_os.getCmdbObjectId();
		CmdbObjectID parentId = null;
		CmdbObjectID objectId = null;
		CmdbObjectID viewId = null;
		int childCount = 0;
		String strClassName = "";
		String strLabel = "";
		String strIcon = "";

		try
		{
			// Required attributes go through getObjectValue and getIntegerValue, which throw when
			// the attribute is absent; strings fall back to "".
			objectId = (CmdbObjectID) getObjectValue("mapnode_nodeId");
			parentId = (CmdbObjectID) getObjectValue("root_container");
			childCount = getIntegerValue("mapnode_sonsNumber");
			viewId = (CmdbObjectID) getObjectValue("mapnode_viewID");
			strClassName = getStringValue("mapnode_realclass");
			strLabel = getStringValue("mapnode_label");
			// We could not use the node label
			if (strLabel.length() == 0)
			{
				m_log
						.debug("The label was null use the classname - this code should be removed)");
				strLabel = strClassName;
				if (strLabel.length() == 0)
					strLabel = "No label";
			}
			strIcon = getStringValue("mapnode_icon");

		}
		catch (AppilogIllegalParameterException ex)
		{
			m_log.debug("Caught illeagl parameter exception from the view system", ex);
			throw new VTDataProviderException("Caught illeagl parameter exception from the view system",
					ex);
		}

		// Concatenating with "" turns a null ID into the text "null" instead of throwing, before
		// restore parses it.
		VSHNode node = new VSHNodeImpl(VTIDWrapperFactory.restore(parentId + ""), VTIDWrapperFactory
				.restore(objectId + ""), VTIDWrapperFactory.restore(symbolId + ""), VTIDWrapperFactory
				.restore(viewId + ""), VTClassWrapperFactory.getInstance().create(strClassName), childCount,
				strLabel, strIcon);

		return node;
	}

	/**
	 * Get the integet value for an OSH attribute
	 * 
	 * @param strAttributeName
	 * @throws VTDataProviderException
	 * @throws AppilogIllegalParameterException
	 */
	protected int getIntegerValue(String strAttributeName) throws VTDataProviderException,
			AppilogIllegalParameterException
	{
		int value = 0;

		AttributeStateHolder attr = null;

		attr = m_os.getAttribute(strAttributeName);
		if (null != attr)
		{
			value = attr.getIntegerValue();
		}
		else
		{
			// Unlike getStringValue, a missing attribute is an error here, because an int has no
			// empty default.
			throw new VTDataProviderException("The value of attribute " + strAttributeName + " is null");
		}

		return value;
	}
	
	/**
	 * Get the Object value for an OSH attribute
	 * 
	 * @param strAttributeName
	 * @throws VTDataProviderException
	 * @throws AppilogIllegalParameterException
	 */
	protected Object getObjectValue(String strAttributeName) throws VTDataProviderException,
			AppilogIllegalParameterException
	{
		Object value = null;

		AttributeStateHolder attr = null;

		attr = m_os.getAttribute(strAttributeName);
		if (null != attr)
		{
			value = attr.getValue();
		}
		else
		{
			throw new VTDataProviderException("The value of attribute " + strAttributeName + " is null");
		}

		return value;
	}
	
	/**
	 * Get the String value for an OSH attribute
	 * 
	 * @param strAttributeName
	 * @throws VTDataProviderException
	 * @throws AppilogIllegalParameterException
	 */
	protected String getStringValue(String strAttributeName) throws VTDataProviderException,
			AppilogIllegalParameterException
	{
		// A missing attribute yields "" instead of an error, which is why convert can test
		// length() without a null check.
		String value = "";
		AttributeStateHolder attr = null;

		attr = m_os.getAttribute(strAttributeName);
		if (null != attr)
		{
			value = attr.getStringValue();
		}

		return value;
	}

	/**
	 * Gets the TQL name from the OSH. This data is available on mapnodes
	 * 
	 * @throws VTDataProviderException
	 * @throws VTViewNotFoundException
	 */
	public String getTQLName() throws VTDataProviderException, VTViewNotFoundException
	{
		try
		{
			// The "none" check comes before reading mapview_pqlID, so a missing view raises
			// VTViewNotFoundException instead of giving an empty TQL name.
			String strClassNode = m_os.getObjectClass();
			if (strClassNode != null)
			{
				// A node of class 'none' means the view was not found
				if (strClassNode.equals("none"))
				{
					m_log.debug("The node class is 'none', throw view not found exception");
					throw new VTViewNotFoundException("The view was not found");
				}
			}

			String strTQLName = getStringValue("mapview_pqlID");
			return strTQLName;
		}
		catch (AppilogIllegalParameterException ex)
		{
			m_log.debug("Caught illeagl parameter exception from the view system", ex);
			throw new VTDataProviderException("Caught illeagl parameter exception from the view system",
					ex);
		}
	}

	/**
	 * Return true if we have a map node
	 */
	public boolean isMapnode()
	{
		boolean bRetVal = false;

		// Constant first, so a null object class gives false.
		bRetVal = "mapnode".equals(m_os.getObjectClass());

		return bRetVal;
	}

}
