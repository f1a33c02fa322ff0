/*
 * Checks that SampleSubscriber.onMessage does not deserialize an object of an unrelated class
 * found inside a serialized list. Foreign counts its own readObject calls in a static field, and
 * the test expects that count to stay 0.
 */
package com.melsaro.topaz.j2ee.collector;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.junit.Test;

public class SampleSubscriberTest
{
    /** Counts how often it is read back. */
    static class Foreign implements Serializable
    {
        /**
         * The count is static and never reset, so the assertion assumes it starts at 0.
         */
        static int read;

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
        {
            in.defaultReadObject();
            read++;
        }
    }

    @Test
    public void aSampleArrayHoldingAnotherClassIsNotRead() throws Exception
    {
        ArrayList samples = new ArrayList();
        samples.add(new Foreign());
        // Java serialization writes the Foreign element inside the list, so a reader that accepted
        // the whole stream would call Foreign.readObject.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(samples);
        out.close();

        new SampleSubscriber(null).onMessage("online_ss_data", bytes.toByteArray());
        assertEquals(0, Foreign.read);
    }
}
