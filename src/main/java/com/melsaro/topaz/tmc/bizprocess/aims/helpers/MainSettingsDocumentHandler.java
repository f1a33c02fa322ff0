package com.melsaro.topaz.tmc.bizprocess.aims.helpers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.TMCInvalidConfigurationException;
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

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * <P> A handler for AIMs settings documents.
 * <P> The class must deal with few things:
 * <UL>
 *  <LI> Perform the settings transformations to the DB. </LI>
 *  <LI>
 *      Sub elements handling and delegation to the appropriate handler. For instance, 
 *      the document must call for an <code> add </code> operation to the specialized 
 *      handler of the <code> add </code> subelement of the main element of :
 *          <ul>
 *                  <li> Add threshold </li>
 *                  <li> Add target </li>
 *          </ul> 
 *             .
 *  </LI>
 *  </UL>
 */
public class MainSettingsDocumentHandler extends DefaultHandler {
    protected static Log _logger = LogFactory.getEasyLog(MainSettingsDocumentHandler.class);
    protected Stack _handlerStack = null;
    protected XMLReader _saxParser = null;
    protected Map _contentHandlersMap = null;
    protected DbContext _profileDbContext = null;

    protected static final String KEY_SETTINGS = "settings";

    protected static final String KEY_REMOVE = "remove";
    protected static final String KEY_UPDATE = "update";
    protected static final String KEY_ADD = "add";

    protected static final int STATE_NONE = 0;
    protected static final int STATE_REMOVE = 1;
    protected static final int STATE_UPDATE = 2;
    protected static final int STATE_ADD = 3;

    protected int _currState = STATE_NONE;

    protected static final String KEY_THRESHOLDS = "threshs";
    protected static final String KEY_SCHEDULES = "scheds";
    protected static final String KEY_MONITORS = "monitors";
    protected static final String KEY_TARGETS = "targets";
    protected static final String KEY_CONNECTIONS = "conns";
    protected static final String KEY_CATEGORIES = "categories";
    protected static final String KEY_MEASUREMENTS = "meass";

    protected static final String KEY_ID = "id";

    private static final String[] SETTINGS_ELEMENTS = {KEY_SCHEDULES, KEY_MONITORS, KEY_TARGETS, KEY_CONNECTIONS, KEY_CATEGORIES, KEY_MEASUREMENTS, KEY_THRESHOLDS};

    protected Category _category = Log4jCategoryFactory.getInstance(MainSettingsDocumentHandler.class);

    /**
     * Create a new document handler.
     * @param profileDbCtx  The DB context of the deployed profile AIMs DB.
     */
    public MainSettingsDocumentHandler(DbContext profileDbCtx) {
        XMLReader saxParser = _createSaxParser();
        _initInstance(new Stack(), saxParser, profileDbCtx);

        // Each key matches an element name, so getElementHandler can hand that element's subtree
        // to the handler registered for it.
        _contentHandlersMap.put(KEY_THRESHOLDS, new ThresholdsHandler(_handlerStack, _saxParser, profileDbCtx));
        _contentHandlersMap.put(KEY_SCHEDULES, new SchedulesHandler(_handlerStack, _saxParser, profileDbCtx));
        _contentHandlersMap.put(KEY_MONITORS, new MonitorsHandler(_handlerStack, _saxParser, profileDbCtx));
        _contentHandlersMap.put(KEY_TARGETS, new TargetsHandler(_handlerStack, _saxParser, profileDbCtx));
        _contentHandlersMap.put(KEY_CONNECTIONS, new ConnectionsHandler(_handlerStack, _saxParser, profileDbCtx));
        _contentHandlersMap.put(KEY_CATEGORIES, new CategoriesHandler(_handlerStack, _saxParser, profileDbCtx));
        _contentHandlersMap.put(KEY_MEASUREMENTS, new MeasurementsHandler(_handlerStack, _saxParser, profileDbCtx));
        // The main handler is installed last and stays at the bottom of the handler stack while an
        // element is being parsed.
        _saxParser.setContentHandler(this);
    }
    
    /**
     * Used by subclass element handlers, which share the parent's stack and parser; this
     * constructor registers no sub-handlers.
     */
    protected MainSettingsDocumentHandler(Stack handlersStack, XMLReader parser, DbContext profileDbCtx) {
        _initInstance(handlersStack, parser, profileDbCtx);
    }
    
    private void _initInstance(Stack handlersStack, XMLReader parser, DbContext profileDbCtx) {
        _saxParser = parser;
        _handlerStack = handlersStack;
        _profileDbContext = profileDbCtx;
        // Sized for the seven settings handlers registered by the public constructor.
        _contentHandlersMap = new HashMap(7);
    }
    
    public void init(DbContext dbCtx, Connection conn, int profileID) throws SQLException, SQLExceptionTMC {
    }

