package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.chartengine.Chart;
import com.melsaro.topaz.chartengine.ChartEngine;
import com.melsaro.topaz.chartengine.ChartEngineTimeOut;
import com.melsaro.topaz.dataengine.DataEngineHome;
import com.melsaro.topaz.dataengine.DataEngineRemote;
import com.melsaro.topaz.dataengine.TimeOutDataEngineException;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.util.BizProcessUtilsCommon;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webinfra.WebInfraUtils;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

//##ModelId=3B5BD0BD01F6
public class TopazSiteSimpleReportBuildingBlock extends TopazSiteReportBuildingBlock
{
  protected Log CAT = LogFactory.getEasyLog(getClass());
  protected byte [] imageBytes;

  //##ModelId=3B5BD6C1013A
  protected String imageMap;

  //##ModelId=3B9F770C0146
  protected Document dataDOM;

  //##ModelId=3C70E4F20230
  protected int dataFragmentationSize;

  // XML specific constants
  //##ModelId=3BDB78070132
  public static final String XML_REPORT_DEFINITION_ID = "report_definition_id";

  //##ModelId=3B5BD0BD01F8
  public TopazSiteSimpleReportBuildingBlock()
  {
    dataFragmentationSize = -1;
    dataDOM = null;
    data = null;
    imageBytes = null;
    imageMap = null;
    params = new Properties();
  }

  //##ModelId=3B5BD0BD0206
  public void init(
    String name,
    String className,
    Document params,
    String configurationFilesDirectory,
    boolean debugOn)
    throws TopazSiteReportBuildingBlockException
  {
    super.init(
      name,
      className,
      params,
      configurationFilesDirectory,
      debugOn);
  }
  /**
   * This function makes a copy of the building Block.
   * The DOM of the data is re-parsed from the XML data.
   *
   * @roseuid
   * 3BEB97EF0065
   */
//##ModelId=3BEB97EF0065
  public Object clone()
  {

    //this should be done for all the subClasses of building block ....
    TopazSiteSimpleReportBuildingBlock back = new TopazSiteSimpleReportBuildingBlock();
    back.name                        = name;
    back.data                        = data;
    back.imageMap                    = imageMap;
    back.imageBytes                  = imageBytes;
    back.dataFragmentationSize       = dataFragmentationSize;
    // params was created empty by the new block's constructor, so this copies entries into a
    // separate Properties object instead of sharing one.
    back.params.putAll(params);
    back.debugOn                     = debugOn;
    back.configurationFilesDirectory = configurationFilesDirectory;
    back.m_expirationTime            = m_expirationTime;
    // Only the data DOM is rebuilt, by re-parsing the data string. The data string, the image map
    // and the image byte array itself are shared with the original. A block whose DOM was set
    // through setDOMData without data gets a DOM parsed from a null string.
    if (dataDOM == null)
    {
      back.dataDOM = null;
    }
    else
    {
      back.dataDOM = XMLUtil.parseXMLString(data);
    }

    return back;
  }

