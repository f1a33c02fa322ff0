/*
 * Provides named digest choices, each pairing a short name with an IDigest, that hash a string and
 * tag the result so the tag shows which choice made it. digest encodes the message as UTF-16BE,
 * hashes the bytes through the paired IDigest and passes them to decorate. getInstance works the
 * other way: it asks each choice in the enum map, through producedBy, whether a stored reference
 * came from it. The two anonymous subclasses override both hooks with their own formats, and every
 * lookup shares the lazily filled digestClass key.
 */
package com.melsaro.optane.core.crypto;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdString;
import com.melsaro.optane.core.common.CAbsEnum;
import com.melsaro.optane.core.common.CAbsValuedEnum;
import com.melsaro.optane.core.utils.Base16;
import com.melsaro.optane.core.utils.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class EnDigest extends CAbsValuedEnum
{
	/**
	 * Used both to turn messages into bytes and, by the AVI choice, to turn digest bytes back into
	 * text, so a change here changes every stored reference.
	 */
	private static final String DEFAULT_CHARSET = "UTF-16BE";

	public static final String DEFAULT_DIGEST_NAME = "DEF";
	public static final IDigest DEFAULT_DIGEST_VALUE = new CDigest(CDigest.EnDigestAlgorithm.SHA1);
	public static final EnDigest DEFAULT_DIGEST =
		new EnDigest(DEFAULT_DIGEST_NAME, DEFAULT_DIGEST_VALUE);
	
	public static final String BETA2_DIGEST_NAME = "BET";
	public static final IDigest BETA2_DIGEST_VALUE = new CDigest(CDigest.EnDigestAlgorithm.SHA1);
	public static final EnDigest BETA2_DIGEST = new EnDigest(BETA2_DIGEST_NAME, BETA2_DIGEST_VALUE)
	{
		protected boolean producedBy(String digestReference)
		{
		    boolean res = false;

		    // Matches references of the form "SUN/<algorithm name>:<hex>", the same shape decorate
		    // below builds, so the base rule of a name before the first colon is not used here.
		    String regex = "^SUN/" + CDigest.EnDigestAlgorithm.SHA1.getName() + ":.*";
		    if (CTdString.matches(digestReference, regex))
			res = true;

		    return (res);
		}

		protected String decorate(byte [] buff) throws CTdException
		{
			StringBuffer res = new StringBuffer();
			res.append("SUN").append("/").append(CDigest.EnDigestAlgorithm.SHA1.getName()).
				append(":").append(Base16.encode(buff));

			return (res.toString());
		}
	};

	public static final String OLD_AVI_DAYAN_DIGEST_NAME = "AVI";
	public static final IDigest OLD_AVI_DAYAN_DIGEST_VALUE = new CAviDayanDigest();
	public static final EnDigest OLD_AVI_DAYAN_DIGEST =
		new EnDigest(OLD_AVI_DAYAN_DIGEST_NAME, OLD_AVI_DAYAN_DIGEST_VALUE)
		{
			// True only for a reference that has no "name:" prefix and parses whole as a base-10
			// int, e.g. "12345" passes, while "DEF:abc" and "12a" fail.
			protected boolean producedBy(String digestReference)
			{
			    boolean res = false;

			    if (!CTdString.matches(digestReference, "^.+:.*"))
			    {
				try
				{
				    Integer.parseInt(digestReference, 10);
				    res = true;
				}
				catch (NumberFormatException ex)
				{
				    res = false;
				}
			    }

			    return (res);
			}

			protected String decorate(byte[] buff) throws CTdException
			{
				String s = null;
				try
				{
					// The digest bytes are read as UTF-16BE characters instead of being Base16 or
					// Base64 encoded, so the result carries no name tag.
					s = new String(buff, DEFAULT_CHARSET);
				}
				catch (UnsupportedEncodingException ex)
				{
					throw new CTdException("Failed to decorate buffer due to unsupported " +
							"character set '" + DEFAULT_CHARSET + "'", ex);
				}

				return (s);
			}
		};

	/**
	 * No one can create an instance
	 */
	private EnDigest(String name, IDigest value)
	{
		// Each constructor call fills digestClass on first use, so all choices share one class key
		// for the base enum's bookkeeping.
		super(name, value, digestClass == null ?
				(digestClass = classForName("com.melsaro.optane.core.crypto.EnDigest")) :
				digestClass);
	}

	public static EnDigest getInstance(String digestReference)
	{
		// Returns the first choice whose producedBy accepts the reference, or null when none does.
		Collection digests = getEnumMap().values();

		for (Iterator it = digests.iterator(); it.hasNext();)
		{
			EnDigest enDigest = (EnDigest) it.next();
			if (enDigest.producedBy(digestReference))
				return enDigest;
		}

		return null;
	}

	public String digest(String message) throws CTdException
	{
		if (message == null)
			throw new java.lang.IllegalArgumentException("Can't digest null message");

		IDigest digest = (IDigest) getValue();

		byte[] buff = null;

		try
		{
			// UTF-16BE gives two bytes per BMP character, e.g. "ab" becomes 4 bytes before
			// hashing.
			buff = message.getBytes(DEFAULT_CHARSET);
		}
		catch (UnsupportedEncodingException ex)
		{
			throw new CTdException("Failed to digest message '" + message +
					"' due to unsupported character set '" + DEFAULT_CHARSET + "'", ex);
		}

		byte[] result = digest.digest(buff);

		// decorate is resolved on the instance, so a subclass's format applies here.
		return decorate(result);
	}

	protected boolean producedBy(String digestReference)
	{
	    // The ".+" after the colon means an empty payload such as "DEF:" is rejected.
	    if (!CTdString.matches(digestReference, "^.+:.+"))
		return false;

	    String digestName = digestReference.substring(0, digestReference.indexOf(':'));

	    return (digestName.equals(getName()));
	}

	protected String decorate(byte[] buff) throws CTdException
	{
		StringBuffer res = new StringBuffer();

		// Default format is "<name>:<Base64 of digest>", e.g. "DEF:" followed by the Base64 text.
		res.append(getName()).append(":").append( Base64.encodeBytes(buff) );

		return (res.toString());
	}

// CLASS

	public static EnDigest getEnum(String name)
	{
		return (EnDigest) CAbsEnum.getEnum((digestClass == null ?
				(digestClass = classForName("com.melsaro.optane.core.crypto.EnDigest")) :
				digestClass), name);
	}

	public static EnDigest getEnum(ICipher value)
	{
		return (EnDigest) getEnum((digestClass == null ?
				(digestClass = classForName("com.melsaro.optane.core.crypto.EnDigest")) :
				digestClass), value);
	}

	public static Map getEnumMap()
	{
	    return getEnumMap((digestClass == null ?
				(digestClass = classForName("com.melsaro.optane.core.crypto.EnDigest")) :
				digestClass));
	}
	
	/**
	 * Having no initializer, this field is not reset after the constants above assign it during
	 * class initialization.
	 */
	static Class digestClass;

    /** 
     * This method returns a Class object for a given Class name
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            // The checked lookup failure is rethrown as an Error, so callers need no throws
            // clause.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
