/*
 * Extends DB2XMLItem with the settings of an ADD_PROPERTIES step: an optional subtree name, the
 * column holding the properties element's id, and an attribute list. Each addProperties overload
 * passes the tag and value column to DB2XMLItem.setData and then stores its extra fields.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

import java.sql.ResultSet;

class DB2XMLProps extends DB2XMLItem
{

	private String    		m_subTreeName;     //name of the subtree, null if properties are attached to given item
	private AttributeList   m_attrList;  //list of DB columns that will be associated with each element (as attributes)
	private int             m_keyColInd;//number of the column that holds the ID of the properties Element

public int getKeyColInd()            {return m_keyColInd;}
public AttributeList getAttrList()						{return m_attrList;}
public String getSubTreeName()       {return m_subTreeName;}

	/**
	 * The tag name is given as a column index, so getTagName reads it from each row rather than
	 * using a fixed string.
	 */
	void   addProperties(  DB2XMLItem parent,
	                           String subTreeName,
	                           int    tagNameInd,
	                           int    columnInd,
	                           int    keyColInd,
	                           AttributeList attrList,
	                           ResultSet rs    )
{
	super.setData(parent, tagNameInd, columnInd, rs, ADD_PROPERTIES);
	m_subTreeName = (subTreeName==null? null : new String(subTreeName));
	m_keyColInd = keyColInd;
	}


 	 /**
 	  * Fixed tag name with no attribute list argument; m_attrList keeps whatever it held, which is
 	  * null on a new item.
 	  */
 	 void   addProperties(  DB2XMLItem parent,
	                           String subTreeName,
	                           String tagName,


	                           int columnInd,
	                           int keyColInd,
	                           ResultSet rs
							   )
	{
		super.setData(parent, tagName, columnInd, rs, ADD_PROPERTIES);
		m_subTreeName = (subTreeName==null? null : new String(subTreeName));
	    m_keyColInd = keyColInd;
	}



	/**
	 * Fixed tag name plus an attribute list kept by reference, so later additions to that list are
	 * visible through getAttrList.
	 */
	void   addProperties(DB2XMLItem parent,
	                        String subTreeName,
	                        String tagName,
	                        int    columnInd,
	                        int    keyColInd,
	                        AttributeList list,
	                        ResultSet rs
							   )
	{
		super.setData(parent, tagName, columnInd, rs, ADD_PROPERTIES);
		m_subTreeName = (subTreeName==null? null : new String(subTreeName));
		m_keyColInd = keyColInd;
		m_attrList = list;
	}
}
