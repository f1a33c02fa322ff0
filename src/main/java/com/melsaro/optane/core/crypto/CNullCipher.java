package com.melsaro.optane.core.crypto;

import com.melsaro.optane.core.CTdException;

/**
 * Null cipher encryption is the same as doing nothing - i.e. input stream is equal
 * output stream.<br>
 * <p>
 * 
 * @see ICipher
 * 
 * @jbdoc.package[core/crypto]
 * 
 */
public class CNullCipher implements ICipher {

	/**
	 * Default constructor
	 */
	public CNullCipher() {
	}

	/**
	 * @see ICipher#encrypt(byte[])
	 */
	public byte[] encrypt(byte[] clearText) throws CTdException {
		// The same array is returned, not a copy. Changes the caller makes later show up on both
		// sides.
		return clearText;
	}

	/**
	 * @see ICipher#decrypt(byte[])
	 */
	public byte[] decrypt(byte[] cipherText) throws CTdException {
		return cipherText;
	}
}
