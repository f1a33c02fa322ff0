/*
 * Parses "-name value" arguments, checks them and runs a management database creator for MS-SQL or
 * Oracle built by ManagementDBCreatorFactory. main calls run, prints the message for the returned
 * status and exits with that status. run checks in a fixed order: the topaz.home property, then
 * the argument shape, then the common required options, then the mode and dbType values, and last
 * the options of the chosen database. Each failed check returns its own ErrorCodes value, and
 * every one but the named-instance check prints the usage first. A Throwable from the creation is
 * logged and mapped to the general error.
 */
package com.melsaro.topaz.setmanagementdb.dbimplementation;

import com.melsaro.topaz.setmanagementdb.dbinterface.DatabaseCreator;
import com.melsaro.topaz.setmanagementdb.errors.ErrorCodes;
import com.melsaro.topaz.setmanagementdb.errors.ErrorMessageFactory;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * The set-management-db command-line tool: creates the management database (create mode) or
 * connects the installation to an existing one (connect mode), then registers it in
 * TopazInfra.ini. The exit code is one of {@link ErrorCodes}; its message is printed.
 *
 * <pre>
 * java -Dtopaz.home=TOPAZ_HOME com.melsaro.topaz.setmanagementdb.dbimplementation.SetMngDB
 *      -mode create|connect -dbType oracle|mssql -dbHost HOST -dbPort PORT -dbUser USER -dbPassword PASSWORD
 *      [-dbName NAME]                                   (MS-SQL database name)
 *      [-dbServer TNS_NAME -dbSID SID -adminUser USER -adminPassword PASSWORD
 *       -defaultTablespace NAME -temporaryTablespace NAME]   (Oracle)
 *      [-setupIni PATH]
 * </pre>
 */
public class SetMngDB
{
    /**
     * The mode and dbType values are compared ignoring case, so "CREATE" and "MsSql" are both
     * accepted.
     */
    static final String MODE_CREATE = "create";
    static final String MODE_CONNECT = "connect";
    static final String DB_TYPE_ORACLE = "oracle";
    static final String DB_TYPE_MSSQL = "mssql";

    /**
     * These are option names without the leading dash, as parseOptions stores them; if any is
     * absent, run returns SETMNGDB_NOT_ALL_PARAMETERS_SENT.
     */
    private static final String[] REQUIRED_OPTIONS = {"mode", "dbType", "dbHost", "dbPort", "dbUser", "dbPassword"};
    private static final String[] REQUIRED_MSSQL_OPTIONS = {"dbName"};
    private static final String[] REQUIRED_ORACLE_OPTIONS = {"dbServer", "dbSID"};
    /**
     * These are needed only in create mode; connecting to an existing Oracle database needs only
     * dbServer and dbSID beyond the common options.
     */
    private static final String[] REQUIRED_ORACLE_CREATE_OPTIONS = {"adminUser", "adminPassword", "defaultTablespace", "temporaryTablespace"};

    private static final String USAGE = new StringBuffer()
        .append("Usage: java -Dtopaz.home=<TOPAZ_HOME> ").append(SetMngDB.class.getName())
        .append(" -mode create|connect -dbType oracle|mssql -dbHost <host> -dbPort <port> -dbUser <user> -dbPassword <password>")
        .append(" [-dbName <MS-SQL database>]")
        .append(" [-dbServer <TNS name> -dbSID <SID> -adminUser <user> -adminPassword <password> -defaultTablespace <name> -temporaryTablespace <name>]")
        .append(" [-setupIni <path of setup ini>]").toString();

    private static Category category = Log4jCategoryFactory.getInstance(SetMngDB.class.getName());

    public static void main(String[] args)
    {
        int status = run(args);
        System.out.println(ErrorMessageFactory.getErrorMessage(status));
        System.exit(status);
    }

