/*
 * Gives CLicenseSigner.checkLicense license text whose signature element holds either an unsigned
 * 64-byte value or nothing, and expects false in both cases.
 */
package com.melsaro.optane.core.crypto.license;

import static org.junit.Assert.assertFalse;

import java.util.Base64;

import org.junit.Test;

public class CLicenseSignerTest
{
    /**
     * Puts the signature text right after the opening license tag, ahead of the terms.
     */
    private static String license(String signature)
    {
        return "<license>" + signature + "<terms><company>Example</company></terms>\n</license>";
    }

    @Test
    public void licenseWithForgedSignatureIsRejected() throws Exception
    {
        // 64 bytes: the length of a signature of the 512-bit verification key, but not signed by it.
        byte[] forged = new byte[64];
        // Fills bytes 1 to 63 with their own index and leaves byte 0 at zero.
        for (int i = 1; i < forged.length; i++)
        {
            forged[i] = (byte) i;
        }
        String signature = CLicenseSigner.SIGNATURE_OPEN_TAG + Base64.getEncoder().encodeToString(forged)
                + CLicenseSigner.SIGNATURE_CLOSE_TAG;
        assertFalse(CLicenseSigner.checkLicense(license(signature)));
    }

    @Test
    public void licenseWithoutSignatureIsRejected() throws Exception
    {
        assertFalse(CLicenseSigner.checkLicense(license("")));
    }
}
