/*
 * Servlet filter that gzips response bodies for clients whose Accept-Encoding mentions gzip,
 * unless the request parameter disableGZip is "true". It sets a default request character
 * encoding, marks the response with Content-Encoding gzip, passes a ZipResponseWrapper down the
 * chain and always finishes it afterwards.
 */
package com.melsaro.am.bac.core.ui.utils.gzip;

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

public class GZipServletFilter implements Filter {
	private int 			m_zipBufSize = 512;
	public static Log             LOG = LogFactory.getEasyLog(GZipServletFilter.class);
	private String 			m_encoding;
	public void init(FilterConfig config) throws ServletException {
		
		// A non-numeric value makes parseInt throw NumberFormatException, so init fails; when
		// absent or empty the 512-byte default stays.
		String buf =  config.getInitParameter("zipBufferSize");
		if (buf != null && buf.length() > 0) {
			m_zipBufSize =  Integer.parseInt(buf);
		}
		String enc =  config.getInitParameter("encoding");
		if (enc != null && enc.length() > 0) {
			m_encoding = enc;
		}
		else {
			// The same encoding decodes request parameters and encodes the wrapper's writer
			// output.
			m_encoding = "UTF-8";		
		}
	}  
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		
		HttpServletRequest request 	= (HttpServletRequest)req;
		HttpServletResponse response 	= (HttpServletResponse)res;
		// Done before isDoGzip calls getParameter, because the request encoding has no effect once
		// parameters have been read.
		if (request.getCharacterEncoding() == null) {
			request.setCharacterEncoding(m_encoding);
		}
		if (!isDoGzip(request)) {
			if (LOG.isDebugEnabled())    {
				LOG.info("GZIP is disabled for this request"+request.getServletPath()
					 +"  query= "+request.getQueryString());
			}
			chain.doFilter(request, response);
		}
		else {
			if (LOG.isDebugEnabled())    {
				LOG.info("Zipping response for request: "+request.getServletPath()
					 +"  query= "+request.getQueryString());
			}
			// Set on the real response before the chain runs, while headers can still be changed.
			response.setHeader("Content-Encoding","gzip");
			ZipResponseWrapper gzipResponseWrapper = new ZipResponseWrapper(response, m_zipBufSize, m_encoding);
			try {
				chain.doFilter(request, gzipResponseWrapper);
			}
			finally {	
				// In finally so the writer is flushed and the gzip trailer written even when a
				// later filter or servlet throws.
				gzipResponseWrapper.finish();
			}
		}
	}
	
	private boolean isDoGzip(HttpServletRequest request) {
	
		// debug can disable the gzip filtering
		
		String disableGzip =  request.getParameter("disableGZip");
		if ("true".equals(disableGzip)) 
		{ 
			return false; 
		}
		// go with the standard way..
		return isGzipSupported(request);
	}
	private boolean isGzipSupported(HttpServletRequest request) {
	
		String browserEncodings = request.getHeader("Accept-Encoding");
		if (browserEncodings == null) { 
			return false; 
		}
		// A plain substring test: "gzip, deflate" gives index 0 and true, "identity" gives -1 and
		// false.
		return (browserEncodings.indexOf("gzip") >=0);  
	}

	public void destroy() {
	  
	}

}
