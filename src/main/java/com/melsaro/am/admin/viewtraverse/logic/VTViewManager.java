/*
 * Declares the view manager's contract: selecting a view by ID or by VTView, building a tree for a
 * PresentationMode, searching with paged results, holding a VTState, and reading changes and
 * status. It also loads, edits and stores a custom ordering model.
 */
package com.melsaro.am.admin.viewtraverse.logic;

import com.melsaro.am.admin.viewmanager.Application;
import com.melsaro.am.admin.viewtraverse.customOrdering.CustomOrderingModel;
import com.melsaro.am.admin.viewtraverse.element.VTView;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.logic.attr.PresentationMode;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTState;
import com.melsaro.am.admin.viewtraverse.logic.attr.VTViewStatus;
import com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;

import java.util.Iterator;

public interface VTViewManager {
    VTTree getTreeView(PresentationMode presentationMode) throws VTException;

    VTSearchModel createSearchModel(Application[] applications) throws VTException;

    VTSearchModel createSearchModel() throws VTException;

    Iterator search(VTSearchModel searchModel) throws VTException;

    /**
     * Results are fetched as a from/till window rather than all at once.
     */
    Iterator getSearchResults(int from, int till) throws VTException;

    void setState(VTState state);

    VTState getState();

    Iterator getChanges(double since) throws VTException;

    void setView(VTIDWrapper viewID) throws VTException;

    void setView(VTView view) throws VTException;

    VTView getView();

    void resetView();

    CustomOrderingModel getCustomOrderingModel();

    void setCustomOrderingModel(CustomOrderingModel customOrderingModel);

    void storeCustomOrderingModel() throws VTException;

    CustomOrderingModel reloadCustomOrderingModel() throws VTException;

    /**
     * VTTreeImpl's longer constructor receives a VTViewManager and a flag of this same name, and
     * it hands both to VTTopologyDataProviderFactory.
     */
    void setIgnoreOrderingGarbageHandling(boolean isIgnoreOrderingGarbageHandling);

    VTViewStatus getViewStatus() throws VTException;
}