  /**
   * This method is the single interface provided for enabling other sub systems to execute the building
   * blocks. This method will instantiate the data engine EJB and the chart engine EJB
   * configured for this building block and then it will execute the correct EJB according to the request
   * flags. The methods that will be presently used are the GetDataByName_UseInputData for the data engine, and
   * the GetChart method for the chart engine. The data and images that were parsed from the results of the
   * data and chart engines will be available in this class.
   *
   * @param flags Request flags.
   * @param sessionState The session state of the caller user.
   * @param inputData The data received from the client side that consists of a setup information.
   *      The inputData will be sent to the data engine as it is.
   * @param chartDefinition The chart XML definition that configures a chart.
   * @exception TopazSiteReportBuildingBlockException
   * @roseuid 3B5A8C5D02C0
   */
  //##ModelId=3B5A8C5D02C0
  public void execute(
    int flags,
    TSSessionProxy sessionState,
    ManagementProxy managementProxy,
    String reportProcedureID,
    Element procedureTimeParamsEl,
    String inputData,
    String chartDefinition
    )
    throws TopazSiteReportBuildingBlockException
  {
    UserTBP userTBP            = null;
    String receivedData        = null; // the data received from the data engine EJB
    String reportDefinitionID  = null; // the id of the report definition
    TopazConfiguration topazConfiguration     = null; // configuration settings for this class
    //clean initialise
    dataDOM     = null;
    data        = null;
    imageBytes  = null;
    imageMap    = null;
    reportDefinitionID = params.getProperty(XML_REPORT_DEFINITION_ID);

    UserSettings userSettings = null;
    // no report definition id yet - get the instance parameters from the building blocks manager
    if (reportDefinitionID == null)
    {
      TopazSiteReportBuildingBlocksManager bbMng = (TopazSiteReportBuildingBlocksManager) TopazSite.getTopazSiteObject("TopazSiteReportBuildingBlocksManager");
      Properties newPropSet = bbMng.initBBInstance(name, m_expirationTime);
      // There are two distinct failures here: the manager returns no property set at all, or the
      // set lacks the report definition id.
      if (newPropSet == null)
      {
        throw new TopazSiteReportBuildingBlockException("Failed to get report_definition_id for bbname:" + name);
      }
      params.putAll(newPropSet);
      reportDefinitionID = params.getProperty(XML_REPORT_DEFINITION_ID);
      if (reportDefinitionID == null)
      {
        throw new TopazSiteReportBuildingBlockException("Failed to recover report_definition_id for bbname:" + name);
      }
    }
    try
    {
      userSettings = managementProxy.getUserSettings();
      if (userSettings == null)
      {
        throw new TopazSiteReportBuildingBlockException("Failed to obtain user settings");
      }
    }
    catch (TopazSiteException e)
    {
      CAT.error("Failed to obtain user settings",e);
        e.fillInStackTrace();
        throw new TopazSiteReportBuildingBlockException("Failed to obtain user settings", false);
    }

    try
    {
      userTBP = null;
      //create BP
      userTBP = UserFactory.create(userSettings.getUserID());
      if (userTBP == null)
      {
        throw new TopazSiteReportBuildingBlockException("Failed to create user tbp");
      }
    }
    catch (Exception e)
    {
      CAT.error("Cannot create userTBP", e);
      e.fillInStackTrace();
      throw new TopazSiteReportBuildingBlockException("Failed to obtain user settings", false);
    }

    //check for valid flags combination
    if (((flags & 1) == 0) &&
      ((flags & 2) == 0) &&
      ((flags & 4) == 0) &&
      ((flags & 8) == 0))
    {
      throw new TopazSiteReportBuildingBlockException("Invalid flags combination "+flags);
    }
    if (debugOn)
    {
      CAT.debug("RECEIVED FLAGS: ");
      if ((flags & 1) != 0)
        CAT.debug(" GET_DATA_FLAG ");
      if ((flags & 2) != 0)
        CAT.debug(" GET_IMAGE_FLAG ");
      if ((flags & 4) != 0)
        CAT.debug(" GET_IMAGE_MAP_FLAG ");
      if ((flags & 8) != 0)
        CAT.debug(" GET_APPLET_PARAMS_FLAG ");
    }
    CAT.debug("inputData XML for report :"+reportProcedureID + " "+inputData);

    //create configuration class for creating the ejb
    topazConfiguration = TopazConfiguration.getInstance();
    if (topazConfiguration == null)
    {
      throw new TopazSiteReportBuildingBlockException("Failed to create topaz configuration instance");
    }
    long start = System.currentTimeMillis();
    receivedData = getRawData(sessionState,topazConfiguration, userTBP, reportDefinitionID, inputData);
    long end = System.currentTimeMillis();
    CAT.info("reprot "+ name+". Data engine query took : "+ ((double) (end-start))/1000 +" seconds");

    try
    {
      // The user bean is released right after the data query, before the chart step, whether or
      // not data came back. A failure to remove it is logged but does not stop the report.
      userTBP.remove();
    }
    catch (RemoteException ex)
    {
      CAT.error("Unable to remove userTBP due to RemoteException",ex);
    }

    if (receivedData == null)
    {
      throw new TopazSiteReportBuildingBlockException("Data received from the data engine is null");
    }

    //set the data
    if ((flags & 1) != 0)
    {
      data = receivedData;
    }

    if (debugOn)
    {
      CAT.debug("Received XML from dataengine for report :" + reportDefinitionID);
      CAT.debug(receivedData);
    }

    long startProcessingTime = System.currentTimeMillis();

    TopazSiteReportBuildingBlocksManager bbMng = (TopazSiteReportBuildingBlocksManager) TopazSite.getTopazSiteObject("TopazSiteReportBuildingBlocksManager");
    // The received data is parsed whether or not flag 1 is set, so the DOM is available for
    // charting even when the data string itself is not kept.
    dataDOM = XMLUtil.parseXMLString(receivedData);
    // stop if a timeout was already reported
    if ( getError() == ERROR_TIMEOUT)
      return;
    // no data - set the error status, let the manager process it and stop
    if(!isContainsData(dataDOM))
    {
      setError(ERROR_NO_DATA);
      bbMng.processData(this, sessionState);
      return ;
    }

    // The emptiness test runs before this null check, so a null parse result is only caught here
    // when isContainsData returns true for null.
    if (dataDOM == null)
    {
      throw new TopazSiteReportBuildingBlockException("Failed to parse received from the Data Engine row data.");
    }

    // The manager processes the data before any chart is built, so charting always follows data
    // handling. It runs even when no chart flag is set.
    bbMng.processData(this, sessionState);

    //execute the chart engine only for image formats
    if (! ifToRunChartEngine(flags))
    {
      return;
    }

    executeChartEngine(flags,
                       topazConfiguration,
                       sessionState,
                       managementProxy,
                       reportProcedureID,
                       inputData,
                       receivedData,
                       chartDefinition);
  }

