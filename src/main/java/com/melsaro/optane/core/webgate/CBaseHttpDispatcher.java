/*
 * Sends a request body over a URL connection and parses replies that start with a text header
 * ending in '>' and then carry a body whose length that header states. send opens the connection
 * with connectTo and copies the request with transmitRequest. It then loops over receiveResponse:
 * responses whose type is in the handling list (only PROGRESS, as the constructor builds it) go to
 * the caller's handler and are drained and dropped, and the next header is read, until a response
 * of another type is returned. downloadFile builds on send to append a DATA body to a file,
 * reporting progress and checking length and, for a CheckedInputStream, a checksum. The static
 * helpers wrap requests, read bodies, unwrap replies and rebuild server exceptions.
 */
package com.melsaro.optane.core.webgate;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.frec.CFileRec;
import com.melsaro.optane.core.frec.CTdFrecException;
import com.melsaro.optane.core.frec.IFileRec;
import com.melsaro.optane.core.logging.CLogManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.zip.CheckedInputStream;

/**
 * Default implementation sending request to HTTP Server 
 */
public class CBaseHttpDispatcher implements IBaseHttpDispatcher {
	
	private static final String CONTENT_TYPE_KEY  = "Content-Type";	
	
	/**
	 * The charset name is appended in connectTo, giving for example "text/html; charset=UTF-8".
	 */
	private static final String CONTENT_TYPE_VALUE = "text/html; charset=";
	
	private static final String DEFAULT_CHARSET_NAME = "UTF-8";
	
	/**
	 * readHeader stops right after the first byte whose decoded text ends with this, so no body
	 * bytes are consumed.
	 */
	private static final String HEADER_TERMINATOR = ">";
	
	/**
	 * Only the initial capacity of the header buffer; ByteArrayOutputStream grows past it as
	 * needed.
	 */
	private static final int AVARAGE_HEADER_SIZE = 30;
	
	/**
	 * 512000 bytes; downloadFile fills a whole chunk before writing it, and getResponseBody never
	 * reads more than this at once.
	 */
	private static final int READ_BUFFER_SIZE = 500* 1024;
	
	/**
	 * 5242880 bytes between progress reports in downloadFile.
	 */
	private static final int READ_BUFFER_SIZE_TO_PUMP_BACK = 5 * 1024 * 1024; 
	
	/**
	 * IResponseFactory used to construct response object from HTTP Server
	 * response stream. 
	 */	
	private IResponse.IResponseFactory m_responseFactory	= null;
	
	/**
	 * Lists response types this IBaseHttpDispatcher knows how to handle 
	 */
	private LinkedList m_needHandlingResponseTypes = null;
	
	/**
	 * Used to encode String requests, to advertise the Content-Type, and to decode headers when
	 * the connection names no charset.
	 */
	private String m_charsetName = DEFAULT_CHARSET_NAME;	
	
	public CBaseHttpDispatcher() {
		this(DEFAULT_CHARSET_NAME);
	}
	
	/**
	 * The name is not checked here; an unknown one only fails later, for example as
	 * UnsupportedEncodingException in send(String, String, handler), wrapped in CTdException.
	 */
	public CBaseHttpDispatcher(String charsetName) {		
		m_responseFactory	= new CResponseFactory();
		m_needHandlingResponseTypes = new LinkedList();
		
		m_needHandlingResponseTypes.add(EnResponseType.PROGRESS);
		
		m_charsetName = charsetName; 
	}
	
	
	
	public String getCharsetName() {
		return m_charsetName;		
	}	
	
	/**
	 * The default handler accepts every response, so PROGRESS responses are drained and skipped
	 * without effect.
	 */
	public IResponse send(String url, InputStream request) throws CTdException {				
		if(null == url || null == request) {
			throw new IllegalArgumentException();
		}
		
		return send(url,request,
					new IResponse.IResopnseHandler() {
						public boolean handle(IResponse response) {
							return true;
						}
					});										
	}
	
