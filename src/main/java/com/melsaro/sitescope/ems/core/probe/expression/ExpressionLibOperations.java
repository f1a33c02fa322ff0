package com.melsaro.sitescope.ems.core.probe.expression;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.probe.expression.mapping.SeverityMapper;
import com.melsaro.sitescope.ems.core.probe.expression.mapping.SeverityResolver;
import com.melsaro.sitescope.ems.core.probe.util.printers.EventPrinter;
import com.melsaro.sitescope.ems.core.tools.network.inet.InetAddressComparator;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Split into two parts:
 * - common library operations to convert string into:
 * 		a) integer representation of severity
 * 		b) severity long name as string
 * - initialization of severity mapper, which serves case 'a' library function (see 1st item)
 * 
 */
public class ExpressionLibOperations
{
	public static final int UNKNOWN = 0;
	public static final int INFORMATIONAL = 10;
	public static final int WARNING = 20;
	public static final int MINOR = 30;
	public static final int MAJOR = 40;
	public static final int CRITICAL = 50;

	public static final int SEVERITY_UNKNOWN = UNKNOWN;
	/**
	 * These 1 to 5 codes are the indexes into SEVERITIES, while the 10 to 50 constants above are a
	 * separate scale.
	 */
	public static final int SEVERITY_INFORMATIONAL = 1;
	public static final int SEVERITY_WARNING = 2;
	public static final int SEVERITY_MINOR = 3;
	public static final int SEVERITY_MAJOR = 4;
	public static final int SEVERITY_CRITICAL = 5;
	
	public static final String SEVERITY_NAME_UNKNOWN = "unknown";
	public static final String SEVERITY_NAME_INFORMATIONAL = "Informational";
	public static final String SEVERITY_NAME_WARNING = "Warning";
	public static final String SEVERITY_NAME_MINOR = "Minor";
	public static final String SEVERITY_NAME_MAJOR = "Major";
	public static final String SEVERITY_NAME_CRITICAL = "Critical";
	
	public static final int QUALITY_ERROR = 3;
	public static final int QUALITY_WARNING = 2;
	public static final int QUALITY_GOOD = 1;
	
	public static final String RESOLVER_TIVOLI = "1";
	public static final String RESOLVER_CA = "2";

	private static final String[] SEVERITIES = new String[]{SEVERITY_NAME_UNKNOWN,
																											SEVERITY_NAME_INFORMATIONAL,
																											SEVERITY_NAME_WARNING,
																											SEVERITY_NAME_MINOR,
																											SEVERITY_NAME_MAJOR,
																											SEVERITY_NAME_CRITICAL};

	/**
	 * Get Topaz severity value for given external severity
	 * 
	 * @param resolverName
	 *             the name of the severity resolver
	 * @param severity
	 *             the external severity name
	 * @return the Topaz severity value
	 */
	public static int getTopazSeverity (String resolverName, String severity)
	{
		// This is only another name for getMercurySeverity and gives the same result.
		return getMercurySeverity (resolverName, severity);
	}

	/**
	 * Get Mercury severity value for given external severity
	 * 
	 * @param resolverName
	 *             the name of the severity resolver
	 * @param severity
	 *             the external severity name
	 * @return the Mercury severity value
	 */
	public static int getMercurySeverity (String resolverName, String severity)
	{
		return getMapper (resolverName).getSeverity (severity);
	}

	/**
	 * Combine external severity and the status to Mercury severity value
	 * 
	 * @param resolverName
	 *             the name of the severity resolver
	 * @param severity
	 *             the external severity name
	 * @param status
	 *             the Mercury status name
	 * @return the combined Mercury severity value
	 */
	public static int combineSeverityAndStatus (String resolverName, String severity, String status)
	{
		return getMapper (resolverName).combineSeverityAndStatus (severity, status);
	}

	/**
	 * Set resolver for severity
	 * @param resolverName name of resolver to set
	 * @param resolver SeverityResolver instance to be set
	 */
	public static void setMapper (String resolverName, SeverityResolver resolver)
	{
		SeverityMapper.getInstance().setResolver (resolverName, resolver);
	}

