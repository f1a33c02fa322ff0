/*
 * Checks which elements ArrayDiff reports as added and removed, including how repeated entries are
 * treated.
 */
package com.melsaro.topaz.admincenter.core.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ArrayDiffTest {

    @Test
    public void elementsOnlyInTheNewArrayAreAddedAndOnlyInTheOldAreRemoved() {
        // hostB is in both arrays, so its repeat in the old one is not removed; only hostA left
        // and only hostC came.
        ArrayDiff diff = new ArrayDiff(new String[] {"hostA", "hostB", "hostB"}, new String[] {"hostB", "hostC"});

        assertArrayEquals(new String[] {"hostC"}, (String[]) diff.getAddedElements());
        assertArrayEquals(new String[] {"hostA"}, (String[]) diff.getRemovedElements());
    }

    @Test
    public void anElementRepeatedInTheNewArrayThatIsAlsoInTheOldIsNeitherAddedNorRemoved() {
        // A repeat in the new array of an old element adds nothing; both results are empty arrays
        // rather than null.
        ArrayDiff diff = new ArrayDiff(new String[] {"hostB"}, new String[] {"hostB", "hostB"});

        assertArrayEquals(new String[0], (String[]) diff.getAddedElements());
        assertArrayEquals(new String[0], (String[]) diff.getRemovedElements());
    }
}
