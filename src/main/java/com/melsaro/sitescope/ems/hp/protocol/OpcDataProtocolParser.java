package com.melsaro.sitescope.ems.hp.protocol;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.hp.opcdata.OpcDataElement;
import com.melsaro.sitescope.ems.hp.opcdata.OpcDataField;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class reads input stream of Addon's events, parse it accordingly to the protocol
 * primitives, and generate java objects.
 * This is to be done via SAX API for Java.
 * 
 * The parser core object (instance of org.xml.sax.helpers.DefaultHandler) is stateful.
 * It aggregates the data from the data stream till the complete element is obtained.
 * 
 * Once the element is obtained, the parser dispatches new OPC element, encapsulating all
 * data pieces recieved till element completion. Dispatched object is of type OpcDataElement.
 * 
 * OpcDataElement is a container for OPC data fields; these are dispatched when they are completed.
 * OpcDataFields is of type OpcDataField.
 */

public class OpcDataProtocolParser extends Observable {
	// this class extends Observable; it dispatches new OpcDataParcel when element
	// is obtained. OpcDataParcel, in this case, is the OpcDataElement object
	
	
	// this class is stateful: states are:
	// MESSAGE_TYPE_STATE when the parser waits for type of the message
	// FIELD_NAME_STATE when the parser is in the process of obtaining name of the field
	// FIELD_DATATYPE_STATE when the parser is in the process of obtaining datatype of the field
	// FIELD_VALUE_STATE when the parser is in the process of obtaining value of the field
	// ELEMENT_STATE when the parser finished its job at the element.
	
	private final static String MESSAGE_TYPE_STATE = "msgtype";
	/**
	 * These values are also the XML tag names, matched ignoring case.
	 */
	private final static String FIELD_NAME_STATE = "name";
	private final static String FIELD_DATATYPE_STATE = "datatype";
	private final static String FIELD_VALUE_STATE = "value";
	private final static String ELEMENT_STATE = "opcelement";
	
	private static Log logger = LogFactory.getEasyLog(OpcDataProtocolParser.class);
	
	/**
	 * Shortens text for logging, e.g. "abcdef" with length 3 becomes "\"abc...\"". A string
	 * shorter than the length is quoted whole.
	 */
	static String trimString(String prSrc, int prTrimmingLen) {
		if (prSrc.length() < prTrimmingLen)  
			return "\"" + prSrc + "\"";
		else {
			return "\"" + prSrc.substring(0,prTrimmingLen) + "...\"";
		}
	}
	
	// this is a SAX handler - upon file parsing, its methods are called
	class OpcProtocolParsingHandler extends DefaultHandler {
		
		/**
		 * Both stacks are pushed and popped together, one entry per open tag, so their depths
		 * always match.
		 */
		Stack _stateStack = new Stack();
		Stack _charactersStack = new Stack();
		
		public void startElement(String ns, String sName, String qName, Attributes attrs) throws SAXException {
			// An empty stack means a new document or message root; the pending element is reset so
			// nothing from the last message leaks in.
			if (_stateStack.empty()) {
				logger.debug("State stack is empty, creating new element");
				OpcDataProtocolParser.this.createElement();
			}
			// A nested root tag starts a new message without the outer one closing, so the element
			// is reset here too.
			if (isTopLevelOpcElement(qName)) {  
				// we have several separate messages in each session
				// messages appear like ...<opcelement><opcelement>....
				// thus we have no reliable indication of next message to start
				// at any live moment
				// however, we may assume that messages are always starting with the root
				// opcelement
				logger.debug("Received top-level OPCDATA protocol element, creating new element");
				OpcDataProtocolParser.this.createElement();
			}
			logger.debug("Initializing the StateBuffer");
			StringBuffer lStateBuffer = new StringBuffer();
			_charactersStack.push(lStateBuffer);
            _stateStack.push(qName);
		}
		public void endElement(String ns, String sName, String qName) throws SAXException {
			// Element text is handled at the closing tag, when all character chunks for it have
			// been gathered.
			String lCurrentElement = (String)_stateStack.pop();
			String lCurrentCharacters = ((StringBuffer)_charactersStack.pop()).toString();
			logger.debug("Dispatching <" + lCurrentElement + ">" + trimString(lCurrentCharacters,3) + "</>");
			OpcDataProtocolParser.this.dispatchValue(lCurrentElement, lCurrentCharacters);
			// The element is dispatched to observers only when the root tag closes.
			if (isTopLevelOpcElement(lCurrentElement)) {
				logger.debug("Committing top-level element");
				OpcDataProtocolParser.this.commitElement();
			}
		}
		
