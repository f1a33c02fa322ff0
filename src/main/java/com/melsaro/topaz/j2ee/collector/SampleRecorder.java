/*
 * Records sample chunks from the collector into an XML file, driven by Struts form commands.
 * "Start Record" opens a file in the recording directory, builds an empty DOM with a root element
 * and registers this object as a chunk listener. Each chunk then arrives through onChunk and is
 * added under the root. "Stop Record" detaches the root, serializes the whole DOM through printXML
 * and closes the file. The sync lock guards rootEl and fw between request threads and the
 * collector's callback thread. Status messages go to a short log kept in the HTTP session.
 */
package com.melsaro.topaz.j2ee.collector;

import com.melsaro.topaz.j2ee.cockpit.actions.CockpitActionUtils;
import com.melsaro.topaz.j2ee.comm.HashedSample;
import com.melsaro.topaz.j2ee.engine.ChunkListener;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Category;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Struts reuses one Action instance for all requests, so the recording state in these fields is
 * shared by every user of the action.
 */
public class SampleRecorder extends Action implements ChunkListener
{

    public SampleRecorder()
    {
        chunkId = 0;
        registeresAsListener = false;
        sync = new Object();
        checkMap = new HashMap();
    }

    /**
     * Called by the collector for each chunk once this object is registered. Chunks are recorded
     * only while rootEl is set, which is between createRoot and stopRecord. Holding sync keeps
     * stopRecord from detaching the root while a chunk is being appended.
     */
    public void onChunk(LinkedList chunk)
    {
        synchronized(sync)
        {
            if(rootEl != null)
                recordChunk(chunk);
        }
    }

    /**
     * Loads properties, rejects the request if recording is disabled, then runs the form's command
     * and always returns the "recorder" forward. This includes a null or unknown command, which
     * only logs "The last command was".
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        try
        {
            props = CockpitActionUtils.initProperties(request);
            // Only a value whose lower-case form starts with "y" turns recording on. "Yes" enables
            // it, while "true" or the default "false" do not. Any exception while loading the
            // properties also gives the disabled forward.
            if(!props.getProperty("j2ee.sample_collector.recorder.enabled", "false").toLowerCase().startsWith("y"))
                return mapping.findForward("recorder_disabled");
        }
        catch(Exception ex)
        {
            return mapping.findForward("recorder_disabled");
        }
        // The directory is plain concatenation: a home of "/opt/h" and a recording_dir of "/rec"
        // give "/opt/h/rec/". If the property is absent, StringBuffer appends the text "null".
        String dir = (new StringBuffer()).append(TopazConfiguration.getTopazHome()).append(props.getProperty("j2ee.sample_collector.recorder.recording_dir")).append("/").toString();
        request.setAttribute("fileDir", dir);
        // Must run before any addToOut call, since addToOut writes to the list that initOutput
        // sets up.
        initOutput(request);
        RecorderForm myForm = (RecorderForm)form;
        String command = myForm.getCommand();
        addToOut((new StringBuffer()).append("The last command was: ").append(command).toString());
        request.setAttribute("fileName", request.getParameter("fileName"));
        if(command != null)
            if(command.equals("Start Record"))
            {
                // The file is opened first and the DOM is built only if that succeeds. A failure
                // in createRoot is logged by createRoot itself.
                if(createFile(myForm.getFileName()))
                {
                    if(createRoot())
                    {
                        addToOut((new StringBuffer()).append("Root document ").append(rootEl).append("created successfully").toString());
                        // The flag stops this object from being registered with the collector
                        // twice. Registration is never undone here, so later recordings reuse it.
                        if(!registeresAsListener)
                        {
                            SampleCollectorFactory.getInstance().registerChunkListener(this);
                            registeresAsListener = true;
                            addToOut("Registered successfully");
                        } else
                        {
                            addToOut("Already registered");
                        }
                    }
                } else
                {
                    addToOut((new StringBuffer()).append("File [").append(myForm.getFileName()).append("] creation failed").toString());
                }
            } else
            if(command.equals("Stop Record"))
            {
                stopRecord();
                addToOut("Recording stopped");
            } else
            if(command.equals("Register"))
                if(!registeresAsListener)
                {
                    SampleCollectorFactory.getInstance().registerChunkListener(this);
                    registeresAsListener = true;
                    addToOut("Registered successfully");
                } else
                {
                    addToOut("Already registered");
                }
        return mapping.findForward("recorder");
    }

    /**
     * Takes the session's message list, creating and storing one on first use, and keeps it in the
     * output field for addToOut.
     */
    protected LinkedList initOutput(HttpServletRequest request)
    {
        output = (LinkedList)request.getSession().getAttribute("output");
        if(output == null)
        {
            output = new LinkedList();
            request.getSession().setAttribute("output", output);
        }
        return output;
    }

