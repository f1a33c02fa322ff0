/*
 * Builds ProfileFilterTBP objects without arguments. When BizProcessUtils.useEJB() is true it uses
 * the ProfileFilterHome bound in JNDI; otherwise it creates a ProfileFilterImpl directly. create
 * passes fixed class and JNDI names to getObject and casts the result. Unlike the profile
 * factories, the local path runs no init step, and no stack trace is passed to the bean.
 */
package com.melsaro.topaz.tmc.bizprocess.profilefilter;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.profilefilter.beans.ProfileFilterHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

public class ProfileFilterFactory
    implements
        TopazBizProcessFactory
{
    /**
     * Used only when EJB is off; the class needs a no-arg constructor that newInstance can call.
     */
    private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.profilefilter.ProfileFilterImpl";
    /**
     * The object bound under this name must implement ProfileFilterHome.
     */
    private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.ProfileFilter";

    public static ProfileFilterTBP create ()
        throws
            NamingException,
            CreateException,
            RemoteException,
            ClassNotFoundException,
            IllegalAccessException,
            InstantiationException
    {
        return ((ProfileFilterTBP)
            getObject(CLASS_NAME, JNDI_NAME));
    }

    /**
     * Every checked exception is rethrown unchanged and none is logged; the caller sees the
     * original exception.
     */
    public static Object getObject (
            String className, 
            String jndiName)
        throws
            NamingException,
            CreateException,
            RemoteException,
            ClassNotFoundException,
            IllegalAccessException,
            InstantiationException
    {
        Object ref = null;
        if (BizProcessUtils.useEJB())
        {
            Context initialContext = null;
            try {
                initialContext = BizProcessUtils.getInitialContext();
            } catch (NamingException e)
            {
                throw e;
            }
            // A failed lookup throws NamingException to the caller, and a wrongly typed binding
            // gives ClassCastException on the next line.
            Object jndiRef = initialContext.lookup(jndiName);
            ProfileFilterHome tbpHome = (ProfileFilterHome)jndiRef;

            try
            {
                ref = tbpHome.create();
            }
            catch (CreateException e)
            {
                throw e;
            }
            catch (RemoteException e)
            {
                throw e;
            }
        }
        else
        {
            // Create the TBP object directly, without EJB.
            try {
                // The instance is returned with no initialization call, and the cast in create
                // fails with ClassCastException if className does not name a ProfileFilterTBP.
                ref = Class.forName(className).newInstance();
            }
            catch (ClassNotFoundException e)
            {
                throw e;
            }
            catch (IllegalAccessException e)
            {
                throw e;
            }
            catch (InstantiationException e)
            {
                throw e;
            }
        }
        return ref;
    }
}
