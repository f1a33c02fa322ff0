package com.melsaro.topaz.util;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Category;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Utility methods for building, parsing and serializing DOM documents.
 */

public class XMLUtil {

    /**
     * For parsing a list map to XML
     */
    public static final String XML_MAP_KEY = "name";
    public static final String XML_MAP_TYPE = "type";
    public static final String XML_MAP_VALUE = "value";
    public static final String XML_MAP_PARAM = "parameter";

    /**
     * For parsing a simple map to XML
     */
    public static final String XML_SIMPLE_MAP_ROOT = "map";
    public static final String XML_SIMPLE_MAP_ENTERY = "entry";
    public static final String XML_SIMPLE_MAP_KEY = "key";
    public static final String XML_SIMPLE_MAP_VALUE = "value";

    private static final Log _log = LogFactory.getEasyLog(XMLUtil.class);

//------------------------------------------------------------------------------------------------------------------
/**
*   <p> 
*	Standard XML headers.
*/
//------------------------------------------------------------------------------------------------------------------
    public static final String XML_HEADER_VERSION_1_0 = "<?xml version=\"1.0\" ?>\n";
    public static final String XML_HEADER_VERSION_1_0_ENCODING_UTF8 = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
    public static final String XML_ENCODE_UTF8 = "UTF8";
    public static final String DEFAULT_XML_ENCODING = "UTF8";

    // DOM document builders pool
    private static ObjectPool m_docBuilderPool = new ObjectPool(new DocumentBuilderPoolFactory(), DocumentBuilderPoolFactory.MIN_NUMBER_OF_BULDERS, DocumentBuilderPoolFactory.MAX_NUMBER_OF_BULDERS, DocumentBuilderPoolFactory.TIMEOUT, DocumentBuilderPoolFactory.CHECK_INTERVAL, DocumentBuilderPoolFactory.WAIT_INTERVAL, DocumentBuilderPoolFactory.HELD_INTERVAL);
    // Transformers creation pool
    private static ObjectPool m_transformersPool = new ObjectPool(new TransformerPoolFactory(), 10, 30, 300000L, 300000L, 30000L, 300000L);

    // resolves every external entity and external DTD to empty content
    private static final EntityResolver EMPTY_ENTITY_RESOLVER = new EntityResolver() {
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    };

    public static String insertDTD(String xml, String rootElement_name, String dtd_name) {
        // If the string opens with an XML declaration, everything up to its first '>' is dropped;
        // otherwise index stays -1 and substring(0) keeps the whole string. For example, "<?xml
        // version=\"1.0\"?><a/>" with root "a" and DTD "a.dtd" becomes the UTF-8 declaration, then
        // <!DOCTYPE a SYSTEM "a.dtd">, then <a/>. The new declaration always says UTF-8, whatever
        // the old one said.
        int index = xml.startsWith("<?xml") ? xml.indexOf('>') : -1;
        String res = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<!DOCTYPE " + rootElement_name + " SYSTEM \"" + dtd_name + "\">" + xml.substring(index + 1);
        return res;
    }

    /**
     * Only direct children are read. Their node values are joined in document order without
     * descending into nested elements.
     */
    public static String getText(Node anode) {
        String res = "";
        NodeList nl = anode.getChildNodes();
        for (int j = 0; j < nl.getLength(); j++) {
            res += nl.item(j).getNodeValue();
        }
        return res;
    }

