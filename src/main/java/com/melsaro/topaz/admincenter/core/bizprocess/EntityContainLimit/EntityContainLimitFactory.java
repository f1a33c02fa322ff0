/*
 * Produces EntityContainLimitTBP instances, choosing on each create() call between a remote EJB
 * and a plain local object. create() picks a log4j category from the cached TBP Class and hands
 * fixed class and JNDI names to getObject. getObject asks BizProcessUtils.useEJB() which path to
 * take. With EJB it looks up the home through JNDI and calls its create(); without it, it
 * instantiates the implementation class by reflection. Failures caught in getObject are logged to
 * the given category and rethrown unchanged, so callers see the original checked exception.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit;

import com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.beans.EntityContainLimitHome;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class EntityContainLimitFactory
  implements TopazBizProcessFactory
{
  /**
   * Names the implementation class that create() asks getObject to instantiate on the local path;
   * create() passes the same text as a literal.
   */
  private static final String CLASS_NAME = "com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.EntityContainLimitImpl";
  /**
   * JNDI name of the home that create() passes to getObject for the EJB lookup, again as an
   * identical literal.
   */
  private static final String JNDI_NAME = "com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.EntityContainLimit";
  /**
   * Cache for the Class object, filled lazily by classForName the first time create() runs.
   */
  static Class entityContainLimitTBPClass;

  public static EntityContainLimitTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    // The Class serves only to pick the log4j category; after the first call the cached value
    // skips Class.forName.
    Category c = Log4jCategoryFactory.getInstance(entityContainLimitTBPClass == null ? (entityContainLimitTBPClass = classForName("com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.EntityContainLimitTBP")) : entityContainLimitTBPClass);
 
    return (EntityContainLimitTBP)getObject("com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.EntityContainLimitImpl", "com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.EntityContainLimit", c);
  }

  /**
   * Returns either an EJB remote object or a new local instance, and the caller casts the result
   * to the business interface.
   */
  public static Object getObject(String className, String jndiName, Category category)
    throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    Object obj;
    if (BizProcessUtils.useEJB())
    {
      Context context;
      try
      {
        context = BizProcessUtils.getInitialContext();
      }
      catch (NamingException e) {
        category.error("Failed locating the naming service (JNDI).", e);
        throw e;
      }
      // A NamingException from this lookup is not caught here, so it propagates without being
      // logged.
      Object objHome = context.lookup(jndiName);
      // The bound object must be an EntityContainLimitHome, or a ClassCastException is thrown,
      // whatever className or jndiName a caller supplies.
      EntityContainLimitHome remoteHome = (EntityContainLimitHome)objHome;
      try
      {
        // The home returns an EntityContainLimitRemote, which extends EntityContainLimitTBP, so
        // the cast in create() holds.
        obj = remoteHome.create();
      }
      catch (CreateException e) {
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
      try
      {
        // This needs a public no-argument constructor; EntityContainLimitImpl has only the
        // implicit one.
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
      catch (InstantiationException e)
      {
        category.error("Instantiation error cought while creating a TBP instance.", e);
        throw e;
      }

    }

    return obj;
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can sit
   * inside an expression that has no throws clause.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage()); }
  }
}
