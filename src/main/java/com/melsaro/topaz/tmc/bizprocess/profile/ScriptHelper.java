package com.melsaro.topaz.tmc.bizprocess.profile;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Wrapper helper class for session Working with scripts
 */
public class ScriptHelper {

    /**
     * Only used by the path building below, which appends a backslash literal of its own, so
     * changing this field changes nothing.
     */
    private static final String fileSeperator = "\\";

    static Class scriptHelperClass;

    /**
     * The static logger is built during class initialization, so scriptHelperClass is resolved
     * here before any method runs. A missing class surfaces as NoClassDefFoundError from
     * classForName.
     */
    private static Category _logger = Log4jCategoryFactory.getInstance(scriptHelperClass == null
            ? scriptHelperClass = classForName("com.melsaro.topaz.tmc.bizprocess.profile.ScriptHelper")
            : scriptHelperClass);

    static Class integerClass;

    /**
     *
     * @param profileId
     *            script based profile ID
     * @param scriptName
     *            name of the script to add
     * @param scriptData
     *            script data to add
     * @param scriptCRC
     *            script CRC
     * @param bCommit
     *            commit to database
     * @param profDbCtx
     *            database context of the profile DB
     * @return response holding the new script ID when committed, otherwise 0
     */

    public static TMCResponse addScript(int profileId, String scriptName, String scriptData, String scriptCRC,
            boolean bCommit, DbContext profDbCtx) {
        // Delegates with an empty repository ID, so scripts added through this overload store ""
        // in SC_BP_REPOSITORY_ID.
        return addScript(profileId, scriptName, scriptData, scriptCRC, "", bCommit, profDbCtx);
    }

    /**
     *
     * @param profileId
     *            script based profile ID
     * @param scriptName
     *            name of the script to add
     * @param scriptData
     *            script data to add
     * @param scriptCRC
     *            script CRC
     * @param bpRepositoryID
     *            repository ID from where the script orginiate.
     * @param bCommit
     *            commit to database
     * @param profDbCtx
     *            database context of the profile DB
     * @return response holding the new script ID when committed, otherwise 0
     */
    public static TMCResponse addScript(int profileId, String scriptName, String scriptData, String scriptCRC,
            String bpRepositoryID, boolean bCommit, DbContext profDbCtx) {

        // Construct the data object
        StringBuffer sbScriptData = new StringBuffer(scriptData);
        // script ID will be filled on the commit
        int scriptId = 0;
        Date lastUpdate = new Date();
        String description = "";
        int type = 0;
        // The script ID starts at 0 and is only replaced when commitScriptData receives the
        // generated SC_ID.
        TopazScript script = new TopazScript(profileId, scriptId, scriptName, scriptCRC, lastUpdate, description, type,
                bpRepositoryID);
        script.setScriptData(sbScriptData);

        // store the data object into the database
        if (bCommit)
        {
            _logger.debug("committing script data to the database");
            // On commit nothing is written to disk; the response carries the new script ID instead
            // of 0.
            return commitScriptData(script, profDbCtx);
        }

        // store the new scrip name and info in the file.
        File file = getScriptFile(profileId, scriptName);
        // A null file means the name escapes the scripts directory, or the directory could not be
        // created.
        if (file == null) {
            return new TMCResponseFailure(-32L, "Cannot save uploaded script to disk");
        }

        // A leftover file from an earlier upload under the same profile and name would otherwise
        // be overwritten.
        if (file.exists()) {
            if (!deleteScriptFile(file)) // Not sure why the file exists. but, try to delete the file.
            {
                return new TMCResponseFailure(-32L, "Old script file exists and cannot be deleted");
            }

            _logger.warn("deleted script file as a new one was received before the old one was deleted.  File is '"
                    + file.getAbsoluteFile() + "'.");
        }


        try {
            // The return value is ignored. An existing file is not treated as an error here,
            // because the write below truncates it anyway.
            file.createNewFile();
        }
        catch (Exception e) {
            String msg = "failed to create temporary file for writing script. File name is '" + file.getAbsoluteFile()
                    + "'";
            _logger.error(msg, e);
            return new TMCResponseFailure(-32L, msg);
        }

        // The first chunk is serialized as a whole TopazScript, so appendScript can deserialize it
        // and add later chunks.
        if (!writeScriptToFile(script, file)) {
            return new TMCResponseFailure(-32L,
                    "Error uploading script. Failed to write the script data to a file on the server.");
        }

        // return a simple OK response.
        return new TMCResponseSuccess(new Integer(0));
    }