    /**
     * Create and return new document
     *
     * @return new document
     */
    public static Document newXMLDocument() {
        DocumentBuilder builder = null;

        try {
            // get document factory
            builder = (DocumentBuilder) m_docBuilderPool.get();
            // create in XML document
            Document doc = builder.newDocument();
            return doc;
        } catch (Exception e) {
            _log.error("exception in creating document: " + e.getMessage(), e);
            return null;
        } finally {
            // release document factory
            m_docBuilderPool.Release(builder);
        }
    }

//-----------------------------------------------------------------------------------------
    /**
     *  a wrapper function for backward compatibility; CAT is ignored
    */
//-----------------------------------------------------------------------------------------
    public static Document parseXMLFile(String filePath, org.apache.log4j.Category CAT) {
    	return parseXMLFile(filePath);
    }

//-----------------------------------------------------------------------------------------
    /**
     *  Reads an XML file from disk and parses it. Returns the parsed XMLDocument
    */
//-----------------------------------------------------------------------------------------
    public static Document parseXMLFile(String filePath) {

        Document doc = null;
        FileInputStream f = null;

        try {
            // The file is opened before a builder is borrowed, so a missing file returns null
            // without touching the pool.
            f = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            if (_log != null)
                _log.error("Failed to parse file not found", e);

            return null;
        }

        InputSource in = new InputSource(f);
        DocumentBuilder builder = null;

        try {
            // get document factory
            builder = (DocumentBuilder) m_docBuilderPool.get();
            // The resolver stays on the builder after it goes back to the pool. It is set again on
            // every borrow before parsing.
            builder.setEntityResolver(EMPTY_ENTITY_RESOLVER);
            // parse input
            doc = builder.parse(in);
        } catch (IOException e) {
            if (_log != null)
                _log.error("Failed parse document", e);
            // doc is only assigned by a successful parse, so every failure path returns null.
            return doc;
        } catch (SAXException e) {
            if (_log != null)
                _log.error("Failed parse document", e);
            return doc;
        } catch (ObjectPool.WaitTimeoutException e) {
            if (_log != null)
                _log.error("failed on time out from DocumentBuilderPool", e);
            return doc;
        } finally {
            // release document factory
            m_docBuilderPool.Release(builder);
            // f is never null here, because a missing file already returned above.
            try {
                f.close();
            } catch (IOException e) {
                // closing failure does not affect the parse result
            }
        }

        return doc;
    }

//-----------------------------------------------------------------------------------------
    /**
     *  a wrapper function for backward compatibility; CAT is ignored
    */
//-----------------------------------------------------------------------------------------
    public static Document parseXMLString(String xmlData, org.apache.log4j.Category CAT) {
    	return parseXMLString(xmlData);
    }

//-----------------------------------------------------------------------------------------
    /**
     *  Parses an XML document described by the string xmlData and returns the parsed XMLDocument
    */
//-----------------------------------------------------------------------------------------
    public static Document parseXMLString(String xmlData) {

        Document doc = null;
        // A null xmlData makes the StringReader constructor throw NullPointerException instead of
        // returning null.
        StringReader r = new StringReader(xmlData);
        InputSource in = new InputSource(r);
        DocumentBuilder builder = null;

        try {
            // get document factory
            builder = (DocumentBuilder) m_docBuilderPool.get();
            builder.setEntityResolver(EMPTY_ENTITY_RESOLVER);
            // parse input
            doc = builder.parse(in);
        } catch (IOException e) {
            if (_log != null)
                _log.error("Failed parse document", e);
            return doc;
        } catch (SAXException e) {
            if (_log != null)
                _log.error("Failed parse document", e);
            return doc;
        } catch (ObjectPool.WaitTimeoutException e) {
            if (_log != null)
                _log.error("failed on time out from DocumentBuilderPool", e);
            return doc;
        } finally {
            // release document factory
            m_docBuilderPool.Release(builder);
        }

        return doc;
    }


