/*
 * Remote EJB home whose no-argument create yields an EngineManager; EngineFactory caches and uses
 * it.
 */
package com.melsaro.topaz.security.authorization.engine.ejbs.manager;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EngineManagerHome extends EJBHome {

    public EngineManager create()
        throws CreateException, java.rmi.RemoteException;

}
