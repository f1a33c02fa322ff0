package com.melsaro.topaz.bac.repositories.shared.utils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

//a collection of common useful static methods for handling xml
public class XMLUtils
{ 	
	/**
	 * XML entity names and their character codes.
	 */
	static Object[][] entities = {
        {"quot", new Integer(34)},
        {"amp", new Integer(38)},
        {"lt", new Integer(60)},
        {"gt", new Integer(62)},
        {"nbsp", new Integer(160)}
    };

    /**
     * e2i maps entity name to code and i2e maps code to name; both are filled once from the
     * entities table in the static block.
     */
    static Map e2i = new HashMap();
    static Map i2e = new HashMap();

    static {
        for (int i = 0; i < entities.length; i++) {
            e2i.put(entities[i][0], entities[i][1]);
            i2e.put(entities[i][1], entities[i][0]);
        }
    }

    static Class xmlUtilsClass;
    static private Log _log = LogFactory.getEasyLog(xmlUtilsClass == null
                    ? (xmlUtilsClass = loadClass("com.melsaro.topaz.bac.repositories.shared.utils.XMLUtils"))
                    : xmlUtilsClass);
	protected final static String _propertyLog = "log";	
	/**
	 * 
	 * @description method for sanitizing entered strings into identifiers (for XML etc)
	 * @param unicodeString anything that can be considered an unicode string.
	 * @return as close a java identifier string as possible.
	 * @throws IOException
	 */
	public static String dumbdown(String unicodeString
                ) throws IOException
        {
                // Every character outside Basic Latin or not valid in a Java identifier becomes
                // '_', e.g. "a-b c" gives "a_b_c"; length is preserved.
                StringBuffer resultBuffer = new StringBuffer(unicodeString.length());
                StringReader inputReader = new StringReader(unicodeString);
                int ch = 0;
                while ((ch = inputReader.read()) >= 0)
                {
                        if (Character.isJavaIdentifierPart((char)ch) &&
                                (Character.UnicodeBlock.of((char)ch).equals(Character.UnicodeBlock.BASIC_LATIN)))
                                resultBuffer.append((char)ch);
                        else
                                resultBuffer.append('_');
                }
                return resultBuffer.toString();
        }
	/**
	 * 
	 * @param document
	 * @return document.getDocumentElement as XMLString
	 */
	public static String getXMLString(Document document)
    {
    	return getXMLString(document.getDocumentElement());
	}

	/**
	 * return the string representing an entire XML document given its root element 
	 * @param element - the root element to be represented as string
	 * @return
	 * 	   string representing the given element. 
	 */
	public static String getXMLString(Element element)
	{
		return getXMLString(element, false );
	}
	
	/**
	 * @param writer The writer where the xml will be serialized to
	 * @param element The element which represents the entire xml
	 * @param pretty true to use pretty style
	 * @throws IOException if error occurred while trying to serialize the xml
	 * @see Element
	 */
	public static void
		serializeXMLToWriter( Writer writer, Element element, boolean pretty )
		throws IOException
	{
		
		// Declares UTF-8 and omits the XML declaration; indent is 1 when pretty, otherwise none.
		final OutputFormat format = new OutputFormat( "XML", "UTF-8", true );
	    format.setIndent((pretty ? 1 : 0));
	    format.setIndenting(pretty);
	    final XMLSerializer serializer = new XMLSerializer( writer, format );

	    // We will serialize our document with the given writer
	    serializer.asDOMSerializer();
        serializer.serialize( element );
	}
	
	/**
	 * return the string representing an entire XML document given its root element 
	 * @param element - the root element to be represented as string
	 * @param pretty - if to create a "pretty" string i.e. one with newlines and indentation for each level
	 *              example : 
	 *              <element>
     *               <subelement>
     *                <subsubelement>
     *                 content
     *                </subsubelement>
     *               </subelement>
     *              </element>
	 * @return
	 * 	   string representing the given element, or null on error. 
	 */
	public static String  getXMLString(Element element, boolean pretty)
	{
		try
		{
			final StringWriter writer = new StringWriter();
			String result = null;
			serializeXMLToWriter( writer, element, pretty );
			// Closing a StringWriter has no effect, so flushing afterwards cannot fail.
			writer.close();
			writer.flush();
			
			// clear the underlying StringBuffer after copying its content
			final StringBuffer resultBuffer = writer.getBuffer();
			result = resultBuffer.toString();
			// The text is already copied into result, so clearing the buffer only frees memory.
			resultBuffer.setLength(0);
			
			return result;
		}
		catch( Throwable t )
		{
			_log.error( "Error while writing XML string.", t );
		}
		
		return null;
	}
	
