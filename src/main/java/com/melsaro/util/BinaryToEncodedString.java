package com.melsaro.util;

import com.melsaro.topaz.util.ObjectPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import java.util.Base64;

/**
 * Converts binary data to an encoded string using a pool of encoders.
 */
public class BinaryToEncodedString
{
    public static final int MIN_ENCODERS = 1;
    public static final int MAX_ENCODERS = 1000;

    public static final long ENCODER_TIMEOUT = 60000;
    public static final long ENCODER_CHECK_INTERVAL = 600000;

    public static final long ENCODER_WAIT_TIMEOUT = 1000;
    public static final long ENCODER_HELD_TIMEOUT = 1200000;

    private static ObjectPool pool = null;

    /**
     * Disable default constructor.
     */
    private BinaryToEncodedString()
    {
    }

    /**
     * convert binary data to encoded string
     * @param in binary data
     * @return encoded string
     * @exception IOException if error reading data / writing encoded
     * @exception WaitTimeoutException if there are no encoders available after being blocked waiting
     */
    public static String convertBinary(InputStream in) throws IOException, ObjectPool.WaitTimeoutException
    {
        // The pool is created lazily on the first call. The check is not synchronized, so two
        // first calls at once can each build a pool.
        if(pool == null)
        {
            pool = new ObjectPool(new EncoderFactory(),
                MIN_ENCODERS, MAX_ENCODERS, ENCODER_TIMEOUT, ENCODER_CHECK_INTERVAL,
                ENCODER_WAIT_TIMEOUT, ENCODER_HELD_TIMEOUT);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
       
    	// May block up to ENCODER_WAIT_TIMEOUT (1000 ms) and then throw WaitTimeoutException when
    	// all MAX_ENCODERS are held.
    	Base64.Encoder encoder = (Base64.Encoder)pool.get();
    	out.write(encoder.encode(in.readAllBytes()));
			// Release runs only when encode returns normally; an IOException from encode leaves
			// the encoder checked out.
			pool.Release(encoder);

        return out.toString();
    }

    /**
     * destroys the pool of encoders
     */
    public static void destroyEncoders()
    {
        // Setting pool to null afterwards lets the next convertBinary call build a fresh pool.
        pool.killPool();
        pool = null;
    }
}