  protected boolean ifToRunChartEngine(int bbFlags)
  {
    if (((bbFlags & 2) == 0) &&
       ((bbFlags & 4) == 0) &&
       ((bbFlags & 8) == 0))
    {
      return false;
    }
    //execute the chart engine only for image formats
    return true;


  }

  protected void executeChartEngine(int bbFlags,
                                    TopazConfiguration topazConfiguration,
                                    TSSessionProxy sessionState,
                                    ManagementProxy managementProxy,
                                    String reportProcedureID,
                                    String inputData,
                                    String receivedData,
                                    String chartDefinition
      )
        throws
        TopazSiteReportBuildingBlockException
  {
    Chart chartResult = null;

    //calculate the flags that will be required by the chart engine.
    int chartEngineFlags = 0;

    // Only the image, image map and applet bits are passed on; the data bit 1 is dropped. Each bit
    // adds its own value, so this equals bbFlags & 14.
    if((bbFlags & 2) != 0)
      chartEngineFlags+=2;
    if((bbFlags & 4) != 0)
      chartEngineFlags+=4;
    if((bbFlags & 8) != 0)
      chartEngineFlags+=8;

    //add the graph name to the chart definition
    chartDefinition = addImageName(chartDefinition,0);

    //execute the chart engine
    chartResult = getChart(sessionState, topazConfiguration,
                           "KavaChart",
                           receivedData,
                           chartDefinition,
                           chartEngineFlags);

    if (chartResult == null)
    {
      throw new TopazSiteReportBuildingBlockException("Null chart result was received from the chart server");
    }

    // Only the parts requested through bits 2 and 4 are stored. A null image or map is logged and
    // kept as null rather than failing the request. After a chart timeout the empty Chart leaves
    // both null.
    if((bbFlags & 2) != 0)
    {
      imageBytes=chartResult.imageBytes;
      if(imageBytes==null)
      {
        CAT.debug("Received image bytes are null!");
      }
    }
    if((bbFlags & 4) != 0){
      imageMap=chartResult.map;
      if(imageMap == null){
    	  CAT.debug("Received image map is null!");
      }
    }
  }

