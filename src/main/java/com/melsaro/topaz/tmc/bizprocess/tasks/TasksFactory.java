/*
 * Creates a TasksTBP as either a remote EJB or a local object, switching on
 * BizProcessUtils.useEJB(). create() feeds getObject a fixed class name, a fixed JNDI name and a
 * log4j category. For EJB, getObject obtains the initial context, looks up the home and calls its
 * create(). Otherwise it reflectively calls the class's no-arg constructor. Checked failures are
 * logged and rethrown unchanged.
 */
package com.melsaro.topaz.tmc.bizprocess.tasks;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.tasks.beans.TasksHome;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class TasksFactory implements TopazBizProcessFactory {

  /**
   * Used only outside EJB mode; the class must offer an accessible no-arg constructor.
   */
  private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.tasks.TasksImpl";
  private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.Tasks";

  /**
   * Create a <code>TasksTBP</code> object.
   */
  public static TasksTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException {
    Category cat = Log4jCategoryFactory.getInstance(TasksTBP.class);
    // The cast holds for EJB because TasksRemote is expected to extend TasksTBP; locally the named
    // class must implement TasksTBP or ClassCastException is thrown.
    return (TasksTBP)getObject(CLASS_NAME, JNDI_NAME, cat);
  }

  public static Object getObject(String className, String jndiName, Category cat) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException {
    Object reqProcessor;
    if (BizProcessUtils.useEJB()) {
      Context localizer = null;
      try {
        localizer = BizProcessUtils.getInitialContext();
      } catch (NamingException e) {
        cat.error("Failed locating the naming service (JNDI).", e);
        throw e;
      }
      // A failed lookup propagates unlogged, and the result is cast to TasksHome regardless of
      // jndiName, so the name must be bound to a TasksHome.
      TasksHome reqHome = (TasksHome)localizer.lookup(jndiName);
      try {
        reqProcessor = reqHome.create();
      } catch (CreateException e) {
        cat.error("Can't create EJB object.", e);
        throw e;
      } catch (RemoteException e) {
        cat.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", e);
        throw e;
      }
    } else {
      try {
        reqProcessor = Class.forName(className).newInstance();
      } catch (ClassNotFoundException e) {
        cat.error("Cann't locate the TBP's class.", e);
        throw e;
      } catch (IllegalAccessException e) {
        cat.error("Illegal access error cought while trying to create a TBP instance (security error).", e);
        throw e;
      } catch (InstantiationException e) {
        cat.error("Instantiation error cought while creating a TBP instance.", e);
        throw e;
      }
    }
    return reqProcessor;
  }
}
