/*
 * Checks that SimpleBlobImpl counts positions from 1, as JDBC Blob does, in both getBytes and
 * position.
 */
package com.melsaro.topaz.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SimpleBlobImplTest {

    @Test
    public void getBytesReadsFromTheJdbcPositionEachTime() throws Exception {
        SimpleBlobImpl blob = new SimpleBlobImpl("hello".getBytes("UTF-8"));

        assertArrayEquals("hello".getBytes("UTF-8"), blob.getBytes(1, 5));
        // Starting at position 2 with length 3 takes the second to fourth bytes, giving ell.
        assertArrayEquals("ell".getBytes("UTF-8"), blob.getBytes(2, 3));
    }

    @Test
    public void positionFindsAPatternAtTheFirstByte() throws Exception {
        SimpleBlobImpl blob = new SimpleBlobImpl(new byte[] {1, 2, 3});

        assertEquals(1, blob.position(new byte[] {1, 2}, 1));
    }
}