	/**
	 * Retrieve mapper by it's name
	 * @param resolverName name of severity resolver to retrieve
	 * @return SeverityResolver instance specified by it's name
	 */
	private static SeverityResolver getMapper (String resolverName)
	{
		return SeverityMapper.getInstance().getResolver (resolverName);
	}

	/**
	 * Convert integer severity value in severity string name
	 * @param sev_int_val integer severity value
	 * @return severity name from SEVERITIES array
	 */
	public static String intSeverity2SeverityName (int sev_int_val)
	{
		String severityName = SEVERITY_NAME_UNKNOWN; // Unknown severity by default
		
		// Values outside 0 to 5 give "unknown", and so do the 10 to 50 scale values such as
		// WARNING = 20.
		if (sev_int_val < SEVERITIES.length && sev_int_val >= 0)
			severityName = SEVERITIES [sev_int_val];
		
		return severityName;
	}
	
	/**
	 * Used to obtain event property. Property value returned as string.
	 * @param name property name
	 * @return property value
	 */
	public static String getStringProperty (String name)
	{
		String rc = null;
		AbstractEvent event = ThreadEvent.getLibraryEvent();
		// Only names that start with "$" are looked up, with the "$" removed, so "$host" reads
		// field "host"; any other name returns null.
		if (null != event && null != name && name.startsWith("$"))
		{
			try
			{
				rc = event.getValue (name.substring (1));
			}
			catch (Throwable ex)
			{
				s_Logger.error ("Unable to obtain event property " + name, ex);
			}
		}
		s_Logger.debug ("GetStringProperty returns " + rc + " for " + name);
		return rc;
	}

	/**
	 * Do something, actually test if value is set or not
	 * @param name string value to test
	 * @return true if name is not null and not empty
	 */
	public static boolean exist (String name)
	{
		return (null != name && 0 != name.length());
	}

	/**
	 * @return current time in seconds. Actually just system current time devided by 1000
	 */
	public static int time()
	{
		long mills = System.currentTimeMillis();
		// Integer division happens before Math.rint, so the seconds are truncated, not rounded,
		// and the cast to int overflows after 2038.
		return (int) Math.rint ((mills) / 1000L);
	}

	/**
	 * @return size of current event
	 */
	public static int size()
	{
		AbstractEvent event = ThreadEvent.getLibraryEvent();
		return (null != event) ? event.size() : 0;
	}

	/**
	 * @return string representation, containing all event properties of current event
	 */
	public static String print_event()
	{
		StringBuffer sb = new StringBuffer ("Event: \n[ ");

		AbstractEvent event = ThreadEvent.getLibraryEvent();
		EventPrinter.getInstance().printEventFields (event, sb, "; ");

		sb.append(" ]");

		return sb.toString();
	}

	/**
	 * @return string representation, containing all event properties of current event
	 * ordered by their names
	 */
	public static String print_sorted_event()
	{
		StringBuffer sb = new StringBuffer ("Event: \n[ ");

		AbstractEvent event = ThreadEvent.getLibraryEvent();
		EventPrinter.getInstance().printEventSorted (event, sb, "; ");

		sb.append(" ]");

		return sb.toString();
	}

	/**
	 * Parse date using formatter for the specified format
	 * @param str string representation of date
	 * @param format string representation of date format
	 * @return parsed date object
	 */
	public static Date to_date (String str, String format) throws ParseException
	{
		Date rc = null;
		SimpleDateFormat sdf =  null;

		// Get formatter to parse date
		if ((null != str) && (null != format) && (null != (sdf = getFormat (format))))
		{
			// SimpleDateFormat is not thread-safe, so this cached instance is used only while
			// holding its own lock.
			synchronized (sdf)
			{
				rc = sdf.parse(str);
			}
		}
		else
		{
			s_Logger.error ("Cannot obtain Date formatter for format " + format);
		}

		if (s_Logger.isDebugEnabled())
		{
			s_Logger.debug (rc);
		}

		return rc;
	}

	/**
	 * Parse string to date and then transform date to seconds
	 * @param str string representation of date
	 * @param format string representation of date format
	 * @return seconds from Unix epoch start date of that date
	 */
	public static long str_to_seconds (String str, String format) throws ParseException
	{
		// When to_date returns null because of a null argument, date_to_seconds throws
		// NullPointerException.
		return date_to_seconds (to_date (str, format));
	}

