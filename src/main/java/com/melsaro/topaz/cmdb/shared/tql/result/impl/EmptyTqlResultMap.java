/*
 * A single shared result map that holds nothing. Every containment check returns false, every size
 * is zero, every entry iterator is the shared empty iterator, and the version is null. Asking for
 * the objects or links of any element number throws UnsupportedOperationException instead of
 * returning an empty collection, so a caller should test containsElementNumber first, which is
 * false for every key here.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

public class EmptyTqlResultMap implements TqlResultMap {

    /**
     * Created once when the class loads; the private constructor below keeps it the only instance
     * handed out by getInstance.
     */
    private static TqlResultMap _theInstance = new EmptyTqlResultMap();

    private EmptyTqlResultMap() {
    }

    public static TqlResultMap getInstance() {
        return _theInstance;
    }

    public CmdbObjects getObjects(PatternElementNumber nodeEntryKey) {
        // Throws for any key, including null, because this result has no element numbers to look
        // up.
        throw new UnsupportedOperationException("This is an empty result.");
    }

    public CmdbLinks getLinks(PatternElementNumber linkEntryKey) {
        throw new UnsupportedOperationException("This is an empty result.");
    }

    public boolean contains(CmdbObjectID objectID) {
        return false;
    }

    public boolean contains(CmdbLinkID linkID) {
        return false;
    }

    public boolean contains(PatternElementNumber nodeKey, CmdbObjectID objectId) {
        return false;
    }

    public boolean contains(PatternElementNumber linkKey, CmdbLinkID linkId) {
        return false;
    }

    public boolean containsElementNumber(PatternElementNumber key) {
        return false;
    }

    public int size() {
        return 0;
    }

    public int objectsSize() {
        return 0;
    }

    public int linksSize() {
        return 0;
    }

    public ReadOnlyIterator getObjectResultEntryIterator() {
        return EmptyIterator.getInstance();
    }

    public ReadOnlyIterator getLinkResultEntryIterator() {
        return EmptyIterator.getInstance();
    }

    public ReadOnlyIterator getDataResultEntryIterator() {
        return EmptyIterator.getInstance();
    }

    public CmdbVersion getCmdbVersion() {
        // No version is attached to an empty result, so callers comparing versions must allow for
        // null.
        return null;
    }
}
