/*
 * Adapts a ScriptSampleIterator so sample traversal yields AesIterPair objects built from each
 * pair's key and value type.
 */
package com.melsaro.infra.aes.aesscriptapi;

import com.melsaro.infra.generalext.samplescriptapi.ScriptIterPair;
import com.melsaro.infra.generalext.samplescriptapi.ScriptSampleIterator;

/**
* Iterates through the fields of an <b>AesSample</b>.
*/
public class AesSampleIterator
{
    private ScriptSampleIterator m_Impl;

    public AesSampleIterator(ScriptSampleIterator _Impl)
    {
        m_Impl = _Impl;
    }

    public AesIterPair getNext()
    {
        ScriptIterPair iterPair = m_Impl.getNext();
        // Null from the underlying iterator ends the traversal and is returned as is.
        if( iterPair==null )
            return null;

        return new AesIterPair( iterPair );
    }
}
