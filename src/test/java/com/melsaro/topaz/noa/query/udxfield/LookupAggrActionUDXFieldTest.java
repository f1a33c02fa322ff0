/*
 * Checks that LookupAggrActionUDXField adds nothing to the aggregation query when the source
 * sample has no field for the destination lookup field. Dynamic proxies stand in for the metadata
 * interfaces, and stub answers each method by its name from a map. viewWithoutSourceField builds
 * the samples, and query surrounds the field with fixed buffers. Comparing against the output of
 * NullUDXField shows the field contributed nothing. LookupGroupByUDXFieldTest reuses these
 * package-level helpers.
 */
package com.melsaro.topaz.noa.query.udxfield;

import com.melsaro.infra.config.metadata.dc.DCAggrFunction;
import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCJoin;
import com.melsaro.infra.config.metadata.dc.DCSample;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * A lookup field whose source field is missing is left out of the aggregation query.
 */
public class LookupAggrActionUDXFieldTest {

    /**
     * A method missing from the map returns null. That null makes hashCode, or any other method
     * with a primitive return, throw NullPointerException on unboxing. equals is answered by
     * identity.
     */
    static Object stub(Class type, Map values) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type},
                (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0] : values.get(method.getName()));
    }

    /**
     * Builds one destination lookup field with the given action, joined from LOOK002 to KEY01 of
     * LOOK_SERVICE. The source sample has only a name, so asking it for fields gets null.
     */
    static MetaDataNOAView viewWithoutSourceField(DCAggrFunction action) {
        Map join = new HashMap();
        join.put("getFieldName", "LOOK002");
        join.put("getLookupFieldName", "KEY01");
        join.put("getLookupTableName", "LOOK_SERVICE");
        Map field = new HashMap();
        field.put("getName", "service");
        field.put("getFieldName", "VALUE01");
        field.put("isLookup", Boolean.TRUE);
        field.put("getAction", action);
        field.put("getChildFields", new DCField[0]);
        field.put("getJoins", new DCJoin[]{(DCJoin) stub(DCJoin.class, join)});
        Map destination = new HashMap();
        destination.put("getName", "hourly");
        destination.put("getFields", new DCField[]{(DCField) stub(DCField.class, field)});
        Map source = new HashMap();
        source.put("getName", "raw");
        return new MetaDataNOAView((DCSample) stub(DCSample.class, source), (DCSample) stub(DCSample.class, destination));
    }

    /**
     * Both the tested field and the null field get the same timestamp column, source table and
     * destination table, so any difference in toString comes from addToQuery alone.
     */
    static String query(UDXField udxField, MetaDataNOAView view) {
        UDXQueryBuffers buffers = new UDXQueryBuffers();
        buffers.addFieldToInsertBuffer("TIME_STAMP");
        buffers.addFieldToSelectBuffer("F.TIME_STAMP");
        buffers.addTableToFromBuffer("SRC_TABLE", "F");
        udxField.addToQuery(view.getAllDestinationSampleFields()[0], view, null, buffers);
        buffers.addTableToInsert("DST_TABLE");
        return buffers.toString();
    }

    @Test
    public void fieldWithoutSourceFieldIsLeftOutOfTheQuery() {
        MetaDataNOAView view = viewWithoutSourceField(DCAggrFunction.MAX);

        // NullUDXField serves as the baseline for a field that adds nothing.
        assertEquals(query(new NullUDXField(), view), query(new LookupAggrActionUDXField(), view));
    }
}
