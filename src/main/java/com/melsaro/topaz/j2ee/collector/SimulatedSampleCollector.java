/*
 * Replays recorded monitor samples as if they were collected live. On its own daemon thread, run
 * parses the XML file once into chunks of HashedSample objects. It then hands each chunk in turn
 * to every registered ChunkListener, pausing a second between chunks and wrapping back to the
 * first, until the thread is interrupted. A listener registered after startCollection misses the
 * chunks already sent, and the count of chunks sent can be read from other threads through
 * getStatus.
 */
package com.melsaro.topaz.j2ee.collector;

import com.melsaro.topaz.j2ee.comm.HashedSample;
import com.melsaro.topaz.j2ee.engine.ChunkListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Sample collector of the simulated mode: replays the chunks that SampleRecorder wrote to an XML
 * file, one chunk per second, starting over after the last one.
 */
public class SimulatedSampleCollector extends Thread implements ISampleCollector
{
  private static final Logger LOG = Logger.getLogger(SimulatedSampleCollector.class);
  private static final long CHUNK_INTERVAL_MILLIS = 1000L;

  protected final String mXmlFileName;
  protected final Vector mSampleListeners = new Vector();
  /**
   * volatile because the replay thread writes it while getStatus is called from other threads.
   */
  protected volatile long mChunksSent = 0;

  public SimulatedSampleCollector(String xmlFileName)
  {
    super("SimulatedSampleCollector");
    // A daemon thread does not keep the JVM running once the other threads have ended.
    setDaemon(true);
    mXmlFileName = xmlFileName;
  }

  public void startCollection()
  {
    // Thread.start may run only once; a second call throws IllegalThreadStateException.
    super.start();
  }

  /** @return the number of chunks replayed so far */
  public long getStatus()
  {
    return mChunksSent;
  }

  public void registerChunkListener(ChunkListener listener)
  {
    mSampleListeners.addElement(listener);
  }

  public void run()
  {
    List chunks;
    try
    {
      chunks = readChunks(new File(mXmlFileName));
    }
    catch (Exception e)
    {
      LOG.error("Could not read the recorded samples file " + mXmlFileName, e);
      return;
    }
    // With no chunks the thread ends here; the modulo below would otherwise divide by zero.
    if (chunks.isEmpty())
    {
      LOG.warn("No sample chunks in " + mXmlFileName);
      return;
    }
    try
    {
      // The index wraps with modulo: with three chunks it goes 0, 1, 2, 0, 1, and so on, and the
      // loop ends only through the InterruptedException from sleep.
      for (int i = 0; ; i = (i + 1) % chunks.size())
      {
        // Each listener gets its own copy of the chunk list, so one listener changing it affects
        // neither the others nor later rounds; the HashedSample objects themselves are shared.
        for (int j = 0; j < mSampleListeners.size(); j++)
        {
          ((ChunkListener) mSampleListeners.elementAt(j)).onChunk(new LinkedList((List) chunks.get(i)));
        }
        mChunksSent++;
        Thread.sleep(CHUNK_INTERVAL_MILLIS);
      }
    }
    catch (InterruptedException e)
    {
      LOG.info("Simulated sample collection stopped");
    }
  }

  /**
   * Reads the sample_chunk elements of a file written by SampleRecorder.
   * @return one list of HashedSample per chunk, in file order
   */
  static List readChunks(File file) throws Exception
  {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    List chunks = new ArrayList();
    NodeList chunkNodes = doc.getElementsByTagName("sample_chunk");
    for (int i = 0; i < chunkNodes.getLength(); i++)
    {
      List samples = new ArrayList();
      NodeList sampleNodes = ((Element) chunkNodes.item(i)).getElementsByTagName("sample");
      for (int j = 0; j < sampleNodes.getLength(); j++)
      {
        samples.add(readSample((Element) sampleNodes.item(j)));
      }
      chunks.add(samples);
    }
    return chunks;
  }

  private static HashedSample readSample(Element sampleEl)
  {
    List values = childElements(sampleEl, "value");
    // The TimeStamp value is found first because HashedSample takes its time stamp only in the
    // constructor; it stays 0 if missing, and data that is not a whole number throws
    // NumberFormatException.
    long timeStamp = 0;
    for (int i = 0; i < values.size(); i++)
    {
      Element valueEl = (Element) values.get(i);
      if ("TimeStamp".equals(valueEl.getAttribute("key")))
      {
        timeStamp = Long.parseLong(valueEl.getAttribute("data"));
      }
    }
    HashedSample sample = new HashedSample(timeStamp, sampleEl.getAttribute("monitor_type"));
    // All values, TimeStamp included, are then stored, typed by toValue.
    for (int i = 0; i < values.size(); i++)
    {
      Element valueEl = (Element) values.get(i);
      sample.addValue(valueEl.getAttribute("key"), toValue(valueEl.getAttribute("type"), valueEl.getAttribute("data")));
    }
    List measurements = childElements(sampleEl, "measurement");
    for (int i = 0; i < measurements.size(); i++)
    {
      Element measEl = (Element) measurements.get(i);
      sample.setMeasurementValue(measEl.getAttribute("key"), measEl.getAttribute("value"));
    }
    List ordered = childElements(sampleEl, "ordered-measurement");
    for (int i = 0; i < ordered.size(); i++)
    {
      Element measEl = (Element) ordered.get(i);
      List parts = childElements(measEl, "measurement");
      String[] names = new String[parts.size()];
      for (int k = 0; k < parts.size(); k++)
      {
        Element part = (Element) parts.get(k);
        // The order attribute places each name: orders must lie in 0 to n-1 for n parts, an unused
        // slot stays null, and a duplicate order keeps the later name.
        names[Integer.parseInt(part.getAttribute("order"))] = part.getAttribute("value");
      }
      sample.setMeasurementValue(measEl.getAttribute("key"), names);
    }
    return sample;
  }

  /**
   * Only direct children are taken, so the measurement elements nested inside an
   * ordered-measurement are not read as plain measurements.
   */
  private static List childElements(Element parent, String name)
  {
    List result = new ArrayList();
    for (org.w3c.dom.Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
    {
      if (node instanceof Element && name.equals(node.getNodeName()))
      {
        result.add(node);
      }
    }
    return result;
  }

  /** Rebuilds a recorded value from its class name; unknown classes come back as text. */
  private static Object toValue(String type, String data)
  {
    if (Integer.class.getName().equals(type))
      return Integer.valueOf(data);
    if (Long.class.getName().equals(type))
      return Long.valueOf(data);
    if (Double.class.getName().equals(type))
      return Double.valueOf(data);
    if (Float.class.getName().equals(type))
      return Float.valueOf(data);
    // Boolean.valueOf gives true only for "true" in any letter case; any other text gives false.
    if (Boolean.class.getName().equals(type))
      return Boolean.valueOf(data);
    return data;
  }
}
