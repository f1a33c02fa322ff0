/*
 * Runs XSLT transformations with JAXP and writes the output into a DOMResult supplied by the
 * caller. Both uri2dom variants parse their URI arguments into DOM documents through
 * parseXmlToDom, then hand off to dom2dom, which attaches base URIs and runs the stylesheet. The
 * constructor configures the factories once. All parsing goes through a single lazily built
 * DocumentBuilder, guarded by the instance lock.
 */
package com.melsaro.topaz.tmc.networking.soap;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class SoapLiteTransformerImpl implements SoapLiteTransformer
{
    TransformerFactory		_tFactory;
	DocumentBuilderFactory  _dFactory;
	DocumentBuilder			_dBuilder;
    
    /**
     * Resolves the class by name through classForName, which turns a ClassNotFoundException into
     * NoClassDefFoundError.
     */
    Category _logCat = Log4jCategoryFactory.getInstance(classForName("com.melsaro.topaz.tmc.networking.soap.SoapLiteTransformerImpl")); 
    
    /**
     * Field initializers run before this body, so _logCat is already set when the warnings below
     * are logged.
     */
    public SoapLiteTransformerImpl()
    {
        _tFactory = TransformerFactory.newInstance();
        
        // Every transformation goes through DOMSource, so the parser factory is only set up when
        // the transformer accepts DOM input.
        if(_tFactory.getFeature(DOMSource.FEATURE))
        {
			_dFactory = DocumentBuilderFactory.newInstance();
			// XSLT instructions are recognised by their namespace, so a stylesheet parsed without
			// namespace awareness would not compile.
			_dFactory.setNamespaceAware(true);

			// do not resolve external entities while parsing
			try
			{
				// If the first setFeature call throws, the second is skipped, and parsing
				// continues with the parser's default entity handling.
				_dFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				_dFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (ParserConfigurationException pe)
			{
				_logCat.warn("external entity processing could not be disabled for the installed XML parser");
			}
        }
        else
        {
			_logCat.warn("DOM node processing not supported by the installed XSL Transformer!");
        }	
    }
    
	public void dom2dom( org.w3c.dom.Document xmlIn,  String xmlBaseURI,
						 org.w3c.dom.Document xslIn,  String xslBaseURI, DOMResult domResult ) throws TransformerException, TransformerConfigurationException, 
							  								 								  FileNotFoundException, IOException
    {
		DOMSource xmlDomSource = new DOMSource(xmlIn); 
		DOMSource xslDomSource = new DOMSource(xslIn);

		// The system id is the base for relative references in the documents, such as xsl:include
		// or document() in the stylesheet.
		xmlDomSource.setSystemId(xmlBaseURI);
		xslDomSource.setSystemId(xslBaseURI);
		
		// A new Transformer is compiled from the stylesheet on every call; no compiled stylesheet
		// is kept between calls.
		Transformer transformer = _tFactory.newTransformer(xslDomSource);

		transformer.transform(xmlDomSource, domResult);
    }
    
	public void uri2dom( String xmlURI, String xslURI, DOMResult domResult ) throws TransformerException,TransformerConfigurationException,
			  																	    FileNotFoundException, IOException,
																					    ParserConfigurationException, SAXException

    {
		// The stylesheet is parsed first, so if it fails the XML document is never fetched.
		Document xslDoc = parseXmlToDom(xslURI);
		Document xmlDoc = parseXmlToDom(xmlURI);
		
		// Each URI doubles as the base URI of its own document, so relative references resolve
		// against the file's location.
		dom2dom(xmlDoc,xmlURI,xslDoc,xslURI,domResult);
    }
    
    public void uri2dom( org.w3c.dom.Document xmlIn, String xmlBaseURI, String xslURI, DOMResult domResult ) throws TransformerException,TransformerConfigurationException,
   																									   			     FileNotFoundException, IOException,
   																									   			     ParserConfigurationException, SAXException
    {
		Document xslDoc = parseXmlToDom(xslURI);
		
		dom2dom(xmlIn,xmlBaseURI,xslDoc,xslURI,domResult);
    	
    }
	
    /**
     * Creates the builder lazily and caches it. It runs under the lock held by parseXmlToDom, and
     * the single builder is shared by every caller of the factory's transformer; a failure is
     * logged and rethrown, and the next call tries again.
     */
    private DocumentBuilder getDocumentBuilder() throws ParserConfigurationException
	{
    	if (_dBuilder != null)
    		return _dBuilder;
    	else
    	{
    		try
    		{
    			_dBuilder = _dFactory.newDocumentBuilder();
    		}
    		catch (ParserConfigurationException pe)
    		{
				_logCat.error("failed to create a DocumentBuilder in order to parse XML and XSL documents into DOM");
				throw pe;
    		}
    		
    		return _dBuilder;
    	}
    }
    
    /**
     * A DocumentBuilder is not safe for concurrent use, and this method is the only one that
     * parses with the shared builder.
     */
    private synchronized Document parseXmlToDom(String xmlURI) throws ParserConfigurationException, IOException, SAXException
    {
    	DocumentBuilder dBuilder = getDocumentBuilder();
    	
    	Document retDoc;
    	
    	try
    	{
    		// The string is treated as a URI and fetched by the parser, so a plain file path must
    		// be in URI form.
    		retDoc = dBuilder.parse(xmlURI);
    	}
    	catch (IOException e)
    	{
			// Only the URI is logged; the exception itself is rethrown to the caller unchanged.
			_logCat.error("failed to parse the given XML document: " + xmlURI);
			throw e;
    		
    	}
    	catch (SAXException e)
    	{
			_logCat.error("failed to parse the given XML document: " + xmlURI);
			throw e;
    	}
    	    			
    	return retDoc;
    }
    
    /**
     * Turns a checked ClassNotFoundException into an Error, so it can be called from a field
     * initializer.
     */
    static Class classForName(String className) 
    {
    	try 
        {
        	return (Class.forName(className));
      	}
      	catch (ClassNotFoundException e) 
      	{
        	throw(new NoClassDefFoundError(e.getMessage()));
      	}
    }	
}
