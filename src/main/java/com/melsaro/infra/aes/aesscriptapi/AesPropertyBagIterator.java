/*
 * Adapts a ScriptPropertyBagIterator so bag traversal yields AesIterPair objects, copying each
 * pair's key and value type.
 */
package com.melsaro.infra.aes.aesscriptapi;

import com.melsaro.infra.generalext.samplescriptapi.ScriptIterPair;
import com.melsaro.infra.generalext.samplescriptapi.ScriptPropertyBagIterator;

/**
* Iterates through the fields of an <b>AesPropertyBag</b>.
*/
public class AesPropertyBagIterator
{
    private ScriptPropertyBagIterator m_Impl;

    public AesPropertyBagIterator(ScriptPropertyBagIterator _Impl)
    {
        m_Impl = _Impl;
    }

    public AesIterPair getNext()
    {
        ScriptIterPair iterPair = m_Impl.getNext();
        // Null from the underlying iterator marks the end and is passed on unchanged.
        if( iterPair==null )
            return null;

        return new AesIterPair( iterPair );
    }
}
