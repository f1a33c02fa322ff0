/*
 * Sends the same request to every backend URL and merges the replies into one
 * ProfileVersionCounters element. The merged element's body is the body of each reply's element,
 * in URL order. Error replies are handled first by the superclass, and the combined error is
 * returned instead.
 */
package com.melsaro.topaz.tmc.networking.http.proxy.handlers;

import com.melsaro.topaz.tmc.networking.http.proxy.HandlerContext;
import com.melsaro.topaz.tmc.networking.http.proxy.HandlerException;
import com.melsaro.topaz.tmc.networking.http.proxy.TopazSerialHandlerTemplate;
import com.melsaro.util.http.HttpMessage;

public class GetProfileCounters_Handler extends TopazSerialHandlerTemplate {


   public GetProfileCounters_Handler (String[] urls) {
      super(urls);
   }

   public String getURI () {
      return "api_getprofilecounters.asp";
   }

   protected void  calcOutgoingMessage (HandlerContext hcontext, int urlIndex)
                                           throws HandlerException {
      hcontext.outgoing[urlIndex] = hcontext.inMessage;
   }

   protected void calcReply (HandlerContext hcontext) throws HandlerException {
      super.calcReply(hcontext);
      if (isError(hcontext.replyMessage)) return;
		
		// pastes the counters of all replies together
		// don't forget header, too
      int totalLen = 0;
      // The reply sizes are summed only to presize the buffer. A reply object is expected for
      // every URL, since incoming[i] is dereferenced without a null check.
      for (int i=0;i<_urls.length;i++)
         if (hcontext.incoming[i].getContent() != null)
            totalLen+= hcontext.incoming[i].getContent().length;

		StringBuffer reply = new StringBuffer(totalLen);

      final String OPEN_TAG = "<ProfileVersionCounters>";
      final String CLOSE_TAG = "</ProfileVersionCounters>";
      final int OPEN_TAG_LEN  = OPEN_TAG.length();

      reply.append(OPEN_TAG);


      for (int i=0;i<_urls.length;i++) {
         if (hcontext.incoming[i].getContent() != null) {
            String buf = new String(hcontext.incoming[i].getContent());
				int sidx = buf.indexOf(OPEN_TAG);
            // A reply lacking either tag adds nothing. For example, bodies <X/> and <Y/> give
            // <ProfileVersionCounters><X/><Y/></ProfileVersionCounters>.
            if (sidx < 0) continue;
            int eidx = buf.indexOf(CLOSE_TAG);
            if (eidx < 0) continue;

				reply.append(buf.substring(sidx+OPEN_TAG_LEN, eidx));
         }
      }

      reply.append(CLOSE_TAG);
      hcontext.replyMessage = new HttpMessage();
      hcontext.replyMessage.setContent(new String(reply).getBytes());

      // The headers come from the whole array of replies, not from a single one.
      hcontext.replyMessage.mergeHeaders (hcontext.incoming);
   }

}
