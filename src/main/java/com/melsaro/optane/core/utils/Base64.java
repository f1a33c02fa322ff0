package com.melsaro.optane.core.utils;

/**
 * Base64 encoding and decoding of byte buffers (RFC 2045 alphabet).
 */
public class Base64
{
	private Base64()
	{
	}

	public static String encodeBytes(byte[] source)
	{
		// A null source throws NullPointerException.
		return encodeBytes(source, 0, source.length);
	}

	/**
	 * Encodes len bytes of source, starting at off.
	 */
	public static String encodeBytes(byte[] source, int off, int len)
	{
		// The range is copied first because the JDK encoder takes whole arrays; an out-of-range
		// off or len throws here.
		byte[] part = new byte[len];
		System.arraycopy(source, off, part, 0, len);
		return java.util.Base64.getEncoder().encodeToString(part);
	}

	/**
	 * Decodes Base64 text; line breaks and other characters outside the alphabet are skipped.
	 */
	public static byte[] decode(String encoded)
	{
		// An empty string decodes to an empty array.
		return java.util.Base64.getMimeDecoder().decode(encoded);
	}
}
