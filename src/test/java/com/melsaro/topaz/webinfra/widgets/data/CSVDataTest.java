/*
 * Checks that building CSVData on a file that does not exist throws IllegalArgumentException.
 */
package com.melsaro.topaz.webinfra.widgets.data;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSVDataTest
{
    /**
     * Starts each test with a new, empty directory, so missing.csv is never present.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(expected = IllegalArgumentException.class)
    public void aMissingFileIsReportedToTheCaller()
    {
        new CSVData(new File(tmp.getRoot(), "missing.csv").getPath(), null);
    }
}
