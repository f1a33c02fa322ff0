/*
 * Handles PROGRESS responses by reading the body as text, parsing it as file records and passing
 * each STRING value to the message tracer under the request metadata. It returns false for other
 * or null types and for bodies that cannot be read or parsed, and true otherwise. The wrapped
 * handler and the context objects are set once in the constructor.
 */
package com.melsaro.optane.core.webgate;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IRequestMetaData;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.frec.CFileRec;
import com.melsaro.optane.core.frec.CTdFrecException;
import com.melsaro.optane.core.frec.IFileRec;
import com.melsaro.optane.core.progress.CMessage;
import com.melsaro.optane.core.progress.CMessageTracer;

/**
 * Decorates IResopnseHandler by handling PROGRESS messages
 */
public class CProgressDataHandler extends CAbsResponseHandler {
	private final CBaseDBContext m_dbContext;
	private final IRequestMetaData m_reqMetaData;
	
	
	public CProgressDataHandler(IResponse.IResopnseHandler responseHandler, CBaseDBContext dbContext, IRequestMetaData reqMetaData) {
		super(responseHandler);
		m_dbContext = dbContext;
		m_reqMetaData = reqMetaData;
	}
	
	
	/**
	 * Forwards each message of a PROGRESS response to the message tracer.
	 * 
	 * @see com.melsaro.optane.core.webgate.CAbsResponseHandler#doHandle(com.melsaro.optane.core.webgate.IResponse)
	 */
	protected boolean doHandle(IResponse response) {		
		
		EnResponseType responseType = response.getResponseMetaData().getResponseType();
		if(responseType == null || !responseType.equals(EnResponseType.PROGRESS)) {
			return false;
		}
		
		String responseStr = null;
		try {
			responseStr = CBaseHttpDispatcher.getResponseBodyAsString(response);
		} catch (CTdException e) {
			return false;
		}
		
		
		// Text before the first '{' is skipped. With no brace at all, the response counts as
		// handled with nothing to report.
		int bodyIndex = responseStr.indexOf("{");
		if(bodyIndex == -1) {
			return true;
		}
		String body = responseStr.substring(bodyIndex);
		
		try {
			IFileRec frec = new CFileRec(body);
			
			// DATA holds a nested record set, the form createProgressMessage builds. A
			// CTdFrecException from parsing or lookup makes the method return false.
			String records = frec.getMustValue("DATA");
			
			IFileRec recFrec = new CFileRec(records);
			
			while(recFrec.hasNext()) {
				recFrec.moveToNextRecord();
				String message = recFrec.getMustValue("STRING");
				
				try {
					// Tracer failures are ignored, so the remaining messages are still forwarded.
					CMessageTracer.getInstance().addMessage(m_reqMetaData, new CMessage(EnResponseType.PROGRESS, message));
				} catch (CTdException e) {
					// do nothing
				}				
			}		
			
			return true;
		} catch (CTdFrecException e) {
			return false;
		}
	}	
}
