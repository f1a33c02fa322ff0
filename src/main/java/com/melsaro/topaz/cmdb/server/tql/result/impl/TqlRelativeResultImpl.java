/*
 * Modifiable result that starts empty and offers single-object and single-link getters by element
 * number. Removing a whole element by number is refused with UnsupportedOperationException, so
 * removal goes through the inherited remove methods that take an ID or link.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerModifiableInstance;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Class used to facilitate the getting of relatives and containements.
 */
class TqlRelativeResultImpl extends TqlModifiableResultImpl implements PatternServerModifiableInstance {

    public TqlRelativeResultImpl() {
        super();
    }

    /**
     * Returns the first object the node's iterator yields, so a node holding several objects
     * exposes only one; the node should hold at least one.
     */
    public ModelObject getObject(PatternElementNumber nodeNumber) {
        return (ModelObject) getObjects(nodeNumber).getObjectsIterator().next();
    }

    public ModelLink getLink(PatternElementNumber linkNumber){
        return (ModelLink) getLinks(linkNumber).getLinksIterator().next();
    }

    public void removeObject(PatternElementNumber elementNumber) {
        throw new UnsupportedOperationException("This remove method is not supported in relative. Use the normal " +
                "TqlResultMap remove methods.");
    }

    public void removeLink(PatternElementNumber elementNumber) {
        throw new UnsupportedOperationException("This remove method is not supported in relative. Use the normal " +
                "TqlResultMap remove methods.");
    }
}
