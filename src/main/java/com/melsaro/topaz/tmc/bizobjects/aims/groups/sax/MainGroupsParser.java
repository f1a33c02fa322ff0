/*
 * Parses an AIMs groups XML document with SAX and applies its content to a profile's database
 * through per-element handlers. This parser is the content handler for the outer elements. On each
 * start tag it pushes the reader's current content handler and switches the reader to the handler
 * registered for that element name, or to itself. On each end tag it pops the previous handler
 * back. The handlers share the stack, reader and DbContext created here. process() re-inits every
 * handler, parses, then runs removals in reverse element order and inserts and updates in forward
 * order, resetting the database timeout between steps.
 */
package com.melsaro.topaz.tmc.bizobjects.aims.groups.sax;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.TMCInvalidConfigurationException;
import com.melsaro.topaz.tmc.bizprocess.aims.AIMsImpl;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class MainGroupsParser extends DefaultHandler
{
	/**
	 *	constructor.
	 */
	public MainGroupsParser(DbContext profileDbCtx)
	{
		// The stack and reader are made once here and handed to both handlers, so every handler
		// pushes and pops on the same stack and switches the same reader.
		Stack handlersStack = new Stack();
		XMLReader saxParser = _createSaxParser();
		// _initInstance must run before the puts below, because it is what creates the map.
		this._initInstance(handlersStack, saxParser, profileDbCtx);

		_contentHandlersMap.put(KEY_GROUPS, new GroupsHandler(_handlerStack, this._saxParser, profileDbCtx));
		_contentHandlersMap.put(KEY_MEASUREMENTS, new MeasurementsHandler(_handlerStack, this._saxParser, profileDbCtx));

		this._saxParser.setContentHandler(this);
	}

	/**
	 * Sets the shared state but leaves the map empty, so getElementHandler on such an instance
	 * returns the instance itself for every element name.
	 */
	protected MainGroupsParser(Stack handlersStack, XMLReader parser, DbContext profileDbCtx)
	{
		this._initInstance(handlersStack, parser, profileDbCtx);
	}

	private void _initInstance(Stack handlersStack, XMLReader parser, DbContext profileDbCtx)
	{
		this._saxParser = parser;
		this._handlerStack = handlersStack;
		this._profileDbContext = profileDbCtx;
		// Sized for the two handler keys registered by the public constructor.
		this._contentHandlersMap = new HashMap(2);
	}

	/**
	 *	init. - set the current group which is the root group of all the AIMs groups.
	 *	@parent profileID the profile ID.
	 */
	public void init(DbContext dbCtx, Connection dbConn, int profileID)
		throws SQLException, SQLExceptionTMC
	{
		// Only the root group ID is kept, for getRootGroupID; it stays 0 until this runs.
		this._rootGroupID = AIMsImpl.getRootGroupID(profileID);
	}

	/**
	 *	re-init. all the handlers.
	 */
	private void _prepareDocumentHandling(Connection dbConn, int profileID)
		throws SQLException, SQLExceptionTMC
	{
		DocumentElementHandler currHandler = null;
		// Walks the map values in HashMap order, not DOCUMENT_ELEMENTS order, and gives each
		// handler the DbContext stored at construction rather than one from the caller.
		for(Iterator iterator = this._contentHandlersMap.values().iterator(); iterator.hasNext() ; )
		{
			currHandler = (DocumentElementHandler)(iterator.next());
			if(null != currHandler)
			{
				currHandler.init(this._profileDbContext, dbConn, profileID);
			}
			else
			{
				_logger.debug("got a null reference to an AIMs groups document handler in the main map. This should not happend.");
			}
		}
	}

	/** parse with a reader. */
	public void process(Reader inputReader, Connection dbConn, int profileID)
		throws IOException, SAXException, SQLExceptionTMC, SQLException
	{
		this.process(new InputSource(inputReader), dbConn, profileID);
	}

	/**
	 *	parse with an XML file name.
	 */
	public void process(String xmlFilename, Connection dbConn, int profileID)
		throws IOException, SAXException, SQLExceptionTMC, SQLException
	{
		// The string is used as the InputSource system ID, so the parser resolves it as a URI.
		this.process(new InputSource(xmlFilename), dbConn, profileID);
	}

	/** parse with an InputSource. */
	public void process(InputSource inputSource, Connection dbConn, int profileID)
		throws IOException, SAXException, SQLExceptionTMC, SQLException
	{
		// Handlers are re-initialised before every parse, so state from an earlier document does
		// not carry into this one.
		_prepareDocumentHandling(dbConn, profileID);
		DSUtil.resetTimeout(this._profileDbContext, dbConn);

		// A parse that threw part way leaves pushed handlers behind; clearing makes each parse
		// start with an empty stack.
		this._handlerStack.clear();
		// A failed earlier parse may leave a nested handler installed on the reader, so this
		// instance is set again as the starting handler.
		this._saxParser.setContentHandler(this);
		// If parsing throws, _completeDocumentHandling is skipped and no removals, inserts or
		// updates are applied.
		this._saxParser.parse(inputSource);

		DSUtil.resetTimeout(this._profileDbContext, dbConn);
		_completeDocumentHandling(dbConn, profileID);
	}

	/** -------- content handler implementation ---------- */
	ContentHandler getElementHandler(String elementName)
	{
		ContentHandler nextContentHandler = (ContentHandler)(this._contentHandlersMap.get(elementName));
		// Unregistered names fall back to this instance; for example "groups" gives the groups
		// handler, while an unknown root element gives this parser.
		return (null == nextContentHandler) ? this : nextContentHandler;
	}

	void handleElementStart(String elementName, Attributes attributes) {}
	void handleElementEnd(String elementName) {}

    /**
     * The start tag is reported to the handler that was active before the switch, not to the new
     * one. The cast needs every installed content handler to be a MainGroupsParser.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    throws SAXException
	{
		ContentHandler newHandler = getElementHandler(qName);

		// replace the handlers
		ContentHandler currentHandler = this._saxParser.getContentHandler();
		_handlerStack.push(currentHandler);

		_saxParser.setContentHandler(newHandler);

		MainGroupsParser prevHandler = (MainGroupsParser)currentHandler;
		prevHandler.handleElementStart(qName, attributes);
	}

	public void endElement(String uri, String localName, String qName)
    throws SAXException
	{
		// The end tag goes to the handler opened for this element, before the pop. Each start
		// pushes one entry and each end pops one, so a well-formed document leaves the stack
		// balanced.
		MainGroupsParser mainHandler = (MainGroupsParser)(this._saxParser.getContentHandler());
		// Uses qName, as startElement does.
		mainHandler.handleElementEnd(qName);

		// restore the previous handler
		ContentHandler prevContentHendler = (ContentHandler)(_handlerStack.pop());
		_saxParser.setContentHandler(prevContentHendler);
	}

	/** dump the parsed data. */
	void dump()
	{
		// The dump text is built only when debug logging is on.
		if(this._logger.isDebugEnabled())
		{
			String indent = "";
			StringBuffer sb = new StringBuffer();
			// Uses the fixed DOCUMENT_ELEMENTS order, groups then measurements.
			for(int i = 0; i < DOCUMENT_ELEMENTS.length; i++)
			{
				DocumentElementHandler handler = (DocumentElementHandler)(this._contentHandlersMap.get(DOCUMENT_ELEMENTS[i]));
				handler.dump(sb, indent);
			}

			_logger.debug(sb.toString());
		}
	}

	int getRootGroupID()
	{
		return this._rootGroupID;
	}

	public String getStatistics()
	{
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < DOCUMENT_ELEMENTS.length; i++)
		{
			DocumentElementHandler handler = (DocumentElementHandler)(this._contentHandlersMap.get(DOCUMENT_ELEMENTS[i]));
			// Each handler's statistics text follows a line holding its element name.
			sb.append(DOCUMENT_ELEMENTS[i]).append('\n');
			sb.append(handler.getStatistics());
		}
		return sb.toString();
	}

	private void _completeDocumentHandling(Connection dbConn, int profileID)
		throws SQLException, SQLExceptionTMC
	{
		DocumentElementHandler handler = null;
		
		// removal runs over the handlers in reverse order
		for(int i = DOCUMENT_ELEMENTS.length - 1; i >=0; i--)
		{
			handler = (DocumentElementHandler)(this._contentHandlersMap.get(DOCUMENT_ELEMENTS[i]));
			// The timeout is reset before each handler's database work, not once for the whole
			// batch.
			DSUtil.resetTimeout(this._profileDbContext, dbConn);
			handler.removeEntities(this._profileDbContext, dbConn, profileID, _contentHandlersMap);
		}
		
		for(int i = 0; i < DOCUMENT_ELEMENTS.length; i++)
		{
			handler = (DocumentElementHandler)(this._contentHandlersMap.get(DOCUMENT_ELEMENTS[i]));
			DSUtil.resetTimeout(this._profileDbContext, dbConn);
			handler.insertAndUpdateEntities(this._profileDbContext, dbConn, profileID, _contentHandlersMap);
		}
	}

	private XMLReader _createSaxParser()
	{
		XMLReader saxParser = null;
		try
		{
			SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
			// external entities are not resolved
			saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		SAXParser parser = saxParserFactory.newSAXParser();
    		saxParser = parser.getXMLReader();
		}
		catch(SAXException e)
		{
			String exceptionMsg = e.getMessage();
			if(exceptionMsg == null || exceptionMsg.length() == 0)
			{
				exceptionMsg = EnhString.getStackTrace(e);
			}

			if(null != e.getException())
			{
				exceptionMsg = exceptionMsg + "\n inner exception is:\n" + EnhString.getStackTrace(e.getException());
			}
			// Creation failures are rethrown as an unchecked configuration exception. Its message
			// falls back to the stack trace when the message is empty and adds the inner exception
			// when there is one.
			throw new TMCInvalidConfigurationException("Can't create a SAX parser using the XMLReaderFactory.\n" +
					"caught SAXException is: " + exceptionMsg);
		} catch (ParserConfigurationException e) {
			String exceptionMsg = e.getMessage();
			if(exceptionMsg == null || exceptionMsg.length() == 0)
			{
				exceptionMsg = EnhString.getStackTrace(e);
			}

			exceptionMsg = exceptionMsg + "\n inner exception is:\n" + EnhString.getStackTrace(e);
			throw new TMCInvalidConfigurationException("Can't create a SAX parser using the SAXParserFactory.\n" +
					"caught ParserConfigurationException is: " + exceptionMsg);
		}
		return saxParser;
	}


	// --------------------- raw parsing result dumping --------------------------------------------
	void dumpContentHandler(StringBuffer sb, String indent, String handlerName,
							Iterator newItems, Iterator updateItems)
	{
		try
		{
			// Entries are indented one tab deeper than the indent passed in.
			String measuIndent = indent + "\t";
			sb.append(measuIndent).append(handlerName).append("\n").append(measuIndent).append(" add {\n");
			Object item = null;
			while(newItems.hasNext())
			{
				item = newItems.next();
				// Items that are null or not EntityContext instances are skipped silently.
				if(null != item && item instanceof EntityContext)
				{
					((EntityContext)item).dump(sb, measuIndent);
				}
			}
			sb.append(measuIndent).append(" }\n");

			sb.append(measuIndent).append(" update {\n");
			while(updateItems.hasNext())
			{
				item = updateItems.next();
				if(null != item && item instanceof EntityContext)
				{
					((EntityContext)item).dump(sb, measuIndent);
				}
			}
			sb.append(measuIndent).append(" }\n");
		}
		catch(RuntimeException e)
		{
			// The handler name is logged and the exception rethrown, so the caller's buffer keeps
			// whatever was appended before the failure.
			this._logger.error("dump error for handler:" + handlerName);
			throw e;
		}
	}

	/**
	 *	if the given ID is not positive (temp ID), look it up in the given map and return its real ID; if it's positive, just return it as is.
	 */
	protected int _getRealID(int tempID, Map newItems)
	{
		int rslt = 0;
		// Only IDs above zero count as real. For example, 7 returns 7, while -3 is looked up under
		// the key Integer(-3) and that entity's getIDInt() is returned. Zero is also treated as a
		// temp ID, and a missing key throws IllegalArgumentException.
		if(tempID > 0)
		{
			rslt = tempID;
		}
		else // try to look for a matching real ID.
		{
			Integer tempIDInteger = new Integer(tempID);
			EntityContext item = (EntityContext)(newItems.get(tempIDInteger));
			if(null != item)
			{
				rslt = item.getIDInt();
			}
			else
			{
				throw new IllegalArgumentException("the given temp ID " + tempID + " doesn't found in map.");
			}
		}
		return rslt;

	}

	// ------------------------ member fields -------------------------------------------------------------------
 	protected Category _category = Log4jCategoryFactory.getInstance(MainGroupsParser.class);
	protected static Log _logger = LogFactory.getEasyLog(MainGroupsParser.class);

	/**
	 * The stack is shared with the handlers and holds the content handlers to restore on each end
	 * tag.
	 */
	protected Stack _handlerStack = null;
	protected XMLReader _saxParser = null;
	/**
	 * Maps an element name to its handler; it is filled only by the public constructor.
	 */
	protected Map _contentHandlersMap = null;
	protected DbContext _profileDbContext = null; // the main DbContext.

 	protected static final String KEY_GROUPS_DATA = "groups_data";
	protected static final String KEY_REMOVE = "remove";
	protected static final String KEY_UPDATE = "update";
	protected static final String KEY_ADD = "add";

	protected static final int STATE_NONE = 0;
	protected static final int STATE_REMOVE = 1;
	protected static final int STATE_UPDATE = 2;
	protected static final int STATE_ADD = 3;
	/**
	 * Holds one of the STATE_ constants and starts at STATE_NONE.
	 */
	protected int _currState = STATE_NONE;

	protected static final String KEY_ID = "id";

	// the handler keys
	protected static final String KEY_GROUPS = "groups";
	protected static final String KEY_MEASUREMENTS = "measurements";

	protected static final String ATTRIB_ID = "id";

	private int _rootGroupID = 0;
	
	// each of the items in this array corresponds to a DocumentElementHandler.
	private static final String[] DOCUMENT_ELEMENTS = new String[]{KEY_GROUPS, KEY_MEASUREMENTS};
}
