/*
 * Creates a collector instance by reflection from the fully qualified class name held in an
 * AvailableCollectorsEnum constant. createCollector loads the class, looks up a constructor taking
 * (SAPConnector, Properties), invokes it with the given connector and config, and casts the result
 * to BaseCollector. Every reflection failure along that path is rethrown as a LocalizedException
 * with the original cause attached, so callers handle a single checked type. printCons is a
 * diagnostic helper that dumps a class's declared constructors to standard output.
 */
package com.melsaro.sitescope.sap.r3.common;

import com.melsaro.sitescope.sap.common.LocalizedException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

/**
 * The CollectorFactory class.
 * Does not enforce the use of interface or interface specific behaviour
 */
public class CollectorFactory 
{

    /* This method uses reflection to create a collector for the given parameter 
     * @param pCollector - enum representing the type of collector
     * @param config - Collector properties
     * @param pSAPConnector
     */
    public static BaseCollector createCollector(AvailableCollectorsEnum pCollector, Properties config, SAPConnector pSAPConnector) throws LocalizedException
    {
        // initialize return type
        BaseCollector collector = null;
        
        /* Use the class name to get class of type Class */
        Class clazz;
        try {
            // Class.forName also runs the static initializer, so a failing initializer arrives as
            // ExceptionInInitializerError; that catch must precede LinkageError, its superclass,
            // or the code would not compile.
            clazz = Class.forName(pCollector.getName());
        } catch (ExceptionInInitializerError e) {
            throw new LocalizedException("Unexpected exception in static initializer. While retrieving class object for class " + pCollector.getName(), e);
        } catch (LinkageError e) {
            throw new LocalizedException("Class " + pCollector.getName() + " has some unresolved dependencies.", e);
        } catch (ClassNotFoundException e) {
            throw new LocalizedException("No definition of the Class " + pCollector.getName() + " found.", e);
        }
        
        Constructor cons;
        
                try {
                     // getConstructor finds only public constructors whose parameter types match
                     // exactly, so each collector class needs a public (SAPConnector, Properties)
                     // constructor, the same argument shape as BaseCollector's constructor.
                     cons = clazz.getConstructor (SAPConnector.class, Properties.class);
                } catch (NoSuchMethodException e) {
                    throw new LocalizedException("No constructor was found for class " + clazz.getName() + "with parameters: " +
                        SAPConnector.class.getName() + ", " + Properties.class.getName(), e);
                } catch (SecurityException e) {
                    throw new LocalizedException("Access to constructor of the class " + clazz.getName() + 
                         "with parameters: " + SAPConnector.class.getName() + ", " + Properties.class.getName() +
                         " was denied by security manager.", e);
                }
        
        try
        {
            // Arguments go in the same order as the looked-up signature, connector first and
            // config second; a null config is passed through unchanged to the collector.
            collector = (BaseCollector) cons.newInstance (pSAPConnector, config);
        } catch (IllegalAccessException e) {
            throw new LocalizedException("The definition of the class " + clazz.getName() + ", or its constructor is not accessible", e);
        } catch (InstantiationException e) {
            throw new LocalizedException("Instantiation of the class " + clazz.getName() +
                "with parameters: " + pSAPConnector + ", " + config + " failed.", e);
        } catch (ExceptionInInitializerError e) {
            throw new LocalizedException("Exception in the static initializer during creation of the object of the class " + 
                clazz.getName() + " with paarameters: " + pSAPConnector + ", " + config, e);
        } catch (SecurityException e) {
            throw new LocalizedException("Access to constructor of the class " + clazz.getName() + 
                    "with parameters: " + pSAPConnector + ", " + config +
                   " was denied by security manager.", e);
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps whatever the collector's own constructor threw, for
            // example a LocalizedException from BaseCollector's constructor chain.
            throw new LocalizedException("Internal exceptions while constructing the class " + clazz.getName() +
                "with parameters: " + pSAPConnector + ", " + config, e);
        } catch (ClassCastException e) {
            // Reached when the loaded class has the right constructor but does not extend
            // BaseCollector.
            throw new LocalizedException("Unable to cast constructed collector of type " + clazz.getName() +
                 "  to the " + BaseCollector.class.getName(), e);
        }
        
        /* Now we can return the created collector */
        return collector;
    }

    /** Prints the declared constructors of the given class, with their parameter and exception types */
    private static void printCons(Class cls) {
    try {
        // Unlike getConstructor above, getDeclaredConstructors also returns non-public
        // constructors, which helps explain why a lookup failed.
        Constructor[] ctorlist = cls.getDeclaredConstructors();
        for (int i = 0; i < ctorlist.length; i++) {
            Constructor ct = ctorlist[i];
            System.out.println("name = " + ct.getName());
            System.out.println("decl class = " + ct.getDeclaringClass());

            Class pvec[] = ct.getParameterTypes();
            for (int j = 0; j < pvec.length; j++) {
                System.out.println("param #" + j + " " + pvec[j]);
            }

            Class evec[] = ct.getExceptionTypes();
            for (int j = 0; j < evec.length; j++) {
                System.out.println("exc #" + j + " " + evec[j]);
            }

            System.out.println("-----");
        }
    } catch (Throwable e) {
        // Any Throwable is printed to standard error, so this helper never propagates an
        // exception.
        System.err.println(e);
    }
}

}
