/*
 * Wraps one JMS topic connection and session, bound either to the local JNDI context or to a
 * remote one named "host:port". The constructors only record the target; setTopic must succeed
 * before createMessage, sendMessage or subscribe, because it sets the session and connection. Any
 * failure in setTopic or sendMessage runs closeAll, leaving the helper unusable until setTopic is
 * called again.
 */
package com.melsaro.optane.core.j2ee;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CXmlConfigFileReader;
import com.melsaro.optane.core.IConfigFile;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.messages.CMercMessage;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;

public class JmsTopicHelper implements JmsHelper
{

   /**
    * Port used for a remote instance when the configured provider URL is absent or has no ':'.
    */
   private final static String DEFAULT_PORT = "1099";
   private final static String URL_PROP_NAME = "java.naming.provider.url";

   private TopicConnection m_connection;
   private TopicSession m_session;
   private Context m_jndiContext;
   private IConfigFile m_config = null;
   /**
    * Holds "host:port" of a remote instance, or null for the local context; setTopic and closeAll
    * choose the JNDI context by it.
    */
   public String m_instanceName = null;

   public JmsTopicHelper(IConfigFile config)
   {
      m_config = config;
   }

   /**
    * Keeps the host and takes the port from the configured provider URL, after its last ':'. For
    * example, a URL ending in ":1199" with host "APPSRV2" gives "APPSRV2:1199", and no URL gives
    * "APPSRV2:1099". m_config must be set before getJNDIProperties runs.
    */
   public JmsTopicHelper(IConfigFile config, String host)
   {
      m_config = config;
      int index;

      m_instanceName = host + ":" + DEFAULT_PORT;

      String instanceName = (String)this.getJNDIProperties().get(URL_PROP_NAME);

      if (null != instanceName){
         index = instanceName.lastIndexOf(':');
         if (index != -1){

			 String port = instanceName.substring(index+1);
			 m_instanceName = host + ":"+port;
         }

     }

   }

   public void setTopic() throws CTdException
   {

      // Closing first also evicts this instance's cached JNDI context, so the getJndiContext call
      // below builds a new one instead of reusing the old context.
      closeAll();

		try
		{
			if ( null != m_instanceName ) {
				m_jndiContext = CMultiJndiContext.getInstance(m_config).getJndiContext( m_instanceName );
			}else{
				m_jndiContext = CMultiJndiContext.getInstance(m_config).getJndiContext();
			}

			String topicConFactName = m_config.getProfileValue("jms", "topic_connection_factory_name","ConnectionFactory");
			TopicConnectionFactory topicConnectionFactory = (TopicConnectionFactory)m_jndiContext.lookup(topicConFactName);

			// The exception thrown here is caught by the catch below, which runs closeAll again
			// and wraps it as the cause of "Failed to set topic".
			if (null == topicConnectionFactory) {
				closeAll();
				throw new CTdException("topic connection factory '" + topicConFactName + "' not found");
			}

			m_connection = topicConnectionFactory.createTopicConnection();
			m_session = m_connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			m_connection.start();



			CLogManager.getLogger(getClass().getName()).debug(this.getClass().getName(), "setTopic", "jndiContex : " + m_jndiContext);

		}
		catch(Exception e){
			closeAll();
			throw new CTdException("Failed to set topic " , e);
		}
   }

   /**
    * Uses the same code mapping as JmsQueueHelper.createMessage, but with this helper's topic
    * session; for example, 5 gives a TextMessage.
    */
   public final Message createMessage(int type) throws CTdException
   {
      try
      {
         switch (type)
         {
         	case EnumMessageType.SIMPLE:	return m_session.createMessage();
         	case EnumMessageType.BYTES:		return m_session.createBytesMessage();
         	case EnumMessageType.MAP:		return m_session.createMapMessage();
         	case EnumMessageType.OBJECT:	return m_session.createObjectMessage();
         	case EnumMessageType.STREAM:	return m_session.createStreamMessage();
         	case EnumMessageType.TEXT:		return m_session.createTextMessage();
        	default:						return m_session.createMessage();
         }
      }
      catch (JMSException e)
      {
         throw new CTdException("JMS Exception #" + e.getErrorCode() + " : " + e.getLocalizedMessage());
      }
   }

