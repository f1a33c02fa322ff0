package com.melsaro.topaz.webcore.framework.session;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.Serializable;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * this class invoked upon sessionInvalidation and removed its sessionId from
 * its repository. It is initialized with a ApplicationsSessionRepository instance,
 * which is set with the userSession (extension session)
 */
public class AppSessionListener implements HttpSessionBindingListener, Serializable
{

    /**
     * The logger is keyed by the repository class name, so listener messages share the
     * repository's log category.
     */
    private static final transient Log LOG = LogFactory.getEasyLog(AppSessionListener.applicationsSessionRepositoryClass == null ? (applicationsSessionRepositoryClass = classForName("com.melsaro.topaz.webcore.framework.session.ApplicationsSessionRepository")) : AppSessionListener.applicationsSessionRepositoryClass);

    /**
     * Holds the repository of the base session; each added application session gets this listener
     * bound to it.
     */
    private ApplicationsSessionRepository m_repository;

    public AppSessionListener(ApplicationsSessionRepository repository)
    {
        m_repository = repository;
    }

    /**
     * valueBound really not used here
     */
     public void valueBound( HttpSessionBindingEvent event )
     {

     }


    /**
     * upon session invalidation we want to remove this obj session associated with
     */
     public void valueUnbound( HttpSessionBindingEvent event )
     {
         // Fires when the listener attribute is removed or the application session is invalidated,
         // and drops that session from the repository.
         HttpSession httpSession = event.getSession();
         m_repository.removeSession(httpSession.getId());
         if (LOG.isDebugEnabled())
         {
             LOG.debug("application sesion was invalidated:" + httpSession.getId());
         }
     }


     static Class applicationsSessionRepositoryClass;

     
     static Class classForName(String className)
     {
         try
         {
             return Class.forName(className);
         }
         catch(ClassNotFoundException e)
         {
             throw new NoClassDefFoundError(e.getMessage());
         }
     }

}
