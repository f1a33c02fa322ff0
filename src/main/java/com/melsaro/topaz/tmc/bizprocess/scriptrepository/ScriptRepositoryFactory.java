/*
 * Builds a script repository object in one of two ways, chosen at run time by
 * BizProcessUtils.useEJB(). In EJB mode it looks up the bean's home in JNDI and creates a remote
 * stub. Otherwise it loads the local implementation class by name and instantiates it
 * reflectively. create() first gets a log category keyed by the ScriptRepositoryTBP class, caching
 * that Class in a static field, then delegates to getObject. Each failing step logs its error and
 * rethrows the same exception.
 */
package com.melsaro.topaz.tmc.bizprocess.scriptrepository;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.beans.ScriptRepositoryHome;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class ScriptRepositoryFactory implements TopazBizProcessFactory {
  /**
   * Used only in non-EJB mode; the class needs an accessible no-arg constructor for newInstance to
   * succeed.
   */
  private final static String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryImpl";
  /**
   * Used only in EJB mode; whatever is bound here is cast to ScriptRepositoryHome.
   */
  private final static String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.ScriptRepository";

  public ScriptRepositoryFactory() {
 
  }

  /**
   * The first call loads and stores the class; later calls reuse the field. The cast throws
   * ClassCastException if the created object does not implement ScriptRepositoryTBP.
   */
  public static ScriptRepositoryTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException,IllegalAccessException, InstantiationException {
    final Category sCat = Log4jCategoryFactory.getInstance(scriptRepositoryTBPClass == null ? (scriptRepositoryTBPClass = loadClass("com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryTBP")) : scriptRepositoryTBPClass);
    return (ScriptRepositoryTBP) getObject(CLASS_NAME, JNDI_NAME, sCat);
  }

  /**
   * Exactly one of className or jndiName is used, depending on the mode flag.
   */
  public static Object getObject(String className, String jndiName, Category sCat) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException {
    Object ret = null;
    if (BizProcessUtils.useEJB()) {
      Context ctx = null;
      try {
        ctx = BizProcessUtils.getInitialContext();
      } catch (NamingException e) {
        // Logging before the rethrow keeps the caller's exception unchanged.
        sCat.error("Failed locating the naming service (JNDI).", e);
        throw e;
      }

      // lookup the EJB Home
      ScriptRepositoryHome objHome = (ScriptRepositoryHome) ctx.lookup(jndiName);
      // A NamingException or ClassCastException from the lookup just above is not logged; it
      // propagates directly.
      try {
        // The home's create() returns the remote stub, which also implements ScriptRepositoryTBP.
        ret = objHome.create();
      } catch (CreateException e) {
        sCat.error("Can't create EJB object.", e);
        throw e;
      } catch (RemoteException e) {
        sCat.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", e);
        throw e;

      }
    } else {
      Class theClass = null;
      try {
        // Class.forName resolves the name through this class's defining class loader.
        theClass = Class.forName(className);
      } catch (ClassNotFoundException e) {
        sCat.error("Cann't locate the TBP's class.", e);
        throw e;
      }

      try {
        ret = theClass.newInstance();
      } catch (IllegalAccessException e) {
        sCat.error("Illegal access error cought while trying to create a TBP instance (security error).", e);
        throw e;
      } catch (InstantiationException e) {
        sCat.error("Instantiation error cought while creating a TBP instance.", e);
        throw e;
      }
    }
    return ret;
  }

  static Class loadClass(String classString) {
    Class ret = null;
    try {
      ret = Class.forName(classString);
    } catch (ClassNotFoundException e) {
      // Converts the checked exception into an Error, so a missing interface class surfaces from
      // create() as NoClassDefFoundError, not ClassNotFoundException.
      throw new NoClassDefFoundError(e.getMessage());
    }
    return ret;
  }
	/**
	 * Field scriptRepositoryTBPClass	
	 */
	static Class scriptRepositoryTBPClass;
}