  /**
   * The chart definition is returned as a new string with mapName, fileName and writeDirectory set
   * on its root element. The write directory depends on whether the report runs offline.
   */
  protected String addImageName(String chartDefinition, int imageNumber)
  {
    Element chartDefDoc =XMLUtil.getXMLFromString(chartDefinition);
    String imageName = TopazSiteReportBuildingBlocksManager.getImageName(key,imageNumber,TopazSite.getServerStartTime());
    String mapName = TopazSiteReportBuildingBlocksManager.getMapName(key,imageNumber);
    String topazSiteImagesTempDir = WebInfraUtils.getImageAbsoluteDir(m_isOffline);
    chartDefDoc.setAttribute("mapName",mapName);
    chartDefDoc.setAttribute("fileName",imageName);
    chartDefDoc.setAttribute("writeDirectory",topazSiteImagesTempDir);
    return XMLUtil.getXMLString(chartDefDoc);
  }

  /**
   * The offline mode decides which absolute image directory is used.
   *
   * @return true if we work in offline mode at time of report processing
   **/
  public boolean isOffline()
  {
    return m_isOffline;
  }

  /**
   * This method is used by the sub components of the Topaz site system to
   * query the number of data tables that will be available. The number of fragments
   * will be constant for a report. The method may be called only after the execute
   * method has been called.
   *
   * @roseuid 3BDBAF5203B1
   */
//##ModelId=3BDBAF5203B1
  public int getTotalNumberOfDataFragments(TSSessionProxy sessionState)
  {
    int numberOfDataFragments;
    if((dataDOM==null) && (data == null))
      {
      return 0;
    }
    // A size of -1, the constructor default, means the data is never split, so the whole data
    // counts as a single fragment.
    if(dataFragmentationSize == -1)
    {
      return 1;
    }
    if(dataDOM==null)
    {
      return 1;
    }
    NodeList rows = null;
    try
    {
       rows = dataDOM.getDocumentElement().getElementsByTagName("Row");
    }
    catch(Exception e)
    {
      return 1;
    }
    if(rows == null)
    {
      return 1;
    }
    // This is a ceiling division of rows by fragment size. For example, 10 rows with size 4 gives
    // 10/4 = 2, plus 1 for the remainder, so 3 fragments. A size of 0 would throw
    // ArithmeticException here, and only -1 is treated as "not fragmented".
    numberOfDataFragments = rows.getLength()/dataFragmentationSize;
    if((rows.getLength() % dataFragmentationSize) != 0)
    {
      numberOfDataFragments++;
    }
    return numberOfDataFragments;
  }
  /**
   * This method is used by the sub components of the Topaz site system to
   * query how many images will be available. There is always one image.
   *
   * @param sessionState The site session state of the user.
   * @roseuid 3BDBAF690386
   */
//##ModelId=3BDBAF690386
  public int getTotalNumberOfImages(TSSessionProxy sessionState) {
    //the number of images is always one
    return 1;
  }
  /**
   * This method is used by the classes that wrap building blocks (reports,parameters)
   * to get a given fragment of the data. The fragment number must be less than
   * the number of fragments as queried by getTotalNumberOfDataFragments.
   *
   * @param dataFragmentNumber the number of the fragment.
   * @param sessionState The site session state of the user.
   * @return Data for given fragment.
   * @exception TopazSiteReportBuildingBlockException Fragmentation error.
   * @roseuid 3BDBAF7203AB
   */
//##ModelId=3BDBAF7203AB
  public String getDataFragment(int dataFragmentNumber, TSSessionProxy sessionState) throws
    TopazSiteReportBuildingBlockException
  {
    // With no DOM or no fragmentation, every fragment number yields the full data string.
    if(dataDOM == null)
    {
      return data;
    }
    if(dataFragmentationSize == -1)
    {
      return data;
    }
    String dataFragment = null;
    try
    {
      Document dataFragmentDocument = null;
      dataFragmentDocument = XMLUtil.newXMLDocument();
      Element flatView = dataFragmentDocument.createElement("FlatView");
      dataFragmentDocument.appendChild(flatView);
      Element headers = null;
      try
      {
         headers = (Element) dataDOM.getDocumentElement().getElementsByTagName("Header").item(0);
      }
     catch(Exception e)
      {
      return data;
    }
    // Without a Header element, the data is not split and the full string is returned.
    if(headers == null)
    {
      return data;
    }
    dataFragmentDocument.getDocumentElement().appendChild(XMLUtil.cloneNode(headers,dataFragmentDocument));
    NodeList rows = null;
    try
    {
       rows = dataDOM.getDocumentElement().getElementsByTagName("Row");
    }
    catch(Exception e)
    {
      return data;
    }
    if(rows == null)
    {
      return data;
    }
    // Fragment numbers are zero-based: fragment n covers rows [n*size, n*size+size). When the
    // start offset lies past the last row, the whole data string comes back instead of an empty
    // fragment. With 10 rows and size 4, fragment 3 starts at 12 and so returns all the data.
    if(rows.getLength() < (dataFragmentationSize * dataFragmentNumber))
    {
      return data;
    }
    // The last fragment is clipped to the row count. With 10 rows and size 4, fragment 2 covers
    // rows 8 and 9 only.
    int upperBound = (dataFragmentationSize * dataFragmentNumber + dataFragmentationSize);
    if(rows.getLength() < upperBound)
    {
      upperBound = rows.getLength();
    }
    for(int i=(dataFragmentationSize * dataFragmentNumber);
        i < upperBound;
        i++)
    {
      dataFragmentDocument.getDocumentElement().appendChild(XMLUtil.cloneNode(
          rows.item(i), dataFragmentDocument));
    }
    XMLUtil tempUtil=new XMLUtil();
    String test=XMLUtil.getXMLString(dataFragmentDocument.getDocumentElement());
    // Everything up to and including the last "?>" is dropped so the fragment carries no XML
    // declaration. When "?>" is absent, lastIndexOf gives -1, the offset is set to 0 and the whole
    // string is kept.
    int xmlDeclarationEnd=test.lastIndexOf("?>");
    xmlDeclarationEnd = (xmlDeclarationEnd == -1) ? 0 : xmlDeclarationEnd + 2;
    dataFragment=test.substring(xmlDeclarationEnd);
    return dataFragment;
  }
  catch(Exception e)
   {
   throw new TopazSiteReportBuildingBlockException("Failed to create data fragment "+dataFragmentNumber);
  }
}
/**
 * This method is used by the classes that wrap the building blocks (reports,parameters) to
 * get the image map of the chart. The image number is not used.
 * All method calls must be done only after the method execute of the
 * building block has been called.
 *
 * @param imageNumber The number of the image.
 * @param sessionState The site session state of the user.
 * @return Image map of the chart.
 * @roseuid 3BDBAF840082
 */
//##ModelId=3BDBAF840082
  public String getImageMap(int imageNumber, TSSessionProxy sessionState) throws
    TopazSiteReportBuildingBlockException
  {
    return imageMap;
  }

