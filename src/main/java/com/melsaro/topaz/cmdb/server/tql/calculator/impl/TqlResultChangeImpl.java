/*
 * Adapts a TqlResult to the TqlResultChange interface by passing each call to the one wrapped
 * result. The plain lookups convert model-level objects and links into their Cmdb forms. The
 * layout-aware lookups instead give the raw model collections to a handler that
 * ElementLayoutHandlerFactory picks for the layout. Equality and hash code come from the wrapped
 * result, so two wrappers around equal results compare equal.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.impl.ElementLayoutHandlerFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class TqlResultChangeImpl implements TqlResultChange {
    /**
     * Every method reads this wrapped result through getMap; it is set in the constructor and can
     * be replaced through setMap.
     */
    protected TqlResult _map;

    protected TqlResultChangeImpl(TqlResult map) {
        setMap(map);
    }

    protected TqlResult getMap() {
        return _map;
    }

    protected void setMap(TqlResult map) {
        _map = map;
    }

    public int size() {
        return getMap().size();
    }

    public CmdbObjects getObjects(PatternElementNumber nodeNumber) {
        ModelObjects objects = getMap().getObjects(nodeNumber);

        // A missing element gives null rather than an empty collection, so callers must check for
        // null before using the result.
        if (objects == null) {
            return null;
        } else {
            return objects.toCmdbObjects();
        }
    }

    public CmdbLinks getLinks(PatternElementNumber linkNumber) {
        ModelLinks objects = getMap().getLinks(linkNumber);

        if (objects == null) {
            return null;
        } else {
            return objects.toCmdbLinks();
        }
    }

    public CmdbObjects getObjects(PatternElementNumber nodeNumber, ElementLayout layout, SubsystemManager manager, PatternElement element) {
        // The class name comes from the pattern element's class condition, so element, its
        // condition and its class condition must be non-null or this line throws a
        // NullPointerException.
        String className = element.getCondition().getClassCondition().getClassName();
        // The handler is chosen from the layout itself, and it receives the model objects stored
        // for the node rather than the converted CmdbObjects.
        return ElementLayoutHandlerFactory.getHandler(layout).getLayout(getMap().getObjects(nodeNumber), layout, className, manager, true);
    }

    public CmdbLinks getLinks(PatternElementNumber linkNumber, ElementLayout layout, SubsystemManager manager, PatternElement element) {
        String className = element.getCondition().getClassCondition().getClassName();
        return ElementLayoutHandlerFactory.getHandler(layout).getLayout(getMap().getLinks(linkNumber), layout, className, manager, true);
    }

    public ReadOnlyIterator getObjectResultEntryIterator() {
        return getMap().getObjectResultEntryIterator();
    }

    public ReadOnlyIterator getLinkResultEntryIterator() {
        return getMap().getLinkResultEntryIterator();
    }

    public int hashCode() {
        return getMap().hashCode();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (!(obj instanceof TqlResultChangeImpl)) {
            return false;
        }

        TqlResultChangeImpl other = (TqlResultChangeImpl) obj;
        // Equality compares only the wrapped results, so a subclass instance wrapping an equal
        // result is also equal; hashCode stays consistent because it uses the same result.
        return getMap().equals(other.getMap());
    }
}