	/**
	 * This method returns the XML string representing the given XML element
	 * after removing the version tag at the beginning.
	 * i.e. a tag like <?xml version="1.0" encoding="UTF-8"?>
	 * @param element the XMLElement to be represented as an XML String
     * @return
	 * 	   string representing the given element.
	 * 		the returned string does not include the xml version and encoding tag 
	 * 		(a tag like <?xml version="1.0" encoding="UTF-8"?> will not appear in this string)
	 */
	public static String	getXMLElementString( Element element )
	{
		String rawXML = XMLUtils.getXMLString( element );
		return removeXMLVersionTag( rawXML );
	}
	
	
	
	/**
	 * returns the string content of the given node and  all its direct children - text nodes
	 * 
	 * example
	 * input xml
	 * <root>some text1
	 * 		<element>
	 * 			some text 2
	 * 		</element>
	 * </root> 
	 * 
	 * output
	 * "some text1"
	 * 
	 * @param parentNode the node whose content is gathered
	 * @return content of this node
	 */
	public static String getContent( Node parentNode )
	{
		StringBuffer result = new StringBuffer();
		// A Text node contributes its own value as well as that of any Text children.
		if ( parentNode instanceof Text )
		{			
			result.append( parentNode.getNodeValue() );
		}
		
		NodeList childList = parentNode.getChildNodes();
		for ( int i=0; i<childList.getLength(); ++i )
		{
			Node node = childList.item(i);
			if (node instanceof Text )
			{
				result.append( node.getNodeValue() );
			}			
		}
		return result.toString();
	}

   	/**
   	 * calculate some kind of a hash code for a DOM subtree.
	 * 
	 * @param node to digest. 
	 * @return long digest of the node and it's subtree.
	 */
	public static long digestDOM(Node node)
    {
    long digest;
        digest = 0;
        // Attribute and text hashes come from String.hashCode, so node types not listed start from
        // 0.
        if (node instanceof Attr) {
            Attr attr = (Attr) node;
            digest = attr.getName().hashCode() + attr.getValue().hashCode();
        } else if (node instanceof Text) {
            Text text = (Text) node;
            digest = getContent(text).hashCode();
        } else if (node instanceof Element) {
            Element element = (Element) node;
            digest = element.getTagName().hashCode();
        }
        
        long members = 0;
        NamedNodeMap attributes = node.getAttributes();
        if(attributes != null)
        {	        	        			  
	        int attributeCount = attributes.getLength();
	        for(int i = 0; i < attributeCount; i++)
	        {
	        	Node currentNode = attributes.item(i);
	        	members += digestDOM(currentNode );
	        }
        }       
        
        // Weights keep levels apart: the node's own hash is doubled before attributes are added,
        // and that sum is quadrupled before children are added. E.g. own 5, attrs 3, kids 2 gives
        // 4*(2*5+3)+2 = 54. Sums make it independent of child order and can overflow silently.
        digest = 2 * digest + members;
        
        members = 0;
        NodeList childNodes = node.getChildNodes();
        int nodeCount = childNodes.getLength();
        for(int i = 0; i < nodeCount; i++)
        {
        	Node currentNode = childNodes.item(i);
        	members += digestDOM(currentNode);
        }
        
        digest = 4 * digest + members;
    	
    	return digest;
    }