	/**
	 * Get seconds passed from Unix epoch to a specified date
	 * @param d specified date
	 * @return seconds from 01.01.1970 till date specified
	 */
	public static long date_to_seconds (Date d)
	{
		return d.getTime() / 1000L;
	}
	
	/**
	 * Get string representation of a date corresponding to seconds passed
	 * @param seconds seconds passed
	 * @return string representation of a date corresponding to seconds passed
	 */
	public static String seconds_to_str (long seconds)
	{
		return new Date (seconds * 1000L).toString();
	}
	
	
	/**
	 * Get string representation of a date corresponding to seconds passed.
	 * Format string specified.
	 * @param seconds seconds passed
	 * @param format string representation of date format
	 * @return string representation of a date corresponding to seconds passed
	 */
	public static String seconds_to_str (long seconds, String format)
	{
		String rc = null;
		SimpleDateFormat sdf =  null;

		// Get formatter to format date
		if ((null != format) && (null != (sdf = getFormat (format))))
		{
			// Seconds times 1000, for example 60 becomes 60000 ms; this overflows for very large
			// values.
			synchronized (sdf)
			{
				rc = sdf.format (new Date (seconds * 1000L));
			}
		}
		else
		{
			s_Logger.error ("Cannot obtain Date formatter for format " + format);
		}
		
		return rc;
	}


	/**
         * Get number of milliseconds from current date:
         * @return milliseconds from 01.01.1970 till now by default java function.
         */
        public static  long milliseconds()
        {
            return System.currentTimeMillis();
        }

	/**
	  * Checks if a given IP address is within a specified IP address range
	  * Usage: is_in_ip_range(<IP to test>, <lower IP boundary>, <upper IP boundary>) 
	  *
	  *@param testIP IP address that needs to be tested
	  *@param lowBoundary lower boundary of IP address range 
	  *@param upBoundary upper boundary of IP address range 
	  *@return true - if testIP is within the specified IP address range. false - if testIP is not within the specified IP address range
	  */
	public static boolean is_in_ip_range (String testIP, String lowBoundary, String upBoundary)
		throws UnknownHostException, ExpressionException
	{		
		boolean rc = false;

		if ((null != testIP) && (null != lowBoundary) && (null != upBoundary))
		{
			try
			{
				// InetAddress.getByName can resolve a host name over DNS, so anything that is not
				// a literal address may block.
				InetAddress testIpAddr    = InetAddress.getByName(testIP);
				InetAddress lowBoundaryAddr = InetAddress.getByName(lowBoundary);
				InetAddress upBoundaryAddr  = InetAddress.getByName(upBoundary);
            
				InetAddressComparator iaComp = new InetAddressComparator();
				rc = (iaComp.compare(lowBoundaryAddr, testIpAddr) <= 0) &&
						 (iaComp.compare(testIpAddr, upBoundaryAddr) <= 0);
			}
			catch (UnknownHostException ex)
			{
				s_Logger.error ("UnknownHostException or wrong IP address format - " + ex.getMessage());
				throw ex;
			}
		}
		else
		{
			String msg = "One of the parameters passed to is_in_ip_range is null.";
			s_Logger.error (msg);
			throw new ExpressionException (msg);
		}

		return rc;
	}
	/**
	  *  parses a string to double type
	  *
	  *@param dblStr string representation of double data type
	  *@return double value represented by dblStr
	  *@throw ExpressionException if can't convert dblStr to double
	  */

	public static double parseDouble (String dblStr) throws ExpressionException
	{
		double dbl=0;
		if(dblStr==null)
		{
			throw new ExpressionException("cannot convert 'null' to double");
		}
		try{
		 dbl= Double.parseDouble(dblStr);
		}
		catch(NumberFormatException nfe)
		{
			throw new ExpressionException("cannot convert "+dblStr+"to double");
		}
		return dbl;

	}
	/**
	  *  parses a string into integer type
	  *
	  *@param intStr string representation of integer data type
	  *@return integer value represented by intStr
	  *@throw ExpressionException if can't convert intStr to int
	  */

