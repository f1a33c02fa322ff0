/*
 * Checks two things about digests. A collection digest, made from a read-only iterator over member
 * digests plus their count, is equal for any order of the same members and differs when one member
 * changes. A digest rebuilt from its bytes equals the original.
 */
package com.melsaro.topaz.cmdb.shared.model.digest.impl;

import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * A digest of several elements does not depend on their order but does on their content.
 */
public class CmdbDigestFactoryTest {

    /**
     * Wraps the list's iterator in the read-only iterator the factory takes, and passes the list
     * size as the member count.
     */
    private static CmdbDigest digestOf(List digests) {
        return CmdbDigestFactory.generateDigest(new ReadOnlyIteratorImpl(digests.iterator()), digests.size());
    }

    @Test
    public void collectionDigestIgnoresOrderButNotContent() {
        CmdbDigest a = CmdbDigestFactory.generateDigest("name:a");
        CmdbDigest b = CmdbDigestFactory.generateDigest("name:b");
        CmdbDigest c = CmdbDigestFactory.generateDigest("name:c");

        // {a, b} and {b, a} must give equal digests.
        assertEquals(digestOf(Arrays.asList(new Object[] {a, b})), digestOf(Arrays.asList(new Object[] {b, a})));
        // {a, b} and {a, c} differ in one member and must give different digests.
        assertNotEquals(digestOf(Arrays.asList(new Object[] {a, b})), digestOf(Arrays.asList(new Object[] {a, c})));
    }

    @Test
    public void restoredDigestEqualsTheOriginal() {
        CmdbDigest digest = CmdbDigestFactory.generateDigest("some content");
        // toBytes is declared on AbstractCMDBDigest, hence the cast; restoring those bytes must
        // give an equal digest.
        assertEquals(digest, CmdbDigestFactory.restoreDigest(AbstractCMDBDigest.toBytes((AbstractCMDBDigest) digest)));
    }
}
