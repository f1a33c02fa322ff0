/*
 * Creates and starts one shared ISampleCollector on first request. It chooses between a simulated
 * collector fed from a recorded XML file and the live SampleCollector, based on j2ee.properties in
 * the Topaz configuration directory. getInstance is synchronized, so concurrent first calls build
 * only one collector.
 */
package com.melsaro.topaz.j2ee.collector;

import com.melsaro.topaz.j2ee.util.JDebug;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class SampleCollectorFactory
{
    private static ISampleCollector _instance;
    private static Properties j2eeProp  = null;
    private static String recordDir;

    public synchronized static ISampleCollector getInstance()
    {
        if (_instance == null)
        {
            initProperties();
            
            if (isSimulatedMode())
            {
                // The source file name is resolved against the recording directory built by
                // initProperties.
                String xmlFileName = recordDir +
                    j2eeProp.getProperty("j2ee.sample_collector.simulated_mode.source_xml_file");
                _instance = new SimulatedSampleCollector(xmlFileName);
            }
            else
            {
                _instance = new SampleCollector();
            }
            // The collector is started here, so callers receive one that is already running.
            _instance.startCollection();
        }

        return _instance;
    }

    private static void initProperties()
    {
        try
        {
            String separator = File.separator;
            String j2eeConfPath = TopazConfiguration.getTopazConfigurationDir();
            j2eeConfPath += separator + "j2ee" + separator;
            String j2eePropFile = j2eeConfPath + "j2ee.properties";

            j2eeProp = new Properties();
            j2eeProp.load(new FileInputStream(j2eePropFile));

            // Joins the Topaz home, the configured relative path and a trailing slash; home H with
            // value /rec gives H/rec/.
            recordDir = TopazConfiguration.getTopazHome() +
                j2eeProp.getProperty("j2ee.sample_collector.recorder.recording_dir") + "/";
        }catch(Exception ex)
        {
            // If the file can't be opened, j2eeProp stays empty, so isSimulatedMode finds no
            // setting and the live collector is chosen.
            JDebug.printError("Unable to initialize properties. Real mode(Not simulated) will be selected");
        }
    }

    private static boolean isSimulatedMode()
    {
        String simulated = j2eeProp.getProperty("j2ee.sample_collector.simulated_mode");
        // Any value starting with y or Y, such as "yes", selects simulated mode.
        return (simulated != null && simulated.toLowerCase().startsWith("y"));
    }

    public static void main(String argv[])
    {
        ISampleCollector coll = getInstance();
        System.out.println("Got instance " + coll);
        coll.startCollection();
        System.out.println("Started collection "+ coll);
    }
}
