/*
 * Struts action that lets a page start and stop recording live sample chunks to an XML file. It is
 * also a ChunkListener that writes each delivered chunk into that file. Start Record opens the
 * file, writes the header and registers this object with the shared collector; Stop Record closes
 * the root element and the file. The writer fw, the lock sync and the other undeclared members
 * come from SampleRecorder. onChunk and stopRecord both hold sync, so a chunk is never written
 * while the file is closing.
 */
package com.melsaro.topaz.j2ee.collector;

import com.melsaro.topaz.j2ee.cockpit.actions.CockpitActionUtils;
import com.melsaro.topaz.j2ee.comm.HashedSample;
import com.melsaro.topaz.j2ee.engine.ChunkListener;
import com.melsaro.topaz.j2ee.util.JDebug;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SampleLogRecorder extends SampleRecorder implements ChunkListener
{
  public void onChunk(LinkedList chunk)
  {
    synchronized(sync)
    {
      // A null writer means no recording is open, and chunks arriving then are dropped.
      if (fw != null)
      {
        try
        {
          recordChunk(chunk);
        }catch(Exception ex)
        {
          JDebug.printError("Unable to record chunk", ex);
        }
      }
    }
  }
  
    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        try
        {
            props = CockpitActionUtils.initProperties(request);
            // Recording is allowed only when the enabled property starts with y in any case: "Yes"
            // enables it, while the default "false" or a value of "true" does not.
            if (!props.getProperty("j2ee.sample_collector.recorder.enabled", "false").toLowerCase().startsWith("y"))
            {
                return mapping.findForward("recorder_disabled");
            }
        }catch(Exception ex)
        {
            // Any failure while reading the properties is treated as disabled.
            return mapping.findForward("recorder_disabled");
        }
        
        String dir  = TopazConfiguration.getTopazHome()+props.getProperty("j2ee.sample_collector.recorder.recording_dir")+"/";

        request.setAttribute("fileDir", dir);

        initOutput(request);
        RecorderForm myForm = (RecorderForm)form;
        String command = myForm.getCommand();
        addToOut("The last command was: " + command);
        request.setAttribute("fileName", request.getParameter("fileName"));

        if (command != null)
        {
            if (command.equals("Start Record"))
            {
                if (createFile(myForm.getFileName()))
                {
                    try
                    {
                        writeHeader();
                    }catch(Exception ex)
                    {
                        addToOut(ex.toString());
                    }
                    // The flag keeps this object from being added twice, since
                    // registerChunkListener appends without checking and each chunk would then be
                    // written twice.
                    if (registeresAsListener == false)
                    {
                        SampleCollectorFactory.getInstance().registerChunkListener(this);
                        registeresAsListener = true;
                        addToOut("Registered successfully");
                    }
                    else
                    {
                        addToOut("Already registered");
                    }
                }
                else
                {
                    addToOut("File [" + myForm.getFileName() + "] creation failed");
                }
            }
            else if (command.equals("Stop Record"))
            {
                try
                {
                    // Any failure, including stopping when no file is open, is reported in the
                    // page output instead of being thrown.
                    stopRecord();
                }catch(Exception ex)
                {
                    addToOut("Recording stopped");
                    addToOut(ex.toString());
                }
            }
            else if (command.equals("Register"))
            {
                if (registeresAsListener == false)
                {
                    SampleCollectorFactory.getInstance().registerChunkListener(this);
                    registeresAsListener = true;
                    addToOut("Registered successfully");
                }
                else
                {
                    addToOut("Already registered");
                }
            }
        }
        
        return mapping.findForward("recorder");
    }

    private void writeHeader() throws Exception
    {
        fw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n");
    }

    private void stopRecord() throws Exception
    {
        synchronized(sync)
        {
            // Closing the root element and setting fw to null under sync makes later onChunk calls
            // skip writing.
            fw.write("</root>");
            fw.flush();
            fw.close();
            fw = null;
        }
    }

    private void printTabs(int tabs) throws Exception
    {
        for (int i = 0; i < tabs; i++)
        {
            fw.write("\t");
        }
    }

    /**
     * Each chunk becomes a sample_chunk element, one tab deep, with a running chunkId; it holds
     * the samples that pass checkSample, two tabs deep.
     */
    private void recordChunk(LinkedList list) throws Exception
    {
        int tab = 1;
        printTabs(tab);
        fw.write("<sample_chunk id=\""+(chunkId++)+"\">\n");

        Iterator it = list.iterator();
        while (it.hasNext())
        {
            HashedSample sample = (HashedSample)it.next();
            if (checkSample(sample))
            {
                addSampleToChunk(sample, tab+1);
            }
        }//samples loop
        printTabs(tab);
        fw.write("</sample_chunk>\n");
    }

    /**
     * Writes one sample element: its typed values first, then its measurements, each one tab
     * deeper.
     */
    private void addSampleToChunk(HashedSample sample, int tab) throws Exception
    {
        printTabs(tab);
        fw.write("<sample monitor_type=\""+sample.getMonitorType()+"\">\n");

        addValues(sample, tab+1);
        addMeas(sample, tab+1);

        printTabs(tab);
        fw.write("</sample>\n");
    }

    private void addMeas(HashedSample sample, int tab) throws Exception
    {
        Iterator meases = sample.getMeasurementValueSet().iterator();
        while (meases.hasNext())
        {
            String key = (String)meases.next();
            Object value = sample.getObjectMeasurementValue(key);
            // Measurement values that are neither a String nor a String[] are left out.
            if (value instanceof String)
            {
                printTabs(tab);
                fw.write("<measurement key=\""+key+"\" value=\""+escapeAttr((String)value)+"\"/>\n");
            }
            else if (value instanceof String[])
            {
                addOrderedMeas(key, (String[])value, tab);
            }
        }//measurements loop
    }

    /**
     * Array measurements keep their order through an index attribute. For example, key k with
     * {"a","b"} gives entries with order 0 value a and order 1 value b inside one
     * ordered-measurement element.
     */
    private void addOrderedMeas(String key, String[] value, int tab) throws Exception
    {
        printTabs(tab);
        fw.write("<ordered-measurement key=\""+key+"\">\n");
        for (int i = 0; i < value.length; i++)
        {
            printTabs(tab+1);
            fw.write("<measurement order=\""+i+"\" value=\""+escapeAttr(value[i])+"\"/>\n");
        }
        printTabs(tab);
        fw.write("</ordered-measurement>\n");
    }

    private void addValues(HashedSample sample, int tab) throws Exception
    {
        Iterator valueTypes = sample.getValueTypes().iterator();
        while (valueTypes.hasNext())
        {
            String valueType = (String)valueTypes.next();
            Object value = sample.getValue(valueType);
            printTabs(tab);
            // Writes the value's text, its key and its runtime class name, for example
            // java.lang.Integer for an Integer value.
            fw.write("<value data=\""+escapeAttr(String.valueOf(value))+"\" key=\""+valueType+"\" type=\""+
                value.getClass().getName()+"\"/>\n");
        }
    }
}