    /**
     * @return the status of the run, one of {@link ErrorCodes}.
     */
    static int run(String[] args)
    {
        // This is checked before any parsing, so even valid arguments give
        // SETMNGDB_TOPAZ_HOME_UNDEFINED when the property is not set.
        if (null == System.getProperty("topaz.home"))
        {
            System.out.println(USAGE);
            return ErrorCodes.SETMNGDB_TOPAZ_HOME_UNDEFINED;
        }

        Map options = parseOptions(args);
        if (null == options)
        {
            System.out.println(USAGE);
            return ErrorCodes.SETMNGDB_WRONG_PARAMS_SENT;
        }
        if (!hasAll(options, REQUIRED_OPTIONS))
        {
            System.out.println(USAGE);
            return ErrorCodes.SETMNGDB_NOT_ALL_PARAMETERS_SENT;
        }

        String mode = (String) options.get("mode");
        String dbType = (String) options.get("dbType");
        // A mode other than create or connect, or a dbType other than oracle or mssql, counts as a
        // wrong parameter rather than a missing one.
        if (!(MODE_CREATE.equalsIgnoreCase(mode) || MODE_CONNECT.equalsIgnoreCase(mode))
            || !(DB_TYPE_ORACLE.equalsIgnoreCase(dbType) || DB_TYPE_MSSQL.equalsIgnoreCase(dbType)))
        {
            System.out.println(USAGE);
            return ErrorCodes.SETMNGDB_WRONG_PARAMS_SENT;
        }
        boolean connectToExisting = MODE_CONNECT.equalsIgnoreCase(mode);

        DatabaseCreator creator;
        if (DB_TYPE_MSSQL.equalsIgnoreCase(dbType))
        {
            if (!hasAll(options, REQUIRED_MSSQL_OPTIONS))
            {
                System.out.println(USAGE);
                return ErrorCodes.SETMNGDB_NOT_ALL_PARAMETERS_SENT;
            }
            // A backslash in dbHost, as in HOST\INSTANCE, ends the run here without printing the
            // usage.
            if (((String) options.get("dbHost")).indexOf('\\') >= 0)
            {
                return ErrorCodes.SETMNGDB_NAMED_INSTANCES_NOT_SUPPORTED;
            }
            creator = ManagementDBCreatorFactory.createMSSQL((String) options.get("dbHost"), (String) options.get("dbName"),
                (String) options.get("dbPort"), category, (String) options.get("dbUser"), (String) options.get("dbPassword"),
                connectToExisting);
        }
        else
        {
            // In connect mode the right-hand test short-circuits, so the admin user and tablespace
            // options may be left out.
            if (!hasAll(options, REQUIRED_ORACLE_OPTIONS) || (!connectToExisting && !hasAll(options, REQUIRED_ORACLE_CREATE_OPTIONS)))
            {
                System.out.println(USAGE);
                return ErrorCodes.SETMNGDB_NOT_ALL_PARAMETERS_SENT;
            }
            creator = ManagementDBCreatorFactory.create((String) options.get("dbHost"), (String) options.get("dbUser"),
                (String) options.get("dbPassword"), (String) options.get("dbServer"), (String) options.get("dbSID"),
                (String) options.get("dbPort"), category, (String) options.get("adminUser"), (String) options.get("adminPassword"),
                (String) options.get("defaultTablespace"), (String) options.get("temporaryTablespace"), connectToExisting);
        }

        // Without -setupIni the creator keeps a null setup ini path, and fillContext then puts an
        // empty set of properties in the context.
        if (options.containsKey("setupIni"))
        {
            ((ManagementDatabaseCreator) creator).setSetupIniFile((String) options.get("setupIni"));
        }

        // Catching Throwable turns runtime exceptions and errors from the creation into
        // SETMNGDB_GENERAL_ERROR, so main still prints a message and exits with a status.
        try
        {
            return creator.doCreateDatabase();
        }
        catch (Throwable e)
        {
            category.error("Failed to set the management database.", e);
            return ErrorCodes.SETMNGDB_GENERAL_ERROR;
        }
    }

    /**
     * Reads "-name value" pairs.
     * @return the options by name, or null when an argument is not such a pair.
     */
    static Map parseOptions(String[] args)
    {
        Map options = new HashMap();
        // An odd count means some name has no value; for example "-mode create -dbType" has three
        // arguments and gives null.
        if (args.length % 2 != 0)
        {
            return null;
        }
        for (int i = 0; i < args.length; i += 2)
        {
            // A name token that lacks the dash, or is a bare "-", rejects the whole line. Values
            // are not checked, so "-dbPassword -x" stores "-x".
            if (!args[i].startsWith("-") || args[i].length() < 2)
            {
                return null;
            }
            // For example, "-dbHost srv1" stores the key "dbHost" with the value "srv1". If a name
            // repeats, its later value replaces the earlier one.
            options.put(args[i].substring(1), args[i + 1]);
        }
        return options;
    }

    private static boolean hasAll(Map options, String[] names)
    {
        for (int i = 0; i < names.length; i++)
        {
            if (!options.containsKey(names[i]))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the suffix of the scripts under TOPAZ_HOME/scripts on this platform.
     */
    public static String getScriptSuffixString()
    {
        // Any os.name starting with "windows", in any case, gives ".bat"; when the property is
        // missing it defaults to "", which gives ".sh".
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows") ? ".bat" : ".sh";
    }
}
