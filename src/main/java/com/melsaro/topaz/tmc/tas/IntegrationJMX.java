/*
 * Exposes the integration manager's state through JMX, following the standard MBean naming
 * pattern. Under that pattern the completion flag is a read-write attribute, the recorded caller
 * stacks are a read-only attribute, and clearing them is an operation. Every call delegates to the
 * process-wide IntegrationManager instance, which the constructor stores in a static field.
 */
package com.melsaro.topaz.tmc.tas;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

public class IntegrationJMX implements IntegrationJMXMBean { 	
	
   
   private static IntegrationManager _integrationManagerInst=null;
   private static Log _log = LogFactory.getEasyLog(IntegrationJMX.class);
   
   public IntegrationJMX() {       
     
       _integrationManagerInst = IntegrationManager.getInstance();
   }
     
   public boolean getIntegrationComplete() {
       return(_integrationManagerInst.integrationComplete());       
   }
   
   public String[] getCallers() {
       String[] deletedAPIs = _integrationManagerInst.getDeletedAPIsCallers();
       // adding html tags
       for (int i=0;i<deletedAPIs.length;i++) {
           // The manager builds a new array on every call, so wrapping it in place leaves the
           // recorded stacks untouched. The pre tags keep the stack's line breaks when the text is
           // shown as HTML.
           deletedAPIs[i]="<pre>"+deletedAPIs[i]+"</pre>";
       }
       return deletedAPIs;
   }
   
   public void clearCallersList() {
   	   _integrationManagerInst.clearCallersList();
   }   
       
   public void setIntegrationComplete(boolean integrationComplete) {
       _integrationManagerInst.setIntegrationComplete(integrationComplete);        
       _log.error("Integration Complete Flag turned: "+ ((integrationComplete==true) ? "ON" : "OFF") )    ;                              
   }
     
  
}
