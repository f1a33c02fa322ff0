/*
 * Serves binary API calls over HTTP POST. It reads the whole request body and decodes an XDR
 * tmc_request_header that names a business process, an API and a body length. It hands the body
 * bytes that follow the header to a Dispatcher and streams back the bytes of a successful
 * TMCByteArrayResponse. Every failure path goes through _writeResponseHeader. That method writes
 * an XDR tmc_response_header when the client's request header says it supports one, and otherwise
 * sends a plain HTTP error status. GET is rejected with 400.
 */
package com.melsaro.topaz.tmc.networking.http;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCErrCodes;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;

public class API_ByteArrayServlet extends HttpServlet
{
	   /**
	    * The Class object passed to the logger factory is looked up once through classForName and
	    * kept in the static apiServletClass field for later instances.
	    */
	   private Category _category = Log4jCategoryFactory.getInstance( (API_ByteArrayServlet.apiServletClass == null ? (API_ByteArrayServlet.apiServletClass = classForName("com.melsaro.topaz.tmc.networking.http.API_ByteArrayServlet")) : API_ByteArrayServlet.apiServletClass) );
	
	  public API_ByteArrayServlet()
	  {
	  }

  public void doGet (HttpServletRequest request, HttpServletResponse response)
             throws ServletException, IOException
  {
  	response.sendError(HttpServletResponse.SC_BAD_REQUEST);
  }

