/*
 * Encrypts bytes by decoding them as UTF-16BE text, taking that text's default-charset bytes,
 * substituting each byte through m_enCryptMap and XOR-chaining each mapped value with the previous
 * output, then writing the outputs as '-' separated decimal text encoded in UTF-16BE. decrypt
 * parses those numbers and undoes the chain by XOR with the previous token. It then looks each
 * result up in m_deCryptMap and returns the resulting bytes as UTF-16BE text. Neither method keeps
 * state between calls, and both return null or empty input unchanged.
 */
package com.melsaro.optane.core.crypto;

import com.melsaro.optane.core.CTdException;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

/**
 * Table based two way cipher: every byte of the text is mapped through a fixed substitution<br>
 * table and chained by XOR with the previous mapped value. The result is written as<br>
 * '-' separated decimal numbers.
 * 
 * @see ICipher
 * 
 */
public class COldTwoWayCipher implements ICipher {
	/**
	 * Default digest encoding.
	 * 
	 * 
	 */
	private static final String DEFAULT_CHARSET = "UTF-16BE";

	/**
	 * Substitution table for encrypt with 256 entries, indexed by an input byte read as unsigned
	 * 0..255.
	 */
	private static final short[] m_enCryptMap = {
			163,
			145,
			190,
			39,
			28,
			230,
			202,
			35,
			96,
			40,
			186,
			102,
			64,
			105,
			27,
			29,
			83,
			21,
			193,
			44,
			34,
			88,
			71,
			161,
			196,
			251,
			143,
			249,
			67,
			147,
			122,
			107,
			250,
			109,
			78,
			56,
			115,
			188,
			150,
			50,
			199,
			79,
			72,
			65,
			95,
			181,
			91,
			103,
			9,
			33,
			24,
			49,
			3,
			247,
			160,
			168,
			53,
			195,
			101,
			167,
			48,
			212,
			23,
			203,
			124,
			4,
			74,
			184,
			131,
			125,
			108,
			81,
			77,
			239,
			14,
			215,
			70,
			240,
			201,
			237,
			36,
			22,
			205,
			211,
			45,
			15,
			97,
			144,
			43,
			75,
			89,
			58,
			6,
			13,
			136,
			222,
			156,
			20,
			157,
			135,
			191,
			119,
			113,
			12,
			106,
			209,
			232,
			180,
			117,
			141,
			171,
			245,
			19,
			229,
			118,
			121,
			59,
			177,
			217,
			84,
			228,
			254,
			214,
			104,
			76,
			52,
			68,
			246,
			200,
			235,
			166,
			116,
			25,
			226,
			219,
			100,
			10,
			99,
			133,
			126,
			139,
			172,
			244,
			41,
			159,
			183,
			16,
			2,
			164,
			174,
			120,
			220,
			128,
			216,
			192,
			198,
			7,
			114,
			87,
			37,
			170,
			0,
			221,
			73,
			206,
			5,
			146,
			173,
			253,
			255,
			18,
			47,
			148,
			90,
			218,
			197,
			127,
			62,
			98,
			175,
			111,
			57,
			169,
			236,
			46,
			32,
			248,
			225,
			17,
			153,
			123,
			234,
			142,
			189,
			207,
			162,
			208,
			210,
			63,
			140,
			242,
			60,
			194,
			137,
			8,
			233,
			112,
			138,
			82,
			42,
			165,
			213,
			30,
			152,
			182,
			86,
			134,
			223,
			94,
			154,
			51,
			129,
			151,
			149,
			66,
			93,
			85,
			31,
			238,
			252,
			158,
			26,
			187,
			204,
			110,
			61,
			243,
			38,
			80,
			185,
			92,
			179,
			178,
			155,
			130,
			11,
			227,
			231,
			241,
			132,
			54,
			224,
			55,
			69,
			176,
			1};

