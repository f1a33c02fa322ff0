/*
 * Keeps one user's navigation state over views: the current view, its flavored variants keyed by
 * flavor, its custom ordering model, an opaque state object and the latest cached search results.
 * A view must be selected through setView before the tree, containment, change, status, TQL and
 * ordering-store calls, which go through checkView and throw VTException when none is set. All
 * data access goes through a VTDataProvider taken from the session at construction. Search either
 * queries the current view or walks every view the provider lists, merging, capping and sorting
 * the results. When the instance is unbound from its HttpSession, cached results are cleared and
 * the provider is cleaned.
 */
package com.melsaro.am.admin.viewtraverse.logic;

import com.melsaro.am.admin.viewmanager.Application;
import com.melsaro.am.admin.viewtraverse.customOrdering.CustomOrderingModel;
import com.melsaro.am.admin.viewtraverse.element.VTDetailedView;
import com.melsaro.am.admin.viewtraverse.element.VTFlavoredView;
import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.element.VTNodeFactory;
import com.melsaro.am.admin.viewtraverse.element.VTSearchResultNode;
import com.melsaro.am.admin.viewtraverse.element.VTView;
import com.melsaro.am.admin.viewtraverse.exception.VTDataProviderException;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.exception.VTMissingEntityException;
import com.melsaro.am.admin.viewtraverse.exception.VTSearchResultsTooLargeException;
import com.melsaro.am.admin.viewtraverse.exception.VTViewNotFoundException;
import com.melsaro.am.admin.viewtraverse.logic.attr.PresentationMode;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTState;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTViewStatus;
import com.melsaro.am.admin.viewtraverse.logic.attr.ViewFlavor;
import com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel;
import com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModelFactory;
import com.melsaro.am.admin.viewtraverse.logic.search.VTSearchResultsOrder;
import com.melsaro.am.admin.viewtraverse.logic.search.VTSearchViewOption;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.CmdbPatternIDFactory;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Category;

/**
 * An implementation of a VTViewManager interface.
 *
 */
class VTViewManagerImpl implements VTViewController, VTViewManager, HttpSessionBindingListener {

    protected static transient Category _category = Log4jCategoryFactory.getInstance(VTViewManagerImpl.class);
    /**
     * Transient, so it is not written when the object is serialized, and the constructor that sets
     * it does not run on deserialization.
     */
    private transient VTDataProvider _dataProvider;
    private VTView _currentView;
    /**
     * Maps each ViewFlavor to its VTFlavoredView for the current view; rebuilt by setView and set
     * to null by resetView.
     */
    private Map _flavoredViews;
    private VTState _state;
    private transient HttpSession _session;
    /**
     * Filled only by searches whose model caches results; read by both getSearchResults methods.
     */
    private List  _searchResults;  // the search results are kept as a list of nodes
    /**
     * Lets resetView drop the cache only when it came from a current-view search, since other
     * scopes do not depend on the selected view.
     */
    private VTSearchViewOption _searchResultsView; // this is the search results scope
    /**
     * Shared empty list whose iterator is handed out when there are no cached results, so callers
     * never receive null.
     */
    private List _emptyList = new ArrayList();

    private CustomOrderingModel _orderingModel;
    /**
     * Passed to every VTTreeFactory.create call, so changing it affects only trees created
     * afterwards.
     */
    private boolean isIgnoreOrderingGarbageHandling = false;

    /** @param session the HttpSession for this user, this cannot change during this instance life cycle.
     */
    public VTViewManagerImpl(HttpSession session) {
        _session = session;
        _state = null;
        // The provider is looked up once here and kept for the life of this instance.
        _dataProvider = VTViewsSessionHandler.getDataProvider(session);
    }

    /** @throws VTException if failed to get the required view object.
     */
    public void setView(VTIDWrapper viewID) throws VTException {
            // A null from the provider means the ID did not resolve, reported as
            // VTViewNotFoundException instead of continuing with no view.
            VTView view = _dataProvider.getView(_session, viewID);
            if (view == null) {
                throw new VTViewNotFoundException("Could not fetch a view with ID = " + viewID);
            }
            setView(view);
    }

    public void setView(VTView view) throws VTException {
        // update view status according to selected view (this is very important to call since it initializes the _flavoredView member !)
        _currentView = view;
        // A fresh map replaces the previous view's flavors; if getMAMViews returns two views with
        // the same flavor, the later one overwrites the earlier.
        _flavoredViews = new HashMap();
        List mamViews = _dataProvider.getMAMViews(_currentView);
        Iterator iter = mamViews.iterator();
        while(iter.hasNext()) {
            VTFlavoredView mamView = (VTFlavoredView)iter.next();
            _flavoredViews.put(mamView.getFlavor(), mamView);
        }
        // Loads the ordering model for the new view, replacing any unsaved model of the previous
        // view.
        _orderingModel = _dataProvider.getOrderingModel(_session, view.getID());
    }

