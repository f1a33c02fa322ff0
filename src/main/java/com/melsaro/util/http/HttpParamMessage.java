package com.melsaro.util.http;

import java.io.IOException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

/**
 * A Http Message with support for parsing and setting parameters in the message.
 * Supports parameters in the query string and form POST parameters. Support the
 * parsing of query string with multiple values for ssame parameter name.
 */
public class HttpParamMessage
    extends HttpMessage
{

  /**
   * Maps a parameter name to a String[] of values. buildQueryString also accepts plain String
   * values.
   */
  private Hashtable _params = null;

  /**
   *  Constructor
   */
  public HttpParamMessage()
  {
    _params  = new Hashtable();
  }

    /**
     *  Constructor
     */
    public HttpParamMessage(HttpMessage copy) {
        super(copy);
        // Parameters are not parsed from the copied content and start empty.
        _params = new Hashtable();
    }

    /**
   *  Gets the first value for a particular parameter, given the parameter name.
   *
   * @param key Name of the parameter
   * @return The param value corresponding to the first parameter having key as
   *      its name. Returns null if the parameter is not found.
   */
  public String getParamValue(String key)
  {
    String[] values = (String[]) _params.get(key);
    // A missing key gives null. Only the first value is returned.
    return values == null ? null : values[0];
  }

  /**
   *  Gets the values of the parameter in an array, given the parameter name
   *
   * @param key Name of the parameter
   * @return The param value. Returns null if the parameter is not found.
   */
  public String[] getParamValues(String key)
  {
    return (String[]) _params.get(key);
  }

  /**
   *  Gets the params attribute of the HttpParamMessage object
   *
   * @return The params value
   */
  public Hashtable getParams()
  {
    return _params;
  }

  /**
   *  Sets the parameters. The elements in the Hashtable have to be of
   *  String[] type.
   *
   * @param param The new params value
   */
  public void setParams(Hashtable param)
  {
    _params = param;
  }

  /**
   *  Adds a single instance of a parameter and it's value.
   *
   * @param key name of the parameter
   * @param value The param value
   */
  public void setParam(String key, String value)
  {
    // Replaces any earlier values for the key.
    _params.put(key, new String[] {value});
  }

  /**
   *  Adds multiple values for a parameter.
   *
   * @param key Name of the parameter
   * @param values values of the parameter
   */
  public void setParamValues(String key, String[] values)
  {
    _params.put(key, values);
  }

  /**
   *  Reads in the contents of HttpServletRequest into the HttpParamMessage
   *  object. Parameters are parsed from the query string for GET requests and
   *  from the body otherwise.
   *
   * @param request The HttpServletRequest object from which the
   *      HttpParamMessage has to be read.
   * @exception IOException if reading the request fails
   * @see         HttpMessage#read(HttpServletRequest)
   */
  public void read(HttpServletRequest request)
    throws IOException
  {
    // Headers and body are read first, because the parameters are parsed from them.
    super.read(request);

    String paramString = null;
    // GET parameters come from the query string, and all other methods take them from the body,
    // decoded with the platform default charset.
    if (request.getMethod().equalsIgnoreCase(HttpMessage.HTTP_GET)) {
        paramString = request.getQueryString();
    } else if (getContent() != null) {
        paramString = new String(getContent());
    }
    // When there is no query string or body, parameters from an earlier read remain.
    if (paramString != null) {
        // Replaces the whole table, gathering repeated names into one String[]. For example,
        // "a=1&a=2" gives a -> {"1","2"}. A malformed string throws IllegalArgumentException.
        _params = HttpUtils.parseQueryString(paramString);
    }

  }


  /**
   * Reads in the contents of URL Connection into the HttpParamMessage object.
   * The headers have to be read in first.
   * 
   * @param urlcon URL COnnection from which the message has to be read.
   * @exception IOException if reading from the connection fails
   * 
   * @see HttpMessage#read(URLConnection)
   */
  public void read(URLConnection urlcon)
    throws IOException
  {
    super.read(urlcon);

    // The whole body is treated as form-encoded parameters.
    if (getContent() != null) {
      String paramString = new String(getContent());
      _params = HttpUtils.parseQueryString(paramString);
    }
  }

  /**
   *  Sets the HttpParamMessage fields on the response object. The headers must
   *  be set.
   *
   * @param response response object
   * @exception IOException if writing the response fails
   * @see         HttpMessage#write(HttpServletResponse)
   */
  public void write(HttpServletResponse response)
    throws IOException
  {
    // Non-empty parameters replace the content with their encoded form before the base class
    // writes it. With no parameters, the existing content is sent unchanged.
    StringBuffer buff = buildQueryString();
    if (buff != null) {
      setContent(buff.toString().getBytes());
    }
    super.write(response);
  }

  /**
   * Sets the HTTP headers and content using the input URL connection.
   * 
   * @param urlcon URL connection into which the fields are written.
   * @exception IOException if writing to the connection fails
   * 
   * @see HttpMessage#write(URLConnection)
   */
  public void write(URLConnection urlcon)
    throws IOException
  {

    // As in write(HttpServletResponse), non-empty parameters overwrite the content before sending.
    StringBuffer buff = buildQueryString();
    if (buff != null) {
      setContent(buff.toString().getBytes());
    }
    super.write(urlcon);
  }

  /**
   *  Creates a String for representation of the HttpParamMessage. The message
   *  content is also returned.
   *
   * @return String The representation of the HttpParamMessage
   * @see HttpMessage#toString()
   */
  public String toString()
  {
    // Rebuilding the query string overwrites the stored content as a side effect.
    StringBuffer buff = buildQueryString();
    if (buff != null) {
      setContent(buff.toString().getBytes());
    }
    return super.toString();
  }

  /**
   *  Encodes all the parameters as a URL-encoded query string. Returns null
   *  if there are no parameters.
   */
  private StringBuffer buildQueryString() {
    if (_params == null || _params.size() == 0) {
      return null;
    }
    // The initial capacity is a guess of ten characters per parameter.
    StringBuffer buff = new StringBuffer(_params.size() * 10);

    Set entries = _params.entrySet();
    Iterator iter = entries.iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry)iter.next();
      String key = (String)entry.getKey();
      String[] values = null;
      Object obj = entry.getValue();
      // Plain String values from setParams are accepted along with String[]. Any other type is
      // sent as an empty value.
      if (obj instanceof String) {
        values = new String[] {(String)obj};
      } else if (obj instanceof String[]) {
        values = (String[])obj;
      }
      if (values == null) {
        values = new String[] {""};
      }
      // Each value becomes its own pair, so a -> {"1","2"} gives "a=1&a=2". Keys follow Hashtable
      // order, which is not fixed.
      for (int i = 0; i < values.length; i++) {
        // URLEncoder.encode(String) uses the platform default charset.
        buff.append(URLEncoder.encode(key));
        buff.append("=");
        buff.append(URLEncoder.encode(values[i]));
        if (i < values.length - 1) {
          buff.append("&");
        }
      }
      if (iter.hasNext()) {
        buff.append("&");
      }
    }
    return buff;
  }

}
