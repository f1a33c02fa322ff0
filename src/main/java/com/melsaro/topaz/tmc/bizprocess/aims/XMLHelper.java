/*
 * Builds DOM trees from database rows and reads them back: it serializes elements to text, turns
 * entity sequences back into characters, reads typed attributes and appends element and text
 * nodes. The main path is createHirarchy, which advances a main ResultSet row by row and, for each
 * row, walks a Vector of DB2XMLItem descriptors in order, dispatching on each item's action code.
 * Items share state through parent links: the element, key id and changed flag an item sets are
 * read by later items in the same row to decide whether to open new elements. The first item's
 * result set is the driving cursor.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public final class XMLHelper
{

	/**
	 * Filled through classForName the first time a logging path needs it, then reused for every
	 * later Log4j category lookup.
	 */
	static Class xmlHelperClass;


	/**
	 * Writes root and its whole subtree into a StringWriter; on an IOException the failure is
	 * logged and null is returned instead of partial text.
	 */
	public static String getStringFromXML( Element root )
	{
		StringWriter sw = new StringWriter( );
		// The output settings come from the document that owns root, so root must belong to a
		// document.
		OutputFormat format = new OutputFormat( root.getOwnerDocument() );
		XMLSerializer serializer = new XMLSerializer( sw, format );
		try
		{
			serializer.serialize( root );
		}
		catch( IOException e )
		{
			Category category = Log4jCategoryFactory.getInstance( XMLHelper.xmlHelperClass == null? (XMLHelper.xmlHelperClass = classForName("com.melsaro.topaz.tmc.bizprocess.aims.XMLHelper")) : XMLHelper.xmlHelperClass );
			category.error( "getStringFromXML - failed to convert Element to String.", e );
			return null;
		}
		return sw.toString( );
	}

	/**
	 * Replaces the entities &lt;, &quot; and &amp; in the string with their characters. Any other
	 * '&...;' sequence is dropped entirely. From the first '&' with no ';' after it, the rest is
	 * copied unchanged. Example: "a&lt;b&gt;c" gives "a<bc".
	 */
	public static String fixHTMLTags( String xmlString )
	{
		char AMP = '&';
		char SEMI_COL = ';';
		Hashtable htmlTags = new Hashtable(); // used to store convertables tags

		htmlTags.put( "lt;", "<" );
		htmlTags.put( "quot;", "\"" );
		htmlTags.put( "amp;", "&" );

		StringBuffer dest = new StringBuffer( "" );
		int len = xmlString.length();
		int pos = 0;
		int oldpos = 0;

		while( ( pos = xmlString.indexOf( AMP, oldpos ) ) >= 0 )
		{
			dest.append( xmlString.substring( oldpos, pos ) );
			int semiColPos = xmlString.indexOf( SEMI_COL, pos );
			// The search starts at pos, which holds '&', so a semicolon can never sit at pos and
			// this test is only true when none is found (-1).
			if( semiColPos <= 0 )
			{
				// no terminating semicolon: keep the rest as is
				oldpos = pos;
				break;
			}
			int tagLen;
			tagLen = semiColPos - pos;

			// The key keeps its semicolon so it matches table keys such as "lt;". For "&lt;x" pos
			// is 0, the semicolon is at 3, subStr is "lt;", and oldpos becomes 4.
			String subStr = xmlString.substring( pos + 1, semiColPos + 1 );

			String replaceWith = ( (String)htmlTags.get( subStr ) );
			if( replaceWith == null )
			{
				replaceWith = "";
			}
			dest.append( replaceWith );
			oldpos = pos + tagLen + 1; // next search will start after the semicolon
		}
		// Copies the tail after the last entity, or from an unterminated '&' onward.
		if( oldpos < len )
		{
			dest.append( xmlString.substring( oldpos, len ) );
		}
		// Every call logs the converted string.
		Category category = Log4jCategoryFactory.getInstance( XMLHelper.xmlHelperClass == null? (XMLHelper.xmlHelperClass = classForName("com.melsaro.topaz.tmc.bizprocess.aims.XMLHelper")) : XMLHelper.xmlHelperClass );
		category.error( "converted xml is: " + dest.toString() );
		category.error( "Please check if converting &lt; and &gt; are still neccesary!!!");
		return dest.toString();
	}


	/**
	 * Returns null when the attribute is absent or not an integer and requiered is false; with
	 * requiered true, both cases throw NoSuchFieldException, so "12x" throws just like a missing
	 * attribute.
	 */
	protected static Integer getIntegerAttr( NamedNodeMap attrs,
		String attrName,
		boolean requiered ) throws NoSuchFieldException
	{
		Integer val = null;
		Node attr = attrs.getNamedItem( attrName );
		if( attr != null )
		{
			String strVal = attr.getNodeValue();
			try
			{
				val = Integer.valueOf( strVal );
			}
			catch( NumberFormatException e )
			{
				if( requiered )
				{
					throw new NoSuchFieldException( "could not find requiered attr: " + attrName );
				}
			}
		}
		else
		{
			if( requiered )
			{
				throw new NoSuchFieldException( "could not find requiered attr: " + attrName );
			}
		}
		return val;
	}


	/**
	 * Throws only when the attribute exists, fails to parse as a double and requiered is true; an
	 * absent attribute gives null whatever requiered is.
	 */
	protected static Double getDoubleAttr( NamedNodeMap attrs,
		String attrName,
		boolean requiered ) throws NoSuchFieldException
	{
		Double val = null;
		Node attr = attrs.getNamedItem( attrName );
		if( attr != null )
		{
			String strVal = attr.getNodeValue();
			try
			{
				val = Double.valueOf( strVal );
			}
			catch( NumberFormatException e )
			{
				if( requiered )
				{
					throw new NoSuchFieldException( "could not find requiered attr: " + attrName );
				}
			}
		}
		return val;
	}


	/**
	 * Returns the raw attribute text untouched; only absence with requiered true throws.
	 */
	protected static String getStringAttr( NamedNodeMap attrs,
		String attrName,
		boolean requiered ) throws NoSuchFieldException
	{
		String strVal = null;
		Node attr = attrs.getNamedItem( attrName );
		if( attr != null )
		{
			strVal = attr.getNodeValue();
		}
		else
		{
			if( requiered )
			{
				throw new NoSuchFieldException( "could not find requiered attr: " + attrName );
			}
		}
		return strVal;
	}


	/**
	 * utility function that adds a new element under a given parent node.
	 * @param parent the parent node.
	 * @param tagName the name of the new element
	 * @return the new element.
	 */
	public static Element addTagNode( Node parent, String tagName )
	{
		Element tagElement = parent.getOwnerDocument().createElement( tagName );
		parent.appendChild( tagElement );
		return tagElement;
	}


	/**
	 * Creates the element in the parent's document, appends it, and then gives it one text child
	 * through addText.
	 */
	public static Element addTextNode( Node parent, String tagName, String text )
	{
		Element tagElement = parent.getOwnerDocument().createElement( tagName );
		parent.appendChild( tagElement );
		addText( tagElement, text );
		return tagElement;
	}


	/**
	 * The node must have an owner document; a Document node itself has none, so it cannot be
	 * passed here.
	 */
	public static void addText( Node node, String text )
	{
		Text someText = node.getOwnerDocument().createTextNode( text );
		node.appendChild( someText );
	}


	/**
	 * map holds count pairs: even entries are tag names, odd entries column labels, so it needs at
	 * least 2*count entries. For {"name","col_a"} and count 1, the current row yields <name>value
	 * of col_a</name>. A failing column is logged and the loop goes on with the next pair.
	 */
	public static void addTagsFromResultSet( Element root, ResultSet rs, String[] map, int count )
	{
		String dbVal;
		for( int i = 0; i < count; i++ )
		{
			try
			{
				dbVal = rs.getString( map[2 * i + 1] );
				addTextNode( root, map[2 * i], dbVal );
			}
			catch( SQLException se )
			{
				Category category = Log4jCategoryFactory.getInstance( XMLHelper.xmlHelperClass == null? (XMLHelper.xmlHelperClass = classForName("com.melsaro.topaz.tmc.bizprocess.aims.XMLHelper")) : XMLHelper.xmlHelperClass );
				category.error( "addTagsFromResultSet failed ", se );
			}
		}
	}


	/**
	 * Appends an element named subTreeName carrying an "Id" attribute with the decimal id.
	 */
	private static Element addNewIdTag( Element root,
		String subTreeName,
		String tagName,
		int id )
	{
		Element subTree = addTagNode( root, subTreeName );
		subTree.setAttribute( "Id", Integer.toString( id ) );
		return subTree;
	}


	// helper function that return the newly created xml element that is returned to caller
	private static Element addNewIdTag( DB2XMLItem item )
	{
		// Appends the item's tag under its parent element and copies the item's column from the
		// current row into the id attribute.
		Element root = item.getParentElement();
		Element subTree = addTagNode( root, item.getTagName() );

		try
		{
			// If reading the column throws, the element stays in the tree without an id attribute.
			String idStr = item.getResultSet().getString( item.getColumnInd() );
			subTree.setAttribute( XMLTags.ID_ATTR, idStr );
		}
		catch( SQLException sqlexception )
		{
		}
		return subTree;

	}


	private static void init( int[] levelVisited, int[] currKeyId, Element[] currRoot,
		Element root, int levelCount )
	{
		levelVisited = new int[levelCount];
		currKeyId = new int[levelCount];
		currRoot = new Element[levelCount + 1];

		currRoot[0] = root;
		levelVisited[0] = 0;
	}


	/**
	 * Opens a new keyed element only when the key differs from the last one seen or the parent
	 * opened a new element in this row. For main rows with keys 7, 7, 9, elements are made for 7
	 * and 9; the second row leaves changed false, which later items read to skip duplicate work.
	 */
	private static void addKey( DB2XMLItem db2xmlItem, int keyId )
	{
		if( keyId != db2xmlItem.getkeyId() || db2xmlItem.parentChanged() )
		{
			db2xmlItem.setXMLElement( addNewIdTag( db2xmlItem ) );
			db2xmlItem.setKeyId( keyId );
			db2xmlItem.setChanged( true );
		}
		else
		{
			db2xmlItem.setChanged( false );
		}
	}


	/**
	 * Opens a plain element only when the parent opened one in this row, and copies the parent's
	 * key id so property items can compare against it.
	 */
	private static void addSubTree( DB2XMLItem db2xmlItem )
	{
		if( db2xmlItem.parentChanged() )
		{
			db2xmlItem.setXMLElement( addTagNode( db2xmlItem.getParentElement(), db2xmlItem
					.getTagName() ) );
			db2xmlItem.setKeyId( db2xmlItem.getParent().getkeyId() );
			db2xmlItem.setChanged( true );
		}
		else
		{
			db2xmlItem.setChanged( false );
		}
	}


	/**
	 * Calls the reflective hook on the item's instance with the item as its only argument, so the
	 * hook method must take one parameter that accepts it. Failures, including exceptions thrown
	 * inside the hook, are logged and not passed on.
	 */
	private static void useHook( DB2XMLHook db2xmlItem )
	{

		Category category = Log4jCategoryFactory.getInstance( XMLHelper.xmlHelperClass == null? (XMLHelper.xmlHelperClass = classForName("com.melsaro.topaz.tmc.bizprocess.aims.XMLHelper")) : XMLHelper.xmlHelperClass );

		Method hook = db2xmlItem.getHook();
		try
		{
			Object[] args = new Object[1];
			args[0] = db2xmlItem;
			hook.invoke( db2xmlItem.getInstance(), args );
		}
		catch( IllegalAccessException illegalAccess )
		{
			category.error( "useHook failed ", illegalAccess );
		}
		catch( IllegalArgumentException illegalArgument )
		{
			category.error( "useHook failed ", illegalArgument );
		}
		catch( InvocationTargetException invocation )
		{
			category.error( "useHook failed ", invocation );
		}

	}


	/**
	 * Consumes rows of a secondary result set while its key column equals the parent's key id,
	 * building one sub-tree entry per row. The cursor must already sit on a row, since the key is
	 * read before next is called. With parent key 5 and property keys 5, 5, 8, two rows are used
	 * and the cursor stays on the 8 row for a later main row.
	 */
	private static void addProperties( DB2XMLProps db2xmlItem, ResultSet mainRS )
		throws SQLException
	{
		ResultSet rs = db2xmlItem.getResultSet();
		if( rs != null )
		{

			// Once the property rows are exhausted, later main rows skip this item without
			// touching the cursor.
			if( db2xmlItem.isRSAfterLast() )
			{
				return;
			}

			// createSubTreeData may point the parent at a wrapper element, so the parent's element
			// is kept here and restored at the end.
			Element saveElement = db2xmlItem.getParentElement();
			boolean rsHasNext = true;
			int keyId = -1;
			while( ( rsHasNext ) && ( rs.getInt( db2xmlItem.getKeyColInd() ) == db2xmlItem
					.getParent().getkeyId() ) )
			{
				createSubTreeData( db2xmlItem );
				rsHasNext = rs.next();
			}

			//in case that the operation we did made the property result set
			//the same as the main result set we must call rs.previous().
			if( rs.equals( mainRS ) )
			{
				Exception e = new Exception(
					"The properties ResultSet is the same as the main Result Set. We should call rs.previous here, but this won't work with Seropto driver. A SQLException which is the result of this operation should follow." );
				Log4jCategoryFactory.getInstance( XMLHelper.xmlHelperClass == null? (XMLHelper.xmlHelperClass = classForName("com.melsaro.topaz.tmc.bizprocess.aims.XMLHelper")) : XMLHelper.xmlHelperClass ).debug(
					"A code that should be unreachable has been reached.", e );
				rs.previous();
			}

			if( rsHasNext == false) {
				db2xmlItem.setRSAfterLast();
			}
			
			// Clearing the element makes the next parent key open a fresh wrapper, since
			// createSubTreeData only adds one while this is null.
			db2xmlItem.setXMLElement( null );
			db2xmlItem.getParent().setXMLElement( saveElement );
		}
	}


	/**
	 * Works only when the parent opened a new element in this row; properties come from a table
	 * keyed by the parent's key rather than from a cursor.
	 */
	private static void addHashedProperties( DB2XMLHashedProps db2xmlItem ) throws SQLException
	{
		Element saveElement = db2xmlItem.getParentElement();
		if( !db2xmlItem.getParent().getChanged() )
		{
			return;
		}
		db2xmlItem.getParent().getkeyId();

		createSubTreeData( db2xmlItem );

		db2xmlItem.setXMLElement( null );
		db2xmlItem.getParent().setXMLElement( saveElement );
	}


	/**
	 * The Vector must be non-empty and its first element a non-null item holding the main result
	 * set; null entries elsewhere are skipped. Items are processed in Vector order for every main
	 * row.
	 */
	public static void createHirarchy( Vector dataArray, Element root, DbContext dbCtx ) throws SQLException
	{
		int keyId;
		int dataLen = dataArray.size();
		DB2XMLItem firstItem = (DB2XMLItem)( dataArray.elementAt( 0 ) );

		int i = 0;
		int count = 0;
		ResultSet mainRS = firstItem.getResultSet();
		final int maxTOCount = 100;
		while( mainRS.next() )
		{
			// periodically reset the connection timeouts of all result sets
			if( ++count == maxTOCount )
			{
				count = 0;
				for( int j = 0; j < dataLen; j++ )
				{
					DB2XMLItem tmpItem = (DB2XMLItem)( dataArray.elementAt( j ) );
					ResultSet rs = tmpItem == null ? null : tmpItem.getResultSet();
					if( rs == null )
					{
						continue;
					}
					Connection conn = rs.getStatement().getConnection();
					DSUtil.resetTimeout( dbCtx, conn );
				}
			}
			for( i = 0; i < dataLen; i++ )
			{
				DB2XMLItem db2xmlItem = (DB2XMLItem)dataArray.elementAt( i );
				if( db2xmlItem != null )
				{
					switch( db2xmlItem.getAction() )
					{
						// Action 1: read the key column and open a keyed element when the key or
						// parent changes.
						case 1:
							int keyInd = db2xmlItem.getColumnInd();
							keyId = db2xmlItem.getResultSet().getInt( keyInd );
							addKey( db2xmlItem, keyId );
							break;
						case 2:
							String itemData;
							// Action 2: a column index of -1 means a fixed value from getAttrVal
							// instead of a column; the tag name is trimmed.
							if( db2xmlItem.getColumnInd() != -1 )
							{
								itemData = db2xmlItem.getResultSet().getString(
									db2xmlItem.getColumnInd() );
							}
							else
							{
								itemData = db2xmlItem.getAttrVal();
							}

							String name = db2xmlItem.getTagName();
							Element elem = addTextNode( db2xmlItem.getParentElement(), name.trim(),
								itemData );
							db2xmlItem.setXMLElement( elem );
							break;
						case 3:
							String attr;
							if( db2xmlItem.getAttrColInd() != -1 )
							{
								attr = db2xmlItem.getResultSet().getString( db2xmlItem.getAttrColInd() );
							}
							else
							{
								attr = db2xmlItem.getAttrVal();
							}
							// Action 3: sets an attribute on the parent element; a null value,
							// from the column or the fixed value, adds nothing.
							if( attr != null )
							{
								db2xmlItem.getParentElement().setAttribute( db2xmlItem.getAttrName(),
									attr );
							}
							break;
						case 4:
							useHook( (DB2XMLHook)db2xmlItem );
							break;
						case 5:
							addSubTree( db2xmlItem );
							break;
						case 6:
							// Action 6 also gets the main cursor so addProperties can compare the
							// two result sets.
							addProperties( (DB2XMLProps)db2xmlItem, firstItem.getResultSet() );
							break;
						case 7:
							addHashedProperties( (DB2XMLHashedProps)db2xmlItem );
							break;
						default:
							break;
					}
				}
			}
		}

	}


	/**
	 * getHashedProps maps the parent key, as an Integer, to a table whose values are per-property
	 * tables. Each becomes one element, with text taken under getAttrValueKey and attributes
	 * renamed through getAttrKeyList, which maps property keys to attribute names. Hashtable
	 * values come in no fixed order, so the element order is not fixed.
	 */
	private static Element createSubTreeData( DB2XMLHashedProps item )
	{
		Element elem = null;
		String name = null;

		Integer keyId = new Integer( item.getParent().getkeyId() );
		Hashtable properties = (Hashtable)( item.getHashedProps().get( keyId ) );

		if( properties == null )
		{
			// No properties for this key: nothing is added and the parent's element is returned.
			return item.getParentElement();
		}

		// An optional wrapper element is added once and the parent item is pointed at it;
		// addHashedProperties restores the parent's element afterwards.
		if( item.getXMLElement() == null && item.getSubTreeName() != null )
		{
			elem = addTagNode( item.getParentElement(), item.getSubTreeName() );
			item.getParent().setXMLElement( elem );
		}

		for( Enumeration keys = properties.elements(); keys.hasMoreElements(); )
		{

			Hashtable propData = (Hashtable)keys.nextElement();
			if( propData == null )
			{
				return elem;
			}

			name = item.getTagName();
			if( name != null )
			{
				String itemData = null;
				String itemKey = item.getAttrValueKey();
				if( itemKey != null )
				{
					itemData = (String)propData.get( itemKey );
				}

				if( itemData == null )
				{
					elem = addTagNode( item.getParentElement(), name.trim() );
				}
				else
				{
					elem = addTextNode( item.getParentElement(), name.trim(), itemData );
				}
			}
			else
			{
				// Without a tag name the attributes go onto the wrapper if one was made, otherwise
				// onto the parent element.
				if( elem == null )
				{
					elem = item.getParentElement();
				}
			}

			item.setXMLElement( elem );

			for( Enumeration attrs = item.getAttrKeyList().keys(); attrs.hasMoreElements(); )
			{
				String propName = (String)attrs.nextElement();
				String attrName = (String)( item.getAttrKeyList().get( propName ) );
				Object attrObj = propData.get( propName );
				elem.setAttribute( attrName, attrObj.toString() );
			}
		}
		return item.getXMLElement();
	}


	/**
	 * Turns the current row of the property cursor into one element; its text comes from the
	 * item's column, or the element stays empty when the index is -1. A SQLException stops the
	 * work silently and the element recorded so far is returned.
	 */
	private static Element createSubTreeData( DB2XMLProps item )
	{
		Element elem = null;
		String name = null;
		String itemData = null;
		try
		{
			if( item.getXMLElement() == null )
			{
				if( item.getSubTreeName() != null )
				{
					elem = addTagNode( item.getParentElement(), item.getSubTreeName() );
					item.getParent().setXMLElement( elem );
				}
			}

			name = item.getTagName();
			if( name != null )
			{
				if( item.getColumnInd() != -1 )
				{
					itemData = item.getResultSet().getString( item.getColumnInd() );
					elem = addTextNode( item.getParentElement(), name.trim(), itemData );
				}
				else
				{
					elem = addTagNode( item.getParentElement(), name.trim() );
				}
			}
			else
			{
				if( elem == null )
				{
					elem = item.getParentElement();
				}
			}

			item.setXMLElement( elem );

			AttributeList attrList = item.getAttrList();
			if( attrList != null )
			{
				String attrVal;
				AttrItem attrItem;
				for( int i = 0; i < attrList.size(); i++ )
				{
					attrItem = attrList.getItem( i );
					// A fixed attribute value takes precedence over the attribute's column index.
					if( attrItem.m_attrVal != null )
					{
						attrVal = attrItem.m_attrVal;
					}
					else
					{
						attrVal = item.getResultSet().getString( attrItem.m_attrColIndex );
					}
					elem.setAttribute( attrItem.m_attrName, attrVal );
				}
			}

		}
		catch( SQLException sqlexception )
		{
		}
		return item.getXMLElement();
	}


	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
	 * logging expressions that call this need no catch block.
	 */
	static Class classForName( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

}
