/*
 * Runs CMDB client operations for one customer and turns their results into forms the engine
 * consumes. The constructor derives a CmdbContext from the TrinityContextID. Every query or update
 * is built as an operation object, executed through invokeOperation with that context, then read
 * back from the same object. Result maps come back as a PersistTqlResultMapIterator, either over
 * one map or fetching chunk after chunk through this instance. A notification service is created
 * on first subscription and kept for later unsubscription, and the remaining helpers search
 * pattern graphs and build layouts.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.cmdbext.access.ClassModelFactoryThinWrapper;
import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.TrinityException;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbNotification;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;
import com.melsaro.topaz.cmdb.shared.tql.change.filter.impl.TqlNotificationFilterFactory;
import com.melsaro.topaz.cmdb.shared.tql.change.manage.AbstractTqlChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocMap;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetResultCount;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetResultMap;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetResultMapChunk;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternCreate;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultCount;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.chunk.ChunkRequest;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbResultVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.List;

public class CmdbAccess {

    /**
     * Created lazily by getNotificationAPI, which only subscribeNofications calls; until then it
     * stays null and unsubscribeNofications does nothing.
     */
    private CmdbNotification _notification = null;
    protected static Log _log = BLELogFactory.getLog(CmdbAccess.class);

    // Private Member
    //===============


    private CmdbContext _cmdbContext;

    /**
     * The CmdbContext built here is kept for the life of the instance and used by every operation,
     * class-model lookup and notification call.
     */
    public CmdbAccess(TrinityContextID trinityContextID) {
        // createCmdbContext is protected and called from the constructor, so a subclass override
        // runs before the subclass's own field initializers have run.
        _cmdbContext = createCmdbContext(trinityContextID);
    }

    public CmdbResponse invokeOperation(CmdbOperation operation) throws CmdbResponseException {
        try{
            // Asks CmdbApiFactory for an API object on every call; results are left in the
            // operation object, which is why callers read them from it after this returns.
            CmdbResponse response = getCmdbApi().executeCMDBOperation(operation,_cmdbContext);
            return response;

        }catch(CmdbResponseException e){
            // Logs with this context's customer ID and rethrows. getPattern and others call this
            // without a throws clause, so CmdbResponseException is unchecked and reaches their
            // callers too.
            _log.error(MessageRepository.getMessage("120170",new Object[]{"custoemer", String.valueOf(_cmdbContext.getCustomerID())}),e);
            throw e;
        }

    }

    protected CmdbContext createCmdbContext(TrinityContextID trinityContextID) {
        int customerID = trinityContextID.getCustomerID();
        CmdbCustomerID cId = CmdbCustomerID.Factory.createCMDBCustomerID(customerID);
        // The context name is the TrinityContextID's string form, and the customer ID is converted
        // into the CMDB's customer ID type.
        CmdbContext cmdbContext = CmdbContextFactory.createCmdbContext(cId, -2,trinityContextID.toString());
        return cmdbContext;
    }

    /**
     * Get the Pattern by name
     */
    public Pattern getPattern(String patternId) {
        TqlQueryGetPattern tqlQueryGetPattern = new TqlQueryGetPattern(patternId);
        // The result is read from the query object afterwards; AbstractCmdbTQLBuilder treats a
        // null here as a pattern the CMDB does not have.
        invokeOperation(tqlQueryGetPattern);
        return tqlQueryGetPattern.getPattern();
    }

    /**
     * Writes a pattern to CMDB
     */
    public void writePattern(Pattern pattern){
        TqlUpdatePatternCreate createPattern = new TqlUpdatePatternCreate(pattern);
        invokeOperation(createPattern);
    }
    // Public API
    // ==========

    /**
     * Executes a CMDB query in order to get TQL result map.
     * @param patternId ID of the pattern the quey refers to.
     * @return iterator over the TQL result map
     * @throws TrinityException if the result is not ready yet.
     */
    public PersistTqlResultMapIterator getPersistTqlResultMap(CmdbPatternID patternId) throws TrinityException {
        TqlQueryGetResultMap queryResultMap = new TqlQueryGetResultMap(patternId);
        invokeOperation(queryResultMap);

        return createResultMapIterator(queryResultMap);
    }

    /**
     * Executes a CMDB query in order to get TQL result map for the Ad-Hoc pattern.
     * @param pattern the pattern the query refers to.
     * @param layout layout of the pattern
     * @return iterator over the TQL result map
     */
    public PersistTqlResultMapIterator getAdHocTqlResultMap(Pattern pattern, PatternLayout layout)
    {
        TqlQueryGetAdHocMap queryAdHocMap = new TqlQueryGetAdHocMap(pattern, layout);
        invokeOperation(queryAdHocMap);

        // Unlike getPersistTqlResultMap, no readiness check is applied to an ad hoc result.
        return createAdHocResultMapIterator(queryAdHocMap);
    }

    protected PersistTqlResultMapIterator createAdHocResultMapIterator(TqlQueryGetAdHocMap queryAdHocMap)
    {
        PersistTqlResultMapIterator resMapIterator;
        // A chunked result is not fetched here: only the first chunk request is kept, and each
        // chunk is queried when the iterator's next is called.
        if (queryAdHocMap.isDividedToChunks()){
            resMapIterator = new PersistTqlResultMapIteratorChunkedImpl(this,queryAdHocMap.getChunkRequest());
        } else {
            resMapIterator = new PersistTqlResultMapIteratorSingleImpl(queryAdHocMap.getResultMap());
        }
        return resMapIterator;
    }


    protected PersistTqlResultMapIterator createResultMapIterator(TqlQueryGetResultMap queryTqlResultMap) throws TrinityException {
        PersistTqlResultMapIterator resMapIterator;
        // Only the non-chunked branch checks readiness; a chunked result goes to the iterator
        // without it.
        if (queryTqlResultMap.isDividedToChunks()){
            resMapIterator = new PersistTqlResultMapIteratorChunkedImpl(this,queryTqlResultMap.getChunkRequest());
        } else {

            // The result counts as ready only when the map carries a CMDB version with a result
            // version whose number is above 0. A missing version object or number 0 throws, while
            // number 3 passes.
            boolean ready = false;
            TqlResultMap resultMap = queryTqlResultMap.getResultMap();
            CmdbVersion cmdbVersion = resultMap.getCmdbVersion();
            if (cmdbVersion != null){
                CmdbResultVersion resultVersion = cmdbVersion.getResultVersion();
                if (resultVersion != null){
                    ready = resultVersion.getVersionNumber()>0;
                }
            }
            if (!ready){
                throw new TrinityException("CMDB result is not ready yet - can't read the model.");
            }

            resMapIterator = new PersistTqlResultMapIteratorSingleImpl(queryTqlResultMap.getResultMap());
        }
        return resMapIterator;
    }



    /**
     * Executes a CMDB query in order to get TQL result map result count
     * @param pattern pattern the query refers to.
     * @return TqlResultCount
     */
    public TqlResultCount getCountTqlResultMap(Pattern pattern) {
        // Only a count is asked for, so no result map or iterator is built.
        TqlQueryGetResultCount queryAdHocMap = new TqlQueryGetResultCount(pattern);
        invokeOperation(queryAdHocMap);
        TqlResultCount resultCount = queryAdHocMap.getResultCount();
        return resultCount;
    }

    /**
     * Returns the class model as retrieved from the CMDB.
     * @return CmdbClassModel
     */
    public CmdbClassModel getCmdbClassModel() {
        // Looked up through the ClassModelFactoryThinWrapper singleton for this instance's context
        // on every call, with no caching in this class.
        CmdbClassModel classModel = ClassModelFactoryThinWrapper.getInstance().getClassModelByCmdbContext(_cmdbContext);
        return classModel;
    }



    public void subscribeNofications(Pattern pattern, AbstractTqlChangeListenerFineGrained listener){
        if (_log.isDebugEnabled()){
            _log.debug("Register configuration change subscriber "+pattern.getID().getPatternName()+" for: "+_cmdbContext);
        }
        // The filter is keyed by the pattern's name, so the listener receives change notifications
        // for that named pattern.
        CmdbNotificationFilter filter = TqlNotificationFilterFactory.createFilter(pattern.getID().getPatternName());

        // The first subscription creates the notification service that later unsubscriptions go
        // through.
        getNotificationAPI().register(filter,listener,_cmdbContext);
    }

    public void unsubscribeNofications(ChangeListenerID listenerId){


        if (_log.isDebugEnabled()) {
            _log.debug("UnRegister configuration change subscriber for customer context: "+_cmdbContext);
        }

        // An instance that never subscribed has no service, so unregistering is skipped silently.
        if (_notification != null){
            _notification.unregister(listenerId,_cmdbContext);
        }
    }

    protected CmdbApi getCmdbApi() {
        return CmdbApiFactory.createCMDBAPI();
    }

    protected CmdbNotification getNotificationAPI(){
        if (_notification == null){
            _notification = CmdbApiFactory.createNotificationService();
        }
        return _notification;
    }


    // Getter methods
    // ==============

    public CmdbContext getCmdbContext() {
        return _cmdbContext;
    }

    /**
     * Collects, as Integer, the element numbers of every node or link whose class condition names
     * exactly the given type. For elements 1, 2 and 3 where 1 and 3 match, it returns [1, 3].
     */
    public List findElementNumberInPattern(Pattern pattern, String type) {
        List elementNumbers = new ArrayList();
        CmdbClassModel classModel = getCmdbClassModel();
        // The class model is only checked for presence: when it is missing, an error is logged and
        // an empty list is returned without looking at the pattern.
        if (classModel == null) {
            _log.error(MessageRepository.getMessage("120925"));
        } else {
            PatternGraph graph = pattern.getPatternGraph();
            ReadOnlyIterator elementsIter = graph.getElementsIterator();
            while (elementsIter.hasNext()) {
                PatternElement patternElement = (PatternElement) elementsIter.next();
                String elementType = patternElement.getCondition().getClassCondition().getClassName();
                // Comparison is exact and case-sensitive on type, so type must not be null.
                if (type.equals(elementType)) {
                    elementNumbers.add(new Integer(patternElement.getElementNumber().getNumber()));
                }
            }
        }
        return elementNumbers;
    }

    /**
     * Same search as findElementNumberInPattern, but on a modifiable graph, and the list holds the
     * matching PatternElement objects themselves rather than their numbers.
     */
    public List findElements(ModifiablePatternGraph graph, String type) {
        List elementNumbers = new ArrayList();
        CmdbClassModel classModel = getCmdbClassModel();
        if (classModel == null) {
            _log.error(MessageRepository.getMessage("120925"));
        } else {
            ReadOnlyIterator elementsIter = graph.getElementsIterator();
            while (elementsIter.hasNext()) {
                PatternElement patternElement = (PatternElement) elementsIter.next();
                String elementType = patternElement.getCondition().getClassCondition().getClassName();
                if (type.equals(elementType)) {
                    elementNumbers.add(patternElement);
                }
            }
        }
        return elementNumbers;
    }


    /**
     * Builds a layout that attaches the same ElementSimpleLayout, which asks for
     * BLE_ATTRIBUTE-qualified properties, to every node and link of the pattern, function elements
     * included.
     */
    public PatternLayout getLayout(Pattern pattern) {

            // The debug branch tolerates a pattern without an ID by logging without a name.
            if (_log.isDebugEnabled()) {
                if (pattern == null || pattern.getID() == null) {
                    _log.debug("Create layout for pattern ");
                } else {
                    _log.debug("Create layout for pattern " + pattern.getID().getPatternName());
                }
            }

            PatternLayout  patternLayout = PatternLayoutFactory.createLayout();
            ElementSimpleLayout elementSimpleLayout = PatternLayoutFactory.createElementSimpleLayout();
            elementSimpleLayout.addPropertiesQulifiers(ClassModelConstants.BLE_ATTRIBUTE);
            PatternGraph pGraph = pattern.getPatternGraph();
            ReadOnlyIterator nodeIter =  pGraph.getNodesIteratorIncludeFunction();
            while(nodeIter.hasNext()) {
                PatternNode patternNode =(PatternNode)nodeIter.next();
                patternLayout.setElementLayout(patternNode.getElementNumber(),elementSimpleLayout);
            }

            ReadOnlyIterator linkIter =  pGraph.getLinksIteratorIncludeFunction();
            while(linkIter.hasNext()) {
                PatternLink patternNode =(PatternLink)linkIter.next();
                patternLayout.setElementLayout(patternNode.getElementNumber(),elementSimpleLayout);
            }
            return patternLayout;
    }


    /**
     * Fetches result-map chunks one at a time through the owning CmdbAccess, so each chunk is
     * queried in the same customer context.
     */
    protected static class PersistTqlResultMapIteratorChunkedImpl implements PersistTqlResultMapIterator{

        private CmdbAccess _cmdbAccess;
        private ChunkRequest _chunkRequest;

        public PersistTqlResultMapIteratorChunkedImpl(CmdbAccess cmdbAccess,ChunkRequest chunkRequest) {
            _cmdbAccess = cmdbAccess;
            _chunkRequest = chunkRequest;
        }

        public boolean hasNext() {
            // A null request marks the end; it is set once the last chunk has been fetched.
            return _chunkRequest != null;
        }

        /**
         * Must only be called while hasNext is true. It queries the current chunk first, then
         * moves to the following request or to null. With three chunks, three next calls return
         * them in order and hasNext then turns false.
         */
        public TqlResultMap next() {
            TqlQueryGetResultMapChunk chunk = new TqlQueryGetResultMapChunk(_chunkRequest);
            _cmdbAccess.invokeOperation(chunk);
            TqlResultMap resTqlMap = chunk.getResultMap();
            if (_chunkRequest.hasNext()){
                _chunkRequest = _chunkRequest.next();
            }else{
                _chunkRequest = null;
            }
            return resTqlMap;
        }
    }
    /**
     * Iterator over one already fetched result map: it yields that map once, or nothing if it was
     * given null.
     */
    protected static class PersistTqlResultMapIteratorSingleImpl implements PersistTqlResultMapIterator{

        private TqlResultMap _resultMap;

        public PersistTqlResultMapIteratorSingleImpl(TqlResultMap resultMap) {
            this._resultMap = resultMap;
        }

        public boolean hasNext() {
            return _resultMap != null;
        }

        public TqlResultMap next() {
            TqlResultMap res = _resultMap;
            // Clearing the field makes hasNext false after the single map is handed out; a further
            // next returns null.
            _resultMap = null;
            return res;
        }
    }
}