    /**
     * Creates an returns a XMLElement that is created from the ResultSet by
     * taking the column names as tags and the row data as text inside of them and
     * stufffing all columns into a ROW element.
     * That ROW element is appended to the root element, which includes all rows 
     * A RESULT_SET element is returned. 
     *
     * @parm rs - result set that is to be converted
     * @parm document - document used for creating the element
     */
    public static Element getXMLElement(Document document, ResultSet rs) {

        // The document must already have a root element, because the result is appended to it
        // below. JDBC columns are numbered from 1.
        Element resultElement = create_element(document, "RESULT_SET");
        try {
            ResultSetMetaData metaData = rs.getMetaData();
            while (rs.next()) {
                Element rowElement = create_element(document, "ROW");
                for (int column = 1; column <= metaData.getColumnCount(); column++) {
                    String strColumnName = metaData.getColumnName(column);
                    String strNextValue = rs.getString(column);
                    try {
                        // A SQL NULL or an empty value gives an empty element. A column name that
                        // is not a legal XML name throws DOMException; that column is then
                        // replaced by an ERROR element and the row continues.
                        rowElement.appendChild(create_text_element(document, strColumnName,strNextValue));
                    } catch (Exception _Exception) {
                        _log.error("Can't create result set xml", _Exception);
                        rowElement.appendChild(create_element(document, "ERROR"));
                    }
                }
                resultElement.appendChild(rowElement);
            }
        } catch (SQLException _SQLException) {
            _log.error("Can't create result set xml", _SQLException);
            // Rows read before the failure stay in place, and the SQL_ERROR element follows them.
            resultElement.appendChild(create_element(document, "SQL_ERROR"));
        } catch (Exception _Exception) {
            _log.error("Can't create result set xml", _Exception);
            resultElement.appendChild(create_element(document, "ERROR"));
        }

        Element docElement = document.getDocumentElement();
        docElement.appendChild(resultElement);
        return resultElement;
    }

//-----------------------------------------------------------------------------------------
    /**
     * a wrapper function for backward compatibility; CAT is ignored
     *
    */
//-----------------------------------------------------------------------------------------
    public static Element getXMLElement(Document document, ResultSet rs, org.apache.log4j.Category CAT) {
        return getXMLElement(document, rs);
    }

    /**
     * Creates an returns a XML as string from the ResultSet by
     * taking the column names as tags and the row data as text inside of them.
     *
     * @parm rc - result set that is to be converted
     */
    public static String getXMLString(ResultSet rc) {
        Document factory = newXMLDocument();
        // getXMLElement needs a root to append to. Only the RESULT_SET element is serialized, so
        // this SERVER_RESULTS wrapper does not appear in the returned string.
        factory.appendChild(create_element(factory, "SERVER_RESULTS"));

        Element resultSetElement = getXMLElement(factory, rc);
        return getXMLString(resultSetElement);
    }
//-----------------------------------------------------------------------------------------
    /**
     *   a wrapper function for backward compatibility; CAT is ignored
    */
//-----------------------------------------------------------------------------------------
    public static String getXMLString(ResultSet rc, org.apache.log4j.Category CAT) {
    	return getXMLString(rc);
    }

    /**
     * Creates an returns a XML as string from the Element that is passed in
     * by serializing it to text in UTF8, without the XML declaration.
     *
     * @parm element
     */
    public static String getXMLString(Element element) {
        return getXMLString(element, XML_ENCODE_UTF8);
    }

    /**
     * Creates an returns a XML as string from the Element that is passed in
     * by serializing it to text with the given encoding, without the XML declaration.
     *
     * @parm element
     */
    public static String getXMLString(Element element, String enc) {
        if (element == null)
            return null;

        Transformer serializer = null;
        try {
            if (enc == null) enc = XML_ENCODE_UTF8;
            // get transformer object 
            serializer = (Transformer) m_transformersPool.get();
            // define XML header to be omitted 
            serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            // The same encoding name is used to write the bytes and to decode them below, so the
            // two always match. "UTF8" is the Java charset name.
            serializer.setOutputProperty(OutputKeys.ENCODING, enc);
            ByteArrayOutputStream out = null;
            // The buffer starts at 10240 bytes and grows as needed.
            out = new ByteArrayOutputStream(10240);
            serializer.transform(new DOMSource(element), new StreamResult(out));
            if(enc != null)
                return out.toString(enc); 
            else
                return out.toString(); 
        } catch (Exception e) {
            // Failures return the literal "<ERROR/>" rather than null. Null is returned only for a
            // null element.
            _log.fatal("failed to create XML String", e);
            return "<ERROR/>";
        } catch (Throwable t) {
            _log.fatal("failed to create XML String", t);
            return "<ERROR/>";
        } finally {
            // release transformer
            m_transformersPool.Release(serializer);
        }
    }
    
