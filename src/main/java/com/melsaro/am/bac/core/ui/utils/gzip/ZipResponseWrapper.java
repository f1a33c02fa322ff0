/*
 * Response wrapper that routes the body through a FilterWrapperOutputStream and forwards headers,
 * status, cookies, redirects, buffer and locale calls straight to the wrapped response. The gzip
 * stream is created lazily on the first getOutputStream or getWriter call, and the writer sits on
 * that same stream, so both paths produce compressed bytes. The filter must call finish once the
 * chain returns.
 */
package com.melsaro.am.bac.core.ui.utils.gzip;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

class ZipResponseWrapper implements HttpServletResponse {
	private static Log          LOG = LogFactory.getEasyLog(ZipResponseWrapper.class);
	private HttpServletResponse 	m_origResponse;
	private String 			m_encoding;
	/**
	 * Null until the body is first requested, then reused for the rest of the response.
	 */
	private FilterWrapperOutputStream m_stream;
	/**
	 * Encodes with m_encoding, not with the response's getCharacterEncoding.
	 */
	private PrintWriter 		m_printWriter;
	int				m_bufSize;

	public ZipResponseWrapper(HttpServletResponse response, int bufSize, String enc) {
		m_encoding 	= enc;
		m_bufSize 	= bufSize;
		m_origResponse = response;
	}
	public ServletOutputStream getOutputStream() throws IOException {

		try {
			// Opening the original stream here commits this wrapper to stream output; getWriter
			// builds on this method, so a caller may get both without the IllegalStateException a
			// plain response would raise.
			if (m_stream == null) {
				m_stream = new FilterWrapperOutputStream (m_origResponse.getOutputStream(), m_bufSize);
			}
		}
		catch (IOException ioe) {
			LOG.error("zip response wrapper error",ioe);
			// Logged and rethrown, so the caller still sees the failure.
			throw ioe;
		}
		return m_stream;
	}

	public PrintWriter getWriter() throws IOException {

		if (m_printWriter == null) {
			// For example, with the filter's UTF-8 default, each char is encoded as UTF-8 before
			// compression.
			m_printWriter = new PrintWriter(new OutputStreamWriter(getOutputStream(),m_encoding));
		}
		return m_printWriter;
	}

	/**
	 * Flushes the writer first so its buffered characters reach the gzip stream before that stream
	 * is flushed and closed; closing in the other order would leave that text out of the body.
	 * Exceptions from flush or close are dropped.
	 */
	public void finish() throws IOException {

		if (m_printWriter != null) {
			m_printWriter.flush();
		}
		if (m_stream != null) {
			try {
				m_stream.flush();
				m_stream.close();
			}
			catch(Exception e) {
			}
		}
	}

	public void addCookie(Cookie cookie) {
		m_origResponse.addCookie(cookie);
	}
	public boolean containsHeader(String name) {
		return m_origResponse.containsHeader(name);
	}
	public String encodeURL(String url) {
		return m_origResponse.encodeURL(url);
	}
	public String encodeRedirectURL(String url) {
		return m_origResponse.encodeRedirectURL(url);
	}
	/**
	 * The deprecated spelling forwards to encodeURL on the wrapped response.
	 */
	public String encodeUrl(String url) {
		return m_origResponse.encodeURL(url);
	}
	/**
	 * The deprecated spelling forwards to encodeRedirectURL on the wrapped response.
	 */
	public String encodeRedirectUrl(String url) {
		return m_origResponse.encodeRedirectURL(url);
	}
	public void sendError(int statusCode, String msg) throws IOException {
		m_origResponse.sendError(statusCode, msg);
	}
	public void sendError(int statusCode) throws IOException {
		m_origResponse.sendError(statusCode);
	}
	public void sendRedirect(String location) throws IOException {
		m_origResponse.sendRedirect(location);
	}
	public void setDateHeader(String name, long date) {
		m_origResponse.setDateHeader(name, date);
	}
	public void addDateHeader(String name, long date) {
		m_origResponse.addDateHeader(name, date);
	}
	public void setHeader(String name, String s) {
		m_origResponse.setHeader(name,s);
	}
	public void addHeader(String name, String value) {
		m_origResponse.addHeader(name, value);
	}
	public void setIntHeader(String name, int value) {
		m_origResponse.setIntHeader(name, value);
	}
	public void addIntHeader(String name, int value) {
		m_origResponse.addIntHeader(name, value);
	}
	public void setStatus(int statuCode) {
		m_origResponse.setStatus(statuCode);
	}
  public void setStatus(int statuCode, String msg) {
    m_origResponse.setStatus(statuCode, msg);
  }
	public String getCharacterEncoding() {
		return m_origResponse.getCharacterEncoding();
	}
	public String getContentType() {
		return m_origResponse.getContentType();
	}
	public void setCharacterEncoding(String charset) {
		m_origResponse.setCharacterEncoding(charset);
	}
	/**
	 * The length is not passed on: it counts the uncompressed bytes, while the body sent is
	 * compressed.
	 */
	public void setContentLength(int len) {
	}
	public void setContentType(String type) {
		m_origResponse.setContentType(type);
	}
	public void setBufferSize(int size) {
		m_origResponse.setBufferSize(size);
	}
	public int getBufferSize() {
		return m_origResponse.getBufferSize();
	}
	/**
	 * Flushes only the wrapped response's buffer; bytes still held by the gzip stream are written
	 * out by finish.
	 */
	public void flushBuffer() throws IOException {
		m_origResponse.flushBuffer();
	}
	public void resetBuffer() {m_origResponse.resetBuffer();}
	public boolean isCommitted() {
		return m_origResponse.isCommitted();
	}
	public void reset() {
		m_origResponse.reset();
	}
	public void setLocale(Locale locale) {
		m_origResponse.setLocale(locale);
	}
	public Locale getLocale() {
		return m_origResponse.getLocale();
	}

}
