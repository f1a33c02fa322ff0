package com.melsaro.util.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  An representation of a Http Message. It's made of up Http headers and content.
 *
 *
 * @see         HttpHeader
 */
public class HttpMessage
{
  /**
   * Chunk size used when copying a body stream into memory.
   */
  private final static int TEMP_BUFFER_SIZE                      = 4096;
  /**
   *  Standard Http header string for Host
   */
  public final static String HTTP_HEADER_HOST                    = "Host";
  /**
   *  Standard Http header string for Content-Length
   */
  public final static String HTTP_HEADER_CONTENT_LENGTH          = "Content-Length";
  public final static String HTTP_CONNECTION          = "Connection";

  /**
   *  Standard Http header string for Server
   */
  public final static String HTTP_HEADER_SERVER                  = "Server";
  /**
   *  Standard Http header string for Date
   */
  public final static String HTTP_HEADER_DATE                    = "Date";

  /**
   *  Standard Http header string for Transfer-coding
   */
  public final static String HTTP_HEADER_TRANSFER_ENCODING       = "Transfer-Encoding";
  /**
   *  HTTP GET
   */
  public final static String HTTP_GET                            = "GET";
  /**
   *  HTTP POST
   */
  public final static String HTTP_POST                           = "POST";

  /**
   * Holds HttpHeader objects in the order they were read or added. The same key may appear more
   * than once.
   */
  private ArrayList _headers = new ArrayList();
  /**
   * Set to true by read(URLConnection) and mergeHeaders, and to false by clear and
   * read(HttpServletRequest). This class never branches on it.
   */
  private boolean _areRepeatedHeadersMerged                      = false;
  private byte[] _content;

  /**
   *  Constructor
   */
  public HttpMessage()
  {
  }

  /**
   *  Copy constructor
   *
   * @param copy The message to copy
   */
  public HttpMessage(HttpMessage copy)
  {
    // Each header and the content bytes are duplicated, so later edits to either message do not
    // affect the other.
    ArrayList headers = copy.getHeaders();

    for (int i = 0; i < headers.size(); i++) {
      _headers.add(new HttpHeader((HttpHeader) headers.get(i)));
    }

    _areRepeatedHeadersMerged = copy.areRepeatedHeadersMerged();

    if (copy.getContent() != null) {
      _content = new byte[copy.getContent().length];
      System.arraycopy(copy.getContent(), 0, _content, 0, _content.length);
    }
  }

  /**
   *  Gets the areHeadersMerged attribute of the HttpMessage object
   *
   * @return The areHeadersMerged value
   */
  public boolean areRepeatedHeadersMerged()
  {
    return _areRepeatedHeadersMerged;
  }

  /**
   *  Gets the headers attribute of the HttpMessage object
   *
   * @return The headers value
   */
  public ArrayList getHeaders()
  {
    // Returns the live list, so changes made through it alter this message.
    return _headers;
  }

  /**
   *  Sets the headers attribute of the HttpMessage object
   *
   * @param headers The new headers value
   */
  public void setHeaders(ArrayList headers)
  {
    // The list is stored as given. Its elements must be HttpHeader, or the casts in write and
    // toString fail.
    _headers = headers;
  }

  /**
   *  Gets the bytes of the content and returns the byte array
   *
   * @return The content value
   */
  public byte[] getContent()
  {
    return _content;
  }

  /**
   *  Sets the bytes of the content. Destroys previous value.
   *
   * @param content The bytes of the content
   */
  public void setContent(byte[] content)
  {
    _content = content;
  }

  /**
   * Clears the message.
   */
  public void clear() {
    _headers.clear();
    _areRepeatedHeadersMerged = false;
    _content = null;
  }

