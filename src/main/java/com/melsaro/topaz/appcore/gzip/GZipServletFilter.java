/*
 * Compresses HTTP responses with gzip when the client's Accept-Encoding contains gzip and the
 * request does not opt out. init reads the buffer size, a debug flag and a default character
 * encoding from filter parameters. doFilter sets the request encoding, then asks isDoGzip whether
 * to compress. It either passes the request on unchanged or gives the chain a ZipResponseWrapper,
 * whose output is compressed and finished afterwards.
 */
package com.melsaro.topaz.appcore.gzip;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Compresses servlet output with gzip for clients that accept it.
 */
public class GZipServletFilter implements Filter
{
  /**
   * Buffer size for the gzip stream. It stays 512 unless init finds a non-empty zipBufferSize,
   * which must parse as an int or init throws NumberFormatException.
   */
  private int m_zipBufSize = 512 ;
  private boolean m_isDebug = false;
  /**
   * The class object is loaded by name and cached in gzipServletFilterClass, which is still null
   * when this initializer runs.
   */
  public static Log LOG = LogFactory.getEasyLog(GZipServletFilter.gzipServletFilterClass == null ? (GZipServletFilter.gzipServletFilterClass = classForName("com.melsaro.topaz.appcore.gzip.GZipServletFilter")) : GZipServletFilter.gzipServletFilterClass);
  private String m_encoding ;
  public void init(FilterConfig filterConfig) throws ServletException
  {
    String buf = filterConfig.getInitParameter("zipBufferSize");
    if (buf != null && buf.length() > 0)
    {
      m_zipBufSize = Integer.parseInt(buf);
    }
    String debug = filterConfig.getInitParameter("debug");
    m_isDebug = ("true".equalsIgnoreCase(debug));
    String enc = filterConfig.getInitParameter("encoding");
    if (enc != null && enc.length() > 0)
    {
        m_encoding = enc;
    }
    else
    {
        m_encoding = "UTF-8";
    }
  }
  public void doFilter(ServletRequest servletRequest,
                       ServletResponse servletResponse,
                       FilterChain     filterChain)
  throws IOException, ServletException
  {
    HttpServletRequest request = (HttpServletRequest)servletRequest;
    HttpServletResponse      response = (HttpServletResponse)     servletResponse;
    // This must run before isDoGzip calls getParameter, because the container applies a request
    // encoding only if it is set before parameters are parsed.
    if(request.getCharacterEncoding() == null)
    {
        request.setCharacterEncoding(m_encoding);
    }
    if (!isDoGzip(request))
    {
        if (LOG.isDebugEnabled())
        {        
            LOG.info("GZIP is disabled for this request" + request.getServletPath() + "  query= " + request.getQueryString());
        }
        filterChain.doFilter(request, response);
    }
    else
    {
        if (LOG.isDebugEnabled())
        {
            LOG.info("Zipping response for request: "+ request.getServletPath() + "  query= " + request.getQueryString());
        }
        // Zip it
        response.setHeader("Content-Encoding", "gzip");
        //create wrapper     
        ZipResponseWrapper respwrapper = new ZipResponseWrapper(response, m_zipBufSize,m_encoding);
        // finish runs in finally, so the gzip trailer is written and the stream closed even when a
        // later filter or servlet throws.
        try
        {
          filterChain.doFilter(request, respwrapper);
        }
        finally
        {        
          // Submit data to client
          respwrapper.finish();
        }
    }
  }
  private boolean isDoGzip(HttpServletRequest request)
  {
      String disabled =  request.getParameter("disableGZip");
      if("true".equals(disabled)){
          return false;
      }
      String requestType = request.getParameter("requestType");
      // Requests with requestType login or DefaultCust are never compressed, whatever the client
      // accepts.
      if("login".equals(requestType) ||"DefaultCust".equals(requestType))
      {
          return false;
      }
      else
      {
          return isGzipSupported(request);
      }
  }
  private boolean isGzipSupported(HttpServletRequest request)
  {
      String s = request.getHeader("Accept-Encoding");
      if(s == null)
      {
          return false;
      }
      else
      {
          // This is a plain substring test, so for example "gzip, deflate" and "x-gzip" both
          // match.
          return (s.indexOf("gzip") >= 0);
      }
  }
  public void destroy()
  {
    // do nothing
  }
  // Loads a class by name, rethrowing a missing class as NoClassDefFoundError
  static Class classForName(String className)
  {
      try
      {
          return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
  static Class gzipServletFilterClass;
}
