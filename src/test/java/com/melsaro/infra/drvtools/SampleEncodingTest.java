/*
 * Round-trips sample_t through XDR in two ways: encoding to a byte array and reading it back with
 * the static decode, and writing several samples into one memory stream and reading them back in
 * order with the instance decode. The second way checks that a sample built with only a type keeps
 * its property bag unset and leaves the stream at the start of the next sample.
 */
package com.melsaro.infra.drvtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDRMemOutputStream;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;

import org.junit.Test;

/**
 * A bus sample (type and property bag of Variants) travels as XDR bytes and comes back whole.
 */
public class SampleEncodingTest {

    @Test
    public void sampleSurvivesEncodeAndDecode() throws Exception {
        PropertyBag bag = new PropertyBag();
        bag.set("contextName", new Variant().set_as_string("ctx"));
        bag.set("customer", new Variant().set_as_int(42));
        sample_t sample = new sample_t("TopazSettingChangeNotification", bag);

        sample_t decoded = sample_t.decode(sample.encode());

        assertEquals("TopazSettingChangeNotification", decoded.get_type());
        assertEquals("ctx", decoded.get_property_bag().get("contextName").get_as_string());
        assertEquals(42, decoded.get_property_bag().get("customer").get_as_int());
    }

    @Test
    public void unsetFieldStaysUnsetAndNextValueStillReads() throws Exception {
        XDRMemOutputStream out = new XDRMemOutputStream();
        // The one-argument constructor sets only the type; both samples are written back to back
        // into the same stream.
        new sample_t("only type").encode(out);
        new sample_t("second").encode(out);

        XDRMemInputStream in = new XDRMemInputStream(out.getBytes());
        sample_t first = new sample_t();
        // This decode must consume exactly the first sample's bytes, including whatever marks its
        // bag as unset, or the second decode would begin inside the first record.
        first.decode(in);
        sample_t second = new sample_t();
        second.decode(in);

        assertTrue(first.is_type_set());
        assertFalse(first.is_property_bag_set());
        assertEquals("second", second.get_type());
    }
}
