package com.melsaro.topaz.tmc.bizprocess.rum;

import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.entities.EntitiesTBP;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostHelper;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Application;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Domain;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.EndUser;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Engine;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Event;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.HttpErrorCategory;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Page;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Probe;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.ProbeParam;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Properties;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.RepHost;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Server;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.SessionResetConfiguration;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.SiteHosts;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Transaction;
import com.melsaro.topaz.tmc.bizprocess.scheduler.DowntimeStatus;
import com.melsaro.topaz.tmc.bizprocess.scheduler.SchedulerFactory;
import com.melsaro.topaz.tmc.bizprocess.scheduler.SchedulerTBP;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.io.StringWriter;
import java.rmi.RemoteException;

import org.apache.log4j.Category;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RUMImpl extends TopazStatelessBizProcessDecorator
    implements RUMTBP {
    /**
     * Lazily caches the Class object through classForName for the logger category.
     */
    private Category _category =
        Log4jCategoryFactory.getInstance(classRUMImpl == null ? (classRUMImpl =
                                                                     classForName("com.melsaro.topaz.tmc.bizprocess.rum.RUMImpl")) :
                                         classRUMImpl);

    private String NoProfileExist = "NoProfileExist";
    private String NoChangeInCounters = "NoChangeInCounters";
    private String EmptyEntity = "EmptyEntity";

    /**
     * Codes sent in Retcode. -999 marks both "no engine id" and "no counter", so those two values
     * must stay distinct from real ids and counters.
     */
    public static final int NO_CHANGE_IN_COUNTERS      = -1;
    public static final int NO_PROFILE_EXIST           = -2;
    public static final int NO_PROFILE_EXIST_COUNTER   = -999;
    public static final int NO_PROFILE_EXIST_ENGINE    = -999;

    static Class classRUMImpl;

  /**
   * Sends the xml of the element to the CMS.
   * @param doc Document
   * @param root Element
   * @param type int
   * @param dbCounter int
   * @return TMCElementResponse
   */
  private TMCElementResponse specialMessage(Document doc, Element root, int type, int dbCounter) {
    Element retcode = doc.createElement("Retcode");
    Element resultSet = doc.createElement("ResultSet");
    String message = "";
    // Only NO_CHANGE_IN_COUNTERS has a message. Any other type gets an empty Message attribute.
    switch(type) {
      case NO_CHANGE_IN_COUNTERS :
        message = "No change in counter" ;
        break ;
      default :
        break ;
    }

    retcode.setAttribute("Code", String.valueOf(type));
    retcode.setAttribute("Message", message);
    retcode.setAttribute("Counter", String.valueOf(dbCounter));

    root.appendChild(retcode);
    root.appendChild(resultSet);
    // Builds a reply with an empty ResultSet. The document must have no root yet.
    doc.appendChild(root);
    printXMLToLog(doc);
    return new TMCElementResponse(doc.getDocumentElement());
  }

  /**
   * Sends the xml of the element to the CMS.
   * @param doc Document
   * @param root Element
   * @param resultElement Element
   * @param dbCounter int
   * @param strWrap String
   * @return TMCElementResponse
   */
  private TMCElementResponse finishDoc(Document doc, Element root, Element resultElement,
                                        int dbCounter, String strWrap)
  {
    // Retcode precedes ResultSet in root. With counter -999, the client gets code -2 and counter
    // -1 in place of the real counter.
    Element retcode = doc.createElement("Retcode");

// if we have no hope to get the full result since there is no engine registered,
// send a special message indicating this fact to the CMS.
    if (dbCounter == NO_PROFILE_EXIST_COUNTER)
    {
      retcode.setAttribute("Code", String.valueOf(NO_PROFILE_EXIST));
      retcode.setAttribute("Message", "No profile exists for this IP");
      retcode.setAttribute("Counter", String.valueOf(NO_CHANGE_IN_COUNTERS));
    }
    else
    {
      retcode.setAttribute("Code", String.valueOf(0));
      retcode.setAttribute("Message", "");
      retcode.setAttribute("Counter", String.valueOf(dbCounter));
    }

    root.appendChild(retcode);
    Element resultSetElement = doc.createElement("ResultSet");
    root.appendChild(resultSetElement);

    Element containerElement = null;

    // A wrapper such as <pages> is added only when the caller names one. Otherwise items sit
    // directly under ResultSet.
    if (strWrap != null)
    {
      containerElement = doc.createElement(strWrap);
      resultSetElement.appendChild(containerElement);
    }
    else
      containerElement = resultSetElement;

// move the children of the resultElement to the result set under the container (created above)
// e.g. <pages> in case of page.
    Node node2 = resultElement.getFirstChild();
    Node clonedNode = null;
    // The children are deep-cloned and resultElement is left unchanged. The walk follows the
    // original sibling list, so appending clones elsewhere does not disturb it.
    while (node2 != null)
    {
      clonedNode = node2.cloneNode(true);
      containerElement.appendChild(clonedNode);
      node2 = node2.getNextSibling();
    }

    // root becomes the document element. The document must not already have one, so each Document
    // supports a single finishDoc or specialMessage call.
    doc.appendChild(root);
    printXMLToLog(doc);
    return new TMCElementResponse(doc.getDocumentElement());
  }

  /**
   * Creates the xml for the downtime element.
   * @param doc Document
   * @param resultSet Element
   * @param engineId int
   */
  private void getEngineDowntimeXml(Document doc, Element resultSet, int engineId)
  {
    // Defaults to up if the scheduler cannot be created or queried. The failure is logged at debug
    // only.
    boolean isUp = true;
    try
    {
      SchedulerTBP scheduler = SchedulerFactory.create();
      DowntimeStatus stat = scheduler.getDowntimeStatus(EntitiesTBP.TypesEnum.AGENT, engineId);
      isUp = !(stat.getDowntime());
    }
    catch (Exception e)
    {
      _category.debug("Failed to create scheduler TBP. Will supply defaults for downtime status");
    }

    Element result = doc.createElement("bac_downtime");
  //if the engine is not defined send only an empty <bac_downtime></bac_downtime>
  //to the CMS and dont try to populate the xml with is_up information
    if (engineId != NO_PROFILE_EXIST_ENGINE)
    {
      Element isUpResult = doc.createElement("is_up");
      isUpResult.appendChild(doc.createTextNode(String.valueOf(isUp)));
      result.appendChild(isUpResult);
    }
    resultSet.appendChild(result);
   }

   /**
    * Creates the xml for the transaction snapshot mode element.
    * @param doc Document
    * @param resultSet Element
    * @param isOn boolean
    */
   private void getTransactionSnapshotMode(Document doc, Element resultSet, boolean isOn)
   {
     Element result = doc.createElement("transaction_snapshot_mode");

     Element isUpResult = doc.createElement("is_on");
     isUpResult.appendChild(doc.createTextNode(String.valueOf(isOn)));
     result.appendChild(isUpResult);
     resultSet.appendChild(result);
   }

  /**
   * Creates the xml structure<br>
   * sends the xml to the CMS.
   * @param IP String
   * @param counter int
   * @param counterType String
   * @throws RemoteException
   * @return TMCElementResponse
   */
  private TMCElementResponse getCmsResult(String IP, int counter, String counterType) throws RemoteException
  {
    // Each call builds a fresh document. The helper classes append into resultElement, which
    // finishDoc later copies under ResultSet.
    final Document doc = XMLUtil.newXMLDocument();
    Element root = doc.createElement("ServerResult");
    Element resultElement = doc.createElement("Result");
    String strWrap = null;
    RUMHelper helper = new RUMHelperImpl();
    Engine engine = null;
    int engineId = 0;
    try
    {
      // A failed lookup is handled the same as an unknown IP.
      engine = helper.getEngineByIp(IP);
    }
    catch (RUMRemoteException e)
    {
       _category.error(NoProfileExist);
       engine = null;
    }

    // An unknown engine that sends NO_CHANGE_IN_COUNTERS (-1) is answered at once with code -1 and
    // counter 0. Any other counter continues with engineId NO_PROFILE_EXIST_ENGINE, so finishDoc
    // reports code -2 ("No profile exists").
    if (engine == null)
    {
      _category.debug("Got request from engine: " + IP + " which is not defined.");
      if (counter == NO_CHANGE_IN_COUNTERS)
      {
        return specialMessage(doc, root, NO_CHANGE_IN_COUNTERS,  0);
      }
      // From here on, NO_PROFILE_EXIST_ENGINE (-999) stands for "no engine" and is passed to the
      // helper calls below. Only some branches check it before querying.
      engineId = NO_PROFILE_EXIST_ENGINE;
    }
    else
      engineId = engine.getId();

    try
    {
      // Ping-time failures are ignored so that config delivery still goes ahead. This also runs
      // for -999.
      HostHelper.updateLastPingTimeForHost(engineId);
    }
    catch(Exception e) {
      //we don't want to handle updateLastPingTimeForHost exceptions.
    }
    // dbCounter starts as the request counter. It is overwritten below, by the stored counter or
    // by NO_PROFILE_EXIST_COUNTER when no engine is known or the lookup fails.
    int dbCounter = counter;

    try
    {

      // The stored counter is read only for a known engine. A lookup error is treated like a
      // missing profile (-999).
      if (engineId != NO_PROFILE_EXIST_ENGINE)
        dbCounter = helper.getCounter(engineId, counterType);
      else
        dbCounter = NO_PROFILE_EXIST_COUNTER;
    }
    catch(RUMRemoteException e)
    {
      _category.error(NoProfileExist);
      dbCounter = NO_PROFILE_EXIST_COUNTER;
    }

    // A request counter equal to the stored counter means the client is up to date, so no data is
    // built. With no profile, dbCounter is -999, so a client that sends -999 also gets this reply.
    if (dbCounter == counter)
    {
      _category.debug(NoChangeInCounters);
      return specialMessage(doc, root, NO_CHANGE_IN_COUNTERS, dbCounter);
    }

    // Each counter type selects one result kind. strWrap names the element that wraps the result
    // children inside ResultSet. If it stays null, the children go directly under ResultSet.
    if (counterType.equals("321"))
    {
     getEngineDowntimeXml(doc, resultElement, engineId);
     // For a known engine the returned counter is forced to 0, so the next request, unless it also
     // sends 0, never matches and always gets a fresh reply. An unknown engine keeps -999.
     if (engineId != NO_PROFILE_EXIST_ENGINE)
       dbCounter = 0;
    }
    else if (counterType.equals("322"))
    {
      // Runs even when engineId is NO_PROFILE_EXIST_ENGINE, unlike the guarded branches.
      boolean isUp = helper.getTransactionSnapshotMode(engineId);
      getTransactionSnapshotMode(doc, resultElement, isUp);
      if (engineId != NO_PROFILE_EXIST_ENGINE)
        dbCounter = 0;
    }
    else if (counterType.equals("305"))
    {
      Page[] pages = helper.getPages(engineId, -1);
      for (int i = 0; i < pages.length; i++)
      {
        pages[i].toXML(doc, resultElement);
      }
      strWrap = "pages";
    }
    else if (counterType.equals("308"))
    {
      Application[] applications = helper.getApplications(engineId, null);
      for (int i = 0; i < applications.length; i++)
      {
        applications[i].toXML(doc, resultElement);

      }
      strWrap = "applications";
    }
    else if (counterType.equals("316"))
    {
      Engine theEngine = helper.getEngine(engineId);
      if (theEngine != null)
        theEngine.toXML(doc, resultElement);
      else
        Engine.emptyXML(doc, resultElement);
    }
    else if (counterType.equals("317"))
    {
      HttpErrorCategory[] httpErrors = helper.getHttpErrors(engineId, null);
      for (int i = 0; i < httpErrors.length; i++)
      {
        httpErrors[i].toXML(doc, resultElement);
      }
      strWrap = "http_error_categories";
    }
    else if (counterType.equals("314"))
    {
      // Without a profile, only an empty <events> wrapper is sent. Events, applications and pages
      // are skipped.
      if (engineId != NO_PROFILE_EXIST_ENGINE)
      {
        Element metadataResult = doc.createElement("metadata");
        resultElement.appendChild(metadataResult);
        Event[] events = helper.getEvents(engineId);
        if (events != null)
        {
          for (int i = 0; i < events.length; i++)
          {
            events[i].toXML(doc, metadataResult);
          }
        }

        Element contextResult = doc.createElement("context");
        resultElement.appendChild(contextResult);

        Element applicationsResult = doc.createElement("applications");
        contextResult.appendChild(applicationsResult);
        Application[] applications = helper.getApplications(engineId);

        if (applications != null)
        {
          for (int i = 0; i < applications.length; i++)
          {
            applications[i].toEventsXML(doc, applicationsResult);
          }
        }

        Element pagesResult = doc.createElement("pages");
        contextResult.appendChild(pagesResult);
        Page[] pages = helper.getPages(engineId, -1);
        if (pages != null)
        {
          for (int i = 0; i < pages.length; i++)
          {
            pages[i].toEventsXML(doc, pagesResult);
          }
        }
      }
      strWrap = "events";
    }
    else if (counterType.equals("315"))
    {
      if (engineId != NO_PROFILE_EXIST_ENGINE)
      {
        SessionResetConfiguration[] srcs = helper.getSessionResetConfiguration(engineId, null, null);
        Element result = doc.createElement("session_reset");
        Element resetTimeElement = doc.createElement("reset_time");
        Element urlElement = doc.createElement("reset_urls");
        int nResetTimeCnt = 0;
        // Entries with flag 1 supply the reset time and only the first one is used. Entries with
        // flag 0 supply URLs. Any other flag value is ignored.
        for (int i = 0; i < srcs.length; i++)
        {
          if (srcs[i].getUseTimeOverUri() == 1)
          {
            if (nResetTimeCnt == 0) //handle first reset time conf element found only
            {
              srcs[i].toXMLResetTime(doc, resetTimeElement);
            }
            nResetTimeCnt++;
          }
          else if (srcs[i].getUseTimeOverUri() == 0)
          {
            srcs[i].toXMLUrl(doc, urlElement);
          }
        }
        // Extra reset-time entries are dropped after logging. For example, three flag-1 entries
        // produce one reset_time and one warning.
        if (nResetTimeCnt > 1)
          _category.warn("Reset time configuration for session reset appears more than one time. First appearance will be used");
        result.appendChild(resetTimeElement);
        result.appendChild(urlElement);

        resultElement.appendChild(result);
      }
      strWrap = "session_resets";
    }
    else if (counterType.equals("313"))
    {
      Domain[] domains  = helper.getDomains(engineId, null, null, null);
      for (int i = 0; i < domains.length; i++)
      {
        domains[i].toXML(doc, resultElement);
      }
      strWrap = "domains";
    }
    else if (counterType.equals("304"))
    {
      EndUser[] endUsers = helper.getEndUsers(engineId);
      for (int i = 0; i < endUsers.length; i++)
      {
        endUsers[i].toXML(doc, resultElement);
      }
    }
    else if (counterType.equals("307"))
    {
      // This type never returns data. The reply always carries code -2 and counter -1, the same as
      // "no profile".
      dbCounter = NO_PROFILE_EXIST_COUNTER;
    }
    else if (counterType.equals("310"))
    {
      SiteHosts.SiteHost[] shs = helper.getSiteHosts(engineId);
      SiteHosts.toXML(doc, resultElement, shs);
      strWrap = "site_hosts";
    }
    else if (counterType.equals("311"))
    {
      ProbeParam[] probeParams = helper.getProbeParams(engineId, -1);
      for (int i = 0; i < probeParams.length; i++)
      {
        probeParams[i].toXML(doc, resultElement);
      }
    }
    else if (counterType.equals("303"))
    {
      Probe[] probes = helper.getProbes(engineId);
      for (int i = 0; i < probes.length; i++)
      {
        probes[i].toXML(doc, resultElement);
      }
      strWrap = "probes";
    }
    else if (counterType.equals("301"))
    {
      Server[] servers = helper.getServers(engineId);
      for (int i = 0; i < servers.length; i++)
      {
        servers[i].toXML(doc, resultElement);
      }
      strWrap = "servers";
    }
    else if (counterType.equals("302"))
    {
      RepHost[] rphs = helper.getRepHosts(engineId);
      for (int i = 0; i < rphs.length; i++)
      {
        rphs[i].toXML(doc, resultElement);
      }
      strWrap = "site_rep_hosts";
    }
    else if (counterType.equals("312"))
    {
      Properties.Property[] props = helper.getProperties(engineId);
      Properties.toXML(props, doc, resultElement);
    }
    else if (counterType.equals("306"))
    {
      Transaction[] transactions = helper.getTransactions(engineId, -1);
      for (int i = 0; i < transactions.length; i++)
      {
        transactions[i].toXML(doc, resultElement);
      }
      strWrap = "transactions";
    }
    else if (counterType.equals("309"))
    {
      Properties.Property[] props  = helper.getProperties(engineId);
      // Builds a nested <Result> inside resultElement. With no strWrap, finishDoc copies this
      // element itself under ResultSet.
      Element result = doc.createElement("Result");
      for (int i = 0; i < props.length; i++)
      {
        String name = props[i].getName();
        // Only these five property names are copied. The names are compared as written here,
        // spelling included, so they must match the stored names exactly.
        if ((name.equals("PAGE_TIME_THRESHOLD")) ||
            (name.equals("PAGE_SERVER_TIME_THRESHOLD")) ||
            (name.equals("PAGE_AVAILABILTY_THRESHOLD")) ||
            (name.equals("SERVER_AVAILABILTY_THRESHOLD")) ||
            (name.equals("LATENCY_THRESHOLD")))
            props[i].toXML(result);
      }
      // engine is null when the IP had no profile. In that case only thresholds are sent.
      if (engine != null)
        engine.toXMLEngineResult(result);
      resultElement.appendChild(result);
    }
    return finishDoc(doc, root, resultElement, dbCounter, strWrap);
  }

  /**
   * Returns TMCElementResponse object with the results fetched from the DB
   * @param IP String
   * @param counter int
   * @return TMCElementResponse
   * @throws RemoteException
   */
   public TMCElementResponse getDowntimeCMS(String IP, int counter) throws RemoteException
   {
     return getCmsResult(IP, counter, "321");
   }

   /**
    * Returns TMCElementResponse object with the results fetched from the DB
    * @param IP String
    * @param counter int
    * @return TMCElementResponse
    * @throws RemoteException
    */
    public TMCElementResponse getTransactionSnapshotModeCMS(String IP, int counter) throws RemoteException
    {
      return getCmsResult(IP, counter, "322");
    }

  /**
   * Returns TMCElementResponse object with the results fetched from the DB
   * @param IP String
   * @param counter int
   * @return TMCElementResponse
   * @throws RemoteException
   */
  public TMCElementResponse getPagesCMS(String IP, int counter) throws RemoteException
  {
    return getCmsResult(IP, counter, "305");
  }

  /**
   * Returns TMCElementResponse object with the results fetched from the DB
   * @param IP String
   * @param counter int
   * @return TMCElementResponse
   * @throws RemoteException
   */
  public TMCElementResponse getApplicationsCMS(String IP, int counter) throws RemoteException
  {
    return getCmsResult(IP, counter, "308");
  }

  /**
   * Returns TMCElementResponse object with the results fetched from the DB
   * @param IP String
   * @param counter int
   * @return TMCElementResponse
   * @throws RemoteException
   */
  public TMCElementResponse getEngineCMS(String IP, int counter) throws RemoteException
  {
    return getCmsResult(IP, counter, "316");
  }

  /**
   * Returns TMCElementResponse object with the results fetched from the DB
   * @param IP String
   * @param counter int
   * @return TMCElementResponse
   * @throws RemoteException
   */
  public TMCElementResponse getHttpErrorsCMS(String IP, int counter) throws RemoteException
  {
    return getCmsResult(IP, counter, "317");
  }

   /**
   * Returns TMCElementResponse object with the results fetched from the DB
   * @param IP String
   * @param counter int
   * @return TMCElementResponse
   * @throws RemoteException
   */
  public TMCElementResponse getEventsCMS(String IP, int counter) throws RemoteException
  {
    return getCmsResult(IP, counter, "314");
  }

  /**
   * Returns TMCElementResponse object with the results fetched from the DB
   * @param IP String
   * @param counter int
   * @return TMCElementResponse
   * @throws RemoteException
   */
  public TMCElementResponse getSessionResetConfigurationCMS(String IP, int counter) throws RemoteException
  {
    return getCmsResult(IP, counter, "315");
  }

  /**
   * Returns TMCElementResponse object with the results fetched from the DB
   * @param IP String
   * @param counter int
   * @return TMCElementResponse
   * @throws RemoteException
   */
  public TMCElementResponse getDomainsCMS(String IP,  int counter)  throws RemoteException
  {
    return getCmsResult(IP, counter, "313");
  }

  /**
   * Returns TMCElementResponse object with the results fetched from the DB
   * @param IP String
   * @param counter int
   * @return TMCElementResponse
   * @throws RemoteException
   */
  public TMCElementResponse getPropertiesCMS(String IP, int counter) throws  RemoteException
  {
    return getCmsResult(IP, counter, "309");
  }

  /**
   * Returns TMCElementResponse object with the results fetched from the DB
   * @param IP String
   * @param counter int
   * @return TMCElementResponse
   * @throws RemoteException
   */
  public TMCElementResponse getSiteDetailsCMS(String IP, int counter) throws RemoteException
  {
    return getCmsResult(IP, counter, "310");
  }

  /**
   * Returns TMCElementResponse object with the results fetched from the DB
   * @param IP String
   * @param counter int
   * @return TMCElementResponse
   * @throws RemoteException
   */
  public TMCElementResponse getHostAliasesCMS(String IP, int counter) throws RemoteException
  {
    return getCmsResult(IP, counter, "302");
  }

   /**
   * Returns TMCElementResponse object with the results fetched from the DB
   * @param IP String
   * @param counter int
   * @return TMCElementResponse
   * @throws RemoteException
   */
  public TMCElementResponse getServersCMS(String IP, int counter) throws RemoteException
  {
    return getCmsResult(IP, counter, "301");
  }

   /**
   * Returns TMCElementResponse object with the results fetched from the DB
   * @param IP String
   * @param counter int
   * @return TMCElementResponse
   * @throws RemoteException
   */
  public TMCElementResponse getProbesCMS(String IP, int counter) throws RemoteException
  {
    return getCmsResult(IP, counter, "303");
  }

  /**
   * Returns TMCElementResponse object with the results fetched from the DB
   * @param IP String
   * @param counter int
   * @return TMCElementResponse
   * @throws RemoteException
   */
  public TMCElementResponse getProbeParamsCMS(String IP, int counter) throws RemoteException
  {
    return getCmsResult(IP, counter, "311");
  }

   /**
   * Returns TMCElementResponse object with the results fetched from the DB
   * @param IP String
   * @param counter int
   * @return TMCElementResponse
   * @throws RemoteException
   */
  public TMCElementResponse getTransactionsCMS(String IP, int counter) throws RemoteException
  {
    return getCmsResult(IP, counter, "306");
  }


  /**
   * Returns TMCElementResponse object with the results fetched from the DB
   * @param IP String
   * @param counter int
   * @return TMCElementResponse
   * @throws RemoteException
   */
  public TMCElementResponse getGSICMS(String IP, int counter) throws RemoteException
  {
    return getCmsResult(IP, counter, "312");
  }

   /**
   * Returns TMCElementResponse object with the results fetched from the DB
   * @param IP String
   * @param counter int
   * @return TMCElementResponse
   * @throws RemoteException
   */
  public TMCElementResponse getEndUsersCMS(String IP, int counter) throws RemoteException
  {
    return getCmsResult(IP, counter, "304");
  }

  /**
   * Returns TMCElementResponse object - if the registration succeeded
   * @param IP String
   * @param version String
   * @param port int
   * @param protocol String
   * @return TMCElementResponse
   * @throws RemoteException
   */
  public TMCElementResponse registerEngine(String IP,String version,int port,String protocol)
    throws RemoteException
  {
   RUMHelper helper = new RUMHelperImpl();
    try
    {
      helper.registerEngine(IP, version, port, protocol);
    }
    catch (Exception e)
    {
      // Any registration error becomes code -1 with the exception message, which may be null.
      // Success is code 0 with an empty message.
      return new TMCElementResponse(-1L, e.getMessage());
    }
    return new TMCElementResponse(0L, "");
  }

  /**
   * Writes the xml to the log.
   * @param doc Document
   */
  private void printXMLToLog(Document doc) {
      // Serialization happens only when debug is on, because it is expensive. Errors are printed
      // and never propagated, so logging cannot fail a reply.
      boolean bPrintXml = _category.isDebugEnabled();
      if (bPrintXml) {
          try {
              String xml = null;
              OutputFormat format = new OutputFormat(doc);
              StringWriter stringOut = new StringWriter();
              XMLSerializer serial = new XMLSerializer(stringOut,
                      format);
              serial.asDOMSerializer();
              serial.serialize(doc.getDocumentElement());
              xml = stringOut.toString();
              _category.debug(xml);
          }
          catch (Exception e) {

              e.printStackTrace();
          }
      }
  }//end - method 'printXMLToLog'

  /**
   * Turns ClassNotFoundException into an unchecked NoClassDefFoundError so it can be used in field
   * initializers.
   */
  static Class classForName(String className) {

        try {

            return Class.forName(className);

        }

        catch (ClassNotFoundException e) {

            throw new NoClassDefFoundError(e.getMessage());

        }

    }

}
