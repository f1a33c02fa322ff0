package com.melsaro.util;

import com.melsaro.topaz.util.PooledObjectFactory;

import java.util.Base64;

/**
 * Implementation of PooledObjectFactory that creates instances of
 * Base64 decoders to be used with the Object Pool.
 */

public class DecoderFactory implements PooledObjectFactory
{
    /**
     * Create a new Decoder to put into the pool.
     */
    public Object Create() throws Exception
    {
        // Each call returns a new decoder, so the pool grows by creating fresh instances.
        // The MIME decoder skips line separators and other characters outside the alphabet.
        Base64.Decoder decoder = Base64.getMimeDecoder();
        return decoder;
    }

    /**
     * Verify if the Decoder is valid. Currently the Decoder will Always be valid.
     */
    public boolean Verify(Object obj)
    {
        // Always true, so the pool never discards a decoder as invalid.
        return true;

    }

    /**
     * Destroy is currently left blank since the Decoder is not destroyed.
     */
    public void Destroy(Object obj)
    {
        //do nothing since we don't
        // really have anything that needs to be destroyed.
    }
}
