/*
 * Pairs the parsed header metadata with the stream that carries the body; close closes that stream
 * and wraps an IOException in CTdException.
 */
package com.melsaro.optane.core.webgate;

import com.melsaro.optane.core.CTdException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps both Response Metadata and Response Body together
 */
public class CResponse implements IResponse {
	
	private IResponse.IResponseMetaData m_responseMetaData	= null;	
	
	private InputStream					m_responseStream	= null;

	

	public CResponse(IResponseMetaData responseMetaData, InputStream responseStream) {
		m_responseMetaData = responseMetaData;
		m_responseStream = responseStream;
	}

	/** 
	 * @see com.melsaro.optane.core.webgate.IResponse#getResponseMetaData()
	 */
	public IResponseMetaData getResponseMetaData() {
		return m_responseMetaData;
	}

	/** 
	 * @see com.melsaro.optane.core.webgate.IResponse#getResponseStream()
	 */
	public InputStream getResponseStream() {
		return m_responseStream;
	}	
    
    /** 
     * @see com.melsaro.optane.core.webgate.IResponse#close()
     */
    public void close() throws CTdException {
        try {
            this.getResponseStream().close();
        } catch (IOException e) {
            throw new CTdException(e);
        }
    }

}
