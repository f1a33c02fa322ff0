/*
 * Wraps a native nested-script instance, identified by an int token, that a script creates under
 * its own AesContext and then drives with parameter updates, samples and timer ticks, polling
 * getUpdate for its publications. Native calls report failure as a zero token or a negative
 * result, which is turned into AesScriptException. Only an instance holding a context releases its
 * native side, through clean or finalize. Serialization appends the native state as a
 * length-prefixed byte array and rebuilds a new token from it against the restored context.
 */
package com.melsaro.infra.aes.aesscriptapi;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
* Script instance created and driven from within another script.
*/
public class AesNestedScript implements Serializable
{
    /**
     * Zero means no native instance is held; clean sets it back to zero after releasing one.
     */
    private int token;
    /**
     * Null for wrappers built from a bare token; clean then does nothing, so such wrappers never
     * release the native instance.
     */
    private AesContext context;
    
    public static final String delegate_publish_param = "i_NestedScriptPublish";
    public static final String delegate_timer_param = "i_NestedScriptDelegateTimer";
    
    static final long serialVersionUID = -8576423054122684178L;
    
    public AesNestedScript(AesContext _context, String script_name, 
        AesPropertyBag params)
        throws AesScriptException
    {
        context = _context;
        
        token = createNestedScript(
            context.getToken(), script_name, params.getToken());
        // A zero token from the native side means creation failed, so the constructor throws
        // instead of returning an unusable wrapper.
        if(token==0)
        {
            throw new AesScriptException(
                "Failed to create a nested script instance for script '"+
                    script_name+"'");
        }
    }
    
    public AesNestedScript(int _token)
    {
        token = _token;
        context = null; // no context needed later
    }
    
    public void updateParams(AesPropertyBag params)
        throws AesScriptException
    {
        if(updateParams(token, params.getToken())<0)
        {
            throw new AesScriptException("Failed to update nested script params");
        }
    }
    
    public void onData(AesSample sample)
        throws AesScriptException
    {
        if(onData(token, sample.getToken())<0)
        {
            throw new AesScriptException("onData failed for nested script params");
        }
    }
    
    public void onTimer(AesTimer timer)
        throws AesScriptException
    {
        if(onTimer(token, timer.getToken())<0)
        {
            throw new AesScriptException("onTimer failed for nested script params");
        }
    }
    
    /**
    *@note In case no publication is available null is returned.
    */
    public AesSample getUpdate()
    {
        // A zero sample token means no publication is available, so null is returned instead of
        // wrapping it.
        int sample_token = getUpdate(token);
        if(sample_token!=0)
            return new AesSample(sample_token);
        else
            return null;
    }

    public int getToken()
    {
        return token;
    }

    public void clean()
    {
        // Both checks make this safe to repeat: after the first release the token is zero, so the
        // later call from finalize does nothing.
        if(token!=0 && context!=null)
        {
            clean(context.getToken(), token);
            token = 0;
        }
    }
    
    protected void finalize()
    {
        clean();
    }

    private void writeObject(ObjectOutputStream s)
        throws IOException
    {
        // default serialization
        s.defaultWriteObject();
        
        // The native state follows the default fields as an int length and then that many bytes;
        // readObject must read them back in the same order.
        try
        {
            // convert to a byte array  
            byte[] data = serialize(token);
            
            // write length
            s.writeInt(data.length);
            
            // write data
            s.write(data);
        }
        catch(AesScriptException e)
        {
            throw new IOException(e.toString());
        }
    }
    
    private void readObject(ObjectInputStream s)
        throws IOException, ClassNotFoundException
    {
        // default deserialization
        s.defaultReadObject();
    
        try
        {
            // read length
            int size = s.readInt();
            
            //read data
            byte[] data = new byte[size];
            s.readFully(data);
            
            // create new self token from serialized data
            int context_token = context.getToken();
            // defaultReadObject has already restored context, and its own readObject bound it to a
            // fresh native token, so the nested state is rebuilt under that new context.
            token = deserialize(context_token, data);
        }
        catch(AesScriptException e)
        {
            throw new IOException(e.toString());
        }
    }
    
    private native int createNestedScript(
        int context_token, String script_name, int params_token);
        
    private native int updateParams(int token, int params_token);
    
    private native int onData(int token, int sample_token);
        
    private native int onTimer(int token, int timer_token);
        
    private native int getUpdate(int token);
    
    private native void clean(int context_token, int token);
    
    private native byte[] serialize(int token)
        throws AesScriptException;
    
    private static native int deserialize(int context_token, byte[] data)
        throws AesScriptException;
    
}
