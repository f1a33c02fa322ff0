package com.melsaro.optane.core;

import com.melsaro.optane.core.common.CAbsEnum;
import com.melsaro.optane.core.common.CAbsValuedEnum;

import java.util.Map;

/**
 * This class is an enumeration of the session state (ie active).
 *
 */
public final class EnSessionState extends CAbsValuedEnum
{

    /**
     * The name of the Active session state enumeration.
     */
    public static final String ALIVE_NAME = "ALIVE";

    /**
     * The name of the KILLED session state enumeration.
     */
    public static final String KILLED_NAME = "KILLED";

    /**
     * The name of the TERMINATED session state enumeration.
     */
    public static final String TERMINATED_NAME = "TERMINATED";

    /**
     * The value of the Active session state enumeration.
     */
    public static final Integer ALIVE_VALUE = new Integer(1);

    /**
     * The value of the KILLED session state enumeration.
     */
    public static final Integer KILLED_VALUE = new Integer(2);

    /**
     * The value of the TERMINATED session state enumeration.
     */
    public static final Integer TERMINATED_VALUE = new Integer(3);

    /**
     * The ALIVE session state.
     */
    public static final EnSessionState ALIVE = new EnSessionState(ALIVE_NAME, ALIVE_VALUE);

    /**
     * The KILLED session state.
     */
    public static final EnSessionState KILLED = new EnSessionState(KILLED_NAME, KILLED_VALUE);

    /**
     * The TERMINATED session state.
     */
    public static final EnSessionState TERMINATED = new EnSessionState(TERMINATED_NAME, TERMINATED_VALUE);

    /**
     * Create a new EnSessionState.
     *
     * @param name the name of the state
     * @param value the value of the state
     */
    private EnSessionState(String name, Integer value)
    {
        // The values are 1 for ALIVE, 2 for KILLED and 3 for TERMINATED. Unlike in
        // EnApplicationType, no class is passed to the base here.
        super(name, value);
    }


    /**
     * Get the EnSessionState of name.  Throws an IllegalArgument
     * exception is the name is not supported.
     *
     * @return EnSessionState
     * @param name the session state name
     */
    public static EnSessionState getEnum(String name)
    {
        // Names are upper case, e.g. "KILLED". Nothing is caught here, so an unsupported name
        // throws from the base.
        return (EnSessionState)CAbsEnum.getEnum((sessionStateClass == null)?
                                                      (sessionStateClass = loadClass("com.melsaro.optane.core.EnSessionState")) :
                                                      (sessionStateClass), name);
    }


    /**
     * Get the EnSessionState of value.  Throws an IllegalArgument
     * exception is the value is not supported.
     *
     * @return EnSessionState
     * @param value the session state value
     */
    public static EnSessionState getEnum(Integer value)
    {
        // Lookup is by value, e.g. 2 gives KILLED. A value outside 1 to 3 throws from the base.
        return (EnSessionState)CAbsValuedEnum.getEnum((sessionStateClass == null)?
                                                            (sessionStateClass = loadClass("com.melsaro.optane.core.EnSessionState")) :
                                                            (sessionStateClass), value);
    }


    /**
     * Get the map of session states in the system.
     *
     * @return Map
     */
    public static Map getEnumMap()
    {
        // The class is resolved lazily before the base is asked for the map.
        return CAbsEnum.getEnumMap((sessionStateClass == null)?
                                         (sessionStateClass = loadClass("com.melsaro.optane.core.EnSessionState")) :
                                         (sessionStateClass));
    }

    /**
     * Loads the named class, rethrowing a missing class as NoClassDefFoundError.
     *
     * @param className String
     * @return Class
     */
    static Class loadClass(String className)
    {
      // ClassNotFoundException is wrapped as NoClassDefFoundError so the lookups need not declare
      // it.
      try
      {
            return Class.forName(className);
      }
      catch(ClassNotFoundException e)
      {
          throw new NoClassDefFoundError(e.getMessage());
      }
    }

    /**
     * This field is null until first use.
     */
    static Class sessionStateClass;
}