    /**
     * Appends script chunks If the comit flag will be set appended data will be stored in the database and uploaded
     * data temp file will be removed
     */

    public static TMCResponse appendScript(int profileId, String scriptName, String scriptData, boolean bCommit,
            DbContext profDbCtx) {
        // Every failure is turned into a failure response, code -32, so callers never see an
        // exception.
        try {
            File file = getScriptFile(profileId, scriptName);
            if (file == null) {
                return new TMCResponseFailure(-32L, "An error occured while trying to append script data.");
            }

            // Reads back the object written by addScript or by a previous append; null means the
            // file is missing or unreadable.
            TopazScript script = readScriptFromFile(file);

            if (null == script) {
                MessageFormat msg = new MessageFormat("Failed to read uploaded script "
                        + "before appending new chuck to it, for profile {0}, script {1}.");
                Object[] args = { new Integer(profileId), scriptName };
                return new TMCResponseFailure(-31L, msg.format(args));
            }

            // append the new (outbound) script data
            script.appendScriptData(scriptData, bCommit);
            TMCResponse resp;
            // store the updated (outbound) script data in the file
            if (bCommit) {
                // read the appended data from the file and store it in the
                // database
                resp = commitScriptData(script, profDbCtx);
                // on success, copy the returned ID into the script and return the script itself
                if (resp.isSuccess()) {
                    // The success value of commitScriptData is the new script ID, and it is stored
                    // through setScriptID here. The script object then replaces that ID as the
                    // return value.
                    script.setScriptID(((Integer) resp.getRetVal()).intValue());
                    ((TMCResponseSuccess) resp).setRetVal(script);
                }

                // Runs whether the commit succeeded or failed, so a failed commit loses the
                // accumulated chunks.
                deleteTempScriptFile(file); // the temporary file is no longer needed after the commit attempt
            }
            else {
                // A failed write returns a failure response.
                if (!writeScriptToFile(script, file)) {
                    return new TMCResponseFailure(-32L, "An error occured while trying to append script data.");
                }
                resp = new TMCResponseSuccess(script);
            }
            return resp;
        }
        catch (Exception e) {
            _logger.error("failed to append script.", e);
            return new TMCResponseFailure(-32L, "An error occured while trying to append script data.");
        }
    }

    /**
     * Download existing script from the DB. Only loads the script; downloading is not implemented.
     *
     * @param scriptName
     *            name of the script to download
     * @return a failure response
     */
    public static TMCResponse downloadScript(int profileId, String scriptName, DbContext dbCtx) {
        try {
            // The script is loaded only so a load error can be reported; the loaded object is
            // discarded.
            new TopazScript(dbCtx, profileId, scriptName, true);
        }
        catch (Exception ex) {
            return new TMCResponseFailure(ex, "failed to download script.");
        }

        // Even when the load succeeds, the caller always gets failure code -99.
        return new TMCResponseFailure(-99L, "not implemented yet");

    }


    /**
     *
     * @param scriptName
     *            script name as it appears in the database table
     * @param profileId
     * @return id of the script in the database table
     * @throws IllegalStateException
     *             if no script was found by the given script name
     */
    public static int getScriptId(String scriptName, int profileId, DbContext dbCtx)
            throws IllegalStateException, SQLException {
        WhereClause where = new WhereClauseImpl();
        where.add(new ConditionImpl(DBScheme.ProfObj.SCRIPTS_cols.SC_NAME, Condition.EQ, scriptName));
        where.add(new ConditionImpl(DBScheme.ProfObj.SCRIPTS_cols.SESSION_ID, Condition.EQ, profileId));
        // The lookup requests an Integer, but the result is parsed through its string form below.
        Object scriptId = DSUtil.dbLookup(dbCtx, "SC_ID", "SCRIPTS", where,
                integerClass == null ? integerClass = classForName("java.lang.Integer") : integerClass);
        if (scriptId == null) {
            throw new IllegalStateException("Couldn't find script by the name '" + scriptName
                    + "' in the scripts table");
        }
        // Going through Double accepts decimal text such as "42.0" from the driver, which
        // Integer.parseInt would reject, and truncates it to 42.
        return (new Double(scriptId.toString())).intValue();
    }

