package com.melsaro.topaz.agentactionsexecuter.ApacheHttpClientUtils;

/**
 * The outcome of a request that was run: its status code and the body of the reply.
 */
public class ApacheHttpMethod {

	private final int statusCode;
	private final byte[] responseBody;

	/**
	 * Package-private, so only code in this package builds one. The body array is kept as passed,
	 * and the getter hands out that same array.
	 */
	ApacheHttpMethod(int statusCode, byte[] responseBody) {
		this.statusCode = statusCode;
		this.responseBody = responseBody;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public byte[] getResponseBody() {
		return responseBody;
	}
}
