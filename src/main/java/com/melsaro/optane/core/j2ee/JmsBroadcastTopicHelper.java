/*
 * Fans JMS topic messages out to a set of servers, keeping one CJmsTopicHelperContainer per server
 * in a table keyed by upper-cased server name, plus a "local" entry made at construction.
 * sendMessage publishes through every container marked alive and marks any that fail as dead.
 * checkAppServersAlive later reconnects dead containers and re-checks live ones by sending a
 * message. Message creation and subscription go only through the local entry. Servers are added by
 * addJMSInstances or setJMSInstanceUp, which do not add the local server's own name as a separate
 * entry.
 */
package com.melsaro.optane.core.j2ee;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdGeneralFunctions;
import com.melsaro.optane.core.IConfigFile;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.logging.EnLogLevel;
import com.melsaro.optane.core.logging.ILogger;
import com.melsaro.optane.core.messages.CMercMessage;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.jms.Message;
import javax.jms.MessageListener;

public final class JmsBroadcastTopicHelper implements JmsHelper
{
   private static JmsBroadcastTopicHelper m_instance;
   /**
    * Shared by all instances. setLogLevel only ever sets it, so once debug printing is on, a lower
    * level does not turn it off.
    */
   private static boolean log = false;

   /**
    * Maps each server key to its CJmsTopicHelperContainer; "local" holds the helper for the
    * default JNDI context.
    */
   private Hashtable m_mapTopics;
   private IConfigFile m_config;
   private ILogger m_log = null;

   private JmsBroadcastTopicHelper(IConfigFile config){
      m_config = config;
      m_mapTopics = new Hashtable();

      CJmsTopicHelperContainer topic = new CJmsTopicHelperContainer(config);
      m_mapTopics.put("local",topic);

      m_log = CLogManager.getLogger(getClass().getName());

   }

   public  static void setLogLevel(EnLogLevel ll){
      if (ll.biggerEqual(EnLogLevel.DBG))  log = true;
   }


   public  synchronized static JmsBroadcastTopicHelper getInstance(IConfigFile config){

      if (m_instance == null) m_instance = new JmsBroadcastTopicHelper(config);
      return m_instance;

   }

   public Message createMessage(int type) throws CTdException
   {
       JmsTopicHelper topic = ((CJmsTopicHelperContainer)m_mapTopics.get("local")).topic;
     return topic.createMessage(type);
   }

   /**
    * Server names are upper-cased before lookup, so "appsrv2" and "AppSrv2" both map to key
    * "APPSRV2" and share one container. A name equal to this host's name returns the local entry,
    * and a failure reading the host name is ignored. A new container tries to connect at once and
    * is stored even if that fails, so checkAppServersAlive can retry it.
    */
   private CJmsTopicHelperContainer addInstance(String srv)
   {
      String localhost = "";
      String server = srv.toUpperCase();

      try{
         localhost = CTdGeneralFunctions.getServerName();
      }
      catch (Exception e) {}

      if ( server.equalsIgnoreCase(localhost) )
         return (CJmsTopicHelperContainer)m_mapTopics.get("local");

      CJmsTopicHelperContainer topic;
      if (! m_mapTopics.containsKey(server) ) {

         topic =   new CJmsTopicHelperContainer(m_config, server);
         m_mapTopics.put(server,topic);
         return topic;

      }else{
         return (CJmsTopicHelperContainer)m_mapTopics.get(server);
      }

   }

   public void sendMessage(String topicName, CMercMessage message)  {

      Enumeration allTopics = m_mapTopics.elements();



      if (log) System.out.println("sending message " + message);

      while (allTopics.hasMoreElements())
      {
         CJmsTopicHelperContainer topicCont = (CJmsTopicHelperContainer)(allTopics.nextElement());
         // Locking the container keeps a send here and a reconnect in checkAppServersAlive from
         // using the same helper at once; here isAlive is read and written under this lock.
         synchronized (topicCont)
         {
            JmsTopicHelper topic = topicCont.topic;
            String out = "   topic =" + topic.toString();

            try {

               if (topicCont.isAlive) {

                  out = out +" is Active;";

                  // Any exception from the send marks the container dead, so later broadcasts skip
                  // it until checkAppServersAlive renews it; the error itself is not passed on.
                  topic.sendMessage(topicName,message);

               }else {

                  out = out +" is Not Active;";


               }
            } catch (Exception e){

               out = out + " Failed to send";
               topicCont.isAlive = false;
            }
            if (log) System.out.println(out);
         } // Synchronized
      }

   }


   public  void subscribe(String topicName, MessageListener listener, String messageSelector)
      throws CTdException {
      JmsTopicHelper topic = ((CJmsTopicHelperContainer)m_mapTopics.get("local")).topic;
      topic.subscribe(topicName, listener, messageSelector);
   }

   public void finalize() throws Throwable
   {
      Enumeration allTopics = m_mapTopics.elements();
      while (allTopics.hasMoreElements())
      {
         JmsTopicHelper topic = ((CJmsTopicHelperContainer)allTopics.nextElement()).topic;
         topic.finalize();
      }
      super.finalize();
   }


   public void addJMSInstances(Collection servers){

		Iterator iter = servers.iterator();
		String localhost = "";

		try{
			localhost = CTdGeneralFunctions.getServerName();
		}
		catch (Exception e) {}

		while (iter.hasNext()) {
			String server = (String)iter.next();
			if ( !server.equalsIgnoreCase(localhost) )
				addInstance( server );
		}
   }

   public void setJMSInstanceUp(String serverName){

	  addInstance(serverName);

   }


   public void checkAppServersAlive(String topicName,CMercMessage message)
   {

      Enumeration allTopics = m_mapTopics.elements();

      if (log) System.out.println("starting to checkAppServersAlive");


  	  while (allTopics.hasMoreElements())
      {
         CJmsTopicHelperContainer topicCont = (CJmsTopicHelperContainer)(allTopics.nextElement());
         synchronized (topicCont)
         {
             JmsTopicHelper topic = topicCont.topic;
             String out = "    topic "+topic.toString();

             try {

                 if (!topicCont.isAlive) {
                     out = out + " marked as Not alive.";
                     m_log.debug(this.getClass().getName(), "checkAppServersAlive", "Tiring to renew JMS connection to " + topic.toString() );
                     // setTopic is called on the helper directly, so isAlive has to be set here,
                     // once the test send has also succeeded.
                     topic.setTopic(); // try to renew the connection
                     topic.sendMessage(topicName,message); // try to send message

                     topicCont.isAlive = true;
                     m_log.debug(this.getClass().getName(), "checkAppServersAlive", "Succeeded to renew JMS connection to " + topic.toString() );
                     out = out +" Succeeded to renew connection";

                 }else {   // verify a connection already marked alive

                     out = out + " marked as alive";
                     // A live connection counts as verified only when this send goes through; a
                     // failure falls into the catch and marks it dead.
                     topic.sendMessage(topicName,message);

                     out = out + " and was verified";

                 }
             } catch (Exception e){

                 out = out + " Failed to renew connection";
                 topicCont.isAlive = false;
                 m_log.debug(this.getClass().getName(), "checkAppServersAlive", "Failed to renew JMS connection to " + topic.toString() );
             }

             if (log) System.out.println(out);
         } // Synchronized
      }

      System.gc();
   }


}
