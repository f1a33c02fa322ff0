/*
 * Keeps one process-wide map from base session id to its HttpSession, and gives each base session
 * an ApplicationsSessionRepository stored as a session attribute. addBaseSession registers a
 * session, and getRepository finds that session's repository by id. Because the repository listens
 * for binding events, unbinding it from the base session calls removeBaseSession and invalidates
 * the application sessions it holds. As a result, entries leave the map together with their
 * session.
 */
package com.melsaro.topaz.webcore.framework.session;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class SessionsManager
{

    private Map m_sessions;

    private static final  String SESSIONS_REPOSITORY = "app_sessions_repository";

    private static SessionsManager m_singleton = new SessionsManager();

    private SessionsManager()
    {
        m_sessions = Collections.synchronizedMap(new HashMap()); // <baseSessionId, HttpSession>
    }

    public static void addBaseSession(HttpSession session)
    {
        // The session records its own id under baseSessionId before it is registered.
        session.setAttribute("baseSessionId", session.getId());
        m_singleton._addBaseSession(session);
    }

    public static ApplicationsSessionRepository getRepository(String baseSessionId)
    {
        return m_singleton._getRepository(baseSessionId);
    }


    /**
     * Protected so the repository in this package can drop the entry from its unbind callback.
     */
    protected static void removeBaseSession(String sessionId)
    {
        m_singleton._removeBaseSession(sessionId);
    }

    private synchronized void _addBaseSession(HttpSession session)
    {
        if (session != null)
        {
            // A repeated id is skipped, so a session keeps the repository it got first rather than
            // being given a new, empty one.
            if (m_sessions.get(session.getId()) == null)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("added base session:"+session.getId());
                }

                m_sessions.put(session.getId(),session);

                ApplicationsSessionRepository rep = new ApplicationsSessionRepository();
                // Setting the attribute binds the repository to the session, and that binding is
                // what later lets its valueUnbound clean up this map.
                session.setAttribute(SESSIONS_REPOSITORY, rep);

            }
        }

    }

    protected synchronized void _removeBaseSession(String sessionId)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("going to remove base session:"+sessionId);
        }
        // if we found it we re going to remove it
        // otherwise we do nothing
            m_sessions.remove(sessionId);
    }






    private synchronized ApplicationsSessionRepository _getRepository(String baseSessionId)
    {
       // Ids that were never added or have been removed give null, so callers must check the
       // result.
       if (m_sessions.get(baseSessionId) != null)
       {
          HttpSession bs = (HttpSession) m_sessions.get(baseSessionId);
          ApplicationsSessionRepository rep = (ApplicationsSessionRepository) bs.getAttribute(SESSIONS_REPOSITORY);

          return rep;

       }
       else
       {
        return null;
       }

    }

    private static final Log LOG = LogFactory.getEasyLog(SessionsManager.applicationsSessionRepositoryClass == null ? (applicationsSessionRepositoryClass = classForName("com.melsaro.topaz.webcore.framework.session.ApplicationsSessionRepository")) : SessionsManager.applicationsSessionRepositoryClass);
    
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
