package com.melsaro.topaz.webcore.framework.session;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * This class serves as a store for application sessions. Upon new sessions added
 * it sets a AppSessionListener so upon invalidation it will remove itself from the repository.
 * Upon invalidation of the userSession (the extension session), it will invalidate all application sessions
 */
public class ApplicationsSessionRepository implements HttpSessionBindingListener, Serializable
{
    /**
     * Transient, so after deserialization the map is null and every method below returns without
     * action.
     */
    private transient Map m_sessions = Collections.synchronizedMap(new HashMap()); //<String (sessionId ),HttpSession>

    /**
     * One listener is shared by all application sessions this repository tracks.
     */
    private transient AppSessionListener m_listener = new AppSessionListener(this);

    private static final transient Log LOG = LogFactory.getEasyLog(ApplicationsSessionRepository.applicationsSessionRepositoryClass == null ? (applicationsSessionRepositoryClass = classForName("com.melsaro.topaz.webcore.framework.session.ApplicationsSessionRepository")) : ApplicationsSessionRepository.applicationsSessionRepositoryClass);

    /**
     * add a new application session to the repository
     */
    public synchronized void addSession(String appId, HttpSession session)
    {
        if (m_sessions == null)
        {
            // the transient map is gone (repository was deserialized)
            return;
        }

        // A session already present is left as is, so adding it again does not rebind the
        // listener.
        if (!m_sessions.containsKey(session.getId()))
        {
            m_sessions.put(session.getId(),session);
            // Binding the listener makes the session remove itself from this map when it is
            // invalidated.
            session.setAttribute("application_session_listener", m_listener);

            if (LOG.isDebugEnabled())
            {
                LOG.debug("added a new sesion to session repository:"+appId +" sessionId=" + session.getId());
            }
        }


    }


    /**
     * Interface implementation, does nothing, the action is taken during unbound event
     */
    public void valueBound(HttpSessionBindingEvent event)
    {
    }


    /**
     * remove a session from the repository,
     * it is called only from the AppSessionListener that was installed in the other sessions
     */
    public void removeSession(String httpSessionId)
    {
        if (m_sessions == null)
        {
            return;
        }

        // Not synchronized itself; the synchronized map guards this single removal.
        m_sessions.remove(httpSessionId);
    }

    /**
     * invalidate all registered sessions
     */
    public synchronized void invalidateAll()
    {
        if (m_sessions == null)
        {
            return;
        }

        // Copied to an array first because each invalidate() triggers removeSession, which would
        // change the map during iteration.
        Collection vals = m_sessions.values();
        HttpSession[] sess = new HttpSession[vals.size()];
        vals.toArray(sess);
        for (int i = 0; i < sess.length; i++)
        {
            HttpSession ses = sess[i];
            ses.invalidate();
        }
    }

    /**
     * Interface implementation, when declaring to listen to sessionBinding events, it has to be implemented
     * This method is invoked when this repository is unbound from the userSession (extension session)
     * In such case we need to invalidate all applications sessions
     */
    public void valueUnbound(HttpSessionBindingEvent event)
    {
    // The base session is dropped from the manager before its application sessions are
    // invalidated.
    SessionsManager.removeBaseSession( event.getSession().getId() );
    invalidateAll();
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