	public IResponse send(String url, InputStream request, IResponse.IResopnseHandler responseHandler) throws CTdException {
		if(null == url || null == request || null == responseHandler) {
			throw new IllegalArgumentException();
		}
		
		URLConnection connection = connectTo(url);
		
		// The whole request must be written, and the output closed, before the input side is read.
		transmitRequest(connection,request);
		
		IResponse response = null;
		
		// Each pass reads one header; an intercepted response is reset to null so the loop reads
		// the next one. A handler returning false throws, but the finally block still drains that
		// body first, and a drain failure replaces the first exception.
		while(response == null) {
			response = receiveResponse(connection);
            
            if(needHandling(response)) {
                try {
                    if(!responseHandler.handle(response)) {
                        throw new CTdException("Unhandled response '" + response.getResponseMetaData().getResponseType() + "' from " + connection.getURL().toString());
                    } 
                } finally {
                    if(response != null) {
                        try {
                        		// The body must be consumed to its end so that the next header
                        		// read starts at the next response.
                        		emptyResponseStream(response);                                		
                        		response = null;	                                
                        } catch (IOException e) {
                            throw new CTdException("failed to read response from " + connection.getURL().toString(), e);
                        }
                    }                        
                }
            }
		}
		
		return response;
	}
	
	protected IResponse send(String url, String request) throws CTdException {		
		// A null handler makes the three-argument overload use send(url, in), and so the accepting
		// default handler.
		return send(url, request, null);
	}
	
