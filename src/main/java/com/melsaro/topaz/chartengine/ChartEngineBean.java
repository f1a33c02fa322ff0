/*
 * Session bean that turns raw data and a UI definition into a Chart by delegating to a
 * ChartGenerator chosen by id. The constructor works out the engine directory, parses
 * conf/chartengine.xml under a shared lock, then creates and initialises each configured generator
 * and publishes them in a static map that all instances share. getChart looks the generator up in
 * that map. It either calls the generator directly or, when the timeout is positive, runs it on a
 * GetChartTask thread and waits. An instance whose constructor did not finish loading returns an
 * empty Chart.
 */
package com.melsaro.topaz.chartengine;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.chartgenerator.ChartGenerator;
import com.melsaro.topaz.chartgenerator.TopazChart;
import com.melsaro.topaz.util.DOMParser;

import java.util.HashMap;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ChartEngineBean implements SessionBean {

  /**
   * True only when this instance's constructor got to the end of the locked block with the shared
   * map loaded; getChart checks it before touching m_chartGenerators.
   */
  private boolean m_createSuccess;
  /**
   * Engine directory, ending in a file separator, computed by the first constructor and reused by
   * later ones; the config path and each generator's init both build on it.
   */
  private static String m_chartEngineDirectoryPath = null;
  /**
   * The Class is resolved through classForName and cached in chartEngineBeanClass, which is still
   * null here because static fields initialise in declaration order.
   */
  private static Log LOG = LogFactory.getEasyLog(ChartEngineBean.chartEngineBeanClass == null ? (ChartEngineBean.chartEngineBeanClass = classForName("com.melsaro.topaz.chartengine.ChartEngineBean")) : ChartEngineBean.chartEngineBeanClass);
  /**
   * Set once under m_Init by the first constructor whose load completes; maps the id attribute
   * from chartengine.xml to its generator.
   */
  private static HashMap m_chartGenerators = null;
  /**
   * Monitor that makes constructors load the config one at a time, so only one thread builds the
   * generator map.
   */
  private static Object m_Init = new Object();

  static Class chartEngineBeanClass;
  /**
   * Worker thread that runs one generator call so the caller can wait on it with a time limit; the
   * result is read back through getTopazChart after join.
   */
  public static class GetChartTask extends Thread
  {
    ChartGenerator   m_chartGen = null;
    String           m_rawData = null;
    String           m_chartDef = null;
    int              m_flags = 0;
    TopazChart       m_topazChart = null;

    public GetChartTask(ChartGenerator chartGen,String rawData, String chartDef, int flags)
    {
      m_chartGen = chartGen;
      m_flags = flags;
      m_chartDef = chartDef;
      m_rawData = rawData;
    }

    /**
     * Any exception from the generator is logged and leaves m_topazChart null, which the caller
     * cannot tell apart from not finishing in time.
     */
    public void run()
    {
        try{
           m_topazChart = m_chartGen.getChart(m_rawData,m_chartDef,m_flags);
        }
        catch (Exception e){
          LOG.error("error while running getchart", e);
        }
    }

    public TopazChart getTopazChart()
    {
      return m_topazChart;
    }
  }

  public Chart getChart(String chartGeneratorId, String rawData, String uiDefinition, int flags) throws ChartEngineTimeOut
  {
    // A timeout of 0 selects the direct, untimed path in the overload below.
    return getChart(chartGeneratorId,rawData,uiDefinition,flags ,0);
  }

  public Chart getChart(String chartGeneratorId, String rawData, String uiDefinition, int flags, int timeout) throws ChartEngineTimeOut {
    Chart            chart = new Chart();
    ChartGenerator   chartGenerator = null;
    TopazChart       topazChart = null;

    LOG.debug("Start of getChart");
    // When construction failed, the caller gets a Chart whose three fields are all null rather
    // than an exception.
    if(!m_createSuccess) {
        LOG.error("Chart engine wasn't successfully initialized. \"getChart\" call will be ignored");
        return chart;
    }
    chartGenerator =  (ChartGenerator)m_chartGenerators.get(chartGeneratorId);
    LOG.debug("going to run chart for " + timeout + " seconds timeout" );
    // A timeout of zero or less skips the worker thread.
    if (timeout > 0)
    { GetChartTask magical_thread = new GetChartTask(chartGenerator,rawData,uiDefinition,flags);
      magical_thread.start();
      try{
        // Seconds are converted to milliseconds, so 30 gives join(30000); the wait ends early if
        // the task finishes first.
        magical_thread.join(timeout * 1000);
      }
      catch (Exception e){}
      topazChart = magical_thread.getTopazChart();
      LOG.debug("chart ended topazchart = " + topazChart);
      // A null result covers both a task still running and a generator that threw, so both end in
      // ChartEngineTimeOut.
      if (topazChart == null)
      {
         magical_thread.stop(); // stop the thread that did not finish in time
         throw new ChartEngineTimeOut("failed to create image due to timeout:: chart definition = " + uiDefinition + " timeout=" + timeout + " to change " +
                  "timeout value : see %TOPAZ_HOME%/conf/webinfra.config \"chartengine.default.timeout.sec\" property." );
      }
    }
    else  // without timeout behavior
    { try{
          topazChart = chartGenerator.getChart(rawData, uiDefinition, flags);
      }
      catch (Exception e){
          LOG.error("error in chart engine bean", e);
          // On failure the caller gets the empty Chart, not an exception.
          return chart;
      }
    }
    // Copies the generator's link map, image bytes and applet parameters into the serializable
    // Chart sent back to the remote caller.
    chart.map = topazChart.getLinkMap();
    chart.imageBytes = topazChart.getImageBytes();
    chart.appletParams = topazChart.getAppletParams();
    LOG.debug("End of getChart");
    return chart;
  }

  public ChartEngineBean ()
  {
    Document         document = null;
    DOMParser        domParser = null;
    NodeList         chartGeneratorsNodeList = null;
    ChartGenerator   chartGenerator = null;
    String           className = null;
    String           id = null;
    Element          chartGeneratorElement = null;
    Element          chartGeneratorsElement = null;
    m_createSuccess = false;
    // With topaz.home set to a directory D this yields D/AppServer/ChartEngine/ using the platform
    // separator; otherwise it goes two levels up from the working directory.
    if(m_chartEngineDirectoryPath == null)
    { 
     String topazHome = null;
     topazHome = System.getProperty("topaz.home");
      if(topazHome != null){
        m_chartEngineDirectoryPath = topazHome + System.getProperty("file.separator") + "AppServer" + System.getProperty("file.separator") + "ChartEngine" + System.getProperty("file.separator");
      }
      else{
        m_chartEngineDirectoryPath = System.getProperty("user.dir") + System.getProperty("file.separator") + ".." + System.getProperty("file.separator") + ".." + System.getProperty("file.separator") + "AppServer" + System.getProperty("file.separator") + "ChartEngine" + System.getProperty("file.separator");
      }
    }
    try{
      synchronized(m_Init)
      {
        // Only the first instance that loads the config completely publishes the map; later
        // instances reuse it, or load again if no earlier load completed.
        if(m_chartGenerators == null)	// To avoid creation of multiple chart generators
        {
          // Filled locally and published only after every generator has been loaded.
          HashMap chartGenerators = new HashMap();
          // Each early return below leaves the map null and m_createSuccess false, so the next
          // constructor attempts the whole load again.
          domParser = new DOMParser( false );
          // Reads conf/chartengine.xml under the engine directory, which already ends with a
          // separator.
          document = domParser.parse( m_chartEngineDirectoryPath + "conf" + System.getProperty("file.separator") + "chartengine.xml" );
          if( document == null )
          {
             LOG.error("Failed to parse configuration document");
             return;
          }
          // Takes the first ChartGenerators element anywhere under the root; item(0) gives null
          // when there is none.
          chartGeneratorsElement = (Element)document.getDocumentElement().getElementsByTagName("ChartGenerators").item(0); 
          if(chartGeneratorsElement == null)
          {
            LOG.error("Failed to obtain \"ChartGenerators\" section");
            return;
          }
          chartGeneratorsNodeList = chartGeneratorsElement.getElementsByTagName("ChartGenerator");
          if(chartGeneratorsNodeList == null)
          {
             LOG.error("Failed to obtain \"ChartGenerator\" section");
             return;
          }
          for( int i = 0 ; i < chartGeneratorsNodeList.getLength(); i++ )
          {
            className = null;
            id = null;
            chartGeneratorElement = (Element)chartGeneratorsNodeList.item(i); 
            if(chartGeneratorElement == null)
            {
              LOG.error("Failed to obtain \"ChartGenerator\" section");
              return;
            }                  
            className = chartGeneratorElement.getAttribute("class");
            if(className == null)
              LOG.error("Attribute \"class\" is mandatory for \"ChartGenerator\"");
            id = chartGeneratorElement.getAttribute("id");
            if(id == null)
            {
              LOG.error("Attribute \"id\" is mandatory for \"ChartGenerator\"");
              return;
            }
            chartGenerator = null;
            // The class attribute names a ChartGenerator implementation created through its no-arg
            // constructor; a missing class or a wrong type throws into the catch below, so nothing
            // is published.
            chartGenerator = (ChartGenerator)Class.forName(className).newInstance();
            if(chartGenerator == null)
            {
              LOG.error("Failed to create instance of " + className);
              return;
            }
  		    // Each generator is given the engine directory before it is stored, so the map holds
  		    // only initialised generators.
  		    chartGenerator.init(m_chartEngineDirectoryPath);
            // A repeated id replaces the earlier generator in the map.
            chartGenerators.put(id,chartGenerator);
            LOG.debug("Instance of " + className + " chart generator was stored by id " + id);
          }
          m_chartGenerators = chartGenerators;
        }
        LOG.debug("Chart Engine Started");
        // Reached only once the shared map has been completely loaded.
        m_createSuccess = true;
      }
    }
    catch (Exception e)
    {
       // Any exception during loading leaves m_createSuccess false for this instance, but the bean
       // object is still constructed.
       LOG.error("Error in chart Engine" ,e);
    }
  }

  /**
   * All setup happens in the constructor, so there is nothing to do here.
   */
  public void ejbCreate() {

  }

  /**
   * Leaves the shared static logger in place, since other instances may still be in use.
   */
  public void ejbRemove() {
    if(LOG != null)
      LOG.debug("Chart engine bean removed");
  }

  public void ejbActivate() {
  }

  public void ejbPassivate() {
  }

  public void setSessionContext(SessionContext sc) {
  }
  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, so the static logger initialiser can
   * call it without handling a checked exception.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }
}
