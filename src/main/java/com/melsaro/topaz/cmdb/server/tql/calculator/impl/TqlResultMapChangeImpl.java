/*
 * Adapts a TqlResultMap to TqlResultChange by passing each call straight to the wrapped map. The
 * map's getObjects and getLinks already return Cmdb collections, so nothing is converted. The
 * layout-aware overloads return the same as the plain lookups, and their layout, manager and
 * element arguments are not consulted.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class TqlResultMapChangeImpl implements TqlResultChange {
    /**
     * The wrapped map is set in the constructor and can be replaced through setMap; every method
     * reads it through getMap.
     */
    protected TqlResultMap _map;

    TqlResultMapChangeImpl(TqlResultMap map) {
        setMap(map);
    }

    protected TqlResultMap getMap() {
        return _map;
    }

    protected void setMap(TqlResultMap map) {
        _map = map;
    }

    public int size() {
        return getMap().size();
    }

    public CmdbObjects getObjects(PatternElementNumber nodeNumber) {
        return getMap().getObjects(nodeNumber);
    }

    public CmdbLinks getLinks(PatternElementNumber linkNumber) {
        return getMap().getLinks(linkNumber);
    }

    /**
     * Unlike the TqlResult-based change, no layout handler is applied here, so the data comes back
     * exactly as the map stores it.
     */
    public CmdbObjects getObjects(PatternElementNumber nodeNumber, ElementLayout layout, SubsystemManager manager, PatternElement element) {
        return getObjects(nodeNumber);
    }

    public CmdbLinks getLinks(PatternElementNumber linkNumber, ElementLayout layout, SubsystemManager manager, PatternElement element) {
        return getLinks(linkNumber);
    }

    public ReadOnlyIterator getObjectResultEntryIterator() {
        return getMap().getObjectResultEntryIterator();
    }

    public ReadOnlyIterator getLinkResultEntryIterator() {
        return getMap().getLinkResultEntryIterator();
    }
}
