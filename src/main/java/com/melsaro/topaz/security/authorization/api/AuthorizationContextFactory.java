package com.melsaro.topaz.security.authorization.api;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.topaz.security.authorization.engine.spi.TopazAuthorizationContext;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Factory for creating authorization contexts.
 * The concrete class for an Authorization Context is decided by its 'name'.
 */
public final class AuthorizationContextFactory {

    private static Log _logger = LogFactory.getEasyLog(AuthorizationContextFactory.class);
    /**
     * Returns a new instance of the AuthorizationContext class registered under the given name.
     * @param name - represent the name of AuthorizationContext
     * @return AuthorizationContext
     * @throws TopazEngineException if the context class cannot be instantiated
     */
    
    public static AuthorizationContext getAuthorizationContext(String name) throws TopazEngineException {
        // The name is resolved to a class name by TopazAuthorizationManagement; the class must be
        // public with a no-argument constructor and must implement AuthorizationContext, or the
        // call below fails.
        String ctxPath = TopazAuthorizationManagement.getAuthorizationContext(name);
        try {
            // A new instance is created on every call, so callers never share a context and may
            // set locale or namespace freely.
            return (AuthorizationContext) Class.forName(ctxPath).newInstance();
        }
        catch (Throwable e) {
            _logger.debug("Error in context fetching Failedt to get Authorization Context " + name + ":" + ctxPath, e );
            throw new TopazEngineException("Failedt to get Authorization Context " + name + ":" + ctxPath, e);
        }
    }

    /**
     * Returns the  AuthorizationContext and sets the Locale
     * @param name the name of the context
     * @param locale the locale that has to be set on the AuthorizationContext
     * @return AuthorizationContext
     * @throws TopazEngineException on any type of issue
     */
    public static AuthorizationContext getAuthorizationContext(String name, Locale locale) throws TopazEngineException {
        AuthorizationContext ctx = getAuthorizationContext(name);
        ctx.setLocale(locale);
        return ctx;
    }

    /**
     * Returns the  AuthorizationContext and sets the Locale and namespace
     * @param name the name of the context
     * @param locale the locale that has to be set on the AuthorizationContext
     * @param nameSpace the nameSpace that has to be set on the AuthorizationContext
     * @return AuthorizationContext
     * @throws TopazEngineException on any type of issue
     */
    public static AuthorizationContext getAuthorizationContext(String name, Locale locale, String nameSpace) throws TopazEngineException {
        AuthorizationContext ctx = getAuthorizationContext(name);
        ctx.setLocale(locale);
        ctx.setNameSpace(nameSpace);
        return ctx;
    }

    /**
     * Builds the context directly instead of through the name registry, so it never throws.
     */
    public static TopazAuthorizationContext getTopazAuthorizationContext(boolean tms, Locale locale) {
        TopazAuthorizationContext ctx = new TopazAuthorizationContext();
        ctx.setTms(tms);
        ctx.setLocale(locale);
        return ctx;
    }

    /**
     * Get Topaz Specific authorization context with Namespace
     */
    public static TopazAuthorizationContext getTopazAuthorizationContext(boolean tms, Locale locale, String nameSpace) {
        TopazAuthorizationContext ctx = new TopazAuthorizationContext();
        ctx.setTms(tms);
        ctx.setLocale(locale);
        ctx.setNameSpace(nameSpace);
        return ctx;
    }
    
    
    /**
     * Wraps an existing context; the tms flag and locale are passed to the
     * TopazAuthorizationContext constructor.
     */
    public static TopazAuthorizationContext getTopazAuthorizationContext(AuthorizationContext ctx, boolean tms, Locale locale) {
        return new TopazAuthorizationContext(ctx, tms, locale);
    }

    /**
     * Only the registered context names are returned, not the class names they map to.
     */
    public static Set getAuthorizationContexts() throws TopazEngineException {
        HashMap map = TopazAuthorizationManagement.getAuthorizationContexts();
        return map.keySet();
    }


}
