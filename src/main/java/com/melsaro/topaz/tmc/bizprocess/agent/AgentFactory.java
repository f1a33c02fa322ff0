package com.melsaro.topaz.tmc.bizprocess.agent;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.agent.beans.AgentHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

public class AgentFactory implements TopazBizProcessFactory{
	static java.lang.Class agentTBPClass;

	/**
	 * The logger is named after the AgentTBP class, loaded by name once and cached in
	 * agentTBPClass; if that class is missing, class initialization fails with
	 * NoClassDefFoundError.
	 */
	private static Log logger = LogFactory.getEasyLog(agentTBPClass == null ? (agentTBPClass = loadClass("com.melsaro.topaz.tmc.bizprocess.agent.AgentTBP")) : agentTBPClass);

	private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.agent.AgentImpl";

	private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.Agent";

	/**
	 * Creates an agent TBP, either through its EJB home or as a direct instance.
	 * @return AgentTBP
	 * @throws NamingException
	 * @throws CreateException
	 * @throws RemoteException
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public static AgentTBP create() throws javax.naming.NamingException, javax.ejb.CreateException, java.rmi.RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException{
		// The cast holds in both paths because AgentRemote extends AgentTBP and the class named by
		// CLASS_NAME is expected to implement it.
		return (AgentTBP)getObject(CLASS_NAME, JNDI_NAME, logger);
	}//create

	/**
	 * Looks up the TBP's home in JNDI when EJB is in use, otherwise instantiates the class directly.
	 * @param className class to instantiate when EJB is not used
	 * @param jndiName JNDI name of the home interface
	 * @param logger logger for reporting failures
	 * @return Object
	 * @throws NamingException
	 * @throws CreateException
	 * @throws RemoteException
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public static java.lang.Object getObject(String className, String jndiName, Log logger) throws javax.naming.NamingException, javax.ejb.CreateException, java.rmi.RemoteException,ClassNotFoundException,
	IllegalAccessException, InstantiationException{
		Object objResult = null;
		try{
			/**
			 * Check Should we use EJB or direct access to the TBP's
			 */
			if (BizProcessUtils.useEJB()){
				Context ctx = BizProcessUtils.getInitialContext();
				AgentHome objHome = null;
				Object objRef = ctx.lookup(jndiName);
				// The cast assumes any home bound under jndiName is an AgentHome, so getObject
				// works only for the agent TBP despite its generic parameters.
				objHome = (AgentHome)objRef;
				objResult = objHome.create();
			} else {
				Class objClass = null;
				// Class.forName followed by newInstance needs a public no-argument constructor;
				// any exception the constructor throws is not caught here.
				objClass = Class.forName(className);
				objResult = objClass.newInstance();
			}
		}
		catch (javax.naming.NamingException e) {
			logger.error("Failed locating the naming service (JNDI).",e);
			throw e;
		} catch (javax.ejb.CreateException e) {
			logger.error("Can't create EJB object.",e);
			throw e;
		} catch (java.rmi.RemoteException e) {
			logger.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.",e);
			throw e;
		} catch (ClassNotFoundException e) {
			logger.error("Cann't locate the TBP's class.",e);
			throw e;
		} catch (IllegalAccessException e) {
			logger.error("Illegal access error cought while trying to create a TBP instance (security error).",e);
			throw e;
		} catch (InstantiationException e) {
			logger.error("Instantiation error cought while creating a TBP instance.",e);
			throw e;
		}

		return objResult;
	}//getObject

	/**
	 * Loads a class by name, turning a missing class into a NoClassDefFoundError.
	 * @param name fully qualified class name
	 * @return Class
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			// Turning the checked exception into an error lets this be called from a static field
			// initializer.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}//loadClass
}