	/**
	 * For convenience allows to send request in String format
	 */
	protected IResponse send(String url, String request, IResponse.IResopnseHandler responseHandler) throws CTdException {
		InputStream in 		= null;
		IResponse response	= null;
		
		try {
            in = new ByteArrayInputStream(request.getBytes(getCharsetName()));

            if(responseHandler == null) {
                response = this.send(url, in);
            } else {
                response = this.send(url, in, responseHandler);
            }
            
            return response;
            
		} catch (UnsupportedEncodingException e) {
				try {
					if(response != null) {
						response.close();
					}
				} catch (CTdException e1) {
					// do nothing
				}
			throw new CTdException(e);
		} catch (CTdException e) {
            try {
    				if(response != null) {
    					response.close();
    				}
    			} catch (CTdException e1) {
    				// do nothing
    			}
			throw e;
		} finally {
			// Only the request stream is closed here; the returned response stays open for the
			// caller to read.
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// do nothing
				}
			}				
		}					
	}

	/**
	 * Sends the request and appends a DATA body to destFilePath, returning the size from the
	 * header. An ERROR reply is read as text; a numeric ErrorCode attribute gives a coded
	 * CTdException, otherwise the description alone is thrown.
	 */
	protected long downloadFile(String url, String request, String destFilePath, IResponse.IResopnseHandler responseHandler) throws CTdException {
		InputStream in 		= null;
		OutputStream out 	= null;
		
		try {		
			IResponse  response 		= send(url, request, responseHandler);
			
			EnResponseType responseType = response.getResponseMetaData().getResponseType();
			
			if(EnResponseType.ERROR.equals(responseType)) {								
				String errorDescription = getResponseBodyAsString(response);
				
				String errorCode 		= response.getResponseMetaData().getResponseAttribute("ErrorCode");
				
				if(errorCode !=  null) {
					try {
						// The coded CTdException is not caught by the NumberFormatException
						// clause, so it leaves the method; only a non-numeric code falls through
						// to the plain exception below.
						int code = Integer.parseInt(errorCode);
						throw new CTdException (errorDescription, code);
					} catch (NumberFormatException e) {
						// do nothing
					}	
				}				
				
				throw new CTdException(errorDescription);				
			}																	 
			// Any type other than ERROR or DATA is rejected here.
			verifyResponseType(response,EnResponseType.DATA);
					
			
			in = response.getResponseStream();			
			// Stays 0 when the attribute is missing or not hex; "1f" parses as 31.
			long checksum = 0;
			
			try {
				String checksumStr = response.getResponseMetaData().getResponseAttribute("CheckSum");
				if (checksumStr != null) {
					checksum = Long.parseLong(checksumStr, 16);
				}
			} catch (NumberFormatException e) {
					CLogManager.getLogger(this.getClass().getName()).warning(this.getClass().getName(), "downloadFile", "Failed to get response checksum", e);
			}

			// Opened in append mode, so bytes are added to an existing file rather than replacing
			// it.
			out = new FileOutputStream(destFilePath,true);
				
			
			long size = response.getResponseMetaData().getResponseSize();
			
			
			
			byte[] buffer             	 		= new byte[READ_BUFFER_SIZE];			
			long totalSizeReadSoFar		 		= 0;
			// Starting at -1 makes the first chunk report progress (0 / 5242880 = 0 > -1). After
			// that, a report follows each time the quotient rises: with 512000-byte chunks, the
			// 11th chunk brings the total to 5632000, quotient 1.
			int numberOfPumpsSoFar		 		= -1;
			int  sizeRead = 0;
			
			while (totalSizeReadSoFar < size) {	
				int readSoFar = 0;
				
				// Fills the buffer until it is full or the stream ends. sizeRead keeps the result
				// of the last read, so -1 marks the end of the stream for the check below.
				for(readSoFar = 0 ; readSoFar < READ_BUFFER_SIZE  
												&& (sizeRead = in.read(buffer,readSoFar, READ_BUFFER_SIZE-readSoFar)) != -1 ; 
																								readSoFar = readSoFar + sizeRead);
				
				out.write(buffer,0,readSoFar);				
				
				totalSizeReadSoFar = totalSizeReadSoFar + readSoFar;
				
				// A partial last chunk has already been written and counted before this break.
				if (sizeRead == -1) {
					break;
				}
				
				if (responseHandler != null) {
					// report progress once per READ_BUFFER_SIZE_TO_PUMP_BACK bytes
					if ((totalSizeReadSoFar / READ_BUFFER_SIZE_TO_PUMP_BACK) > numberOfPumpsSoFar) {					 
						numberOfPumpsSoFar = numberOfPumpsSoFar + 1;
						String charset = response.getResponseMetaData().getResponseCharsetName();
						try {
							// size is at least 1 here, since the loop only runs while 0 <= total <
							// size, so the percentage division cannot be by zero.
							String progressMessage = createProgressMessage(totalSizeReadSoFar, size);
							byte[] progressData = progressMessage.getBytes(charset);
						
							ByteArrayInputStream is = new ByteArrayInputStream(progressData);
						
							// Builds a header in the same "<type,size>" form the factory parses,
							// so the handler receives it like a server-sent response; its return
							// value is ignored.
							String progressHeader = "<P," + progressData.length + ">";
							IResponse progressResponse = CResponseFactory.getInstance().createResponse(progressHeader, charset, is);
						
							responseHandler.handle(progressResponse);	
						} catch (CTdFrecException e) {
							CLogManager.getLogger(this.getClass().getName()).warning(this.getClass().getName(), "downloadFile", "failed to construct progress message", e);							
						}						
					}
				}
			}
			
			// Reached only when the stream ended before the declared size.
			if(totalSizeReadSoFar < size) {
				throw new CTdException("Bad response body (insufficient body length)");	
			}		
			
			// Only a CheckedInputStream is verified; for other streams the CheckSum attribute has
			// no effect.
			if(in instanceof CheckedInputStream) {
				long realChecksum = ((CheckedInputStream)in).getChecksum().getValue();
				if(realChecksum != checksum) {
					throw new CTdException("Bad response (Failed checksum verification)");
				}
			}
				
			return size;
		} catch (CTdException e) {
			throw e;
		}  catch (IOException e) {
			throw new CTdException(e);
		}  finally {					
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// do nothing
				}
			}
			
			if(out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// do nothing
				}
			}				
		}		
	}
	
	
	/**
	 * For an HTTP URL, enabling output makes the request a POST once the body is written;
	 * openConnection does not contact the server yet.
	 */
	private URLConnection connectTo(String url) throws CTdException {
		try {
			URLConnection connection = new URL(url).openConnection();
			
			connection.setRequestProperty(CONTENT_TYPE_KEY, CONTENT_TYPE_VALUE + m_charsetName);	
			
			connection.setDoInput(true);
			connection.setDoOutput(true);	
			
			return connection;			
		} catch (MalformedURLException e) {
			throw new CTdException("Failed to establish connection to " + url, e);
		} catch (IOException e) {
			throw new CTdException("Failed to open connection to " + url, e);
		} 			
	}
	
	/**
	 * Copies one byte at a time and leaves the request stream open for the caller; closing out
	 * finishes the request body.
	 */
	private void transmitRequest(URLConnection connection, InputStream request) throws CTdException {
		OutputStream out 			=  null;		
		try {			
				out = connection.getOutputStream();							
				int b = 0;
					
				while ((b = request.read()) != -1) {
					out.write(b);
				}
			
				out.flush();								
		} catch (IOException e) {
			throw new CTdException("Failed to transmit to " + connection.getURL().toString(), e);
		} finally {
			if(out != null) {
				try {
					out.close();
				} catch (Exception e) {
					// do nothing
				}
			}
		}
	}
	
	/**
	 * The charset comes from the connection headers, falling back to m_charsetName. Only the
	 * header is read here, and the rest of the stream goes into the response.
	 */
	private IResponse receiveResponse(URLConnection connection) throws CTdException {
		InputStream in				= getInputStream(connection);	
				
		String charsetName			= getCharset(connection, m_charsetName);		
		String header				= null;
		
		try {
			header	= readHeader(in, charsetName); 
		} catch (Exception e) {
			throw new CTdException("Failed to receive response from " + connection.getURL().toString(), e);
		}	

		IResponse response = null;
		try {
			response = m_responseFactory.createResponse(header, charsetName, in);
		} catch (Exception e) {
			throw e;
		}				
		
		return response;	
	}
	
	/**
	 * Decodes everything read so far after every byte, so the cost grows with the square of the
	 * header length. The header text is returned with its brackets, as CResponseFactory expects.
	 */
	private String readHeader(InputStream in, String charsetName) throws IOException, CTdException {
		
		ByteArrayOutputStream out 	= new ByteArrayOutputStream(AVARAGE_HEADER_SIZE);
		int b = 0;										
		while ((b = in.read()) != -1) {					
			out.write(b);
		    if(out.toString(charsetName).endsWith(HEADER_TERMINATOR))
		    	break;									
		}
		
		// The end of the stream before '>' is an error even if some header bytes arrived.
		if(-1 == b) {
			throw new CTdException("Did not reach response header's termination sign");
		}
		return out.toString(charsetName);		
	}	
	
	/**
	 * For HTTP, an error status makes getInputStream throw, and the status code is added to the
	 * message. If even the code cannot be read, the generic message with the original cause is
	 * used.
	 */
	private InputStream getInputStream(URLConnection connection) throws CTdException {
		InputStream is = null;
		
		try {
			is = connection.getInputStream();					
		} catch (IOException e) {				
			if(connection instanceof HttpURLConnection) {																
				int responseCode = 0;
				try {
					responseCode = ((HttpURLConnection)connection).getResponseCode();
				}  catch (IOException exc){				
					throw new CTdException("Failed to receive response from " + connection.getURL().toString(), e);
				}				
				throw new CTdException("Response from " + connection.getURL().toString() + " returned with HTTP Status-Code: " + responseCode, e);				
			} else {								
				throw new CTdException("Failed to receive response from " + connection.getURL().toString(), e);
			}			
		}	
		
		return is;
	}	
	
	/**
	 * Content-Encoding, when present, is taken as the charset name. Otherwise the charset=
	 * parameter of Content-Type is used: "text/html; charset=ISO-8859-1; x=y" gives "ISO-8859-1".
	 * The value is not trimmed and quotes are not removed.
	 */
	private String getCharset(URLConnection connection, String defaultCharset) {
		String charset = connection.getContentEncoding();
		if(charset != null) {
			return charset;
		} 
		
		String contentType = connection.getContentType();
		
		if(contentType == null) {
			return defaultCharset;
		}
		
		String key    = "charset=";
		int startIndex = contentType.indexOf(key);
		
		if(startIndex == -1) {
			return defaultCharset;
		}
		
		startIndex = startIndex + key.length();
		
		int endIndex = contentType.indexOf(';',startIndex);
		
		if(endIndex == -1) {
			charset = contentType.substring(startIndex);
		} else {
			charset = contentType.substring(startIndex, endIndex);
		}	
		
		return charset;	
	}			
	
	private boolean needHandling(IResponse response) {
		EnResponseType responseType = response.getResponseMetaData().getResponseType();

		// A null response type is never in the list, so such responses are returned rather than
		// intercepted.
		return m_needHandlingResponseTypes.contains(responseType); 
	}
	
	/**
	 * Wraps given request into CWebParamsString together with some static information.
	 * 
	 * @param request
	 * @param funcId
	 * @return CWebParamsString turned into String
	 * @throws CTdException
	 */
	public static String prepareMPFrecRequest(String request, int funcId) throws CTdException {
		// Integer.MAX_VALUE serves as the session id when none is given.
		return prepareMPFrecRequest(request, funcId, Integer.MAX_VALUE);
	}
	
	/**
	 * Wraps given request into CWebParamsString together with some static information.
	 * 
	 * @param request
	 * @param funcId
	 * @param sessionId
	 * @return CWebParamsString turned into String
	 * @throws CTdException
	 */
	public static String prepareMPFrecRequest(String request, int funcId, int sessionId) throws CTdException {
		CWebParamsString inputParams = null;

		try {
			inputParams = new CWebParamsString();
			// Parameters 0 to 3 hold the function id, the auth string, the request and an empty
			// value, in that order.
			inputParams.addParameter(0, 1, String.valueOf(funcId));
			inputParams.addParameter(1, 4, buildMPDummyAuthString(sessionId));
			inputParams.addParameter(2, 4, request);
			inputParams.addParameter(3, 3, "");
		} catch (CTdException e) {
			throw new CTdException("Failed while preparing request '" + request
					+ "' with funcId = " + funcId, e);
		}

		return inputParams.toString();
	}
	
    /**
     * Builds the platform dummy authentication string:
     * <integer.max_value>_<i_nSessionId> followed by empty delimited fields.
     * 
     * @param i_nSessionId
     * @return the dummy authentication string
     */
    private static String buildMPDummyAuthString(int i_nSessionId){
    	// For sessionId 7 the result is "2147483647_7" followed by ":_:" seven times.
    	String m_sAuth = ":_:";
        String l_sAuth;
        l_sAuth = String.valueOf(Integer.MAX_VALUE) + "_" + i_nSessionId
                + m_sAuth + m_sAuth + m_sAuth + m_sAuth + m_sAuth + m_sAuth
                + m_sAuth;
        return l_sAuth;
    }
    
    /**
     * Throw a CTdException unless the given IResponse is of the given type.
     *
     * @param response response to check the type on
     * @param responseType requires response type
     */
    public static void verifyResponseType(IResponse response, EnResponseType responseType) throws CTdException
    {
        EnResponseType type = response.getResponseMetaData().getResponseType();
        if (!responseType.equals(type)) {
            // The message names the expected type, not the one received.
            throw new CTdException("Unexpected response type '" + responseType.getName() + "'");
        }
    }
    
    /**
     * Unwrapes CWebParamsString returned by calling prepareMPFrecRequest method of the same class.
     * 
     * @param response
     * @return the unwrapped response body
     * @throws CTdException
     */
	public static String getFrecResponse(IResponse response) throws CTdException {		
		
		// Returns an empty body unchanged. Otherwise, the last parameter of the first record is an
		// error code: "0" returns parameter 0, and any other value takes the second-to-last
		// parameter as error text for constructException.
		verifyResponseType(response, EnResponseType.RESPONSE);
		
		String responseStr = getResponseBodyAsString(response);
		
		if(responseStr  == null || responseStr.length() == 0) {
			return responseStr;
		}
		
		String result = null;
		boolean resultOk = false;
		try {
			CWebParamsString outParams = new CWebParamsString(responseStr);
			outParams.MoveToNextRecord();
			String errorCodeStr = outParams.getParameter(outParams.getParamsCount() - 1, null, null);			
			if (errorCodeStr.equalsIgnoreCase("0")) {
				result = outParams.getParameter(0, null, null);
				resultOk = true;
			}
			else {
				result = outParams.getParameter(outParams.getParamsCount() - 2, null, null);
				resultOk = false;
			}
		} catch (CTdException e) {
			throw new CTdException("Failed to parse response '" + responseStr + "'", e);
		}
		if (!resultOk) {
			throw constructException(result);
		} else {
			return result;
		}
	}
	
	/**
	 * Reads exactly the size given in the header and decodes it with the response's charset.
	 */
	public static String getResponseBodyAsString(IResponse response) throws CTdException {
		byte[] body = getResponseBody(response);		
		
		String charsetName = response.getResponseMetaData().getResponseCharsetName();
		
		try {
			return new String(body,charsetName);
		} catch (UnsupportedEncodingException e) {
			throw new CTdException(e);
		}		
	}	
	
	/**
	 * Reads in response body.
	 * 
	 * @param response
	 * @return the response body bytes
	 * @throws CTdException
	 */
	private static byte[] getResponseBody(IResponse response) throws CTdException {
		
		// Negative sizes and sizes over Integer.MAX_VALUE are rejected. Each read asks for at most
		// the remaining bytes, so data after the body stays in the stream. A size of 0 skips the
		// loop and returns an empty array.
		long respSize = response.getResponseMetaData().getResponseSize();

		if(respSize < 0) {
			throw new CTdException("Bad response body (negative body length)");
		}
		
		if(respSize > Integer.MAX_VALUE) {
			throw new CTdException("Trying to allocate buffer that is bigger than MAX_INT value");
		}
		
		int size = new Long(respSize).intValue();
		int chunkSize = Math.min(size, READ_BUFFER_SIZE);
		ByteArrayOutputStream body = new ByteArrayOutputStream(chunkSize);
		byte[] buffer = new byte[chunkSize];
		
		InputStream in = response.getResponseStream();		
		int  sizeRead = 0;
		int  sizeReadSoFar	= 0;
		
		try {
			
			while(sizeReadSoFar < size  
					&& (sizeRead = in.read(buffer, 0, Math.min(buffer.length, size - sizeReadSoFar))) != -1) {
				body.write(buffer, 0, sizeRead);
				sizeReadSoFar = sizeReadSoFar + sizeRead;
			}
			if(sizeReadSoFar < size) {
				throw new CTdException("Bad response body (insufficient body length)");
			}	
			
			return body.toByteArray();
		} catch (IOException e) {
			throw new CTdException(e);
		}		
	}	
	
	/**
	 * Lazily cached String class, used to look up single-String constructors in
	 * constructException.
	 */
	static Class stringClass;
	
	static Class classForName(String className) {
		try {
			// A missing class becomes NoClassDefFoundError, so callers need no checked exception
			// handling.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Parses a server error containing a stack trace of the form
	 * <classname><exception_msg> and instantiates the named exception class
	 * through its String constructor, falling back to CTdException.
	 * 
	 * @param msg - Full exception message 
	 * @return A new instance of the exception from the requested class including
	 * the requested message
	 */
	private static CTdException constructException(String msg) {
		// The text must contain "Stack Trace". The first '<' anywhere starts the stack trace text.
		// For "Stack Trace <a.b.XException><bad id>", the class is a.b.XException and the message
		// is "bad id". The class must be a CTdException with a public String constructor;
		// otherwise a plain CTdException is built. Without the message brackets, the full text is
		// used as the message.
		String className = null;
		String message = null;
		String stackTraceStr = null;

		int startClass = msg.indexOf("Stack Trace", 0);

		if(startClass == -1) {
			return new CTdException(msg);
		}

		startClass = msg.indexOf('<', 0);

		if(startClass == -1) {
			return new CTdException(msg);
		}
		
		stackTraceStr = msg.substring(startClass);

        int endClass = msg.indexOf('>', startClass);
        if(endClass == -1) {
        	CTdException e = new CTdException(msg);	
        	e.setStackTrace(stackTraceStr);
        	
        	return e;
        }
        
        className = msg.substring(startClass + 1, endClass);
        
        int startMessage = msg.indexOf('<', endClass + 1);

        if(startMessage == -1) {
            CTdException e = null;
    		try {
    			e = (CTdException) Class.forName(className).getConstructor(new Class[]{stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass}).newInstance(new Object[]{msg});
    		} catch (Exception dummy) {
    			e =  new CTdException(msg);
    		}
    		e.setStackTrace(stackTraceStr);
    		
    		return e;
        }
        
        int     endMessage = msg.indexOf('>', startMessage);
        if(endMessage == -1) {
            CTdException e = null;
    		try {
    			e = (CTdException) Class.forName(className).getConstructor(new Class[]{stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass}).newInstance(new Object[]{msg});
    		} catch (Exception dummy) {
    			e =  new CTdException(msg);
    		}
    		e.setStackTrace(stackTraceStr);
    		
    		return e;
        }
                
        message = msg.substring(startMessage + 1, endMessage);

        CTdException e = null;
		try {
			e = (CTdException) Class.forName(className).getConstructor(new Class[]{stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass}).newInstance(new Object[]{message});
		} catch (Exception dummy) {
			e =  new CTdException(message);
		}
		e.setStackTrace(stackTraceStr);
		
		return e;      
	}
	
	private String createProgressMessage(long sizeRead, long size) throws CTdFrecException {
		// The percentage uses long arithmetic before the int cast: 512000 of 1024000 gives
		// "(50%)".
		String message 		= sizeRead + " of " + size + " bytes copied (" + (int)(sizeRead * 100 / size) + "%)";		
		IFileRec frec 		= new CFileRec();
		frec.addNewRecord();
		frec.addItem("STRING", message);
						
		// The outer record holds SIZE, the inner record count, and DATA, the inner record text,
		// which is the layout CProgressDataHandler parses.
		IFileRec resultFRec = new CFileRec();
		resultFRec.addItem("SIZE", frec.getNumberOfRecords());
		resultFRec.addItem("DATA", frec.toString());
				
		return  resultFRec.toString();								
	}
	
	/**
	 * Clear the stream's content
	 * @param response
	 * @throws IOException
	 */
	private void emptyResponseStream(IResponse response) throws IOException {
	    // Reads until the end of the stream without closing it, leaving the connection positioned
	    // at the next header.
	    InputStream stream = response.getResponseStream();
   		byte[] buffer = new byte[READ_BUFFER_SIZE];
   		int size = 0;
   		while ((size = stream.read(buffer)) != -1);
	}
}
