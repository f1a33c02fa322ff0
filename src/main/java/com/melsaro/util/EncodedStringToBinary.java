package com.melsaro.util;

import com.melsaro.topaz.util.ObjectPool;

import java.util.Base64;

/**
 * Converts an encoded string back to binary data using a pool of decoders.
 */
public class EncodedStringToBinary
{
    public static final int MIN_DECODERS = 1;
    public static final int MAX_DECODERS = 1000;

    public static final long DECODER_TIMEOUT = 60000;
    public static final long DECODER_CHECK_INTERVAL = 600000;

    public static final long DECODER_WAIT_TIMEOUT = 1000;
    public static final long DECODER_HELD_TIMEOUT = 1200000;

    private static ObjectPool pool = null;

    /**
     * Disable default constructor.
     */
    private EncodedStringToBinary()
    {
    }

    /**
     * @param encodedString the Encoded String.
     * @return EncodedString in byte[] format.
     * @exception Exception if there is a pool or decoding error.
     */

    public static byte[] EncodedStringToBinary(String encodedString)throws Exception
    {
        // Lazily created and not synchronized. destroyDecoders does not reset this field, so after
        // it runs the killed pool is still used.
        if(pool == null)
        {
            pool = new ObjectPool(new DecoderFactory(),
            MIN_DECODERS, MAX_DECODERS, DECODER_TIMEOUT, DECODER_CHECK_INTERVAL,
            DECODER_WAIT_TIMEOUT, DECODER_HELD_TIMEOUT);
        }
       
		Base64.Decoder decoder = (Base64.Decoder)pool.get();
		 try
		 {
    		// The finally block returns the decoder to the pool even when decoding throws.
    		return decoder.decode(encodedString);
		 }
		 finally
		 {
			 pool.Release(decoder);
    	 }
   }

    /**
     * destroys the pool of decoders.
     */
    public static void destroyDecoders()
    {
        pool.killPool();
    }
}
