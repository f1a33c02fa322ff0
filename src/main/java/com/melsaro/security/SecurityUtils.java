package com.melsaro.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

/**
 * This is an utilities class for securing the application. for example the
 * fields in the database should be hashed (using SHA1 digest, etc.)..
 * 
 * 
 */
public class SecurityUtils
{

	/**
	 * DIGEST_ALGORIGHM_NAME - the name of the algorithm to use in
	 * MessageDigest. "SHA" is the default.
	 */
	private final static String DEFAULT_DIGEST_ALGORITHM_NAME = "SHA";

	/**
	 * SEED_BYTES_NUMBER - the number of bytes to use when generating a seed for
	 * SecureRandom. The default value is 20.
	 * 
	 */
	private final static int DEFAULT_SEED_BYTES_NUMBER = 20;

	/**
	 * PRNG_ALGORITHM_NAME - The name of the SecureRandom algotithm to use when
	 * generating a secure random. The default is "SHA1PRNG".
	 * 
	 */
	private static final String DEFAULT_PRNG_ALGORITHM_NAME = "SHA1PRNG";

	/**
	 * PRNG_ALGORITHM_PROVIDER - The name of the SecureRandom algorithm provider
	 * to use when generating a secure random.
	 */
	private static final String DEFAULT_PRNG_ALGORITHM_PROVIDER = "SUN";

	private SecureRandom secureRnd = null;
	/**
	 * Lazily created by getInstance; the check there is not synchronized, so concurrent first
	 * calls may each build an instance.
	 */
	private static SecurityUtils instance = null;

	/**
	 * Every call after the first returns the same object and its one SecureRandom; a failed
	 * construction leaves instance null, so the next call tries again.
	 */
	public static SecurityUtils getInstance() throws InitializationException
	{
		if (instance == null)
		{
			instance = new SecurityUtils();
		}
		return instance;
	}

	/**
	 * Creates the SecurityUtils instance. This include creating a SecuredRnd
	 * instance (Pseudo Random Number Generator)
	 * 
	 * @throws InitializationException
	 */
	private SecurityUtils() throws InitializationException
	{
		try
		{
			// Asks for the named algorithm from the named provider; either being unavailable is
			// turned into an InitializationException.
			secureRnd = SecureRandom.getInstance(DEFAULT_PRNG_ALGORITHM_NAME,
			                                     DEFAULT_PRNG_ALGORITHM_PROVIDER);
			// Reseeds with 20 bytes from generateSeed; setSeed on SecureRandom adds to the
			// existing seed rather than replacing it.
			secureRnd.setSeed(secureRnd.generateSeed(DEFAULT_SEED_BYTES_NUMBER));
		}
		catch (NoSuchAlgorithmException nsae)
		{
			throw new InitializationException(nsae);
		}
		catch (NoSuchProviderException nspe)
		{
			throw new InitializationException(nspe);
		}
	}

	/**
	 * digest( String ) - the same as digest(byte[]) but with String.
	 * 
	 * @param input
	 *            -
	 *            The string to digest.
	 * @return - A hashed string.
	 * @throws InitializationException
	 */
	public static String digest(String input) throws InitializationException
	{
		// Uses the platform default charset both ways, and the digest bytes are not text, so the
		// result depends on that charset and is not a hex or Base64 string.
		return new String(digest(input.getBytes()));
	}

	/**
	 * digest( byte[] ) - the method digests "input" and return the digested
	 * "input". The algorithm used for digesting is predetermined. The method
	 * throws an InitializationException when the digesting algorithm is not
	 * available.
	 * 
	 * @param input
	 *            -
	 *            Data to digest
	 * @return The digested input
	 */
	public static byte[] digest(byte[] input) throws InitializationException
	{
		byte[] digest = null;
		try
		{
			// A new MessageDigest per call keeps this static method free of shared state; the
			// cause of a missing algorithm is dropped below.
			MessageDigest md = MessageDigest.getInstance(DEFAULT_DIGEST_ALGORITHM_NAME);
			md.reset();
			md.update(input);
			digest = md.digest();
		}
		catch (NoSuchAlgorithmException nsae)
		{
			throw new InitializationException();
		}
		return digest;

	}

	/**
	 * The synchronized accessors serialize use of the single shared SecureRandom across threads.
	 */
	public synchronized int getNextSecuredRandomInt()
	{
		return secureRnd.nextInt();
	}

	public synchronized float getNextSecuredRandomFloat()
	{
		return secureRnd.nextFloat();
	}

	public synchronized double getNextSecuredRandomDouble()
	{
		return secureRnd.nextDouble();
	}

	public synchronized long getNextSecuredRandomLong()
	{
		return secureRnd.nextLong();
	}

}
