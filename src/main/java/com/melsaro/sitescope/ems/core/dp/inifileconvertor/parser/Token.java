package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parser;

/**
 * A piece of a probe configuration file as the parser read it: its kind (see
 * IniFileParserConstants), its text and where it starts.
 */
public class Token {

	public int kind;
	public String image;
	public int beginLine;
	public int beginColumn;

	public Token(int kind, String image, int beginLine, int beginColumn) {
		this.kind = kind;
		this.image = image;
		this.beginLine = beginLine;
		this.beginColumn = beginColumn;
	}

	/**
	 * Only the text is returned; the kind and the position are not part of it.
	 */
	public String toString() {
		return image;
	}
}
