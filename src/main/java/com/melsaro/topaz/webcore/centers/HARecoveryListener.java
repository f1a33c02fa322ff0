/*
 * Lets a Struts plug-in receive recovery events from the shared HARecoveryPlugin for as long as
 * its module is loaded, joining in init and leaving in destroy. Subclasses supply onRecovery.
 */
package com.melsaro.topaz.webcore.centers;

import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

public abstract class HARecoveryListener implements PlugIn
{
    public void init(ActionServlet actionServlet, ModuleConfig modCfg) throws ServletException
    {
    	HARecoveryPlugin.getInstance().addRecoveryListener(this);
    }
    
    public void destroy()
    {
    	HARecoveryPlugin inst = HARecoveryPlugin.getInstance();
    	if (inst != null){
    		inst.removeRecoveryListener(this);
    	}
    }

    public abstract void onRecovery(Map haCookies, HttpServletRequest req);
}
