/*
 * Builds a two-column engine result, passes it through encode and decode, and wraps it with
 * OAPIDataFactory. One test sorts the result and reads cells by column name; the other wraps it in
 * OAPITimeCompletedData so that a step without a row takes a default value.
 */
package com.melsaro.infra.openapi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melsaro.infra.openapi.oapi_data;
import com.melsaro.infra.openapi.oapi_header;
import com.melsaro.infra.openapi.oapi_header_list;
import com.melsaro.infra.openapi.oapi_variant_list;
import com.melsaro.infra.openapi.oapi_variant_matrix;
import com.melsaro.infra.xdr_utils.Variant;

import org.junit.Test;

/**
 * Query data sent by the engine is read by column name and sorted, and time-completed data
 * fills the steps the engine returned no row for.
 */
public class OAPIDataTest {

    /**
     * The encode and decode round trip means the tests read the decoded form rather than the
     * object built here.
     */
    private static oapi_data data() throws Exception {
        oapi_header_list headers = new oapi_header_list();
        headers.add(new oapi_header("time_stamp", 0));
        headers.add(new oapi_header("hits", 0));
        oapi_variant_matrix rows = new oapi_variant_matrix();
        // The rows are stored out of time order, 3600 before 0, so the ascending sort has
        // something to reorder.
        rows.add(row(3600, 5));
        rows.add(row(0, 7));
        oapi_data data = new oapi_data(0, -1, "", headers, rows);
        return oapi_data.decode(data.encode());
    }

    private static oapi_variant_list row(double time, int hits) {
        oapi_variant_list row = new oapi_variant_list();
        row.add(new Variant().set_as_double(time));
        row.add(new Variant().set_as_int(hits));
        return row;
    }

    @Test
    public void rowsAreReadByColumnNameAndSorted() throws Exception {
        OAPIData data = OAPIDataFactory.createOAPIData(data());
        data.sort("time_stamp", SortableDataObject.ASCENDING);
        assertEquals(new Integer(7), data.getObjectAt(0, "hits"));
        assertEquals(new Integer(5), data.getObjectAt(1, "hits"));
        // A column absent from the headers reads as null instead of raising an error.
        assertNull(data.getObjectAt(0, "no_such_column"));
    }

    @Test
    public void missingHourStepGetsTheDefaultValue() throws Exception {
        // From 0 to 3 * 3600 = 10800, three rows are expected, at 0, 3600 and 7200. The first two
        // come from the data, with hits 7 and 5, and the step at 7200 has no row.
        OAPITimeCompletedData completed = new OAPITimeCompletedData(OAPIDataFactory.createOAPIData(data()),
                "time_stamp", 0, 3 * 3600, 30, 1);
        // Supplies the hits value that the filled step at 7200 reads back.
        completed.setDefaultlColumnValue("hits", new Integer(0));
        assertEquals(3, completed.getNumOfRows());
        assertEquals(new Integer(7), completed.getObjectAt(0, "hits"));
        assertEquals(new Integer(5), completed.getObjectAt(1, "hits"));
        assertEquals(new Integer(0), completed.getObjectAt(2, "hits"));
    }
}
