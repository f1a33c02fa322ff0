package com.melsaro.optane.core;

import com.melsaro.optane.core.common.CAbsEnum;
import com.melsaro.optane.core.common.CAbsValuedEnum;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * This class is an enumeration of the application types (ie QC, SiteAdmin).
 *
 */
public final class EnApplicationType extends CAbsValuedEnum implements Serializable
{

    /**
     * The name of the Undefined Application type enumeration.
     */
    public static final String NA_NAME = "Undefined";

    /**
     * The value of the Undefined Application type enumeration.
     */
    public static final int NA_TYPE = -1;

    /**
     * This suffix indicates the relative path within the repository to the
     * custom update files for an application type.  In particular,
     * all such files are located in
     *      &lt;rootInstallDir&gt;/repository/&lt;applicationTypeRepositorySuffix&gt;.
     */
    public static final String NA_REPOSITORY_PATH_SUFFIX = "";

    /**
     * The name of the Quality Center Application type enumeration.
     */
    public static final String QC_NAME = "Quality Center";

    /**
     * The value of the Quality Center Application type enumeration.
     */
    public static final int QC_TYPE = 1;

    /**
     * This suffix indicates the relative path within the repository to the
     * custom update files for an application type.  In particular,
     * all such files are located in
     *      &lt;rootInstallDir&gt;/repository/&lt;applicationTypeRepositorySuffix&gt;.
     */
    public static final String QC_REPOSITORY_PATH_SUFFIX = "qc";

    /**
     * The name of the Site Admin Application type enumeration.
     */
    public static final String SA_NAME = "Site Admin";

    /**
     * The value of the Site Admin Application type enumeration.
     */
    public static final int SA_TYPE = 2;

    /**
     * This suffix indicates the relative path within the repository to the
     * custom update files for an application type.  In particular,
     * all such files are located in
     *      &lt;rootInstallDir&gt;/repository/&lt;applicationTypeRepositorySuffix&gt;.
     */
    public static final String SA_REPOSITORY_PATH_SUFFIX = "sa" + File.separator + "DomsInfo";

    /**
     * The name of the ACC Application type enumeration.
     */
    public static final String ACC_NAME = "ACC";

    /**
     * The value of the ACC Application type enumeration.
     */
    public static final int ACC_TYPE = 3;

    /**
     * This suffix indicates the relative path within the repository to the
     * custom update files for an application type.  In particular,
     * all such files are located in
     *      &lt;rootInstallDir&gt;/repository/&lt;applicationTypeRepositorySuffix&gt;.
     */
    public static final String ACC_REPOSITORY_PATH_SUFFIX = "acc";

    /**
     * The name of the Test Application type enumeration.
     */
    public static final String TEST_NAME = "Test";

    /**
     * The value of the Test Application type enumeration.
     */
    public static final int TEST_TYPE = 4;

    /**
     * This suffix indicates the relative path within the repository to the
     * custom update files for an application type.  In particular,
     * all such files are located in
     *      &lt;rootInstallDir&gt;/repository/&lt;applicationTypeRepositorySuffix&gt;.
     */
    public static final String TEST_REPOSITORY_PATH_SUFFIX = "test";

    /**
     * The name of the KPI Application type enumeration.
     */
    public static final String KPI_NAME = "TdKpi";

    /**
     * The value of the KPI Application type enumeration.
     */
    public static final int KPI_TYPE = 5;

    /**
     * This suffix indicates the relative path within the repository to the
     * custom update files for an application type.  In particular,
     * all such files are located in
     *      &lt;rootInstallDir&gt;/repository/&lt;applicationTypeRepositorySuffix&gt;.
     */
    public static final String KPI_REPOSITORY_PATH_SUFFIX = "kpi";

    /**
     * The name of the TC Application type enumeration.
     */
    public static final String TC_NAME = "TestCenter";

    /**
     * The value of the TC Application type enumeration.
     */
    public static final int TC_TYPE = 6;

