package com.melsaro.optane.core.crypto;

import com.melsaro.optane.core.CTdException;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

/**
 * Cipher that shifts every character by the matching character of a repeating base password
 * and writes the results as '!' terminated numbers.
 * 
 * 
 * @see ICipher
 * 
 * @jbdoc.package[core/crypto]
 * 
 */
public class CSmolkaCipher implements ICipher {

	/**
	 * Default digest encoding.
	 * 
	 * 
	 */
	private static final String DEFAULT_CHARSET = "UTF-16BE";

	/**
	 * Executes encryption of data buffer
	 */
	public byte[] encrypt(byte[] clearText) throws CTdException {
		// null or empty arrays get returned as is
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

		StringBuffer sb = new StringBuffer();

		// The key characters repeat every basePWD.length() (20) characters of the message.
		String basePWD = "SmolkaWasHereMonSher"; // base pwd
		int sbIndex = 0;
		int basePwdIndex = 0;
		while (sbIndex < message.length()) {
			// Example: 'A' (65) plus key character 'S' (83) is written as "148!". Sums above 32767
			// wrap to negative numbers through the short cast. decrypt's char cast and char
			// subtraction undo the wrap.
			short currChar = (short) (message.charAt(sbIndex) + basePWD.charAt(basePwdIndex));
			sb.append(String.valueOf(currChar)).append('!');

			// Setting -1 lets the increment below bring the key index back to 0 after the last key
			// character.
			if (basePwdIndex == basePWD.length() - 1) basePwdIndex = -1;

			++sbIndex;
			++basePwdIndex;
		}

		byte[] ret = null;

		try {
			ret = sb.toString().getBytes(DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException ex) {
			throw new CTdException("Failed to encrypt due to unsupported character set '"
					+ DEFAULT_CHARSET
					+ "'",
					ex);
		}

		return ret;
	}

	/**
	 * Executes decryption of data buffer
	 */
	public byte[] decrypt(byte[] cipherText) throws CTdException {
		// null or empty arrays get returned as is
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

		// strip the optional marker prefix
		int nEncrLength = "ENRCRYPTED".length();
		// encrypt never writes this prefix. Input that has it is accepted with or without it.
		if (message.startsWith("ENRCRYPTED")) {
			message = message.substring(nEncrLength);
		}

		StringBuffer sb = new StringBuffer();
		// StringTokenizer skips empty tokens, so the trailing '!' after the last number adds
		// nothing.
		StringTokenizer strtok = new StringTokenizer(message, "!");

		while (strtok.hasMoreTokens()) {
			String token = strtok.nextToken();

			// A token that is not a number, or is outside the short range, throws
			// NumberFormatException.
			char currChar = (char) (Short.valueOf(token).shortValue());
			sb.append(currChar);
		}

		String basePWD = "SmolkaWasHereMonSher"; // base pwd
		int sbIndex = 0;
		int basePwdIndex = 0;
		// The key index restarts at 0, so the first token must match the first key character, as
		// in encrypt.
		while (sbIndex < sb.length()) {
			char currChar = (char) (sb.charAt(sbIndex) - basePWD.charAt(basePwdIndex));
			sb.setCharAt(sbIndex, currChar);

			if (basePwdIndex == basePWD.length() - 1) basePwdIndex = -1;

			++sbIndex;
			++basePwdIndex;
		}

		byte[] ret = null;

		try {
			ret = sb.toString().getBytes(DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException ex) {
			throw new CTdException("Failed to decrypt due to unsupported character set '"
					+ DEFAULT_CHARSET
					+ "'",
					ex);
		}

		return ret;

	}
}
