package com.melsaro.topaz.tmc.networking.soap;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Contract for running an XSL transformation into a caller-supplied DOMResult; the shared instance
 * comes from SoapLiteTransformerFactory.getTransformer(). Base URIs are needed because a DOM
 * source carries no location of its own, so relative includes, imports or document() calls could
 * not be resolved without them.
 */
public interface SoapLiteTransformer 
{
	/**
	 * performs a transformation using a given XML document and a given XSL document
	 * 
	 * @param 	xmlIn	the XML document object to be transformed 
	 * @param	xmlBaseURI	the base URI of the XML document to be transformed. this base URI
	 * 			is used for resolving any relative URI used within the given XML document
	 * @param	xslIn	the XSL document to be used for the transformation. 
	 * @param	xslBaseURI	the base URI of the XSL document to be transformed. this base URI
	 * 			is used for resolving any relative URI used within the given XSL document
	 * @param domResult	the result of the transformation to be filled by the method
	 */

	void dom2dom( Document xmlIn,  String xmlBaseURI,
				  Document xslIn,  String xslBaseURI, DOMResult domResult ) throws TransformerException, TransformerConfigurationException, 
				  								 								    FileNotFoundException, IOException;
	
	/**
	 * performs a transformation using a given XML URI and XSL document
	 * 
	 * @param	xmlURI	address of XML document to be transformed
	 * @param	xslURI	location of XSL document to be used for the transformation
	 * @param domResult	the result of the transformation to be filled by the method
	 */
			
	void uri2dom( String xmlURI, String xslURI, DOMResult domResult ) throws TransformerException,TransformerConfigurationException,
				  																FileNotFoundException, IOException,
																				ParserConfigurationException,SAXException;
    
	/**
	 * performs a transformation using a given XML document and a given XSL URI
	 * 
	 * @param 	xmlIn	the XML document object to be transformed 
	 * @param	xmlBaseURI	the base URI of the XML document to be transformed. this base URI
	 * 			is used for resolving any relative URI used within the given XML document
	 * @param	xslURI	location of XSL document to be used for the transformation
	 * @param domResult	the result of the transformation to be filled by the method
	 */

   public void uri2dom( Document xmlIn, String xmlBaseURI, String xslURI, DOMResult domResult ) throws TransformerException,TransformerConfigurationException,
   																									   FileNotFoundException, IOException,
   																									   ParserConfigurationException,SAXException;

}
