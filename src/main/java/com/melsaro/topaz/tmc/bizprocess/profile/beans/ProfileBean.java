/*
 * Session bean form of ProfileImpl. The container calls the ejbCreate overload that matches the
 * ProfileHome.create call, which initialises the profile by id and keeps an optional creator stack
 * trace. The log category is dropped before passivation and fetched again on activation.
 */
package com.melsaro.topaz.tmc.bizprocess.profile.beans;

import com.melsaro.topaz.tmc.bizprocess.profile.ProfileImpl;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class ProfileBean extends ProfileImpl implements SessionBean
{
    private SessionContext sessionContext;
    /**
     * Holds the stack trace ProfileFactory sends in debug mode; it stays null after the
     * one-argument ejbCreate.
     */
    private String _ownerStackTrace = null;
    /**
     * Delegates with a null stack, so both overloads share one initialization path.
     */
    public void ejbCreate(int oid)
        throws CreateException,
               RemoteException,
               ProfileInstanceCreationNotAllowedException

    {
        ejbCreate(oid, null);
    }

    public void ejbCreate(int oid, String stack)
        throws CreateException,
               RemoteException,
               ProfileInstanceCreationNotAllowedException
    {
        init( oid );
        _ownerStackTrace = stack;
    }

    public void ejbPassivate() {
        _category = null;
    }

    public void ejbActivate() {
        _category = Log4jCategoryFactory.getInstance(profileBeanClass != null ? profileBeanClass : (profileBeanClass = loadClass("com.melsaro.topaz.tmc.bizprocess.profile.beans.ProfileBean")));
    }

    /**
     * Cache for the category class, filled on the first activation.
     */
    static Class profileBeanClass;

    static Class loadClass(String class_name) {
        try {
            return Class.forName(class_name);
        } 
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
