/*
 * Static helpers that query the TMC business-process layer from web code, each creating a
 * CustomReportTBP or UserTBP, making one call and releasing the bean in a finally block.
 * getUserSettings instead reads the session attribute "user_settings". Failure handling differs by
 * method: getCustomReportVersion returns -1, getUserPermissions falls back to 5, and the rest let
 * exceptions propagate. getCustomerName is built on getCustomers.
 */
package com.melsaro.topaz.webcore.beansproxy;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.security.AuthorizationUtils;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportFactory;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportTBP;
import com.melsaro.topaz.tmc.bizprocess.customreport.UserReportDefinition;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.rmi.RemoteException;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * This class performs direct TMC lookups from the web part of Topaz.
 */
public class TMCProxy {
	
	private static Log LOG = LogFactory.getEasyLog(TMCProxy.class);

    public static int getCustomReportVersion(int custReportId) {
        CustomReportTBP tbp = null;
        try {
            tbp = CustomReportFactory.create();
            // The finally block still releases the bean after this return value is computed, and
            // also after the catch returns -1.
            return tbp.getReportVersion(custReportId);
        }
        catch(Exception ex) {
            LOG.warn("getCustomReportVersion: Error while geting user custom report version.", ex);
            return -1;
        }
        finally {
            BizProcessUtils.removeEJBObject(tbp);
        }
    }

    public static UserReportDefinition loadUserReport(int custReportId) throws Exception {
        CustomReportTBP tbp = null;
        try {
            tbp =  CustomReportFactory.create();
            // No catch here, so creation or lookup exceptions reach the caller, and the bean is
            // released first.
            return tbp.getCustomReport(custReportId);
        }
        finally {            
            BizProcessUtils.removeEJBObject(tbp);
        }
    }

    public static SessionUserData getUserSettings(HttpSession ses) throws Exception {
        // A missing attribute becomes an exception, so this method never returns null.
        SessionUserData us = (SessionUserData)ses.getAttribute("user_settings");
        if (us == null){
            throw new Exception("No user data in session - session invalid");
        }else{
            return us;
        }
    }

    /**
     * Returns Customer information for the specified user id
     * @param userId
     * @return - Map, where key - customer id (Integer), value - customer name (String)
     * @throws Exception
     */
    public static Map getCustomers(int userId) throws Exception {
        UserTBP userTbp = null;
        try {
            userTbp= UserFactory.create(userId);
            Map customers = AuthorizationUtils.getUserCustomers(userTbp);
            return customers;
        }
        finally {            
            BizProcessUtils.removeEJBObject(userTbp);
        }
    }

    /**
     * Gets customer name by customer id
     * @param userId
     * @param customerID
     * @throws Exception
     */
    public static String getCustomerName(int userId, int customerID) throws Exception {
        Map cNames = getCustomers(userId);
        // customerID is boxed to Integer to match the map's keys; an id the user has no customer
        // for yields null.
        return (String)cNames.get(new Integer(customerID));
    }

    /**
     * Retrieves user name of given user id
     * @param userId
     * @throws Exception
     */
    public static String getUserName(int userId) throws Exception {
        UserTBP tbp = null;
        try {
            tbp= UserFactory.create(userId);
            TMCResponse resp = tbp.getUserName();
            // A failed TMCResponse is turned into an exception; otherwise its return value is cast
            // to String.
            if (resp.isFailure()){
                throw new Exception("failed get user name for user: " + userId);
            }
            return (String) resp.getRetVal();
        }
        finally {
            BizProcessUtils.removeEJBObject(tbp);
        }

    }
    
    /**
     * Returns User Permission
     * @param userId
     */
    public static int getUserPermissions(int userId) {
        UserTBP userTBP = null;
        // If UserFactory.create or the lookup throws, result is still 5 and is returned from the
        // catch, with the bean released by finally.
        int result = 5;
        try {
        	userTBP = UserFactory.create(userId);
            result = _getUserPermissions(userTBP);
        }
        catch(Exception ex) {
            return result;
        }
        finally {
        	BizProcessUtils.removeEJBObject(userTBP);
        }
        return result;
    }

	private static int _getUserPermissions(UserTBP userTBP) {
		int result = 5;
        try {
        	TMCResponse tmcRes;
        	// Holds the lock on this bean object during the remote call, so other code that
        	// synchronizes on the same UserTBP cannot run its call at the same moment.
        	synchronized(userTBP){
        		tmcRes= userTBP.getUserPermissions();
			}
            // A failure or a null return value is logged and leaves result at 5; otherwise the
            // Integer is unboxed, for example Integer 3 gives 3.
            if(tmcRes.isFailure() || tmcRes.getRetVal() == null) {
                LOG.error("Failed to get user permissions from TMC");
            } else {
                result = ((Integer) tmcRes.getRetVal()).intValue();
            }
        } catch(RemoteException ex) {
            LOG.error("Failed to get user permissions from TMC", ex);
        }
		
		return result;
	}

}
