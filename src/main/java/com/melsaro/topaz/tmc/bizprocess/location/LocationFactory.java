/*
 * Produces a LocationTBP either as an EJB remote reference or as a local object, as
 * BizProcessUtils.useEJB() decides. create() takes a logger keyed on the LocationTBP type, then
 * passes the implementation class name and JNDI name to getObject, which follows one path and logs
 * and rethrows any failure.
 */
package com.melsaro.topaz.tmc.bizprocess.location;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.location.beans.LocationHome;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class LocationFactory implements TopazBizProcessFactory
{
  /**
   * Loaded reflectively on the local path; it needs a public no-argument constructor and must
   * implement LocationTBP for the cast in create().
   */
  private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.location.LocationImpl";
  private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.Location";
  /**
   * Null until the first create() call loads LocationTBP through classForName and stores it; later
   * calls reuse it for the logger.
   */
  static Class locationTBPClass;

  /**
   * Create a LocationTBP object
   * @throws NamingException If the naming service (JNDI) cannot be found.
   * @throws CreateException In case the creation of the TBP failed.
   * @throws RemoteException In case a RMI error was thrown.
   */
  public static LocationTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
  {   
    Category logger = Log4jCategoryFactory.getInstance(locationTBPClass == null ? (locationTBPClass = classForName("com.melsaro.topaz.tmc.bizprocess.location.LocationTBP")) : locationTBPClass);
    return (LocationTBP) getObject(CLASS_NAME, JNDI_NAME, logger);
  }

  /**
   * Every checked failure is logged with a fixed message and rethrown unchanged, so callers still
   * see the original exception type.
   */
  public static Object getObject(String className, String jndiName, Category logger) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    if (BizProcessUtils.useEJB())
    {
      // Read the EJB Remote Object's home ref from the JNDI lookup service
      Context ctx = null;
      try
      {
        ctx = BizProcessUtils.getInitialContext();
      } catch (NamingException ex)
      {
        logger.error("Failed locating the naming service (JNDI).", ex);
        throw ex;
      }
      // A NamingException from the lookup itself propagates unlogged; a bound object that is not a
      // LocationHome raises ClassCastException.
      LocationHome objHome = (LocationHome) ctx.lookup(jndiName);
      try
      {
        return objHome.create();
      } catch (javax.ejb.CreateException ex)
      {
        logger.error("Can't create EJB object.", ex);
        throw ex;
      } catch (java.rmi.RemoteException ex)
      {
        logger.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", ex);
        throw ex;
      }
    } else
    {
      try
      {
        return Class.forName(className).newInstance();
      } catch (java.lang.ClassNotFoundException ex)
      {
        logger.error("Cann't locate the TBP's class.", ex);
        throw ex;
      } catch (java.lang.IllegalAccessException ex)
      {
        logger.error("Illegal access error cought while trying to create a TBP instance (security error).", ex);
        throw ex;
      } catch (java.lang.InstantiationException ex)
      {
        logger.error("Instantiation error cought while creating a TBP instance.", ex);
        throw ex;
      }
    }
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Turns the checked exception into an Error so the call fits inside create()'s expression; a
      // missing LocationTBP class escapes as NoClassDefFoundError.
      throw new NoClassDefFoundError(e.getMessage());
    }

  }

}
