/*
 * Forwards string encryption and decryption to LegacyCrypt; the private constructor allows static
 * use only.
 */
package com.melsaro.util;

import com.melsaro.security.legacy.LegacyCrypt;

public class Crypt
{
    private Crypt()
    {

    }

    public static String encrypt(String decrypted)
    {
        return LegacyCrypt.encrypt(decrypted);
    }

    public static String decrypt(String encoded)
    {
        return LegacyCrypt.decrypt(encoded);
    }


}
