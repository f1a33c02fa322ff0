package com.melsaro.topaz.agentactionsexecuter.ApacheHttpClientUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Runs HTTP requests with the Apache commons HTTP client, through the proxy and with the
 * credentials of the request settings.
 */
public class ApacheHttpUtils {

	private static final int BUFFER_SIZE = 8192;

	private ApacheHttpUtils() {
	}

	private static Credentials createCredentials(String domain, String userName, String password) {
		// A non-empty domain selects NT credentials, with an empty workstation name. A null or
		// empty domain gives plain user name and password credentials.
		if (domain != null && domain.length() > 0) {
			return new NTCredentials(userName, password, "", domain);
		}
		return new UsernamePasswordCredentials(userName, password);
	}

	private static HttpClient createClient(HTTPRequestSettings settings) {
		HttpClient client = new HttpClient();
		if (settings.isUseProxy()) {
			client.getHostConfiguration().setProxy(settings.getProxyHost(), settings.getProxyPort());
			if (settings.getProxyUserName() != null) {
				// AuthScope.ANY offers these proxy credentials to any host, port and realm that
				// asks.
				client.getState().setProxyCredentials(AuthScope.ANY,
						createCredentials(settings.getProxyDomain(), settings.getProxyUserName(), settings.getProxyPassword()));
			}
		}
		if (settings.isUseBasicAuth()) {
			client.getState().setCredentials(AuthScope.ANY,
					createCredentials(settings.getAuthDomain(), settings.getAuthUserName(), settings.getAuthPassword()));
		}
		return client;
	}

	private static void prepare(HttpMethod method, HTTPRequestSettings settings) {
		// Authentication is switched on when either server or proxy credentials are set up.
		method.setDoAuthentication(settings.isUseBasicAuth() || settings.getProxyUserName() != null);
	}

	/**
	 * Gets the URL of the settings and hands its body to the downloader.
	 * @throws IOException if the request fails or the reply is not 200 OK
	 */
	public static void download(HTTPRequestSettings settings, Downloader downloader) throws IOException {
		GetMethod method = new GetMethod(settings.getUrl().toString());
		prepare(method, settings);
		try {
			// A new client for each call, so no connection or auth state carries over between
			// requests.
			int status = createClient(settings).executeMethod(method);
			if (status != 200) {
				throw new IOException("Download of " + settings.getUrl() + " failed: HTTP status " + status);
			}
			// The length is -1 when the reply has no Content-Length.
			downloader.setContentLength((int) method.getResponseContentLength());
			InputStream in = method.getResponseBodyAsStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;
			// The same buffer is reused on every pass, and only the first read bytes are new. The
			// downloader must copy what it keeps before the next read.
			while ((read = in.read(buffer)) != -1) {
				downloader.onNewData(buffer, read);
			}
		} finally {
			// Runs on every path, including non-200 replies and exceptions, so the connection is
			// always given back.
			method.releaseConnection();
		}
	}

	/**
	 * Posts the pairs as a form to the URL of the settings.
	 * @return the status and body of the reply
	 */
	public static ApacheHttpMethod postPairs(HTTPRequestSettings settings, NameValuePair[] pairs) throws IOException {
		PostMethod method = new PostMethod(settings.getUrl().toString());
		prepare(method, settings);
		method.setRequestBody(pairs);
		try {
			int status = createClient(settings).executeMethod(method);
			// The whole body is read into memory here, before the finally block releases the
			// connection.
			return new ApacheHttpMethod(status, method.getResponseBody());
		} finally {
			method.releaseConnection();
		}
	}
}
