/*
 * Builds a DatabasesTBP instance either as an EJB remote object or as a plain local object,
 * depending on BizProcessUtils.useEJB(). create picks a logging category and hands fixed class and
 * JNDI names to getObject. getObject either goes through the naming service (initial context, home
 * lookup, home create) or uses reflection (Class.forName then newInstance). Each failure it
 * catches is logged and rethrown unchanged.
 */
package com.melsaro.topaz.tmc.bizprocess.databases;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.databases.beans.DatabasesHome;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class DatabasesFactory implements TopazBizProcessFactory
{
  private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.databases.DatabasesImpl";
  private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.Databases";

  /**
   * Cached DatabasesTBP class, filled by create on its first call and reused afterwards to pick
   * the log category.
   */
  static Class databasesTBPClass;

  public static DatabasesTBP create()
    throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    // The logger is keyed to the DatabasesTBP interface, so getObject's error lines appear under
    // that name.
    Category category = Log4jCategoryFactory.getInstance(databasesTBPClass == null ? (databasesTBPClass = loadClass("com.melsaro.topaz.tmc.bizprocess.databases.DatabasesTBP")) : databasesTBPClass);
    // In EJB mode the result is a DatabasesRemote, which extends DatabasesTBP, so this cast holds.
    return (DatabasesTBP)getObject("com.melsaro.topaz.tmc.bizprocess.databases.DatabasesImpl", "com.melsaro.topaz.tmc.bizprocess.Databases", category);
  }

  public static Object getObject(String className, String jndiName, Category category)
    throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    Object obj = null;

    if (BizProcessUtils.useEJB())
    {
      Context ctx;
      try
      {
        ctx = BizProcessUtils.getInitialContext();
      }
      catch (NamingException e)
      {
        category.error("Failed locating the naming service (JNDI).", e);
        throw e;
      }
      // The lookup sits outside any try, so its NamingException, or a ClassCastException if the
      // bound object is not a DatabasesHome, reaches the caller with no log entry.
      DatabasesHome objHome = 
        (DatabasesHome)ctx.lookup(jndiName);

      try
      {
        obj = objHome.create();
      }
      catch (CreateException e)
      {
        category.error("Can't create EJB object.", e);
        throw e;
      }
      catch (RemoteException e) {
        category.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", e);
        throw e;
      }
    }
    else
    {
      try {
        // Needs an accessible no-argument constructor on the named class, else
        // IllegalAccessException or InstantiationException follows.
        obj = Class.forName(className).newInstance();
      }
      catch (ClassNotFoundException e) {
        category.error("Cann't locate the TBP's class.", e);
        throw e;
      }
      catch (IllegalAccessException e) {
        category.error("Illegal access error cought while trying to create a TBP instance (security error).", e);

        throw e;
      }
      catch (InstantiationException e) {
        category.error("Instantiation error cought while creating a TBP instance.", e);

        throw e;
      }
    }

    return obj;
  }

  // Resolves a class by name, turning a missing class into an error
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }
}
