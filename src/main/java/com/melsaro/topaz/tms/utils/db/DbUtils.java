package com.melsaro.topaz.tms.utils.db;

import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.util.string;
import com.melsaro.infra.config.legacy.utils.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;

/**
 * Connection details of the TMS add-on databases (the inventory database and the TMS add-on
 * database), read from the Topaz configuration (TopazInfra.ini / topaz.config) in the same form as
 * the ManagementDb section: &lt;Section&gt;.dbType (old type code), dbHost, dbName, dbUser, dbPwd,
 * dbEType, dbServer, dbSID, dbPort.
 */
public class DbUtils
{
    static final String INVENTORY_DB_SECTION = "InventoryDb";
    static final String TMS_ADDON_DB_SECTION = "TMSAddonDb";

    /** Old type code of MS-SQL, the product these databases run on unless dbType says otherwise. */
    private static final int DEFAULT_OLD_DB_TYPE = DatabaseProducts.getOldDbType(DatabaseProducts.MS_SQL);

    public static DbContext getInventoryDbCtx()
    {
        return getDbCtx(INVENTORY_DB_SECTION);
    }

    public static DbContext getTMSAddonDbCtx()
    {
        return getDbCtx(TMS_ADDON_DB_SECTION);
    }

    /**
     * @throws IllegalStateException when the section names no database (no dbName).
     */
    static DbContext getDbCtx(String section)
    {
        // dbName is the only required key; every other key has a default.
        String dbName = TMCUtil.getConfig(section + ".dbName", null);
        if (null == dbName || 0 == dbName.length())
        {
            throw new IllegalStateException("No " + section + ".dbName in the Topaz configuration.");
        }
        // The configured type, or MS-SQL's old code when dbType is absent, passes through
        // fixOldDbType before use.
        int dbType = DatabaseProducts.fixOldDbType(TMCUtil.getConfigInt(section + ".dbType", DEFAULT_OLD_DB_TYPE));
        // Without dbEType the password is converted with encoding type 2.
        int dbEType = TMCUtil.getConfigInt(section + ".dbEType", 2);
        // dbPwd holds the stored form. false turns it back into plain text before it reaches
        // DbContext. A missing dbPwd gives an empty string.
        String password = new string(TMCUtil.getConfig(section + ".dbPwd", ""), dbEType, false).toString();

        // Defaults are host and server "localhost", user "sa" and port "1433", which is the MS-SQL
        // port and matches the default type.
        return new DbContext(dbType,
                             TMCUtil.getConfig(section + ".dbHost", "localhost"),
                             dbName,
                             TMCUtil.getConfig(section + ".dbUser", "sa"),
                             password,
                             TMCUtil.getConfig(section + ".dbServer", "localhost"),
                             TMCUtil.getConfig(section + ".dbSID", ""),
                             TMCUtil.getConfig(section + ".dbPort", "1433"));
    }
}
