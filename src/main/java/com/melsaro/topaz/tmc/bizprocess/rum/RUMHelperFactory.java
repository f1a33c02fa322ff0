/*
 * Hands out a RUMHelper, chosen by BizProcessUtils.useEJB(). On the EJB path it finds the home
 * under a JNDI name and creates the object through RUMHelperHome; otherwise it makes a local
 * RUMHelperImpl instance. Unlike RUMFactory it logs nothing, so every failure reaches the caller
 * as thrown.
 */
package com.melsaro.topaz.tmc.bizprocess.rum;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.rum.beans.RUMHelperHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class RUMHelperFactory
{
    private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.RUMHelper";
    
    public static RUMHelper create() throws NamingException, RemoteException, CreateException, ClassNotFoundException,
            IllegalAccessException, InstantiationException
    {
        return (RUMHelper) getObject(JNDI_NAME);
    }

    private static Object getObject(String jndiName) 
        throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        Context ctx = null;
        java.lang.Object obj = null;
        RUMHelperHome home = null;

        if (BizProcessUtils.useEJB())
        {
            ctx = BizProcessUtils.getInitialContext();
            obj = ctx.lookup(jndiName);
            // PortableRemoteObject.narrow converts the looked-up object to RUMHelperHome as
            // RMI-IIOP requires; the Class argument is loaded once and cached in
            // rumHelperHomeClass.
            home = (RUMHelperHome) PortableRemoteObject.narrow(
            obj, rumHelperHomeClass == null ? rumHelperHomeClass = loadClass("com.melsaro.topaz.tmc.bizprocess.rum.beans.RUMHelperHome") : rumHelperHomeClass);
            obj = (Object) home.create();
        }
        else
        {
            // Loads RUMHelperImpl once into rumHelperImplClass, then resolves it again by name and
            // instantiates it through its no-argument constructor; the cast in create needs the
            // instance to implement RUMHelper.
            obj = (Object)Class.forName((rumHelperImplClass == null ? rumHelperImplClass = loadClass("com.melsaro.topaz.tmc.bizprocess.rum.RUMHelperImpl") : rumHelperImplClass).getName()).newInstance();
        }
        return obj;
    }
    
    static Class rumHelperHomeClass;
    static Class rumHelperImplClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class escapes as an
     * Error instead of the declared checked exception.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
