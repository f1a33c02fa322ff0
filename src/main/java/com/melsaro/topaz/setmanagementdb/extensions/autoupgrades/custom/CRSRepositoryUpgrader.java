package com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.custom;

import com.melsaro.infra.utils.db.pools.DBType;
import com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.AutoUpgradeException;
import com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.CustomAutoUpgrader;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 *
 * insert the basic information to the CR_REPOSITORY
 * table (the "/" root).
 */
public class CRSRepositoryUpgrader extends CustomAutoUpgrader {

    private static final int VERSION_MAJOR = 6;
    private static final int VERSION_MINOR = 0;
    private static final int VERSION_REVISION = 0;
    private static final int VERSION_PATCH = 0;
    private static final int VERSION_CHECKPOINT = 1;
    private static final String UPGRADER_DESCRIPTION = "Inserts initial data into CR_REPOSITORY table";
    private static final String REPOSITORY_TABLE = "CR_REPOSITORY";

    protected void init() {
        setUpgraderVersion(VERSION_MAJOR, VERSION_MINOR, VERSION_REVISION, VERSION_PATCH, VERSION_CHECKPOINT);
    }

    /**
     * Returns SQL text, not a value: the database's own current-time function, so the server
     * stamps the time when the insert runs. SQL Server, Oracle and MySQL are checked in turn, and
     * any other type throws.
     */
    private String getNow(){
        DBType dbType = TMCUtil.getManagementDbContext().getDbTypeEnum();
        if (DBType.isMsSql(dbType)){
            return "getdate()";
        }
        if (DBType.isOracle(dbType)){
            return "SYSDATE";
        }
        if (DBType.isMySql(dbType)){
            return "now()";
        }
        else {
            throw new RuntimeException("Unsupported database type"+dbType);
        }
    }


    public void upgrade(Connection conn) throws AutoUpgradeException {
        try {
            // A RuntimeException from getNow for an unsupported database is not caught below and
            // propagates unwrapped.
            String now = getNow();
            // The root row gets file id 0, parent id -1, name and full path '/', folder flag 'Y',
            // size 0, read-only 'N' and no data; on Oracle, for example, both time columns become
            // SYSDATE.
            String sql =  new StringBuffer("")
                            .append("INSERT INTO ")
                            .append("CR_REPOSITORY")
                            .append(" (RP_FILE_ID,RP_PARENT_ID,RP_NAME,RP_IS_FOLDER,RP_CREATED_TIME,RP_MODIFIED_TIME,RP_SIZE,RP_IS_READONLY,RP_DATA,RP_FULL_PATH)")
                            .append(" VALUES(")
                            .append("0,-1,'/','Y',")
                            .append(now)
                            .append(",")
                            .append(now)
                            .append(",0,'N',NULL,'/')")
                            .toString();
            PreparedStatement stmt=conn.prepareStatement(sql);

            boolean success = (stmt.executeUpdate()  == 1);
            if (!success) {
                throw new AutoUpgradeException("Failed to insert data into CR_REPOSITORY table. SQL: "+sql);
            }

        } catch (SQLException e) {
            // The message is built from the exception text followed by its stack trace, because
            // the wrapper exception receives only a string, not the cause.
            CharArrayWriter charArrayWriter = new CharArrayWriter();
            PrintWriter printWriter = new PrintWriter(charArrayWriter);
            printWriter.write(e.toString());
            e.printStackTrace(printWriter);
            printWriter.flush();

            throw new AutoUpgradeException(charArrayWriter.toString());
        }

    }

    public String getUpgraderDescription() {
        return UPGRADER_DESCRIPTION;
    }

} /*CRSRepositoryUpgrader*/