    /**
     * This suffix indicates the relative path within the repository to the
     * custom update files for an application type.  In particular,
     * all such files are located in
     *      &lt;rootInstallDir&gt;/repository/&lt;applicationTypeRepositorySuffix&gt;.
     */
    public static final String TC_REPOSITORY_PATH_SUFFIX = "tc";

    /**
     * The name of the AR Application type enumeration.
     */
    public static final String AR_NAME = "AdvancedReport";

    /**
     * The value of the AR Application type enumeration.
     */
    public static final int AR_TYPE = 7;

    /**
     * This suffix indicates the relative path within the repository to the
     * custom update files for an application type.  In particular,
     * all such files are located in
     *      &lt;rootInstallDir&gt;/repository/&lt;applicationTypeRepositorySuffix&gt;.
     */
    public static final String AR_REPOSITORY_PATH_SUFFIX = "ar";

    /**
     * The name of the Common Application type enumeration.
     */
    public static final String COMMON_NAME = "Common";

    /**
     * The value of the Common Application type enumeration.
     */
    public static final int COMMON_TYPE = 100;

    /**
     * This suffix indicates the relative path within the repository to the
     * custom update files for an application type.  In particular,
     *      all such files are located in
     *      &lt;rootInstallDir&gt;/repository/&lt;applicationTypeRepositorySuffix&gt;
     * For Common install that would be:
     *      &lt;server install dir&gt;/repository
     */
    public static final String COMMON_REPOSITORY_PATH_SUFFIX = "";


    /**
     * The Undefined application type.
     */
    public static final EnApplicationType NA = new EnApplicationType(NA_NAME, NA_TYPE, NA_REPOSITORY_PATH_SUFFIX);

    /**
     * The Quality Center application type.
     */
    public static final EnApplicationType QC = new EnApplicationType(QC_NAME, QC_TYPE, QC_REPOSITORY_PATH_SUFFIX);

    /**
     * The Site Admin application type.
     */
    public static final EnApplicationType SA = new EnApplicationType(SA_NAME, SA_TYPE, SA_REPOSITORY_PATH_SUFFIX);

    /**
     * The ACC application type.
     */
    public static final EnApplicationType ACC = new EnApplicationType(ACC_NAME, ACC_TYPE, ACC_REPOSITORY_PATH_SUFFIX);

    /**
     * The Test application type.
     */
    public static final EnApplicationType TEST = new EnApplicationType(TEST_NAME, TEST_TYPE, TEST_REPOSITORY_PATH_SUFFIX);

    /**
     * The KPI application type.
     */
    public static final EnApplicationType KPI = new EnApplicationType(KPI_NAME, KPI_TYPE, KPI_REPOSITORY_PATH_SUFFIX);

    /**
     * The TC application type.
     */
    public static final EnApplicationType TC = new EnApplicationType(TC_NAME, TC_TYPE, TC_REPOSITORY_PATH_SUFFIX);

    /**
     * The AR application type.
     */
    public static final EnApplicationType AR = new EnApplicationType(AR_NAME, AR_TYPE, AR_REPOSITORY_PATH_SUFFIX);

    /**
     * The Common application type.
     */
    public static final EnApplicationType COMMON = new EnApplicationType(COMMON_NAME, COMMON_TYPE, COMMON_REPOSITORY_PATH_SUFFIX);


    /**
     * The repository path suffix specific to this application type.
     */
    private String m_repositoryPathSuffix = "";

    /**
     * Create a new EnApplicationType.
     *
     * @param name the name of the application type
     * @param appType the value of the application type
     * @param repositoryPathSuffix the repository path suffix of the application type
     */
    private EnApplicationType(String name, int appType, String repositoryPathSuffix)
    {
        // The class is looked up by name on first use and cached in applicationTypeClass. The
        // constants above run this constructor while the class is still being initialized and that
        // field is still null. Class.forName on a class the current thread is already initializing
        // returns it at once, so building the constants does not deadlock.
        super(name, new Integer(appType), ((applicationTypeClass == null)?
                                            (applicationTypeClass = loadClass("com.melsaro.optane.core.EnApplicationType")) :
                                            (applicationTypeClass)));
        // Instance field initializers run after super() and before this line, so this assignment
        // replaces the "" default.
        m_repositoryPathSuffix = repositoryPathSuffix;
    }