   public TopicSession getTopicSession() {
       return m_session;
   }

   /**
    * Looks up the topic by name on each call and publishes a MapMessage filled by the
    * CMercMessage. Any exception closes everything and is rethrown wrapped, so setTopic has to run
    * again, as JmsBroadcastTopicHelper.checkAppServersAlive does.
    */
   public final void sendMessage(String topicName, CMercMessage message) throws CTdException
   {
      TopicPublisher publisher = null;
      try
      {
         Topic topic = (Topic)m_jndiContext.lookup(topicName);
         if (null == topic) {
            closeAll();
            throw new CTdException("Topic '" + topicName + "' not found");
         }
         publisher = m_session.createPublisher(topic);
         MapMessage msg = m_session.createMapMessage();
         message.fillMapMessage(msg);
         publisher.publish(msg);
        	publisher.close();
      }
      catch (Exception e)
      {
         closeAll();
         throw new CTdException("Failed to send message '" + message + "' for topic '" + topicName + "'", e);
      } finally {
     	// Runs on success too; errors from closing a publisher that is already closed or broken
     	// are ignored.
     	try{
	    	   if (null != publisher) publisher.close();
		} catch (Exception e) {}
      }
   }

   public String toString(){
      StringBuffer out = new StringBuffer();
      out.append(this.getClass().toString());
      out.append(" on url context: ");

     String host = (m_instanceName == null)?"local":m_instanceName;

      out.append(host);

      return out.toString();
   }

   public final void subscribe(String topicName, MessageListener listener, String messageSelector)
      throws CTdException
   {
      try
      {
         m_connection.stop();
         try
         {
            Topic topic = (Topic)m_jndiContext.lookup(topicName);
            // noLocal is false, so this subscriber also receives messages published on its own
            // connection; the finally restarts delivery even when the lookup fails.
            TopicSubscriber topicSubscriber = m_session.createSubscriber(topic, messageSelector, false);
            topicSubscriber.setMessageListener(listener);
         }
         finally
         {
            m_connection.start();
         }
      }
      catch (Exception e)
      {
         throw new CTdException("Exception :" + e.getMessage(), e);
      }
   }


   protected final void finalize() throws Throwable
   {
      m_connection.close();
      m_session.close();
      super.finalize();
   }

   /**
    * Each close step ignores its own errors, so one failing resource does not stop the rest.
    * Removing by m_instanceName closes the cached remote context. The local helper passes null,
    * which matches no entry that setTopic creates, so the shared local context stays open.
    */
   private void closeAll()
   {
      if (null != m_session) { // closing previous session if exists
         try
         {
            m_session.close();
            m_session = null;
         }
         catch (Exception e) {} // don't insist on exceptions
      }
      if (null != m_connection) { // closing previous connection if exists
         try
         {
            try
		   {
				m_connection.stop();
		   }
		   catch (Exception e){}

            m_connection.close();
            m_connection = null;
         }
         catch (Exception e) {} // don't insist on exceptions
      }

      try
      {
         CMultiJndiContext.getInstance(m_config).removeJndiContex(m_instanceName);
      }
      catch (Exception e)	{}
      finally{

				m_jndiContext = null;
				m_connection = null;
				m_session = null;

		 		System.gc();
      }
   }

   /**
    * Collects every j2ee config entry as a name-to-value pair, as CJndiContext does, including the
    * provider URL that the remote constructor reads.
    */
   private Hashtable getJNDIProperties()
   {
      Hashtable props = new Hashtable();
      if (m_config != null)
      {
         List j2ee = m_config.getChildrenOfSection("j2ee");
         if (j2ee != null)
         {
            Iterator iter = j2ee.iterator();
            while (iter.hasNext())
            {
               CXmlConfigFileReader.CConfigFileElement item =
                  (CXmlConfigFileReader.CConfigFileElement)iter.next();
               props.put(item.getName(), item.getValue());
            }
         }
      }
      return props;
   }

   public interface EnumMessageType
   {
      public static final int SIMPLE = 0;
      public static final int BYTES = 1;
      public static final int MAP = 2;
      public static final int OBJECT = 3;
      public static final int STREAM = 4;
      public static final int TEXT = 5;
   }
}
