/*
 * Sends the same version-counters request to every URL and folds the replies into the first
 * reply's layout. The first reply is kept up to its first <C. After it comes one <C ID="-1">
 * element with the summed P, A and M values of all replies, then one MID element and the closing
 * ProfileVersionCounters tag. Only the full range is accepted, with rangestart and rangeend both
 * -1.
 */
package com.melsaro.topaz.tmc.networking.http.proxy.handlers;

import com.melsaro.topaz.tmc.networking.http.proxy.HandlerContext;
import com.melsaro.topaz.tmc.networking.http.proxy.HandlerException;
import com.melsaro.topaz.tmc.networking.http.proxy.TopazSerialHandlerTemplate;
import com.melsaro.util.http.HttpMessage;
import com.melsaro.util.http.HttpParamMessage;

public class GetVersionCounters_Handler extends TopazSerialHandlerTemplate {
   public GetVersionCounters_Handler (String[] urls) { super(urls); }
   public String getURI () {  return "api_getversioncounters.asp";  }

   protected  HttpMessage  createInMessage () {
      return new HttpParamMessage();
   }

   protected void  calcOutgoingMessage (HandlerContext hcontext, int urlIndex)
                                           throws HandlerException {
      // The parameters are checked once, on the first index; any other values end the request with
      // a HandlerException.
      if (urlIndex == 0) {
         HttpParamMessage msg = (HttpParamMessage)hcontext.inMessage;
         int  rangestart  = Integer.parseInt(msg.getParamValue("rangestart"));
         int  rangeend = Integer.parseInt(msg.getParamValue("rangeend"));
         if  (rangestart != -1 || rangeend != -1)
                  throw new HandlerException("Bad params to GetVersionCounters (<> -1)");
      }

      hcontext.outgoing[urlIndex] = hcontext.inMessage;
   }

	protected void calcReply (HandlerContext hcontext) throws HandlerException {
      super.calcReply(hcontext);

		// exit in case of error
 		if (isError(hcontext.replyMessage)) return;

      // no responce at all?
      if (hcontext.incoming[0] == null) return;

		// The reply is built from the first reply, so its headers and leading content carry over.
		// Everything from its first <C onward is replaced.
		HttpMessage reply = new HttpMessage(hcontext.incoming[0]);
		String tags[] = { "P", "A", "M" };

		String totalsStr = getTotalsXML(hcontext.incoming, tags);
		StringBuffer buf = new StringBuffer();

		String content0 = new String(reply.getContent());
		int idx = content0.indexOf("<C");
		buf.append(content0.substring(0, idx));

		buf.append("<C ID=\"-1\">");
		buf.append(totalsStr);
		buf.append("</C>");


		// The MID total adds the sums of both MID and MaxEntityID across all replies. For example,
		// MID values 5 and 7 and a MaxEntityID of 3 give <MID>15</MID>.
		int[] max_vals = getTotalsInt(hcontext.incoming, new String[] {"MID", "MaxEntityID"});
		int totalMID = 0;
		for (int i=0;i<max_vals.length;i++)
			totalMID+= max_vals[i];

		buf.append("<MID>");
		buf.append(Integer.toString(totalMID));
      buf.append("</MID>");
		buf.append("</ProfileVersionCounters>");

      reply.setContent(buf.toString().getBytes());
		hcontext.replyMessage = reply;
	}

	/**
	 * For each tag, sums its integer value over all non-null messages, giving one total per tag in
	 * tag order. A message without the tag contributes 0.
	 */
	int[] getTotalsInt (HttpMessage[] msgs, String[] tags) {

		String[] contents = new String[msgs.length];
      for (int i=0,len=msgs.length;i<len;i++) {
         if (msgs[i] != null) contents[i] = new String(msgs[i].getContent());
      }

		int[] reply = new int[tags.length];

		for (int i=0,tlen=tags.length;i<tlen;i++) {
         reply[i] = 0;
			for (int j=0,clen=contents.length;j<clen;j++) {
				if  (contents[j] != null) {
					String  tagval  =  getTagValue(contents[j], tags[i]);
					if  (tagval != null)  reply[i]+= Integer.parseInt(tagval);
				}
			}
		}
		return reply;
	}

	/**
	 * Formats each total as <tag>n</tag>; for example, tags P, A, M with totals 4, 0, 9 give
	 * <P>4</P><A>0</A><M>9</M>.
	 */
	String getTotalsXML (HttpMessage[] msgs, String[] tags) {
		int[] totals = getTotalsInt(msgs, tags);
		StringBuffer reply = new StringBuffer();
		for (int i=0,ilen=tags.length;i<ilen;i++) {
			reply.append("<");
			reply.append(tags[i]);
			reply.append(">");
			reply.append(Integer.toString(totals[i]));
			reply.append("</");
			reply.append(tags[i]);
			reply.append(">");
		}
		return reply.toString();
	}

	/**
	 * Returns the text between the first <tag> and the next </tag> after it, or null if either is
	 * missing. For example, "<P>4</P>" with tag P gives "4".
	 */
	String getTagValue (String xmlstr, String tag) {
	   StringBuffer xBuffer = new StringBuffer();
		xBuffer.append("<");
		xBuffer.append(tag);
		xBuffer.append(">");
		String tagOpen = xBuffer.toString();

		xBuffer = new StringBuffer();
		xBuffer.append("</");
		xBuffer.append(tag);
		xBuffer.append(">");
		String tagClose = xBuffer.toString();

		int start = xmlstr.indexOf(tagOpen);
		if (start < 0) return null;

		start+= tagOpen.length();
		int end = xmlstr.indexOf(tagClose, start);
		if (end < 0) return null;

		return xmlstr.substring(start, end);
	}
}
