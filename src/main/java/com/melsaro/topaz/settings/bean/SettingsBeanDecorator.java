/*
 * Session-bean base that stores the container's SessionContext and leaves the other lifecycle
 * callbacks empty. Only remove() has logic of its own.
 */
package com.melsaro.topaz.settings.bean;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBObject;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Category;

public class SettingsBeanDecorator implements SessionBean {

    protected SessionContext _sessionContext;

    public SettingsBeanDecorator() {
    }

    public void ejbCreate() throws CreateException, RemoteException {
    }

    public void remove() throws RemoteException {
        try {
            // The cast and removal run only when this object itself implements EJBObject.
            // Otherwise remove() does nothing.
            if (this instanceof EJBObject) {
                ((EJBObject) this).remove();
            }
        } catch (Throwable t) {
            Category cat = Log4jCategoryFactory.getInstance(SettingsBeanDecorator.class);
            cat.error("Failed to remove the EJBObject:" + this.getClass().getName(), t);
        }
    }


    public void ejbActivate() throws EJBException, RemoteException {
    }

    public void ejbPassivate() throws EJBException, RemoteException {
    }

    public void ejbRemove() throws EJBException, RemoteException {
    }

    public void setSessionContext(SessionContext ctx) throws EJBException, RemoteException {
        this._sessionContext = ctx;
    }
}
