package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import org.junit.Test;

/**
 * A date text that does not fit the date pattern is refused, not read as some other date.
 */
public class CmdbDateTypeTest {

    @Test(expected = IllegalArgumentException.class)
    public void textOutsideThePatternIsRefused() {
        CmdbSimpleTypes.CmdbDate.valueOf("2020-01-31");
    }
}
