package com.melsaro.optane.core.webgate;

import java.util.Properties;

/**
 * Holds information about a response instance.
 * <BR/>The response factory is responsible for providing the data obtained from the client 
 * that will be encapsulated by this class and made available to the users of the IResponse instances.
 * <P>
 */
public class CResponseMetaData implements IResponse.IResponseMetaData {
	
	/**
	 * The type may be null; nothing here checks it, and toString then prints "null" for it.
	 */
	private EnResponseType m_responseType = null;
	private long m_responseSize = 0;
	private String m_responseCharsetName = null;
	private Properties m_responseAttributes = null;
	

	/**
	 * Constructor accepting  the response type, size and character set name. The attributes will be empty. 
	 * @param responseType the response type.
	 * @param responseSize the size of the response in bytes.
	 * @param responseCharsetName the char set name of the response.
	 */
	public CResponseMetaData(EnResponseType responseType, long responseSize, String responseCharsetName) {
		// Each instance gets its own empty Properties, so getResponseAttribute returns null for
		// any name instead of failing.
		this(responseType, responseSize, responseCharsetName, new Properties());
	}
	
	/**
	 * Constructor accepting  the response type, size, character set name and the collection of attributes. 
	 * @param responseType the response type.
	 * @param responseSize the size of the response in bytes.
	 * @param responseCharsetName the char set name of the response.
	 * @param responseAttributes a collection of properties holding the response attributes (name->value).
	 */
	public CResponseMetaData(EnResponseType responseType, long responseSize, String responseCharsetName, Properties responseAttributes) {
		m_responseType = responseType;
		m_responseSize = responseSize;
		m_responseCharsetName = responseCharsetName;
		// The caller's Properties is kept by reference, not copied, so later changes to it show
		// through getResponseAttribute. It must not be null, or every attribute lookup throws
		// NullPointerException.
		m_responseAttributes = responseAttributes;
	}

	/** @see com.melsaro.optane.core.webgate.IResponse.IResponseMetaData#getResponseType() */
	public EnResponseType getResponseType() {
		return m_responseType;
	}

	/** @see com.melsaro.optane.core.webgate.IResponse.IResponseMetaData#getResponseCharsetName() */
	public String getResponseCharsetName() {
		return m_responseCharsetName;
	}

	/** @see com.melsaro.optane.core.webgate.IResponse.IResponseMetaData#getResponseAttribute(java.lang.String) */
	public String getResponseAttribute(String attributeName) {
		// Uses getProperty, so defaults chained inside the Properties are searched too; an absent
		// name gives null.
		return m_responseAttributes.getProperty(attributeName);
	}

	/** @see com.melsaro.optane.core.webgate.IResponse.IResponseMetaData#getResponseSize() */
	public long getResponseSize() {
		return m_responseSize;
	}

	public String toString() {
		return new StringBuffer("Type:").
			append(m_responseType).
			append(" Size:").
			append(m_responseSize).
			append(" Charset:").
			append(m_responseCharsetName).
			append(" Attributes:").
			append(m_responseAttributes).toString();
	}
}
