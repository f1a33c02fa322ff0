package com.melsaro.optane.core.webgate;

import com.melsaro.optane.core.CTdException;

import java.io.InputStream;

/**
 * Sends a http request and receive the http response.
 * <P/><BR/>
 */
public interface IBaseHttpDispatcher {

	/**
	 * Sends a http request and returns a <code>IResponse</code> instance representing the http response.
	 * @param   baseUrl    the base url of the http request.
	 * @param   inputStream the input stream containing the bytes being sent to the server.
	 * @return  the IResponse instance setting the response.
	 * @throws  CTdException the exception being thrown in case of the failure to send the request.
	 */
	public IResponse send(String baseUrl, InputStream inputStream) throws CTdException;
	/**
	 * Sends a http request and returns a <code>IResponse</code> instance representing the http response.
	 * @param   baseUrl    the base url of the http request.
	 * @param   inputStream the input stream containing the bytes being sent to the server.
	 * @param   responseHandler the handler that knows how to handle the receieved response. may be null;
	 * @return  the IResponse instance setting the response.
	 * @throws  CTdException the exception being thrown in case of the failure to send the request.
	 */
	public IResponse send(String baseUrl, InputStream inputStream, IResponse.IResopnseHandler responseHandler) throws CTdException;

	/**
	 * Returnt the char set name used by this disaptcher.
	 * @return the char set name used by this disaptcher.
	 */
	public String getCharsetName();
}
