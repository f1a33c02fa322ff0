// Stand-in for the monitoring host's sample formatting (host program, not served): writes a sample as
// XML text, one element per property.
package COM.freshtech.TopazIntegration;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.xdr_utils.Variant;

import java.util.Iterator;
import java.util.Map;

public class TopazXdrUtil {

	public static void sampleToXml(sample_t sample, StringBuffer out, String indent) {
		out.append(indent).append("<sample type=\"").append(escape(sample.is_type_set() ? sample.get_type() : "")).append("\">\n");
		if (sample.is_property_bag_set()) {
			for (Iterator it = sample.get_property_bag().entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				out.append(indent).append("  <").append(entry.getKey()).append('>')
					.append(escape(String.valueOf((Variant) entry.getValue())))
					.append("</").append(entry.getKey()).append(">\n");
			}
		}
		out.append(indent).append("</sample>\n");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
