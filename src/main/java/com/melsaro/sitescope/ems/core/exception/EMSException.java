/*
 * Checked exception that carries an integer error code set by every constructor, plus an optional
 * message and cause. getStackTraceAsString renders the exception and its whole cause chain as text
 * shaped like a Java stack trace.
 */
package com.melsaro.sitescope.ems.core.exception;

public class EMSException extends Exception
{
    int m_iErrorCode = -1;
    
    public EMSException(int iErrorCode)
    {
        m_iErrorCode = iErrorCode;
    }

    public EMSException(int iErrorCode, String sErrorMessage)
    {
        super(sErrorMessage);
        
        m_iErrorCode = iErrorCode;
    }

    public EMSException(int iErrorCode, Throwable cause)
    {
        super(cause);
        m_iErrorCode = iErrorCode;
    }
    
    public EMSException(int iErrorCode, String sErrorMessage, Throwable cause)
    {
        super(sErrorMessage,cause);
        
        m_iErrorCode = iErrorCode;
    }
    
    public int getErrorCode()
    {
        return m_iErrorCode;
    }

    public String getStackTraceAsString(){
        StringBuffer stackTrace = new StringBuffer();
        buildChain(stackTrace , this);
        return stackTrace.toString();
    }
    
    /**
     * Appends a header line and one tab-indented "at" line per frame. It then recurses into the
     * cause after a "Caused by: " prefix, so a two-level chain yields two headers, each followed
     * by its own frames.
     */
    void buildChain(StringBuffer stackTrace ,Throwable err){
        StackTraceElement[] stackTraceElements = err.getStackTrace();
        
        if(stackTraceElements == null){
            return;
        }


        // A null message is printed as the text "null".
        stackTrace.append(err.getClass().getName() + ": " + err.getMessage() + "\n");
        
        for( int i = 0; i < stackTraceElements.length; i++ ){
            String sElementInfo = stackTraceElements[i].toString();
            stackTrace.append("\tat " + sElementInfo + "\n");
        }
        
        Throwable cause = err.getCause();
        if ( cause != null ){
            stackTrace.append("Caused by: ");
            buildChain(stackTrace , cause);
        }
    }
}
