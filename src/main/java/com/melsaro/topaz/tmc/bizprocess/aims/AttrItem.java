/*
 * Holds one attribute definition: a name plus either a result-set column index or a literal value,
 * with -1 or null marking the unused one.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

class AttrItem
{
	public  String	m_attrName;
	public  String	m_attrVal;
	public  String	m_attrHashKey;
	public 	int		m_attrColIndex;

/*----------------------------------------------------------
 *--------------------------- Construction -----------------
 *----------------------------------------------------------
 */
	AttrItem(String attrName,int attrColIndex)
	{
		init();
		// new String copies the text; a null name or value throws NullPointerException here.
		m_attrName = new String(attrName);
		m_attrColIndex = attrColIndex;
	}


	AttrItem(String attrName,String attrVal)
	{
		init();
		m_attrName = new String(attrName);
		m_attrVal = new String(attrVal);
	}

	private void init(){
		m_attrName = null;
		m_attrVal = null;
		m_attrColIndex = -1;
		m_attrHashKey = null;
	}

}
