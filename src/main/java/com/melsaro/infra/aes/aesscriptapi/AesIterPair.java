package com.melsaro.infra.aes.aesscriptapi;

import com.melsaro.infra.generalext.samplescriptapi.ScriptIterPair;

/**
* Key and value type pair returned by the AES iterators.
*/
public class AesIterPair extends ScriptIterPair
{
    /**
     * _value_type is passed through unchanged to ScriptIterPair.
     */
    public AesIterPair(String _key, int _value_type)
    {
        super(_key, _value_type);
    }
    
    /**
     * Copies the key and value type so generic iterator results can be exposed as the AES type.
     */
    public AesIterPair(ScriptIterPair itp)
    {
        super(itp.getKey(), itp.getValueType());
    }
    
}
