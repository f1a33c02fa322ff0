package com.melsaro.sitescope.ems.core.util;

/**
 * Each result pairs a display message with help text and a severity; isError false means a
 * warning. Help text is null for VALIDATION_OK and VALIDATION_FAILED and empty for several error
 * results, so callers must handle both.
 */
public enum ValidationRc
{
	/**
	 * Identifies a successful validation and results.
	 */
	VALIDATION_OK( "OK", null, false ),
	/**
	 * Identifies a failure to validate.
	 */
	VALIDATION_FAILED( "Failed", null, false ),
	/**
	 * Identifies a malformed SQL query expression.
	 */
	SQL_QUERY_INVALID(
		"Invalid SQL query!",
		"Check your SQL syntax against the database you're attempting to connect to.",
		false ),
	/**
	 * An invalid IPv4 address or IP address string.
	 */
	IP_ADDRESS_INVALID( "Malformed IP address.", "The valid format is: X.X.X.X when 0 <= X <= 255", false ),
	/**
	 * Identifies an invalid port.
	 */
	PORT_INVALID( "Invalid port number.", "Port number should be between 0 and ", false ),
	/**
	 * Identifies an invalid server host string.
	 */
	HOST_INVALID( "Invalid host string.",
		"Make sure the host name contains no special characters and is no longer than 64 characters.",
		false ),
	/**
	 * Identifies an invalid server name address string.
	 */
	HOST_WITH_PORT_INVALID( "Malformed host address.", "The valid format is: <hostname>:<port>",
		false ),
	/**
	 * Complements an "Address not connectable" rc when the failure is because
	 * the target server can't be resolved.
	 */
	HOST_NOT_RESOLVABLE( "Unresolvable host.",
		"Make sure the host name or IP address is correct and that the host is accessible through the current network connection.",
		false ),
	/**
	 * Can't establish a connection with the target host on the indicate port.
	 */
	ADDRESS_NOT_CONNECTABLE( "Address not connectable.",
		"Make sure the specified host is accessible and listening on the specified port.",
		false ),
	/**
	 * The (JDBC) database address cannot be resolved because of a failure to
	 * connect.
	 */
	JDBC_ADDRESS_NOT_CONNECTABLE( "Failed to connect to the specified database.",
		"Make sure that all connection properties are correct, and that the server is accessible.",
		false ),
	/**
	 * A JDBC driver wasn't found.
	 */
	SQL_DRIVER_LOAD_ERROR( "Failed to load JDBC driver",
		"Make sure that the specified driver name is spelled correctly and is in the SiteScope java classpath.",
		true ),
	/**
	 * Can't establish a connection to the database server.
	 */
	SQL_CONNECTION_ERROR( "Failed to connect to database", "", true ),
	/**
	 * Indicates that a required parameter is null.
	 */
	PARAM_NULL_ERROR( "Parameter 'null' error", "", true ),
	/**
	 * Indicates that the value of a required parameter wasn't provided by the user.
	 */
	PARAM_EMPTY_ERROR( "Value required", "", true );
	/**
	 * Constructor to initialize the message, help message and the error
	 * indicator.
	 * 
	 * @param message a text message to display.
	 * @param help text message prompting the user to input a valid value
	 * @param isError <b>true</b> indicates that this is an error message, and <b>false</b> for 
	 *            warning message.
	 */
	ValidationRc( String message, String help, boolean isError )
	{
		this.message = message;
		this.help = help;
		this.isError = isError;
	}

	/**
	 * @return message text of this validation result.
	 */
	public String getMessage()
	{
		return message;
	}

	/**
	 * @return text prompting the user to input a valid value.
	 */
	public String getHelp()
	{
		return help;
	}

	/**
	 * Returns whether this result is an error.
	 * 
	 * @return true if this is an error; false for warning.
	 */
	public boolean isError()
	{
		return isError;
	}

	/**
	 * Fixed per constant when the enum is initialised; never changed afterwards.
	 */
	private final String message;
	private final String help;
	private final boolean isError;
}
