/*
 * Base class for message-driven beans that only have to supply onMessage. The container's
 * ejbCreate runs the init hook, and a failure there is logged and wrapped in EJBException. Both
 * ejbRemove and a JMS connection exception run the close hook. By default init and close only
 * write debug lines, and the message-driven context is ignored.
 */
package com.melsaro.topaz.appcore.gdata;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

public abstract class AbstractMessageDrivenBean
    implements MessageDrivenBean, MessageListener, ExceptionListener
{
    static Class abstractMessageDrivenBeanClass;
    private static Log LOG = LogFactory.getEasyLog(abstractMessageDrivenBeanClass == null ? (abstractMessageDrivenBeanClass = loadClass("com.melsaro.topaz.appcore.gdata.AbstractMessageDrivenBean")) : abstractMessageDrivenBeanClass); //NOI18N


    public void ejbRemove()
    {
        close();
    }

    public AbstractMessageDrivenBean()
    {
    }

    public void ejbCreate()
        throws EJBException
    {
        try
        {
            init();
        }
        catch(Exception e)
        {            LOG.error((new StringBuffer()).append("Failed to initialize MetaDataChangedBean. Got: ").append(e.getClass().getName()).append(". Reason: ").append(e.getMessage()).toString(), e); //NOI18N
            // Rethrowing as EJBException tells the container that bean creation failed instead of
            // leaving a half-initialized instance.
            throw new EJBException(e);
        }
    }

    public void setMessageDrivenContext(MessageDrivenContext messagedrivencontext)
        throws EJBException
    {
    }

    public void onException(JMSException jmsexception)
    {
        LOG.error("There was JMS exception going to close connection..");  //NOI18N
        // close can be reached from here and again from ejbRemove, so an overriding close may run
        // more than once per bean.
        close();
    }

    protected void init()
        throws Exception
    {
        LOG.debug("Initializing new MDB session"); //NOI18N
    }

    protected void close()
    {
        LOG.debug("Closing MDB session");  //NOI18N
    }

    public abstract void onMessage(Message message);

   /**
    * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the static
    * logger initializer can call it without a try block.
    */
   static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
