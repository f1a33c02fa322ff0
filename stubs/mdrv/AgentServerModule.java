// Stand-in for the agent server's native module of the installation (mod_mdrv_wrap, the setting
// mdrv.AgentServerModule), which takes the agents' old API calls that OldAPIProxy passes on to
// /ext/<module>?type=<api> of the same server: for report_ems it decodes the posted XDRData sample array
// (the XDR classes of the tree), logs the samples and answers 0; other types are not served here.
package mdrv;

import com.melsaro.infra.drvtools.sample_array_t;
import com.melsaro.sitescope.ems.core.probe.util.printers.SamplePrinter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AgentServerModule extends HttpServlet {

	private static final String XDR_DATA = "XDRData=";

	/** The prefix of a buffer that holds zero bytes; '#' then takes the place of '%' as escape marker. */
	private static final String BINARY_PREFIX = "\\\\BIN";

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// the body is read before any parameter, so the container leaves the form to this servlet
		String body = new String(request.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
		String type = request.getParameter("type");
		if (!"report_ems".equals(type)) {
			response.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED, "type " + type + " is not served by the agent server's stand-in");
			return;
		}
		String[] fields = body.split("&");
		for (int i = 0; i < fields.length; i++) {
			if (!fields[i].startsWith(XDR_DATA)) {
				continue;
			}
			String chunk = fields[i].substring(XDR_DATA.length());
			try {
				sample_array_t samples = sample_array_t.decode(urlBytes(chunk));
				log("report_ems: " + samples.size() + " samples\n"
						+ SamplePrinter.getInstance().print(samples, new StringBuffer(), "\n", "; "));
			} catch (Exception e) {
				log("report_ems: a chunk of " + chunk.length() + " characters that is no sample array", e);
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "XDRData is no sample array: " + e);
				return;
			}
			response.setContentType("text/plain");
			response.getWriter().print("0");
			return;
		}
		response.sendError(HttpServletResponse.SC_BAD_REQUEST, "no XDRData");
	}

	/** The bytes of the reporter's URL encoding: '+' a space, the marker and two hex digits a byte. */
	static byte[] urlBytes(String text) {
		char marker = '%';
		if (text.startsWith(BINARY_PREFIX)) {
			marker = '#';
			text = text.substring(BINARY_PREFIX.length());
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == marker) {
				bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				bytes.write(ch == '+' ? ' ' : ch);
			}
		}
		return bytes.toByteArray();
	}
}