  /**
   *  Reads in the contents into the HttpMessage object. The headers and the
   *  data segments must have been set correctly.
   *
   * @param request The HttpServletRequest object from which the
   *      HttpMessage has to be read.
   * @exception IOException if reading the request fails
   */
  public void read(HttpServletRequest request)
    throws IOException
  {
    // Drops any earlier state so that new headers are not appended to a previous read.
    clear();

    _areRepeatedHeadersMerged = false;

    ArrayList vList = new ArrayList();
    Enumeration reqEnum = request.getHeaderNames();

    while (reqEnum.hasMoreElements()) {
      String value;
      HttpHeader header = new HttpHeader();

      String name = (String) reqEnum.nextElement();
      header.setHeaderKey(name);

      // This buffer is reused for each header name and cleared first, so values of one header do
      // not carry into the next.
      vList.clear();
      Enumeration valuesEnum = request.getHeaders(name);

      // The servlet API may return null here. The header is then kept with null values, which
      // write sends as an empty value.
      if (valuesEnum != null) {
        while (valuesEnum.hasMoreElements()) {
          value = (String) valuesEnum.nextElement();
          vList.add(value);
        }
        header.setHeaderValues(new String[vList.size()]);

        String[] headerValues = header.getHeaderValues();

        for (int i = 0; i < headerValues.length; i++) {
          headerValues[i] = (String) vList.get(i);
        }
      }
      _headers.add(header);
    }

    // getContentLength gives -1 when the length is unknown, and the body is then read to end of
    // stream. A GET body is never read.
    int inputLength = request.getContentLength();
    if (inputLength == 0 || request.getMethod().equalsIgnoreCase(HTTP_GET)) {
      // No content.
      return;
    }
    else {
      InputStream rin = request.getInputStream();
      int rlen;
      byte[] rbuffer     = new byte[TEMP_BUFFER_SIZE];
      ByteArrayOutputStream buff;
      // Presizes the buffer when the length is known, so for example a 10000-byte body needs no
      // regrowth.
      if (inputLength > 0) {
        buff = new ByteArrayOutputStream(inputLength);
      } else {
        buff = new ByteArrayOutputStream();
      }
      while ( (rlen = rin.read(rbuffer, 0, rbuffer.length)) != -1) {
        buff.write(rbuffer, 0, rlen);
      }
      _content = buff.toByteArray();
      rin.close();
    }
  }

  /**
   *  Sets the HttpMessage fields on the response object. The headers and content
   *  must be set.
   *
   * @param response response object
   * @exception IOException if writing the response fails
   */
  public void write(HttpServletResponse response)
    throws IOException
  {
    String headerKey = null;
    for (int i = 0; i < _headers.size(); i++) {
      HttpHeader header = (HttpHeader) _headers.get(i);
      headerKey = header.getHeaderKey();
      // Server, Date and Transfer-Encoding are skipped so they are not duplicated with the values
      // the servlet engine adds. The comparison is case sensitive, and keys must be non-null.
      if (headerKey.equals(HTTP_HEADER_SERVER) ||
          headerKey.equals(HTTP_HEADER_DATE) ||
          headerKey.equals(HTTP_HEADER_TRANSFER_ENCODING)) {
        // This will be set by the servlet engine appropriately.
        continue;
      }
      String[] values = header.getHeaderValues();
      // A header with no values is still sent once, with an empty value.
      if (values == null) {
        values = new String[] {""};
      }
      // addHeader is used rather than setHeader, so each value becomes its own header line.
      for (int j = 0; j < values.length; j++) {
        response.addHeader(header.getHeaderKey(), values[j]);
      }
    }
    int cLen = 0;
    if (_content != null) {
      cLen = _content.length;
    }
    // Set after the header loop so it overwrites any Content-Length copied from the source
    // message. It is 0 when there is no content.
    response.setHeader(HTTP_HEADER_CONTENT_LENGTH, Integer.toString(cLen));
    if (cLen > 0) {
      OutputStream out = response.getOutputStream();
      out.write(_content);
      out.close();
    }
    // Commits the response even when no body was written.
    response.flushBuffer();
  }

