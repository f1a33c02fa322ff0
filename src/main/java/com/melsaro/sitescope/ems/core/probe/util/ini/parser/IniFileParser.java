package com.melsaro.sitescope.ems.core.probe.util.ini.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads an ini file line by line and reports what it finds to a document handler:
 * "[name]" starts a section, "name=value" is an entry of the current section, lines starting
 * with ';' or '#' are comments and blank lines are skipped. A line of any other form, or an entry
 * before the first section, is reported to the handler as an error and skipped.
 */
public class IniFileParser implements IniFileParserConstants {

	/** Receives the parts of the document in the order they appear. */
	public interface AbstractDocumentHandler {
		void startDoc();

		void endDoc();

		void sectionName(String name, int line_no);

		void entry(String name, String value, int line_no);

		void error(ParseException ex, int line_no);

		void error(Error ex, int line_no);
	}

	private final BufferedReader reader;
	private AbstractDocumentHandler handler = null;

	public IniFileParser(Reader stream) {
		reader = new BufferedReader(stream);
	}

	public IniFileParser(InputStream stream) {
		// Decodes with the platform's default charset, since no charset is given.
		this(new InputStreamReader(stream));
	}

	public void setDocumentHandler(AbstractDocumentHandler handler) {
		this.handler = handler;
	}

	/**
	 * Reads the whole document.
	 * @throws IOException if the document cannot be read
	 */
	public void parse() throws IOException {
		// A handler must be set before parse. endDoc is not reached when reading throws.
		handler.startDoc();
		boolean inSection = false;
		int lineNumber = 0;
		String line;
		while ((line = reader.readLine()) != null) {
			// Line numbers start at 1 and count blank and comment lines too.
			lineNumber++;
			String text = line.trim();
			// Only whole lines are comments; a ';' or '#' after other text stays in the value.
			if (text.length() == 0 || text.charAt(0) == ';' || text.charAt(0) == '#') {
				continue;
			}
			if (text.charAt(0) == '[') {
				// "[]" is too short and fails. A malformed header leaves inSection unchanged, so
				// later entries still go to the previous section.
				if (text.charAt(text.length() - 1) != ']' || text.length() < 3) {
					handler.error(new ParseException(new Token(SECTION_NAME, text, lineNumber),
							"Line " + lineNumber + ": section name must be written [name]"), lineNumber);
					continue;
				}
				handler.sectionName(text.substring(1, text.length() - 1).trim(), lineNumber);
				inSection = true;
				continue;
			}
			int equals = text.indexOf('=');
			// Fails for a line with no '=' and for an empty name, such as "=x".
			if (equals <= 0) {
				handler.error(new ParseException(new Token(ENTRY, text, lineNumber),
						"Line " + lineNumber + ": entry must be written name=value"), lineNumber);
				continue;
			}
			if (!inSection) {
				handler.error(new ParseException(new Token(ENTRY, text, lineNumber),
						"Line " + lineNumber + ": entry before the first section"), lineNumber);
				continue;
			}
			// The first '=' splits the line: "a = b=c" gives name "a" and value "b=c".
			handler.entry(text.substring(0, equals).trim(), text.substring(equals + 1).trim(), lineNumber);
		}
		handler.endDoc();
	}
}
