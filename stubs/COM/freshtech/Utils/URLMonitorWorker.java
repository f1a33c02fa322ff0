// Stand-in for the monitoring host program (not served): the URL checker, a plain HTTP GET here.
package COM.freshtech.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class URLMonitorWorker {
	public static final long kURLUnknownError = -1;

	/**
	 * Fetches the URL; the status line, headers, a blank line and the body (up to maxSize bytes)
	 * go to content. Returns {status, duration in ms, body size}; status -1 when no reply came.
	 */
	public static long[] checkURL(SocketSession session, String url, String match, String errorContent,
			String proxy, String proxyUserName, String proxyPassword, Object postData, String userName,
			String password, StringBuffer content, long maxSize, String otherHeaders, int retries,
			int timeout, StringBuffer log) {
		long start = System.currentTimeMillis();
		try {
			Proxy connectionProxy = Proxy.NO_PROXY;
			if (proxy != null && proxy.length() > 0) {
				int colon = proxy.lastIndexOf(':');
				String host = colon > 0 ? proxy.substring(0, colon) : proxy;
				int port = colon > 0 ? Integer.parseInt(proxy.substring(colon + 1)) : 80;
				connectionProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(connectionProxy);
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			if (proxyUserName != null && proxyUserName.length() > 0)
				connection.setRequestProperty("Proxy-Authorization", basic(proxyUserName, proxyPassword));
			if (userName != null && userName.length() > 0)
				connection.setRequestProperty("Authorization", basic(userName, password));
			int status = connection.getResponseCode();
			StringBuffer headers = new StringBuffer();
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				for (String value : header.getValue())
					headers.append(header.getKey() == null ? value : header.getKey() + ": " + value).append("\r\n");
			}
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1 && body.size() < maxSize)
					body.write(buffer, 0, (int) Math.min(read, maxSize - body.size()));
				in.close();
			}
			if (content != null)
				content.append(headers).append("\r\n").append(body.toString("ISO-8859-1"));
			return new long[] {status, System.currentTimeMillis() - start, body.size()};
		} catch (IOException e) {
			if (log != null)
				log.append(e.toString());
			return new long[] {kURLUnknownError, System.currentTimeMillis() - start, 0};
		}
	}

	private static String basic(String user, String password) {
		return "Basic " + Base64.getEncoder().encodeToString((user + ":" + (password == null ? "" : password)).getBytes());
	}

	/** The header part of a reply, each line starting with a newline-terminated predecessor. */
	public static String getHTTPHeaders(String reply) {
		int end = reply.indexOf("\r\n\r\n");
		return (end < 0 ? reply : reply.substring(0, end + 2)).replace("\r\n", "\n");
	}

	public static String getHTTPContent(String reply) {
		int end = reply.indexOf("\r\n\r\n");
		return end < 0 ? "" : reply.substring(end + 4);
	}
}
