/*
 * perform turns each model link into a CmdbLink: its ends become CmdbObjectIDs through
 * toCmdbObjectID, and its properties come from the inherited readProperties, one call per link, so
 * the layout decides which attributes are filled. Links are added in the order the model's
 * iterator gives them.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Reads the links of the model with the properties of the layout; the result is CmdbLinks.
 */
public class CmdbDalGetLinksLayoutComplexCommand extends CmdbDalGetElementsLayoutComplexCommand {

    private ModelLinks _modelLinks;

    public CmdbDalGetLinksLayoutComplexCommand(ModelLinks modelLinks, ElementSimpleLayout layout, CmdbDalCommandSession commandSession) {
        super(layout, commandSession);
        _modelLinks = modelLinks;
    }

    protected Object perform() throws Exception {
        CmdbLinks links = CmdbLinkFactory.createLinks();
        ReadOnlyIterator linksIter = _modelLinks.getLinksIterator();
        while (linksIter.hasNext()) {
            ModelLink modelLink = (ModelLink) linksIter.next();
            // Each link costs one query per class in its type's ancestor list with a selected
            // scalar attribute, plus one more when it has a selected list attribute.
            links.add(getDataFactory().restoreLink(modelLink.getID(), modelLink.getType(), modelLink.getEnd1().toCmdbObjectID(),
                    modelLink.getEnd2().toCmdbObjectID(), readProperties(modelLink.getID(), modelLink.getType())));
        }
        return links;
    }
}
