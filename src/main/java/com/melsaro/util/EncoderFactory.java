package com.melsaro.util;

import com.melsaro.topaz.util.PooledObjectFactory;

import sun.misc.BASE64Encoder;

/**
 * Implementation of PooledObjectFactory that creates instances of
 * BASE64Encoder to be used with the Object Pool.
 */

public class EncoderFactory implements PooledObjectFactory
{
    /**
     * Create a new Encoder to put into the pool.
     */
    public Object Create() throws Exception
    {
        // Each call returns a new encoder. Verify and Destroy are no-ops, so pooled encoders are
        // never checked or cleaned up.
        BASE64Encoder encoder = new BASE64Encoder();
        return encoder;
    }

    /**
     * Verify if the Encoder is valid. Currently the Encoder will Always be valid.
     */
    public boolean Verify(Object obj)
    {
        return true;
    }

    /**
     * Destroy is currently left blank since the Encoder is not destroyed.
     */
    public void Destroy(Object obj)
    {
        //do nothing since we don't
        // really have anything that needs to be destroyed.
    }
}
