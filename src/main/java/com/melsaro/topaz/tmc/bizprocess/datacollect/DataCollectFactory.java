package com.melsaro.topaz.tmc.bizprocess.datacollect;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.datacollect.beans.DataCollectHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Static factory that hands out remote DataCollect beans; every call performs a fresh JNDI lookup
 * and creates a new bean.
 */
public class DataCollectFactory {

  private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.DataCollect";

  /**
   * Looks up the DataCollect home through JNDI and returns a newly created
   * <code>DataCollectRemote</code> object.
   *
   * @return the DataCollectTBP interface
   * @throws CreateException
   * @throws RemoteException
   * @throws NamingException
   */
  public static DataCollectTBP create() throws NamingException, RemoteException,
      CreateException {
    DataCollectTBP tbp = (DataCollectTBP) getObject(JNDI_NAME);
    return tbp;
  }

  private static Object getObject(String name) throws NamingException, CreateException, RemoteException {
    Context ctx = null;
    Object obj = null;
    DataCollectHome home = null;
    ctx = BizProcessUtils.getInitialContext();
    obj = ctx.lookup(name);
    // Remote homes must be narrowed rather than cast directly; the Class object is cached lazily
    // on first use, unsynchronized, so concurrent first calls may each load it.
    home = (DataCollectHome) PortableRemoteObject.narrow(obj, dataCollectHomeClass == null
        ? (dataCollectHomeClass = classForName("com.melsaro.topaz.tmc.bizprocess.datacollect.beans.DataCollectHome")) :
        dataCollectHomeClass);
    // The home returns DataCollectRemote, which extends DataCollectTBP, so the cast in create()
    // holds.
    return home.create();
  }

  /**
   * Implementation of <code>Class.forName()</code> that reconfigures any checked
   * exceptions as unchecked.
   *
   * @param className The name of the class to load.
   * @return The class, already loaded and initialized.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // A missing class surfaces as an unchecked error, so callers need not declare it.
      NoClassDefFoundError error = new NoClassDefFoundError(e.getMessage());
      throw error;
    }
  }

  static Class dataCollectHomeClass;
}