	/**
	 * Table for decrypt with 256 entries, indexed by the value recovered from each token; a
	 * recovered value outside 0..255 throws ArrayIndexOutOfBoundsException.
	 */
	private static final short[] m_deCryptMap = {
			161,
			255,
			147,
			52,
			65,
			165,
			92,
			156,
			204,
			48,
			136,
			245,
			103,
			93,
			74,
			85,
			146,
			188,
			170,
			112,
			97,
			17,
			81,
			62,
			50,
			132,
			231,
			14,
			4,
			15,
			212,
			227,
			185,
			49,
			20,
			7,
			80,
			159,
			237,
			3,
			9,
			143,
			209,
			88,
			19,
			84,
			184,
			171,
			60,
			51,
			39,
			220,
			125,
			56,
			250,
			252,
			35,
			181,
			91,
			116,
			201,
			235,
			177,
			198,
			12,
			43,
			224,
			28,
			126,
			253,
			76,
			22,
			42,
			163,
			66,
			89,
			124,
			72,
			34,
			41,
			238,
			71,
			208,
			16,
			119,
			226,
			215,
			158,
			21,
			90,
			173,
			46,
			240,
			225,
			218,
			44,
			8,
			86,
			178,
			137,
			135,
			58,
			11,
			47,
			123,
			13,
			104,
			31,
			70,
			33,
			234,
			180,
			206,
			102,
			157,
			36,
			131,
			108,
			114,
			101,
			150,
			115,
			30,
			190,
			64,
			69,
			139,
			176,
			152,
			221,
			244,
			68,
			249,
			138,
			216,
			99,
			94,
			203,
			207,
			140,
			199,
			109,
			192,
			26,
			87,
			1,
			166,
			29,
			172,
			223,
			38,
			222,
			213,
			189,
			219,
			243,
			96,
			98,
			230,
			144,
			54,
			23,
			195,
			0,
			148,
			210,
			130,
			59,
			55,
			182,
			160,
			110,
			141,
			167,
			149,
			179,
			254,
			117,
			242,
			241,
			107,
			45,
			214,
			145,
			67,
			239,
			10,
			232,
			37,
			193,
			2,
			100,
			154,
			18,
			202,
			57,
			24,
			175,
			155,
			40,
			128,
			78,
			6,
			63,
			233,
			82,
			164,
			194,
			196,
			105,
			197,
			83,
			61,
			211,
			122,
			75,
			153,
			118,
			174,
			134,
			151,
			162,
			95,
			217,
			251,
			187,
			133,
			246,
			120,
			113,
			5,
			247,
			106,
			205,
			191,
			129,
			183,
			79,
			228,
			73,
			77,
			248,
			200,
			236,
			142,
			111,
			127,
			53,
			186,
			27,
			32,
			25,
			229,
			168,
			121,
			169};

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melsaro.optane.core.crypto.ICipher#encrypt(byte[])
	 */
	public byte[] encrypt(byte[] clearText) throws CTdException {

		if (clearText == null || clearText.length == 0) return clearText;

		String message = null;

		try {
			message = new String(clearText, DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException ex) {
			throw new CTdException("Failed to encrypt due to unsupported character set '"
					+ DEFAULT_CHARSET
					+ "'",
					ex);
		}

		StringBuffer sbCiphered = new StringBuffer();
		// getBytes() with no argument uses the platform default charset, so the bytes that get
		// mapped, and so the ciphertext, depend on that charset.
		byte[] strBytes = message.getBytes();

		// bytes are used as unsigned table indexes
		short tmpByte = m_enCryptMap[strBytes[0] & 0xFF];

		// The first value is emitted without chaining; decrypt matches this by starting its
		// previous value at 0, since x ^ 0 = x.
		sbCiphered.append(tmpByte);

		for (int i = 1; i < strBytes.length; i++) {
			char prevMapChar = (char) tmpByte;
			short currMapByte = m_enCryptMap[strBytes[i] & 0xFF];
			// Each output is the previous output XOR the current mapped value; for example, a
			// previous output of 5 and a mapped value of 3 give 6, so the text so far reads "5-6".
			tmpByte = (short) (prevMapChar ^ currMapByte);
			sbCiphered.append("-");
			sbCiphered.append(tmpByte);

		}

		byte[] ret = null;

		try {
			// The '-' separated digits are returned as UTF-16BE bytes, two per character.
			ret = sbCiphered.toString().getBytes(DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException ex) {
			throw new CTdException("Failed to encrypt due to unsupported character set '"
					+ DEFAULT_CHARSET
					+ "'",
					ex);
		}

		return ret;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melsaro.optane.core.crypto.ICipher#decrypt(byte[])
	 */
	public byte[] decrypt(byte[] cipherText) throws CTdException {

		// Null or empty ciphertext is returned unchanged, the same as in encrypt.
		if (cipherText == null || cipherText.length == 0) return cipherText;

		String message = null;

		try {
			message = new String(cipherText, DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException ex) {
			throw new CTdException("Failed to decrypt due to unsupported character set '"
					+ DEFAULT_CHARSET
					+ "'",
					ex);
		}

		// Each token takes at least one character and yields one byte, so message.length() already
		// bounds the byte count; index tracks how many bytes are actually filled.
		byte[] resultBytes = new byte[message.length() * 4]; // that's
																// suppose
																// to
																// hold
																// the
																// max
																// length
		byte tmpChar;
		// Starts at 0 so the first token, which encrypt emitted without chaining, passes through
		// the XOR unchanged.
		short prevMapByte = 0;
		short currMapByte;
		short tmpByte;
		int index = 0;

		// StringTokenizer skips empty tokens, so leading, trailing or doubled '-' characters add
		// no bytes.
		StringTokenizer strTok = new StringTokenizer(message, "-");
		while (strTok.hasMoreTokens()) {
			// A token that is not a decimal short makes parseShort throw NumberFormatException,
			// which is not wrapped in CTdException.
			currMapByte = Short.parseShort(strTok.nextToken());
			// XOR with the previous token, not the previous result, undoes encrypt's chaining; for
			// example, tokens 5 and 6 give back 5 and 6 ^ 5 = 3.
			tmpByte = (short) (prevMapByte ^ currMapByte);
			tmpChar = (byte) m_deCryptMap[tmpByte];
			resultBytes[index++] = tmpChar;
			prevMapByte = currMapByte;
		}
		// Only the first index bytes were filled; they are decoded with the platform default
		// charset, mirroring encrypt's argument-less getBytes() call.
		String res = new String(resultBytes, 0, index);

		byte[] ret = null;

		try {
			// Returned as UTF-16BE so the output has the same form as the input that encrypt
			// expects.
			ret = res.getBytes(DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException ex) {
			throw new CTdException("Failed to decrypt due to unsupported character set '"
					+ DEFAULT_CHARSET
					+ "'",
					ex);
		}

		return ret;
	}

}
