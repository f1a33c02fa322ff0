package com.melsaro.optane.core.crypto;

import com.melsaro.optane.core.CTdException;

import java.io.UnsupportedEncodingException;

/**
 * This class implements the AviDayan digest algorithm.<br>
 * The text is wrapped as "Avi&lt;plain_text>Dayan" before it is digested.
 * <p>
 * The steps of the AviDayan-digest algorithm are:<br>
 * <ol>
 * <li>Assign Ac=451968</li>
 * <li>For each character Ci in the wrapped text, with i=0 first, do:
 * <ol>
 * <li>Assign Ac=Ac+Ci*((i+1) mod 10)-i-1</li>
 * </ol>
 * </li>
 * <li>The decimal representation of Ac is the AviDayan-digested string</li>
 * </ol>
 * 
 * @see IDigest
 * 
 * @jbdoc.package[core/crypto]
 * 
 */
public class CAviDayanDigest implements IDigest {

	/**
	 * Default digest encoding.
	 * 
	 * 
	 */
	private static final String DEFAULT_CHARSET = "UTF-16BE";

	/**
	 * Executes digest of data buffer
	 * 
	 *          In case of an encoding error throws CTdException to signal the
	 *          caller.
	 */
	public byte[] digest(byte[] buff) throws CTdException {
		// in case of empty/null array, return original array
		if (buff == null || buff.length == 0) return buff;

		String message = null;

		try {
			message = new String(buff, DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new CTdException("Failed to digest due to unsupported character set '"
					+ DEFAULT_CHARSET
					+ "'",
					e);
		}

		// The sum is kept in an int, so overflow wraps silently and a long text can give a
		// negative digest. Example: the first wrapped character 'A' (65) at i=0 gives 451968 +
		// 65*1 - 1 = 452032. Every tenth character (i=9, 19, ...) has weight (i+1) mod 10 = 0, so
		// only its -i-1 term counts.
		int Ac = 451968;

		// 1) Place "Avi" at beginning of String and "Dayan" at end
		String localString = new StringBuffer().append("Avi").append(message).append("Dayan").toString();

		// 2) start with the first character
		for (int i = 0; i < localString.length(); i++) {
			// 3) reminder = (i+1) % 10
			int reminder = (i + 1) % 10;
			// 4) char * reminder
			// 5) Ac = Ac + char * reminder - i - 1
			Ac = (Ac + ((int) localString.charAt(i)) * reminder) - i - 1;
		}

		// convert Ac to String & store in buffer
		String result = Integer.toString(Ac, 10);
		byte[] ret = null;

		try {
			// Each character of the decimal result takes two bytes, so "452032" becomes 12 bytes.
			ret = result.getBytes(DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new CTdException("Failed to digest due to unsupported character set '"
					+ DEFAULT_CHARSET
					+ "'",
					e);
		}

		return ret;
	}
}
