/*
 * Runs the forwarding steps one server at a time: parses the agent's request into inMessage, then
 * for each URL in index order asks the subclass for an outgoing message, POSTs it and reads the
 * reply into incoming at the same index. A null outgoing message skips that URL and leaves its
 * incoming entry null. Afterwards calcReply sets replyMessage, which is written to the servlet
 * response.
 */
package com.melsaro.topaz.tmc.networking.http.proxy;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Category;

public abstract class SerialHandlerTemplate extends HandlerTemplate
		implements APIHandler {

	/**
	 * Same lookup as the inherited cat, which this field hides within this class.
	 */
	Category cat = Log4jCategoryFactory.getInstance(this.getClass());

	public SerialHandlerTemplate(String[] urls) {
		super(urls);
	}

	public abstract String getURI();

	public void handleInvocation(HandlerContext hcontext) throws HandlerException {
		try {
			hcontext.inMessage.read(hcontext.request);
			
            if (cat.isDebugEnabled())
			cat.debug("\n\n******************** Incoming Message ("
							+ hcontext.request.getRequestURI() + ") from Agent ********************\n"
							+ hcontext.inMessage
							+ "\n******************** End of Incoming Message from Agent ********************\n");

			for (int i = 0; i < _urls.length; i++) {
				calcOutgoingMessage(hcontext, i);
				// ignore disabled connections
				if (hcontext.outgoing[i] != null) {
					hcontext.incoming[i] = createIncomingMessage();
					URL url = new URL(getOutgoingUrl(hcontext, i));
					HttpURLConnection urlcon = (HttpURLConnection) url
							.openConnection();
					urlcon.setRequestMethod("POST");
					urlcon.setDoOutput(true);
					urlcon.setDoInput(true);
					hcontext.outgoing[i].write(urlcon);
					afterSend(hcontext, i);
					hcontext.incoming[i].read(urlcon);
					afterReceive(hcontext, i);
				}
			}
			calcReply(hcontext);
			hcontext.replyMessage.write(hcontext.response);
		} catch (IOException exc) {
			// An IOException from any server or from the response write ends the whole call; the
			// remaining servers are not contacted.
			cat.error("Exception in handler:", exc);
			throw new HandlerException(exc);
		}
	}
}
