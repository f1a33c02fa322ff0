/*
 * Wraps a native timer, identified by an int token, created for a script context with a given
 * period; scripts receive timers through AesScriptWithTimer.onTimer and can pass them on to
 * AesNestedScript.onTimer by token. Only a timer that holds a context frees its native side, via
 * clean or finalize. Deserialization creates a new native timer with the stored period under the
 * restored context.
 */
package com.melsaro.infra.aes.aesscriptapi;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
* Native timer with a given period, bound to a script context.
*/
public class AesTimer implements Serializable
{
    private int token;
    private int period;
    
    /**
     * Null when built from a bare token, in which case clean never releases the native timer.
     */
    private AesContext context;
    
    static final long serialVersionUID = 5686261048851544003L;
    
    ///////////////////////////////////////////////////////////////////////////
    
    public AesTimer(AesContext _context, int _period)
        throws AesScriptException
    {
        context = _context;
        period = _period;
        
        token = create(context.getToken(), period);
        // A zero token from create means the native timer could not be made.
        if(token==0)
        {
            throw new AesScriptException("Failed to create a new instance of AesTimer");
        }
    }
    
    public AesTimer(int _token)
    {
        token = _token;
        context = null; // no context needed later
    }
    
    ///////////////////////////////////////////////////////////////////////////
    
    public int getToken()
    {
        return token;
    }
    
    ///////////////////////////////////////////////////////////////////////////

    public void clean()
    {
        if(token!=0 && context!=null)
        {
            clean(context.getToken(), token);
            // Zeroing the token makes later calls, including the one from finalize, do nothing.
            token = 0;
        }
    }
    
    protected void finalize()
    {
        clean();
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //
    // Serialization methods to enable passing this object to other methods
    //
    ///////////////////////////////////////////////////////////////////////////

    private void writeObject(ObjectOutputStream s)
        throws IOException
    {
        // default serialization
        s.defaultWriteObject();
        
        // write period
        s.writeInt(period);
    }
    
    private void readObject(ObjectInputStream s)
        throws IOException, ClassNotFoundException
    {
        // default deserialization
        s.defaultReadObject();
    
        // read period
        period = s.readInt();
        
        // create a new timer with the given period
        token = create(
            context.getToken(), // use deserialized context
            period);
        // By this point defaultReadObject has restored context, whose own readObject bound it to a
        // fresh native token, so the new timer belongs to that context.
        if(token==0)
        {
            throw new IOException("Failed to create a new instance of AesTimer");
        }
    }
    
    ///////////////////////////////////////////////////////////////////////////
    
    private native int create(int context_token, int period);
    
    private native void clean(int context_token, int token);
    
}
