/*
 * Defines a fixed set of named cipher constants, each pairing a short name with an ICipher, and
 * converts strings to and from a text form. encrypt turns the message into UTF-16BE bytes, runs
 * the cipher and hands the bytes to decorate; decrypt runs stripDecoration, then the cipher's
 * decrypt, then decodes UTF-16BE. By default the text form is the name, a colon and Base64, which
 * producedBy recognizes by its prefix; three constants override these hooks. getInstance asks each
 * constant in the enum map in turn which one produced a given text, and the class object is cached
 * in a static field shared by every lookup.
 */
package com.melsaro.optane.core.crypto;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdString;
import com.melsaro.optane.core.common.CAbsEnum;
import com.melsaro.optane.core.common.CAbsValuedEnum;
import com.melsaro.optane.core.exception.CBadFormatException;
import com.melsaro.optane.core.utils.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class EnCipher extends CAbsValuedEnum
{
	/**
	 * Every string-to-byte conversion here uses this charset, so encrypt and decrypt stay
	 * symmetric; each char takes two bytes, so "ab" becomes four bytes.
	 */
	private static final String DEFAULT_CHARSET = "UTF-16BE";

	private static final byte[] DEFAULT_CIPHER_SECRET =
		{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0};

	public static final String DEFAULT_CIPHER_NAME = "DEF";
	public static final ICipher DEFAULT_CIPHER_VALUE = 
		new CJCECipher(CJCECipher.EnJCECipherAlgorithm.TRIPPLE_DES, CJCECipher.EnJCECipherMode.ECB,
				CJCECipher.EnJCECipherPadding.PKCS5, DEFAULT_CIPHER_SECRET);
	public static final EnCipher DEFAULT_CIPHER = 
		new EnCipher(DEFAULT_CIPHER_NAME, DEFAULT_CIPHER_VALUE);

	public static final String SMOLKA_CIPHER_NAME = "SML";
	public static final ICipher SMOLKA_CIPHER_VALUE = new CSmolkaCipher();
	public static final EnCipher SMOLKA_CIPHER =
		new EnCipher(SMOLKA_CIPHER_NAME, SMOLKA_CIPHER_VALUE)
		{
			// Claims text that starts with the fixed marker, holds a "!" that splits it into more
			// than one token, or ends with "!", such as "a!b" or "ab!"; otherwise it falls back to
			// the name-prefix test. A NullPointerException from a null text is caught, and the
			// fallback runs instead.
			protected boolean producedBy(String cipherText)
			{
				try
				{
					if (cipherText.startsWith("ENRCRYPTED"))
						return true;

					StringTokenizer strtok = new StringTokenizer(cipherText, "!");
					if (strtok.countTokens() > 1 || cipherText.endsWith("!"))
						return true;
				}
				catch (NullPointerException ex)
				{}

				return super.producedBy(cipherText);
			}

			// Returns the cipher bytes read as UTF-16BE, with no name prefix and no Base64, so
			// recognizing this output depends on the checks in producedBy.
			protected String decorate(byte [] cipherText) throws CTdException
			{
				String s = null;
				try
				{
					s = new String(cipherText, EnCipher.DEFAULT_CHARSET);
				}
				catch (UnsupportedEncodingException ex)
				{
					throw new CTdException(
							"Failed to decorate ciphertext due to unsupported character set '" +
							EnCipher.DEFAULT_CHARSET + "'", ex);
				}

				return (s);
			}

			protected byte[] stripDecoration(String decoratedCipherText) throws CBadFormatException
			{
				// Reuses the plain-text constant's unwrapping. Anything up to the first colon is
				// dropped if present, and the rest is encoded back to UTF-16BE bytes.
				return (EnCipher.NULL_CIPHER.stripDecoration(decoratedCipherText));
			}
		};

	public static final String OLD_TWOWAY_CIPHER_NAME = "TWO";
	public static final ICipher OLD_TWOWAY_CIPHER_VALUE = new COldTwoWayCipher();
	public static final EnCipher OLD_TWOWAY_CIPHER =
		new EnCipher(OLD_TWOWAY_CIPHER_NAME, OLD_TWOWAY_CIPHER_VALUE)
		{
			protected boolean producedBy(String cipherText)
			{
				try
				{
					// Any "-" that splits the text into two or more tokens, as in "12-34", counts
					// as this cipher's output. getInstance returns the first constant that answers
					// true, so the order in which constants are asked decides between overlapping
					// matches.
					StringTokenizer strtok = new StringTokenizer(cipherText, "-");
					if (strtok.countTokens() > 1)
						return true;
				}
				catch (NullPointerException ex)
				{}

				return super.producedBy(cipherText);
			}

			protected String decorate(byte [] cipherText) throws CTdException
			{
				String s = null;
				try
				{
					s = new String(cipherText, EnCipher.DEFAULT_CHARSET); 
				}
				catch (UnsupportedEncodingException ex)
				{
					throw new CTdException(
							"Failed to decorate ciphertext due to unsupported character set '" +
							EnCipher.DEFAULT_CHARSET + "'", ex);
				}

				// Prefixes the name and a colon, so the text reads "TWO:" followed by the decoded
				// chars and the default name-prefix test also recognizes it.
				StringBuffer sb = new StringBuffer();
				sb.append( getName()).append(":").append(s);
				return (sb.toString());
			}

			protected byte[] stripDecoration(String decoratedCipherText) throws CBadFormatException
			{
				return (EnCipher.NULL_CIPHER.stripDecoration(decoratedCipherText));
			}
		};

	public static final String NULL_CIPHER_NAME = "TXT";
	public static final ICipher NULL_CIPHER_VALUE = new CNullCipher();
	public static final EnCipher NULL_CIPHER =
		new EnCipher(NULL_CIPHER_NAME, NULL_CIPHER_VALUE)
		{
			protected String decorate(byte [] cipherText) throws CTdException
			{
				String s = null;
				try
				{
					s = new String(cipherText, EnCipher.DEFAULT_CHARSET); 
				}
				catch (UnsupportedEncodingException ex)
				{
					throw new CTdException(
							"Failed to decorate ciphertext due to unsupported character set '" +
							EnCipher.DEFAULT_CHARSET + "'", ex);
				}

				StringBuffer sb = new StringBuffer();
				sb.append( getName()).append(":").append(s);
				return (sb.toString());
			}

			protected byte[] stripDecoration(String decoratedCipherText) throws CBadFormatException
			{
				String cipherText = null;
				// A prefix is stripped only when at least one character comes before a colon, and
				// only the first colon counts. So "TXT:a:b" gives "a:b", while ":abc" and "abc"
				// are kept whole.
				if ( CTdString.matches(decoratedCipherText, "^.+:.*") )
					cipherText = decoratedCipherText.substring(decoratedCipherText.indexOf(':') + 1);
				else
					cipherText = decoratedCipherText;

				byte[] res = null;
				try
				{
					res = cipherText.getBytes(EnCipher.DEFAULT_CHARSET);
				}
				catch (UnsupportedEncodingException ex)
				{
					throw new CBadFormatException(
							"Unsupported character set '" + EnCipher.DEFAULT_CHARSET +
							"' for ciphertext '" + decoratedCipherText + "'", ex);
				}

				return res;
			}
		};

	/**
	 * No one can create an instance
	 */
	private EnCipher(String name, ICipher value)
	{
		// Resolves and caches the class object on first use; it is the key that getEnum and
		// getEnumMap later pass to the base class to find these constants.
		super(name, value, enCipherClass == null ? 
				(enCipherClass = classForName("com.melsaro.optane.core.crypto.EnCipher")) :
				enCipherClass);
	}

	/**
	 * Returns null when no constant claims the text, and that includes text that has no
	 * recognizable prefix or marker.
	 */
	public static EnCipher getInstance(String cipherText)
	{
		Collection ciphers = getEnumMap().values();

		for (Iterator it = ciphers.iterator(); it.hasNext();)
		{
			EnCipher enCipher = (EnCipher) it.next();
			if (enCipher.producedBy(cipherText))
				return enCipher;
		}

		return null;
	}
	
	public String encrypt(String message) throws CTdException
	{
		if (message == null)
			throw new java.lang.IllegalArgumentException("Can't encrypt null message");

		ICipher cipher = (ICipher) getValue();

		byte[] clearText = null;
		try
		{
			// The UTF-16BE bytes, not the String, are what the cipher sees; decrypt must decode
			// with the same charset to get the message back.
			clearText = message.getBytes(DEFAULT_CHARSET);
		}
		catch (UnsupportedEncodingException ex)
		{
			throw new CTdException("Failed to encrypt message '" + message +
					"' due to unsupported character set '" + DEFAULT_CHARSET + "'", ex);
		}

		byte[] cipherText = cipher.encrypt(clearText);

		return decorate(cipherText);
	}

	public String decrypt(String message) throws CBadFormatException, CTdException
	{
		if (message == null)
			throw new java.lang.IllegalArgumentException("Can't decrypt null message");

		ICipher cipher = (ICipher) getValue();

		// Removes the textual wrapping first, because the cipher works only on raw bytes.
		byte[] cipherText = stripDecoration(message);

		byte[] clearText = cipher.decrypt(cipherText);

		String res = null;
		try
		{
			res = new String(clearText, DEFAULT_CHARSET);
		}
		catch (UnsupportedEncodingException ex)
		{
			throw new CTdException("Failed to decrypt message '" + message +
					"' due to unsupported character set '" + DEFAULT_CHARSET + "'", ex);
		}

		return (res);
	}
	
	protected boolean producedBy(String cipherText)
	{
		// Text with no character before a colon is never claimed. Otherwise the part before the
		// first colon must equal this constant's name, so "DEF:QUJD" yields "DEF".
		if (!CTdString.matches(cipherText, "^.+:.*"))
			return false;

		String cipherName = cipherText.substring(0, cipherText.indexOf(':'));

		return (cipherName.equals(getName()));
	}

	protected String decorate(byte[] cipherText) throws CTdException
	{
		StringBuffer res = new StringBuffer();
		// Base64 keeps arbitrary cipher bytes printable, and it avoids a colon inside the payload.
		res.append(getName()).append(":").append( Base64.encodeBytes(cipherText) );

		return (res.toString());
	}

	protected byte[] stripDecoration(String decoratedCipherText) throws CBadFormatException
	{
		// Without a "name:" prefix the text is rejected with CBadFormatException. The name itself
		// is not checked here, and everything after the first colon is Base64-decoded.
		if (!CTdString.matches(decoratedCipherText, "^.+:.*"))
			throw new CBadFormatException("Unsupported format of ciphertext '" + 
					decoratedCipherText + "'");

		return Base64.decode(decoratedCipherText.substring(
					decoratedCipherText.indexOf(':') + 1));
	}

// CLASS

	public static EnCipher getEnum(String name)
	{
		// Looks up a constant by its short name through the base class, using the cached class as
		// the key.
		return (EnCipher) CAbsEnum.getEnum((enCipherClass == null ? 
				(enCipherClass = classForName("com.melsaro.optane.core.crypto.EnCipher")) :
				enCipherClass), name);
	}

	public static EnCipher getEnum(ICipher value)
	{
		return (EnCipher) getEnum((enCipherClass == null ? 
				(enCipherClass = classForName("com.melsaro.optane.core.crypto.EnCipher")) :
				enCipherClass), value);
	}

	public static Map getEnumMap()
	{
		return getEnumMap((enCipherClass == null ? 
				(enCipherClass = classForName("com.melsaro.optane.core.crypto.EnCipher")) :
				enCipherClass));
	}
	
	/**
	 * Filled on the first call of the constructor or any lookup, and every later call reuses it.
	 */
	static Class enCipherClass;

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
            // Turns the checked exception into an error, so the static initializers and lookups
            // that call this need not declare it.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
