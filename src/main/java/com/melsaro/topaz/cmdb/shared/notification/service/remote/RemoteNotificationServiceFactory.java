/*
 * Builds the remote (JMS-based) CMDB notification service. It creates a listener container, a
 * changes dispatcher, a JMS environment and a map of session counts per application. These feed a
 * shared-session multiple-subscriber and a RemoteListenersManagerImpl, and the result is wrapped
 * in CmdbRemoteNotificationServiceImpl. The session counts come from the setting
 * "notification.sessions.applications", written as semicolon-separated name=count pairs; an empty
 * or unparseable value falls back to a fixed default map.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbNotification;
import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.shared.notification.service.ChangesDispatcher;
import com.melsaro.topaz.cmdb.shared.notification.service.ListenersManager;
import com.melsaro.topaz.cmdb.shared.notification.service.impl.ChangesDispatcherFactory;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.ListenersContainer;
import com.melsaro.topaz.cmdb.shared.notification.service.listener.impl.ListenersContainerFactory;
import com.melsaro.topaz.cmdb.shared.notification.service.util.CmdbNotificationJMSUtil;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class RemoteNotificationServiceFactory
{
  private static Log _logger = LogFactory.getEasyLog(RemoteNotificationServiceFactory.class);

  public static CmdbNotification createJMSNotification(SettingsReader settingsReader)
  {
    ListenersContainer listenersContainer = ListenersContainerFactory.createListenerContainer();
    ChangesDispatcher changesDispatcher = ChangesDispatcherFactory.create();
    JMSEnvironment jmsEnvironment = createJMSEnvironment(settingsReader);
    // Keys are application name strings and values are Integer session counts; the subscriber
    // receives this map as it is built here.
    Map applicationSessionNum = getApplicationSessionNumbers(settingsReader);
    JMSMultipleSubcriber jmsMultipleSubcriber = new JMSChangesSharedSessionsMultipleSubscriberImpl(jmsEnvironment, applicationSessionNum);
    ListenersManager listenersManager = new RemoteListenersManagerImpl(listenersContainer, changesDispatcher, jmsMultipleSubcriber);
    return new CmdbRemoteNotificationServiceImpl(listenersManager);
  }

  /**
   * Returns amount of application sessions per applicaio set.
   *
   * @return map where the key os the application name and value is the number of sessions.
   */
  private static Map getApplicationSessionNumbers(SettingsReader settingsReader)
  {
    Map sessionsApplicationsMap = null;
	  String sessionsApplications = settingsReader.getString("notification.sessions.applications", "");
    // A missing or empty setting uses the defaults without trying to parse.
    if( sessionsApplications == null || sessionsApplications.length() == 0 )
    {
      sessionsApplicationsMap = getDefaultSessionsApplications();
    }
    else
    {
      // sessionsApplications value in the following format: "MAM_Viewing_system=5;MAM_=3;"
      try
      {
        sessionsApplicationsMap = parseSessionsApplications(sessionsApplications);
      }
      catch( Exception e )
      {
        // Any failure, including a NumberFormatException from a non-numeric count, discards the
        // whole setting; no partly parsed entries are kept.
        _logger.error("failed to parse JMS sessions number per application - takes defaults");
        sessionsApplicationsMap = getDefaultSessionsApplications();
      }

    }
    return sessionsApplicationsMap;
  }

  private static Map getDefaultSessionsApplications()
  {
    Map applicationSessionNum = new HashMap();
    applicationSessionNum.put("MAM_Viewing_system", new Integer(3));
    applicationSessionNum.put("MAM_", new Integer(1));
    applicationSessionNum.put("AdaptersFramework", new Integer(1));
    applicationSessionNum.put("CmdbExt", new Integer(1));
    applicationSessionNum.put("DASHBOARD", new Integer(4));
    return applicationSessionNum;
  }

  /**
   * Example: "MAM_Viewing_system=5;MAM_=3;" yields {MAM_Viewing_system=5, MAM_=3}. StringTokenizer
   * skips empty tokens, so the trailing ";" and any ";;" add nothing. A name that appears twice
   * keeps its last count.
   */
  static Map parseSessionsApplications(String sessionsApplicationsConfig) throws ParseException
  {
    Map sessionsApplications = new HashMap();
    StringTokenizer stringTokenizer = new StringTokenizer(sessionsApplicationsConfig, ";", false);
    while(stringTokenizer.hasMoreTokens()){

      String applicationSession = stringTokenizer.nextToken();
      int index = applicationSession.indexOf("=");
      // index is -1 when a token has no "=", and 0 when the name before it is empty; both are
      // rejected.
      if( index < 1 )
      {
        throw new ParseException("name of application is empty !!!", -1);
      }
      String application = applicationSession.substring(0, index);

      // Everything after the first "=" is the count, without trimming. So "a=", "a= 1" and "a=1=2"
      // all make new Integer throw NumberFormatException, while the name keeps any surrounding
      // spaces.
      String sessionNum = applicationSession.substring(index + 1, applicationSession.length());
      sessionsApplications.put(application, new Integer(sessionNum));
    }

    return sessionsApplications;
  }

  private static JMSEnvironment createJMSEnvironment(SettingsReader settingsReader)
  {
    // The environment is built by CmdbNotificationJMSUtil with no arguments; nothing is read from
    // the settings reader here.
    return CmdbNotificationJMSUtil.createJMSEnvironment();
  }
}
