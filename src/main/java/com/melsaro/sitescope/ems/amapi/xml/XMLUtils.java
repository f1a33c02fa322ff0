package com.melsaro.sitescope.ems.amapi.xml;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * XML helper methods.
 */
public class XMLUtils
{

	private static Log s_Logger = LogFactory.getEasyLog(XMLUtils.class);
	
	/**
	 * replaces every character that is not a Java identifier part in the Basic Latin block with '_'
	 * @param unicodeString the string to be parsed
	 * @return a string with only the identifier characters in it
	 */
	
	public static String dumbdown(String unicodeString) throws IOException
	{
        // A null input throws NullPointerException here.
        StringBuffer resultBuffer = new StringBuffer(unicodeString.length());
        StringReader inputReader = new StringReader( unicodeString );

        int ch = 0;

        while( (ch = inputReader.read()) >= 0 )
        {
            // Keeps only ASCII identifier characters, so letters, digits, '_' and '$' pass and
            // everything else becomes '_'; "a-b é" becomes "a_b__".
            if ( Character.isJavaIdentifierPart((char) ch) && Character.UnicodeBlock.of((char) ch).equals(Character.UnicodeBlock.BASIC_LATIN) )
            {
                resultBuffer.append( (char) ch );
            }
            else
            {
            	resultBuffer.append('_');
            }
            
        }

        return resultBuffer.toString();
		
	}
	
	/**
	 * Get xml string from a formed document.
	 * @param document the <code>{@link org.w3c.dom.Document document}</code> representing the XML element
	 * @return the <code>string</code> representation of the document element.
	 */
	
	public static String getXMLString(Document document)
	{
			// A document with no root element passes null on, and the transform failure turns into
			// a null return.
			return getXMLString(document.getDocumentElement());
	}
	
	/** Given an Element returns a string representation of the element
		 * @param element the <code>{@link org.w3c.dom.Element Element}</code> to transform to string.
		 * @return String containing the element data, or null if the transformation failed
		 */
	
	public static String getXMLString(Element element)
	{
		try
		{
			StringWriter writer = new StringWriter();
			String result = null;
			
            Source xmlSource = new DOMSource(element);
            // A new default transformer per call applies no indentation or output properties.
            Transformer trnsFormer = TransformerFactory.newInstance().newTransformer();

            Result outputTarget = new StreamResult(writer);
            trnsFormer.transform( xmlSource, outputTarget );
           
            writer.flush();

            StringBuffer resultBuffer = writer.getBuffer();
          
            result = resultBuffer.toString();
			// Clearing the buffer is harmless because result already holds its own copy.
			resultBuffer.setLength( 0 );
			
			if ( s_Logger.isDebugEnabled() )
			{
				s_Logger.debug("XMLResult=" + result);
			}
			
            return result;
		}
			
		catch ( Exception e )
		{
			// Failures are logged and reported as null, so callers such as serializeDocument pass
			// null on.
			s_Logger.error( e, e);
			return null;
		}


	}

	/**
	 *  Given a Node, concatenates the values of all its text child nodes
	 *
	 * @param parentNode the parent XML node
	 * @return the concatenated text
	 */
	public static String getContent( Node parentNode )
{
		StringBuffer result = new StringBuffer();

		NodeList childList = parentNode.getChildNodes();

		for ( int i = 0; i < childList.getLength(); i++ )
		{
			Node node = childList.item(i);

			// Only direct Text children count, including CDATA sections; text in nested elements
			// is ignored.
			if ( node instanceof Text )
			{
				result.append(node.getNodeValue());
			}
		}

		return result.toString();
	}


}