    /**
     * Converts the given string to a DOM document and returns its root element.
     * Whitespaces in the given string are also converted to DOM format. This may 
     * cause several DOM text nodes to be a single child of an element.
     * @return The root {@link Element} of the given string, or <code>null</code> if the
     * given string cannot be parsed to a valid XML DOM.
     */
    public static Element getXMLFromStringPreservingSpaces(String xml){  	    	
    	Element ret = null;
    	try{
	    	DOMParser parser = new DOMParser(false);
	    	// A fresh parser is built for each call, not taken from the pool. Parse errors are
	    	// logged inside getXMLFromString(String, DOMParser) and give null.
	    	parser.setIncludeIgnorableWhitespace(true);
	    	ret = getXMLFromString ( xml , parser );
    	}catch (SAXNotSupportedException e) {
    		_log.error("Failed to configure the XML parser as not-including-white-spaces",e);
    	} catch (SAXNotRecognizedException e) {
    		_log.error("Failed to configure the XML parser as not-including-white-spaces",e);
    	}
    	return ret;
    }
    
    /**
     * Converts the given string to a DOM document using the pooled document builders
     * and returns its root element.
     * @return The root {@link Element} of the given string, or <code>null</code> if the
     * given string cannot be parsed to a valid XML DOM.
     */
    public static Element getXMLFromString(String xml){ 
    	Document doc = parseXMLString( xml );
    	if (doc == null) 
    		return null;
    	else
    		return doc.getDocumentElement();
    }
    
    /**
     * Converts the given string to a DOM document and returns its root element.
     * @return The root {@link Element} of the given string, or <code>null</code> if the
     * given string cannot be parsed to a valid XML DOM.
     */
    public static Element getXMLFromString(String xml,DOMParser parser){
        Element ret = null;
        try {
            Document doc = parser.parse(new StringReader(xml),null);
            ret = doc.getDocumentElement();
        } catch (IOException e) {
            // The whole input string is written to the log.
            _log.error("Failed to parse the given string as XML. String is: '" + xml + "'",e);
        } catch (SAXException e) {
            _log.error("Failed to parse the given string as XML. String is: '" + xml + "'",e);
        }
        return ret;
    }    

    /**
     * Creates an returns a Element named strName with the value passed in 
     * appended as a TextElement
     *
     * @parm document
     * @parm strName
     * @parm strValue
     */
    public static Element create_text_element(Document document, String strName, String strValue) {
        Element PosElement = document.createElement(strName);
        // Null and "" both give an element with no child, so the two cannot be told apart when
        // read back.
        if (strValue != null && !strValue.equals(""))
            PosElement.appendChild(document.createTextNode(strValue));
        return PosElement;
    }

    /**
     * Creates an returns a Element named strName 
     *
     * @parm document
     * @parm strName
     */
    public static Element create_element(Document document, String strName) {
        Element PosElement = document.createElement(strName);
        return PosElement;
    }

    /**
     * Returns the first element in a document which is of a given tag name
     */
    public static Element getFirstElementByTagName( Document document , String ChildTagName) {
        NodeList elements = document.getElementsByTagName( ChildTagName );
        // getElementsByTagName searches all descendants in document order, not only direct
        // children, and its list holds only elements.
        return ( elements.getLength() > 0) ? (Element) elements.item( 0 ) : null;
    }

    /**
     * Returns the first element in a element which is of a given tag name
     */
    public static Element getFirstElementByTagName(Element parent, String ChildTagName) {
        // This searches at any depth below parent. getFirstChildElementByTagName looks only at
        // direct children.
        NodeList elements = parent.getElementsByTagName( ChildTagName );
        return ( elements.getLength() > 0 ) ? (Element) elements.item( 0 ) : null;
    }

