/*
 * Provides the two named byte-to-text encoders, Base16 and Base64, and tags every encoded string
 * with its encoder's name so the text can later be matched to its encoder and decoded. encode runs
 * the subclass's doEncode and then decorate, and decode undoes this through stripDecoration and
 * doDecode, so the two must agree on the "<name>:<payload>" shape. getInstance scans the enum map
 * with producedBy to find the encoder named in a tagged string.
 */
package com.melsaro.optane.core.crypto;

import com.melsaro.optane.core.CTdString;
import com.melsaro.optane.core.common.CAbsEnum;
import com.melsaro.optane.core.exception.CBadFormatException;
import com.melsaro.optane.core.utils.Base16;
import com.melsaro.optane.core.utils.Base64;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Implementation of the Enumerated Encoder type
 */
public abstract class EnEncoder extends CAbsEnum
{
	public static final String BASE16_ENCODER_NAME = "BASE16";
	public static final EnEncoder BASE16 =
		new EnEncoder(BASE16_ENCODER_NAME)
		{
			protected byte[] doDecode(String encodedText)
			{
				return (Base16.decode(encodedText));
			}

			protected String doEncode(byte[] buffer)
			{
				return (Base16.encode(buffer));
			}
		};

	public static final String BASE64_ENCODER_NAME = "BASE64";
	public static final EnEncoder BASE64 =
		new EnEncoder(BASE64_ENCODER_NAME)
		{
			protected byte[] doDecode(String encodedText)
			{
				return (Base64.decode(encodedText));
			}

			protected String doEncode(byte[] buffer)
			{
				return (Base64.encodeBytes(buffer));
			}
		};

	/**
	 * No one can create an instance
	 */
	private EnEncoder(String name)
	{
		super(name, enEncoderClass == null ?
				(enEncoderClass = classForName("com.melsaro.optane.core.crypto.EnEncoder")) :
				enEncoderClass);
	}

	/**
	 * Returns the first encoder whose name equals the text before the first colon, or null if none
	 * matches.
	 */
	public static EnEncoder getInstance(String encodedText)
	{
		Collection encoders = getEnumMap().values();

		for (Iterator it = encoders.iterator(); it.hasNext();)
		{
			EnEncoder enEncoder = (EnEncoder) it.next();
			if (enEncoder.producedBy(encodedText))
				return enEncoder;
		}

		return null;
	}

	public String encode(byte []buffer)
	{
		// Rejected here so neither doEncode nor decorate ever sees null.
		if (buffer == null)
			throw new java.lang.IllegalArgumentException("Can't encode null array");

		String res = doEncode(buffer);

		return decorate(res);
	}

	public byte [] decode(String encodedText) throws CBadFormatException
	{
		// Throws CBadFormatException before any decoding when the text has no "name:" prefix.
		String s = stripDecoration(encodedText);

		return (doDecode(s));
	}

	protected abstract String doEncode(byte[] buffer);

	protected abstract byte[] doDecode(String encodedText);

	protected boolean producedBy(String encodedText)
	{
	    // Unlike the digest rule, ".*" accepts an empty payload, e.g. "BASE16:" matches this
	    // encoder's name.
	    if (!CTdString.matches(encodedText, "^.+:.*"))
		return false;

	    String encoderName = encodedText.substring(0, encodedText.indexOf(':'));

	    return (encoderName.equals(getName()));
	}

	protected String decorate(String encodedText)
	{
		StringBuffer res = new StringBuffer();
		// e.g. Base16 output "0A1B" becomes "BASE16:0A1B".
		res.append(getName()).append(":").append(encodedText);

		return (res.toString());		
	}

	protected String stripDecoration(String decoratedEncodedText) throws CBadFormatException
	{
	    if (!CTdString.matches(decoratedEncodedText, "^.+:.*"))
		throw new CBadFormatException("Unsupported format of encoded text '" + 
			decoratedEncodedText + "'");

	    // Cuts at the first colon, e.g. "BASE64:QUJD" gives "QUJD"; this relies on the encoder
	    // names holding no colon.
	    return (decoratedEncodedText.substring( decoratedEncodedText.indexOf(':') + 1));	    
	}

// CLASS

	public static EnEncoder getEnum(String name)
	{
		return (EnEncoder) CAbsEnum.getEnum((enEncoderClass == null ?
				(enEncoderClass = classForName("com.melsaro.optane.core.crypto.EnEncoder")) :
				enEncoderClass), name);
	}

	public static Map getEnumMap()
	{
	    return getEnumMap((enEncoderClass == null ?
				(enEncoderClass = classForName("com.melsaro.optane.core.crypto.EnEncoder")) :
				enEncoderClass));
	}
	
	/**
	 * Filled lazily by the constructor and lookups, and left unchanged after the constants are
	 * built because it has no initializer.
	 */
	static Class enEncoderClass;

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
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