    private void _prepareSettingsHandling(Connection conn, int profileID) throws SQLException, SQLExceptionTMC {
        Iterator iterator = _contentHandlersMap.values().iterator();
        while (iterator.hasNext()) {
            SettingsDocumentElementHandler currHandler = (SettingsDocumentElementHandler) iterator.next();

            // null reaches this branch only if a null value was put into the map; it is logged and
            // skipped instead of failing the deployment.
            if (null != currHandler) {

                // use the profile DB only, since the settings files deals with the
                //  profile DB
                currHandler.init(_profileDbContext, conn, profileID );
            } else {
                _logger.debug("got a null reference to an AIMs settings document handler in the main map. This should not happend.");
            }
        }
    }

    /**
     * <P> A wrapper for the <code> process </code> method, using an {@link InputSource input source}
     * that has only a character stream.<br>
     * @param inputReader   The reader that holds the XML input to be processed.
     * @param conn  A DB connection to be used by this class.<BR>
     *   The user of this class should takes care of committing or rollbacking stuff done using it.
     * @see #process
     */
    public void process(Reader inputReader, Connection conn, int profileID) throws IOException, SAXException, SQLExceptionTMC, SQLException {
        // Wraps the reader in an InputSource so that all three entry points run the same init,
        // parse, remove and insert sequence.
        process(new InputSource(inputReader), conn, profileID);
    }
    
    /**
     * <P> A wrapper for the <code> process </code> method, using a URI, i.e., a file path.
     * @param xmlFileName The name of the file contains the XML content to process.
     * @param conn  A DB connection to be used by this class.<BR>
     *   The user of this class should takes care of committing or rollbacking stuff done using it.
     * @see #process
     */
    public void process(String xmlFileName, Connection conn, int profileID) throws IOException, SAXException, SQLExceptionTMC, SQLException {
        process(new InputSource(xmlFileName), conn, profileID);
    }

    /**
     * <P> Parse the given {@link InputSource input source} and insert all elements
     * to the database.
     * @param inputSource   The reader that holds the XML input to be processed.
     * @param conn  A DB connection to be used by this class.<BR>
     *   The user of this class should takes care of committing or rollbacking stuff done using it.
     */
    public void process(InputSource inputSource, Connection conn, int profileID) throws IOException, SAXException, SQLExceptionTMC, SQLException {

        // initialize:
        _prepareSettingsHandling(conn, profileID);

        // reset the lock timeout
        DSUtil.resetTimeout(_profileDbContext, conn);

        // perform the parsing, saving settings to DB:
        _handlerStack.clear();
        _saxParser.setContentHandler(this);
        _saxParser.parse(inputSource);

        // reset the lock timeout again
        DSUtil.resetTimeout(_profileDbContext, conn);

        // Database writes happen only after the whole document has been parsed, so temporary IDs
        // from any element can be resolved.
        _completeSettingsHandling(conn, profileID);
    }

    ContentHandler getElementHandler(String elementName) {
        ContentHandler nextContentHandler = (ContentHandler) _contentHandlersMap.get(elementName);
        // Elements without a registered handler stay with the current handler, so their start and
        // end pairs still push and pop the stack evenly.
        return null == nextContentHandler ? this : nextContentHandler;
    }

    // get the Rca Helper object from _contentHandlersMap.
    public rcaHelper getRcaHelper() {
        MeasurementsHandler MeasHandler = (MeasurementsHandler)_contentHandlersMap.get(KEY_MEASUREMENTS);
        // Throws NullPointerException if no measurements handler is registered, as in instances
        // built with the protected constructor.
        return MeasHandler.getRcaHelper();

    }

    void handleElementStart(String elementName, Attributes attributes) {
    }

    void handleElementEnd(String elementName) {
    }
    
    // ************** DefaultHandler (ContentHandler which implements EntityResolver, ErrorHandler and DTDHandler) methods *****************

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // set new contnet handler and save the old ContentHandler that implement this method
        ContentHandler newHandler = getElementHandler(localName);
        // The current handler is pushed before the switch; endElement pops it back, so each start
        // must match one end or the stack goes out of step.
        ContentHandler currentHandler = _saxParser.getContentHandler();
        _handlerStack.push(currentHandler);
        _saxParser.setContentHandler(newHandler);

        // handle request for calling handleElementStart of the coresponding dynamic handeler
        ((MainSettingsDocumentHandler) currentHandler).handleElementStart(localName, attributes);
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        // handle request for calling handeElementEnd comming from the dynamic handler coressponding to this document handler
        ((MainSettingsDocumentHandler) _saxParser.getContentHandler()).handleElementEnd(localName);

