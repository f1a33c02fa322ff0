package com.melsaro.optane.core.crypto;

import com.melsaro.optane.core.CTdException;

/**
 * A general cipher interface
 */
public interface ICipher
{	
	/**
	 * Implementing classes should provide a method that returns a clear text 
	 * buffer of data out of an encrypted buffer.
	 * 
	 * @param cipherText the buffer of encrypted data
	 * @return an array of bytes containing the decrypted ciphertext
	 * @throws CTdException 
	 */
	byte [] decrypt(byte[] cipherText) throws CTdException;
	
	/**
	 * Implementing class should provide a method for returning an encrypted
	 * buffer of an unencrypted buffer data
	 * 
	 * @param clearText the buffer of unencrypted data
	 * @return an array of bytes containing the encrypted cleartext buffer
	 * @throws CTdException 
	 */
	byte[] encrypt(byte[] clearText) throws CTdException;
}
