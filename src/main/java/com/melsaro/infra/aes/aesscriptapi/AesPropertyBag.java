/*
 * Adapts ScriptPropertyBag to the AES script API: every method forwards to the wrapped m_Impl and,
 * where the underlying call throws ScriptException, rethrows it as AesScriptException carrying
 * only exc.toString(). A bag is either a new native bag, an existing native bag named by an int
 * token, or a wrapper around a result such as a clone. getToken exposes the underlying token so
 * the bag can be handed to native calls such as nested-script creation and parameter updates.
 * Iteration goes through createIterator, which wraps the underlying iterator in
 * AesPropertyBagIterator.
 */
package com.melsaro.infra.aes.aesscriptapi;

import com.melsaro.infra.generalext.samplescriptapi.ScriptException;
import com.melsaro.infra.generalext.samplescriptapi.ScriptPropertyBag;

import java.io.Serializable;

/**
*Property Bag Interface is used to provide a generic way to describe 
*a data consisting of symbolically named fields and it values. It is used 
*by the <b>AesScript</b> for input and output of data.<br>
*<b>AesPropertyBag</b> wraps <b>ScriptPropertyBag</b> 
*and translates its error handling;
*while underlying methods throws <b>ScriptException</b> 
*<b>AesPropertyBag</b> throws <b>AesScriptException</b>.<br> 
*<b>AesPropertyBag</b> methods fully described in <b>ScriptPropertyBag</b> 
*@see ScriptPropertyBag
*/
public class AesPropertyBag implements Serializable
{
    /**
     * Single delegate for every call; it is assigned only in the constructors.
     */
    private ScriptPropertyBag m_Impl;

    static final long serialVersionUID = 2624423367686687688L;
    ///////////////////////////////////////////////////////////////////////////
    /**
    * Creates a new property bag.
    *@throws AesScriptException when creation of new property bag failed.
    */
    public AesPropertyBag()
        throws AesScriptException
    {
        // Creation of the underlying bag can fail; that failure surfaces here as
        // AesScriptException rather than ScriptException.
        try
        {
            m_Impl = new ScriptPropertyBag();
        }
        catch(ScriptException exc)
        {
            // Throwable.toString gives the exception class name followed by its message, so that
            // whole text becomes the new message; the original exception is not attached as a
            // cause.
            throw new AesScriptException(exc.toString());
        }
    }

    /**
     * Wraps an existing bag by its token, for example one received from native code; unlike the
     * no-argument constructor it declares no checked exception.
     */
    public AesPropertyBag(int _token)
    {
        m_Impl = new ScriptPropertyBag(_token);
    }

    /**
     * Private so that only this class wraps an already built ScriptPropertyBag, as
     * clonePropertyBag does.
     */
    private AesPropertyBag(ScriptPropertyBag _Impl)
    {
        m_Impl = _Impl;
    }

