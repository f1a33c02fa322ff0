/*
 * Sends CMercMessage objects to JMS queues and registers queue listeners over one connection and
 * one non-transacted, auto-acknowledging session. The single instance takes its JNDI context from
 * CJndiContext and its connection factory name from the jms config section. Sends and
 * subscriptions look up the queue by name on each call. The connection is not started when
 * created, so listeners receive nothing until subscribe restarts it, while sending works at once.
 */
package com.melsaro.optane.core.j2ee;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IConfigFile;
import com.melsaro.optane.core.messages.CMercMessage;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.NamingException;

public final class JmsQueueHelper implements JmsHelper
{
   private static JmsQueueHelper queueHelper;

   private QueueConnection queueConnection;
   private QueueSession queueSession;
   private Context jndiContext;

   /**
    * A NamingException becomes a "JNDI Exception" CTdException and any other failure a "JMS
    * Exception" one, keeping only the message text. queueHelper stays null after a failure, so the
    * next getInstance call tries again.
    */
   private JmsQueueHelper(IConfigFile configFile) throws CTdException
   {
      try
      {
			jndiContext = CJndiContext.getInstance(configFile).getJndiContext();
			String queueConFactName = "ConnectionFactory";
			// With no config, the factory name is "ConnectionFactory", the same as the config
			// default.
			if (configFile != null) {
				queueConFactName = configFile.getProfileValue("jms", "queue_connection_factory_name", "ConnectionFactory");
			}
			QueueConnectionFactory queueConnectionFactory = (QueueConnectionFactory)jndiContext.lookup(queueConFactName);
			queueConnection = queueConnectionFactory.createQueueConnection();
			queueSession = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        }
        catch (NamingException e)
        {
			throw new CTdException("JNDI Exception :" + e.getLocalizedMessage());
        }
        catch (Exception e)
        {
			throw new CTdException("JMS Exception :" + e.getLocalizedMessage());
        }
   }

   public synchronized static JmsQueueHelper getInstance(IConfigFile configFile) throws CTdException
   {
      if (null == queueHelper)
      {
         queueHelper = new JmsQueueHelper(configFile);
      }
      return queueHelper;
   }

   public Message createMessage(int type) throws CTdException
   {
      try
      {
         // Maps an EnumMessageType code to the matching session factory method. For example, 2
         // gives a MapMessage, and an unknown code such as 9 gives a plain Message, as SIMPLE
         // does.
         switch (type)
         {
         case EnumMessageType.SIMPLE:
            return queueSession.createMessage();
         case EnumMessageType.BYTES:
            return queueSession.createBytesMessage();
         case EnumMessageType.MAP:
            return queueSession.createMapMessage();
         case EnumMessageType.OBJECT:
            return queueSession.createObjectMessage();
         case EnumMessageType.STREAM:
            return queueSession.createStreamMessage();
         case EnumMessageType.TEXT:
            return queueSession.createTextMessage();
         default:
            return queueSession.createMessage();
         }
      }
      catch (JMSException e)
      {
         throw new CTdException("JMS Exception #" + e.getErrorCode() + " : " + e.getLocalizedMessage());
      }
   }

   public void sendMessage(String queueName, CMercMessage message)
      throws CTdException
   {
      try
      {
         Queue queue = (Queue)jndiContext.lookup(queueName);

         // A sender is made for each call and closed after the send; the CMercMessage always
         // travels as a MapMessage filled by its own fillMapMessage.
         QueueSender sender = queueSession.createSender(queue);
         MapMessage msg =  queueSession.createMapMessage();
         message.fillMapMessage(msg);
	      sender.send(msg);
			sender.close();
      }
      catch (NamingException e)
      {
			throw new CTdException("JNDI Exception :" + e.getLocalizedMessage());
      }
      catch (JMSException e)
      {
			throw new CTdException("JMS Exception #" + e.getErrorCode() + " : " + e.getLocalizedMessage());
      }
   }

   public void subscribe(String queueName, MessageListener listener, String messageSelector)
      throws CTdException
   {
      try
      {
         // Delivery is stopped while the receiver and listener are set up. The finally restarts
         // the connection even if the lookup or receiver creation fails, and this also starts it
         // the first time.
         queueConnection.stop();
			try
			{
				Queue queue = (Queue)jndiContext.lookup(queueName);
				QueueReceiver queueReceiver = queueSession.createReceiver(queue, messageSelector);
				queueReceiver.setMessageListener(listener);
			}
			finally
			{
				queueConnection.start();
			}
      }
      catch (NamingException e)
      {
         throw new CTdException("JNDI Exception :" + e.getLocalizedMessage());
      }
      catch (JMSException e)
      {
         throw new CTdException("JMS Exception #" + e.getErrorCode() + " : " + e.getLocalizedMessage());
	}

   }

   /**
    * Closes the connection and then the session; getInstance keeps returning this same object
    * afterwards.
    */
   public void close() throws CTdException
   {
      try
      {
			queueConnection.close();
			queueSession.close();
      }
      catch (JMSException e)
      {
         throw new CTdException("JMS Exception #" + e.getErrorCode() + " : " + e.getLocalizedMessage());
      }
   }

   protected void finalize() throws Throwable
   {
      close();
      super.finalize();
   }

   /**
    * Codes accepted by createMessage; the values match JmsTopicHelper.EnumMessageType.
    */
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