    /**
     * Gets the application type value.
     *
     * @return the value
     */
    public int asInt()
    {
        // The cast holds because the constructor always boxes an int into an Integer. For example,
        // QC gives 1, COMMON gives 100 and NA gives -1.
        return ((Integer)(getValue())).intValue();
    }

    /**
     * Gets the repository files suffix specific to this application type.
     *
     * @return the repository path suffix
     */
    public String getRepositoryPathSuffux()
    {
        // The suffix is relative to the repository directory. SA yields "sa/DomsInfo" on Unix-like
        // systems and "sa\DomsInfo" on Windows, since it is built with File.separator. NA and
        // COMMON yield "", which leaves the path at the repository root itself.
        return m_repositoryPathSuffix;
    }

    /**
     * Gets the string representation of the application type.  The string representation
     * is the string value of the int value associated with the application type.
     *
     * @return the string representation of the application type
     */
    public String toString()
    {
        // This returns the number, not the name: QC prints as "1" and COMMON as "100". Code that
        // needs the display name cannot use toString.
        return String.valueOf(asInt());
    }

    /**
     * Given a string corresponding to an application type name, return the
     * corresponding application type enum.
     *
     * @return EnApplicationType
     * @param name String
     */
    public static EnApplicationType getEnum(String name)
    {
        // Lookups match the display names, not the constant names: "Quality Center" gives QC and
        // "TdKpi" gives KPI. Nothing is created here for an unknown name, unlike EnClientType.
        return (EnApplicationType)CAbsEnum.getEnum((applicationTypeClass == null)?
                                                            (applicationTypeClass = loadClass("com.melsaro.optane.core.EnApplicationType")) :
                                                            (applicationTypeClass), name);
    }

    /**
     * Get the EnApplicationType that matches the given value.
     *
     * @return EnApplicationType
     * @param value the app type value
     */
    public static EnApplicationType getEnum(Integer value)
    {
        // Lookup is by the boxed value given to the constructor. The defined values are -1, 1 to 7
        // and 100.
        return (EnApplicationType)CAbsValuedEnum.getEnum((applicationTypeClass == null)?
                                                            (applicationTypeClass = loadClass("com.melsaro.optane.core.EnApplicationType")) :
                                                            (applicationTypeClass), value);
    }

    /**
     * Get the Application type that matches the given value.
     *
     * @return EnApplicationType
     * @param value the app type value
     * @exception IllegalArgumentException
     */
    public static EnApplicationType getEnum(int value)
    {
        // The base exception is replaced so that the message names the rejected number. For
        // example, getEnum(8) ends in "Invalid application type '8'" because 8 is not defined.
        try
        {
            return getEnum(new Integer(value));
        }
        catch (IllegalArgumentException iae)
        {
            throw new IllegalArgumentException("Invalid application type '" + value + "'");
        }
    }

    /**
     * Get the map of application type enums.
     *
     * @return Map
     */
    public static Map getEnumMap()
    {
        // The class is resolved the same lazy way as in the constructor before the base map is
        // requested.
        return CAbsEnum.getEnumMap((applicationTypeClass == null)?
                                        (applicationTypeClass = loadClass("com.melsaro.optane.core.EnApplicationType")) :
                                        (applicationTypeClass));
    }

    /**
     * Loads the named class, rethrowing a missing class as NoClassDefFoundError.
     *
     * @param className String
     * @return Class
     */
    static Class loadClass(String className)
    {
      // The checked ClassNotFoundException is turned into an Error. This lets the lookups call
      // this method inside a conditional expression without declaring it.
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
     * This field has no initializer. Static initializers run in textual order, so an explicit "=
     * null" here would run after the constants and clear the class they cached. Access is not
     * synchronized; in a race, two threads both store the same Class object.
     */
    static Class applicationTypeClass;
}