  /**
   * This method creates the data engine bean that will fetch the row data of a given report.
   * topazConfiguration parameter must be the same one as received by the calling methods.
   *
   * @param sessionState The site session of the user.
   * @param topazConfiguration topaz configuration instance
   * @return data engine
   * @roseuid 3BE00FF70162
   */
//##ModelId=3BE00FF70162
  protected DataEngineRemote createDataEngine(TSSessionProxy sessionState, TopazConfiguration topazConfiguration) throws TopazSiteReportBuildingBlockException
  {
    DataEngineHome home = null;

    try
    {
      // The data engine home cached in the session is tried first. A CreateException or
      // RemoteException falls through to a fresh JNDI lookup, and the new home replaces the cached
      // one.
      home = sessionState.getDataEngineHome();

      if(home != null)
      {
        return home.create();
      }
    }
    catch(CreateException e)
    {
      CAT.warn("Unable to create dataengine by using cached home.  This usually happens when ejbcontainer restarts - because then the home reference doesn't refer to a valid skeleton anymore.  Will try to recreate dataengine home",e);
      home = null;
    }
    catch(RemoteException re)
    {
      CAT.warn("Unable to create dataengine by using cached home.  This usually happens when ejbcontainer restarts - because then the home reference doesn't refer to a valid skeleton anymore.  Will try to recreate dataengine home",re);

      home = null;
    }

    if(home == null)
    {
      //go again to the jndi and fetch the dataengine ejb
      String dataEngineName = topazConfiguration.get("com.melsaro.topaz.dataengine.name");
      try
      {
        InitialContext jndiContext = BizProcessUtilsCommon.getInitialContext();
        Object ref = jndiContext.lookup(dataEngineName);
        home = (DataEngineHome) PortableRemoteObject.narrow( ref, DataEngineHome.class);

        sessionState.setDataEngineHome(home);
        return home.create();
      }
      catch(Exception e)
      {
        CAT.error("Could not create DataEngine EJB home.", e);
        throw new TopazSiteReportBuildingBlockException("Failed to obtain Data Engine EJB instance due to exception "+e.getMessage(),false);
      }
    }
    else
    {
      return null;
    }
  }

