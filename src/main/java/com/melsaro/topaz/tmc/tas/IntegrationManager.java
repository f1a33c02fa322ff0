/*
 * Tracks calls to APIs that are no longer supported. Each call logs a warning, counts how often
 * its application call stack was seen, and throws once the integration-complete flag is on. The
 * flag starts from configuration and can be switched at runtime, and the stack counts can be
 * listed or cleared. One lazily created instance holds this state for the process.
 */
package com.melsaro.topaz.tmc.tas;

import com.melsaro.infra.config.legacy.utils.TopazConfiguration;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IntegrationManager {
    private Log _log = LogFactory.getEasyLog(IntegrationManager.class);
    public static final String API_NOT_SUPPORTED = "This API is not supported from Topaz 5.0, use TAS instead";
    /**
     * The flag is on only when the configured value is exactly the string true; a missing key or
     * any other text leaves it off.
     */
    private boolean _integrationComplete = "true".equals(TopazConfiguration.getInstance().get("com.melsaro.topaz.tmc.tas.integration.complete"));
    private static volatile IntegrationManager _instance = null;
    /**
     * Maps each stack string built by rememberStack to its Integer call count.
     */
    private Map _invokers = Collections.synchronizedMap(new HashMap()); //<String, Integer>


    public boolean integrationComplete() {
       return(_integrationComplete);
       
    }

   public String[] getDeletedAPIsCallers() {
	   Iterator it = _invokers.keySet().iterator();
       ArrayList invokersArr = new ArrayList();
       while(it.hasNext()) {
    	   Object currStck = it.next();
    	   // Each entry is the stack text followed by its count, so a stack seen twice ends with
    	   // "calls so far: 2".
    	   invokersArr.add(""+currStck+"\ncalls so far: "+ _invokers.get(currStck));
       }
       
       return (String []) invokersArr.toArray(new String[invokersArr.size()]);     
       
       
   } 
   
   /**
    * Double-checked lazy creation; the field is volatile.
    */
   public static IntegrationManager getInstance() {	
		if (_instance==null){
			synchronized(IntegrationManager.class){
				if (_instance==null)
					_instance=new IntegrationManager();
			}
		}
		return _instance;
	}
   
      
   public void setIntegrationComplete(boolean integrationComplete) {
       _integrationComplete = integrationComplete;
   }    
   
   public void apiNotSupported(String remark) {
       // The Throwable only captures the current stack; it is logged and recorded but never
       // thrown.
       Throwable t = new Throwable();
       _log.warn(API_NOT_SUPPORTED,t);       
       rememberStack(_invokers,t.getStackTrace());
       
       if (integrationComplete()) {             
           // The remark is appended straight after the fixed text with no separator; a null remark
           // adds nothing.
           throw new UnsupportedOperationException(API_NOT_SUPPORTED+((remark!=null) ? remark : ""));
       } 
   }
   
   // counts calls per distinct com.melsaro call stack
   private void rememberStack(Map storedIn, StackTraceElement [] stck) {
   	   String stckStr = "";
   	   for (int i=0; i<stck.length ; i++) {
   		   // Only com.melsaro frames count, so stacks differing only in JDK or container frames
   		   // share one entry.
   		   if (stck[i].getClassName().startsWith("com.melsaro")) {
	   	   	// Each kept frame becomes one line of the form class.method(Line n). The frame of
	   	   	// apiNotSupported itself matches the prefix, so every stack recorded through it
	   	   	// includes that frame.
	   	   	stckStr += stck[i].getClassName()+"."+ stck[i].getMethodName()+ "(Line "+stck[i].getLineNumber()+")\n"; 
   		   }
   	   }
   	   
   	  // A stack with no com.melsaro frame is not recorded.
   	  if (stckStr.length()>0) {
   	   Object foundStackCount = storedIn.get(stckStr);
   	   if (foundStackCount==null) {
   		   // The first sighting stores 1, and each later sighting replaces the Integer with one
   		   // greater, so three calls from one stack leave 3.
   		   storedIn.put(stckStr, new Integer(1));
   	   } else {
   		   Integer lastCount = (Integer)foundStackCount;
   		   storedIn.put(stckStr, new Integer(lastCount.intValue()+1));    		   
   	   }
   	}
   	  
   }
   
   public void clearCallersList() {
   	   _invokers.clear();
   }
}
