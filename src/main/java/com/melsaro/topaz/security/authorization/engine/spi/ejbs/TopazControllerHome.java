/*
 * Remote home whose two create methods match the bean's two ejbCreate methods, giving a controller
 * for one subject with either default or customer-specific caching.
 */
package com.melsaro.topaz.security.authorization.engine.spi.ejbs;

import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TopazControllerHome extends EJBHome {

    TopazController create(TopazSubject subject) throws CreateException, RemoteException;

    TopazController create(TopazSubject subject, int customerId, boolean cache) throws CreateException, RemoteException;
}
