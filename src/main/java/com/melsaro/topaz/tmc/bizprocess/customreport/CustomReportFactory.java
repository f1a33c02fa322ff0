/*
 * Builds a CustomReportTBP in one of two modes chosen by BizProcessUtils.useEJB(): a remote EJB
 * created through the CustomReportHome bound under JNDI_NAME, or a local instance of the class
 * named by CLASS_NAME made by reflection. create passes both names to getObject, which logs any
 * failure through LOG and rethrows the same exception. The cast in create holds on the remote path
 * because CustomReportRemote extends CustomReportTBP.
 */
package com.melsaro.topaz.tmc.bizprocess.customreport;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory;
import com.melsaro.topaz.tmc.bizprocess.customreport.beans.CustomReportHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

/** Factory for local and remote execution **/
public class CustomReportFactory implements TopazBizProcessFactory {
    private static final String CLASS_NAME = "com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportImpl";
    private static final String JNDI_NAME = "com.melsaro.topaz.tmc.bizprocess.CustomReport";
    /**
     * During class initialization customReportTbpClass is still null, so loadClass runs and caches
     * the CustomReportTBP class; the logger is therefore keyed by that interface, not by this
     * factory.
     */
    private static final Log LOG = LogFactory.getEasyLog(CustomReportFactory.customReportTbpClass == null ? CustomReportFactory.customReportTbpClass = loadClass("com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportTBP") : CustomReportFactory.customReportTbpClass);

    static public CustomReportTBP create() throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        return (CustomReportTBP) getObject(CLASS_NAME, JNDI_NAME);
    }

    public static Object getObject(String className, String jndiName) throws NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        Object o;
        if (BizProcessUtils.useEJB()) {
            // locate the naming service (JNDI)
            Context ctx;
            try {
                ctx = BizProcessUtils.getInitialContext();
            } catch (NamingException ne) {
                LOG.error("Failed locating the naming service (JNDI).", ne);
                throw ne;
            }

            // locate and create the object using JNDI
            CustomReportHome objHome = (CustomReportHome) ctx.lookup(jndiName);
            try {
                o = objHome.create();
            } catch (CreateException ce) {
                LOG.error("Can't create EJB object.", ce);
                throw ce;
            } catch (RemoteException re) {
                LOG.error("A Remote Method Invocation (RMI) error cought while trying to creating a TBP object.", re);
                throw re;
            }
        } else { // embeded

            // find out the TBP class, and create an instance
            try {
                // Needs an accessible no-argument constructor; a missing class, an abstract class
                // or a private constructor each end in one of the catches below.
                o = Class.forName(className).newInstance();
            } catch (ClassNotFoundException e) {
                LOG.error("Cann't locate the TBP's class.", e);
                throw e;
            } catch (IllegalAccessException e) {
                LOG.error("Illegal access error cought while trying to create a TBP instance (security error).", e);
                throw e;
            } catch (InstantiationException e) {
                LOG.error("Instantiation error cought while creating a TBP instance.", e);
                throw e;
            }
        }

        return o;
    }

    static Class customReportTbpClass;

    /**
     * Turns the checked ClassNotFoundException into an Error so it can be called from a field
     * initializer.
     */
    static Class loadClass(String class1) {
        try {
            return Class.forName(class1);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
