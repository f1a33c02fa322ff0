package com.melsaro.sitescope.ems.core.probe.util.ini.parser;

/**
 * A piece of an ini file as the parser read it: its kind (see IniFileParserConstants), its text
 * and the line it is on.
 */
public class Token {

	public int kind;
	public int beginLine;
	public String image;

	/**
	 * beginLine is 1-based and counts blank and comment lines of the file.
	 */
	public Token(int kind, String image, int beginLine) {
		this.kind = kind;
		this.image = image;
		this.beginLine = beginLine;
	}

	public String toString() {
		return image;
	}
}
