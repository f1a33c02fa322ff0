package com.melsaro.util;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * Binary data encoded to text by the encoder pool decodes back to the same bytes.
 */
public class EncodedStringTest {

    @Test
    public void encodedBinaryDecodesToTheSameBytes() throws Exception {
        // The cast to byte wraps, so high-bit bytes are included too; for example, i = 20 gives
        // 140, stored as -116.
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        String encoded = BinaryToEncodedString.convertBinary(new ByteArrayInputStream(data));
        assertArrayEquals(data, EncodedStringToBinary.EncodedStringToBinary(encoded));
    }
}
