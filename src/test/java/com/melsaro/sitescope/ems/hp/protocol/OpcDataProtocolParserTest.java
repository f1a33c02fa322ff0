/*
 * Feeds one opcelement document to a SAX parser using the protocol parser's handler, and collects
 * each element the parser hands to its observers.
 */
package com.melsaro.sitescope.ems.hp.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melsaro.sitescope.ems.hp.opcdata.OpcDataElement;
import com.melsaro.sitescope.ems.hp.opcdata.OpcDataField;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

public class OpcDataProtocolParserTest {

    @Test
    public void aFieldWithAnUnknownDatatypeLeavesNoValueToTheNextField() throws Exception {
        // Field a has the unknown datatype blob and the value old; field b follows with a string
        // value.
        String message = "<opcelement><msgtype>msg</msgtype>"
                + "<name>a</name><datatype>blob</datatype><value>old</value>"
                + "<name>b</name><datatype>string</datatype><value>new</value></opcelement>";
        final List<OpcDataElement> received = new ArrayList<OpcDataElement>();
        OpcDataProtocolParser parser = new OpcDataProtocolParser();
        parser.addObserver(new Observer() {
            public void update(Observable source, Object element) {
                received.add((OpcDataElement) element);
            }
        });
        SAXParserFactory.newInstance().newSAXParser()
                .parse(new ByteArrayInputStream(message.getBytes("UTF-8")), parser.getHandler());

        // One element must arrive holding only field b with its own value, so old neither forms a
        // field nor carries over to b.
        assertEquals(1, received.size());
        Iterator fields = received.get(0).getFields();
        OpcDataField field = (OpcDataField) fields.next();
        assertEquals("b", field.getName());
        assertEquals("new", field.getValue());
        assertFalse(fields.hasNext());
    }
}
