/*
 * Wraps a response so that text written through getWriter collects in memory and can be read back
 * as a string; all other calls go to the wrapped response.
 */
package com.melsaro.topaz.webinfra;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

class WebinfraBufferedResponse extends HttpServletResponseWrapper
{
   private StringWriter  m_writer = new StringWriter(1024);
   
   public WebinfraBufferedResponse(HttpServletResponse response)
   {
     super(response);
   }
   /**
    * Every call returns a new PrintWriter on the same buffer, so output from each call
    * accumulates.
    */
   public PrintWriter getWriter() throws IOException 
   {
      return new PrintWriter(m_writer);
   }
   
   public String getStringResponse()
   {
      return m_writer.toString();
   }
}