  protected ChartEngine createChartEngine(TSSessionProxy sessionState, TopazConfiguration topazConfiguration) throws TopazSiteReportBuildingBlockException
  {
    try
    {
      return TopazSiteUtilLib.getChartEngine(sessionState);
    }
    catch(Exception e)
    {
      CAT.error("failed create chart engine", e);
      throw new TopazSiteReportBuildingBlockException(e.getMessage(),false);
    }
  }

  /**
   * This method is used for fetching the chart from the chart engine. The rawData parameter must be the data received
   * from the data engine. This method is used internally, and it is called by the execute method.
   *
   * @param sessionState The site session of the user.
   * @param topazConfiguration the confiugration instance that is used by the calling class (execute)
   * @param chartGeneratorId the identifier of the chart server.
   * @param rawData the data received from the data engine.
   * @param uiDefinition the definition of the result chart.
   * @param flags the type of requested results.
   * @return the chart as received from the chart engine.
   * @exception TopazSiteReportBuildingBlockException Creation failure, or chart fetching failure.
   * @roseuid 3C0386410094
   */
//##ModelId=3C0386410094
  protected Chart getChart(TSSessionProxy sessionState, TopazConfiguration topazConfiguration, String chartGeneratorId, String rawData, String uiDefinition, int flags)
    throws TopazSiteReportBuildingBlockException
  {
    ChartEngine chartEngine = null;
    chartEngine = createChartEngine(sessionState, topazConfiguration);
    if (chartEngine == null)
    {
      throw new TopazSiteReportBuildingBlockException("Failed to create chart engine EJB");
    }

    Chart chart = null;
    // A timeout of 0 is sent when the diagnostic setting is absent or empty. A non-numeric value
    // throws NumberFormatException, which becomes the generic chart failure below.
    int iTimeOut = 0;
    try
    {
      // get final result
      CAT.debug("EXECUTION OF CHART ENGINE GetChart METHOD EXECUTION "+uiDefinition);
      String chartTimeOut = TopazSiteUtilLib.getTopazDiagnosticSetting("com.melsaro.topaz.site.reports.chartengine.default.timeout.sec");
      if(chartTimeOut!=null && chartTimeOut.length()>0)
        iTimeOut = Integer.parseInt(chartTimeOut);

      chart = chartEngine.getChart(chartGeneratorId,rawData,uiDefinition,flags, iTimeOut);
      CAT.debug("END OF CHART ENGINE GetChart METHOD EXECUTION");

    }
    catch (ChartEngineTimeOut e)
    {
      CAT.warn(" ChartEngine timeout ",e);
      setError(ERROR_TIMEOUT);
      return new Chart();
    }
    catch (Exception e)
    {
      CAT.error("Failed to get chart from chart engine EJB due to exception", e);
      throw new TopazSiteReportBuildingBlockException("Failed to get chart from chart engine EJB due to exception  ",false);
    }
    finally
    {
      try{ if( chartEngine != null ) chartEngine.remove();}
      catch (Exception e){ CAT.warn("Failed to remove chart engine EJB",e); }
    }

    return chart;
  }//end of getChart


