/*
 * Passes two column names of TMS_JOBS to appendTableColumns and compares the Java source it writes
 * with the expected lines.
 */
package com.melsaro.topaz.tms.datastore.dbscheme;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import java.util.Vector;

import org.junit.Test;

public class SchemeClassesGeneratorTest
{
    @Test
    public void writesQualifiedFieldsOfATable() throws Exception
    {
        Vector columns = new Vector();
        columns.add("TMS_ID");
        columns.add("TMS_NAME");
        StringWriter out = new StringWriter();

        // With a tab indent and true, each column becomes one static Field declaration naming the
        // column and cast to the TMS_JOBS Table, ending in a newline.
        new SchemeClassesGenerator().appendTableColumns(columns, "TMS_JOBS", out, "\t", true);

        assertEquals("\tpublic static Field TMS_ID = new Field(\"TMS_ID\", (Table) TMS_JOBS);\n"
                + "\tpublic static Field TMS_NAME = new Field(\"TMS_NAME\", (Table) TMS_JOBS);\n", out.toString());
    }
}
