/*
 * Turns query results into other shapes: convertTqlMapToGraph merges every object and link of a
 * result map into one modifiable graph, and getLayoutForResult builds a new result map from a
 * model-level result. For the layout path, the public method picks a visibility filter and hands
 * off to the private overload. That overload resolves each accepted element's layout and class
 * name, then shapes its objects or links through getObjectsLayout and getLinksLayout. Those two
 * either convert the model items directly or delegate to a layout handler that receives this
 * manager back as an argument.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.ElementLayoutHandler;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.impl.ElementLayoutHandlerFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.NoSuchElementException;

class TqlResultUtilsManagerImpl extends AbstractSubsystemManager
        implements TqlResultUtilsManager {
    private static final Log _logger = LogFactory.getEasyLog(TqlResultUtilsManagerImpl.class);

    public TqlResultUtilsManagerImpl(LocalEnvironment localEnvironment) {
        super(localEnvironment);
    }
                                                                        
    public void startUp() {
        CmdbLogFactory.getCMDBInfoLog().info("Tql Result Utils Manager started up properly !!!");
    }

         
    public void shutdown() {
    }


    /**
     * Builds a fresh graph by walking the object entries and then the link entries. An ID that
     * appears under several pattern element numbers is added only once, and the first copy met in
     * iteration order is the one kept.
     */
    public CmdbGraph convertTqlMapToGraph(TqlResultMap tqlResult) {
        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        ReadOnlyIterator iter = tqlResult.getObjectResultEntryIterator();
        while (iter.hasNext()) {
            CmdbObjectResultEntry resultEntry = (CmdbObjectResultEntry) iter.next();
                                                                                                                                           
            CmdbObjects objects = resultEntry.getObjects();
            ReadOnlyIterator objectsIterator = objects.getObjectsIterator();
            while (objectsIterator.hasNext()) {
                CmdbObject object = (CmdbObject)objectsIterator.next();
                // The same object can be matched by more than one pattern element, so it is
                // checked by ID before being added; later duplicates are silently skipped.
                if (!graph.containsObject(object.getID())) {
                    graph.addObject(object);
                }
            }
        }
                                                                                                                                           
        ReadOnlyIterator linkIter = tqlResult.getLinkResultEntryIterator();
        while (linkIter.hasNext()) {
            CmdbLinkResultEntry resultEntry = (CmdbLinkResultEntry) linkIter.next();

            CmdbLinks links = resultEntry.getLinks();
            ReadOnlyIterator linksIterator = links.getLinksIterator();
            while (linksIterator.hasNext()) {
                CmdbLink link = (CmdbLink)linksIterator.next();
                // Links are deduplicated by ID the same way as objects.
                if(!graph.containsLink(link.getID())) {
                    graph.addLink(link);
                }
            }
        }
        return graph;
    }

    /**
     * When includeInVisible is true, the filter is built with a null pattern and accepts every
     * element number. When it is false, elements marked not visible in the pattern are dropped.
     * The pattern is passed on either way, so class names are still resolved from it.
     */
    public TqlResultMap getLayoutForResult(TqlResult tqlResult, PatternLayout layout,
                                           Pattern pattern, boolean includeInVisible) {

        CmdbFilter isVisibleFilter;
        if (includeInVisible) {
            isVisibleFilter = new IsVisibleFilter(null);
        } else {
            isVisibleFilter = new IsVisibleFilter(pattern);
        }

        return getLayoutForResult(tqlResult, layout, isVisibleFilter, pattern);

    }

    /**
     * Processes object entries first, then link entries, keeping only element numbers the filter
     * accepts. Each accepted entry gets its own ElementLayout and class name before being shaped.
     * Elements that shape to null or to an empty collection get no entry at all; for example, if
     * element 3 has five objects but its handler returns none, the result map simply lacks element
     * 3.
     */
    private TqlResultMap getLayoutForResult(TqlResult tqlResult, PatternLayout layout,
                                           CmdbFilter elementNumbersFilter, Pattern pattern) {

        TqlModifiableResultMap modifiableResultMap;
        modifiableResultMap = TqlResultFactory.createModifiableResultMap();
        ReadOnlyIterator iter = tqlResult.getObjectResultEntryIterator();
        while (iter.hasNext()) {
            ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) iter.next();
            PatternElementNumber elementNumber = resultEntry.getElementNumber();
            // Rejected element numbers are skipped entirely, so neither their layout nor their
            // class name is looked up.
            if (elementNumbersFilter.filter(elementNumber)) {
                ModelObjects modelObjects = resultEntry.getObjects();
                // The layout may have no entry for this element; a null here makes
                // getObjectsLayout fall back to plain conversion.
                ElementLayout elementLayout = layout.getElementLayout(resultEntry.getElementNumber());
                String className = getElementClassName(pattern, elementNumber);
                CmdbObjects objectsWithProperties = getObjectsLayout(className, modelObjects, elementLayout);
                // Skips adding empty results so that consumers see only elements that actually
                // carry data.
                if(objectsWithProperties!=null && objectsWithProperties.size()>0)
                    modifiableResultMap.addObjects(resultEntry.getElementNumber(), objectsWithProperties);
            }
        }

        ReadOnlyIterator linkIter = tqlResult.getLinkResultEntryIterator();
        while (linkIter.hasNext()) {
            ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) linkIter.next();
            PatternElementNumber elementNumber = resultEntry.getElementNumber();
            if (elementNumbersFilter.filter(elementNumber)) {
                ModelLinks modelLinks = resultEntry.getLinks();
                ElementLayout elementLayout = layout.getElementLayout(resultEntry.getElementNumber());
                // Links resolve their class name through the same pattern lookup as objects, with
                // the same "object" fallback.
                String className = getElementClassName(pattern, elementNumber);
                CmdbLinks linksWithProperties = getLinksLayout(className, modelLinks, elementLayout);
                if(linksWithProperties!=null && linksWithProperties.size()>0)
                    modifiableResultMap.addLinks(resultEntry.getElementNumber(), linksWithProperties);
            }
        }

        // The new map carries the CMDB version of the source result, so it reports the same
        // version as the data it was built from.
        modifiableResultMap.setVersion(tqlResult.getCmdbVersion());
        return modifiableResultMap;
    }


    /**
     * Returns the class declared for the element in the pattern graph, or "object" when there is
     * no pattern or the pattern does not define this element number.
     */
    private String getElementClassName(Pattern pattern, PatternElementNumber elementNumber) {
        // Class name to use when no class name specified in the Tql definition, or when pattern specified is null
        if (pattern == null) return "object";
        // Checking first keeps an unknown element number from reaching getElementClass.
        if (!hasElement(pattern, elementNumber)) return "object";
        String className = pattern.getPatternGraph().getElementClass(elementNumber);
        return className;
    }

    /**
     * Treats both a null definition element and a NoSuchElementException as "not defined", so
     * callers get a plain boolean whichever way the lookup reports absence.
     */
    private boolean hasElement(Pattern pattern, PatternElementNumber elementNumber) {
        try {
            PatternElement patternElement = pattern.getPatternGraph().getDefinitionElement(elementNumber);
            return (patternElement != null);
        } catch (NoSuchElementException e) {
            return false;
        }
    }

    /**
     * With no layout, every model object is converted one-to-one through convertModel2CmdbObjects.
     * Otherwise the factory picks a handler for this layout, and the handler is given the class
     * name, this manager and the flag true to produce the result. A handler may return null or an
     * empty collection, which the caller then omits.
     */
    public CmdbObjects getObjectsLayout(String elementClassName, ModelObjects modelObjects, ElementLayout elementLayout) {
        if(elementLayout == null){
            if(_logger.isInfoEnabled())
                _logger.info("elementLayout was null.");
            // The null-layout case is logged at info level only, and the method still returns a
            // full conversion rather than failing.
            return convertModel2CmdbObjects(modelObjects);
        }
        ElementLayoutHandler layoutHandler = ElementLayoutHandlerFactory.getHandler(elementLayout);
        CmdbObjects cmdbObjects = layoutHandler.getLayout(modelObjects, elementLayout, elementClassName,
                                                          this, true);

        return cmdbObjects;
    }

    /**
     * Mirrors getObjectsLayout for links: a null layout means direct conversion, and anything else
     * goes through the handler chosen for the layout.
     */
    public CmdbLinks getLinksLayout(String elementClassName, ModelLinks modelLinks, ElementLayout elementLayout) {
       if(elementLayout == null){
            if(_logger.isInfoEnabled())
                _logger.info("elementLayout was null.");
            return convertModel2CmdbLinks(modelLinks);
        }
        ElementLayoutHandler layoutHandler = ElementLayoutHandlerFactory.getHandler(elementLayout);
        CmdbLinks cmdbLinks = layoutHandler.getLayout(modelLinks, elementLayout, elementClassName,
                                                      this, true);

        return cmdbLinks;
    }

    /**
     * Converts each model object with toCmdbObject into a new collection, following the iterator's
     * order. An empty input yields an empty collection, never null.
     */
    private CmdbObjects convertModel2CmdbObjects(ModelObjects modelObjects){
        CmdbObjects resultObjects = CmdbObjectFactory.createObjects();
        ReadOnlyIterator iter = modelObjects.getObjectsIterator();
        while(iter.hasNext()){
            ModelObject modelObject = (ModelObject)iter.next();
            CmdbObject cmdbObject = modelObject.toCmdbObject();
            resultObjects.add(cmdbObject);
        }
        return resultObjects;
    }

     /**
      * Converts each model link with toCmdbLink into a new collection. As with objects, an empty
      * input gives an empty collection rather than null.
      */
     private CmdbLinks convertModel2CmdbLinks(ModelLinks modelLinks){
        CmdbLinks resultLinks = CmdbLinkFactory.createLinks();
        ReadOnlyIterator iter = modelLinks.getLinksIterator();
        while(iter.hasNext()){
            ModelLink modelLink = (ModelLink)iter.next();
            CmdbLink cmdbLink = modelLink.toCmdbLink();
            resultLinks.add(cmdbLink);
        }
        return resultLinks;
    }

    // Accepts element numbers whose pattern element is visible; with no pattern every element number is accepted.
    class IsVisibleFilter implements CmdbFilter {

        /**
         * A null pattern means no visibility check is made and every element number passes.
         */
        private Pattern _pattern;
        IsVisibleFilter(Pattern pattern) {
            _pattern = pattern;
        }

        /**
         * Anything that is not a PatternElementNumber, including null, is rejected. Element
         * numbers are checked as nodes first, then as links, and the matching element's visibility
         * flag decides the result.
         */
        public boolean filter(Object object) {
            if (object == null) return false;
            if (!(object instanceof PatternElementNumber)) return false;
            if (_pattern == null) return true;

            PatternElementNumber elementNumber = (PatternElementNumber) object;

            PatternGraph     patternGraph = _pattern.getPatternGraph();
            PatternElement   patternElement = null;
            if (patternGraph.isNode(elementNumber)) {
                patternElement = patternGraph.getNode(elementNumber);
            } else if(patternGraph.isLink(elementNumber)) {
                patternElement = patternGraph.getLink(elementNumber);
            } else {
                // An element number that is neither a node nor a link in the pattern graph is
                // kept, not dropped, so unknown elements survive visibility filtering.
                return true;
            }

            return patternElement.isVisible();
        }
    }
}