        // replace super class ContentHandler with prev ContentHandler
        ContentHandler prevContentHendler = (ContentHandler) _handlerStack.pop();
        _saxParser.setContentHandler(prevContentHendler);
    }

    void dump() {
        if (_logger.isDebugEnabled()) {
            String indent = "";
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < SETTINGS_ELEMENTS.length; i++) {
                SettingsDocumentElementHandler handler = (SettingsDocumentElementHandler) _contentHandlersMap.get(SETTINGS_ELEMENTS[i]);

                // Expects a handler for every entry in SETTINGS_ELEMENTS; a missing one throws
                // NullPointerException.
                handler.dump(sb, indent);
            }
            _logger.debug(sb.toString());
        }
    }
    public String getStatistics(){
        StringBuffer sb= new StringBuffer();
        
        for(int i=0;i<SETTINGS_ELEMENTS.length;i++){
                SettingsDocumentElementHandler handler = (SettingsDocumentElementHandler)_contentHandlersMap.get(SETTINGS_ELEMENTS[i]);
                
                sb.append(SETTINGS_ELEMENTS[i]).append('\n');
                // Each section is headed by its element key, so with an empty handler the key line
                // is written anyway.
                sb.append(handler.getStatistics());
        }
        
        return sb.toString();
    }
    /**
     * <P> Perform the actual updates to the given AIMs database.
     * @param profileID The profile ID of the profile which is now being deployed.
     */
    private void _completeSettingsHandling(Connection dbConn, int profileID) throws SQLException, SQLExceptionTMC {
        // Removal runs in reverse order (thresholds first, schedules last), so records that point
        // to other records are removed before the ones they point to.
        for (int i = SETTINGS_ELEMENTS.length - 1; i >= 0; i--) {
            SettingsDocumentElementHandler handler = (SettingsDocumentElementHandler) _contentHandlersMap.get(SETTINGS_ELEMENTS[i]);

            // reset the lock timeout
            DSUtil.resetTimeout(_profileDbContext, dbConn);
            handler.removeEntities(_profileDbContext, dbConn, profileID, _contentHandlersMap);
        }

        // Insertion and update run in forward order, so referenced entities get real IDs before
        // the entities that use them are written.
        for (int i = 0; i < SETTINGS_ELEMENTS.length; i++) {
            SettingsDocumentElementHandler handler = (SettingsDocumentElementHandler) _contentHandlersMap.get(SETTINGS_ELEMENTS[i]);

            // reset the lock timeout
            DSUtil.resetTimeout(_profileDbContext, dbConn);
            handler.insertAndUpdateEntities(_profileDbContext, dbConn, profileID, _contentHandlersMap);
        }
    }

    /**
     * <P> Get the real ID for the given one.<br>
     * @param	tempID	The ID to process
     * @param newItems	The map that holds the new items to insert.<br>
     * @returns If the ID is already an "official" one, the function just return it; If it is 
     * a temporary one, the function will return the real obejct ID in the database, since 
     * <B> by the time when this function is called, it is supposed that the object holding this ID
     * is already inserted to the database.</B>
     * @see #_completeSettingsHandling
     * @see EntityContext
     */
    protected int _getRealID(int tempID, Map newItems) {
        int rslt;

        // Zero counts as temporary, so an item with tempID 0 must be in newItems or the call
        // throws. Example: 17 returns 17, while -3 returns the ID stored on the new item under key
        // -3.
        if (tempID > 0) {
            // IDs that are greater than zero are real IDs in the database,
            // so we don't map them:
            rslt = tempID;

        } else {
            Integer tempIDInteger = new Integer(tempID);
            EntityContext item = (EntityContext) newItems.get(tempIDInteger);

            if (null == item) {
                throw new IllegalArgumentException("the given temp ID " + tempID + " doesn't found in map.");
            }

            rslt = item.getIDInt();
        }

        return rslt;
    }

    void dumpContentHandler(StringBuffer sb, String indent, String handlerName, Iterator newItems, Iterator updateItems) {
        try {
            String measuIndent = indent + '\t';
            sb.append(measuIndent).append(handlerName).append('\n').append(measuIndent).append(" add {\n");

            Object item = null;
            while (newItems.hasNext()) {
                item = newItems.next();
                // Nulls and objects that are not EntityContext are skipped, so only real entities
                // are dumped.
                if (null == item || false == (item instanceof EntityContext)) {
                    continue;
                }

                ((EntityContext) item).dump(sb, measuIndent);
            }

            sb.append(measuIndent).append(" }\n");

            sb.append(measuIndent).append(" update {\n");
            while (updateItems.hasNext()) {
                item = updateItems.next();

                if (null == item || false == (item instanceof EntityContext)) {
                    continue;
                }

                ((EntityContext) item).dump(sb, measuIndent);
            }

            sb.append(measuIndent).append(" }\n");
        } catch (RuntimeException e) {
            _logger.error("dump error for handler:" + handlerName);
            throw e;
        }
    }

    private XMLReader _createSaxParser() {
        XMLReader saxParser = null;

        try {
            saxParser = XMLReaderFactory.createXMLReader();
        } catch (SAXException e) {
            String exceptionMsg = e.getMessage();

            if (null == exceptionMsg || exceptionMsg.length() == 0) {
                exceptionMsg = EnhString.getStackTrace(e);
            }

            // The wrapped cause is appended because the message of a SAXException often leaves out
            // the original failure.
            if (null != e.getException()) {
                exceptionMsg += "\n inner exception is:\n" + EnhString.getStackTrace(e.getException());
            }
            throw new TMCInvalidConfigurationException("Can't create a SAX parser using the XMLReaderFactory.\ncaught SAXException is: " + exceptionMsg);
        }

        // don't resolve external entities
        try {
            // Disabling external entities keeps the parser from fetching outside resources named
            // in the settings document.
            saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // the parser doesn't support these features
        }

        return saxParser;
    }
}