  /**
   * Read the headers and data from the input stream.
   * 
   * @param urlcon on which the uRL connection is made.
   * @exception IOException if reading from the connection fails
   * 
   */
  public void read(URLConnection urlcon)
    throws IOException
  {
    clear();

    _areRepeatedHeadersMerged = true;

    // Opening the input stream makes the connection fetch the response, so the header fields below
    // are available.
    InputStream in = urlcon.getInputStream();

    // Index 0 is skipped because for HTTP it holds the status line, whose key is null. Starting at
    // 0 would end the loop at once.
    int res_hcount = 1;
    String hname   = null;
    while ( (hname = urlcon.getHeaderFieldKey(res_hcount)) != null) {
      HttpHeader header = new HttpHeader();
      header.setHeaderKey(hname);

      String value = null;
      if ( (value = urlcon.getHeaderField(res_hcount)) != null) {
        header.setHeaderValues(new String[] {value});
      }
      _headers.add(header);
      res_hcount++;
    }

    int contentlen;
    // A length of 0 means no body. An unknown length (-1) is still read to end of stream.
    if ( (contentlen = urlcon.getContentLength()) != 0) {
      // Use a ByteArrayOutputStream to collect the response data.
      byte[] buffer = new byte[TEMP_BUFFER_SIZE];
      ByteArrayOutputStream bout;
      if (contentlen > 0) {
        bout = new ByteArrayOutputStream(contentlen);
      } else {
        bout = new ByteArrayOutputStream();
      }
      int len;
      while ( (len = in.read(buffer, 0, buffer.length)) != -1) {
        bout.write(buffer, 0, len);
      }
      _content = bout.toByteArray();
    }
    // The stream is closed whether or not a body was read.
    in.close();
  }

  /**
   * Sets the HTTP headers and content using the input URL connection.
   * 
   * @param urlcon URL connection into which the fields are written.
   * @exception IOException if writing to the connection fails
   */
  public void write(URLConnection urlcon)
    throws IOException
  {
    // Set the headers.
    for (int i = 0; i < _headers.size(); i++) {
      HttpHeader header = (HttpHeader) _headers.get(i);
      String[] values = header.getHeaderValues();
      String valueStr = null;
      // Values are joined into one property, so {"a","b"} gives "a,b". A null or empty array gives
      // an empty value.
      if (values == null || values.length == 0) {
        valueStr = "";
      }
      else if (values.length == 1) {
        valueStr = values[0];
      }
      else {
        // Join multiple values with commas
        StringBuffer buf = new StringBuffer(values[0]);
        for (int j = 1; j < values.length; j++) {
          buf.append(",");
          buf.append(values[j]);
        }
        valueStr = buf.toString();
      }
      // setRequestProperty replaces earlier values, so a key repeated in the list keeps only its
      // last entry.
      urlcon.setRequestProperty(header.getHeaderKey(), valueStr);
    }

    int cLen = 0;
    if (_content != null) {
      cLen = _content.length;
    }
    // Content-Length and Host are set after the copied headers so they overwrite any copies among
    // them.
    urlcon.setRequestProperty(HTTP_HEADER_CONTENT_LENGTH, Integer.toString(cLen));
    // Set the host from the URL.
    urlcon.setRequestProperty(HTTP_HEADER_HOST, urlcon.getURL().getHost());

    // Set the body of the request if there is any data.
    if (cLen > 0) {
      // Properties cannot be set once this connects, so it must come last. The caller must have
      // enabled output on the connection.
      OutputStream rout = urlcon.getOutputStream();
      rout.write(_content);
    }
  }

  /**
   * Merges Http headers by literal aggregation: all headers of the other
   * message are appended to this one. Does not do any body data processing.
   * 
   * @param other The message whose headers are appended
   */
  public void mergeHeaders(HttpMessage other) {
    // Appends the same HttpHeader objects, not copies, so both messages then share them. Duplicate
    // keys are kept.
    _headers.addAll(other.getHeaders());
    _areRepeatedHeadersMerged = true;
  }

  /**
   * Merges Http headers from an array of HttpMessage objects. see
   * mergeHeaders(HttpMessage) for description of merge.
   * 
   * @param others array of HttpMessage objects
   */
  public void mergeHeaders(HttpMessage[] others) {
    // A null array is ignored.
    if (others == null) {
      return;
    }
    for (int i = 0; i < others.length; i++) {
      mergeHeaders(others[i]);
    }
  }

  /**
   *  Creates a String for representation of the HttpMessage. The message content
   *  is also returned.
   *
   * @return String The representation of the HttpMessage
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();

    for (int i = 0; i < _headers.size(); i++) {
      // Each header prints its own lines, and a blank line then separates the headers from the
      // content.
      buf.append((HttpHeader) _headers.get(i));
    }
    buf.append('\n');

    if (_content != null) {
      // Content is decoded with the platform default charset.
      buf.append(new String(_content));
    }
    return new String(buf);
  }
}