	public static int parseInt (String intStr) throws ExpressionException
	{
		if(intStr==null)
		{
			throw new ExpressionException("cannot convert null to integer");
		}
		int i=0;
		try{
  		 i= Integer.parseInt(intStr);
		}
		catch(NumberFormatException nfe)
		{
			throw new ExpressionException("cannot convert "+intStr+"to integer");
		}

		return i;

	}
	/**
	  *  checks if a string can be converted to integer type
	  *
	  *@param intStr string representation of integer data type
	  *@return boolean value indicating whether intStr can be converted to int
	  */

	public static boolean isInteger (String intStr)
	{
		if(intStr==null)
		{
			return false;
		}
		try{
  		 Integer.parseInt(intStr);

		}
		catch(NumberFormatException  nfe)
		{
			return false;
		}

		return true;

	}
	/**
	  *  checks if a string can be converted to double type
	  *
	  *@param intStr string representation of double data type
	  *@return boolean value indicating whether intStr can be converted to double
	  */

	public static boolean isDouble (String intStr)
	{
		if(intStr==null)
		{
			return false;
		}
		try{
			Double.parseDouble(intStr);
		}
		catch(NumberFormatException  nfe)
		{
			return false;
		}

		return true;

	}

	private static SimpleDateFormat getFormat (String format)
	{
		// Date formatters are configured Simple data format
		// class instances formatted to parse particular date format
		SimpleDateFormat sdf = null;
		
		// The lock guards the HashMap only; formatters are cached by pattern and never removed.
		synchronized (dateFormatters_s_)
		{
			// Try to get formatter specifed from hashmap of already constructed ones.
			sdf = (SimpleDateFormat) dateFormatters_s_.get (format);

			// If not such formatter exist in hash then create new formatter, insert its
			// to hashmap and use
			if (null == sdf)
			{
				s_Logger.debug ("Create new Date Formatter");

				// Create and insert into hash new formatter and use by allocated reference
				sdf = new SimpleDateFormat(format);
				dateFormatters_s_.put (format, sdf);
			}
		}

		return sdf;
	}
	//**NetScout functions implementation**/
	public static String parseNetScoutField (String message, int part)
	{
		String separator = "\t";
		String retPart = "";
		String launchSeparator = "Launch nGenius View: ";
		String newsPaparSeparator = "newspaper";
		int messageEndIndex;
		int messageStartIndex;
		switch (part)
		{
		case 1:
			// Fetching "Event Name" element
			messageEndIndex = message.indexOf(separator);
			if (messageEndIndex >= 0)
			{
				retPart = message.substring(0, messageEndIndex);
			}
			break;
		case 2:
			// Fetching "Domain Name" element
			messageStartIndex = separator.length() + message.indexOf(separator);
			// A tab at index 0 gives a start of 1, which fails this check, so the message is then
			// searched from its beginning.
			if (messageStartIndex > separator.length())
			{
				message = message.substring(messageStartIndex);
			}
			messageEndIndex = message.indexOf(separator);
			if (messageEndIndex >= 0)
			{
				retPart = message.substring(0, messageEndIndex);
			}
			break;
		case 3:
			//Fetching "Element Name" element
			messageEndIndex = message.indexOf(launchSeparator);
			if (messageEndIndex >= 0)
			{
				retPart = message.substring(0, messageEndIndex);
				// Replacing tabulations by spaces for the better readibility
				retPart = retPart.replace('\t', ' ');
			}
			break;
		case 4:
			// Fetching "Alarm Category" element
			messageStartIndex = launchSeparator.length() + message.indexOf(launchSeparator);
			messageEndIndex = newsPaparSeparator.length() + message.indexOf(newsPaparSeparator);
			// The strict greater-than skips a match at index 0 as well as no match, because the
			// separator lengths are added.
			if (messageStartIndex > launchSeparator.length() && messageEndIndex > newsPaparSeparator.length())
			{
				// The slice runs from after "Launch nGenius View: " up to the end of "newspaper",
				// so that word is included.
				retPart = message.substring(messageStartIndex, messageEndIndex);
			}
			break;
		default:
			break;
		}
		if (retPart.equals(""))
		{
			retPart = "Undefined";
		}
		return retPart;
	}
	// Logger
	private static Log s_Logger = LogFactory.getEasyLog (ExpressionLibOperations.class);

	private static HashMap dateFormatters_s_= new HashMap();
}
