/*
 * Keeps report objects in the HTTP session under attribute names formed by prefixing cacheName
 * with ReportCache, so each name is a separate slot within one user's session. The overloads
 * without a name all share one default slot, and storing again replaces the earlier object.
 */
package com.melsaro.topaz.site.utils;

import javax.servlet.http.HttpSession;

public class ReportCache
{
    private static final String CACHE_KEY = "ReportCache";

    public static void store( HttpSession session, Object object )
    {
        store( session, "", object );
    }

    public static void store( HttpSession session, String cacheName, Object object )
    {
        session.setAttribute( CACHE_KEY + cacheName, object );
    }

    public static Object retrieve( HttpSession session )
    {
        return retrieve( session, "" );
    }

    public static Object retrieve( HttpSession session, String cacheName )
    {
        return session.getAttribute( CACHE_KEY + cacheName );
    }

    public static void clear( HttpSession session )
    {
        clear( session, "" );
    }

    public static void clear( HttpSession session, String cacheName )
    {
        session.removeAttribute( CACHE_KEY + cacheName );
    }
}
