// Stand-in for the monitoring host's client of the central server API (host program, not served): it posts
// to the central server's web application that the host's server settings name (the server name of
// TopazInfo, the scheme and port of the "topaz.http." settings: by default http://localhost:8080/topaz/)
// and answers the server's reply, or an error text.
package COM.freshtech.Utils;

import COM.freshtech.ApacheHttpClientUtils.HTTPRequestSettings;
import COM.freshtech.TopazIntegration.TopazInfo;
import COM.freshtech.TopazIntegration.TopazManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jgl.Array;

public class TopazAPI {

	/**
	 * Posts the form fields ("name=value", already encoded) of postData, joined by "&", to the api
	 * (e.g. "topaz_api/api_report_ems.asp") of the server.
	 * 
	 * @param extraHeaders more request headers, "Name: value" lines, or null
	 * @return the server's reply; "error: ..." when the server cannot be reached or answers
	 *         another status than 200, so callers keep their data for a later attempt
	 */
	public static String readTopazUrl(String api, Array postData, String extraHeaders, int timeoutSeconds) {
		HTTPRequestSettings settings = TopazManager.getInstance().getHttpRequestSettings(true, api, false);
		String scheme = settings.getScheme().length() > 0 ? settings.getScheme() : "http";
		int port = settings.getPort() > 0 ? settings.getPort() : 8080;
		String url = scheme + "://" + TopazInfo.getTopazServerName() + ":" + port + "/topaz/" + api;
		StringBuffer body = new StringBuffer();
		for (int i = 0; postData != null && i < postData.size(); i++) {
			body.append(i > 0 ? "&" : "").append(postData.at(i));
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeoutSeconds * 1000);
			connection.setReadTimeout(timeoutSeconds * 1000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			String[] headers = extraHeaders == null ? new String[0] : extraHeaders.split("\r?\n");
			for (int i = 0; i < headers.length; i++) {
				int colon = headers[i].indexOf(':');
				if (colon > 0) {
					connection.setRequestProperty(headers[i].substring(0, colon).trim(), headers[i].substring(colon + 1).trim());
				}
			}
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("ISO-8859-1"));
			out.close();
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				return "error: " + status + " " + connection.getResponseMessage() + " from " + url;
			}
			InputStream in = connection.getInputStream();
			byte[] reply = in.readAllBytes();
			in.close();
			return new String(reply, "UTF-8").trim();
		} catch (IOException e) {
			return "error: " + e + " from " + url;
		}
	}
}
