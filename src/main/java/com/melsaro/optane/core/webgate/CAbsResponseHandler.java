/*
 * Chains response handlers: handle runs the wrapped handler, if any, then this class's doHandle.
 */
package com.melsaro.optane.core.webgate;

public abstract class CAbsResponseHandler
    implements IResponse.IResopnseHandler
{

    public CAbsResponseHandler(IResponse.IResopnseHandler argResponseHandler)
    {
        m_responseHandler = argResponseHandler;
    }

    /**
     * Both handlers always run, and the result is true if either reports true; e.g. wrapped false
     * and doHandle true gives true.
     */
    public boolean handle(IResponse argResponse)
    {
        boolean res = false;
        if (m_responseHandler != null)
        {
            res = m_responseHandler.handle(argResponse);
        }
        
        if (doHandle(argResponse))
        {
            res = true;
        }
        return res;
    }

    protected abstract boolean doHandle(IResponse argResponse);

    private final IResponse.IResopnseHandler m_responseHandler;

}
