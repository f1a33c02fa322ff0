/*
 * Keeps the entry points for SLA calls, but both methods always throw, reporting that SLM API
 * calls are no longer supported. Slm2TBP is an empty inner class whose only use here is as a
 * return type that is never actually produced.
 */
package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.topaz.admincenter.adapters.exceptions.TMCFailureException;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class SlasAdapter
{
    private static Category _category = Log4jCategoryFactory.getInstance(SlasAdapter.class); 
    
    public static Slm2TBP getSlm2TBPObject()
		throws  NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        // Declared as InstantiationException, so callers that already handle object-creation
        // failures catch this without any change.
        throw new InstantiationException("SlasAdapter.getSlm2TBPObject: SLM API Calls are not supported any more");        
    }
    
    public static List getSlas(int userId, int customerId)
    	throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        // Reported as a TMCFailureException instead, so the two methods raise different exception
        // types.
        throw new TMCFailureException("SlasAdapter.getSlas: SLM API Calls are not supported any more");        
    }
    
    /**
     * A non-static inner class, so any instance would need an enclosing SlasAdapter.
     */
    public class Slm2TBP
    {
        
    }
}
