package com.melsaro.optane.core.crypto;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.common.CAbsEnum;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest using Java MessageDigest functionality.
 * <p>
 * The MessageDigest instance is created on first use and reused by later<br>
 * calls to the digest method of the same CDigest object.
 * 
 * @see IDigest
 * 
 * @jbdoc.package[core/crypto]
 * 
 */
public class CDigest implements IDigest {

	private String m_algorithm = null;

	private MessageDigest m_messageDigest = null;

	/**
	 * Construct digest for given algorithm
	 * 
	 * @param algorithm
	 *            digest algorithm - either EnDigestAlgorithm.MD5 or EnDigestAlgorithm.SHA1
	 */
	public CDigest(EnDigestAlgorithm algorithm) {
		m_algorithm = algorithm.getName();
	}

	/**
	 * Executes digest of data buffer
	 */
	public synchronized byte[] digest(byte[] buff) throws CTdException {
		MessageDigest digestObj = getDigestObject();

		byte[] res;

		res = digestObj.digest(buff);
		return res;
	}

	/**
	 * Returns the MessageDigest object, creating it on first use
	 * 
	 * @return message digest
	 * 
	 */
	private MessageDigest getDigestObject() throws CTdException {
		if (m_messageDigest == null) {
			try {
				m_messageDigest = MessageDigest.getInstance(m_algorithm);
			} catch (NoSuchAlgorithmException e) {
				throw new CTdException("Digest algorithm '" + m_algorithm + "' not supported", e);
			}
		}

		return m_messageDigest;
	}

	/**
	 * Type-safe wrapper class for digest algorithms supported by Java crypto packages that may be used in twins
	 * infrastructure.
	 * 
	 * @see CAbsEnum
	 * 
	 * 
	 */
	public static final class EnDigestAlgorithm extends CAbsEnum {

		/**
		 * SHA1 name defined by JDK
		 * 
		 * 
		 */
		public static final String SHA1_NAME = "SHA-1";

		/**
		 * MD5 name defined by JDK
		 * 
		 * 
		 */
		public static final String MD5_NAME = "MD5";

		/**
		 * SHA1 digest algorithm
		 * 
		 * 
		 */
		public static final EnDigestAlgorithm SHA1 = new EnDigestAlgorithm(SHA1_NAME);

		/**
		 * MD5 digest algorithm
		 * 
		 * 
		 */
		public static final EnDigestAlgorithm MD5 = new EnDigestAlgorithm(MD5_NAME);

		/**
		 * Private constructor to prevent callers from assigning other values
		 * 
		 * @param name
		 *            algorithm name
		 * 
		 */
		private EnDigestAlgorithm(String name) {
			super(name, false);
		}
	}
}
