/*
 * Parses brace-delimited record text with CFileRec. An empty {} must still count the record after
 * it, and setValue right after parsing writes into the first record.
 */
package com.melsaro.optane.core.frec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CFileRecTest
{
    @Test
    public void emptyRecordKeepsTheRecordsAfterIt() throws Exception
    {
        CFileRec frec = new CFileRec("{}{A:1}");

        assertEquals(2, frec.getNumberOfRecords());
    }

    @Test
    public void setValueAfterReadingSetsTheFirstRecord() throws Exception
    {
        CFileRec frec = new CFileRec("{A:1}");
        frec.setValue("B", "2");

        assertEquals("2", frec.getValue("B"));
    }
}
