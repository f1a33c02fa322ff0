/*
 * Builds the ProfilesTBP collection object, either as an EJB through ProfilesHome or as a local
 * ProfilesImpl, chosen by BizProcessUtils.useEJB(). create gets a log category keyed by
 * ProfilesTBP and passes it to getObject, which logs most failures there before rethrowing them.
 * On the EJB path, the debug setting of the ProfilesFactory category decides whether the creator's
 * stack trace goes to the bean. On the local path, a false result from init becomes a
 * CreateException. The Class objects for both category lookups are loaded lazily and cached in
 * static fields.
 */
package com.melsaro.topaz.tmc.bizprocess.profiles;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.profiles.beans.ProfilesHome;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class ProfilesFactory implements TopazBizProcessFactory
{
    private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesImpl";
    private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.Profiles";

    /**
     * The category is keyed by ProfilesTBP rather than by this factory, so errors from getObject
     * are logged under that name.
     */
    public static ProfilesTBP create () throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        Category _category = Log4jCategoryFactory.getInstance(profilesTBPClass != null ? profilesTBPClass : (profilesTBPClass = loadClass("com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesTBP")));
        return (ProfilesTBP) getObject(CLASS_NAME, JNDI_NAME, _category);
    }

    /**
     * _category must be non-null whenever a failure occurs, because the catch blocks log through
     * it before rethrowing.
     */
    public static Object getObject( String className, String jndiName, Category _category) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        Object ref = null;
        if (BizProcessUtils.useEJB())
        {
            Context initialContext = null;
            try
            {
                initialContext = BizProcessUtils.getInitialContext();
            }
            catch (NamingException e)
            {
                _category.error("Failed locating the naming service (JNDI).", e);
                throw e;
            }

            // Only a failure of getInitialContext is logged; a failed lookup throws
            // NamingException without a log entry, and a wrongly typed binding throws
            // ClassCastException.
            ProfilesHome tbpHome = (ProfilesHome) initialContext.lookup(jndiName);

            try
            {
                // In debug mode the bean is handed the creator's stack trace
                boolean debug = Log4jCategoryFactory.getInstance(profilesFactoryClass != null ? profilesFactoryClass : (profilesFactoryClass = loadClass("com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesFactory"))).isDebugEnabled();
                // The debug check uses the ProfilesFactory category, which is a different category
                // from the _category used for error logging.
                if (debug)
                {
                    // The Exception exists only to capture the current call stack and is never
                    // thrown.
                    String stackTrace = EnhString.getStackTrace(new Exception());
                    ref = tbpHome.create(stackTrace);
                }
                else
                {
                    ref = tbpHome.create();
                }
            }
            catch (CreateException e)
            {
                _category.error("Can't create EJB object.", e);
                throw e;
            }
            catch (RemoteException e)
            {
                _category.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", e);
                throw e;
            }
        }
        else
        {
            try
            {
                // The non-EJB path uses the no-arg constructor of className; each reflection
                // failure is logged and then rethrown. Initialized as ProfilesBean.ejbCreate does.
                ProfilesImpl profiles = (ProfilesImpl)Class.forName(className).newInstance();
                // The CreateException thrown here is not one of the types caught below, so it
                // leaves getObject without being logged.
                if (!profiles.init())
                {
                    throw new CreateException("Can't create profiles collection for given user.");
                }
                ref = profiles;
            }
            catch (ClassNotFoundException e)
            {
                _category.error("Cann't locate the TBP's class.", e);
                throw e;
            }
            catch (IllegalAccessException e)
            {
                _category.error("Illegal access error cought while trying to create " + "a TBP instance (security error).", e);
                throw e;
            }
            catch (InstantiationException e)
            {
                _category.error("Instantiation error cought while creating a TBP instance.", e);
                throw e;
            }
        }
        return ref;
    }

    /**
     * The user argument is ignored, so the result is the same as create().
     */
    public static ProfilesTBP create( UserTBP user) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        return create();
    }

    /**
     * Cache for the category class used in create.
     */
    static Class profilesTBPClass;
    /**
     * Cache for the category class used in the debug check.
     */
    static Class profilesFactoryClass;

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
     * lazy caches can be filled inside expressions.
     */
    static Class loadClass( String class_name)
    {
        try
        {
            return Class.forName(class_name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