    public int getToken()
    {
        // This token is what native methods such as AesNestedScript.updateParams receive.
        return m_Impl.getToken();
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
    * Creates a copy of the property bag.
    *@exception AesScriptException
    *@return A copy of the property bag.
    */
    public AesPropertyBag clonePropertyBag()
        throws AesScriptException
    {
        try
        {
            // The result of the underlying clone is wrapped through the private constructor rather
            // than looked up again by token.
            return new AesPropertyBag( m_Impl.clonePropertyBag() );
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    /**
    * Creates <b>AesPropertyBagIterator</b> for iterating through property bag.
    *@throws AesScriptException when created iterator can't be retrieved.
    *@return iterator for iterating through property bag.
    */
    public AesPropertyBagIterator createIterator()
        throws AesScriptException
    {
        try
        {
            // Wraps whatever iterator the underlying bag returns; its end is signalled by getNext
            // returning null.
            return new AesPropertyBagIterator( m_Impl.createIterator() );
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
    *Set a byte to the property bag.
    *@exception AesScriptException
    *@param key
    *@param value
    *@return void
    */
    public void set(String key, byte value)
        throws AesScriptException
    {
        try
        {
            // Java picks the overload from the static type of value: set("k", (byte)5) lands here,
            // while set("k", 5) takes the int overload because an int literal is not narrowed to
            // byte in a method call.
            m_Impl.set(key, value);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public void set(String key, short value)
        throws AesScriptException
    {
        try
        {
            // Short values need a short-typed argument too, for example set("k", (short)300); a
            // plain 300 would go to set(String, int).
            m_Impl.set(key, value);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public void set(String key, int value)
        throws AesScriptException
    {
        try
        {
            m_Impl.set(key, value);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public void set(String key, long value)
        throws AesScriptException
    {
        try
        {
            // set("k", 5L) resolves here; set("k", 5) does not, because the int overload is the
            // more specific match.
            m_Impl.set(key, value);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public void set(String key, float value)
        throws AesScriptException
    {
        try
        {
            // A float literal needs the f suffix, as in set("k", 1.5f); set("k", 1.5) goes to the
            // double overload.
            m_Impl.set(key, value);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public void set(String key, double value)
        throws AesScriptException
    {
        try
        {
            m_Impl.set(key, value);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public void set(String key, String value)
        throws AesScriptException
    {
        try
        {
            m_Impl.set(key, value);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public void set(String key, byte[] value)
        throws AesScriptException
    {
        try
        {
            m_Impl.set(key, value);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    public void setU(String key, byte value)
        throws AesScriptException
    {
        try
        {
            // The setU overloads forward to m_Impl.setU with the same key and value and follow the
            // same overload rules as set, so setU("k", (byte)200) needs the cast, which in Java
            // yields the byte value -56.
            m_Impl.setU(key, value);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public void setU(String key, short value)
        throws AesScriptException
    {
        try
        {
            m_Impl.setU(key, value);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public void setU(String key, int value)
        throws AesScriptException
    {
        try
        {
            m_Impl.setU(key, value);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public void setU(String key, long value)
        throws AesScriptException
    {
        try
        {
            m_Impl.setU(key, value);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    public void unset(String key)
        throws AesScriptException
    {
        try
        {
            // Any ScriptException from removing the key is rethrown as AesScriptException, so
            // callers catch a single exception type.
            m_Impl.unset(key);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public int getValueType(String key)
    {
        // Declares no checked exception, so it can be called without a try block, unlike the typed
        // getters below.
        return m_Impl.getValueType(key);
    }

    ///////////////////////////////////////////////////////////////////////////

    public byte getByte(String key)
        throws AesScriptException
    {
        try
        {
            // Each typed getter forwards to the matching m_Impl getter; a ScriptException from the
            // lookup reaches the caller as AesScriptException with the original text.
            return m_Impl.getByte(key);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public short getShort(String key)
        throws AesScriptException
    {
        try
        {
            return m_Impl.getShort(key);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public int getInt(String key)
        throws AesScriptException
    {
        try
        {
            return m_Impl.getInt(key);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public long getLong(String key)
        throws AesScriptException
    {
        try
        {
            return m_Impl.getLong(key);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public float getFloat(String key)
        throws AesScriptException
    {
        try
        {
            return m_Impl.getFloat(key);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public double getDouble(String key)
        throws AesScriptException
    {
        try
        {
            return m_Impl.getDouble(key);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public String getString(String key)
        throws AesScriptException
    {
        try
        {
            return m_Impl.getString(key);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public byte[] getByteArray(String key)
        throws AesScriptException
    {
        try
        {
            return m_Impl.getByteArray(key);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    public String getAsString(String key)
        throws AesScriptException
    {
        try
        {
            // getAsString and getAsLong forward to the underlying bag's conversion methods of the
            // same name, with the same exception translation as the typed getters.
            return m_Impl.getAsString(key);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public long getAsLong(String key)
        throws AesScriptException
    {
        try
        {
            return m_Impl.getAsLong(key);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    /**
    * Custom string representation.
    */
    public String toString()
    {
        // The text is whatever ScriptPropertyBag produces for the wrapped bag.
        return m_Impl.toString();
    }
}
