/*
 * Serializable set of result changes. It is read by pattern element number, as objects or as
 * links, either directly or with an element layout, a subsystem manager and a pattern root
 * element. It can also be walked through read-only iterators over the object and link entries.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * Implementations must keep all non-transient fields serializable, or serializing the change
 * fails.
 */
public interface TqlResultChange extends Serializable {
    int size();

    CmdbObjects getObjects(PatternElementNumber elementNumber);

    CmdbLinks getLinks(PatternElementNumber relationLinkNumber);

    /**
     * This overload adds a layout, a subsystem manager and the root pattern element to the element
     * number; the two getLinks methods pair up the same way.
     */
    CmdbObjects getObjects(PatternElementNumber patternElementNumber, ElementLayout elementLayout, SubsystemManager subsystemManager, PatternElement patternElementRoot);

    CmdbLinks getLinks(PatternElementNumber relationLinkNumber, ElementLayout elementLayout, SubsystemManager subsystemManager, PatternElement patternElementRoot);

    ReadOnlyIterator getObjectResultEntryIterator();

    ReadOnlyIterator getLinkResultEntryIterator();
}
