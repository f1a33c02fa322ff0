/*
 * Checks that consolidate keeps only the topmost of nested resource paths under a root. It also
 * checks that ResourceId equality and hashing ignore the case of the type name.
 */
package com.melsaro.security.authorization.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class FullyQualifiedResourceIdTest {

    private static FullyQualifiedResourceId path(String path) {
        // Splitting on dots keeps the leading empty string but drops trailing ones, so .a.b.c.
        // gives four parts and three Folder types, one per segment.
        String[] types = new String[path.split("\\.").length - 1];
        Arrays.fill(types, "Folder");
        return FullyQualifiedResourceId.createFullyQualifiedResourceId(path, types);
    }

    @Test
    public void consolidateDropsAChildWhoseParentIsKept() {
        FullyQualifiedResourceId[] ids = { path(".a.b.c."), path(".a.x."), path(".a.b.") };
        // .a.b.c. lies under the kept .a.b., so only .a.b. and .a.x. remain.
        FullyQualifiedResourceId[] result = FullyQualifiedResourceId.consolidate(ids, path(".a."));
        assertEquals(2, result.length);
        assertTrue(Arrays.asList(result).contains(path(".a.b.")));
        assertTrue(Arrays.asList(result).contains(path(".a.x.")));
    }

    @Test
    public void resourceIdsThatDifferOnlyInTypeCaseAreOneSetEntry() {
        Set ids = new HashSet();
        ids.add(new ResourceId("foo", "Folder"));
        assertTrue(ids.contains(new ResourceId("foo", "FOLDER")));
    }
}