    public VTView getView() {
        return _currentView;
    }

    /**
     * Returns false only when the provider reports that the current view no longer exists, after
     * clearing it with resetView; no view, an existing view, or a failed check all return true.
     */
    public boolean validate() {
        if (_currentView == null) {
            return true;
        }
        try {
            if (_dataProvider.viewExists(_currentView, _session) == false) {
                resetView();
                return false;
            }
            return true;
        }
        catch(VTDataProviderException e) {
            // just log this exception, no need to bother the user
            _category.error("Could not check existence of VAC view '" + _currentView.getName() + "'", e);
        }
        return true;
    }

    /**
     * Clears the view, its flavors and ordering model; search results from a wider scope are kept
     * because they were not limited to this view.
     */
    public void resetView() {
        _currentView = null;
        _flavoredViews = null;
        _orderingModel = null;
        if (_searchResultsView != null) {
            // current search results are no longer active
            if (_searchResultsView.equals(VTSearchViewOption.CURRENT_VIEW) == true) {
                _searchResults = null;
                _searchResultsView = null;
            }
        }
    }

    private class SortByViewNameComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            VTView view1 = (VTView)obj1;
            VTView view2 = (VTView)obj2;
            // Case-insensitive, so a view named "alpha" sorts before one named "Beta".
            return view1.getName().compareToIgnoreCase(view2.getName());
        }
    }

    // sort search results by node-name and then node's view-name
    private class SortByNodeNameAndViewComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            VTSearchResultNode node1 = (VTSearchResultNode)obj1;
            VTSearchResultNode node2 = (VTSearchResultNode)obj2;
            // Name ties fall through to the view name: two nodes named "cpu" in views "b" and "A"
            // come out as the one in "A" first.
            int res = node1.getName().compareToIgnoreCase(node2.getName());
            if (res != 0) {
                return res;
            }
            VTView view1 = node1.getView();
            VTView view2 = node2.getView();
            return view1.getName().compareToIgnoreCase(view2.getName());
        }
    }

    public VTTree getTreeView(PresentationMode presentationMode) throws VTException {
        // Only the single TREE flavor is looked up; a view without it gives
        // VTMissingEntityException.
        checkView();
        // get the tree flavored view (there is only one per given view)
        VTFlavoredView view = (VTFlavoredView)_flavoredViews.get(ViewFlavor.TREE);
        if (view == null) {
            throw new VTMissingEntityException("There is no flavor '" + ViewFlavor.TREE + "' for BAC view named '" + _currentView.getName() + "'");
        }
        return VTTreeFactory.create(view, _dataProvider, presentationMode, isIgnoreOrderingGarbageHandling, this);
    }

    public VTTree getTreeView(ViewFlavor flavor) throws VTException {
        // Unlike the other overload, any flavor can be requested, but the presentation is always
        // BY_RELATION.
        checkView();
        // get the flavored view of the requested flavor
        VTFlavoredView view = (VTFlavoredView)_flavoredViews.get(flavor);
        if (view == null) {
            throw new VTMissingEntityException("There is no flavor '" + flavor + "' for BAC view named '" + _currentView.getName() + "'");
        }
        return VTTreeFactory.create(view, _dataProvider, PresentationMode.BY_RELATION, isIgnoreOrderingGarbageHandling, this);
    }

    public VTSearchModel createSearchModel(String application) throws VTException {
        if (application == null) {
            throw new VTException("You must specify the calling application");
        }
        // Built with caching off, so searching with this model leaves the previously cached
        // results as they were.
        return _createSearchModel(new Application[]{new Application(application)}, false);
    }

    public VTSearchModel createSearchModel(Application[] applications) throws VTException {
        return _createSearchModel(applications, true);
    }

    public VTSearchModel createSearchModel() throws VTException {
        // A null application array is passed through to the factory as is.
        return _createSearchModel(null, true);
    }

    private VTSearchModel _createSearchModel(Application[] applications, boolean cacheResults) {
        VTSearchModel model = VTSearchModelFactory.getInstance().create(_dataProvider, _dataProvider.getUserData(), applications, cacheResults);
        return model;
    }

    // this should be the main entry point for searching and it holds the search results for getSearchResults(...) calls
    public Iterator search(VTSearchModel model) throws VTException {
        // Only a non-null model that validates is searched; both other cases throw VTException.
        if (model != null) {
            if (model.validate() == true) {
                if (model.resulsCached() == true) {
                    if (_searchResults != null) {
                        // The old cache is emptied before searching, so a search that throws
                        // leaves no stale results behind.
                        _searchResults.clear();
                    }
                }
                List foundNodes = null;
                // A CURRENT_VIEW search needs a selected view and searches only it; every other
                // option walks the views the provider lists for the model's applications and views
                // context.
                if (model.getViewOption().equals(VTSearchViewOption.CURRENT_VIEW) == true) {
                    checkView();
                    foundNodes = search(model, _currentView);
                }
                else {
                    foundNodes = new ArrayList();
                    Iterator viewsIter = _dataProvider.getViews(_session, model.getApplications(), model.getViewsContext());
                    if (model.getResultsOrder().equals(VTSearchResultsOrder.VIEW_THEN_NAME) == true) {
                        // we sort the views so that the nodes are shown in the order of their view, then from each-view search
                        viewsIter = sortViews(viewsIter);
                    }
                    // search all the views
                    while (viewsIter.hasNext() == true && foundNodes.size() <= _dataProvider.getMaxResultsSize()) {  // search until there no more views to search or search result max-size was reached
                        // get the next view and search it
                        VTView view = (VTDetailedView)viewsIter.next();
                        // The loop runs while the count is still at or below the maximum, so the
                        // last view can push past it: with a maximum of 100 and 95 found, a view
                        // adding 10 gives 105, the loop stops and the check below throws.
                        List oneViewNodes = search(model, view);
                        if (model.getResultsOrder().equals(VTSearchResultsOrder.VIEW_THEN_NAME) == true) {
                            // we sort the search results by their names
                            Collections.sort(oneViewNodes, VTNodeFactory.getInstance().createNameComparator());
                        }
                        if (oneViewNodes == null || oneViewNodes.isEmpty() == true) {
                            // this is extra optimize - not necessary at all
                            continue;
                        }
                        foundNodes.addAll(oneViewNodes);
                    }
                    // Throwing here discards the partial results; since the cache was already
                    // emptied, getSearchResults then returns nothing.
                    if (foundNodes.size() > _dataProvider.getMaxResultsSize()) {
                        throw new VTSearchResultsTooLargeException(foundNodes.size(), _dataProvider.getMaxResultsSize(), "Search results are too large");
                    }
                    // VIEW_THEN_NAME needs no final sort because views were visited in name order
                    // and each view's nodes were sorted by name.
                    if (model.getResultsOrder().equals(VTSearchResultsOrder.NAME_THEN_VIEW) == true) {
                        Collections.sort(foundNodes, new SortByNodeNameAndViewComparator());
                    }
                }
                // Without caching, the returned iterator is the only way to reach these nodes.
                if (model.resulsCached() == true) {
                    _searchResults = foundNodes;
                    _searchResultsView = model.getViewOption();
                }
                return foundNodes.iterator();
            }
            else {
                throw new VTException("The search model is invalid");
            }
        }
        else {
            throw new VTException("The search model is invalid");
        }
    }

    // search a particular view
    private List search(VTSearchModel model, VTView view) throws VTSearchResultsTooLargeException {
            // A provider failure for one view becomes a single error node, so the remaining views
            // are still searched; a too-large result is logged and rethrown, ending the whole
            // search.
            List results = null;
            try {
                results = _dataProvider.search(view, model);
            }
            catch(VTDataProviderException e) {
                // create a unique node with the search error message
                _category.error(MessageRepository.getMessage("120323", new Object[]{"View name", view.getName()}), e);
                VTNode errorNode = VTNodeFactory.getInstance().createSearchErrorNode(view);
                results = new ArrayList(1);
                results.add(errorNode);
            }
            catch(VTSearchResultsTooLargeException e) {
                // re-throw with log
                _category.error(MessageRepository.getMessage("120333", new Object[]{"View", view, "Search results size", new Integer(e.getActualResultsSize()), "Maximum allowed size", new Integer(e.getMaximumResultsSize())}));
                throw e;
            }
            return results;
    }

    public Iterator getSearchResults() throws VTException {
        // Both a missing and an empty cache yield the shared empty iterator.
        if (_searchResults == null) {
            return _emptyList.iterator();
        }
        else if (_searchResults.isEmpty() == true) {
            return _emptyList.iterator();
        }
        else {
            return _searchResults.iterator();
        }
    }

    public Iterator getSearchResults(int from, int to) throws VTException {
        if (_searchResults == null) {
            return _emptyList.iterator();
        }
        else if (from > Math.min(to, _searchResults.size())) {
            throw new VTException("Illegal results range specified: from = " + from + ", to = " + to + ", results size = " + _searchResults.size());
        }
        else {
            return _searchResults.subList(Math.max(from, 0), Math.min(to, _searchResults.size())).iterator();
        }
    }

    public CmdbPatternID getPatternID() throws VTException {
        // Requires a selected view, since getTQLName calls checkView.
        return CmdbPatternIDFactory.createObjectID(getTQLName());
    }

    public void recalculateTQL() throws VTException {
        checkView();
        _dataProvider.recalculateTQLResult(_currentView);
    }

    public boolean viewContains(CmdbObjectID objectID) throws VTException {
        checkView();
        // Containment is checked against the TREE flavored view, not the base view; the link
        // overload below does the same.
        VTView flavoredView = (VTView)_flavoredViews.get(ViewFlavor.TREE);
        if (flavoredView == null) {
            throw new VTMissingEntityException("There is no flavor '" + ViewFlavor.TREE + "' for BAC view named '" + _currentView.getName() + "'");
        }
        return _dataProvider.viewContains(flavoredView, objectID);
    }

    public boolean viewContains(CmdbLinkID linkID) throws VTException {
        checkView();
        VTView flavoredView = (VTView)_flavoredViews.get(ViewFlavor.TREE);
        if (flavoredView == null) {
            throw new VTMissingEntityException("There is no flavor '" + ViewFlavor.TREE + "' for BAC view named '" + _currentView.getName() + "'");
        }
        return _dataProvider.viewContains(flavoredView, linkID);
    }

    public Iterator getChanges(double since) throws VTException {
        checkView();
        VTView flavoredView = (VTView)_flavoredViews.get(ViewFlavor.TREE);
        if (flavoredView == null) {
            throw new VTMissingEntityException("There is no flavor '" + ViewFlavor.TREE + "' for BAC view named '" + _currentView.getName() + "'");
        }
        // The since value goes to the provider unchanged and is checked against the TREE flavored
        // view.
        return _dataProvider.getChanges(flavoredView, since).iterator();
    }

    public String getTQLName() throws VTException {
        checkView();
        return _currentView.getTQLID().getWrappedAsString();
    }

    public void setState(VTState state) {
        _state = state;
    }

    public VTState getState() {
        return _state;
    }

    /**
     * Guard shared by every method that needs a selected view.
     */
    private void checkView() throws VTException {
        if (_currentView == null) {
            throw new VTException("No view was defined");
        }
    }

    // --------------------------------------------------------------------
    // implementation of the HttpSessionBindingListener interface
    // --------------------------------------------------------------------

    public void valueBound(HttpSessionBindingEvent httpSessionBindingEvent) {

    }

    public void valueUnbound(HttpSessionBindingEvent httpSessionBindingEvent) {
        // clean resources
        _category.debug(MessageRepository.getMessage("120202"));
        // Clears the cached list in place, which also empties it for anyone still holding a
        // reference to it.
        if (_searchResults != null) {
            _searchResults.clear();
        }
        _dataProvider.clean();
        // After unbinding, the session is null, so any later call hands the provider a null
        // session.
        _session = null;
    }

    private Iterator sortViews(Iterator viewsIter) {
        // Drains the provider's iterator into a list so the views can be sorted case-insensitively
        // by name.
        List sortedList = new ArrayList();
        while (viewsIter.hasNext() == true) {
            sortedList.add(viewsIter.next());
        }
        Collections.sort(sortedList, new SortByViewNameComparator());
        return sortedList.iterator();
    }

    public CustomOrderingModel getCustomOrderingModel() {
        return _orderingModel;
    }

    public void setCustomOrderingModel(CustomOrderingModel orderingModel){
        _orderingModel = orderingModel;
    }

    public void storeCustomOrderingModel() throws VTException {
        // checking that the current view is there since you do not want to store an orderingModel if the view is not there
        checkView();
        // The view check keeps an ordering model from being stored when no view is selected.
        _dataProvider.storeOrderingModel(_session, _currentView, _orderingModel);
    }

    public CustomOrderingModel reloadCustomOrderingModel() throws VTException {
        checkView();
        // must take just a model of the current view
        _orderingModel = _dataProvider.getOrderingModel(_session, _currentView.getID());
        return _orderingModel;
    }

    public void setIgnoreOrderingGarbageHandling(boolean isIgnore) {
        isIgnoreOrderingGarbageHandling = isIgnore;
    }

    public VTViewStatus getViewStatus() throws VTException {
        checkView();
        // get the tree flavored view (there is only one per given view)
        VTFlavoredView view = (VTFlavoredView)_flavoredViews.get(ViewFlavor.TREE);
        if (view == null) {
            throw new VTMissingEntityException("There is no flavor '" + ViewFlavor.TREE + "' for BAC view named '" + _currentView.getName() + "'");
        }
       return _dataProvider.getViewStatus(view);
    }

    public String toString() {
        // Leaves out the session and the cached search results.
        return "VTViewManagerImpl{" +
                "_dataProvider=" + _dataProvider +
                ", _currentView=" + _currentView +
                ", _flavoredViews=" + _flavoredViews +
                ", _state=" + _state +
                ", _orderingModel=" + _orderingModel +
                '}';
    }

}
