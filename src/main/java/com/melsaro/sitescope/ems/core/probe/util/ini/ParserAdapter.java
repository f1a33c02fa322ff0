/*
 * Turns a character stream, byte stream or named file into an IniFile by running IniFileParser
 * with a private callback handler. The parser reports each section header and entry to DocHandler,
 * which appends them to the target IniFile as they arrive, so entries land in the section opened
 * last. Failures reach the caller two ways: exceptions escaping parse() become CompilationError
 * with line -1 at once, while errors reported through the handler are stored and thrown only after
 * parsing ends.
 */
package com.melsaro.sitescope.ems.core.probe.util.ini;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.probe.expression.CompilationError;
import com.melsaro.sitescope.ems.core.probe.util.ini.parser.IniFileParser;
import com.melsaro.sitescope.ems.core.probe.util.ini.parser.ParseException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class ParserAdapter {
	public IniFile parse(Reader stream,Log logger) throws CompilationError {
		IniFile f = new IniFile();
		parse(stream,logger,f);
		return f;
	}
	public IniFile parse(InputStream stream,Log logger) throws CompilationError {
		IniFile f = new IniFile();
		parse(stream,logger,f);
		return f;
	}
	public IniFile parse(String fileName,Log logger) throws FileNotFoundException, CompilationError {
		IniFile f = new IniFile(fileName);
		parse(fileName,logger,f);
		return f;
	}

	/**
	 * Does not close the Reader; the caller keeps ownership of it.
	 */
	public IniFile parse(Reader stream,Log logger, IniFile out) throws CompilationError {
		DocHandler h = new DocHandler(logger,out);
		IniFileParser parser = new IniFileParser(stream);
		parser.setDocumentHandler(h);
		try {
			parser.parse();
		} catch(Exception ex) {
			throw new CompilationError(-1,ex.getMessage());
		}
		// Only the last reported error survives, since each error callback overwrites err_.
		if(null != h.err_) throw h.err_;
		return out;
	}
	public IniFile parse(InputStream stream, Log logger,IniFile out) throws CompilationError {
		DocHandler h = new DocHandler(logger,out);
		IniFileParser parser = new IniFileParser(stream);
		parser.setDocumentHandler(h);
		try {
			parser.parse();
		} catch(Exception ex) {
			throw new CompilationError(-1,ex.getMessage());
		}
		if(null != h.err_) throw h.err_;
		return out;
	}
	/**
	 * Opens the file itself and closes it in finally whether parsing succeeds or throws; a missing
	 * file fails before parsing with FileNotFoundException.
	 */
	public IniFile parse(String fileName, Log logger,IniFile out) throws FileNotFoundException, CompilationError {
		DocHandler h = new DocHandler(logger,out);
		FileInputStream in = new FileInputStream(fileName);
		IniFileParser parser = new IniFileParser(in);
		parser.setDocumentHandler(h);
		try {
			parser.parse();
		} catch(Exception ex) {
			throw new CompilationError(-1,ex.getMessage());
		} finally {
			try { in.close(); } catch(IOException e) { }
		}

		if(null != h.err_) throw h.err_;
		return out;
	}
	private class DocHandler implements IniFileParser.AbstractDocumentHandler {
		private Log m_Logger = null;
		CompilationError err_ = null;
		IniFile		out_ = null;
		IniSection	currSection_ = null;
		DocHandler(Log logger,IniFile out) {
			// logger is not checked here, yet every callback dereferences it, so it must be
			// non-null.
			if(null == out) throw new IllegalArgumentException();
			m_Logger = logger;
			out_ = out;
		}
		public void startDoc() {
			if(m_Logger.isDebugEnabled() ) {
				m_Logger.debug("Start scanning the document " + out_.name());
			}
		}
		public void endDoc() {
			if(m_Logger.isDebugEnabled() ) {
				m_Logger.debug("Finished scanning the document " + out_.name() + (null != err_ ? " with errors" : " without errors"));
			}
		}
		public void sectionName(String name, int line_no) {
			currSection_ = new IniSection(name,line_no);
			if(m_Logger.isDebugEnabled() ) {
				m_Logger.debug("Found section " + currSection_.name() + " at line " + line_no);
			}
			// A duplicate name is only logged; currSection_ still points at the new section, so
			// the entries that follow go into it.
			boolean rc = out_.addLast(currSection_);
			if(!rc) {
				m_Logger.info("Duplicated handler name " + currSection_.name());
			}
		}
		public void entry(String name, String value, int line_no) {
			// Only the name is trimmed and the value is kept as given; a null name reaches
			// IniEntry and raises IllegalArgumentException.
			name = null != name ? name.trim() : null;
			IniEntry entry = new IniEntry(line_no,name,value);
			if(m_Logger.isDebugEnabled() ) {
				m_Logger.debug("Found entry " + entry.name() + "=" + entry.value() + " at line " + entry.line() );
			}
			boolean rc = currSection_.addLast(entry);
			if(!rc) {
				m_Logger.info("Line " + line_no + ": Duplicated entry " + entry.name()  + " in section " + currSection_.name());
			}
		}
		public void error(ParseException ex, int line_no) {
			// Keeps the handler's line number instead of -1, so these errors point at the failing
			// line.
			err_ = new CompilationError(line_no,"Parse error. Last token: " + ex.currentToken.image + "\nMessage:" + ex.getMessage());
		}
		public void error(Error ex, int line_no) {
			err_ = new CompilationError(line_no,"Parse error. Message:" + ex.getMessage());
		}
	}
}