    /**
     * Delete the row of the specified script in the Database.
     *
     * @param scriptId
     *            the ID of the script being deleted
     * @throws SQLException
     */
    public static void deleteScript(int scriptId, Connection profConn, int profileId, DbContext dbCtx)
            throws SQLException {
        // Both the script ID and the profile ID must match, so a script ID from another profile
        // deletes nothing.
        Condition scriptIdCond = new ConditionImpl(DBScheme.ProfObj.SCRIPTS_cols.SC_ID, Condition.EQ, scriptId);
        Condition profileIdCond = new ConditionImpl(DBScheme.ProfObj.SCRIPTS_cols.SESSION_ID, Condition.EQ, profileId);
        DeleteQuery delete = DatabaseQueryFactory.createDelete("SCRIPTS");
        delete.addCondition(scriptIdCond);
        delete.addCondition(profileIdCond);
        QueryExecutor exec = QueryExecutorFactory.create(dbCtx, profConn, delete);
        try {
            exec.execute();
        }
        finally {
            exec.recycle();
        }
    }

    /**
     * Delete all script associated transaction in the Database.
     *
     * @param scriptId
     *            the ID of the script being deleted
     * @throws SQLException
     */
    public static void deleteScriptTransaction(int scriptId, Connection profConn, int profileId, DbContext dbCtx)
            throws SQLException {
        // The transaction links are read before the SCRIPTTRANSACTION rows are deleted, because
        // afterwards the IDs could no longer be found.
        int[] transactions = getScriptTransactionIDs(scriptId, profConn, profileId, dbCtx);
        // With no linked transactions the update is skipped, which avoids an empty IN list.
        if (transactions.length > 0) {
            UpdateQuery update = DatabaseQueryFactory.createUpdate("TRANSACTIONS");
            QueryExecutor exec = QueryExecutorFactory.create(dbCtx, profConn, update);

            Condition profileIdCond = new ConditionImpl(DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID, Condition.EQ, profileId);
            In tranIDRange = new In(DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID, transactions);

            // Linked transactions are kept but marked as no longer present in a script.
            update.addFieldValue(DBScheme.ProfObj.TRANSACTIONS_cols.T_EXIST_IN_SCRIPT, 0);
            update.addCondition(profileIdCond);
            update.addCondition(tranIDRange);

            try {
                exec.execute();
            }
            finally {
                DSUtil.recycle(update);
                DSUtil.recycle(exec);
            }
        }

        // The link rows go after the flag update; both use profConn, so the caller's connection
        // decides whether they share a transaction.
        DeleteQuery delete = DatabaseQueryFactory.createDelete("SCRIPTTRANSACTION");
        Condition scriptIdCond = new ConditionImpl(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_SCRIPTID, Condition.EQ, scriptId);
        Condition profileIdCond = new ConditionImpl(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.SESSION_ID, Condition.EQ, profileId);
        delete.addCondition(scriptIdCond);
        delete.addCondition(profileIdCond);
        QueryExecutor exec = QueryExecutorFactory.create(dbCtx, profConn, delete);
        try {
            exec.execute();
        }
        finally {
            exec.recycle();
        }
    }

