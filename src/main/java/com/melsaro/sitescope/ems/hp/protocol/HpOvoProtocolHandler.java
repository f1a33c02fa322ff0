package com.melsaro.sitescope.ems.hp.protocol;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.probe.util.net.tcpserver.AbstractHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HpOvoProtocolHandler extends AbstractHandler {
	
	HPOvoProtocolAcceptor _acceptor = null;

	/**
	 * Shared by all handlers and created lazily without locking, so two connections opening at
	 * once may each build one.
	 */
	private static SAXParserFactory _saxParserFactory;
	private static Log logger = LogFactory.getEasyLog(HpOvoProtocolHandler.class);
	
	private static void logDebug(String prMessage) {
		logger.debug(prMessage);
	}
	
	// keeps the parser from resolving external entities and DTDs sent by the peer
	private static void disableFeature(SAXParserFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (Exception e) {
			logDebug("Could not disable parser feature " + feature);
		}
	}
	
	public HpOvoProtocolHandler(Socket socket, HPOvoProtocolAcceptor acceptor_) {
		super(socket);
		_acceptor = acceptor_;
		logDebug("Creating new instance of HPOVO Protocol Handler");
		if (_saxParserFactory == null) {
			logDebug("Creating new instance of HPOVO SAX Parser Factory");
			_saxParserFactory = SAXParserFactory.newInstance();
			disableFeature(_saxParserFactory, "http://xml.org/sax/features/external-general-entities");
			disableFeature(_saxParserFactory, "http://xml.org/sax/features/external-parameter-entities");
			disableFeature(_saxParserFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		}
	}
	
	public void handleConnection() {
		logDebug("Handling new connection");
		// getObserver never returns null on HPOvoProtocolAcceptor, so this branch is not taken
		// with that acceptor.
		if (_acceptor.getObserver() == null) {
			logDebug("There is no observer registered on the acceptor.");
		} else {
			logDebug("There is already a listener object on acceptor, handler is alive.");
			try {
				logDebug("Creating new Addon input stream");
				InputStream addonInputStream = getSocket().getInputStream();
				logDebug("Creating new SAX Parser driver"); 
				SAXParser lInputParserEngine = _saxParserFactory.newSAXParser();
				logDebug("Creating new protocol handler");
				// this method performs all pre-parsing tasks, initializing all
				// object and etc.
				DefaultHandler lHandler = setUpProtocolHandler();
				// the parse method has no return code; problems are reported
				// through the handler's callbacks and through exceptions
				logDebug("Starting to parse the Addon input stream with the protocol handler");
				// Blocks until the peer closes the stream or the parser hits a fatal error; all
				// messages on the connection are handled inside this call.
				lInputParserEngine.parse(addonInputStream, lHandler);
			} catch (SocketException se) {
				logger.debug("Got Socket Exception ", se);
			} catch (IOException e) {
				logger.error(e, e);
			} catch (ParserConfigurationException e) {
				logger.error(e, e);
			} catch (SAXException e) {
				logger.error(e,e);
			} catch (RuntimeException e) {
				logger.error(e, e);
			}
		}
		// we got to this point for several reasons:
		// either the connection was cut off by acceptor
		// (for example, when acceptor was instructed to terminate connection)
		// or connection was closed by peer (in this case, Exception from Protocol Parser
		// was thrown, resulting in current method termination) 
		logDebug("Unregistering the connection from list of open connections");
		// Runs on every exit path, including parse failures, so the statistics never keep a closed
		// socket.
		_acceptor.unregisterSocket(this.getSocket());
		try {
			logDebug("Terminating connection");
			getSocket().close();
		} catch (IOException e) {
			logDebug("Failed to terminate connection, reason: " + e.getMessage());
		}
	}
	
	/**
	 * Builds the chain parser to event factory to acceptor observer; each connection gets its own
	 * parser state and factory.
	 */
	private DefaultHandler setUpProtocolHandler() {
		logDebug("Setting up Protocol Handler, step 1/4: Creating new protocol parser instance");
		OpcDataProtocolParser lOpcProtocolParser = new OpcDataProtocolParser();
		logDebug("Setting up Protocol Handler, step 2/4: Creating new Event Factory instance");
		OpcEventFactory lEventFactory = new OpcEventFactory();
		logDebug("Setting up Protocol Handler, step 3/4: Registering the HPOVO stack acceptor's observer on the Event Factory");
		// The observer must be registered before parsing starts, or events built from the first
		// messages would be lost.
		lEventFactory.addObserver(_acceptor.getObserver());
		logDebug("Setting up Protocol Handler, step 4/4: Registering the HPOVO event factory's on the Protocol Parser");
		lOpcProtocolParser.addObserver(lEventFactory);
		return lOpcProtocolParser.getHandler();
	}

}
