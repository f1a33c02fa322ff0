package com.melsaro.topaz.cmdb.server.base.comm.rmi;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.comm.CommunicationHandlerLifecycle;
import com.melsaro.topaz.cmdb.server.manage.comm.CmdbFacadeImpl;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbFacade;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.jnp.interfaces.NamingContext;

/**
 * RMI Server implements the CommunicationHandlerLifecycle.
 * In Startup method it will bind a CmdbFacadeImpl under the name 'cmdb' and shutdown method will unbind it,
 * in the default context and, where the server's naming (jnp, started by ServicesDeployer) runs in this JVM,
 * there too, where the CMDB's clients in other JVMs look it up.
 * 
 */
public class RMIServer implements CommunicationHandlerLifecycle
{
    private static Log _logger = LogFactory.getEasyLog(RMIServer.class);

    private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();
    private InitialContext _initialContext;
    private CmdbFacade _cmdbFacadeServer;

    public RMIServer()
    {
        try
        {
            // A naming failure is only logged, leaving the context null; startUp and shutdown then
            // fail on their first use of it.
            setInitialContext(new InitialContext());
        }
        catch (NamingException e)
        {
            _logger.error("Could not create InitialContext object due to an exception: " + e.getMessage(), e);
        }
    }

    /**
     * In Startup method we create a Facade instance, and bind it in the naming context.
     */
    public void startUp()
    {
        try
        {
            // A new facade is created on every startUp, so a repeated call replaces the object
            // bound under "cmdb".
            setCmdbFacadeServer(new CmdbFacadeImpl());
            // rebind, not bind, so an existing "cmdb" entry is overwritten instead of causing a
            // NameAlreadyBoundException.
            getInitialContext().rebind("cmdb", getCmdbFacadeServer());
            if (NamingContext.localServer != null)
                getServerContext().rebind("cmdb", getCmdbFacadeServer());
            _infoLogger.debug("Binded to name: 'cmdb', object: " + getCmdbFacadeServer() + ".");

        }
        catch (Throwable e)
        {
            // Catching Throwable keeps startup from failing even when binding does not happen;
            // only the message is logged, without the stack trace.
            _logger.error("Could not bind object as 'cmdb' due to an exception: " + e.getMessage());
        }
    }

    /**
     *         In shutdown method we unbind the Facade from the naming context.
     */
    public void shutdown()
    {
        try
        {
            // A null context from the constructor produces a NullPointerException here, which the
            // NamingException handler does not catch.
            getInitialContext().unbind("cmdb");
            if (NamingContext.localServer != null)
                getServerContext().unbind("cmdb");
            _infoLogger.debug("Unbinded name: 'cmdb'");
        }
        catch (NamingException e)
        {
            _logger.error("Could not unbind object as 'cmdb'. due to an exception: " + e.getMessage());
        }
    }

    /**
     * @return the server's naming in this JVM
     */
    private static Context getServerContext() throws NamingException
    {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
        return new InitialContext(env);
    }

    /**
     * @return returns _initialContext
     */
    private InitialContext getInitialContext()
    {
        return _initialContext;
    }

    /**
     * @param initialContext sets _initialContext
     */
    private void setInitialContext(InitialContext initialContext)
    {
        this._initialContext = initialContext;
    }


    /**
     * @return returns _cmdbFacadeServer
     */
    private CmdbFacade getCmdbFacadeServer()
    {
        return _cmdbFacadeServer;
    }

    /**
     * @param cmdbFacadeServer sets _cmdbFacadeServer
     */
    private void setCmdbFacadeServer(CmdbFacade cmdbFacadeServer)
    {
        this._cmdbFacadeServer = cmdbFacadeServer;
    }
}