  public void doPost (HttpServletRequest request, HttpServletResponse response)
              throws ServletException, IOException
  {
	tmc_request_header reqHeader = null;
	try
	{
		//reading the whole content to the xdr memory stream
		ServletInputStream servletIn = request.getInputStream();
		// Reads exactly getContentLength() bytes. An unknown length (-1) or a short stream throws
		// IOException, which the catch block below turns into an error response.
		byte[] buffer = _fillByteArray(servletIn, request.getContentLength());
		XDRInputStream xdrStream = new XDRMemInputStream(buffer);
		//reading the request header from the buffer
		reqHeader = new tmc_request_header();
		reqHeader.decode(xdrStream);
		
		// The API name, the process name and the body size must all be present, and the size must
		// lie between 0 and the total buffer length. If fewer bytes remain after the header, the
		// second _fillByteArray throws once the stream reports its end.
		if((reqHeader.is_api_name_set() == false) || (reqHeader.is_tbp_name_set() == false) || (reqHeader.is_byte_array_size_set() == false) ||
			(reqHeader.get_byte_array_size() < 0) || (reqHeader.get_byte_array_size() > buffer.length))
		{
			// Answers with return code -51, or with HTTP 400 when the client cannot take an XDR
			// response header.
			_writeResponseHeader(response, -51, 
				"Got an invalid tmc_request_header:\nTBP name: " + reqHeader.get_tbp_name() + "\nAPI name: " + reqHeader.get_api_name() +
				"\nbody length: " + reqHeader.get_byte_array_size(), reqHeader, HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		Dispatcher dispatcher = new Dispatcher();
		Hashtable requestParams = new Hashtable();
		//read after stream the body
		byte[] bufferBody = _fillByteArray(xdrStream, reqHeader.get_byte_array_size());
		//call using that buffer the business process
		requestParams.put("binaryBuffer", bufferBody);
		// Names the only entry in requestParams as the parameter order, so the process receives
		// just the body buffer.
		requestParams.put("BizProcessParamsOrder", "binaryBuffer");
		TMCResponse resp = dispatcher.invokeSOAPOnBizProcess(reqHeader.get_tbp_name(), reqHeader.get_api_name(), requestParams);
		if( (resp != null) && 
			(resp instanceof TMCByteArrayResponse) &&
			(resp.isSuccess() == true) )
		{
			TMCByteArrayResponse byteResp = (TMCByteArrayResponse)resp;
					
		    //write the response header and the response buffer
		    _writeResponseHeader(response, 0, null, reqHeader, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			// When the client supports it, a response header with code 0 has already been written
			// to this stream, so the payload bytes follow it directly.
			OutputStream out = response.getOutputStream();
			out.write(byteResp.getBytes());
			out.flush();
			return;
		}
		// Answers with return code -999, or with HTTP 500 when no XDR header is supported.
		if(resp == null)
		{
			_writeResponseHeader(response, -999, "Got a null response from the server\n", reqHeader, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		else if((resp instanceof TMCByteArrayResponse) == false)
		{
			// Only byte array results can be returned here; other response types get return code
			// -91, or HTTP 400.
			_writeResponseHeader(response, -91, 
				"The API requested doesn't return a binary result and is not supported at the moment", reqHeader, HttpServletResponse.SC_BAD_REQUEST);
		}
		else
		{
			//the api throw an exception in the server side and created a TMCByteArrayResponse object with filure ID and failure description
			TMCByteArrayResponse byteArrayResp = (TMCByteArrayResponse)resp;
		    // The failure ID is narrowed to int for the header. Any partial response bytes are
		    // then written after it.
		    _writeResponseHeader(response, (int)byteArrayResp.getFailureID(),  ((TMCByteArrayResponse)resp).getDescription(), reqHeader, HttpServletResponse.SC_BAD_REQUEST);
			byte[] partialResp = ((TMCByteArrayResponse)resp).getPartialResponse();
			if(partialResp != null)
			{
			    OutputStream out = response.getOutputStream();
				out.write(partialResp);
				out.flush();
			}
		}
	}
	catch(Exception e)
	{
		try
		{
			// reqHeader is still null if reading or decoding failed, and then no XDR header is
			// possible, so HTTP 500 is sent. The description carries the full stack trace.
			_writeResponseHeader(response, (int)TMCErrCodes.getErrCodeForException(e), "An exception has been thrown\n" + EnhString.getStackTrace(e), reqHeader, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		catch(XDRException xdre)
		{
			// If encoding or writing the XDR header fails, the error is logged and a bare HTTP 500
			// is sent instead.
			_category.error("Failed to write the XDR response header", xdre);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		return;
	}
  }


	/**
	 * Return code 0 means success and writes a header only for supporting clients. Any other code
	 * is logged first, then sent either as an XDR header or as defaultResErrorCode.
	 */
	private void _writeResponseHeader(HttpServletResponse response, int retCode, String description, tmc_request_header reqHeader, int defaultResErrorCode) throws IOException, XDRException
	{
		// Support requires a decoded header whose optional flag is both set and true.
		boolean supportsResponseHeader = (reqHeader != null) && (reqHeader.is_supports_response_header_set()) && (reqHeader.get_supports_response_header());
	
		if(retCode == 0)		
		{
			if(supportsResponseHeader)
			   _writeXDRResponseHeader(response, retCode, description);
		}
		else
		{
			_category.error(description);
			if(supportsResponseHeader)
			{
			  _writeXDRResponseHeader(response, retCode, description);
			  return;
			}
			response.sendError(defaultResErrorCode);
			return;
		}
	
	}

	/**
	 * Encodes a tmc_response_header holding the return code, plus the description when one is
	 * given, and flushes it to the response.
	 */
	private void _writeXDRResponseHeader(HttpServletResponse response, int retCode, String description) throws IOException, XDRException
	{
		OutputStream out = response.getOutputStream();
		tmc_response_header resHeader = new tmc_response_header();
		resHeader.set_ret_code(retCode);
		if(description != null)
			resHeader.set_error_description(description);
		byte[] xdrHeader = resHeader.encode();
		out.write(xdrHeader);
		out.flush();
	}

	/**
	 * Collects exactly contentLength bytes in reads of at most 4096 bytes. For example, a length
	 * of 10000 is read as 4096, 4096 and then 1808. A length of 0 returns an empty array without
	 * reading.
	 */
	private byte[] _fillByteArray(InputStream inputStream, int contentLength) throws IOException
	{
		if(contentLength < 0)
		{
			throw new IOException("Invalid content length " + contentLength);
		}
		// The initial capacity is capped at 4096, so a large declared length does not preallocate
		// a large buffer.
		ByteArrayOutputStream bytesBuffer = new ByteArrayOutputStream(Math.min(contentLength, 4096));
		byte[] chunk = new byte[4096];
		int currRead = 0;
		int totalRead = 0;
		while((currRead != -1) && (totalRead < contentLength))
		{
			currRead = inputStream.read(chunk, 0, Math.min(chunk.length, contentLength - totalRead));
			if(currRead != -1)
			{
				bytesBuffer.write(chunk, 0, currRead);
				totalRead += currRead;
			}
		}
		if(contentLength != totalRead)
		{
			throw new IOException("The content read " + totalRead + " is not equal to the content sent " + contentLength);
		}
		return bytesBuffer.toByteArray();
	}

	/**
	 * Reads straight into a preallocated array, advancing the offset by each read. The caller has
	 * already checked that contentLength is non-negative.
	 */
	private byte[] _fillByteArray(XDRInputStream inputStream, int contentLength) throws XDRException, IOException
	{
		byte[] bytesBuffer = new byte[contentLength];
		int currRead = 0;
		int totalRead = 0;
		while((currRead != -1) && (totalRead < contentLength))
		{
			currRead = inputStream.read(bytesBuffer, totalRead, contentLength - totalRead);
			if(currRead != -1)
				totalRead += currRead;
		}
		if(contentLength != totalRead)
		{
			throw new IOException("The content read " + totalRead + " is not equal to the content sent " + contentLength);
		}
		return bytesBuffer;
	}

	/**
	 * Wraps the checked ClassNotFoundException in NoClassDefFoundError so the lookup can run
	 * inside a field initializer.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    static Class apiServletClass;
}
