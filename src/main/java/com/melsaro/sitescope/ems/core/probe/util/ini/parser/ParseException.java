package com.melsaro.sitescope.ems.core.probe.util.ini.parser;

/**
 * A line of an ini file that is neither a section name, an entry nor a comment.
 */
public class ParseException extends Exception {

	/** The token the parser was reading when it failed */
	public Token currentToken;

	/**
	 * The token's line is the same line number the parser passes with the error.
	 */
	public ParseException(Token currentToken, String message) {
		super(message);
		this.currentToken = currentToken;
	}
}
