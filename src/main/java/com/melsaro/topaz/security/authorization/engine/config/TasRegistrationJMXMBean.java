/*
 * Management operations for the authorization engine, exposed as a JMX MBean interface: lifecycle
 * calls (init, start, stop, destroy), views of authorization contexts, resources, operations and
 * roles, configuration and reconfiguration commands, cache controls, and a permission copy between
 * resources. Every method takes and returns only strings, string arrays, booleans or nothing, so a
 * generic JMX console can invoke all of them without extra classes.
 */
package com.melsaro.topaz.security.authorization.engine.config;

public interface TasRegistrationJMXMBean {
    public void init();
    
    public void start();
    
    public void stop();
    
    public void destroy();
    
    public String[] getAuthorizationContexts();

    public String getAuthorizationContext(String contextName);
    
    public String getResourcesTree(String contextName);
    
    public boolean configureAllContexts();
    
    public boolean configureContext(String authorizationContext);
    
    public String getOperations(String resourceType, String contextName);
    
    public String getRoles(String contextName);
    
    public String getOperationsForRoles(String contextName);
    
    public void reconfigureAll();
    
    public String reconfigureAllRoles();
    
    public String getCacheSummary();
    
    public void turnCacheOnOff();
    
    public void resetCacheStatisticsCounters();
    
    public boolean getCacheOnOfFlag();
    
    public void clonePermissions(String context, String resourceName, String resourceId, String targetContext, String targetResourceName, String targetResourceId, String roleName);
}
