/*
 * Declares the operations of a view controller: building a tree for a given ViewFlavor, creating
 * and running searches from text, exposing the pattern ID and TQL name, testing membership of
 * object or link IDs, fetching changes since a double value, and validating.
 */
package com.melsaro.am.admin.viewtraverse.logic;

import com.melsaro.am.admin.viewtraverse.element.VTView;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.logic.attr.ViewFlavor;
import com.melsaro.am.admin.viewtraverse.logic.search.VTSearchModel;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

import java.util.Iterator;

public interface VTViewController {
    VTTree getTreeView(ViewFlavor viewFlavor) throws VTException;

    VTSearchModel createSearchModel(String searchText) throws VTException;

    Iterator search(VTSearchModel searchModel) throws VTException;

    Iterator getSearchResults() throws VTException;

    CmdbPatternID getPatternID() throws VTException;

    void recalculateTQL() throws VTException;

    /**
     * Overloaded for object IDs and link IDs, so the ID's type selects the membership check.
     */
    boolean viewContains(CmdbObjectID cmdbObjectID) throws VTException;

    boolean viewContains(CmdbLinkID cmdbLinkID) throws VTException;

    Iterator getChanges(double since) throws VTException;

    String getTQLName() throws VTException;

    VTView getView();

    boolean validate();
}
