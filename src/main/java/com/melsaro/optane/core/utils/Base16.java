package com.melsaro.optane.core.utils;

/**
 * Utility class to convert byte arrays to and from BASE16 encoding
 */
public final class Base16
{
    /**
     * BYTES_IN_INT is not used by the methods below.
     */
    private static final int BYTES_IN_INT = 4;
    private static final int FOUR_BITS_ON = 0x000F;

    private Base16()
    {
    }

    // Base16 string
    private static final String S = "0123456789ABCDEF";

    // Mapping string chars to byte values;
    private static final byte[] B = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 0, 0, 0,
    0, 0, 0, 10, 11, 12, 13, 14, 15};

    // Encode bytes to Base16
    public static String encode(byte[] what)
    {
        StringBuffer out = new StringBuffer(what.length * 2);
        for (int i = 0; i < what.length; i++)
        {
            // Shifting a byte promotes it to a sign-extended int, so the mask keeps only the high
            // nibble. Example: -1 gives 15, and the byte encodes as "FF".
            out.append(S.charAt((what[i] >>> 4) & FOUR_BITS_ON));
            out.append(S.charAt(what[i] & FOUR_BITS_ON));
        }
        return out.toString();
    }

    // Decode string from Base16
    public static byte[] decode(String what)
    {
        // Expects an even-length string; an odd length overruns the output array.
        byte[] out = new byte[what.length() / 2];
        for (int i = 0, j = 0; i < what.length();)
        {
            // Each character is looked up in B by its offset from '0'.
            byte a = B[what.charAt(i++) - '0'];
            byte b = B[what.charAt(i++) - '0'];
            out[j++] = (byte)((a << 4) | b);
        }
        return out;
    }
}
