/*
 * Builds Profile business objects for an int id, either as an EJB session bean found through JNDI
 * or as a local ProfileImpl made by reflection, chosen by BizProcessUtils.useEJB() on each call.
 * create(oid) passes fixed class and JNDI names to getObject and casts the result to ProfileTBP.
 * On the EJB path, the debug setting of this factory's log category picks which home create
 * overload runs, so the creator's stack trace reaches the bean only in debug mode. The Class
 * object for that category lookup is loaded lazily and cached in a static field.
 */
package com.melsaro.topaz.tmc.bizprocess.profile;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.beans.ProfileHome;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

public class ProfileFactory
    implements TopazBizProcessFactory
{
    /**
     * Loaded by name only when EJB is off; getObject casts the new instance to ProfileImpl, so the
     * class must be one.
     */
    private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.profile.ProfileImpl";
    /**
     * Looked up only when EJB is on; the bound object must be a ProfileHome or the cast below
     * fails with ClassCastException.
     */
    private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.Profile";

    public static ProfileTBP create( int oid )
        throws NamingException,
               CreateException,
               RemoteException,
               ClassNotFoundException,
               IllegalAccessException,
               InstantiationException,
               ProfileInstanceCreationNotAllowedException
    {
        return( (ProfileTBP)getObject(CLASS_NAME, JNDI_NAME, oid) );
    }

    /**
     * Every checked exception from either path is rethrown unchanged and nothing is logged, so the
     * throws list covers both paths.
     */
    public static Object getObject( String className, String jndiName, int oid )
        throws NamingException,
               CreateException,
               RemoteException,
               ClassNotFoundException,
               IllegalAccessException,
               InstantiationException,
               ProfileInstanceCreationNotAllowedException
    {
        Object ref = null;

        if( BizProcessUtils.useEJB() )
        {
            Context initialContext = null;
            try
            {
                initialContext = BizProcessUtils.getInitialContext();
            }
            catch( NamingException e )
            {
                throw e;
            }

            // A failed lookup throws NamingException straight to the caller.
            Object jndiRef = initialContext.lookup(jndiName);
            ProfileHome tbpHome = (ProfileHome)jndiRef;

            try
            {
                // In debug mode the bean is handed the creator's stack trace
                boolean debug = Log4jCategoryFactory.getInstance(profileFactoryClass != null ? profileFactoryClass : (profileFactoryClass = loadClass("com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory"))).isDebugEnabled();
                // With debug off, create(oid) runs, and ProfileBean then stores a null stack
                // trace.
                if (debug) {
                    // The Exception is built only to capture the current call stack and is never
                    // thrown.
                    String stackTrace = EnhString.getStackTrace(new Exception());
                    ref = tbpHome.create(oid, stackTrace);
                } else {
                    ref = tbpHome.create(oid);
                }
            }
            catch( CreateException e )
            {
                throw e;
            }
            catch( RemoteException e )
            {
                throw e;
            }
            catch( ProfileInstanceCreationNotAllowedException e )
            {
                throw e;
            }
        }
        else
        {
            try
            {
                // Requires a public no-arg constructor; a missing one surfaces as
                // InstantiationException or IllegalAccessException. Initialized by its id as
                // ProfileBean.ejbCreate does.
                ProfileImpl profile = (ProfileImpl)Class.forName(className).newInstance();
                profile.init(oid);
                ref = profile;
            }
            catch( ClassNotFoundException e )
            {
                throw e;
            }
            catch( IllegalAccessException e )
            {
                throw e;
            }
            catch( InstantiationException e )
            {
                throw e;
            }
        }
        // Each branch either assigns ref or throws, so the reference returned is never the initial
        // null.
        return( ref );
    }

    /**
     * The user argument is ignored, so the result is the same as create(oid).
     */
    public static ProfileTBP create( UserTBP user, int oid )
        throws NamingException,
               CreateException,
               RemoteException,
               ClassNotFoundException,
               IllegalAccessException,
               InstantiationException,
               ProfileInstanceCreationNotAllowedException
    {
        return( create(oid) );
    }

    /**
     * Filled on the first EJB creation and reused after that; concurrent first calls can only
     * assign the same Class twice.
     */
    static Class profileFactoryClass;

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
     * lazy load can run inside an expression.
     */
    static Class loadClass(String class_name) {
        try {
            return Class.forName(class_name);
        } 
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
