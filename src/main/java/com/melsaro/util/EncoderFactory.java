package com.melsaro.util;

import com.melsaro.topaz.util.PooledObjectFactory;

import java.util.Base64;

/**
 * Implementation of PooledObjectFactory that creates instances of
 * Base64 encoders to be used with the Object Pool.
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
        // MIME form: lines of 76 characters separated by a newline.
        Base64.Encoder encoder = Base64.getMimeEncoder(76, new byte[] {'\n'});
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
