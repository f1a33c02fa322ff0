package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.util.EncodedStringToBinary;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Decodes the encoded ErrMessage column values in the rows of the first FlatView.
 */
public class ErrorMessageDecoder extends ProcessDataReportBuldingBlockHelper {
	/**
	 * Logger bound to this class, resolved through the lazily filled class holder below.
	 */
	private static Log _logger = LogFactory.getEasyLog(com.melsaro.topaz.site.ReportBuildingBlock.ErrorMessageDecoder.errorMessageDecoderClass == null ? (com.melsaro.topaz.site.ReportBuildingBlock.ErrorMessageDecoder.errorMessageDecoderClass = loadClass("com.melsaro.topaz.site.ReportBuildingBlock.ErrorMessageDecoder")) : com.melsaro.topaz.site.ReportBuildingBlock.ErrorMessageDecoder.errorMessageDecoderClass);

	public ErrorMessageDecoder() {
	}
	
	/**
	 * convert  Document 
	 * 
	 * @param data        the XML Document to process
	 *
	 * @return returns the processed XML Document
	 */                     
	public Document doProcessData( Document data, TSSessionProxy topazSiteSession ) throws TopazSiteException {
		// A null document passes through as null; every other failure returns the document as it
		// stands.
		if (data == null)
			return null;
		try{
			NodeList flatviewList = data.getElementsByTagName("FlatView");
			if( flatviewList.getLength() == 0 )
				return data;

			Element flatView = (Element) flatviewList.item( 0 );
			Element header = XMLUtil.getFirstElementByTagName( flatView, "Header" );
			NodeList rows = flatView.getElementsByTagName( "Row" );
			
			if( header == null || rows == null )
				return data;

	
			// Stays -1 when no header column is named ErrMessage, in which case the rows are left
			// alone.
			int errMessagePosition = -1;
			
			// check what is the db column of Err Message in the row data
			NodeList values = header.getElementsByTagName("LValue");
			for( int i = 0; i < values.getLength(); i++ ){
				String text = XMLUtil.getText( values.item( i ) );
				// Column names are compared ignoring case, so "errmessage" also matches.
				if( text != null && text.equalsIgnoreCase( "ErrMessage" ) ){
					errMessagePosition = i;
					break;
				}
			}
		
			if( errMessagePosition == -1 )
				return data;
				
			for( int j = 0; j < rows.getLength(); j++ ){
				values = ((Element) rows.item(j)).getElementsByTagName("LValue");
				// Assumes each row lists its LValues in header order; a row with fewer values
				// makes valueNode null and the outer catch stops the loop, leaving later rows
				// encoded.
				Node valueNode = values.item( errMessagePosition );
				String strEncoded = XMLUtil.getText( valueNode );
				String strDecoded = null;
				try{
					byte[] arr = EncodedStringToBinary.EncodedStringToBinary( strEncoded );
					strDecoded = new String( arr, "UTF-8" );
				}
				catch (Exception ex) {
					_logger.error( "Failed decoding error string",ex );
					strDecoded = "n/a";
				}
				// Replaces only the first child, or adds one when the element is empty, so the
				// encoded text must be a single text node.
				if( valueNode.getFirstChild() == null )
					valueNode.appendChild( data.createTextNode( strDecoded ) );
				else
					valueNode.replaceChild( data.createTextNode( strDecoded ),  valueNode.getFirstChild() );
			}
			
		}catch( Exception ex ){
			// Any other failure is logged and the document is returned partly decoded, never
			// thrown.
			_logger.warn( "Error decoding error messages in xml", ex );
		}
		return data;				
	}                      
   
        static Class errorMessageDecoderClass;
	       
        /**
         * Converts a missing class into an Error, since the class is always present when this
         * runs.
         */
        static Class loadClass(String className) {
                try{
                        return Class.forName(className);
                } catch(ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                }
        }
}
