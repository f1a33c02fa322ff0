package com.melsaro.topaz.setmanagementdb.extensions.autoupgrades;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * The purpose of this class is centralize creation of AutoUpgraders
 * 
 */
public class AutoUpgradeFactory
{
    /** Instance of Log using EasyLog class. */
    private static Log log = createLog();

    private static Log createLog()
    {
        // The logger is created in a static initializer, so a failure in loadClass surfaces as a
        // class initialization error.
        return LogFactory.getEasyLog(loadClass("com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.AutoUpgradeFactory"));
    }

    /** Suffix which defines the input as a configuration xml file.
     * @see AutoUpgradeFactory#createAutoUpgrader(String)
     */
    private static final String XML_FILE_SUFFIX = ".xml";

    /**
     * This method decides what kind of AutoUpgrader object has to be created,
     * according to the ending of the supplied argument.
     * If the argument ends with .xml an XMLAutoUpgrader is created,
     * while in all other cases the argument is used as the class name
     * of the upgrader to create.
     * 
     * @param fileName or class name.
     * @return the created AutoUpgrader.
     */
    public static AutoUpgrader createAutoUpgrader(String fileName) throws AutoUpgradeException
    {
        AutoUpgrader upgrader = null;

        // The suffix check is case-sensitive, so a name ending in ".XML" is treated as a class
        // name.
        if (fileName.endsWith(XML_FILE_SUFFIX))
        {
            upgrader = createXMLAutoUpgrader(fileName);
        } else
        {
            upgrader = createCustomAutoUpgrader(fileName);
        }

        return upgrader;
    }

    /**
     * Create an XMLAutoUpgrader and return a reference to it.
     * If an error occurs (for example because of an improperly configured XML
     * file or because the file could not be opened) then this method throws
     * an AutoUpgradeException.
     * 
     * @param fileName: The XML file to parse to configure the upgrader.
     * @return XMLAutoUpgrader.
     * @throws AutoUpgradeException - If an XML error occurs.
     */
    private static AutoUpgrader createXMLAutoUpgrader(String fileName) 
    	throws AutoUpgradeException
    {
        AutoUpgrader upgrader = null;

        try
        {
            upgrader = new XMLAutoUpgrader(fileName);
        } catch (AutoUpgradeException aue)
        {
            log.error("Could not instantiate XMLAutoUpgrader from: " + fileName, aue);
            // The cause is only logged; the thrown exception carries no message or cause.
            throw new AutoUpgradeException();
        }

        return upgrader;
    }
    
    /**
     * Create an upgrader from a class name and return a reference to it.
     * If an error occurs (for example because the class is not in the class
     * path or because it cannot be instantiated) then this method
     * throws an AutoUpgradeException.
     * 
     * @param fileName: The class name used to create an upgrader object.
     * @return the created AutoUpgrader.
     * @throws AutoUpgradeException - if the requested class cannot be used to
     * create an upgrader object.
     */
    private static AutoUpgrader createCustomAutoUpgrader(String fileName)  
    	throws AutoUpgradeException
    {
        AutoUpgrader upgrader = null;

        try
        {
            // The class needs a public no-argument constructor; a class that does not implement
            // AutoUpgrader fails the cast with a ClassCastException that is not caught here.
            Class c = Class.forName(fileName);
            upgrader = (AutoUpgrader) c.newInstance();
        } catch (ClassNotFoundException cnfe)
        {
            log.error("Could not find class: " + fileName, cnfe);
        } catch (InstantiationException ie)
        {
            log.error("Could not instantiate class: " + fileName, ie);
        } catch (IllegalAccessException iae)
        {
            log.error("Could not access class: " + fileName, iae);
        }

        // Every caught reflection failure leaves upgrader null and ends in this exception.
        if (upgrader != null)
        {
            return upgrader;
        } else
        {
            throw new AutoUpgradeException();
        }
    }

	/**
	 * Turns a missing class into an Error, because the logger setup cannot go on without it.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException notFound) {
			throw new NoClassDefFoundError(notFound.getMessage());
		}
	}
}