    /**
     * Keeps only the latest ten messages. Adding an eleventh entry removes the oldest, so the size
     * returns to 10.
     */
    protected void addToOut(String s)
    {
        output.addLast((new StringBuffer()).append(">> ").append(s).toString());
        if(output.size() > 10)
            output.removeFirst();
    }

    /**
     * Filter hook for subclasses; here every sample passes, so every sample in a chunk is written.
     */
    protected boolean checkSample(HashedSample sample)
    {
        return true;
    }

    private void writeForm(PrintWriter out)
    {
        String s = "";
        s = (new StringBuffer()).append(s).append("<form method=\"post\" action=\"/topaz/j2ee/rec\" >").toString();
        s = (new StringBuffer()).append(s).append("<input type=\"submit\" name=\"command\" value=\"start_record\">").toString();
        s = (new StringBuffer()).append(s).append("<input style=\"width: 300\" type=\"text\" name=\"file\" value=\"D:/ins/Topaz/conf/j2ee/j2eesimsamples.xml\"> <br>").toString();
        s = (new StringBuffer()).append(s).append("<input type=\"submit\" name=\"command\" value=\"stop_record\"><br>").toString();
        s = (new StringBuffer()).append(s).append("<input type=\"submit\" name=\"command\" value=\"register\"><br>").toString();
        s = (new StringBuffer()).append(s).append("<input type=\"submit\" name=\"command\" value=\"clean\"><br>").toString();
        s = (new StringBuffer()).append(s).append("</form>").toString();
        out.write(s);
    }

    /**
     * rootEl is cleared under sync before serializing, so onChunk stops changing the DOM while it
     * is printed. The full document is written in one go after the XML declaration, then the
     * writer is closed and the DOM released. Any exception is reported to the session log.
     */
    private void stopRecord()
    {
        Element _rootEl = rootEl;
        synchronized(sync)
        {
            rootEl = null;
        }
        checkMap = new HashMap();
        try
        {
            StringBuffer xmlStr = new StringBuffer(10000);
            xmlStr.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            xmlStr = printXML(doc.getDocumentElement(), xmlStr, 0);
            fw.write(xmlStr.toString());
            fw.flush();
            fw.close();
            doc = null;
        }
        catch(Exception ex)
        {
            addToOut((new StringBuffer()).append("Exception ").append(ex.toString()).append(" while serializing DOM").toString());
        }
    }

    /**
     * Appends one tab per nesting level and returns the same buffer.
     */
    private StringBuffer addTabs(StringBuffer s, int tabs)
    {
        for(int i = 0; i < tabs; i++)
            s.append("\t");

        return s;
    }

