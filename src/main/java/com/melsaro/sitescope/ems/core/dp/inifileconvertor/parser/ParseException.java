package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parser;

/**
 * The configuration text does not follow the grammar (or cannot be read). The message tells the
 * line and column and what was expected there.
 */
public class ParseException extends Exception {

	/** The token the parser was looking at when it failed; null when the input could not be read */
	public Token currentToken;

	public ParseException(Token currentToken, String message) {
		super(message);
		this.currentToken = currentToken;
	}

	/**
	 * Leaves currentToken null, for input that could not be read and so has no token.
	 */
	public ParseException(String message) {
		super(message);
	}
}
