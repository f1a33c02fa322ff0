/*
 * Stands in for the real HTTP response while a compressed request runs. Output obtained through
 * getOutputStream or getWriter goes into one FilterWrapperOutputStream over the original
 * response's stream. Headers, status, cookies, URL encoding and buffer calls pass straight to the
 * original. Nothing is opened until the servlet asks for output, and the filter must call finish
 * afterwards to flush the writer and complete the gzip data.
 */
package com.melsaro.topaz.appcore.gzip;

import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

class ZipResponseWrapper implements HttpServletResponse
{
    private HttpServletResponse        m_origResponse;
    private String                     m_encoding;
    /**
     * Created lazily by getOutputStream and shared by the writer, so both output paths feed one
     * compressor.
     */
    private FilterWrapperOutputStream  m_stream;
    /**
     * Created lazily over m_stream; once made, later getWriter calls return the same writer.
     */
    private PrintWriter                m_printWriter;
    int m_bufSize;

    /**
     * Only stores its arguments. The original response's output stream is not requested here, so a
     * wrapper that is never written to opens no output.
     */
    public ZipResponseWrapper(HttpServletResponse httpServletResponse, int bufferSize, String enc) throws IOException
    {
        // Store reference to the original response
        // Save the gzip buffer size
        m_encoding = enc;
        m_bufSize              = bufferSize;
        m_origResponse         = httpServletResponse;
    }
    public ServletOutputStream getOutputStream() throws IOException
    {
        try
        {
          // The stream is created only on the first call. Later calls return the same stream, so
          // repeated calls never start a second gzip header.
          if (m_stream == null)
          {
            m_stream = new FilterWrapperOutputStream(m_origResponse.getOutputStream(),m_bufSize);
          }
        }
        catch (IOException ioe)
        {
          // The failure is logged and rethrown unchanged, so callers still see the IOException.
          LogFactory.getEasyLog(this.getClass()).error("zip response wrapper error",ioe);
          throw ioe;
        }
        return m_stream;
    }
    public PrintWriter getWriter() throws IOException
    {
      if (m_printWriter == null)
      {
        // Characters are encoded with the filter's configured m_encoding, not with the response's
        // getCharacterEncoding. An unsupported name makes the OutputStreamWriter constructor
        // throw.
        m_printWriter = new PrintWriter(new OutputStreamWriter(getOutputStream(),m_encoding));
      }
      return m_printWriter;
    }
    /**
     * This changes only the original response's encoding; a writer that already exists keeps
     * m_encoding.
     */
    public void setCharacterEncoding(String charset)
    {
      m_origResponse.setCharacterEncoding(charset); 
    }
    public void finish() throws IOException
    {
      // The writer is flushed first so characters still buffered in it reach the gzip stream
      // before that stream is closed.
      if (m_printWriter != null)
      {
        m_printWriter.flush();
      }
      if (m_stream != null)
      {
        // Closing writes the gzip trailer, and any exception from the flush or close is dropped
        // here.
        try
        {
          m_stream.flush(); 
          m_stream.close();
        }
        catch (Exception ioe)
        {
            //do nothing 
        }
      }
    }

    // Methods delegated to the original response
    public void addCookie(Cookie cookie)
    {
        m_origResponse.addCookie(cookie);
    }

    public boolean containsHeader(String name)
    {
        return m_origResponse.containsHeader(name);
    }

    public String encodeURL(String url)
    {
        return m_origResponse.encodeURL(url);
    }
    
     public String encodeRedirectURL(String url)
    {
        return m_origResponse.encodeRedirectURL(url);
    }
    public String encodeUrl(String url)
    {
        return m_origResponse.encodeUrl(url);
    }

    public String encodeRedirectUrl(String url)
    {
        return m_origResponse.encodeRedirectUrl(url);
    }

    public void sendError(int statusCode, String message) throws IOException
    {
        m_origResponse.sendError(statusCode, message);
    }
    public void sendError(int statusCode) throws IOException
    {
        m_origResponse.sendError(statusCode);
    }

    public void sendRedirect(String location) throws IOException
    {
        m_origResponse.sendRedirect(location);
    }

    public void setDateHeader(String name, long date)
    {
        m_origResponse.setDateHeader(name, date);
    }

    public void addDateHeader(String name, long date)
    {
        m_origResponse.addDateHeader(name, date);
    }

    public void setHeader(String name, String value)
    {
        m_origResponse.setHeader(name, value);
    }   

    public void addHeader(String name, String value)
    {
        m_origResponse.addHeader(name, value);
    }

    public void setIntHeader(String name, int value)
    {
        m_origResponse.setIntHeader(name, value);
    }
    
    public void addIntHeader(String name, int value)
    {
        m_origResponse.addIntHeader(name, value);
    }

    public void setStatus(int statusCode)
    {
        m_origResponse.setStatus(statusCode);
    }
    public void setStatus(int statusCode, String message)
    {
        m_origResponse.setStatus(statusCode, message);
    }
    public String getCharacterEncoding()
    {
        return m_origResponse.getCharacterEncoding();
    }
    public String getContentType()
    {
        return m_origResponse.getContentType();
    }
    /**
     * The length is not passed on: it counts the uncompressed bytes, while the body sent is
     * compressed.
     */
    public void setContentLength(int length)
    {
    }
    public void setContentType(String type)
    {
        m_origResponse.setContentType(type);
    }
    public void setBufferSize(int size)
    {
        m_origResponse.setBufferSize(size);
    }
    public int getBufferSize()
    {
        return m_origResponse.getBufferSize();
    }
    /**
     * Flushes only the original response's buffer. Bytes still held inside the gzip stream are not
     * pushed out by this call.
     */
    public void flushBuffer() throws IOException
    {
        m_origResponse.flushBuffer();
    }
    public void resetBuffer()
    {
        m_origResponse.resetBuffer();
    }
    public boolean isCommitted()
    {
        return m_origResponse.isCommitted();
    }
    
    public void reset()
    {
        m_origResponse.reset();
    }
    public void setLocale(Locale locale)
    {
        m_origResponse.setLocale(locale);
    }
    public Locale getLocale()
    {
        return m_origResponse.getLocale();
    }
}
