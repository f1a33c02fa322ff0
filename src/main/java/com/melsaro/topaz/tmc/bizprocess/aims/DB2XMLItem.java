/*
 * Describes one node of a plan for turning result-set rows into XML. Each add or setData call
 * records the parent item, the result set, column indexes or literal text, and one of the ADD_
 * action codes. The setters keep the state filled in while the plan is processed: the built
 * Element, the key id, the changed flag and the result-set position. Subclasses add hook,
 * properties and hashed-properties data. Items form a tree through m_parent, and the root's parent
 * is null.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.w3c.dom.Element;

class DB2XMLItem
{
	private int m_action;

	private String      m_tagName;
	private int         m_columnInd;
	private ResultSet   m_rs;
	/**
	 * When not -1, getTagName reads the tag name from this column of the current row instead of
	 * using the stored name.
	 */
	private	int			m_tagNameInd;     //missing columns, to use node's names dynamically

	private String      m_attrName;
	private String 		m_attrVal;

	private int         m_attrColInd;

	private Element     m_element; //references the XML Element
	private DB2XMLItem  m_parent;

	private int         m_keyId; // the m_keyId value of this element
	private boolean		m_changed;
	private static final int RS_STATE_UNKNOWN       = -1;
	private static final int RS_STATE_ON_VALID_RESULT = 1;
	private static final int RS_STATE_AFTER_LAST     =  2;


	/**
	 * Each add method sets only its own fields over the defaults from init, so -1 and null stay in
	 * every other slot. A second add call on the same item keeps the values the first one left.
	 */
	void addKey(DB2XMLItem parent, String tagName, int colInd, ResultSet rs)
	{
		m_tagName = new String(tagName);
		m_parent = parent;
		m_columnInd = colInd;
		m_rs = rs;
		m_action = ADD_KEY;
	}

	void addSubTree(DB2XMLItem parent, String tagName, ResultSet rs)
	{
		m_tagName = new String(tagName);
		m_parent = parent;
		m_rs = rs;
		m_action = ADD_SUBTREE;
	}

	void addData(DB2XMLItem parent, String tagName, int colInd, ResultSet rs)
	{
		m_tagName = new String(tagName);
		m_columnInd = colInd;
		m_parent = parent;
		m_rs = rs;
		m_action = ADD_DATA;
	}

	/**
	 * Fixed-text element: columnInd is -1 and the text is held in m_attrVal, the same field the
	 * literal addAttr form uses.
	 */
	void addData(DB2XMLItem parent, String tagName, String tagValue, ResultSet rs)
	{
		m_tagName = new String(tagName);
		m_columnInd = -1;
		m_attrVal=new String(tagValue);
		m_parent = parent;
		m_rs = rs;
		m_action = ADD_DATA;
	}

	void addAttr(DB2XMLItem parent, String attrName,int attrColInd, ResultSet rs)
	{
		m_attrName   = new String(attrName);
		m_attrColInd = attrColInd;
		m_parent     = parent;
		m_rs		 = rs;
		m_action	 = ADD_ATTR;
	}

	void addAttr(DB2XMLItem parent, String attrName,String attrVal, ResultSet rs)
	{
		m_attrName   = new String(attrName);
		m_attrVal = new String(attrVal);
		m_parent     = parent;
		m_rs    = rs;
		m_action = ADD_ATTR;
	}



	DB2XMLItem()
	{init();}

	public void setData(DB2XMLItem parent, ResultSet rs, int action)
	{
		m_parent = parent;
		m_rs = rs;
		m_action = action;
	}

	public void setData(DB2XMLItem parent,String tagName,int colInd, ResultSet rs, int action)
	{
		m_parent = parent;
		m_rs = rs;
		m_action = action;
		m_tagName = tagName;
		m_columnInd = colInd;
	}

	public void setData(DB2XMLItem parent,int tagNameInd,int colInd, ResultSet rs, int action)
	{
		m_parent = parent;
		m_rs = rs;
		m_action = action;
		m_tagNameInd = tagNameInd;
		m_columnInd = colInd;
	}

	private void init()
	{
		m_tagNameInd = -1;
		m_tagName = null;
		m_columnInd = -1;
		m_rs = null;
		m_attrName = null;
		m_attrVal = null;
		m_attrColInd = -1;
		m_element = null;
		m_parent=null;
		m_keyId=-1;
		m_changed=false;
	}


	public void setParent(DB2XMLItem parent)
	{m_parent = parent;}
	public void setXMLElement(Element elem)
	{m_element = elem;}

	public void setKeyId(int id)
	{m_keyId = id;}
	public void setChanged(boolean status)
	{m_changed=status;}
public boolean getChanged(){return m_changed;}

	/**
	 * parentChanged and getParentElement dereference m_parent, so calling them on the root item
	 * throws NullPointerException.
	 */
	public boolean parentChanged(){return m_parent.m_changed;}

	public DB2XMLItem getParent()
	{return m_parent;}
	public Element    getXMLElement()
	{return m_element;}
	public Element getParentElement()
	{return m_parent.getXMLElement();}
	public int		  getkeyId() {return m_keyId;}
	/**
	 * When m_tagNameInd is set, re-reads that column on each call and overwrites m_tagName with
	 * the current row's value. A failed read sets the tag to "err" instead of throwing
	 * SQLException.
	 */
	public String     getTagName()
	{	try {
			if (m_tagNameInd!=-1)
				m_tagName = m_rs.getString(m_tagNameInd);
		} catch (SQLException e){
			m_tagName = new String("err");
		}
			return m_tagName;}
	public int        getColumnInd()
	{return m_columnInd;}
	public ResultSet  getResultSet()
	{return m_rs;}
	public String     getAttrVal()
	{return m_attrVal;}
	public String     getAttrName()
	{return m_attrName;}
	public int        getAttrColInd()
	{return m_attrColInd;}
	public int        getAction()
	{return m_action;}

	public void setRSAfterLast()
	{m_RSState = RS_STATE_AFTER_LAST;}

	public boolean isRSAfterLast()
	{return RS_STATE_AFTER_LAST==m_RSState;}

	/**
	 * Starts at RS_STATE_UNKNOWN and is not touched by init; setRSAfterLast is the only shown
	 * method that changes it.
	 */
	private int m_RSState=RS_STATE_UNKNOWN;

	public static final int ADD_KEY        = 1;
	public static final int ADD_DATA       = 2;
	public static final int ADD_ATTR       = 3;
	public static final int ADD_HOOK       = 4;
	public static final int ADD_SUBTREE    = 5;
	public static final int ADD_PROPERTIES = 6;
	public static final int ADD_HASHED_PROPERTIES = 7;

}
