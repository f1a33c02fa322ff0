package com.melsaro.topaz.tmc.bizprocess.aims;

import java.util.Hashtable;

/**
 * Item that emits properties from a hashtable rather than from result-set columns.
 */
class DB2XMLHashedProps extends DB2XMLItem
{
	private String    		m_subTreeName;     //name of the subtree, null if properties are attached to given item
	private Hashtable		m_attrKeyList;  //list of DB columns that will be associated with each element (as attributes)
	private String			m_attrValueKey;
	private Hashtable		m_hashedProps;

	DB2XMLHashedProps()
	{
		m_subTreeName=null;
	    m_attrKeyList=null;
	    m_attrValueKey = null;
		m_hashedProps = null;
	}

	public String getAttrValueKey()
	{
		return m_attrValueKey;
	}

	public Hashtable getAttrKeyList()
	{
		return m_attrKeyList;
	}
	public String getSubTreeName()
	{
		return m_subTreeName;
	}

	public Hashtable getHashedProps()
	{
		return m_hashedProps;
	}

	void   addHashedProperties(DB2XMLItem parent,String subTreeName, String tagName,
								String tagValueKey, Hashtable attrKeyList, Hashtable properties)
	{
		// Column -1 and a null result set: values come from the supplied table, not from a row.
		super.setData(parent,tagName,-1,null,ADD_HASHED_PROPERTIES);
		// A null subtree name keeps the properties on the given item.
		m_subTreeName = (subTreeName==null? null : new String(subTreeName));
	    m_attrKeyList = attrKeyList;
	    m_attrValueKey = tagValueKey;
		m_hashedProps = properties;
	}

}
