/*
 * Turns the context variables of an EMS API request into the fields of an EmsApiContext. The
 * request form walks the request's variables and stores each recognised name in a field, and it
 * can unset each one it used so that only the other variables stay in the request. The Properties
 * constructors build the same context from a property table through the Properties overload of
 * buildEmsApiContext.
 */
package com.melsaro.sitescope.ems.amapi.server;

import COM.freshtech.HTTP.HTTPRequest;
import COM.freshtech.Utils.TextUtilsBase;

import com.melsaro.sitescope.ems.amapi.shared.EmsApiContext;

import java.util.Enumeration;
import java.util.Properties;

public class EmsApiServerContext extends EmsApiContext
{
    /**
     * Each recognised name is handled by exactly one branch, and unrecognised names are left
     * alone. _CommType, _EmsName and _EmsType are read with Integer.parseInt, so a non-numeric
     * value throws NumberFormatException out of the constructor.
     */
    protected void buildEmsApiContext(HTTPRequest emsApiRequest, boolean bRemoveContextFromRequest) 
    {
    	
        // Fields start from their cleared state, so a context variable that is absent from the
        // request keeps the cleared value rather than a value from an earlier build.
        clearFields();      
        boolean bFound = false;  
        String variableName;
                       
        for(Enumeration vals = emsApiRequest.getVariables(); vals.hasMoreElements();) 
        {
            variableName = (String)vals.nextElement();
            
            if (variableName.equals("_CommType")) 
            {            
                this.set_communicationType(Integer.parseInt(emsApiRequest.getValue(variableName)));
                bFound = true;
            }
            else if (variableName.equals("_ReqName")) 
            {            
                this.set_apiRequestName(emsApiRequest.getValue(variableName));
                bFound = true;
            }
            else if (variableName.equals("_EmsName")) 
            {
                this.set_EMS_Application(Integer.parseInt(emsApiRequest.getValue(variableName)));
                bFound = true;
            }
            else if (variableName.equals("_EmsType")) 
            {
                this.set_EMS_Type(Integer.parseInt(emsApiRequest.getValue(variableName)));
                bFound = true;
            }  
            else if (variableName.equals("_EmsHostServer")) 
            {
                this.setEmsHostServer(emsApiRequest.getValue(variableName));
                bFound = true;
            }
            else if (variableName.equals("_EmsUser")) 
            {
                this.setUser(emsApiRequest.getValue(variableName));
                bFound = true;
            }  
            else if (variableName.equals("_EmsPassword")) 
            {
                // The stored password is the result of TextUtilsBase.enlighten applied to the
                // request value, not the raw value.
                this.setPassword(TextUtilsBase.enlighten(emsApiRequest.getValue(variableName)));
                bFound = true;
            }
            else if (variableName.equals("_EmsLanguage")) 
            {
                this.setLanguage(emsApiRequest.getValue(variableName));
                bFound = true;
            }
            else if (variableName.equals("_EmsAuthentication")) 
            {
                this.setAuthenticationStr(emsApiRequest.getValue(variableName));
                bFound = true;
            }
            else if (variableName.equals("SSHostServer")) 
            {
                // SSHostServer writes the same field as _EmsHostServer. If both are present,
                // whichever is enumerated later wins.
                this.setEmsHostServer(emsApiRequest.getValue(variableName));
                bFound = true;
            }
            else if (variableName.equals("SSPort")) 
            {
                this.setSSPort(emsApiRequest.getValue(variableName));
                bFound = true;
            }
            else if (variableName.equals("SSPage")) 
            {
                this.setSSPage(emsApiRequest.getValue(variableName));
                bFound = true;
            }  
            // bFound is reset after the unset, so the next variable is removed only if it matches
            // a branch itself. When removal is off, the flag is never read again.
            if (true == bFound && true == bRemoveContextFromRequest)
            {
            	emsApiRequest.unsetValue(variableName);
            	bFound = false;
            }
        }
    }
    
    public EmsApiServerContext(HTTPRequest emsApiRequest, boolean bRemoveContextFromRequest) 
    {
        buildEmsApiContext(emsApiRequest, bRemoveContextFromRequest);
    }


    /**
     * Leaves every variable in the request.
     */
    public EmsApiServerContext(HTTPRequest emsApiRequest) 
    {
        buildEmsApiContext(emsApiRequest, false);   
    }


    /**
     * Same mapping, but read from a property table. With the flag set, the used keys are taken out
     * of that table.
     */
    public EmsApiServerContext(Properties props_and_ctx, boolean bRemoveContextFromProperties) 
    {    
        buildEmsApiContext(props_and_ctx, bRemoveContextFromProperties);   
    }

    public EmsApiServerContext(Properties props_and_ctx) 
    {    
        buildEmsApiContext(props_and_ctx, false);   
    }

 
}
