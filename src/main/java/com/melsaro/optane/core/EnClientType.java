package com.melsaro.optane.core;

import com.melsaro.optane.core.common.CAbsEnum;

import java.util.Map;

/**
 * This class is an enumeration of the client types (ie QC, SiteAdmin).
 *
 */
public final class EnClientType extends CAbsEnum
{

    /**
     * The name of the QC Client type enumeration.
     */
    public static final String QC_NAME = "Quality Center";


    /**
     * The name of the  Site Admin Client type enumeration.
     */
    public static final String SA_NAME = "Site Admin";
    /**
     * The name of OTA Client type enumeration.
     */
    public static final String OTA_NAME = "OTAClient";
    /**
     * The name of the SA Client type enumeration.
     */
    public static final String SAC_NAME = "SAClient";
    /**
     * The name of the Testing Tool Client type enumeration.
     */
    public static final String TT_NAME = "Testing Tool";
    /**
     * The name of the LoadRunner.
     */
    public static final String LR_NAME = "LoadRunner";
    /**
     * The name of the WinRunner Client type enumeration.
     */
    public static final String WR_NAME = "WinRunner";
    /**
     * The name of the QuickTest Client type enumeration.
     */
    public static final String QT_NAME = "QuickTest";
    /**
     * The name of the CRS Web Services Client type enumeration.
     */
    public static final String CRS_NAME = "CRS Web Services Client";
    /**
     * The name of the Synchronizer
     */
    public static final String SYNCHRONIZER_NAME = "synchronizer";
    /**
     * The name of the Quality Center Client UI
     */
    public static final String QC_UI_NAME = "Quality Center Client UI";

    /**
     * The name of the Quality Center Client UI Customization client type enumeration.
     */
    public static final String QC_CUSTOMIZATION_NAME = "Quality Center Client UI - Customization";

    /**
     * The name of the Unknown client type enumeration.
     */
    public static final String NA_NAME = "Unknown";

    /**
     * The name of the  DD type enumeration.
     */
    public static final String DD_NAME = "Delivery Dashboard";


    /**
     * The Quality Center client type.
     */
    public static final EnClientType QC = new EnClientType(QC_NAME);
    /**
     * The Site Admin client type.
     */
    public static final EnClientType SA = new EnClientType(SA_NAME);
    /**
     * The OTA client type.
     */
    public static final EnClientType OTA = new EnClientType(OTA_NAME);
    /**
     * The SA client type.
     */
    public static final EnClientType SAC = new EnClientType(SAC_NAME);
    /**
     * The Testing Tool client type.
     */
    public static final EnClientType TT = new EnClientType(TT_NAME);
    /**
     * The LoadRunner client type.
     */
    public static final EnClientType LR = new EnClientType(LR_NAME);
    /**
     * The WinRunner client type.
     */
    public static final EnClientType WR = new EnClientType(WR_NAME);
    /**
     * The QuickTest client type.
     */
    public static final EnClientType QT = new EnClientType(QT_NAME);
    /**
     * The Unknown client type.
     */
    public static final EnClientType NA = new EnClientType(NA_NAME);
    /**
     * A constant reference to DD.
     */
    public static final EnClientType DD = new EnClientType(DD_NAME);

    /**
     * The Quality Center Client UI client type.
     */
    public static final EnClientType QC_UI = new EnClientType(QC_UI_NAME);

    /**
     * The Quality Center Client UI Customization client type.
     */
    public static final EnClientType QC_CUSTOMIZATION = new EnClientType(QC_CUSTOMIZATION_NAME);

    /**
     * The CRS Web Services client type.
     */
    public static final EnClientType CRS = new EnClientType(CRS_NAME);

    /**
   * A constant reference to the Synchronizer
     */
    public static final EnClientType SYNC = new EnClientType(SYNCHRONIZER_NAME);

    /**
     * Create a new EnClientType.
     *
     * @param name the name of the client type
     */
    private EnClientType(String name)
    {
        // Each constant above runs this once during class initialization. getEnum also calls it
        // for any name it does not know.
        super(name);
    }


    /**
     * Given a string corresponding to a client type name, return the
     * corresponding client type enum. If String does not correspond
     * to an existing EnClientType, a new EnClientType is created for it.
     *
     * @return EnClientType
     * @param name String
     */
    public static EnClientType getEnum(String name)
    {
        // Unlike the other enumerations, an unknown name does not end in IllegalArgumentException
        // here; the exception is turned into a new instance. Each such call builds a fresh object,
        // so two lookups of the same unknown name give objects that are not ==.
        EnClientType clientType = null;
        try
        {
          // The class reference is cached lazily in clientTypeClass, the same way as in
          // EnApplicationType.
          clientType = (EnClientType)CAbsEnum.getEnum((clientTypeClass == null)?
                                                    (clientTypeClass = loadClass("com.melsaro.optane.core.EnClientType")) :
                                                    (clientTypeClass), name);
        }
        catch (IllegalArgumentException ex)
        {
           // unknown name: create a client type for it
           clientType = new EnClientType(name);
        }

        return clientType;
    }


    /**
     * Get the map of client types within the system.
     *
     * @return Map
     */
    public static Map getEnumMap()
    {
        // The class is resolved lazily before the base is asked for the map of client types.
        return CAbsEnum.getEnumMap((clientTypeClass == null)?
                                         (clientTypeClass = loadClass("com.melsaro.optane.core.EnClientType")) :
                                         (clientTypeClass));
    }

    /**
     * Loads the named class, rethrowing a missing class as NoClassDefFoundError.
     *
     * @param className String
     * @return Class
     */
    static Class loadClass(String className)
    {
      // The checked ClassNotFoundException is wrapped in NoClassDefFoundError. This lets callers
      // use this method inside the conditional expressions without declaring it.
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
     * This field is null until the first lookup stores the class, and it is never cleared.
     */
    static Class clientTypeClass;
}
