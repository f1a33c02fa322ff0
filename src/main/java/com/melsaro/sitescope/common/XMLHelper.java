/*
 * Builds and searches DOM trees of object and counter elements keyed by their name attribute, and
 * serializes a Document to text. createXMLBranch walks a list of names down from a root, reusing
 * or creating one object child per level, and addExtraCounters hangs prefixed counters under a
 * parent. The methods are static and hold no state.
 */
package com.melsaro.sitescope.common;

import java.io.StringWriter;
import java.util.List;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * @Description: Helper class to generate xml
 * 
 */
public class XMLHelper 
{
	public XMLHelper() {}
	
	/**
	 * Returns a detached element; the caller must append it.
	 */
	public static Element createCounter(Document pDoc, String name, String id, String desc)
	{
		Element counter = pDoc.createElement("counter");
		
		counter.setAttribute("name", name);
		counter.setAttribute("id", id);
		counter.setAttribute("desc", desc);
		
		return counter;
	}
	
	public static Element createObject(Document pDoc, String id)
	{
		return createObjectWithName(pDoc, "object", id);
	}

	/**
	 * The id goes into the name attribute, which the lookups match on.
	 */
	public static Element createObjectWithName(Document pDoc, String objName, String objId)
	{
		Element elem = pDoc.createElement(objName);
		elem.setAttribute("name", objId);
		
		return elem;
	}

	/**
	 * Convert the document to string
	 * @param doc
	 * @return
	 */
	public static String convertXML2String(Document doc) {
		StringWriter sw = new StringWriter();

		// An identity transformer copies the DOM to the writer unchanged; a configuration or
		// transform failure returns null instead of throwing.
		TransformerFactory xformFactory = TransformerFactory.newInstance();
		Transformer idTransform = null;
		try {
			idTransform = xformFactory.newTransformer();
		} catch (TransformerConfigurationException e) {
			return null;
		}

		Source input = new DOMSource(doc);
		Result output = new StreamResult(sw);
		try {
			idTransform.transform(input, output);
		} catch (TransformerException e) {
			return null;
		}
		String ENCODING_STRING = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		// getBuffer is the writer's live buffer, so delete trims the declaration in place; output
		// without that exact text is returned as is.
		int loc = sw.getBuffer().indexOf(ENCODING_STRING);
		if (loc >= 0) {
			StringBuffer sb = sw.getBuffer().delete(loc, ENCODING_STRING.length());
			return sb.toString();
		}
		return sw.toString();
	}


	/**
	 * Searches direct children only and returns the first whose node name is pObjType and whose
	 * name attribute is pName; null input or no match gives null.
	 */
	private static Element getElementByName(Element pElement, String pObjType, String pName) {
		if ((null == pElement) || (null == pName)) {
			return null;
		}

		Element ret = null;
		NodeList nl = pElement.getChildNodes();
		Node n = null;
		String name;
		for (int i = 0; i < nl.getLength(); i++) {
			n = nl.item(i);
			if (n.getNodeName().equals(pObjType)) {
				name = n.getAttributes().getNamedItem("name").getNodeValue();
				if (pName.equals(name) && (n.getNodeType() == Node.ELEMENT_NODE)) {
					ret = (Element) n;
					break;
				}
			}
		}
		return ret;
	}

	public static Element getElementByName(Element pElement, String pName) {
		return getElementByName(pElement, "object", pName);
	}

	public static Element getCounterByName(Element pElement, String pName) {
		return getElementByName(pElement, "counter", pName);
	}
	
	public static Element createXMLBranch(Document pDoc, Element root, List<String> objNamesList) throws DOMException {
		Element parent = root;
		
		// Example: names [A, B] under root give root > object A > object B and return B; a second
		// call reuses both, and an empty list returns root.
		for (String objName : objNamesList) {
			Element object = XMLHelper.getElementByName(parent, objName);

			Element counter = XMLHelper.getCounterByName(parent, objName);
			if (counter != null) {
				// remove the counter that has the same name as the object
				parent.removeChild(counter);
			}
			
			if (object == null)	{
				// create the missing object node
				object = XMLHelper.createObject(pDoc, objName);
				parent.appendChild(object);
			} 
			
			parent = object;
		}
		
		return parent;
	}
	
	/**
	 * Each row is {name, desc}, so prefix "srv/" with {"cpu", "load"} gives id "srv/cpu". A row
	 * with fewer than two entries throws ArrayIndexOutOfBoundsException.
	 */
	public static void addExtraCounters(Document doc, Element parentElement, String[][] extraCounters, StringBuilder idPrefix)
	{
		// check to see if we have any counters to handle and generate the appropriate XML
		if (extraCounters == null)
			return;	// nothing else to do
		
		for (String[] counterData : extraCounters)
		{
			Element counter = XMLHelper.createCounter(doc, counterData[0], idPrefix.toString() + counterData[0], counterData[1]);
			
			parentElement.appendChild(counter);
		}
	}
}