  /**
   * This method is used for fetching the raw data from the data engine.
   * This method is used internally, and it is called by the execute method.
   *
   * @param sessionState The site session of the user.
   * @param topazConfiguration the confiugration instance that is used by the calling class (execute)
   * @param userTBP user identifier.  used for first parameter of GetDataByName_UseInputData.
   * @param reportDefinitionID the definition ID of the requested report.
   * @param inputData the input data sent to the data engine.
   * @return the raw data as received from the data engine.
   * @exception TopazSiteReportBuildingBlockException Creation failure, or data fetching failure.
   * @roseuid 3BB922ED000A
   */
//##ModelId=3BB922ED000A
  protected String getRawData(TSSessionProxy sessionState, TopazConfiguration topazConfiguration, UserTBP userTBP, String reportDefinitionID, String inputData) throws TopazSiteReportBuildingBlockException
  {
    String rawData = null;
    DataEngineRemote dataEngine = null;

    //create the data engine ejb
    try
    {
      dataEngine = createDataEngine(sessionState, topazConfiguration);
    }
    catch (Exception e)
    {
      CAT.error("Error in getRawData.",e);
      throw new TopazSiteReportBuildingBlockException("Failed to create data engine EJB due to exception  "+ e.getMessage(),false);
    }
    if (dataEngine == null)
    {
      throw new TopazSiteReportBuildingBlockException("Failed to create data engine EJB");
    }

    try
    {
      CAT.debug("EXECUTION OF DATA ENGINE GetData_UseInputData METHOD");
      // When extreme values are ignored, the query is made by a different name with "NoTimedOut"
      // appended to the definition id.
      if (m_ifIgnoreExtremeValues)
      	reportDefinitionID +="NoTimedOut";
      rawData = dataEngine.GetDataByName_UseInputData(userTBP, reportDefinitionID,inputData);
      CAT.debug("END OF DATA ENGINE GetData_UseInputData METHOD EXECUTION");
     }
    catch (TimeOutDataEngineException timeEx)
    {
      CAT.warn("Report- "+ reportDefinitionID+" DataEngine timeout: "+timeEx.getMessage());
      setError(ERROR_TIMEOUT);
        // On timeout, an empty Root document stands in for the result so execute gets non-null
        // data, and ERROR_TIMEOUT tells it to stop.
        rawData = "<?xml version='1.0' encoding='utf-8'?><Root/>";
      return rawData;
    }
    catch (Exception e)
    {
      CAT.error("Failed to get raw data from data engine EJB due to exception. userTBP: "+userTBP+" reportDefinitionID: "+reportDefinitionID+"inputData:"+inputData,e);
      throw new TopazSiteReportBuildingBlockException("Failed to get raw data from data engine EJB due to exception  "+e.getMessage(),false);
    }
    finally
    {
      if(dataEngine != null)
      {
        try
        {
          dataEngine.remove();
        }
        catch(Exception e)
        {
          CAT.warn("failed to remove data engine EJB",e);
        }
      }
    }
    return rawData;
  }

  /**
   * This method is used to fetch the data previosly feteched from the
   * data engine.
   * @param sessionState The site session state of the user.
   * @roseuid 3BDBAF96008C
   */
//##ModelId=3BDBAF96008C
  public String getXMLData(TSSessionProxy sessionState) throws
    TopazSiteReportBuildingBlockException
  {
    return data;
  }
  /**
   * This method is used to fetch the DOM of the data previosly feteched from the
   * data engine.
   * @param sessionState The site session state of the user.
   */
  public Document getDOMData(TSSessionProxy sessionState) throws
  TopazSiteReportBuildingBlockException {
	  return dataDOM;
  }
  /**
   * Sets the document object of the data that will be retrieved by the getDOMData method.
   * This method will be an alternative to setting the data of a building block by producing the data.
   * @param doc The DOM object of the data.
   * @roseuid 3C781B9402E5
   */
//##ModelId=3C781B9402E5
  public void setDOMData(Document doc){
    dataDOM = doc;
  }
}
