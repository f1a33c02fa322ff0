package com.melsaro.optane.core.crypto;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.exception.CBadFormatException;
import com.melsaro.optane.core.exception.CUnsupportedAlgorithmException;

/**
 * A common class collecting the various common utilities in one location. This allows easier access pattern then
 * instantiating the particular conversion objects for other classes. This class uses enums when processing the
 * different policy types.
 * 
 * 
 * @jbdoc.package[core/crypto]
 */
public final class Common {

	/**
	 * Default encoding for digest conversions.
	 * 
	 * 
	 */
	protected static final String DEFAULT_CHARSET = "UTF-16BE";

	/**
	 * Class can't be instantiated
	 * 
	 */
	private Common() {

	}

	/**
	 * Digest given message with default algorithm
	 * <p>
	 * This method is a convenience of {@link #digest(String, EnDigest)} with the default digest.
	 * 
	 * @param message
	 *            message to digest
	 * @return digest string
	 * @throws CTdException
	 * 
	 */
	public static String digest(String message) throws CTdException {
		return digest(message, EnDigest.DEFAULT_DIGEST);
	}

	/**
	 * Digest given message with given digest enum
	 * 
	 * @param message
	 *            message to digest
	 * @param enDigest
	 *            digest algorithm
	 * @return digest string
	 * @throws CTdException
	 * 
	 */
	public static String digest(String message, EnDigest enDigest) throws CTdException {
		// Fails fast with an unchecked exception rather than CTdException.
		if (enDigest == null) {
			throw new IllegalArgumentException("EnDigest cannot be null");
		}

		return enDigest.digest(message);
	}

	/**
	 * Digest given message with given digest reference.<br>
	 * This method uses the digest reference details to find the matching digest algorithm. If matching algorithm
	 * can't be found exception is thrown. In case digestReference is null/empty the given message is returned
	 * as is.
	 * 
	 * @param message
	 * @param digestReference
	 * @return
	 * @throws CUnsupportedAlgorithmException
	 * @throws CBadFormatException
	 * @throws CTdException
	 */
	public static String digest(String message, String digestReference) throws CUnsupportedAlgorithmException,
			CBadFormatException,
			CTdException {
		// A null result means the reference matched no digest algorithm.
		EnDigest enDigest = EnDigest.getInstance(digestReference);

		if (enDigest == null) {
			// A null or empty reference means "no digest", and the message is returned as given.
			// Any other unmatched reference is an error.
			if (digestReference != null && digestReference.length() != 0) {
				throw new CUnsupportedAlgorithmException("Unsupported digest algorithm for message '"
						+ digestReference
						+ "'");
			}

			return message;
		} else return enDigest.digest(message);
	}

	/**
	 * Encrypt given message with the default algorithm.<br>
	 * This method is a convenience of {@link Common#encrypt(String, EnCipher)} with the default cipher.
	 * 
	 * @param message
	 *            message to encrypt
	 * @return encrypted message string
	 * @throws CTdException
	 * 
	 */
	public static String encrypt(String message) throws CTdException {
		return encrypt(message, EnCipher.DEFAULT_CIPHER);
	}

	/**
	 * Encrypt given message with given algorithm.
	 * 
	 * @param message
	 *            message to encrypt
	 * @param enCipher
	 *            algorithm
	 * @return encrypted message string
	 * @throws CTdException
	 * 
	 */
	public static String encrypt(String message, EnCipher enCipher) throws CTdException {
		if (enCipher == null) {
			throw new IllegalArgumentException("EnCipher cannot be null");
		}

		return enCipher.encrypt(message);
	}

	/**
	 * Decrypts given message with the algorithm embedded in it.
	 * <p>
	 * This method will locate the algorithm used for given encryption message and decrypt it. If Algorithm cannot be
	 * found exception is thrown.
	 * 
	 * @param message
	 *            to decrypt
	 * @return decrypted message string
	 * @throws CTdException
	 * 
	 */
	public static String decrypt(String message) throws CUnsupportedAlgorithmException, CBadFormatException, CTdException {
		// The cipher is chosen from the message text itself, so callers do not pass the algorithm.
		// A null result means no cipher matched.
		EnCipher enCipher = EnCipher.getInstance(message);

		if (enCipher == null) {
			if (message != null && message.length() != 0) {
				throw new CUnsupportedAlgorithmException("Unsupported cipher algorithm for message '"
						+ message
						+ "'");
			}

			// Reached only for a null or empty message, which is returned unchanged.
			return message;
		} else return enCipher.decrypt(message);
	}

	/**
	 * Encoding given byte array using default encoding algorithm
	 * <p>
	 * This method is a convenience of {@link #encode(byte[], EnEncoder)} using {@link EnEncoder#BASE64}.
	 * 
	 * @param buffer
	 *            to encode
	 * @return buffer converted and encoded string
	 * 
	 */
	public static String encode(byte[] buffer) {
		return encode(buffer, EnEncoder.BASE64);
	}

	/**
	 * Encoding given byte array using given encoding algorithm
	 * 
	 * @param buffer
	 *            to encode
	 * @param enEncoder
	 *            encoding algorithm
	 * @return buffer converted and encoded string
	 * 
	 */
	public static String encode(byte[] buffer, EnEncoder enEncoder) {
		if (enEncoder == null) {
			throw new IllegalArgumentException("EnEncoder cannot be null");
		}

		return enEncoder.encode(buffer);
	}

	/**
	 * Decoding given encoded string and automatically identifies the EnEncoder
	 * 
	 * @param message
	 *            string to decode
	 * @return buffer decoded from given string
	 * 
	 */
	public static byte[] decode(String message) throws CUnsupportedAlgorithmException, CBadFormatException {
		// The encoder is chosen from the message text itself. A null result means no encoder
		// matched.
		EnEncoder enEncoder = EnEncoder.getInstance(message);

		if (enEncoder == null) {
			if (message != null && message.length() != 0) {
				throw new CUnsupportedAlgorithmException("Unsupported encoder algorithm for message '"
						+ message
						+ "'");
			}

			// A null or empty message gives null, not an empty array.
			return null;
		} else return enEncoder.decode(message);
	}
}
