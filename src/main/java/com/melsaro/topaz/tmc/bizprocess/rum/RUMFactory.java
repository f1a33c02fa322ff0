/*
 * Produces a RUMTBP business-process object in one of two ways, chosen by
 * BizProcessUtils.useEJB(). On the EJB path it creates the object through the RUMHome found under
 * a JNDI name; otherwise it makes a plain instance of a class loaded by name. create supplies the
 * fixed names and a log category keyed on the RUMTBP class, and getObject does the work. getObject
 * logs each failure and then rethrows the same exception, so callers still see its original type.
 * The RUMTBP Class object is loaded once and kept in a static field.
 */
package com.melsaro.topaz.tmc.bizprocess.rum;

import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.rum.beans.RUMHome;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class RUMFactory implements TopazBizProcessFactory
{
    /**
     * Used only on the EJB branch; CLASS_NAME below is used only when useEJB() is false.
     */
    private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.RUM";
    private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.rum.RUMImpl";

    public static RUMTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException,
            IllegalAccessException, InstantiationException
    {
        // The ternary loads RUMTBP on the first call and stores it in rumTbpClass, so later calls
        // reuse the same Class for the log category; a missing class surfaces as
        // NoClassDefFoundError from loadClass rather than as the declared ClassNotFoundException.
        Category log = Log4jCategoryFactory.getInstance(rumTbpClass == null ? rumTbpClass = loadClass("com.melsaro.topaz.tmc.bizprocess.rum.RUMTBP") : rumTbpClass);
        // The cast throws ClassCastException if the EJB object or the reflected instance does not
        // implement RUMTBP.
        return(RUMTBP)getObject(CLASS_NAME, JNDI_NAME, log);
    }

    public static Object getObject(String className,String jndiName,Category log) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        Object obj = null;
        if (BizProcessUtils.useEJB())
        {
            Context ctx = null;
            try
            {
                ctx = BizProcessUtils.getInitialContext();       
            }
            catch (NamingException ne)
            {
                log.error("Failed locating the naming service (JNDI).",ne); 
                throw ne;
            }   
            RUMHome objHome = null;
            // The lookup result is cast directly to RUMHome, and a NamingException or
            // ClassCastException from this step is not logged; it propagates as thrown.
            objHome = (RUMHome)ctx.lookup(jndiName);
            try
            {         
                obj = (Object) objHome.create();
            }
            catch (CreateException ce)
            {
                log.error ("Can't create EJB object.",ce);
                throw ce;   
            }
            catch (RemoteException re) 
            {
                log.error ("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.",re);
                throw re;
            }   
        }   
        else
        {
            try
            {        
                // Needs an accessible no-argument constructor; each reflective failure below is
                // logged and then rethrown unchanged.
                obj = (Object)Class.forName(className).newInstance();
            }
            catch (ClassNotFoundException cnfe)
            {
                log.error ("Cann't locate the TBP's class.",cnfe);
                throw cnfe;
            }
            catch (IllegalAccessException ex)
            {
                log.error ("Illegal access error cought while trying to create a TBP instance (security error).",ex);
                throw ex;
            }
            catch (InstantiationException ex) 
            {
                log.error ("Instantiation error cought while creating a TBP instance.",ex);
                throw ex;
            }      
        } 
        return obj;
    }
    
    /**
     * Null until create first runs, then holds the RUMTBP Class.
     */
    static Class rumTbpClass;

    /**
     * Wraps Class.forName so it can be used inside expressions and static initializers, turning
     * the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the same
     * message.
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