		private boolean isTopLevelOpcElement(String prElement) {
			boolean lElementIsTopLevel = false;
			if (prElement != null && prElement.equalsIgnoreCase(ELEMENT_STATE))
				lElementIsTopLevel = true;
			
			logger.debug("<" + prElement + "> is " + (lElementIsTopLevel ? " " : " NOT top level"));
			return lElementIsTopLevel;
		}

		/**
		 * SAX may deliver one element's text in several chunks, so they are appended to the buffer
		 * of the innermost open tag.
		 */
		public void characters(char[] buf, int offset, int len) throws SAXException {
			logger.debug("Processing characters stream, buf.length: " + buf.length + 
					", offset: " + offset + ", len: " + len);
			// Only logged; the append below still runs with the same bounds.
			if (buf.length < offset+len) {
				logger.debug("Processing characters stream: ERROR: buf.lengh < offset+len");
			}
			((StringBuffer)_charactersStack.peek()).append(buf, offset, len);
		}

		private StringBuffer getExceptionDescription(SAXParseException prParserException) {
			// an error occured during protocol stream parsing;
			// collect its description
			StringBuffer lErrorMessage = new StringBuffer();
			lErrorMessage.append(prParserException.getMessage());
			Throwable lCause = prParserException.getCause();
			if (lCause != null) {
				lErrorMessage.append("; cause is: " + lCause.getMessage());
			}
			Throwable lEmbeddedException = prParserException.getException();
			if (lEmbeddedException != null) {
				lErrorMessage.append("; embedded exception is: " + lEmbeddedException.getMessage());
			}
			return lErrorMessage;
		}
		
		public void warning(SAXParseException prParserException) throws SAXException {
			StringBuffer lErrorMessage = getExceptionDescription(prParserException);
			logger.debug("SAX Parser Warning: " + lErrorMessage.toString());
			logger.info("Warning: SAX Parser Warning: " + lErrorMessage.toString());
		}
		
		/**
		 * Recoverable errors are logged and parsing continues; nothing is thrown from here.
		 */
		public void error(SAXParseException prParserException) throws SAXException {
			StringBuffer lErrorMessage = getExceptionDescription(prParserException);
			logger.error("SAX Parser ERRROR: " + lErrorMessage.toString());
			logger.info("Warning: Malformed data stream detected; most " +
					"probably the connection from the Addon was terminated. " +
					"The connection to the Addon will not be closed at this step, " +
					"however there is a probability that the connection will be closed " +
			"on later step. ");
		}
		
		/**
		 * Does not throw itself; the parser still stops after a fatal error and raises the
		 * exception to the caller of parse.
		 */
		public void fatalError(SAXParseException prParserException) throws SAXException {
			StringBuffer lErrorMessage = getExceptionDescription(prParserException);
			logger.debug("SAX Parser FATAL ERROR: " + lErrorMessage.toString());
			logger.info("Warning: End of data stream detected; most " +
					"probably the connection from the Addon was terminated. " +
					"The connection to the Addon will be closed; the Addon is expected " +
					"to re-initiate the connection."
				);
		}
	}
	
	public OpcDataProtocolParser() {
		_handler = new OpcProtocolParsingHandler();
		_currentElement = new OpcDataElement();
		_currentField = new OpcDataField();
	}
	
	public DefaultHandler getHandler() {
		return _handler;
	}
	
	/**
	 * Reused for every message; observers receive copies, never these objects.
	 */
	private OpcDataElement _currentElement = null;
	private OpcDataField _currentField = null;
	private boolean _skippingField = false;
	private DefaultHandler _handler = null;
	
	private void assertCurrentElement(String context) {
		if (_currentElement == null) 
			throw new IllegalStateException("No element allocated in following context: " +
											" " + context);
	}

