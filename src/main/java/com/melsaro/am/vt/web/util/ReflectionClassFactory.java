package com.melsaro.am.vt.web.util;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * Creates objects by class name, using the thread's context class loader so that classes visible
 * to the web application can be found.
 */
public class ReflectionClassFactory {
    private static Log log = LogFactory.getEasyLog(ReflectionClassFactory.class);
    
    /**
     * Does attempt to create a class with specified full class name. No checked exception is thrown
     * to the caller.
     * 
     * @param classFullName full qualified class name
     * @return created instance of class
     */
    public static Object simpleCreate(String classFullName) {
        // Stays null when creation fails; callers of simpleCreate must check for null.
        Object createdObject = null;
        try {
            createdObject = create(classFullName);
        } catch (ClassNotFoundException e) {
            log.error("Failed to create class for string: " + classFullName, e);
        } catch (InstantiationException e) {
            log.error("Failed to create class for string: " + classFullName, e);
        } catch (IllegalAccessException e) {
            log.error("Failed to create class for string: " + classFullName, e);
        }
        return createdObject;
    }
    
    /**
     * Does attempt to create a class with specified full class name
     * 
     * @param classFullName full qualified class name
     * @return created instance of class
     * @exception ClassNotFoundException if exception occurred
     * @exception InstantiationException if exception occurred
     * @exception IllegalAccessException if exception occurred
     */
    public static Object create(String classFullName) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        Class c = Thread.currentThread().getContextClassLoader().loadClass(classFullName);
        // Requires a public no-argument constructor; exceptions the constructor throws are not
        // among those caught by simpleCreate.
        Object result = c.newInstance();
        return result;
    }
    
}
