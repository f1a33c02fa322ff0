/*
 * Feeds CAEventHandler a byte stream of length-prefixed, encoded CA events and collects what it
 * publishes through an observer on its publisher. Two framed events in one stream must give two
 * published SimpleEvents that carry only their string fields, with the send time turned into a
 * time difference. An event that lacks the node field must be published as null.
 */
package com.melsaro.sitescope.ems.ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.sitescope.ems.ca.event.ca_event_t;
import com.melsaro.sitescope.ems.core.event.impl.SimpleEvent;
import com.melsaro.sitescope.ems.core.tools.tcp.datahandler.EventPublisher;
import com.melsaro.sitescope.ems.core.tools.tcp.datahandler.HandlerContext;
import com.melsaro.sitescope.ems.core.tools.tcp.datahandler.HandlerHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.Test;

public class CAEventHandlerTest {

    /**
     * Frames one event as a 4-byte big-endian length, written by writeInt, followed by the encoded
     * event bytes, so several messages can be concatenated in one stream.
     */
    private static byte[] message(PropertyBag bag) throws Exception {
        byte[] event = new ca_event_t().set_dataBag(bag).encode();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(event.length);
        out.write(event);
        return bytes.toByteArray();
    }

    /**
     * Wires one observer into a publisher that is registered on a helper named after the handler
     * class, then runs the handler over the whole stream. The list is read after handleConection
     * returns, so events must be delivered during that call.
     */
    private static List<Object> handle(byte[] stream) throws Exception {
        final List<Object> received = new ArrayList<Object>();
        EventPublisher publisher = new EventPublisher("test");
        publisher.addObserver(new Observer() {
            public void update(Observable source, Object event) {
                received.add(event);
            }
        });
        HandlerHelper helper = new HandlerHelper(CAEventHandler.class.getName());
        helper.addPublisher(publisher);
        new CAEventHandler().handleConection(new HandlerContext(helper, new ByteArrayInputStream(stream)));
        return received;
    }

    @Test
    public void eachEventOfTheStreamIsPublishedWithItsStringFields() throws Exception {
        PropertyBag first = new PropertyBag();
        first.set("CAMessage_Text", new Variant().set_as_string("disk full"));
        first.set("CAMessage_Node", new Variant().set_as_string("node1"));
        // This int field sits beside two strings, and the published event must hold only two
        // entries, the string fields.
        first.set("Severity", new Variant().set_as_int(3));
        PropertyBag second = new PropertyBag();
        second.set("CAMessage_Text", new Variant().set_as_string("cpu high"));
        second.set("CAMessage_Node", new Variant().set_as_string("node2"));
        // The send time is a string of epoch seconds, set 100 seconds in the past.
        second.set("EventSendTime", new Variant().set_as_string(String.valueOf(System.currentTimeMillis() / 1000 - 100)));

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(message(first));
        stream.write(message(second));
        List<Object> received = handle(stream.toByteArray());

        assertEquals(2, received.size());
        SimpleEvent event = (SimpleEvent) received.get(0);
        assertEquals("disk full", event.getValue("CAMessage_Text"));
        assertEquals(2, event.size());
        SimpleEvent timed = (SimpleEvent) received.get(1);
        assertEquals("node2", timed.getValue("CAMessage_Node"));
        long diff = timed.getEmsTimeDiff();
        // The difference must be at least the 100 seconds set above, with under 10 more allowed
        // for the test's own run time.
        assertEquals(true, diff >= 100 && diff < 110);
    }

    @Test
    public void anEventWithoutARequiredFieldIsPassedOnAsNull() throws Exception {
        PropertyBag bag = new PropertyBag();
        bag.set("CAMessage_Text", new Variant().set_as_string("no node"));
        List<Object> received = handle(message(bag));
        assertEquals(1, received.size());
        // The bag has text but no CAMessage_Node, so the observer receives null in place of an
        // event.
        assertNull(received.get(0));
    }
}
