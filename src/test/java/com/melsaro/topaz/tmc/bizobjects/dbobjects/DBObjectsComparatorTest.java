/*
 * Checks that DBObjectsComparator, sorting upward on NAME, ranks two rows that report no fields as
 * equal in either order, and ranks two null entries as equal.
 */
package com.melsaro.topaz.tmc.bizobjects.dbobjects;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class DBObjectsComparatorTest
{
    /**
     * Builds an anonymous DBObject keyed on ID that reports an empty list of field names.
     */
    private static DBObject row()
    {
        return new DBObject() {
            protected String getKeyName() { return "ID"; }
            public Vector getFieldNames() { return new Vector(); }
        };
    }

    @Test
    public void nullSortValuesAndNullEntriesCompareEqual()
    {
        DBObjectsComparator cmp = new DBObjectsComparator("NAME", DBObjectsComparator.SORT_UP);
        DBObject a = row();
        DBObject b = row();

        assertEquals(0, cmp.compare(a, b));
        assertEquals(0, cmp.compare(b, a));
        assertEquals(0, cmp.compare(null, null));
    }
}
