package com.melsaro.topaz.cmdb.shared.common.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;

import javax.mail.internet.MimeUtility;

import org.apache.log4j.Category;

/**
 * Description: This class provide encode/decode services from bytes to string and in backward.
 * 
 */

public class Base64Encoder
{
	/**
	 * Logger set up once when the class loads; the cached class field is filled on first use.
	 */
	private static Category _cat = Category.getInstance((Base64Encoder.cachedBase64EncoderClass==null)?(Base64Encoder.cachedBase64EncoderClass=loadClass("com.melsaro.topaz.cmdb.shared.common.impl.Base64Encoder")):Base64Encoder.cachedBase64EncoderClass);
	
	/**
	 * Hide default constructor
	 */
	private Base64Encoder()
	{
	}
	
	/**
	 * Decode the bytes.
	 * @param bytesString
	 * @return array of the bytes
	 */
	public static byte[] toByteArray(String bytesString)
	{
		// Returns null for null input or any decode failure; the cast holds because decode accepts
		// only byte arrays.
		byte[] restoredBytes = (byte[])decode(bytesString);
		return restoredBytes;
	}
	
	/**
	 * Encode the bytes.
	 * @param originalBytes
	 * @return the string that contains the encoded bytes
	 */
	public static String toString(byte[] originalBytes)
	{
		// Returns null for null input or when serialization fails.
		String bytesString = encode(originalBytes); 
		return bytesString;
	}
	
  /**
   * Encodes a generic java object.
   * 
   * @param obj java object to encode
   * @return String representing encoded <code>obj</code> (must be decoded with <code>decode</code> method
   */
  private static String encode(Object obj)
  {
    if (obj == null) {
      return null;
    }
    try {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

      // Bytes are Java-serialized and then Base64 encoded, so only this class's decode can read
      // the output.
      OutputStream encodedStream = MimeUtility.encode(byteStream,"base64");
      
      ObjectOutputStream objectOut = new ObjectOutputStream(encodedStream);
      objectOut.writeObject(obj);
      objectOut.flush();
      // Closing flushes the Base64 stream's final padded group into byteStream; reading it earlier
      // gives a truncated string.
      objectOut.close();
      // Uses the platform charset; Base64 output is ASCII, so the result does not depend on it.
      return byteStream.toString();
    }
    catch (Exception exception) {
      _cat.error("failed to encode object",exception);
      return null;
    }
  }

  
  /**
   * Decodes a string that was encoded using the <code>encode</code> method of this class.
   * @param encoded the string to decode
   * @return java.lang.Object the decoded object
   */
  private static Object decode(String encoded)
  {
    if (encoded == null) {
      return null;
    }
    try {
      ByteArrayInputStream byteStream = new ByteArrayInputStream(encoded.getBytes());
      InputStream decodedStream = MimeUtility.decode(byteStream,"base64");
      // Only byte[] may be deserialized; any other class or a proxy is refused before it is
      // created.
      ObjectInputStream objectIn = new ObjectInputStream(decodedStream) {
        protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
          if (!byte[].class.getName().equals(desc.getName())) {
            throw new InvalidClassException(desc.getName(), "Unexpected class in encoded bytes");
          }
          return super.resolveClass(desc);
        }

        protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
          throw new InvalidClassException("Unexpected proxy class in encoded bytes");
        }
      };
      // Failures are logged and turned into null, so callers cannot tell bad input from null
      // input.
      Object obj = objectIn.readObject();
      objectIn.close();
      return obj;
    }
    catch (Exception exception) {
      exception.printStackTrace(System.err);
      _cat.error("failed to decode object",exception);
      return null;
    }
  }
  
  static Class cachedBase64EncoderClass;
  /**
   * Turns a missing class into NoClassDefFoundError, since this class loading itself cannot be
   * recovered from.
   */
  static Class loadClass(String clsName) {
    try {
	  return Class.forName(clsName);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
