/*
 * Checks two XmlFuncs round trips through attributes of a Xerces DOM element: dates written and
 * read by two threads at once, and a vector of twelve strings. Each thread has its own document
 * and date, so only state that XmlFuncs shares between calls can make a date come back wrong.
 */
package com.melsaro.topaz.tmc.bizobjects.dbobjects;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlFuncsTest
{
    @Test
    public void datesWrittenAndReadByTwoThreadsAtOnceComeBackUnchanged() throws Exception
    {
        // Vector is synchronized, so both threads can add to it safely. Its isEmpty check also
        // stops each loop early once either thread has failed.
        final Vector errors = new Vector();
        Thread[] threads = new Thread[2];
        for (int t = 0; t < threads.length; t++) {
            // whole seconds, years apart, so each thread has its own plain date
            final Date date = new Date(1000000000000L + t * 100000000000L);
            threads[t] = new Thread() {
                public void run() {
                    Document doc = new DocumentImpl();
                    Element elem = doc.createElement("row");
                    for (int i = 0; i < 5000 && errors.isEmpty(); i++) {
                        try {
                            XmlFuncs.addAttribute(doc, elem, "DATE", date);
                            Date read = XmlFuncs.getDateAttribute(elem, "DATE");
                            if (!date.equals(read))
                                errors.add(date + " read back as " + read);
                        } catch (Exception e) {
                            errors.add(e.toString());
                        }
                    }
                }
            };
        }
        for (int t = 0; t < threads.length; t++)
            threads[t].start();
        for (int t = 0; t < threads.length; t++)
            threads[t].join(60000);

        // Comparing the list as a string makes a failure print every recorded mismatch.
        assertEquals("[]", errors.toString());
    }

    @Test
    public void aVectorOfTwelveItemsComesBackInItsOrder()
    {
        Vector items = new Vector();
        // Twelve items produce two-digit indexes. Ordering the names as text would put item10 and
        // item11 before item2, and the equality check would catch that.
        for (int i = 0; i < 12; i++)
            items.add("item" + i);
        Document doc = new DocumentImpl();
        Element row = doc.createElement("row");
        XmlFuncs.addVector(doc, row, "LIST", items);

        assertEquals(items, XmlFuncs.getVectorAttribute(row, "LIST"));
    }
}