    public static Element getFirstChildElementByTagName( Element parent , String ChildTagName ) {
        if ( ChildTagName == null || parent == null ) return null;
        NodeList childs = parent.getChildNodes();
        if ( childs == null ) return null;
        Element el;
        for (int i = 0; i < childs.getLength(); i++) {
            if ( childs.item(i) instanceof Element ) {
                el = (Element)childs.item(i);
                // The node name is the qualified name, so a prefixed element matches only when the
                // prefix is included.
                if ( el.getNodeName().equals( ChildTagName ) ) {
                    return el;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first child element in a document which is of a given tag name
     */
    public static Element getFirstChildElementByTagName( Document document , String ChildTagName) {
        // Only direct children of the root element are searched, never the root itself.
        return getFirstChildElementByTagName( document.getDocumentElement() , ChildTagName );
    }

    /**
     * Returns the value of the first childs firstchild elements that is in a element which is 
     * of a given tag name. If the tag IS a text node.
     */
    public static String getFirstChildValueByTagName(Element parent, String ChildTagName) {
        Element firstEl = getFirstChildElementByTagName( parent , ChildTagName );
        // Only the first child node's value is returned. If that child is an element, the result
        // is null. If the text is split into several nodes, only the first part is returned.
        return ( firstEl != null && firstEl.hasChildNodes() )? firstEl.getFirstChild().getNodeValue() : null;
    }

    /**
     * copy all the attributes of source Element into dest element
     */
    public static void copyAttributes(Element source, Element dest) {
        Attr attr;
        String name, value;
        NamedNodeMap attributes = source.getAttributes();
        
        int attrCount = attributes.getLength();
        for (int i = 0; i < attrCount; i++) {
            attr = (Attr) attributes.item(i);
            name = attr.getName();
            value = attr.getValue();
            // Attributes are copied by qualified name, without a namespace URI. Any attribute of
            // the same name already on dest is overwritten.
            dest.setAttribute(name, value);
        }
    }

    /**
     * A null integer is written as "none"; it is converted back to 0 here.
     *
     * @parm s
     * @return int
     */
    protected static int toInt(String s) {
        // "none" gives 0. Any other non-numeric text throws NumberFormatException, and null throws
        // NullPointerException.
        if (s.equals("none"))
            return 0;
        else
            return Integer.valueOf(s);
    }

    /**
     * Builds a calendar from a date expressed in seconds, minutes,
     * hours, days, months and year.
     *
     * @param node XML with attributes: sec, minute, hour, day, month, year
     */
    public static Calendar getTimeCalendar(Node node) {
        NamedNodeMap AttrMap = node.getAttributes();

        // All six attributes are required. A missing one makes getNamedItem return null and the
        // cast call throw NullPointerException.
        int sec = toInt(((Attr) AttrMap.getNamedItem("sec")).getValue());
        int min = toInt(((Attr) AttrMap.getNamedItem("minute")).getValue());
        int hour = toInt(((Attr) AttrMap.getNamedItem("hour")).getValue());
        int day = toInt(((Attr) AttrMap.getNamedItem("day")).getValue());
        int month = toInt(((Attr) AttrMap.getNamedItem("month")).getValue());
        int year = toInt(((Attr) AttrMap.getNamedItem("year")).getValue());

        // Months are 1-based in the XML and 0-based in Calendar, so month="3" becomes March.
        // Milliseconds are set to 0 and the default time zone is used. The calendar is lenient, so
        // sec="60" rolls over into the next minute.
        Calendar cal = new java.util.GregorianCalendar(year, month - 1, day, hour, min, sec);

        return cal;
    }

    public static long getTimeInMillis(Node node) {
        // These are milliseconds since the epoch for that local time in the default time zone.
        return getTimeCalendar(node).getTime().getTime();
    }

    /**
     * Clones the node with its child nodes and attributes.
     *
     * @parm node
     * @parm factory
     */
    public static Node cloneNode(Node node, Document factory) {
        return cloneNode(node, factory , true , true );
    }

    /**
     * a wrapper function for backward compatibility; CAT is ignored
     *
     * @parm node
     * @parm factory
     */
    public static Node cloneNode(Node node, Document factory , org.apache.log4j.Category CAT ) {
        return cloneNode(node, factory);
    }
    
    public static Element getXMLFromVector(Vector vec){
    	// build an xml-array as a string
    	StringBuffer XML = new StringBuffer();
    	// Each element goes in through its string form without escaping, so values must contain no
    	// '<' or '&'. For example, a Vector of 1 and 2 gives <array
    	// SOAP-ENC:arrayType="xsd:int[2]"><item>1</item><item>2</item></array>. The type always
    	// says xsd:int.
    	XML.append("<array SOAP-ENC:arrayType=\"xsd:int[");
    	XML.append(vec.size());
    	XML.append("]\">");
    	for (int i=0;i<vec.size();i++){
    		XML.append("<item>"); XML.append(vec.elementAt(i)); XML.append("</item>");
    	}
    	XML.append("</array>");
    	Element elem = getXMLFromString( XML.toString() );
    	return elem;    	
    }
    
    public static ArrayList getArrayFromXML( String xml )	{
    	return getArrayFromXML( getXMLFromString(xml) );
    }

    public static ArrayList getArrayFromXML( Element xmlArray )	{
    	// Items are found at any depth below xmlArray. Each one becomes the joined values of its
    	// direct children.
    	NodeList nodes = xmlArray.getElementsByTagName( "item" );
    	ArrayList array = new ArrayList();
    	for (int i=0; i < nodes.getLength(); i++)
    	    array.add( getText( nodes.item( i ) ) );
    	
    	return array;
    }

    /**
     *
     * Creates a clone of the given node that can be added to another document.
     * The clone is NOT added to the given factory document!!!
     * @parm factory
     */
    public static Node cloneNode(Node node, Document factory , boolean withChildNodes , boolean withAttributes ) {
        NamedNodeMap attributes;
        try {
            // Children are cloned through the two-argument overload, so they always come out deep
            // and with attributes. withChildNodes and withAttributes apply only to this top node.
            // Node types not listed below give null.
            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE:
                    Element input = (Element) node;
                    Element output = factory.createElement(input.getTagName());
                    
                    if ( withAttributes ) {
	                    attributes = input.getAttributes();
	                    int attrCount = attributes.getLength();
	                    for (int i = 0; i < attrCount; i++) {
	                        Attr attr = (Attr) attributes.item(i);
	                        String name = attr.getName();
	                        String value = attr.getValue();
                        output.setAttribute(name, value);
                    }
                    }
                    if ( withChildNodes ) {
                    NodeList nodeList = input.getChildNodes();
                    int childCount = nodeList.getLength();
                    for (int i = 0; i < childCount; i++) {
                        output.appendChild(cloneNode(nodeList.item(i), factory));
                    }
                    }
                    return output;
                case Node.TEXT_NODE:
                    return factory.createTextNode(node.getNodeValue());
                case Node.ATTRIBUTE_NODE:
                    Attr attr = factory.createAttribute(node.getNodeValue());
                    return attr;
                case Node.PROCESSING_INSTRUCTION_NODE:
                    ProcessingInstruction pi = (ProcessingInstruction) node;
                    return factory.createProcessingInstruction(pi.getTarget(), pi.getData());
                case Node.COMMENT_NODE:
                    return factory.createComment(node.getNodeValue());
                case Node.CDATA_SECTION_NODE:
                    return factory.createCDATASection(node.getNodeValue());
                case Node.ENTITY_REFERENCE_NODE:
                    return factory.createEntityReference(node.getNodeValue());
            }
        } catch (DOMException _DOMException) {
            _log.error("Can't copy Element " + node, _DOMException);
            return null;
        }
        return null;
    }

    /**
     * a wrapper function for backward compatibility; CAT is ignored
     *
     * @parm factory
     */
    public static Node cloneNode(Node node, Document factory , boolean withChildNodes , boolean withAttributes , org.apache.log4j.Category CAT ) {
        return cloneNode( node , factory , withChildNodes, withAttributes );
    }

    /**
     * Get the document to which the given node belongs to.
     * If the node doesn't belong to any document and is a document itself, the node itself is returned
     * @throws NullPointerException in case the given node has no owner document and isn't an instance of {@link Document}
     */
    public static Document getDocumentByNode(Node node) throws NullPointerException {
        // By DOM rules a Document has no owner document, which is why it is accepted as its own
        // document.
        Document doc = node.getOwnerDocument();
        if (null == doc) {
            if (!(node instanceof Document)) {
                throw new NullPointerException("Node hasn't assigned document!!!");
            }

            doc = (Document) node;
        }

        return doc;
    }

    /**
     * Get string representing xml element corresponding to
     * map supplied in arguments (only for strings)
     * @param map
     * @return
     */

    public static String simpleMapToXML(Map map) {
       String xml = ""; // empty xml
       Document doc = simpleMapToDocument(map);
       if (doc == null) {
           _log.info("Document is null. Cannot convert Document to XML string.");
           return xml;
       }
       xml = getXMLString(doc.getDocumentElement());
       return xml;
    }

    /**
     * Get document corresponding to map supplied in arguments (only for strings)
     * @param map
     * @return
     */
    private static Document simpleMapToDocument(Map map) {
        // A null or empty map gives null here, and simpleMapToXML then returns "".
        if ( map == null || map.size() == 0) {
            _log.info("Map is null/empty. Failed to create a DOM document of it.");
            return null;
        }

        Document document = newXMLDocument();

        Element mapRoot = create_element(document, XML_SIMPLE_MAP_ROOT);
        Iterator mapIter = map.keySet().iterator();
        while (mapIter.hasNext()) {
            String key = mapIter.next().toString();
            // The value is looked up by the key's string form, so keys must be Strings. Entries
            // come out in the map's iteration order.
            String value = map.get(key).toString();
            Element entry = create_element(document, XML_SIMPLE_MAP_ENTERY);
            entry.setAttribute(XML_SIMPLE_MAP_KEY, key);
            entry.setAttribute(XML_SIMPLE_MAP_VALUE, value);
            mapRoot.appendChild(entry);
        }
        document.appendChild(mapRoot);
        return document;
    }

    /**
     * assumes xml will be in the format
     * <map>
     *  <entry key="x" value="y"/>
     *
     * </map> 
     * @param xmlMap
     * @return
     */
    public static Map xmlToSimpleMap(String xmlMap) {
         Map result = new HashMap();
         // Null, empty or unparseable input gives an empty map, never null.
         if (xmlMap == null || xmlMap.length() == 0) return result;

         Document doc = parseXMLString(xmlMap);
         if (doc==null) return result;

         // Entries are found at any depth, whatever the root is called. A missing key or value
         // attribute reads as "", and when a key repeats the last entry wins.
         NodeList entries = doc.getElementsByTagName(XML_SIMPLE_MAP_ENTERY);
         if (entries.getLength() == 0) return result;

         int entriesCount = entries.getLength();
         Map map = new HashMap(entriesCount);
         for (int i = 0; i < entriesCount; i++) {
             Element entryNode = (Element) entries.item(i);
             String key = entryNode.getAttribute(XML_SIMPLE_MAP_KEY);
             String value = entryNode.getAttribute(XML_SIMPLE_MAP_VALUE);
             map.put(key, value);
         }

         return map;
    }


    /**
     * Get string representing xml element corresponding to the map supplied in arguments
     *
     * @param map
     * @return
     */
    public static String mapToXML(Map map , String rootElementName ) {

        // A null or empty map gives "".
        String xml = new String(""); // empty xml
        Document doc = mapToDocument(map,rootElementName);
        if (doc == null) {
            _log.info("Document is null. Cannot convert Document to XML string.");
            return xml;
        }

        xml = getXMLString(doc.getDocumentElement());
        return xml;
         
    }

    /**
     * Converts a Map object, each key in the map correlates to an entry in the document,
     * pointing to a ValueTypePair object (pair of value and its type), so the document
     * will be built as following:
     * <root_name>
     *   <parameter name="map key" type="ValueTypePairObject.type" value="ValueTypePairObject.value" />
     *   .
     *   .
     *   .
     * </root_name>
     *
     * @param map - Map that should be converted to xml representation
     * @param rootElementName - root element name
     * @return document representing given map
     */
    private static Document mapToDocument(Map map , String rootElementName ) {
        if(map == null || map.size() == 0) {
            _log.info("Map is null. Failed to create a DOM document of it.");
            return null;
        }

        Document document = newXMLDocument();

        // now create a document
        Element ruleParamsNamesElement = create_element(document, rootElementName);   
        Iterator mapIter = map.keySet().iterator();
        while(mapIter.hasNext()) {
            String key = mapIter.next().toString();
            // Every value must be a ValueTypePair, or the cast throws ClassCastException. Keys
            // must be Strings, because lookup uses the key's string form.
            ValueTypePair value = (ValueTypePair)map.get(key);
            Element pairElement = create_element(document, XML_MAP_PARAM);

            pairElement.setAttribute(XML_MAP_KEY, key);
            pairElement.setAttribute(XML_MAP_TYPE, value.getTypeName());
            // The ValueTypePair constructor rejects nulls, so both attributes always get a
            // non-null value.
            pairElement.setAttribute(XML_MAP_VALUE, value.getValue());

            ruleParamsNamesElement.appendChild(pairElement);
        }
        document.appendChild(ruleParamsNamesElement);

        return document;
    }

    /**
     *
     * @param xmlData - xml representation of map
     * @return map represented by given xml data
     * NOTE: use this method only if you are confident with the format of xmlString!!!
     * NOTE: xmlString should be generated by mapToXML method!!!
     */

    public static Map xmlToMap(String xmlData,String rootElementName ) {
        // Unlike xmlToSimpleMap, this returns null when parsing fails or the root is absent.
        Document doc = XMLUtil.parseXMLString(xmlData);
        if (doc == null) return null;

        NodeList mapRoots = doc.getElementsByTagName(rootElementName);
        if (mapRoots.getLength() == 0) return null;
        // Only the first element with that name is used.
        Map map = xmlToMap((Element) mapRoots.item(0));
        return map;
    }

    /**
     *
     * @param mapRoot - xml element representing map
     * @return map represented by given xml data
     */
    public static Map xmlToMap(Element mapRoot) {

        // Parameters are found at any depth below mapRoot. Missing attributes read as "", so the
        // ValueTypePair constructor never sees null here.
        NodeList nodeList = mapRoot.getElementsByTagName(XML_MAP_PARAM);
        int nodesCount = nodeList.getLength();
        Map map = new HashMap(nodesCount);
        for(int i = 0; i < nodesCount; i++) {
            Element paramNode = (Element)nodeList.item(i);
            String key = paramNode.getAttribute(XML_MAP_KEY);
            String type = paramNode.getAttribute(XML_MAP_TYPE);
            String value = paramNode.getAttribute(XML_MAP_VALUE);
            map.put(key, new ValueTypePair(value, type));
        }
        return map;
    }

    public static class ValueTypePair {
        private String value;
        private String typeName;

        /**
         *
         * @param value can be "" but not null
         * @param typeName can be "" but not null
         */
        public ValueTypePair(String value, String typeName) {
            this.value = value;
            this.typeName = typeName;

            // Because of this check, no instance exists with a null field, and equals and hashCode
            // can dereference both fields directly.
            if(value == null || typeName == null) {
                throw new NullPointerException("Null not allowed for value or type");
            }

        }

       public String getValue() {
           return value;
       }

       public String getTypeName() {
           return typeName;
       }

        public String toString() {
            return "value=" + value +
                   " ,type=" + typeName;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ValueTypePair)) return false;

            final ValueTypePair valueTypePair = (ValueTypePair) o;

            if (!typeName.equals(valueTypePair.typeName)) return false;
            if (!value.equals(valueTypePair.value)) return false;

            return true;
        }

        public int hashCode() {
            int result;
            result = value.hashCode();
            // For example, value "a" (hash 97) and type "b" (hash 98) give 29 * 97 + 98 = 2911.
            result = 29 * result + typeName.hashCode();
            return result;
        }
    }



    /**
     * This round-trips three parameters through mapToXML and xmlToMap and prints both forms.
     */
    public static void main (String[] args) {
        Map ruleParamsMap = new Hashtable();
        ruleParamsMap.put("paramName1", new ValueTypePair("paramValue1", "String"));
        ruleParamsMap.put("paramName2", new ValueTypePair("3", "Integer"));
        ruleParamsMap.put("paramName3", new ValueTypePair("xxx", "String"));
        String xml = mapToXML(ruleParamsMap,"RULE_PARAMS_NAMES");
         System.out.println(xml);

        Map resultMap = xmlToMap(xml,"RULE_PARAMS_NAMES");
        System.out.println (resultMap);

    }
}
