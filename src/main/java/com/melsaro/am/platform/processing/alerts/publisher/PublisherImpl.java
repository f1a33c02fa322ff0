package com.melsaro.am.platform.processing.alerts.publisher;

import com.melsaro.am.platform.processing.alerts.busconnection.Connection;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.BizProcessUtilsCommon;

import java.io.Serializable;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;

/** 
 * A basic implementation of a publisher interface
 * 
 */
public abstract class PublisherImpl implements Publisher
{
    /** JMS topic publisher */
    private TopicPublisher publisher;
    /** JMS topic */
    private Topic publishTopic;
    /** logger */
    protected static final Log LOG = LogFactory.getEasyLog(PublisherImpl.publisherImplClass == null 
                                                           ? (PublisherImpl.publisherImplClass = classForName("com.melsaro.am.platform.processing.alerts.publisher.PublisherImpl")) 
                                                           : 
                                                           PublisherImpl.publisherImplClass);

    /** a JMS connection */
    private Connection connection;
    /** JMS session */
    private TopicSession session;
    /** JMS topic name*/
    private String topic;
    /** flag set when initialized*/
    private boolean initialized;

    /**
     * Initializes the publisher's member
     *
     * @param conn a JMS connection (must be of type Connection)
     * @param topicName name of a topic to which the publisher will publish messages
     */
    protected PublisherImpl(Connection conn, String topicName)
    {
        connection = conn;
        topic = topicName;

        initialized = false;
    }

    /**
     * Inits the publisher's member
     *
     */
    public synchronized void init()
            throws AlertEngineException
    {
        // Running init again does nothing after a successful init; a failed init keeps the flag
        // false, so it can be retried.
        if (!initialized)
        {
            try
            {
                InitialContext initialContext = BizProcessUtilsCommon.getInitialContext();
    
                publishTopic = (Topic)initialContext.lookup(topic);
    
                session = connection.createSession();
                publisher = session.createPublisher(publishTopic);
                // Persistent delivery, so published messages survive a broker restart.
                publisher.setDeliveryMode(DeliveryMode.PERSISTENT);
    
                initialized = true;
            }
            catch (Exception e)
            {
                throw new AlertEngineException("Failed to initialized publisher. Reason: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Un-inits the publisher's member
     *
     */
    public synchronized void uninit()
            throws AlertEngineException
    {
        try
        {
            // Throws if init never succeeded, because the publisher is still null; that error is
            // wrapped as AlertEngineException.
            publisher.close();
            session.close();

            initialized = false;
        }
        catch (Exception e)
        {
            throw new AlertEngineException("Failed to uninitialized publisher. Reason: " + e.getMessage(), e);
        }
    }

    /**
     * Publish a JMS message
     *
     * @param message to publish
     * @throws AlertEngineException if publishing failed
     */
    public synchronized void publish(Message message)
            throws AlertEngineException
    {
        try
        {
            // The only initialized check; the sample and object overloads use the session first,
            // so before init they fail there and are reported as publish failures.
            if (!initialized)
            {
                throw new AlertEngineException("Failed to publish. The publisher was not initialized");
            }

            publisher.publish(message);
        }
        catch (JMSException jmse)
        {
            throw new AlertEngineException("Failed to publish message. Details: " + jmse.getMessage(), jmse);
        } 
    }

    /**
     * Publish a Topaz sample
     *
     * @param sample to publish
     * @throws AlertEngineException if publishing failed
     */
    public synchronized void publish(sample_t sample)
            throws AlertEngineException
    {
        try
        {
        	// The sample's encoded bytes become the body of a JMS BytesMessage.
        	BytesMessage binaryMessage = session.createBytesMessage();
			binaryMessage.writeBytes(sample.encode());

            publish(binaryMessage);
        }
        catch (Exception ex)
        {
            throw new AlertEngineException("Failed to publish message. Details: " + ex.getMessage(), ex);
        }
    }

    /**
     * Publish a serialized object
     *
     * @param object to publish
     * @throws AlertEngineException if publishing failed
     */
    public synchronized void publish(Serializable object)
            throws AlertEngineException
    {
        try
        {
            ObjectMessage objectMessage = session.createObjectMessage();
            objectMessage.setObject(object);

            publish(objectMessage);
        }
        catch (Exception ex)
        {
            throw new AlertEngineException("Failed to publish message. Details: " + ex.getMessage(), ex);
        }
    }

   /**
    * Loads a class by name, turning a missing class into a NoClassDefFoundError
    */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class publisherImplClass;  
}
