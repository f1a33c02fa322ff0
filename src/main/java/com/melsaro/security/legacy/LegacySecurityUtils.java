/*
 * Converts strings between plaintext and encoded forms, with the form chosen by an integer
 * encoding. Encoding 0 passes the string through, 2 delegates to LegacyCrypt, and 1 uses a block
 * cipher in CBC mode with a static key and IV and writes the result as uppercase hex. On encode,
 * the cipher path prefixes the bytes with a length byte before encrypting; on decode, it parses
 * the hex, decrypts, and uses that length byte to cut out the payload. Both directions share one
 * lazily built key spec.
 */
package com.melsaro.security.legacy;

import java.io.ByteArrayOutputStream;
import java.security.Provider;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Utilities for converting strings between plaintext and the legacy
 * encoded forms (block cipher with a fixed key, or the LegacyCrypt scheme).
 *
 **/
public class LegacySecurityUtils
 {
    private static String algorithmSuffix = "s";
    private static String algorithmPrefix = "d";
    private static String algorithmMiddle = "e";

    private static int newInt = new Integer (666).intValue();
    private static int charCode = newInt - 600;
    private static char firstChar = new Character((char)charCode).charValue();

    /**
     * Replaces the three field defaults at class load, so the cipher name used by keySpec, encrypt
     * and decrypt is always prefix + middle + suffix as assigned here.
     */
    static
    {
        algorithmSuffix = "is" + "h";
        algorithmMiddle = new String(new char[] { 'o','w','f'});
        algorithmPrefix = firstChar+ "l";

    }



  /**
   * Parsed by hexStringToBytes, so it needs an even length and hex digits only; a key size the
   * cipher rejects makes init throw, which getLegacyString turns into null.
   */
  private static String keyHex="<KEY_HEX_PLACEHOLDER>";
    private static SecretKeySpec keySpec;

    /** The cipher key, built where the cipher (encoding 1) first needs it. */
    private static synchronized SecretKeySpec keySpec()
    {
        // The method is synchronized, so concurrent first calls still build the spec only once.
        if (keySpec == null)
        {
            // The SunJCE provider is built into the runtime; adding it again leaves the list unchanged.
            Provider sunJce = Security.getProvider("SunJCE");
            Security.addProvider(sunJce);
            byte keyBytes[] = hexStringToBytes(keyHex);
            keySpec = new SecretKeySpec(keyBytes, algorithmPrefix + algorithmMiddle + algorithmSuffix);
        }
        return keySpec;
    }

    /**
     * Both encrypt and decrypt use this IV, so a changed value stops existing encoded strings from
     * decoding; its length must match the cipher's block size or init throws.
     */
    private static final byte[] iv_bytes =
        new byte[] { -2, -36, -70, -104, 118, 84, 50, 16 };

    /**
     * returns the given string given the encoding and whether encoded or not
     * @param str       the string to process
     * @param encoding  the encoding in effect in the architecture
     * @param isLegacy  true to encode the string, false to decode it
     */
    public static String getLegacyString ( String str, int encoding, boolean isLegacy)
    {
        if ( null == str)
            return null;

        // A negative encoding is treated as 0, so the string comes back unchanged.
        if ( encoding < 0)
            encoding = 0;

        switch (encoding) {

        case 0:
            return str;

        // Any exception, including oversized input, bad hex or a cipher failure, makes this case
        // return null instead of propagating.
        case 1: {
            try {
                String ENCODING = "ISO-8859-1";
                String outputstr;

                if (isLegacy) {
                   // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the byte
                   // count equals the char count; other chars become '?'.
                   byte[] input = str.getBytes(ENCODING);
                   byte[] output = encrypt(input);
                   outputstr = bytesToHexString(output);
                } else {
                   byte[] input = hexStringToBytes(str);
                   byte[] output = decrypt(input);
                   outputstr = new String(output, ENCODING);
                }

                return outputstr;

            } catch (Exception e) {
               return null;
            }
        }

        case 2:
            if (isLegacy)
                return LegacyCrypt.encrypt(str);
            else
                return LegacyCrypt.decrypt(str);

        // Any encoding above 2 yields null.
        default:
            {
                return null;
            }
        }

    }


    private static final byte[] encrypt( byte[] input) throws Exception
    {
        // The length must fit in the single prefix byte, so at most 255 bytes are accepted.
        if (input.length > 255) {
            throw new RuntimeException("input must be < 255 bytes");
        }
        IvParameterSpec IV = new IvParameterSpec(iv_bytes);

        Cipher cipher = Cipher.getInstance(algorithmPrefix + algorithmMiddle + algorithmSuffix + "/CBC/PKCS5Padding");

        cipher.init(Cipher.ENCRYPT_MODE, keySpec(), IV);

        // For example, "abc" becomes {3, 'a', 'b', 'c'} before the padding is added.
        byte[] bytes = new byte[1+input.length];
        // the payload is prefixed with its length byte
        bytes[0] = (byte)input.length;
        System.arraycopy(input, 0, bytes, 1, input.length);
        return cipher.doFinal(bytes);
    }

    private static final byte[] decrypt( byte[] input) throws Exception
    {
        if (input.length > 264) {
            throw new RuntimeException("input must be <= 264 bytes");
        }
        IvParameterSpec IV = new IvParameterSpec(iv_bytes);

        // No padding removal here, so the padding added on encrypt stays in bytes and is ignored,
        // because only the length byte decides what is copied; the input length must be a whole
        // number of blocks or doFinal throws.
        Cipher cipher = Cipher.getInstance(algorithmPrefix + algorithmMiddle + algorithmSuffix + "/CBC/NoPadding");

        cipher.init(Cipher.DECRYPT_MODE, keySpec(), IV);
        byte[] bytes = cipher.doFinal(input);
        // the first byte holds the length of the original payload
        int length = ((int)bytes[0]) & 0xff;
        if (length<0 || length>255) {
            throw new RuntimeException("impossible length detected: " + length);
        }
        byte[] result = new byte[length];
        System.arraycopy(bytes, 1, result, 0, length);

        return result;
    }

    private static final StringBuffer hexDigits( byte b)
    {
        StringBuffer stringbuffer = new StringBuffer(2);
        // forDigit returns lowercase for 10 to 15, and subtracting ' ' (32) makes it uppercase,
        // e.g. 'a' (97) becomes 'A' (65).
        char c = Character.forDigit(b >> 4 & 0xf, 16);

        if(Character.isLetter(c))
            c -= ' ';
        stringbuffer.append(c);
        c = Character.forDigit(b & 0xf, 16);
        if(Character.isLetter(c))
            c -= ' ';
        stringbuffer.append(c);

        return stringbuffer;
    }

    private static final String bytesToHexString( byte[] bytes )
    {
        StringBuffer str = new StringBuffer( bytes.length*2 );
        for( int i=0; i<bytes.length; i++)
            str.append(hexDigits(bytes[i]));
        return str.toString();
    }

    final static byte[] hexStringToBytes( String str)
    {
        int len = str.length();
        ByteArrayOutputStream buff = new ByteArrayOutputStream(len/2);

        // Reads two chars per byte, e.g. "FF" parses to 255 and casts to -1; an odd length makes
        // substring throw and a non-hex pair throws NumberFormatException.
        for (int i=0; i<len; i+=2)
        {
            String strHex = str.substring(i,i+2);
            byte b = (byte)Integer.parseInt( strHex, 16);
            buff.write(b);
        }
        return buff.toByteArray();
    }

}
