/*
 * Sends alert update messages over a JMS topic as XDR-encoded bytes. One reused alert_updates_t is
 * filled by the set* helpers and then published. init opens the connection, session and publisher
 * and sets m_initialized. publish and uninit do nothing until init has succeeded.
 * publishNotificationFormatUpdate clears and refills the message, then publishes it through the
 * overload that opens and closes a connection for that single send when none is open.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.topaz.tmc.bizobjects.alert.alert_updates_t;
import com.melsaro.topaz.tmc.bizobjects.alert.entity_unique_id;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.Serializable;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class AlertUpdatesPublisher implements Serializable
{
    //category
    private Category _category;

    /**
     * Becomes true only after every step of init succeeds and false again after a successful
     * uninit.
     */
    private boolean m_initialized = false;

    /**
     * Shared by all the set* helpers; publishNotificationFormatUpdate clears it before refilling
     * so fields from a previous update are not resent.
     */
    private alert_updates_t m_alertUpdate = new alert_updates_t();

    private TopicPublisher m_publisher;
    private TopicSession m_session;
    private InitialContext jndiContext = null;
    private TopicConnectionFactory topicConnectionFactory;
    private Topic m_topic;

    private TopicConnection m_topicConnecion = null;        

    /**
     * Topic name passed to the auto-initializing publish in publishNotificationFormatUpdate.
     */
    public static final String NOTIFICATION_FORMAT_UPDATE_TOPIC = "NOTIFICATION_FORMAT_UPDATE/88";		

    public AlertUpdatesPublisher()
    {
        _category = Log4jCategoryFactory.getInstance( AlertUpdatesPublisher.class );
    }

    /**
     * Any lookup or JMS failure is logged and leaves m_initialized false, so later publish calls
     * drop their messages without error.
     */
    public void init(String topic)
    {
        // Initiate Topic Connection
        try
        {
            jndiContext = new InitialContext();                
        }catch(NamingException ne)
        {
            _category.error("Can't initialize InitaliContext", ne);
            return;
        }


        try
        {            
            topicConnectionFactory = (TopicConnectionFactory) jndiContext.lookup("DEFAULT_PROJECT_TOPAZ_JBOSS");
            m_topicConnecion = topicConnectionFactory.createTopicConnection();

            m_session = m_topicConnecion.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            m_topic = m_session.createTopic(topic);
            m_publisher = m_session.createPublisher(m_topic);
            // Non-persistent delivery means the JMS provider does not store the message.
            m_publisher.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
            m_initialized = true;

        }
        catch (NamingException e)
        {
            _category.error("Can't create topic", e );
        }
        catch (Exception e)
        {
            _category.error("Can't publish sample ", e );
        }
    }

    public void uninit()
    {
        if(!m_initialized) return;
        try
        {
            // Closes in reverse order of creation: publisher, then session, then connection.
            m_publisher.close();
            m_session.close();
            m_topicConnecion.close();
            m_initialized = false;
        }
        catch (JMSException e)
        {
            _category.error("Failed to uninitialize AlertsUpdatesPublisher.", e );
        }
    }

    public void publish(alert_updates_t alertUpdate)
    {
        if(!m_initialized) return;
        BytesMessage tm;
        try
        {
            tm = m_session.createBytesMessage();
            // The message body is the update's XDR encoding; errors are logged, not passed to the
            // caller.
            tm.writeBytes(alertUpdate.encode());
            m_publisher.publish(tm);
        }
        catch (Exception e)
        {
            _category.error("Can't publish sample ", e );
        }
    }

    public void publish(alert_updates_t alertUpdate, String topic)
    {
        // If already initialized, the existing topic is used and the topic argument is ignored. On
        // a fresh instance the call runs init(topic), publish and uninit, ending with
        // m_initialized false again.
        boolean autoInit = !m_initialized;
        if(autoInit)
        {
            init(topic);
        }
        publish(alertUpdate);
        if(autoInit)
        {
            uninit();
        }
    }   

    public void setId(int id)
    {
        entity_unique_id uniqueId = new entity_unique_id();
        // Replaces any previous id with a new id holding just this value.
        uniqueId.add(id);
        m_alertUpdate.set_id(uniqueId);
    }

    public void setProperty(String propName, String propValue)
    {
        Variant value = new Variant();
        value.set_as_string(propValue);

        PropertyBag propBag = null;
        // The bag is created once per message; later calls add to the same bag until the update is
        // cleared.
        if (!m_alertUpdate.is_property_bag_set())
        {
            propBag = new PropertyBag();
            m_alertUpdate.set_property_bag(propBag);
        }

        propBag = m_alertUpdate.get_property_bag();

        propBag.set(propName, value);
    }

    public void setProperty(String propName, int  propValue)
    {
        Variant value = new Variant();
        value.set_as_int(propValue);
        PropertyBag propBag = null;
        if (!m_alertUpdate.is_property_bag_set())
        {
            propBag = new PropertyBag();
            m_alertUpdate.set_property_bag(propBag);
        }

        propBag = m_alertUpdate.get_property_bag();

        propBag.set(propName, value);
    }

    public void setUpdatesCounter(int updatesCounter)
    {
        m_alertUpdate.set_updates_counter(updatesCounter);
    }

    public void setUpdateType(int updateType)
    {
        m_alertUpdate.set_action(updateType);
    }

    public void setUpdateTime()
    {
        // Current time in whole seconds since the epoch, truncated to int.
        int time = (int)(System.currentTimeMillis()/1000);
        m_alertUpdate.set_update_time(time);   //In seconds
    }

    public void publishNotificationFormatUpdate(int formatId, int updateType, int versionCounter, String formatName, String format, int MIMEtype, int customerId)
    {
	    if (_category.isDebugEnabled())
        {
            _category.debug("Publishing notification format update: format id = " + formatId + "  Version = " + versionCounter);
        }     

        // Resets the shared message before filling in the id, type, counter, time and four
        // properties for this format.
        m_alertUpdate.clear();

        setId(formatId);

        setUpdateType(updateType);       
        setUpdatesCounter(versionCounter);

        setUpdateTime();
        setProperty("NotificationFormatName", formatName);
        setProperty("NotificationFormat", format);
        setProperty("MIMEtype", MIMEtype);
        setProperty("CustomerId", customerId);


        publish(m_alertUpdate, NOTIFICATION_FORMAT_UPDATE_TOPIC);
    }


}
