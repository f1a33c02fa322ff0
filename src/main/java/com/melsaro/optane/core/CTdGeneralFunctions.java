package com.melsaro.optane.core;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;

/**
 * General helper functions shared by the server components.
 */
public class CTdGeneralFunctions
{
	private static final String TRUE_STR = "Y";
	private static final String FALSE_STR = "N";

	private static final Random RANDOM = new Random();

	/**
	 * @return true for "Y", "true" or "1" (any case), false otherwise (also for null)
	 */
	public static boolean strToBoolean(String value)
	{
		if (value == null)
			return false;
		String trimmed = value.trim();
		// Surrounding whitespace is dropped, so " y " reads as true. Only "1" must match exactly;
		// "yes" and "0" read as false.
		return trimmed.equalsIgnoreCase(TRUE_STR) || trimmed.equalsIgnoreCase("true") || trimmed.equals("1");
	}

	/**
	 * @return "Y" or "N", the form strToBoolean reads back
	 */
	public static String booleanToStr(boolean value)
	{
		return value ? TRUE_STR : FALSE_STR;
	}

	/**
	 * @return the name of the local machine, without its domain
	 */
	public static String getLocalHostName()
	{
		String hostName;
		try
		{
			hostName = InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			// Falls back to "localhost" when the local host name cannot be resolved.
			hostName = "localhost";
		}
		int dot = hostName.indexOf('.');
		// dot > 0 keeps a name that starts with '.' whole. Example: "a.b.c" gives "a".
		return dot > 0 ? hostName.substring(0, dot) : hostName;
	}

	/**
	 * @return the name this server is known by: the local machine name in upper case
	 */
	public static String getServerName()
	{
		return getLocalHostName().toUpperCase();
	}

	/**
	 * @return the value of the first property whose name equals key ignoring case, or null
	 */
	public static String getPropertyIgnoreCase(Properties props, String key)
	{
		String value = props.getProperty(key);
		if (value != null)
			return value;
		// Runs only after an exact match fails. keySet holds no default properties, so those are
		// matched only exactly. When several case variants exist, the one met first in iteration
		// wins, and that order is not fixed.
		for (Iterator iter = props.keySet().iterator(); iter.hasNext();)
		{
			Object name = iter.next();
			if (name instanceof String && ((String) name).equalsIgnoreCase(key))
				return props.getProperty((String) name);
		}
		return null;
	}

	/**
	 * @return the class name without its package
	 */
	public static String getClassName(Class clazz)
	{
		String name = clazz.getName();
		// With no dot, lastIndexOf gives -1 and the whole name is kept. Nested classes keep their
		// '$' part, as in Outer$Inner.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	public static PrintWriter getHttpResponseWriter(HttpServletResponse response) throws IOException
	{
		return response.getWriter();
	}

	/**
	 * @return the length in bytes of the text in the character encoding of the response
	 */
	public static int getResponseLength(String text, HttpServletResponse response)
	{
		if (text == null)
			return 0;
		String encoding = response.getCharacterEncoding();
		// A missing or unsupported encoding falls back to ISO-8859-1. The count depends on it: "é"
		// is 1 byte there but 2 in UTF-8.
		Charset charset = (encoding != null && Charset.isSupported(encoding)) ? Charset.forName(encoding) : Charset.forName("ISO-8859-1");
		return text.getBytes(charset).length;
	}

	/** @return a new formatter of dates, yyyy-MM-dd */
	public static SimpleDateFormat getDateFormatter()
	{
		// Builds a new instance on every call, because SimpleDateFormat must not be shared between
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	/** @return a new formatter of times of day, HH:mm:ss */
	public static SimpleDateFormat getTimeFormatter()
	{
		return new SimpleDateFormat("HH:mm:ss");
	}

	/** @return a new formatter of full timestamps, yyyy-MM-dd HH:mm:ss */
	public static SimpleDateFormat getFullTimestampFormatter()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * @return the date as a full timestamp, or "" for null
	 */
	public static String dateToString(Date date)
	{
		if (date == null)
			return "";
		return getFullTimestampFormatter().format(date);
	}

	/**
	 * Sleeps a random time between 0 and maxMillis milliseconds.
	 */
	public static void randomSleep(int maxMillis)
	{
		try
		{
			// The nextInt bound is exclusive, hence the +1 so maxMillis itself can occur. A
			// negative maxMillis, or Integer.MAX_VALUE through overflow, makes the bound zero or
			// less, and nextInt throws IllegalArgumentException.
			Thread.sleep(RANDOM.nextInt(maxMillis + 1));
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag so callers can still see the interrupt.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * @return true if every element of the list is an instance of the class
	 */
	public static boolean checkListType(List list, Class type)
	{
		if (list == null)
			return false;
		for (Iterator iter = list.iterator(); iter.hasNext();)
		{
			// An empty list passes, but a null element fails, since isInstance(null) is false.
			if (!type.isInstance(iter.next()))
				return false;
		}
		return true;
	}

	public static boolean isWindows()
	{
		// The "" default keeps a missing property from throwing.
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}

	/**
	 * Reads the text of the element at path ("a/b/c", below the root element) of the document.
	 * @return the trimmed text, or defaultValue when the element is missing
	 */
	public static String getXmlProperty(String path, String defaultValue, Document document)
	{
		if (document == null)
			return defaultValue;
		Element current = document.getRootElement();
		StringTokenizer tokenizer = new StringTokenizer(path, "/");
		// The path starts below the root, so an empty path returns the root's own text. Each step
		// takes the first child with that name.
		while (tokenizer.hasMoreTokens() && current != null)
		{
			current = current.getChild(tokenizer.nextToken());
		}
		if (current == null)
			return defaultValue;
		// An element that is present but empty gives "", not defaultValue.
		return current.getTextTrim();
	}
}
