package com.melsaro.am.platform.processing.ble;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A byte array with value equality, so binary values can be map keys and pooled. The text form is
 * hexadecimal, two digits per byte.
 */
public final class Binary implements Cachable, Serializable {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private final byte[] _bytes;

    public Binary(byte[] bytes) {
        // The array is kept, not copied; changing it later changes equals, hashCode and any map
        // key built on it.
        _bytes = bytes;
    }

    /**
     * Parses the hexadecimal text form; throws NumberFormatException on odd length or non-hex
     * characters.
     */
    public static Binary valueOf(String hexText) {
        // Surrounding whitespace is ignored, while inner whitespace is not hex and fails. A null
        // text throws NullPointerException.
        String text = hexText.trim();
        if (text.length() % 2 != 0) {
            throw new NumberFormatException("Odd length of binary text: " + hexText);
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit accepts both letter cases, so "ab" and "AB" give the same byte;
            // toString always writes upper case.
            int high = Character.digit(text.charAt(2 * i), 16);
            int low = Character.digit(text.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new NumberFormatException("Not a hexadecimal binary text: " + hexText);
            }
            // Example: "7F" gives high 7 and low 15, so 0x7F. "FF" gives 255, which is stored as
            // byte -1.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return new Binary(bytes);
    }

    public byte[] getBytes() {
        return _bytes;
    }

    public boolean equals(Object o) {
        return (o instanceof Binary) && Arrays.equals(_bytes, ((Binary) o)._bytes);
    }

    public int hashCode() {
        return Arrays.hashCode(_bytes);
    }

    public String toString() {
        StringBuffer text = new StringBuffer(_bytes.length * 2);
        for (int i = 0; i < _bytes.length; i++) {
            // The & 0xF drops the sign bits of the shifted byte. For byte -1, -1 >> 4 is -1, and &
            // 0xF gives 15, so the output is "FF".
            text.append(HEX_DIGITS[(_bytes[i] >> 4) & 0xF]).append(HEX_DIGITS[_bytes[i] & 0xF]);
        }
        return text.toString();
    }
}
