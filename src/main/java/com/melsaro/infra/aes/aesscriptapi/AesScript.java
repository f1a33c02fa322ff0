package com.melsaro.infra.aes.aesscriptapi;

/**
*The super class for all AES scripts. Contains general API functions
*used by the <b>AES Scripts</b>. <br>
*This class must be extended when developing new scripts.
*/
public abstract class AesScript
{
    /**
     * Stays null when a subclass uses the no-argument constructor. Code that uses it must check
     * for null, as detach() does.
     */
    protected AesContext context = null; // for initializing derived implementation

    /**
    * Creates the script without a context.
    */
    protected AesScript()
    {
    }

    /**
    * Calls to this ctor when creating the AES script.
    *@param _context script context for interfacing with Aes.
    */
    public AesScript(AesContext _context)
    {
        context = _context;
    }

    /**
    * Called on initialization of the script params, MUST be implemented.
    *@param params initial params bag for initialization.
    *@exception AesScriptException .
    */
    public abstract void init(AesPropertyBag params)
        throws AesScriptException;

    /**
    * Called on full termination of the script, can be overridden for
    * user defined resources cleaning.
    *@exception AesScriptException .
    */
    public void clean()
        throws AesScriptException
    {
        // Do nothing.
    }

    /**
    * Called on script detach; detaches the context, if any.
    */
    public void detach()
    {
        // Scripts built without a context have nothing to detach.
        if( context!=null )
        {
            // After this, context calls run with token 0.
            context.detach();
        }
    }

    /**
    * Called when the script params are updated.
    *@param params P.B. holds the new params.
    *@exception AesScriptException .
    */
    public abstract void updateParams(AesPropertyBag params)
        throws AesScriptException;

    /**
    * Called upon receiving of new data for processing.
    *@param sample the received data.
    *@exception AesScriptException .
    */
    public abstract void onData(AesSample sample)
        throws AesScriptException;
}
