/*
 * Records one sample through the recorder into a temporary XML file, then reads it back with the
 * simulated collector. It checks that the Method value "<init>", which contains markup characters,
 * survives the round trip. The test writes the XML header, the root start tag and the closing tag
 * itself around what onChunk writes.
 */
package com.melsaro.topaz.j2ee.collector;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.j2ee.comm.HashedSample;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

public class SampleLogRecorderTest
{
    @Test
    public void recordedConstructorMethodNameIsReadBack() throws Exception
    {
        File file = File.createTempFile("recording", ".xml");
        file.deleteOnExit();
        SampleLogRecorder recorder = new SampleLogRecorder();
        // Sets the writer field directly, so the test owns the file and its surrounding XML.
        recorder.fw = new BufferedWriter(new FileWriter(file));
        recorder.fw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n");

        HashedSample sample = new HashedSample(1000L, "J2EE");
        sample.addValue("TimeStamp", new Long(1000L));
        // The angle brackets must be escaped when written and restored when read, or the read-back
        // value would differ.
        sample.setMeasurementValue("Method", "<init>");
        LinkedList chunk = new LinkedList();
        chunk.add(sample);
        recorder.onChunk(chunk);
        recorder.fw.write("</root>");
        // Closing flushes the BufferedWriter, so the whole file is on disk before it is read.
        recorder.fw.close();

        List chunks = SimulatedSampleCollector.readChunks(file);
        // Takes the first sample of the first chunk read back.
        HashedSample read = (HashedSample) ((List) chunks.get(0)).get(0);
        assertEquals("<init>", read.getMeasurementValue("Method"));
    }
}
