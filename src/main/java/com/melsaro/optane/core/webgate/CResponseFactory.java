/*
 * Turns a header of the form "<type,size,name=value,...>" into metadata. It then wraps the given
 * stream in a CResponseInputStream created with the declared size, returned inside a CResponse.
 * getInstance gives a lazily created shared instance, and subclasses can also construct their own
 * through the protected constructor.
 */
package com.melsaro.optane.core.webgate;

import com.melsaro.optane.core.CTdException;

import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Used to construct IResponse objects from http response
 */
public class CResponseFactory implements IResponse.IResponseFactory {
	
	/**
	 * getInstance is synchronized, so concurrent first calls create only one instance.
	 */
	private static IResponse.IResponseFactory instance = null;
	
	protected CResponseFactory() {		
	}	
	
	/**
	 * Returns synchronized singleton instance of IResponseFactory
	 */
	public static synchronized IResponse.IResponseFactory getInstance() {
		if(null == instance) {
			instance = new CResponseFactory();
		}
		
		return instance;
	}		
	
	public IResponse createResponse(String responseHeader, String charsetName, InputStream in) throws CTdException {
		IResponse.IResponseMetaData responseMetaData = createResponseMetaData(responseHeader, charsetName);
		
		InputStream responseStream = new CResponseInputStream(in, responseMetaData.getResponseSize());
		
		return new CResponse(responseMetaData, responseStream);	
	}
	
	/**
	 * For "<T,1024,CheckSum=1f,bad>", T is passed to getEnum as the type, 1024 becomes the size,
	 * CheckSum=1f becomes an attribute, and bad is skipped.
	 */
	private IResponse.IResponseMetaData createResponseMetaData(String responseHeader, String charsetName) throws CTdException {
		int startIndex 	= 0;
		int endIndex    = responseHeader.length();
		
		// The brackets are optional and stripped only when present.
		if(responseHeader.startsWith("<")) {
			startIndex++;
		}
		
		if(responseHeader.endsWith(">")) {
			endIndex--;
		}
		
		// StringTokenizer skips empty tokens, so ",," acts as a single separator.
		StringTokenizer st = new StringTokenizer(responseHeader.substring(startIndex, endIndex),",");
		
		if(!st.hasMoreTokens()) {
			throw new CTdException("Invalid response header '" + responseHeader + "' (type missing)");
		}
		
		EnResponseType responseType = null;
		
		try {
			responseType = EnResponseType.getEnum(st.nextToken());
		} catch (IllegalArgumentException e) {
			throw new CTdException("Invalid response header '" + responseHeader + "' (illegal response type)");
		}
		
		long responseSize = 0;
		
		if(st.hasMoreTokens()) {
			try {
				// Negative sizes are accepted here; getResponseBody rejects them later.
				responseSize = Long.parseLong(st.nextToken());
			} catch (NumberFormatException e) {
				throw new CTdException("Invalid response header size '" + responseHeader + "'",e);
			}									
		} else {
			throw new CTdException("Invalid response header '" + responseHeader +"' (size missing)");
		}
		
		Properties responseAttributes = new Properties();
		
		while(st.hasMoreTokens()) {
			String attribute = st.nextToken();
			
			StringTokenizer attributeTokenizer = new StringTokenizer(attribute,"=");
			
			// Tokens that do not split into exactly two parts around '=' are ignored; a later
			// duplicate name overwrites an earlier one.
			if(attributeTokenizer.countTokens() != 2) {
				continue;
			}
			
			String attributeName  = attributeTokenizer.nextToken();
			String attributeValue = attributeTokenizer.nextToken();
			
			responseAttributes.setProperty(attributeName, attributeValue);			
		}	
		
		return new CResponseMetaData(responseType, responseSize, charsetName, responseAttributes);
	}	
}
