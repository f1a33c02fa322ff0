package com.melsaro.sitescope.ems.amapi.xml;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Builds an XML DOM document and serializes it.
 */
 
public class DomBuilder
{
	/**
	 * Holds one document at a time; initDocument replaces it, so every element must be created
	 * after the latest init and belong to that document.
	 */
	private Document domDocument;
	private static Log _logger = LogFactory.getEasyLog(DomBuilder.class);

	public DomBuilder()
	{
	}

	/**
 	 * returns the element whose ID is the <code>elementId</code> parameter
	 * @param elementId the ID of the element
	 */

	public Element getElementById(String elementId) {
		// This only finds elements whose attributes are declared as IDs; plain attributes named id
		// are not matched.
		return domDocument.getElementById(elementId);
	}

	/**
 	 * initializes the DOM XML structure
	 * @return initialization result, true or false
	 */

	public boolean initDocument() 
	{
		_logger.debug("<== InitDocument");
		DocumentBuilderFactory docBuilderFactory;
		DocumentBuilder docBuilder;
	
		try 
		{
			docBuilderFactory = DocumentBuilderFactory.newInstance();	
			docBuilder = null;
			docBuilder = docBuilderFactory.newDocumentBuilder();
			domDocument = docBuilder.newDocument();
			_logger.info("DOM Document created...");
			_logger.debug("==> InitDocument. init succeeded ");
		} 
		
		catch (ParserConfigurationException e) 
		{
			_logger.debug("==> InitDocument. init failed ", e);
			return false;
		}
		return true;
	}
	
	/**
 	 * creates an element named <code>name</code> and appends it to the <code>parent</code> node, if not null
	 * @param name name of the element to be inserted to the XML
	 * @param parent the parent Node of our inserted node
	 * @return an element object of <code>org.w3c.dom.Element</code>
	 */

	public Element createElement(String name, Node parent) 
	{
		_logger.debug("Creating XML Element " + name + "\n");
		// Names are passed through the same control-character filter as text, which does not make
		// them valid XML names.
		Element newElement = domDocument.createElement(verifyAllCharactersValid(name));
		
		// if was called with a specific parent
		if (null != parent) 
		{
			_logger.debug("Attaching XML Element " + name + " to parent " + parent.getNodeName());
			parent.appendChild(newElement);			
		}
		return newElement;
	}
	
	/**
 	 * sets an attribute named <code>attrName</code> with value <code>attrVal</code> on the <code>parent</code> element
	 * @param attrName name of the attribute
	 * @param attrVal the value of the attribute
	 * @param parent the element the attribute is set on
	 * @return the attribute node
	 */

	public Attr createAttribute(String attrName, String attrVal, Element parent) 
	{
		// The value is filtered twice, once for the log and once for the attribute, giving the
		// same result.
		_logger.debug("Adding attribute " + attrName + "with value " +  verifyAllCharactersValid(attrVal)  + " to Element " + parent.getNodeName());
		parent.setAttribute(attrName,  verifyAllCharactersValid(attrVal));
		Attr attrNode = parent.getAttributeNode(attrName);
		return attrNode;
	}

	/**
	 * appends a CDATASection with <code>value</code> to the <code>parent</code> element
	 * @param value value of the CDATASection to be inserted to the XML
	 * @param parent the parent Node of our inserted node
	 * @return the CDATASection node
	 */

	public CDATASection createCDATASection(String value, Element parent) 
	{
		_logger.debug("Adding CDATA Section (Value: " + verifyAllCharactersValid(value) + ") to Element " + parent.getNodeName());
		CDATASection section = domDocument.createCDATASection( verifyAllCharactersValid(value));
		parent.appendChild(section);
		return section;
	}
		
	/**
	 * appends a TextNode with <code>text</code> to the <code>parent</code> element
	 * @param text value of the TextNode to be inserted to the XML
	 * @param parent the parent Node of our inserted node
	 * @return the TextNode node
	 */

	public Text createTextNode(String text, Element parent) 
	{
		_logger.debug("Adding Text Section (Value: " + verifyAllCharactersValid(text) + ") to Element " + parent.getNodeName());
		Text textNode = domDocument.createTextNode( verifyAllCharactersValid(text));
		parent.appendChild(textNode);
		return textNode;	
	}

	/**
	 * inserts the root element to the XML DOM document
	 * @param root the root node of the XML document
	 */

	public void setRootElement(Element root) 
	{
		// getNodeValue of an Element is null, so the log shows null after the name.
		_logger.debug("Setting Element " + root.getNodeName() + " " + root.getNodeValue() + " as root element");
		domDocument.appendChild(root);
	}

	/**
	 * serializes the XML document and returns a string representation of it
	 * @return serialized <code>domDocument</code> document
	 */

	public String serializeDocument() 
	{
		if (null == domDocument)
		{
			_logger.info("Received request to serialize null document!");
			return null;
		}
		_logger.debug("serializing document...\n");
		// Only the document element is serialized, so nothing appended before the root is set is
		// printed.
		return XMLUtils.getXMLString(domDocument);
	}
	
	/**
	 * verifies all characters are valid. Replaces every byte with a value up to 31, other than tab, line feed and carriage return, with space (32)
	 * @param resultXML string the replacement will be made.
	 * @return the cleared string
	 */

	private String verifyAllCharactersValid(String resultXML)
	{
		_logger.debug("EmsReplyXMLBuilder::BuildXML verifyAllCharactersValid");
		if (null == resultXML) {
			return resultXML;
		}
		// Converts with the platform default charset and back, so characters that charset cannot
		// encode are changed; bytes are read as unsigned, so non-ASCII bytes are kept.
		byte[] arr = resultXML.getBytes();
		for (int i=0; i < arr.length; i++) {
		int val = arr[i] & 0xFF;
			// Tab 9, line feed 10 and carriage return 13 are the control characters XML 1.0
			// allows, so they are kept.
			if (val >31 || val == 9 || val == 10 || val == 13) {
				continue;
			} else {
				arr[i] = (byte)32;
			}
		}
		return new String(arr);
	}
	
}
