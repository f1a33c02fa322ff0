/*
 * Keeps one process-wide map from session ID to HttpSession, created eagerly in the static
 * initializer so getInstance never returns null. Every method synchronizes on that single
 * instance. getAllSessions copies the values into a new array, so callers such as
 * SessionManagement iterate without holding the lock.
 */
package com.melsaro.topaz.webcore.utils;

import java.util.HashMap;

import javax.servlet.http.HttpSession;

public class SessionRegistration
{

    private HashMap m_sessions;
    private static SessionRegistration m_instance;

    private SessionRegistration()
    {
        m_sessions = new HashMap();
    }

    public static SessionRegistration getInstance()
    {
        return m_instance;
    }

    /**
     * A session whose ID is already registered replaces the earlier entry; the session must be
     * non-null because its ID is read.
     */
    public synchronized void addSession(HttpSession ses)
    {
        m_sessions.put(ses.getId(), ses);
    }

    public synchronized void removeSession(String sesId)
    {
        m_sessions.remove(sesId);
    }

    public synchronized HttpSession getSession(String id)
    {
        return (HttpSession) m_sessions.get(id);
    }

    public synchronized HttpSession[] getAllSessions()
    {
        HttpSession ses[] = new HttpSession[m_sessions.size()];
        m_sessions.values().toArray(ses);
        return ses;
    }

    static
    {
        m_instance = new SessionRegistration();
    }
}
