/*
 * Base for proxy handlers that forward one agent call to one or more server URLs.
 * handleInvocation(request, response) builds a HandlerContext whose outgoing and incoming arrays
 * match the URL count, then passes it to the abstract handleInvocation(HandlerContext), which in
 * SerialHandlerTemplate calls calcOutgoingMessage per URL and then calcReply. The hooks
 * createInMessage and createIncomingMessage let subclasses choose message types, and afterSend and
 * afterReceive log each exchange at debug level.
 */
package com.melsaro.topaz.tmc.networking.http.proxy;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.util.http.HttpMessage;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;

public abstract class HandlerTemplate implements APIHandler {

	/**
	 * Keyed by the runtime subclass, so each concrete handler logs under its own name.
	 */
	protected Category cat = Log4jCategoryFactory.getInstance(this.getClass());    

	private static Log _logger = LogFactory
			.getEasyLog(HandlerTemplate.class);

	/**
	 * Full target URLs, one per base URL passed in, each ending in this handler's API name.
	 */
	protected String[] _urls;

	protected String _api;

	/**
	 * getURI runs here before subclass fields are initialized, so it must not depend on them. Each
	 * base gets the API name appended: base B with URI GetTRDef gives BGetTRDef, while
	 * DefaultHandler's empty URI leaves its base unchanged.
	 */
	public HandlerTemplate(String[] urls) {
		_urls = new String[urls.length];
		_api = getURI();
		for (int i = 0; i < urls.length; i++) {
			_urls[i] = urls[i] + _api;
		}
	}

	public abstract String getURI();

	public void handleInvocation(HttpServletRequest request,
			HttpServletResponse response) throws HandlerException {
		// A new context per call keeps requests on the same handler instance from sharing state.
		HandlerContext hcontext = new HandlerContext();
		hcontext.request = request;
		hcontext.response = response;
		hcontext.inMessage = createInMessage();
		// Both arrays are indexed like _urls; entries stay null until a subclass fills them.
		hcontext.outgoing = new HttpMessage[_urls.length];
		hcontext.incoming = new HttpMessage[_urls.length];
		handleInvocation(hcontext);
	}

	public abstract void handleInvocation(HandlerContext hcontext)
			throws HandlerException;

	/**
	 * Default target is the precomputed URL; DefaultHandler overrides this to build it from the
	 * request URI.
	 */
	protected String getOutgoingUrl(HandlerContext hcontext, int urlIndex) {
		return _urls[urlIndex];
	}

	/** Create an incoming message - May override */
	protected HttpMessage createInMessage() {
		return new HttpMessage();
	}

	/** Create a message to read incoming data into - May override */
	protected HttpMessage createIncomingMessage() {
		return new HttpMessage();
	}

	/** calc hcontext.outgoing[urlIndex] */
	protected abstract void calcOutgoingMessage(HandlerContext hcontext,
			int urlIndex) throws HandlerException;
	
	/**
	 * Calculate the reply into hcontext.replyMessage.
	 */
	protected abstract void calcReply(HandlerContext hcontext)
			throws HandlerException;

	/**
	 * Debug-only trace of the message just written to the server at urlIndex.
	 */
	void afterSend(HandlerContext hcontext, int urlIndex)
			throws HandlerException {
		if (_logger.isDebugEnabled())
			_logger.debug("\n\n******************** Redirecting Message to Agent Server URL #"
									+ urlIndex
									+ " ("
									+ _urls[urlIndex]
									+ ")"
									+ " ********************\n"
									+ hcontext.outgoing[urlIndex]
									+ "\n******************** End of Redirecting Message to Agent Server ********************\n");
	}

	/**
	 * Debug-only trace of the reply just read from the server at urlIndex.
	 */
	void afterReceive(HandlerContext hcontext, int urlIndex)
			throws HandlerException {
		if (_logger.isDebugEnabled())
			_logger.debug("\n\n******************** Incoming Message from Agent Server URL #"
									+ urlIndex
									+ " ("
									+ _urls[urlIndex]
									+ ")"
									+ "  ********************\n"
									+ hcontext.incoming[urlIndex]
									+ "\n******************** End of Incoming Message from Agent Server ********************\n");
	}
}
