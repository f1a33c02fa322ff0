package com.melsaro.infra.xml.xmlwrapper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helper class for serializing DOM nodes to strings and evaluating XPath
 * expressions, the latter through the Apache XPathAPI class when it is
 * present in the classpath.
 *
 */
class XMLWrapperTools {
	// default constants
	
    private static final String DEFAULT_XML_ENCODING = "UTF-8";
    private static final int DEFAULT_BUFFER_SIZE = 10240;
    private static final String YES = "yes";

	/**
	 * Converts DOM <code>Node</code> to string representation using default Character Encoding #UTF-8#.
	 * <p>
	 * @param node DOM <code>Node</code> to convert
	 * @return String representation of the passed Node
	 * @throws XMLWrapperException
	 */
	static String DOMNodeToString(Node node) throws XMLWrapperException {
		return DOMNodeToString(node, DEFAULT_XML_ENCODING);
	}
	
	/**
	 * Converts DOM <code>Node</code> to string representation using a Character Encoding
	 * <p>
	 * @param node DOM <code>Node</code> to convert
	 * @param enc Character Encoding, UTF-8 if null
	 * @return String representation of the passed Node
	 * @throws XMLWrapperException
	 */
	static String DOMNodeToString(Node node, String enc) throws XMLWrapperException {
		// A null node gives null rather than an exception.
		if (node == null) return null;

		Transformer serializer = null;

		try {
			if (enc == null) {
				enc = DEFAULT_XML_ENCODING;
			}
			TransformerFactory tf = TransformerFactory.newInstance();
			serializer = tf.newTransformer();

			serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, YES);
			serializer.setOutputProperty(OutputKeys.ENCODING, enc);
			serializer.setOutputProperty(OutputKeys.INDENT, YES);
			// This key is specific to the Apache/Xalan serializer; other transformers may ignore
			// it.
			serializer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

			ByteArrayOutputStream out = null;

			// The size is only the starting capacity; the buffer grows when output is larger.
			out = new ByteArrayOutputStream( DEFAULT_BUFFER_SIZE );

			serializer.transform( new DOMSource(node), new StreamResult(out) );

			if (enc != null) {
				// The bytes are decoded with enc, the same encoding the serializer was told to
				// write.
				return out.toString(enc);
			}
			
			return out.toString();
		} catch (TransformerFactoryConfigurationError e) {
			throw new XMLWrapperException("No default implementation " +
						"found for use with Transformers (" + e.getMessage() + ")", e);
		} catch (Exception e) {
			throw new XMLWrapperException(e);
		}
	}

	/**
	 * Evaluates the specified xpath expression in the given context node.
	 * @param doc DOM <code>Document</code> context node to be evaluated
	 * @param xpath String with the valid XPath expression
	 * @return XMLWrapperElementsList the list of the 0, 1, or more DOM Elements wrapped as XMLWrapperElement, in every position
	 * @throws XMLWrapperException
	 */
	static XMLWrapperElementsList selectXMLWrapperElementsList(
								Document doc, String xpath)
								throws XMLWrapperException {
		return selectXMLWrapperElementsList((Node)doc, xpath);
	}

	/**
	 * Evaluates the specified xpath expression in the given context node.
	 * @param node DOM <code>Node</code> context node to be evaluated
	 * @param xpath String with the valid XPath expression
	 * @return XMLWrapperElementsList the list of the 0, 1, or more DOM Elements wrapped as XMLWrapperElement, in every position
	 * @throws XMLWrapperException
	 */
	public static XMLWrapperElementsList selectXMLWrapperElementsList(
								Node node, String xpath)
								throws XMLWrapperException {
		try {
			// loading Xpath class object dynamically, since it's located
			// outside of the Java APIs!
			Class xPathClazz = Class.forName("org.apache.xpath.XPathAPI");
			// The method is found through reflection because XPathAPI is not part of the JDK, so
			// this code compiles without that library.
			Method selectSingleNode = xPathClazz.getMethod("selectNodeList", new Class[] {Class.forName("org.w3c.dom.Node"), xpath.getClass()});
			// The result is passed through XMLWrapperElementsList, so matches that are not
			// elements, such as attributes or text, are dropped.
			NodeList nl = (NodeList)selectSingleNode.invoke(xPathClazz.newInstance(), new Object[] {node, xpath});
			return new XMLWrapperElementsList(nl);
		} catch (ClassNotFoundException ce) {
			throw new XMLWrapperException("XPath is not supported without apache xml packages", ce);
		} catch (Exception e) {
			throw new XMLWrapperException(e);
		}
	}

	/**
	 * Evaluates the specified xpath expression in the given context node.
	 * @param doc DOM <code>Document</code> context node to be evaluated
	 * @param xpath String with the valid XPath expression
	 * @return XMLWrapperElement the Element found (or NULL if not resolved)
	 * @throws XMLWrapperException
	 */
	static XMLWrapperElement selectXMLWrapperElement(
								Document doc, String xpath) 
								throws XMLWrapperException {
		return selectXMLWrapperElement((Node)doc, xpath);
	}

	/**
	 * Evaluates the specified xpath expression in the given context node.
	 * @param node DOM <code>Node</code> context node to be evaluated
	 * @param xpath String with the valid XPath expression
	 * @return XMLWrapperElement the Element found (or NULL if not resolved)
	 * @throws XMLWrapperException
	 */
	public static XMLWrapperElement selectXMLWrapperElement(
								Node node, String xpath) 
								throws XMLWrapperException {
		try {
			// loading Xpath class object dynamically, since it's located
			// outside of the Java APIs!
			Class xPathClazz = Class.forName("org.apache.xpath.XPathAPI");
			Method selectSingleNode = xPathClazz.getMethod("selectSingleNode", new Class[] {Class.forName("org.w3c.dom.Node"), xpath.getClass()});
			// A static method is called here, so the instance given to invoke is ignored, but
			// XPathAPI still needs a public no-argument constructor.
			Node n = (Node)selectSingleNode.invoke(xPathClazz.newInstance(), new Object[] {node, xpath});
			if (n == null) {
				return null;
			} else {
				// A match that is not an Element, such as an attribute, throws here instead of
				// returning null.
				return new XMLWrapperElement(n);
			}
		} catch (ClassNotFoundException ce) {
			throw new XMLWrapperException("XPath is not supported without apache xml packages", ce);
		} catch (Exception e) {
			throw new XMLWrapperException(e);
		}
	}
}
