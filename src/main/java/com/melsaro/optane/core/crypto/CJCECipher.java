package com.melsaro.optane.core.crypto;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.common.CAbsEnum;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher based on the Java crypto packages. The transformation is built from the given
 * algorithm, mode and padding; an initialization vector may optionally be supplied.
 * 
 * @see ICipher
 * 
 * @jbdoc.package [core/crypto]
 */
public class CJCECipher implements ICipher {

	// handles to various peices of the cipher engine
	private Cipher m_cipher = null;

	private SecretKey m_secretKey = null;

	private String m_transformation = null;

	private AlgorithmParameterSpec m_algorthmParameterSpec = null;

	public CJCECipher(EnJCECipherAlgorithm algorithm,
			EnJCECipherMode mode,
			EnJCECipherPadding padding,
			byte[] secret,
			byte[] iv) {
		StringBuffer transformation = new StringBuffer();
		transformation.append(algorithm.getName()).append("/").append(mode.getName()).append("/").append(padding.getName());
		m_transformation = transformation.toString();
		m_secretKey = algorithm.generateSecretKey(secret);
		m_algorthmParameterSpec = new IvParameterSpec(iv);
	}

	public CJCECipher(EnJCECipherAlgorithm algorithm,
			EnJCECipherMode mode,
			EnJCECipherPadding padding,
			byte[] secret) {
		StringBuffer transformation = new StringBuffer();
		transformation.append(algorithm.getName()).append("/").append(mode.getName()).append("/").append(padding.getName());
		m_transformation = transformation.toString();
		m_secretKey = algorithm.generateSecretKey(secret);
		m_algorthmParameterSpec = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melsaro.optane.core.crypto.ICipher#encrypt(byte[])
	 */
	public byte[] encrypt(byte[] clearText) throws CTdException {
		return process(clearText, Cipher.ENCRYPT_MODE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melsaro.optane.core.crypto.ICipher#decrypt(byte[])
	 */
	public byte[] decrypt(byte[] cipherText) throws CTdException {
		return process(cipherText, Cipher.DECRYPT_MODE);
	}

	private synchronized byte[] process(byte[] data, int cipherMode) throws CTdException {
		byte[] ret = null;

		Cipher cipher = getCipherObject();

		try {
			cipher.init(cipherMode, m_secretKey, m_algorthmParameterSpec);
			if (m_algorthmParameterSpec == null && cipherMode == Cipher.ENCRYPT_MODE && cipher.getIV() != null) {
				m_algorthmParameterSpec = new IvParameterSpec(cipher.getIV());
			}
		} catch (InvalidKeyException e) {
			throw new CTdException(e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new CTdException(e);
		}

		try {
			ret = m_cipher.doFinal(data);
		} catch (BadPaddingException e) {
			throw new CTdException(e);
		} catch (IllegalBlockSizeException e) {
			throw new CTdException(e);
		} catch (IllegalStateException e) {
			throw new CTdException(e);
		}

		return ret;
	}

	private Cipher getCipherObject() throws CTdException {
		if (m_cipher == null) {
			try {
				m_cipher = Cipher.getInstance(m_transformation);
			} catch (NoSuchAlgorithmException e) {
				throw new CTdException(e);
			} catch (NoSuchPaddingException e) {
				throw new CTdException(e);
			}
		}

		return m_cipher;
	}

	/**
	 * Type-safe wrapper class for cipher algorithms supported by Java crypto packages that may be used in twins
	 * infrastructure.
	 * 
	 * @see CAbsEnum
	 * 
	 * 
	 */
	public abstract static class EnJCECipherAlgorithm extends CAbsEnum {

		/**
		 * Name defined by JDK for DES cipher
		 * 
		 * 
		 */
		public static final String DES_NAME = "DES";

		/**
		 * Name defined by JDK for 3DES cipher
		 * 
		 * 
		 */
		public static final String TRIPPLE_DES_NAME = "DESede";

		/**
		 * Name defined by JDK for Blowfish cipher
		 * 
		 * 
		 */
		public static final String BLOWFISH_NAME = "Blowfish";

		/**
		 * DES cipher
		 * 
		 * 
		 */
		public static final EnJCECipherAlgorithm DES = new EnJCECipherAlgorithm(DES_NAME) {

			public SecretKey generateSecretKey(byte[] secret) {
				// DES uses the first 64 bits of the secret

				return new SecretKeySpec(secret, 0, 8, DES_NAME);
			}
		};

		/**
		 * 3DES cipher
		 * 
		 * 
		 */
		public static final EnJCECipherAlgorithm TRIPPLE_DES = new EnJCECipherAlgorithm(TRIPPLE_DES_NAME) {

			public SecretKey generateSecretKey(byte[] secret) {
				// 3DES uses the first 192 bits of the secret

				return new SecretKeySpec(secret, 0, 24, TRIPPLE_DES_NAME);
			}
		};

		private EnJCECipherAlgorithm(String name) {
			super(name, false);
		}

		public abstract SecretKey generateSecretKey(byte[] secret);
	}

	/**
	 * Type-safe wrapper class for cipher modes supported by Java crypto packages that may be used in twins
	 * infrastructure.
	 * 
	 * @see CAbsEnum
	 * 
	 * 
	 */
	public static final class EnJCECipherMode extends CAbsEnum {

		/**
		 * Name defined by JDK for ECB mode cipher
		 * 
		 * 
		 */
		public static final String ECB_NAME = "ECB";

		/**
		 * Name defined by JDK for CBC mode cipher
		 * 
		 * 
		 */
		public static final String CBC_NAME = "CBC";

		/**
		 * Name defined by JDK for CFB mode cipher
		 * 
		 * 
		 */
		public static final String CFB_NAME = "CFB";

		/**
		 * Name defined by JDK for OFB mode cipher
		 * 
		 * 
		 */
		public static final String OFB_NAME = "OFB";

		/**
		 * Name defined by JDK for PCBC mode cipher
		 * 
		 * 
		 */
		public static final String PCBC_NAME = "PCBC";

		/**
		 * ECB cipher mode
		 * 
		 * 
		 */
		public static final EnJCECipherMode ECB = new EnJCECipherMode(ECB_NAME);

		/**
		 * CBC cipher mode
		 * 
		 * 
		 */
		public static final EnJCECipherMode CBC = new EnJCECipherMode(CBC_NAME);

		/**
		 * CFB cipher mode
		 * 
		 * 
		 */
		public static final EnJCECipherMode CFB = new EnJCECipherMode(CFB_NAME);

		/**
		 * OFB cipher mode
		 * 
		 * 
		 */
		public static final EnJCECipherMode OFB = new EnJCECipherMode(OFB_NAME);

		/**
		 * PCBC cipher mode
		 * 
		 * 
		 */
		public static final EnJCECipherMode PCBC = new EnJCECipherMode(PCBC_NAME);

		/**
		 * Private constructor to prevent callers from assigning other values
		 * 
		 * @param name
		 *            mode name
		 * 
		 */
		private EnJCECipherMode(String name) {
			super(name, false);
		}
	}

	/**
	 * Type-safe wrapper class for cipher paddings supported by Java crypto packages that may be used in twins
	 * infrastructure.
	 * 
	 * @see CAbsEnum
	 * 
	 * 
	 */
	public static final class EnJCECipherPadding extends CAbsEnum {

		/**
		 * Name defined by JDK for NoPadding Padding
		 * 
		 * 
		 */
		public static final String NO_PADDING_NAME = "NoPadding";

		/**
		 * Name defined by JDK for PKCS5Padding Padding
		 * 
		 * 
		 */
		public static final String PKCS5_NAME = "PKCS5Padding";

		/**
		 * Name defined by JDK for SSL3Padding Padding
		 * 
		 * 
		 */
		public static final String SSL3_NAME = "SSL3Padding";

		/**
		 * NoPadding cipher Padding
		 * 
		 * 
		 */
		public static final EnJCECipherPadding NO_PADDING = new EnJCECipherPadding(NO_PADDING_NAME);

		/**
		 * PKCS5Padding cipher Padding
		 * 
		 * 
		 */
		public static final EnJCECipherPadding PKCS5 = new EnJCECipherPadding(PKCS5_NAME);

		/**
		 * SSL3Padding cipher Padding
		 * 
		 * 
		 */
		public static final EnJCECipherPadding SSL3 = new EnJCECipherPadding(SSL3_NAME);

		/**
		 * Private constructor to prevent callers from assigning other values
		 * 
		 * @param name
		 *            Padding name
		 * 
		 */
		private EnJCECipherPadding(String name) {
			super(name, false);
		}
	}
}
