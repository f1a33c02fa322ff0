/*
 * Sorts the rows of the first FlatView into three sibling FlatViews by the value in their ErrType
 * column. The constructor reads two diagnostic settings, once per instance, to build the Context
 * and HTTP code sets. doProcessData moves rows whose code is in one of these sets into cloned
 * FlatViews. All other rows stay in the original FlatView, which is tagged Other.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.util.XMLUtil;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Splits the rows of the first FlatView into "Other", "Context" and "HTTP"
 * error categories according to their ErrType value.
 */
public class ErrorTypeCategorizer extends ProcessDataReportBuldingBlockHelper {	
	/**
	 * ErrType values, held as strings, whose rows go to the Context FlatView. They are matched by
	 * exact text, so the setting and the row values must be written the same way.
	 */
	private Set m_setContextErrors;
	private Set m_setHTTPErrors;
	
	public ErrorTypeCategorizer(){
		// can blindly create the Sets since the fill works internally if the values are illegal
		m_setContextErrors = new HashSet( 64 );
		m_setHTTPErrors = new HashSet( 32 );
		fillErrorCodeSet( m_setContextErrors, "com.melsaro.topaz.site.reports.ErrorSummary.ContextErrors" );
		fillErrorCodeSet( m_setHTTPErrors, "com.melsaro.topaz.site.reports.ErrorSummary.HTTPErrors" );
	}
	
	/**
	 * rearrange the result doc handed over
	 *
	 * @param data XML Document to process
         * @param session topaz site session proxy
	 *
	 * @return returns the processed XML Document
	 */
	public Document doProcessData( Document data, TSSessionProxy session ) throws TopazSiteException {
		Element flatViewOther = XMLUtil.getFirstChildElementByTagName( data, "FlatView" );
		Node flatViewHolder = flatViewOther.getParentNode();
		Element header = ( Element )flatViewOther.getElementsByTagName( "Header" ).item( 0 );
		NodeList headerLVlaues = header.getElementsByTagName( "LValue" );
		
		// Without an ErrType column nothing is split and no category attributes are added.
		int errTypeColIdx = TopazSiteReportBuildingBlocksManager.getHeaderIndex( "ErrType", headerLVlaues );
		if( errTypeColIdx < 0 )
			return data;
			
		// Shallow clones keep the FlatView's attributes but none of its children, and are appended
		// after every existing child of the same parent.
		Element flatViewContextData = ( Element )( flatViewHolder.appendChild( flatViewOther.cloneNode( false ) ) );
		Element flatViewHTTPData = ( Element )( flatViewHolder.appendChild( flatViewOther.cloneNode( false ) ) );
		
		flatViewOther.setAttribute( "errorCategory", "Other" );
		flatViewContextData.setAttribute( "errorCategory", "Context" );
		flatViewHTTPData.setAttribute( "errorCategory", "HTTP" );
		
		flatViewContextData.appendChild( header.cloneNode( true ) );
		flatViewHTTPData.appendChild( header.cloneNode( true ) );
		
		NodeList rows = flatViewOther.getElementsByTagName( "Row" );
		Element curRow = null;
		Node errorCodeNode = null;
		String errorCode = null;
		
		
		// Walks backwards because the row list is live: removing row i shifts only later indices,
		// and those have already been visited. As a result, moved rows land in their new FlatView
		// in reverse of their original order.
		for( int i = rows.getLength() - 1; i >= 0; i-- ){
			curRow = ( Element )rows.item( i );
			if( curRow != null ){
				errorCodeNode = curRow.getElementsByTagName( "LValue" ).item( errTypeColIdx );
				if( errorCodeNode != null ){
					errorCode = XMLUtil.getText( errorCodeNode );
					// A code present in both sets goes to Context; rows matching neither set stay
					// in the original FlatView.
					if( m_setContextErrors.contains( errorCode ) )
						flatViewContextData.appendChild( (curRow.getParentNode()).removeChild( curRow ) );
					else if( m_setHTTPErrors.contains( errorCode ) )
						flatViewHTTPData.appendChild( (curRow.getParentNode()).removeChild( curRow ) );
				}
			}
		}
		return data;
	}
	
	/**
	 * An invalid list is only logged. It is still split on commas and each piece is added as text,
	 * so for "500,x" both "500" and "x" enter the set.
	 */
	private static void fillErrorCodeSet( Set errorCodeSet, String errorCodeKey ){
		String errorCodeStr = TopazSiteUtilLib.getTopazDiagnosticSetting( errorCodeKey );
		if( !IntegerListValidator.validate( errorCodeStr ) ){
			CAT.error( new StringBuffer().append( "Illegal integer list " ).append( errorCodeStr ).toString() );
		}
		
		String[] errorCodes = errorCodeStr.split( "," );
		for( int i = errorCodes.length - 1; i >= 0; i-- )
			errorCodeSet.add( errorCodes[i] );
	}
	
	private static final Log CAT = LogFactory.getEasyLog(( ErrorTypeCategorizer.errorTypeCategorizerClass == null ? ( ErrorTypeCategorizer.errorTypeCategorizerClass = loadClass( "com.melsaro.topaz.site.ReportBuildingBlock.ErrorTypeCategorizer" ) ) : ErrorTypeCategorizer.errorTypeCategorizerClass ));
	private static class IntegerListValidator {
		/**
		 * Returns false at the first element Integer.parseInt rejects and logs the whole list; the
		 * elements are checked from last to first.
		 */
		final static boolean validate( String valueListStr ){
			try {
				String[] valueArr = valueListStr.split( "," );
				for( int i = valueArr.length - 1; i >= 0; i-- ){
					Integer.parseInt( valueArr[i] );
				}
			}
			catch( NumberFormatException e ){
				CAT.error( new StringBuffer().append( "The provided text is not a valid list of integers " ).append( valueListStr ).toString() );
				return false;
			}
			return true;
		}
	}
   
        static Class errorTypeCategorizerClass;
	       
        /**
         * Resolves the named class for the logger and turns a missing class into
         * NoClassDefFoundError; the CAT initializer caches the result in
         * errorTypeCategorizerClass.
         */
        static Class loadClass(String className) {
                try{
                        return Class.forName(className);
                } catch(ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                }
        }
}
