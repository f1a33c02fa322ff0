/*
 * Creates settings business-process objects, choosing by BizProcessUtils.useEJB() between an EJB
 * from a home bound in JNDI and a plain object loaded by class name. create passes the
 * implementation class name, the JNDI name and a log category to getObject. createLocal skips both
 * the switch and reflection and always builds a SettingsImpl directly. getObject logs each failure
 * to the given category before rethrowing it.
 */
package com.melsaro.topaz.settings;

import com.melsaro.topaz.settings.bean.SettingsHome;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class SettingsFactory
{
    private static final String CLASS_NAME  =
  		"com.melsaro.topaz.settings.SettingsImpl";

    private static final String JNDI_NAME   =
		"com.melsaro.topaz.settings.Settings";

    
    public static SettingsTBP create() throws
    		NamingException, CreateException,
     		RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
        // The SettingsTBP Class object is cached in settingsTBPClass after the first call.
        Category category = Log4jCategoryFactory.getInstance(settingsTBPClass == null
            ? (settingsTBPClass = classForName("com.melsaro.topaz.settings.SettingsTBP"))
            : settingsTBPClass
    		);
        // The cast requires that the object from either branch implement SettingsTBP.
        return (SettingsTBP)getObject(
        		CLASS_NAME,
				JNDI_NAME,
				category);

    }


    public static SettingsTBP createLocal()
    {
        return new SettingsImpl();
    }

    public static Object getObject(String className,
					    String jndiName,

					    Category category)
    throws
			NamingException, CreateException,
     		RemoteException,
			ClassNotFoundException,
			IllegalAccessException,
			InstantiationException
	{
        //
        // Create the TBP either as an EJB or as a local java object,
        // depending on configuration.
        
        Object ret;

        if (BizProcessUtils.useEJB()) {

			//
			//	Locate the naming service (JNDI).
			//
			javax.naming.Context ctx;
		    try {
			    ctx = BizProcessUtils.getInitialContext();

		    } catch (javax.naming.NamingException e) {

			    category.error("Failed locating the naming service (JNDI).", e);
			    throw e;
		    }

			//
			//	Create the object's factory.
			//
		    SettingsHome objHome;

			// The bound object must be a SettingsHome, whatever jndiName is passed. A
			// NamingException from lookup propagates without being logged.
			objHome = (SettingsHome)ctx.lookup(jndiName);


			//
			//	Create the EJB object.
			//
		    try {
			    ret = objHome.create();

		    } catch (javax.ejb.CreateException e) {

			    category.error("Can't create EJB object.", e);
			    throw e;

		    } catch (RemoteException e) {

			    category.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", e);
			    throw e;
		    }

		} else {
				
			//
			//	Locate the class.
			//
			Class c;
		    try {
			    c = Class.forName(className);

		    } catch (ClassNotFoundException e) {

			    category.error("Cann't locate the TBP's class.", e);
			    throw e;
		    }

			//
			//	Create the object.
			//
		    try {

			    // Succeeds only if the class has an accessible no-argument constructor.
			    ret = c.newInstance();

		    } catch (java.lang.IllegalAccessException e) {

			    category.error("Illegal access error cought while trying to create a TBP instance (security error).", e);
			    throw e;
		    } catch (InstantiationException e) {

			    category.error("Instantiation error cought while creating a TBP instance.", e);
			    throw e;
		    }

		}

        return ret;
	}

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError so the call can sit inside an
     * expression without a throws clause.
     */
    static Class classForName(String className)
	{
        try
		{
            return Class.forName(className);
        }
		catch (ClassNotFoundException e)
		{
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class settingsTBPClass;
}
