package com.melsaro.sitescope.ems.core.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

public class Validation {

	private static final String IP_ADDRESS_SEP = "\\.";
	public static final int IP_ADDRESS_PARTS = 4;
	public static final int MAX_HOSTNAME_NAME = 64;
	public static final int MAX_IP_ADDRESS_FRAG_VALUE = 255;
	public static final int MAX_PORT_STR_LENGTH = 5;
	public static final int MIN_IP_ADDRESS_FRAG_VALUE = 0;
	public static final int MIN_PORT_NUMBER = 0;
	public static final int MAX_PORT_NUMBER = 65535;
	public static final char PORT_SEP_CHAR = ':';

	/**
	 * Indicates an error during validation.
	 * 
	 */
	public static class ValidationException extends java.lang.Exception {

		int code;

		final public static int ERROR_UNKNOWN = - 1;
		final public static int ERROR_LOAD_JDBC_DRIVER = 1;
		final public static int ERROR_DATABASE_CONNECT = 2;
		final public static int ERROR_PARAM_FORMAT = 3;
		final public static int ERROR_NULL_PARAM = 4;

		/**
		 * @param msg
		 * @param code code error
		 */
		ValidationException(String msg, int code) {
			super(msg);
			this.code = code;
		}

		/**
		 * @param msg
		 * @param e
		 */
		ValidationException(String msg, Throwable e) {
			super(msg, e);
			this.code = ERROR_UNKNOWN;
		}

		/**
		 * @param msg
		 * @param e
		 * @param code code error
		 */
		ValidationException(String msg, int code, Throwable e) {
			super(msg, e);
			this.code = code;
		}
		
		/**
		 * Get error code.
		 * 
		 * @return code error
		 */
		public int getCode() {
			return code;
		}

	}// end of ValidationException

