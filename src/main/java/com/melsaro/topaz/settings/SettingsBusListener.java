package com.melsaro.topaz.settings;

import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.topaz.util.BizProcessUtilsCommon;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public abstract class SettingsBusListener
    implements javax.jms.MessageListener {

    private static Log _logger = LogFactory.getEasyLog(SettingsBusListener.settingsBusListenerClass == null
        ? (SettingsBusListener.settingsBusListenerClass = classForName("com.melsaro.topaz.settings.SettingsBusListener"))
        : SettingsBusListener.settingsBusListenerClass);

   public SettingsBusListener() {

       try {

           InitialContext jndiContext = BizProcessUtilsCommon.getInitialContext();

           Object ref = jndiContext.lookup("DEFAULT_PROJECT_TOPAZ_JBOSS");
           TopicConnectionFactory factory = (TopicConnectionFactory) PortableRemoteObject.narrow(ref, topicConnectionFactoryClass == null
            ? (topicConnectionFactoryClass = classForName("javax.jms.TopicConnectionFactory"))
            : topicConnectionFactoryClass);

           TopicConnection connection = factory.createTopicConnection();
           connection.start();

           Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);

           Topic topic = session.createTopic("Notification/*");

           MessageConsumer receiver = session.createConsumer(topic);
           // Messages may arrive as soon as this returns, before a subclass constructor finishes,
           // so onChange must not rely on state that subclass sets there.
           receiver.setMessageListener(this);

       } catch (Exception e) {
            // A failed setup is only logged, and the object is still created but never receives
            // messages.
            _logger.error("Error trying to create a Topaz Settings Bus Listener",e);
       }

   }


    public void onMessage(Message m) {

        try {
            BytesMessage message = (BytesMessage) m;
            byte[] bytes = new byte[(int) message.getBodyLength()];
            message.readBytes(bytes);

            // this could throw an exception
            sample_t sample = sample_t.decode(bytes);

            if (sample.get_type().equals("TopazSettingChangeNotification")) {

                PropertyBag props = sample.get_property_bag();

                String contextName = props.get("contextName").get_as_string();
                String settingName =props.get("settingName").get_as_string();


                String server = null;
                int customerID;

                // A customer entry takes precedence: when it is present, server is never read and
                // the int overload is called.
                if (props.get("customer") != null) {

                      customerID = props.get("customer").get_as_int();
                      onChange(contextName,settingName,customerID);
                  }
                  else {

                      // server stays null when absent and is passed to onChange as null.
                      if ( props.get("server") != null)
                            server =props.get("server").get_as_string();


                      onChange(contextName,settingName,server);

                  }



            }

          } catch (Exception e) {

            // Catching every exception lets onMessage return normally, so under AUTO_ACKNOWLEDGE
            // the message is acknowledged and not redelivered.
            _logger.error("Error reading topaz setting bug message",e);
          }


    }

    public abstract void onChange(String contextName, String settingName, String serverName);

    public abstract void onChange(String contextName, String settingName, int custoemrID);

    static Class classForName(String className)
	{
        try
		{
            return Class.forName(className);
        }
		catch (ClassNotFoundException e)
		{
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class settingsBusListenerClass;
    static Class topicConnectionFactoryClass;
}