    /**
     * Given a String, add the XML escape entities where necessary
     *
     * @param s1 String to be escaped
     * @return String with XML Entity tags added
     */
    public static String escapeForXML(String s1) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < s1.length(); i++) {
            char ch = s1.charAt(i);
        
        
           // Characters above 128 become numeric references such as "&#233;"; code 128 itself
           // passes through unescaped.
           if( ch > 128) {
            int cp = s1.codePointAt(i);
            buf.append("&#" + cp + ";");
            i += Character.charCount(cp) - 1;
            
        } else
            {
            // Only the named entities in the table are escaped; apostrophes pass through.
            String entity = (String) i2e.get(new Integer(ch));
            if (entity == null) {
                buf.append(ch);
            } else {
                buf.append("&" + entity + ";");
            }
        }
        
         }
        return buf.toString();
    }

    /**
     * Given a string containing XML Entities, translate them
     * into the corresponding unicode character.
     *
     * @param s1 String to be converted
     * @return String with unicode chars in place of entities 
     */
    public static String unescapeFromXML(String s1) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < s1.length(); i++) {
            char ch = s1.charAt(i);
            if (ch == '&') {
                // A lone '&' with no later ';' is copied as is.
                int semi = s1.indexOf(';', i + 1);
                if (semi == -1) {
                    buf.append(ch);
                    continue;
                }
                String entity = s1.substring(i + 1, semi);
                Integer iso;
                if (entity.length() > 0 && entity.charAt(0) == '#') {
                    // Only decimal references are handled; "&#x41;" throws NumberFormatException.
                    iso = new Integer(entity.substring(1));
                } else {
                    iso = (Integer) e2i.get(entity);
                }
                if (iso == null) {
                    // Unknown names are kept verbatim, e.g. "&foo;" stays "&foo;".
                    buf.append("&" + entity + ";");
                } else {
                    // Codes above 0xFFFF are truncated by the char cast.
                    buf.append((char) iso.intValue());
                }
                i = semi;
            } else {
                buf.append(ch);
            }
        }
        return buf.toString();
    }
	
	public static Document getNewDocument() throws ParserConfigurationException
    {
    	DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
    	docBuilderFactory.setValidating(false);
    	
        //prevent external links in the parsed xml
        docBuilderFactory.setExpandEntityReferences(false);
        // This attribute name is Xerces-specific; other parser implementations throw
        // IllegalArgumentException.
        docBuilderFactory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.FALSE);
        
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        
	    return docBuilder.newDocument();	
    }

    public static Document parseXML( InputStream inputStream) throws ParserConfigurationException, IOException, SAXException
    {
    	// The stream is always decoded as UTF-8 regardless of any declared encoding.
    	InputStreamReader reader = new InputStreamReader ( inputStream, "UTF-8");
    	return parseXML( reader );    	    
    }
    
	public static Document parseXML( Reader reader) throws ParserConfigurationException, IOException, SAXException
    {
    	DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
    	docBuilderFactory.setValidating(false);
    	
        //prevent external links in the parsed xml
        docBuilderFactory.setExpandEntityReferences(false);
        docBuilderFactory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.FALSE);
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
	    InputSource inputSource = new InputSource( reader );
	    return docBuilder.parse( inputSource );
    }

    public static Document parseAndValidateXML(File inputFile, ErrorHandler errorHandler) throws ParserConfigurationException, IOException, SAXException
    {
    	DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
    	// Validation and entity expansion are on here, unlike parseXML; errors go to the handler,
    	// which decides whether to throw.
    	docBuilderFactory.setValidating(true);
    	docBuilderFactory.setNamespaceAware(true);
        docBuilderFactory.setExpandEntityReferences(true);
        
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        docBuilder.setErrorHandler(errorHandler);
	    
        Document document = docBuilder.parse( inputFile );
        
        return document;
    }

	/**
	 * Searches direct children only, not deeper descendants; returns null when none match.
	 */
	public static Element findFirstElementWithTagName(Element elementToSearchIn, String tagName)
	{
		NodeList childNodes = elementToSearchIn.getChildNodes();
		int nodeCount = childNodes.getLength();
		
		for(int i = 0; i < nodeCount; i++)
		{
			Node currentNode = childNodes.item(i);
			if( currentNode instanceof Element)
			{
				Element currentElement = (Element)currentNode;
				if(currentElement.getTagName().equals(tagName))
					return currentElement;
			}
		}
		
		return null;
	}
	
	/**
	 * This method returns the given XML string after removing the version 
	 * tag at the begginning.
	 * i.e. a tag like <?xml version="1.0" encoding="UTF-8"?>  
	 * 
	 * @param XML the XML string
	 * @return the XML without the XML version tag in the first line 
	 */
	public static String removeXMLVersionTag( String XML )
	{
		int endInd = XML.indexOf( "?>" );
		
		// Requires "?>" past index 0. The extra skipped character after it assumes a following
		// newline; without one, the first character of the content is dropped.
		if( endInd > 0 )
		{
			return XML.substring( endInd + 3 );	
		}
		// there was no version tag
		return XML;
	}
	
    static private Class loadClass(String name) {
         try {
             return Class.forName(name);
         } catch (ClassNotFoundException x) {
             throw new NoClassDefFoundError(x.getMessage());
         }
     }
}
