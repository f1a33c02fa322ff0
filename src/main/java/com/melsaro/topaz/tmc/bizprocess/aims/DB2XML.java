package com.melsaro.topaz.tmc.bizprocess.aims;

import com.melsaro.topaz.util.DbContext;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Execution plan that maps result-set rows to XML under a root element. The add methods record
 * the steps (DB2XMLItem and its subclasses) in the order they are called, so a parent must be
 * added before its children; execute walks the result set of the first step row by row and
 * applies every step (see XMLHelper.createHirarchy).
 */
class DB2XML
{
	private Element    m_rootElement;
	/**
	 * Stands for the root element as the parent of the top level keys; it never changes.
	 */
	private DB2XMLItem m_rootItem;
	/**
	 * The order of the steps is the order of the add calls. A child step must come after its
	 * parent.
	 */
	private Vector     m_items = new Vector();

	DB2XML(Element root)
	{
		m_rootElement = root;
		// The root item wraps the root element, so top level keys can take it as their parent like
		// any other item.
		m_rootItem = new DB2XMLItem();
		m_rootItem.setXMLElement(root);
	}

	/**
	 * A top level element per distinct value of the key column.
	 */
	DB2XMLItem addKey(String tagName, int colInd, ResultSet rs)
	{
		return addKey(m_rootItem, tagName, colInd, rs);
	}

	/**
	 * An element under the parent's element per distinct value of the key column.
	 */
	DB2XMLItem addKey(DB2XMLItem parent, String tagName, int colInd, ResultSet rs)
	{
		DB2XMLItem item = new DB2XMLItem();
		item.addKey(parent, tagName, colInd, rs);
		return add(item);
	}

	/**
	 * An element without a key of its own, created again each time its parent changes.
	 */
	DB2XMLItem addSubTree(DB2XMLItem parent, String tagName, ResultSet rs)
	{
		DB2XMLItem item = new DB2XMLItem();
		item.addSubTree(parent, tagName, rs);
		return add(item);
	}

	/**
	 * A text element holding the value of the column.
	 */
	DB2XMLItem addData(DB2XMLItem parent, String tagName, int colInd, ResultSet rs)
	{
		DB2XMLItem item = new DB2XMLItem();
		item.addData(parent, tagName, colInd, rs);
		return add(item);
	}

	/**
	 * A text element holding a fixed value.
	 */
	DB2XMLItem addData(DB2XMLItem parent, String tagName, String tagValue, ResultSet rs)
	{
		DB2XMLItem item = new DB2XMLItem();
		item.addData(parent, tagName, tagValue, rs);
		return add(item);
	}

	/**
	 * An attribute of the parent's element holding the value of the column.
	 */
	DB2XMLItem addAttribute(DB2XMLItem parent, String attrName, int attrColInd, ResultSet rs)
	{
		DB2XMLItem item = new DB2XMLItem();
		item.addAttr(parent, attrName, attrColInd, rs);
		return add(item);
	}

	/**
	 * An attribute of the parent's element holding a fixed value.
	 */
	DB2XMLItem addAttribute(DB2XMLItem parent, String attrName, String attrVal, ResultSet rs)
	{
		DB2XMLItem item = new DB2XMLItem();
		item.addAttr(parent, attrName, attrVal, rs);
		return add(item);
	}

	/**
	 * A method of the instance called with the hook item on every row.
	 */
	DB2XMLItem addHook(DB2XMLItem parent, Method hook, Object instance, ResultSet rs)
	{
		// DB2XMLHook is kept in the same list as the other steps, so its place among them follows
		// the call order.
		DB2XMLHook item = new DB2XMLHook();
		item.addHook(parent, hook, instance, rs);
		return add(item);
	}

	/**
	 * Property elements named tagName, read from another result set ordered by the same key as
	 * the parent.
	 */
	DB2XMLItem addProperties(DB2XMLItem parent, String subTreeName, String tagName, int columnInd,
							 int keyColInd, AttributeList attrList, ResultSet rs)
	{
		// DB2XMLProps is kept among the steps like any item, in call order.
		DB2XMLProps item = new DB2XMLProps();
		item.addProperties(parent, subTreeName, tagName, columnInd, keyColInd, attrList, rs);
		return add(item);
	}

	/**
	 * Property elements whose names are read from the tagNameInd column.
	 */
	DB2XMLItem addProperties(DB2XMLItem parent, String subTreeName, int tagNameInd, int columnInd,
							 int keyColInd, AttributeList attrList, ResultSet rs)
	{
		DB2XMLProps item = new DB2XMLProps();
		item.addProperties(parent, subTreeName, tagNameInd, columnInd, keyColInd, attrList, rs);
		return add(item);
	}

	/**
	 * Property elements taken from a table of properties instead of a result set.
	 */
	DB2XMLItem addHashedProperties(DB2XMLItem parent, String subTreeName, String tagName,
								   String tagValueKey, Hashtable attrKeyList, Hashtable properties)
	{
		DB2XMLHashedProps item = new DB2XMLHashedProps();
		item.addHashedProperties(parent, subTreeName, tagName, tagValueKey, attrKeyList, properties);
		return add(item);
	}

	/**
	 * Builds the XML from the result sets of the steps.
	 */
	void execute(DbContext dbCtx) throws SQLException
	{
		// SQLException is not caught here; it reaches the caller.
		XMLHelper.createHirarchy(m_items, m_rootElement, dbCtx);
	}

	/**
	 * Returns the item so the caller can pass it as the parent of later steps.
	 */
	private DB2XMLItem add(DB2XMLItem item)
	{
		m_items.add(item);
		return item;
	}
}