    /**
     * Get all TransactionIDs recored for a script.
     *
     * @param scriptId
     *            the ID of the script that's associated with transactions
     * @return an array of ints containing all transaction IDs recorded for the script
     * @throws SQLException
     */
    public static int[] getScriptTransactionIDs(int scriptId, Connection profConn, int profileId, DbContext dbCtx)
            throws SQLException {
        SelectQuery select = DatabaseQueryFactory.createSelect("SCRIPTTRANSACTION");
        Condition scriptIdCond = new ConditionImpl(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_SCRIPTID, Condition.EQ, scriptId);
        Condition profileIdCond = new ConditionImpl(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.SESSION_ID, Condition.EQ, profileId);
        select.addField(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_TRANSID);
        select.addCondition(scriptIdCond);
        select.addCondition(profileIdCond);

        QueryExecutor exec = QueryExecutorFactory.create(dbCtx, profConn, select);

        // Starting from empty arrays means a query with no rows returns a zero-length array, never
        // null.
        int[] transactions = {};
        Integer[] topazTransactionIDs = {};

        Vector tranVec = new Vector();

        try {
            ResultSet rs = exec.executeAndGetResultSet();
            while (rs.next()) {
                Integer tranID = new Integer(rs.getInt(DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_TRANSID.getName()));
                tranVec.add(tranID);
            }

            // The typed empty array makes toArray return Integer[], which the cast needs.
            topazTransactionIDs = (Integer[]) tranVec.toArray(topazTransactionIDs);
            transactions = new int[topazTransactionIDs.length];
            for (int i = 0; i < topazTransactionIDs.length; i++) {
                transactions[i] = topazTransactionIDs[i].intValue();
            }
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        return transactions;
    }

    /**
     * Returns a file pointing to where the script exists in the server. The file name is made from the profile ID
     * (sessionId) and the script name received. If the scripts dir doesn't exist it will be created
     *
     * @param profileId
     *            ID of the profile.
     * @param scriptName
     *            the name of the script
     */
    static File getScriptFile(int profileId, String scriptName) {
        File file;

        file = new File(buildScriptDataFilename(profileId, scriptName));

        // Canonicalizing both paths catches names such as "..\x" that would leave the scripts
        // directory. The reference built with an empty name has the same parent folder.
        if (!isInScriptsDir(file, new File(buildScriptDataFilename(profileId, "")))) {
            _logger.error("script name '" + scriptName + "' does not resolve to a file in the scripts directory");
            return null;
        }

        File dir = file.getParentFile();
        if (!dir.exists()) {
            // mkdir creates only the last level, so a missing parent of the configured directory
            // makes this fail.
            boolean dirCreationSucceeded = dir.mkdir();
            if (!dirCreationSucceeded) {
                _logger.error("can't create scripts temporary directory ('" + dir.getName() + "')");
                return null;
            }
        }
        return file;
    }

    /**
     * Returns false on I/O error, so an unresolvable path is treated as outside the directory.
     */
    private static boolean isInScriptsDir(File file, File reference) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            File expected = reference.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(expected);
        }
        catch (IOException e) {
            return false;
        }
    }

    static String buildScriptDataFilename(int profileId, String scriptName) {
        String delim = "-";

        // The result is discarded; this line has no effect.
        String.valueOf(profileId);

        // get the path from the configuration

        TopazConfiguration topazConfig = TopazConfiguration.getInstance();
        String scriptsDir = topazConfig.get("com.melsaro.topaz.tmc.bizprocess.profile.scripts.upload.dir", "./temp");

        // A relative setting such as "./temp" is rebased on the Topaz home: the leading dot is
        // dropped, giving home + "/temp".
        if ((scriptsDir.startsWith(".\\")) || (scriptsDir.startsWith("./"))) {
            scriptsDir = TopazConfiguration.getTopazHome() + scriptsDir.substring(1);
        }
        // For example, directory "C:\t", profile 7 and script "a" give "C:\t\7-a". The backslash
        // is always used as the separator.
        String scriptFullName = scriptsDir + (scriptsDir.endsWith("\\") ? "" : "\\") + Integer.toString(profileId)
                + delim + scriptName;

        return scriptFullName;

    }

    /**
     * Delete the file containing the data of the uploaded script from the server.
     *
     * @param file
     *            the file to delete
     */
    static boolean deleteScriptFile(File file) {
        try {
            // File.delete reports failure through its return value, which is ignored. Only a
            // SecurityException yields false.
            file.delete();
        }
        catch (SecurityException e) {
            _logger.error(
                    "Cannot delete script file due to a Security Exception. File is '" + file.getAbsoluteFile() + "'.",
                    e);
            return false;
        }
        return true;
    }

    /**
     * Write the serialized script instance to the specified file
     *
     * @param script
     *            the script instance which includes the data being written
     * @param file
     *            the file to write to
     * @return true if we succeeded to write the data, else false.
     */
    static boolean writeScriptToFile(TopazScript script, File file) {

        FileOutputStream fos;
        ObjectOutputStream oos;
        boolean ret = true;
        // Now we write the new instance to the file.
        try {
            // Any exception is logged and reported as false. Streams are closed only on success,
            // so a failed write can leave them open.
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(script);
            oos.close();
            fos.close();
        }
        catch (FileNotFoundException e) {
            ret = false;
            _logger.error(
                    "Couldn't find the file to write the script to. File is '" + file.getAbsoluteFile() + "'", e);
        }
        catch (IOException e) {
            ret = false;
            _logger.error("Couldn't write the script to a file, due to IO error. File is '" + file.getAbsoluteFile()
                    + "'", e);
        }
        catch (Exception e) {
            ret = false;
            _logger.error("Couldn't write the script to a file. File is '" + file.getAbsoluteFile() + "'", e);
        }

        return ret;
    }

    /**
     * Read a serialized script instance from the specified file
     *
     * @param file
     *            the file to read from
     * @return the script that was read from the file, or null on failure
     */
    static TopazScript readScriptFromFile(File file) {

        FileInputStream fis;
        ObjectInputStream ois;
        TopazScript script = null;

        // Now we read the instance from the file.
        try {
            // Every failure is logged and returns null, which callers must check. Streams opened
            // before an error are not closed.
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            script = (TopazScript) ois.readObject();
            ois.close();
            fis.close();
        }
        catch (FileNotFoundException e) {
            _logger.error("Couldn't find the file to read the script from. File is '" + file.getAbsoluteFile() + "'",
                    e);
        }
        catch (StreamCorruptedException e) {
            _logger.error("Failed to read the script from. File is '" + file.getAbsoluteFile() + "'", e);
        }
        catch (IOException e) {
            _logger.error(
                    "Couldn't read the script from a file, due to IO error. File is '" + file.getAbsoluteFile() + "'",
                    e);
        }
        catch (Exception e) {
            _logger.error("Couldn't read the script to a file. File is '" + file.getAbsoluteFile() + "'", e);
        }

        return script;

    }


    /**
     * commits the script data to the database
     *
     * @param script
     *            script to be commited
     * @return TMCResponse
     */
    public static TMCResponse commitScriptData(TopazScript script, DbContext profDbCtx) {

        // store data in the database
        HashMap newValues = new HashMap(7);
        // Null values in the filter mark columns to be read back after the write. SC_ID and
        // SC_UPDATETIME come back in the returned map.
        HashMap filter = new HashMap(5);

        filter.put("SESSION_ID", new Integer(script.getProfileID()));
        filter.put("SC_NAME", script.getScriptName());
        filter.put("SC_ID", null);
        filter.put("SC_UPDATETIME", null);

        newValues.put("SESSION_ID", new Integer(script.getProfileID()));
        newValues.put("SC_NAME", script.getScriptName());
        newValues.put("SC_CRC", script.getScriptCRC());
        newValues.put("SC_SCRIPT_DESC", script.getScriptDescription());
        newValues.put("SC_SCRIPT_TYPE_ID", new Integer(script.getScriptType()));
        newValues.put("SC_BP_REPOSITORY_ID", script.getBpRepositoryID());
        newValues.put("SC_UPDATETIME", script.getScriptLastUpdate());

        Connection conn = null;
        try {
            // One transaction covers both the row write and the large SC_DATA write, so a failure
            // in either rolls back both.
            conn = DSUtil.getConnectionTransaction(profDbCtx);

            newValues = DSUtil.setRecordWithBigFields(filter, newValues, /* tableName */"SCRIPTS", profDbCtx, _logger,
                    conn);

            // A null result means the row was not written; the transaction is rolled back and code
            // -1 is returned.
            if (newValues != null) {
                // retrieve the script ID
                Object scriptID = newValues.get("SC_ID");
                // Parsed through Double, for the same reason as in getScriptId.
                int newScriptID = ((new Double(scriptID.toString())).intValue());

                // store data
                script.setScriptID(newScriptID);
                // Uses the update time returned by the database rather than the one set in
                // addScript.
                script.setScriptLastUpdate((Date) newValues.get("SC_UPDATETIME"));

                _storeScriptData(script, profDbCtx, conn);
                // commit transaction
                conn.commit();
                return new TMCResponseSuccess(new Integer(script.getScriptID()));

            }
            // This rollback has no null check. Reaching it requires a successful call on conn, so
            // conn is set.
            try {
                conn.rollback();
            }
            catch (SQLException rollbackEx) {
                _logger.debug("Can't rollback transaction.", rollbackEx);
            }

            return new TMCResponseFailure(-1L, "No new values returned while committing a new script.");
        }
        catch (Exception e) {
            try {
                if (conn != null) {
                    conn.rollback();
                }
            }
            catch (SQLException rollbackEx) {
                _logger.debug("Can't rollback transaction.", rollbackEx);
            }
            _logger.error("can't commit script changes.", e);

            return new TMCResponseFailure(e, "Error uploading script.");
        }
        finally {
            // cleanup
            DSUtil.releaseTransactionConnection(profDbCtx, conn);
        }

    }

    /**
     * Writes the possibly large script body as a separate step, keyed by profile and the newly
     * assigned SC_ID.
     */
    private static void _storeScriptData(TopazScript script, DbContext profDbCtx, Connection conn)
            throws SQLExceptionTMC, SQLException {
        // If no data is available, the row stays without SC_DATA and the step is skipped silently.
        if (script.isScriptDataAvailable()) {
            HashMap filter = new HashMap(2);
            HashMap newValues = new HashMap(1);
            filter.put("SESSION_ID", new Integer(script.getProfileID()));
            filter.put("SC_ID", new Integer(script.getScriptID()));
            newValues.put("SC_DATA", script.getScriptData().toString());

            DSUtil.setRecordWithBigFields(filter, newValues, /* tableName */"SCRIPTS", profDbCtx, _logger, conn);
        }
    }

    /**
     * Delete a temporary script file.
     *
     * @param file
     */
    static void deleteTempScriptFile(File file) {
        try {
            if (file.exists()) {
                file.delete();
            }
        }
        catch (Exception e) {
            _logger.warn("Exception thrown while trying to delete script temp file. File is: '"
                    + file.getAbsoluteFile(), e);
        }
    }

    /**
     * Returns scripts keyed by name. Names that are not found are absent, and a duplicate name
     * keeps the last row read.
     */
    public static HashMap getScriptsByNames(DbContext context, Set scriptList, int profileID) {

        // Create select query
        HashMap scriptHash = new HashMap();
        SelectQuery select = DatabaseQueryFactory.createSelect(context.getDbType(), "SCRIPTS");

        // Add select fields
        select.addField("SESSION_ID");
        select.addField("SC_ID");
        select.addField("SC_NAME");
        select.addField("SC_CRC");
        select.addField("SC_UPDATETIME");
        select.addField("SC_SCRIPT_DESC");
        select.addField("SC_SCRIPT_TYPE_ID");
        select.addField("SC_BP_REPOSITORY_ID");

        // Add where clause for session id
        select.addCondition(DBScheme.ProfObj.SCRIPTS_cols.SESSION_ID, Condition.EQ, profileID);

        // An empty set gives an empty IN list; how that behaves depends on the query layer.
        In inClause = new In("SC_NAME", new Vector(scriptList));

        select.addCondition(inClause);

        // Create executor
        QueryExecutor executor = QueryExecutorFactory.create(context, select);

        try {
            executor.execute();

            // Get the rs
            ResultSet rs = executor.getResultSet();

            // Add rows of data to the result
            while (rs.next()) {
                TopazScript scrpt = new TopazScript(rs);
                scriptHash.put(scrpt.getScriptName(), scrpt);
            }
        }
        catch (SQLException sqle) {
            // the wrapped exception is not thrown; the scripts read so far are returned
            new SQLExceptionTMC(sqle, select.getSql());
        }
        finally {
            try {
                executor.recycle();
            }
            catch (Exception ex) {
                new Exception(ex.getMessage());
            }
        }

        return scriptHash;

    }

    /**
     * An unknown class is converted into NoClassDefFoundError, which is unchecked, so it can be
     * used in static initializers and inline expressions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