    // Escapes characters that may not appear verbatim inside a double-quoted attribute value
    static String escapeAttr(String value)
    {
        // A null value is passed through as null.
        if(value == null)
            return null;
        StringBuffer sb = new StringBuffer(value.length());
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch(c)
            {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    /**
     * Prints e at depth tabs. An element with no children closes itself. Otherwise each child goes
     * on a new line at depth tabs+1, and the closing tag goes on its own line at the original
     * depth. For example, root > sample_chunk > sample gives "<root>", "\t<sample_chunk
     * id=\"0\">", "\t\t<sample monitor_type=\"x\"/>", "\t</sample_chunk>", "</root>". Children are
     * cast to Element, which matches the element-only trees this class builds.
     */
    private StringBuffer printXML(Element e, StringBuffer s, int tabs)
    {
        s = addTabs(s, tabs);
        s.append((new StringBuffer()).append("<").append(e.getNodeName()).toString());
        NamedNodeMap nm = e.getAttributes();
        for(int i = 0; i < nm.getLength(); i++)
        {
            Node n = nm.item(i);
            s.append((new StringBuffer()).append(" ").append(n.getNodeName()).append("=\"").append(escapeAttr(n.getNodeValue())).append("\"").toString());
        }

        if(e.getChildNodes().getLength() == 0)
            s.append("/>");
        else
            s.append(">");
        tabs++;
        for(int j = 0; j < e.getChildNodes().getLength(); j++)
        {
            s.append("\n");
            s = printXML((Element)e.getChildNodes().item(j), s, tabs);
        }

        tabs--;
        if(e.getChildNodes().getLength() != 0)
        {
            s.append("\n");
            s = addTabs(s, tabs);
            s.append((new StringBuffer()).append("</").append(e.getNodeName()).append(">").toString());
        }
        return s;
    }

    /**
     * Builds a fresh document with a single root element. It then publishes rootEl under sync,
     * which is what lets onChunk start recording.
     */
    private boolean createRoot()
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(true);
            factory.setNamespaceAware(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.newDocument();
            doc.appendChild(doc.createElement("root"));
            synchronized(sync)
            {
                rootEl = doc.getDocumentElement();
            }
            return true;
        }
        catch(Exception ex)
        {
            addToOut((new StringBuffer()).append("Exception ").append(ex.toString()).append(" while creating DOM").toString());
        }
        return false;
    }

    /**
     * Opens the output file inside the recording directory and stores the writer in fw. It returns
     * false, after logging the reason, on a null name, a rejected name, or an I/O failure.
     */
    protected boolean createFile(String fileName)
    {
        if(fileName == null)
        {
            addToOut("The output file name is omitted");
            return false;
        }
        // Names containing "..", "/" or "\" are refused, so the file always lands directly in the
        // recording directory. "run1.xml" is accepted, but "a/b.xml" is not.
        if(fileName.indexOf("..") != -1 || fileName.indexOf("\\") != -1 || fileName.indexOf("/") != -1)
        {
            addToOut((new StringBuffer()).append("Illegal file name [").append(fileName).append("] Characters like [..] [/] [\\] are restricted").toString());
            return false;
        }
        String dir = (new StringBuffer()).append(TopazConfiguration.getTopazHome()).append(props.getProperty("j2ee.sample_collector.recorder.recording_dir")).append("/").toString();
        String _fileName = (new StringBuffer()).append(dir).append(fileName).toString();
        try
        {
            File f = new File(dir);
            if(!f.exists())
            {
                addToOut((new StringBuffer()).append("Creating directory [").append(dir).append("]").toString());
                // mkdir creates only the last directory level, so its parent must already exist.
                if(!f.mkdir())
                {
                    addToOut((new StringBuffer()).append("Unable to create directory [").append(dir).append("]").toString());
                    return false;
                }
            }
            synchronized(sync)
            {
                // FileWriter truncates an existing file of the same name.
                fw = new BufferedWriter(new FileWriter(_fileName));
            }
        }
        catch(Exception ex)
        {
            addToOut((new StringBuffer()).append("Exception ").append(ex.toString()).append(" while opening file [").append(_fileName).append("]").toString());
            return false;
        }
        addToOut((new StringBuffer()).append("File [").append(_fileName).append("] created successfully").toString());
        return true;
    }

    /**
     * Runs under sync from onChunk. chunkId is incremented for every chunk, even one that ends up
     * empty, so ids in the file can skip numbers. A chunk is attached to the root only if at least
     * one sample passed checkSample.
     */
    private void recordChunk(LinkedList list)
    {
        Element chunkEl = doc.createElement("sample_chunk");
        chunkEl.setAttribute("id", String.valueOf(chunkId++));
        boolean samplesAdded = false;
        Iterator it = list.iterator();
        do
        {
            if(!it.hasNext())
                break;
            HashedSample sample = (HashedSample)it.next();
            if(checkSample(sample))
            {
                addSampleToChunk(chunkEl, sample);
                samplesAdded = true;
            }
        } while(true);
        if(samplesAdded)
            rootEl.appendChild(chunkEl);
    }

    /**
     * Writes one value element per value type, then the measurements. A String measurement becomes
     * a single measurement element, and a String[] becomes an ordered-measurement. Measurements of
     * any other type are left out.
     */
    private void addSampleToChunk(Element chunkEl, HashedSample sample)
    {
        Element sampleEl = doc.createElement("sample");
        chunkEl.appendChild(sampleEl);
        sampleEl.setAttribute("monitor_type", sample.getMonitorType());
        String valueType;
        // The loop body reads the next type and the update clause calls addValue with it, so each
        // value type is added exactly once, in iterator order.
        for(Iterator valueTypes = sample.getValueTypes().iterator(); valueTypes.hasNext(); addValue(valueType, sample.getValue(valueType), sampleEl))
            valueType = (String)valueTypes.next();

        for(Iterator meases = sample.getMeasurementValueSet().iterator(); meases.hasNext();)
        {
            String key = (String)meases.next();
            Object value = sample.getObjectMeasurementValue(key);
            if(value instanceof String)
            {
                addMeas(key, (String)value, sampleEl);
                continue;
            }
            if(value instanceof String[])
                addOrderedMeas(key, (String[])value, sampleEl);
        }

    }

    private void addMeas(String key, String value, Element sampleEl)
    {
        Element measEl = doc.createElement("measurement");
        sampleEl.appendChild(measEl);
        measEl.setAttribute("key", key);
        measEl.setAttribute("value", value);
    }

    private void addOrderedMeas(String key, String value[], Element sampleEl)
    {
        // Each array entry becomes a child measurement whose order attribute is its index,
        // starting at 0, which keeps the array order in the file.
        Element measEl = doc.createElement("ordered-measurement");
        sampleEl.appendChild(measEl);
        measEl.setAttribute("key", key);
        for(int i = 0; i < value.length; i++)
        {
            Element el = doc.createElement("measurement");
            measEl.appendChild(el);
            el.setAttribute("value", value[i]);
            el.setAttribute("order", String.valueOf(i));
        }

    }

    /**
     * Stores the value as text along with its runtime class name, so a reader can tell, for
     * example, an Integer from a String holding the same digits.
     */
    private void addValue(String valuetype, Object valueData, Element sampleEl)
    {
        Element valueEl = doc.createElement("value");
        sampleEl.appendChild(valueEl);
        valueEl.setAttribute("key", valuetype);
        valueEl.setAttribute("data", String.valueOf(valueData));
        valueEl.setAttribute("type", valueData.getClass().getName());
    }

    static Class sampleCollectorClass;
    /**
     * Open only between a successful createFile and stopRecord.
     */
    protected BufferedWriter fw;
    /**
     * Non-null only while recording; onChunk tests it under sync.
     */
    protected Element rootEl;
    protected Document doc;
    /**
     * Lock shared by request threads and the collector callback.
     */
    protected Object sync;
    /**
     * Never reset after construction, so chunk ids continue across recordings.
     */
    protected int chunkId;
    protected HashMap checkMap;
    protected LinkedList output;
    protected boolean registeresAsListener;
    protected Properties props;
    protected static Category _category;

    /**
     * Turns a missing class into a NoClassDefFoundError, so the failure happens during static
     * initialization.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    static 
    {
        // The logging category is keyed on the SampleCollector class, not this class. The lookup
        // result is cached in sampleCollectorClass.
        _category = Log4jCategoryFactory.getInstance(sampleCollectorClass == null ? (sampleCollectorClass = classForName("com.melsaro.topaz.j2ee.collector.SampleCollector")) : sampleCollectorClass);
    }
}
