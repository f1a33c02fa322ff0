/*
 * Checks that one character encrypted with SMOLKA_CIPHER decrypts back to itself, with decrypt
 * given no cipher to use.
 */
package com.melsaro.optane.core.crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonTest
{
    @Test
    public void smolkaCipherRoundTripsOneCharacter() throws Exception
    {
        assertEquals("a", Common.decrypt(Common.encrypt("a", EnCipher.SMOLKA_CIPHER)));
    }
}
