/*
 * Supplies a MenuTBP in one of two ways, chosen at each call by BizProcessUtils.useEJB(): a remote
 * session bean reached through a JNDI lookup of its home, or a local object made by reflection
 * from a class name. create() passes the fixed JNDI and class names to getObject, which holds both
 * branches. Each failure is logged and then rethrown unchanged, so callers still see the original
 * checked exception.
 */
package com.melsaro.topaz.tmc.bizprocess.menu;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.menu.beans.MenuHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * This is a Factory class used to set off the creation of MenuTBP instances
 */
public class MenuFactory implements TopazBizProcessFactory {
    private static final Log LOG = LogFactory.getEasyLog(MenuFactory.class);

    private static final String JNDI_NAME= "com.melsaro.topaz.tmc.bizprocess.Menu";
    private static final String CLASS_NAME ="com.melsaro.topaz.tmc.bizprocess.menu.MenuImpl";

    /**
     * Creates a MenuTBP instance. It determines whether to return a local or remote object according to TBP properties.
     *
     * @return MenuTBP instance
     *
     * @throws NamingException
     * @throws CreateException
     * @throws RemoteException
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static MenuTBP create() throws NamingException,CreateException,RemoteException,
            ClassNotFoundException,IllegalAccessException,InstantiationException{
        // In the EJB branch the result is a MenuRemote, which extends MenuTBP, so this cast holds
        // there.
        return (MenuTBP)getObject(CLASS_NAME,JNDI_NAME);
    }

	public static Object getObject(String className,String jndiName) throws NamingException,CreateException,RemoteException,
				ClassNotFoundException,IllegalAccessException,InstantiationException{

		Object object;
		if (BizProcessUtils.useEJB()) {
			Context ctx;
			try{
				ctx = BizProcessUtils.getInitialContext();
			}catch(NamingException ne){
				LOG.error("Failed locating the naming service (JNDI).",ne);
				throw ne;
			}

			// The lookup result is cast to MenuHome whatever jndiName names; a NamingException
			// here is not logged and propagates directly.
			MenuHome objHome =(MenuHome)ctx.lookup(jndiName);

			try{
				// The stateless home's create() hands back the remote stub that the caller uses as
				// the TBP.
				object =  objHome.create();
			}catch(CreateException ce){
				LOG.error("Can't create EJB object.",ce);
				throw ce;
			}catch(RemoteException re){
				LOG.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.",re);
				throw re;
			}

		}
		else{
			try{
				// Reflection needs an accessible no-argument constructor on the named class, or
				// one of the exceptions below is raised.
				object = Class.forName(className).newInstance();
			}catch(ClassNotFoundException cnfe){
				LOG.error("Cann't locate the TBP's class.",cnfe);
				throw cnfe;
			}catch(IllegalAccessException iae){
				LOG.error("Illegal access error cought while trying to create a TBP instance (security error).",iae);
				throw iae;
			}catch(InstantiationException ie){
				LOG.error("Instantiation error cought while creating a TBP instance.",ie);
				throw ie;
			}
		}
		return object;
	}
}