	/**
	 * @param hostAddress
	 * @param hostPort
	 * @param timeout timeout in ms
	 * @return true if the host is connectable.
	 */
	public static boolean isConnectableAddress(String hostAddress, int hostPort, int timeout) {
		if (hostAddress == null || hostAddress.length() == 0) return false;
		if (!isValidPort(hostPort)) return false;
		boolean rc = false;
		java.net.Socket socket = null;
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(hostAddress, hostPort), timeout);
			// we must be here if no exception was thrown
			if (socket.isConnected()) rc = true;
		} catch (Exception e) {

		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException io) {

				}
			}
		}
		return rc;
	}

	/**
	 * @param hostAddress
	 * @param hostPort
	 * @param timeout timeout in ms
	 * @return true if the host is connectable.
	 */
	public static boolean isConnectableAddress(String hostAddress, String hostPort, int timeout) {
		if (!isValidPort(hostPort)) return false;
		return isConnectableAddress(hostAddress, Integer.parseInt(hostPort), timeout);
	}

	/**
	 * 
	 * 
	 * @param url
	 * @param driver
	 * @param username
	 * @param password
	 * @return true is the JDBC database is accessible
	 */
	public static boolean isConnectableJdbcURL(String url, String driver, String username, String password) {
		if (url == null || driver == null) return false;

		try {
			Class.forName(driver);
		} catch (ClassNotFoundException e) {
			return false;
		} catch (Throwable t) { //Java can't load the JARs during runtime
			return false;
		}

		try {
			java.sql.Connection con = DriverManager.getConnection(url, username, password);
			con.close();
			return true;
		} catch (java.sql.SQLException e) {
			return false;
		}
	}

	/**
	 * @param address
	 * @return true if address can be converted to a valid IP address
	 */
	public static boolean isResolvableHost(String address) {
		if (address == null) return false;

		try {
			InetAddress.getByName(address);
			return true;
		} catch (UnknownHostException e) {
			return false;
		}
	}

	/**
	 * HOSTNAME_REGEXP. For a start the regular expression should contain one or
	 * more groups of domain labels separated by dots. The rules which decide
	 * what may be a valid domain label are defined in RFCs 1035, 1123, 2732,
	 * etc. Simply speaking, the following rules should be satisfied:
	 * <p>
	 * 1) the entire domain name cannot be longer than 255 characters;<br>
	 * 2) one label (the part of the domain name between two adjacent dots) can
	 * contain only letter or digit characters (A-Z, a-z, 0-9) and the hyphen
	 * character (-); <br>
	 * 3) one label cannot exceed 63 characters; <br>
	 * 2) one label cannot begin or end with the hyphen; <br>
	 * 3) one label cannot be purely a number <br>
	 * <p>
	 * However, neither of these rules applies for the top-level domain part of a
	 * host name in cases when several domains are enumerated in a full host
	 * name, for example www.internal.example. <br>
	 * As a simplification, checking for the fact that a host label(s) cannot
	 * begin or end with the hyphen and cannot be purely a number are excluded
	 * from the regular expression below.
	 */
	protected static final String HOSTNAME_REGEXP = 
	/** 
	 * Start at the beginning of the string, the next 63 characters 
	 * can contain only letters, digits and the dash sign. 
	 */
	"^[0-9a-zA-Z\\-]{1,63}" + 
	/** 
	 * The next several characters may include one dot and then
	 * 63 additional characters characters can contain only letters, digits and
	 * the dash sign.
	 */
	"([.][a-zA-Z0-9\\-]{1,63}){0,}?" +
	/** The end of the domain name */
	"$";

	/**
	 * An equivalent regular expression that allows a host name to include a
	 * colon followed by one to five digits after the host name -- to specify a
	 * port number if present (this format is used in SiteScope to specify a host
	 * name with port, for example, in monitor descriptions). The port range
	 * itself is not checked by this regular expression.
	 */
	protected static final String HOSTNAME_WITH_PORT_REGEXP = 
	/** 
	 * Start at the beginning of the string, the next 63 characters 
	 * can contain only letters, digits and the dash sign. 
	 */
	"^[0-9a-zA-Z\\-]{1,63}" + 
	/** 
	 * The next several characters may include one dot and then
	 * 63 additional characters characters can contain only letters, digits and
	 * the dash sign.
	 */
	"([.][a-zA-Z0-9\\-]{1,63}){0,}?" +
    /** Port number is up to 5 digits */
	"([:][0-9]{1,5})" +
	/** The end of the domain name */
	"$";

	/**
	 * @param address -
	 *            a string that represents a hostname with a port at the end
	 * @return true if the string is a valid host with appended valid port
	 *         number
	 */
	public static boolean isServerNameWithPortValid(String address) {
		if (address == null) return false;

		if (!address.matches(HOSTNAME_WITH_PORT_REGEXP)) return false;

		// Note that address cannot be null or zero-length at this point.
		int i = address.indexOf(PORT_SEP_CHAR);
		String port = address.substring(i + 1);
		address = address.substring(0, i);

		if (address.length() == 0) return false;
		if (address.length() > MAX_HOSTNAME_NAME) return false;

		return isValidPort(port);
	}

	/**
	 * Verify if the passed in string represents a valid standard IPv4 address
	 * 
	 * @param address String formatted as an IP address
	 * @return true if the string <code>address</code> isn't <code>null</code>
	 *         and represents a valid standard IPv4 address. A standard IPv4
	 *         address in a decimal dotted quad format e.g. "192.168.1.1"
	 *         represented by four numbers separated by dots, each number must
	 *         be within [0..255]
	 */
	public static boolean isValidIPAddress(String address) {
		if (address == null) return false;

		String[] ipParts = address.split(IP_ADDRESS_SEP);
		if (ipParts.length != IP_ADDRESS_PARTS) return false;

		int ipFrag;
		for (int i = 0; i < IP_ADDRESS_PARTS; i++) {
			try {
				ipFrag = Integer.parseInt(ipParts[i]);
				if (ipFrag > MAX_IP_ADDRESS_FRAG_VALUE || ipFrag < MIN_IP_ADDRESS_FRAG_VALUE) return false;
			} catch (NumberFormatException nfe) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Verifies that <code>address</code> is a valid IP address format and that
	 * port number is specified in the numerically correct format.
	 * 
	 * @param address IP address with port number appended to it, e.g.
	 *            "12.34.56.78:9001"
	 * @return true if the IP address string <code>address</code> isn't
	 *         <code>null</code> and represents a valid IP address qualified
	 *         with a valid port. Returns false if port is omitted, invalid or
	 *         the IP address string is invalid
	 */
	public static boolean isValidIPAddressWithPort(String address) {
		if (address == null) return false;

		int colonIndex = address.indexOf(PORT_SEP_CHAR);
		if (colonIndex == -1) return false;

		if (!isValidPort(address.substring(colonIndex + 1))) return false;

		return isValidIPAddress(address.substring(0, colonIndex));
	}

	/**
	 * Checks if a port number is valid i.e. its length, its an integer, and its
	 * within 0 and 65535 port range.
	 * 
	 * @param port
	 * @return true if the <code>port</code> string is a valid port number
	 */
	public static boolean isValidPort(String port) {
		if (port == null || port.length() > MAX_PORT_STR_LENGTH) return false;

		int iport;
		try {
			iport = Integer.parseInt(port);
		} catch (NumberFormatException e) {
			return false;
		}

		return isValidPort(iport);
	}

	/**
	 * Verifies whether <code>port</code> is a port number that is in valid
	 * range.
	 * 
	 * @param port
	 * @return true if the <code>port</code> is a valid port number
	 */
	public static boolean isValidPort(int port) {
		return isIntegerInRange(port, MIN_PORT_NUMBER, MAX_PORT_NUMBER);
	}

	/**
	 * @param sql valid SQL statement
	 * @param url
	 * @param driver
	 * @param username
	 * @param password
	 * @return true if the query could execute against the database.
	 */
	public static boolean isValidSQLStatement(String sql, String url, String driver, String username,
			String password) throws ValidationException {
		boolean rc = false;
		if (sql == null || url == null || driver == null) return rc;

		try {
			Class.forName(driver);
		} catch (ClassNotFoundException e) {
			e.fillInStackTrace();
			throw new ValidationException("Failed to load database driver.",
					ValidationException.ERROR_LOAD_JDBC_DRIVER, e);
		}

		try {
			java.sql.Connection con = DriverManager.getConnection(url, username, password);

			PreparedStatement ps = null;

			try {
				con.setAutoCommit(false);
				ps = con.prepareStatement(sql);
				ps.setMaxRows(1);
				rc = ps.execute();
			} catch (java.sql.SQLException e) {
				rc = false;
			} catch (Throwable t) { //Java can't load the JARs during runtime
				rc = false;
			} finally {
				try {
					if (ps != null) ps.close();
				} finally {
					try {
						con.rollback();
					} finally {
						con.close();
					}
				}
			}
		} catch (java.sql.SQLException e) {
			e.fillInStackTrace();
			throw new ValidationException("Could not establish a connection to the database server.",
					ValidationException.ERROR_DATABASE_CONNECT, e);
		}

		return rc;
	}

	/**
	 * @param regexp must conform to the Java regular expressions syntax.
	 * @return true if the <code>regexp</code> string is a valid regular
	 *         expression.
	 */
	public static boolean isValidRegexp(String regexp) {
		if (regexp == null) return false;

		try {
			java.util.regex.Pattern.compile(regexp);
		} catch (java.util.regex.PatternSyntaxException e) {
			return false;
		}

		return true;
	}

	/**
	 * @param path
	 * @return true, if the given path exists
	 */
	public static boolean isExistingFilePath(String path) {
		if (path == null) return false;
		java.io.File file = new java.io.File(path);
		if (!file.exists()) return false;
		return true;
	}

	/**
	 * Determine if the string <code>integer</code> represents an integer in
	 * the "normal" signed 32-bit range: -2^31 through 2^31 - 1
	 * 
	 * @param integer string value to be checked
	 * @return true if the string <code>integer</code> is a
	 *         valid decimal representation of an integer
	 * @see java.lang.Integer#parseInt(java.lang.String) for more details on the
	 *      valid range of integers
	 */
	public static boolean isInteger(String integer) throws ValidationException {
		if (integer == null) { throw new ValidationException("The input string is 'null'.",
				ValidationException.ERROR_PARAM_FORMAT); }
		try {
			Integer.parseInt(integer);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Determine if the string <code>double</code> represents a double-precision
	 * 64-bit IEEE 754 floating-point value
	 * 
	 * @param double_ string value to be checked
	 * @return true if the string <code>double_</code> is a
	 *         valid representation of a double
	 * @see java.lang.Double#parseDouble(java.lang.String) for more details on
	 *      the valid range of doubles
	 */
	public static boolean isDouble(String double_) throws ValidationException {
		if (double_ == null) { throw new ValidationException("The input string is 'null'.",
				ValidationException.ERROR_PARAM_FORMAT); }
		try {
			Double.parseDouble(double_);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Determine if the string <code>long</code> represents an integer in the
	 * "normal" 64-bit signed integer format: -2^63 through 2^63 - 1
	 * 
	 * @param long_ string value to be checked
	 * @return true if the string <code>long_</code> is a
	 *         valid decimal representation of an integer
	 * @see java.lang.Long#parseLong(java.lang.String) for more details on the
	 *      valid range of long
	 */
	public static boolean isLong(String long_) throws ValidationException {
		if (long_ == null) { throw new ValidationException("The input string is 'null'.",
				ValidationException.ERROR_PARAM_FORMAT); }
		try {
			Long.parseLong(long_);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Verify if the <code>integer</code> falls within a given range
	 * [min..max]
	 * 
	 * @param integer value to be checked
	 * @param min lowest acceptable value
	 * @param max highest acceptable value
	 * @return true if the <code>integer</code> value falls between
	 *         <code>min</code> and <code>max</code>, false
	 *         otherwise
	 */
	public static boolean isIntegerInRange(int integer, int min, int max) {
		return (integer >= min && integer <= max);
	}

	/**
	 * Verify if the string <code>integer</code> represents a 32-bit signed
	 * integer within the range [min..max] <br/>
	 * See also
	 * {@link #isIntegerInRange(int, int, int) isIntegerInRange(int integer, int min, int max)}
	 * 
	 * @param integer string value to be checked
	 * @return true if <code>integer</code> is a 32-bit signed integer within
	 *         the given range, false otherwise.
	 * @throws ValidationException <code>integer</code> string is <b>null</b>
	 */
	public static boolean isIntegerInRange(String integer, int min, int max) throws ValidationException {
		if (integer == null) { throw new ValidationException("The input string is 'null'.",
				ValidationException.ERROR_PARAM_FORMAT); }
		int i=0;
		try {
			i = Integer.parseInt(integer);
		} catch (NumberFormatException e) {
			return false;
		}

		return isIntegerInRange(i, min, max);
	}
	/**
	 * Verify if the string <code>integer</code> represents an unsigned integer
	 * (with no leading "-" sign)
	 * 
	 * @param integer string value to be checked
	 * @return true if <code>integer</code> is a non-negative 32-bit integer,
	 *         false otherwise.
	 * @throws ValidationException <code>integer</code> string is <b>null</b>
	 */
	public static boolean isUnsigned(String integer) throws ValidationException {
		if (integer == null) { throw new ValidationException("The input string is 'null'.",
				ValidationException.ERROR_PARAM_FORMAT); }
		int i=0;
		try {
			i = Integer.parseInt(integer);
	        if (i >= 0) return true;
			return false;
		} catch (NumberFormatException e) {
			return false;
		}

	}

}//end of Validation