	private void dispatchValue(String prCurrentState, String prValue) {
		assertCurrentElement(prCurrentState);
		logger.debug("Dispatching value " + "\"" + trimString(prValue, 3) + "\"" + " to state " + "\"" + prCurrentState + "\"");
		
		// The previous field is committed as soon as it becomes complete, before the new value is
		// applied, so a field is added when the next tag after its last part closes.
		if (existsPendingField()) {
			commitPendingField();
		}
		
		// process the data and update internal model
		if (prCurrentState.equalsIgnoreCase(MESSAGE_TYPE_STATE))
			_currentElement.setMessageType(prValue);
		else if (prCurrentState.equalsIgnoreCase(FIELD_NAME_STATE)) {
			_skippingField = false;
			_currentField.setName(prValue);
		}
		else if (prCurrentState.equalsIgnoreCase(FIELD_DATATYPE_STATE)) {
			// An unknown datatype is skipped, not thrown; that field's parts are dropped until the
			// next name, so it is never committed.
			if (OpcDataField.isValidDataType(prValue)) {
				_currentField.setType(prValue);
			} else {
				logger.debug("State is FIELD DATATYPE, but value is not legal datatype");
				_currentField.reset();
				_skippingField = true;
			}
		}
		else if (prCurrentState.equalsIgnoreCase(FIELD_VALUE_STATE)) {
			if (!_skippingField)
				_currentField.setValue(prValue);
		}
		else if (prCurrentState.equalsIgnoreCase(ELEMENT_STATE)) { ; // everything's ok 
		} else
			logger.debug("Undefined state " + prCurrentState + " (" + trimString(prValue,6) + ") passed, BUG!!!");
		
	}
	
	private boolean existsPendingField() {
		return (_currentField != null) && (_currentField.isValid());
	}
	
	private void commitPendingField() {
			// A copy is added because _currentField is reset and reused for the next field.
			OpcDataField lFieldCopy = new OpcDataField(_currentField);
			logger.debug("Committing and resetting pending field: ");
			_currentElement.addField(lFieldCopy);
			_currentField.reset();
	}
	
	private void createElement() {
		// start a new element by resetting the current one
		logger.debug("Resetting pending element");
		// Clears name, type and fields in place; the field under construction is not cleared.
		_currentElement.reset();
	}
	
	private void commitElement() {
		// if no element exists, only a warning is logged;
		// otherwise a copy of the current element is sent to the observers
		if (_currentElement != null) { 
			// Observers receive a copy, so the later reset of the current element does not change
			// what they hold.
			OpcDataElement lElementCopy = new OpcDataElement(_currentElement);
			logger.debug("Comitting pending element");
			setChanged();
			notifyObservers(lElementCopy);
		} else
			logger.info("Warning: Unexpected condition: no element was created before committing. Resetting state and continuing data processing.");
	}
	
	/**
	 * Test helper: prints the first lines of the given file.
	 * @param filepath pathname of the file to print
	 * @throws IOException 
	 */
	
	private static void testFile(String filepath) throws IOException {
		// The reader is never closed; this runs only from main.
		BufferedReader fi = new BufferedReader(new FileReader(filepath));
		String s = null;
		int count=0;
		while(count< 5 && (s = fi.readLine()) != null) {
			System.out.println(s);
			count++;
		}
	}
	
	/**
	 * Parses the file named in argv[0] and logs each completed element; throws
	 * ArrayIndexOutOfBoundsException if no argument is given.
	 */
	public static void main(String[] argv) throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory lSaxParserFactory = SAXParserFactory.newInstance();
		SAXParser lInputParserEngine = lSaxParserFactory.newSAXParser();
		OpcDataProtocolParser parser = new OpcDataProtocolParser();
		parser.addObserver(new Observer() {
			public void update(Observable observable, Object arg) {
				logger.debug("Got element");
				logger.debug("Got data: " + arg.toString());
			}
		});

		// argv[0] is name of file to parse
		String lPathname = argv[0];
		testFile(lPathname);
		logger.debug("Going to read data from file " + lPathname);
		File inputFile = new File(lPathname);
		lInputParserEngine.parse(inputFile, parser.getHandler());
	}

}
