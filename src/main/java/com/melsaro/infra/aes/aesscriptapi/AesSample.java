/*
 * Adapts ScriptSample to the AES script API: a sample carries a type string plus named, typed
 * fields, and every method forwards to the wrapped m_Impl. Calls that throw ScriptException
 * underneath are rethrown as AesScriptException with exc.toString() as the message, so scripts
 * handle one checked exception type. The int token from getToken is what AesContext.publish and
 * AesNestedScript.onData hand to native code, and new AesSample(token) wraps a sample coming back
 * the other way, as AesNestedScript.getUpdate does.
 */
package com.melsaro.infra.aes.aesscriptapi;

import com.melsaro.infra.generalext.samplescriptapi.ScriptException;
import com.melsaro.infra.generalext.samplescriptapi.ScriptSample;

import java.io.Serializable;

/**
*Sample is an object that is used to forward data between AES and <b>AesScript</b>.<br>
*<b>AesSample</b> wraps <b>ScriptSample</b> and translates its error
*handling; while underlying methods throws <b>ScriptException</b>
*<b>AesSample</b> throws <b>AesScriptException</b>. <br> 
*<b>AesSample</b> methods fully described in <b>ScriptSample</b>
*@see ScriptSample
*/
public class AesSample implements Serializable
{
    /**
     * Single delegate; assigned only in the constructors.
     */
    private ScriptSample m_Impl;

    static final long serialVersionUID = 6940880574106458622L;

    ///////////////////////////////////////////////////////////////////////////
    /**
    * Creates a new sample.
    *@param _type inits sample's type.
    */
    public AesSample(String _type)
        throws AesScriptException
    {
        try
        {
            // The type string is handed straight to the underlying sample; a ScriptException from
            // creating it is translated below.
            m_Impl = new ScriptSample(_type);
        }
        catch(ScriptException exc)
        {
            // The message becomes the underlying exception's class name and message as given by
            // Throwable.toString; the original is not kept as a cause.
            throw new AesScriptException(exc.toString());
        }
    }

    /**
     * Wraps a sample that already exists on the native side, for example the non-zero token that
     * AesNestedScript.getUpdate receives.
     */
    public AesSample(int _token)
    {
        m_Impl= new ScriptSample(_token);
    }

    /**
     * Private wrapper for an already built ScriptSample, used by cloneSample.
     */
    private AesSample(ScriptSample _Impl)
    {
        m_Impl = _Impl;
    }

    public int getToken()
    {
        // AesContext.publish and AesNestedScript.onData pass this token to their native calls.
        return m_Impl.getToken();
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
    * Creates a copy of the sample.
    *@exception AesScriptException
    *@return A copy of the sample.
    */
    public AesSample cloneSample()
        throws AesScriptException
    {
        try
        {
            // Wraps the ScriptSample returned by the underlying clone through the private
            // constructor instead of creating a new sample.
            return new AesSample( m_Impl.cloneSample() );
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    /**
    * Creates <b>AesSampleIterator</b> for iterating through sample.
    *@throws AesScriptException when created iterator can't be retrieved.
    *@return iterator for iterating through sample.
    */
    public AesSampleIterator createIterator()
        throws AesScriptException
    {
        try
        {
            // Traversal goes through AesSampleIterator, whose getNext returns null when the
            // underlying iterator has no more pairs.
            return new AesSampleIterator( m_Impl.createIterator() );
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
    *Sets a byte to the sample.
    *@exception AesScriptException
    *@param key is for field's name which will hold the value.
    *@param value is the value to which to be set.
    *@return void
    */
    public void set(String key, byte value)
        throws AesScriptException
    {
        try
        {
            // Overloads are chosen by the argument's static type: set("k", (byte)-1) comes here,
            // whereas set("k", -1) would go to the int overload.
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
            // set("k", (short)1000) comes here; without the cast 1000 is an int and selects
            // set(String, int).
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
            // Values beyond int range need a long argument, as in set("k", 3000000000L); the same
            // literal without L does not compile.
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
            // Decimal literals such as 0.25 are doubles and land here; use 0.25f to reach the
            // float overload.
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
            // setU forwards to m_Impl.setU; as with set, a value like 255 must be cast, and
            // (byte)255 is -1 in Java, so this overload receives -1.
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
            // Any ScriptException from removing the key is rethrown as AesScriptException.
            m_Impl.unset(key);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public void setType(String sample_type)
        throws AesScriptException
    {
        try
        {
            // Replaces the type string of this sample; a failure from the underlying sample is
            // translated like every other setter.
            m_Impl.setType(sample_type);
        }
        catch(ScriptException exc)
        {
            throw new AesScriptException( exc.toString() );
        }
    }

    public String getType()
    {
        return m_Impl.getType();
    }

    public int getValueType(String key)
    {
        // Like getType, this query declares no checked exception, unlike the typed getters that
        // follow.
        return m_Impl.getValueType(key);
    }

    ///////////////////////////////////////////////////////////////////////////

    public byte getByte(String key)
        throws AesScriptException
    {
        try
        {
            // Every typed getter forwards to the getter of the same name on m_Impl and translates
            // ScriptException; what counts as a failed lookup is decided by ScriptSample.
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
            // getAsString and getAsLong forward to the conversion methods of the same name on the
            // underlying sample, with the same exception translation.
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
        // The text comes entirely from the wrapped ScriptSample.
        return m_Impl.toString();
    }
}
