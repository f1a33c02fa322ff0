/*
 * Checks three things about object ids. Ids made from equal data are equal and hash alike. An id
 * survives a trip through its string form and its byte form. A string that no id produced is
 * refused with a message.
 */
package com.melsaro.topaz.cmdb.shared.model.id.impl;

import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

/**
 * Object ids are digests of their data: the same data gives the same id, and an id comes back
 * whole from its string and byte forms (as the DAL and the mementos store them).
 */
public class CmdbObjectIDRestoreTest {

    @Test
    public void sameDataGivesSameIdAndOtherDataAnotherId() {
        CmdbObjectID first = CmdbObjectID.Factory.createObjectID("host:server1");
        CmdbObjectID second = CmdbObjectID.Factory.createObjectID("host:server1");
        CmdbObjectID other = CmdbObjectID.Factory.createObjectID("host:server2");

        assertEquals(first, second);
        // Equal ids must have equal hash codes, as Java's equals/hashCode contract needs, for ids
        // to work as hash keys.
        assertEquals(first.hashCode(), second.hashCode());
        assertNotEquals(first, other);
    }

    @Test
    public void idIsRestoredFromItsStringAndFromItsBytes() {
        // No data is given here, so restoring is tested on an id that was not built from a string.
        CmdbObjectID id = CmdbObjectID.Factory.createObjectID();

        CmdbObjectID fromString = CmdbObjectID.Factory.restoreObjectID(id.toString());
        // toBytes takes an AbstractCMDBDigest, so the cast assumes the factory returns such a
        // subclass; otherwise it throws ClassCastException.
        CmdbObjectID fromBytes = CmdbObjectID.Factory.restoreObjectID(AbstractCMDBDigest.toBytes((AbstractCMDBDigest) id));

        assertEquals(id, fromString);
        assertEquals(id, fromBytes);
        // The id restored from bytes must also print the same string as the original.
        assertEquals(id.toString(), fromBytes.toString());
    }

    @Test
    public void stringThatIsNoIdIsRejected() {
        try {
            CmdbObjectID.Factory.restoreObjectID("not an id");
            fail("a string that no id gave must not restore");
        } catch (IllegalArgumentException expected) {
            // A null message would throw NullPointerException here and fail the test, so the
            // refusal must carry some text.
            assertFalse(expected.getMessage().isEmpty());
        }
    }
}
