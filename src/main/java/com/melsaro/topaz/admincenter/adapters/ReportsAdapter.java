/*
 * Fetches the custom report entries for a user of a customer through a custom-report
 * business-process bean. The bean is released in a finally block after the single call.
 */
package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.adapters.customer.Customer;
import com.melsaro.topaz.admincenter.adapters.user.User;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportEntry;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportFactory;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportTBP;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class ReportsAdapter {

	/**
	 * Category keyed by this class; loadClass resolves the class by name and the result is cached
	 * in reportsAdapterClass.
	 */
	private static Category _category = Log4jCategoryFactory.getInstance(
		      ((ReportsAdapter.reportsAdapterClass != null)? ReportsAdapter.reportsAdapterClass
		          : (reportsAdapterClass = loadClass("com.melsaro.topaz.admincenter.adapters.ReportsAdapter"))));
	
	public static CustomReportTBP getCustomReportTBPObject() throws NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException { 
    return CustomReportFactory.create();         
	}
	
	public static final CustomReportEntry[] getCustomReportNames(Customer oCust, User oUser) throws  NamingException, RemoteException, IllegalAccessException, InstantiationException, ClassNotFoundException, CreateException{
        CustomReportTBP oReports = null; 
        try{
            oReports = getCustomReportTBPObject();
            // The flag is passed as true. The array goes back to the caller unchanged, and
            // exceptions from the bean propagate after the finally block runs.
            CustomReportEntry[] entries = oReports.getCustomReportsEntries(oUser.getUserID(), oCust.getId(), true);
            return entries;
        }
        finally{                
            AdaptersUtil.removeEJBObject(oReports, _category);            
        }
        
       }
	
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError so it can be used in the static
	 * initializer above.
	 */
	static Class loadClass(String className) {
	    	try {
	    		return Class.forName(className);
	    	} catch (ClassNotFoundException e) {
	    		throw new NoClassDefFoundError(e.getMessage());
	    	}
	        }
	static Class reportsAdapterClass;	
}
