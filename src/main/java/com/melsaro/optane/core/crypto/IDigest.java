package com.melsaro.optane.core.crypto;

import com.melsaro.optane.core.CTdException;

/**
 * A general digest interface
 */
public interface IDigest
{

	/**
	 * Implementing class should provide the digesting method for input buffer
	 *
	 * @param buff the input buffer
	 *
	 * @return the output buffer
	 *
	 * @throws CTdException
	 */
	public byte[] digest(byte[] buff) throws CTdException;
}
