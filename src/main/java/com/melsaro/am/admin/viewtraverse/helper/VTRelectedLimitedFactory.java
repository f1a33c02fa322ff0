package com.melsaro.am.admin.viewtraverse.helper;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.lang.reflect.Constructor;

import org.apache.log4j.Category;

/**
 * This LimitedFactory creates an instance of the class named by a property,
 * falling back to a passed-in default class when the property has no value.
 */
public class VTRelectedLimitedFactory extends VTLimitedFactory {
	/**
	 * Cached class used to name the log category; filled once during static init.
	 */
	static Class _factoryClass;
	private static final String PROPERTY_NAME_PREFIX 	= "viewtraverse."; 
	private static final String PROPERTY_NAME_SUFFIX 	= ".class.name";
	
	// Logging is done under the class-name for the sake of clarity
	private static Category _category =  Log4jCategoryFactory.getInstance(_factoryClass == null ? (_factoryClass = classForName("com.melsaro.am.admin.viewtraverse.helper.VTRelectedLimitedFactory")) : _factoryClass);
	
	/**
	 * return an instance of the configured class, or null on failure
	 * @param propertyName The name of the property to retrieve the class name under
	 * @param defaultClass the class to use when the property has no value
	 */
	protected Object doCreate(String propertyName, Class defaultClass) {
		return doCreate(propertyName, defaultClass, null, null);
	}
	
	protected Object doCreate(String propertyName, Class defaultClass, Object[] args, Class[] types) {
		// A name such as "foo" becomes the key "viewtraverse.foo.class.name".
		propertyName = PROPERTY_NAME_PREFIX + propertyName + PROPERTY_NAME_SUFFIX;
		
		String className = VTUtils.getProperty(	propertyName, "");

		Class dpc = null;

		try {
			// An empty value means no class was configured.
			if (1 <= className.length())  {
				// Loaded through the context loader, so the class may come from a loader other
				// than this one.
				ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
				dpc = classLoader.loadClass(className);
			} else {
				
				// In debug mode a missing property is an error, not a silent use of the default
				// class.
				if (VTUtils.isDebugMode())
					throw new java.lang.ClassNotFoundException("No value was found for property " + propertyName);
				//Don't have to do anything here, will use default class
				dpc = defaultClass;

			}
			Object dp = null;
			// Missing or mismatched argument arrays fall back to the no-argument constructor.
			if (args == null	|| 
				types == null	||
				args.length != types.length)
			{
				dp = dpc.newInstance();
							
			} else {//have some arguments
				// The constructor signature must match types exactly, or getConstructor fails.
				Constructor ctor = dpc.getConstructor(types);
				dp = ctor.newInstance(args);
			}
				
			return dp;
		} catch (Exception e) {
			_category.error("VTRelectedLimitedFactory.doCreate() failed", e);
			return null;
		}
		
	}
	/**
	 * Converts classname string into Class
	 */
	static Class classForName(String n) {
		try {
			return Class.forName(n);
		} catch (ClassNotFoundException xClassNotFound) {
			// Turned into an Error so it can be thrown from a static initializer.
			throw new NoClassDefFoundError(xClassNotFound.getMessage());
		}
	} //classForName()

	
}
