/*
 * Serves deployment and configuration queries for the management database. It reads and writes
 * name/value rows of the system table through TMCUtil, and reports version data parsed from a text
 * file under the configured home directory. It also assembles license usage figures, lists hosts
 * with their locations and payment policies, and answers dimension requests encoded in XDR. Public
 * methods report their outcome in a TMC response object, so callers test success or failure on the
 * response rather than catching exceptions. The only instance state is the logger and the lazily
 * filled version properties, which the version getters share through _getVersionProperty.
 */
package com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration;

import com.melsaro.infra.openapi.oapi_conf_response;
import com.melsaro.infra.xdr.XDRException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionResultXDRBuilder;
import com.melsaro.topaz.tmc.bizobjects.dimensions.Dimensions;
import com.melsaro.topaz.tmc.bizobjects.dimensions.DimensionsImpl;
import com.melsaro.topaz.tmc.bizobjects.dimensions.dimensions_request;
import com.melsaro.topaz.tmc.bizobjects.locationset.LocationSetTBOFactory;
import com.melsaro.topaz.tmc.bizobjects.paymentpolicy.PaymentPolicyTBOFactory;
import com.melsaro.topaz.tmc.bizobjects.servicelevel.ServiceLevelTBOFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.datastore.ValueNotExistsException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme.MngObj;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetHelper;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCErrCodes;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Each public method stands alone; apart from the cached version properties, results depend only
 * on the arguments and on database and file contents at call time.
 */
public class DeploymentConfigurationImpl extends TopazStatelessBizProcessDecorator implements DeploymentConfigurationTBP
{
    /**
     * Logger for this class; it receives warnings about missing or unparsable data, errors from
     * database and XDR work, and the timing messages of the dimension lookups.
     */
    private Category _category;

    /**
     * Cache of name/value pairs parsed from the version file; it is null until loadVersionInfoFile
     * assigns it, and once set it makes later loads return at once.
     */
    private Properties _versionProps = null;
    /**
     * Name of the version file; it is also placed in log and error messages so they point at the
     * file that was read.
     */
    private static String VERSION_INFO_NEW_FILE_NAME = "Version.txt";
    
    public DeploymentConfigurationImpl()
    {
        _category = Log4jCategoryFactory.getInstance(DeploymentConfigurationImpl.class);
    }
    
    /**
     * Always answers success with whatever TMCUtil.getSystemKey returns for the key and default;
     * unlike the one-argument overload, no null check is made here.
     */
    public TMCResponse getSystemKey(String key, String defValue) throws RemoteException
    {
        String rslt = TMCUtil.getSystemKey(key, defValue);
        return new TMCResponseSuccess(rslt);
    }

    /**
     * Integer form of the call above; the int is boxed because TMCResponseSuccess carries an
     * object, and the answer is always a success.
     */
    public TMCResponse getSystemKeyInt(String key, int defValue) throws RemoteException
    {
        int rslt = TMCUtil.getSystemKeyInt(key, defValue);
        return new TMCResponseSuccess(new Integer(rslt));
    }

    /**
     * A null from TMCUtil is treated as a missing key and gives error code -7 with a message
     * naming the key; any non-null value, even an empty string, is a success.
     */
    public TMCStringResponse getSystemKey(String key) throws RemoteException
    {
        String rslt = TMCUtil.getSystemKey(key);
        if (null == rslt)
        {
            return new TMCStringResponse(-7L, 
			"The key '" + key + "' was not found in the database");
        }
        return new TMCStringResponse(rslt);        
    }

    /**
     * Passes TMCUtil's response through unchanged, so missing-key and parse handling are decided
     * entirely there.
     */
    public TMCIntegerResponse getSystemKeyInt(String key) throws RemoteException
    {
        return TMCUtil.getSystemKeyInt(key);        
    }

    /**
     * On success the int returned by TMCUtil.setSystemKey is boxed into the response; a
     * TMCException becomes a failure whose code TMCErrCodes derives from the exception and whose
     * text is the exception message.
     */
    public TMCResponse setSystemKey(String key, String newValue) throws RemoteException
    {
        try
		{
			int ret = TMCUtil.setSystemKey(key, newValue);
			return new TMCResponseSuccess(new Integer(ret));
		}
		catch (TMCException e)
		{
			return new TMCResponseFailure(TMCErrCodes.getErrCodeForException(e), e.getMessage());
		}
    }

    /**
     * Same flow as setSystemKey, but uses the int overload of TMCUtil.setSystemKey; errors are
     * mapped the same way.
     */
    public TMCResponse setSystemKeyInt(String key, int newValue) throws RemoteException
    {
        try
        {
            int ret = TMCUtil.setSystemKey(key, newValue);
            return new TMCResponseSuccess(new Integer(ret));            
        }
        catch (TMCException e)
        {
			return new TMCResponseFailure(TMCErrCodes.getErrCodeForException(e), e.getMessage());
        }
        
    }

    /**
     * Reads the product version from the "version" system key in the database, whereas
     * getServerVersion reads the version file on disk, so the two sources can disagree.
     */
    public TMCStringResponse getProductVersion() throws RemoteException
    {
        return new TMCStringResponse(TMCUtil.getSystemKey("version"));
    }
    
    /**
     * Reads the "version name" system key; unlike getSystemKey(String), no missing-key check is
     * made.
     */
    public TMCStringResponse getProductVersionName() throws RemoteException
    {
        return new TMCStringResponse(TMCUtil.getSystemKey("version name"));
    }
    
    /**
     * Maps the "Configuration" system key to a numeric flavor: the service string gives 2, the
     * product string gives 1, and a null, empty or unrecognised value gives 0. Matching uses
     * equals, so it is exact and case-sensitive; a lower-case variant logs a warning and yields 0.
     * The response is always built as a success.
     */
    public TMCIntegerResponse getTopazInstallFlavor() throws RemoteException
    {
        String dbString = TMCUtil.getSystemKey("Configuration");
        int ret;

        if (null == dbString || 0 == dbString.length())
        {
            ret = 0;
        }
        else if (dbString.equals("Topaz Service"))
        {
            ret = 2;
        }
        else if (dbString.equals("Topaz Product"))
        {
            ret = 1;
        }
        else
        {
            _category.warn("Install flavor ('" + dbString + 
                "') doesn't match none of the predefined flavors:'" 
                    + "Topaz Service" 
                    + "', '" + "Topaz Product"
                    + "'."
                    );
            ret = 0;
        }

        return new TMCIntegerResponse(ret);
    }
    
    /**
     * Turns the numeric flavor into a short label: 2 becomes "aw", 1 becomes "product", and
     * anything else, including the 0 for an empty key, becomes "Unknown". For example, a
     * "Configuration" value equal to the product string ends up as "product".
     */
    public TMCStringResponse getTopazInstallFlavorAsString() throws RemoteException
    {
        TMCIntegerResponse flavorIntIdRes = getTopazInstallFlavor();
        if (flavorIntIdRes.isFailure())
        {
            return new TMCStringResponse(1);
        }
        
        int flavorIntId = flavorIntIdRes.getInteger();
        String flavorStrId = null;
        
        switch (flavorIntId)
        {
            case 2:
                flavorStrId = "aw";
                break;
            case 1:
                flavorStrId = "product";
                break;
            default:
                flavorStrId = "Unknown";
        }
        
        return new TMCStringResponse(flavorStrId);
    }

    /**
     * Reads the "Build" entry of the version file and parses it as a decimal int, so a file line
     * "Build: 1234" gives 1234. A non-numeric value and a missing entry or unreadable file both
     * produce error code -31, each with its own message.
     */
    public TMCIntegerResponse getProductBuildNumber() throws RemoteException
    {
        int buildNum = 0;
        try
        {
            String ret = _getVersionProperty("Build");
            buildNum = Integer.parseInt(ret);
        }
        catch (NumberFormatException nfe)
        {
            String err = 
                "Failed to parse the build number - check that it's in the right format in" + VERSION_INFO_NEW_FILE_NAME;
            _category.warn(err);
            return new TMCIntegerResponse(-31L, err);
        }
        catch (ValueNotExistsException vne)
        {
            String err = "Can't find the build number in Version.txt";
            _category.warn(err, vne);
            return new TMCIntegerResponse(-31L, err);
        }
        return new TMCIntegerResponse(buildNum);
    }
    
    /**
     * Returns the "Version" entry of the version file as text; failing to read the file or find
     * the entry gives error code -31.
     */
    public TMCStringResponse getServerVersion() throws RemoteException
    {
        try
        {
            return new TMCStringResponse(_getVersionProperty("Version"));
        }
        catch (ValueNotExistsException vne)
        {
            return new TMCStringResponse(-31L, 
                "Failed to find the Topaz server version");
        }        
    }

    /**
     * Builds one record of license figures and returns it as XML. Keys go into vKeys and values
     * into vValues, and the final loop pairs them by index, so the order in which keys are added
     * must match the order in which values reach vValues. Each later section is skipped once
     * returnedResp holds a failure, so the caller sees the first failing section's response.
     */
    public TMCResponse getLicenseInfo(int[] iAssumedRunningProfiles) throws RemoteException
    {
        Vector vKeys = new Vector(8);
        Vector vValues = new Vector(8);
        int iIdx = 0;
        TMCResponse returnedResp = null;
        TMCResponse tmpResp = null;
        String sAssumedRunningProfiles = "";
        
        try
        {
            // Joins the assumed running profile IDs with commas for the helper calls: {3, 7}
            // becomes "3,7" and an empty array gives "". If anything here throws, it is only
            // logged at debug level and the string stays empty.
            StringBuffer sb = new StringBuffer(iAssumedRunningProfiles.length * 4);  
            for (int i = 0; i < iAssumedRunningProfiles.length; i++)
            {
                sb.append(iAssumedRunningProfiles[i]).append(',');
            }
            if (sb.length() > 0)
            {
                // Drops the trailing comma left by the loop, so "3,7," becomes "3,7".
                sb.deleteCharAt(sb.length()-1);
            }
            sAssumedRunningProfiles = sb.toString();
        }
        catch (Exception e)
        {
            _category.debug(e);
        }
        
        UserTBP superUser = null;
        
        try
        {            
            // ------------------------------------- License Key -------------------------------------------------------
            // --> Begin
            // Get the license key from the DB
            tmpResp = getSystemKey("TLO_LicenseKey", "");
            // A missing license key is not fatal: a warning is logged and the key is still
            // reported with whatever value the response carries, which for the default is "".
            if (tmpResp.isFailure() || tmpResp.isSuccess() && ((String) tmpResp.getRetVal()).equals(""))
            {
                // tmpResp is Failure (only when exception is thrown) or the license key is def. value
                // Couldn't find the license key in the DB.
                _category.warn("getLicenseInfo : Unable to obtain license key.");  
            }
            // The license key is added first, so it is the first field of the resulting record.
            vKeys.add("LicenseKey");
            vValues.add((String) tmpResp.getRetVal());
            // <-- End

            // ------------------------------------- Running Mgd Txs count --------------------------------------------
            // --> Begin
            
            superUser = UserFactory.createSuperUser();
            
            // returnedResp has not been assigned yet at this point, so this block always runs; the
            // super user created above is passed to both transaction count queries.
            if (null == returnedResp)
            {
                vKeys.add("TotalRunningTxs");
                vKeys.add("TotalIdleTxs");
                vKeys.add("TotalAssumedTxs");
    
                // vValues is handed to the helper to fill; the three keys added just above are
                // paired by position with whatever it adds there.
                tmpResp = LicenseInfoHelper.getTransactionsCount(sAssumedRunningProfiles, vValues, 
                                                                 1, superUser);
                if (tmpResp.isFailure())
                {
                    returnedResp = tmpResp;                
                }
            }
            // <-- End
            
            // ------------------------------------- Running Observed Txs count ----------------------------------------
            // --> Begin
            if (null == returnedResp)
            {
                // Same shape as the previous block, except the helper gets 4 instead of 1 and the
                // results are reported under the observer key names.
                vKeys.add("TotalRunningObserverTxs");
                vKeys.add("TotalIdleObserverTxs");
                vKeys.add("TotalAssumedObserverTxs");
    
                tmpResp = LicenseInfoHelper.getTransactionsCount(sAssumedRunningProfiles, vValues, 
                                                                 4, superUser);
                if (tmpResp.isFailure())
                {
                    returnedResp = tmpResp;                
                }
            }
            // <-- End
    
            // ------------------------------------- Server Monitors Measurements count + scaling ----------------------
            if (null == returnedResp)
            {
                // Unlike the transaction blocks, this helper receives vKeys as well, so it
                // supplies its own key names alongside the values it adds.
                tmpResp = LicenseInfoHelper.getServerMonitorsLicenseInfo(vKeys, vValues);
                if (tmpResp.isFailure())
                {
                    returnedResp = tmpResp;                
                } 
            }
        }
        catch (RemoteException e)
        {
            // Any exception discards the figures gathered so far; none of the catch blocks return
            // the partial vectors.
            _category.error("A network failure occured", e);
            return new TMCResponseFailure(TMCErrCodes.getErrCodeForException(e), "A network failure occured");
        }
        catch (SQLExceptionTMC e)
        {
            // SQL failures are returned without being logged here, unlike the network and general
            // cases.
            return new TMCResponseFailure(TMCErrCodes.getErrCodeForException(e), "A SQL failure occured");
        }
        catch (Exception e)
        {
            _category.error("An exception was thrown", e);
            return new TMCResponseFailure(TMCErrCodes.getErrCodeForException(e), "An exception was thrown:" + e.getMessage());
        }
        finally
        {
            // Runs on every exit path, including the returns inside the catch blocks, so the super
            // user EJB is handed to removeEJBObject whenever the method leaves the try.
            BizProcessUtils.removeEJBObject(superUser);
        }

        if (null == returnedResp)
        {
            // Success has ended up OK. Now wrap the license keys and their values in xml and send it to the client
            // as generic key/value table.
            
            ResultSetHelper rsHelper = new ResultSetHelper();
            // All figures go into a single record; each key becomes a metadata field, and its
            // value is stored as toString() text, so numeric counts reach the client as strings.
            rsHelper.newRecord();
            // The loop bound is vValues.size(), so any key without a value at its position is left
            // out of the record.
            for (iIdx = 0; iIdx < vValues.size(); iIdx++)
            {
                rsHelper.addMetaDataField((String) vKeys.elementAt(iIdx));
                rsHelper.addFieldValue((String) vKeys.elementAt(iIdx), vValues.elementAt(iIdx).toString());
            }

            returnedResp = new TMCResponseSuccess(rsHelper.getResultSetAsXml());
        }

        return returnedResp;
    }

    /**
     * Makes sure the version file is loaded, then looks up the key. A missing file, a read error
     * and an absent key all surface as ValueNotExistsException, so callers need only one catch.
     * The two file cases are logged here, while the absent-key case carries a message naming the
     * file.
     */
    private String _getVersionProperty(String key) throws ValueNotExistsException
    {
        try
        {
            loadVersionInfoFile();
            String versionVal = _versionProps.getProperty(key);
            if (versionVal == null)
            {
                throw new ValueNotExistsException("The Server property was not found. Please check if the " + VERSION_INFO_NEW_FILE_NAME + " file exists");
            }
            return versionVal;
        }
        catch (FileNotFoundException fnfe)
        {
            _category.warn("The " + VERSION_INFO_NEW_FILE_NAME + " File doesn't exist");
            throw new ValueNotExistsException();
        }
        catch (IOException ioe)
        {
            _category.warn("Problems occurred while trying to read " + VERSION_INFO_NEW_FILE_NAME);
            throw new ValueNotExistsException();
        }
    }
    
    /**
     *  The function loads the version information to the memory. 
     */
    private void loadVersionInfoFile()
        throws FileNotFoundException, IOException
    {
        // While the cache is set, the file is not read again and later lookups reuse the parsed
        // properties.
        if (null != _versionProps)
        {
            // Already loaded.
            return;
        }
        
        // The version file lives in the dat directory under the Topaz home directory.
        String fileName = TopazConfiguration.getTopazHome() 
                        + File.separator 
                        + "dat"
                        + File.separator + VERSION_INFO_NEW_FILE_NAME;
        
        FileReader versionFR = null;
        
        try 
        {
            _category.debug("reading Topaz version information from:'" + fileName + "'. Started.");
            
            // A FileNotFoundException from this constructor propagates before _versionProps is
            // assigned, so a later call tries the file again.
            versionFR = new FileReader(fileName);
            
            _versionProps  = new Properties();
            
            BufferedReader versionReader = new BufferedReader(versionFR);

            String currStmt = null;

            // Reads "name: value" lines. Each line is split at its first colon and both sides are
            // trimmed, so "Build : 1234 " gives Build=1234, and "Key: a:b" keeps "a:b" as the
            // value. A later line with the same name replaces the earlier one.
            while ((currStmt = versionReader.readLine()) != null)
            {
                int colonsLoc = currStmt.indexOf(':');
                                
                // We need at least one char before the ':' and at least one char after.
                if (colonsLoc > 0 && colonsLoc < currStmt.length() - 1)
                {
                    _versionProps.put(currStmt.substring(0, colonsLoc).trim(), currStmt.substring(colonsLoc + 1).trim());                    
                }
            }
            _category.debug("reading Topaz version information from:'" 
                + VERSION_INFO_NEW_FILE_NAME 
                + "'. Finished.");
            }
       finally // Make sure we close it in any case
       {
            // Closing the FileReader also covers the BufferedReader wrapped around it; an error on
            // close is swallowed so it cannot replace the outcome of the read.
            if (versionFR != null)
            {
                try
                {
                    versionFR.close();    
                }
                catch (IOException ioe){}            
            }        
       }
   }
   
	/**
	 * Looks up a fixed list of six settings; a key with no row in the system table is simply
	 * absent from the returned map, not present with a null value.
	 */
	public TMCMapResponse getSettings() throws RemoteException
	{
		String[] keys = new String[]{
			"Alert_SMTPServer", "Alert_From", "GlobalSNMPTargetIP","SiteScope_User_Group_Perm_Default",
			"GraphServerURL", "application.tac.path"};
			
		return getSystemKeys(keys);
	}
	
	/**
	 * @param	keys can be null which means return all keys/values pairs from the
	 * System table in the Management DB.
	 */

	public TMCMapResponse getSystemKeys(String[] keys) throws RemoteException
	{
		// Selects the name and value columns of the system table. A null keys array leaves out the
		// condition and reads every row; otherwise only rows whose name is in the array come back.
		SelectQuery select = DatabaseQueryFactory.createSelect();
		select.addField(MngObj.SYSTEM_cols.SYS_NAME);
		select.addField(MngObj.SYSTEM_cols.SYS_VALUE);
		
		if (keys != null)
		{
			Vector keysVector = new Vector(keys.length) ;
			for (int i = 0; i < keys.length; i++)
			{
				keysVector.add(keys[i]);
			}
		
			// Restricts SYS_NAME to the given names; a name repeated in keys just repeats an IN
			// list entry and does not duplicate result rows.
			In inClause = new In(MngObj.SYSTEM_cols.SYS_NAME, keysVector);
			select.addCondition(inClause);
		}
		
		// The TreeMap sorts results by key name whatever order the database returns, and a
		// repeated SYS_NAME would overwrite the earlier value.
		Map rsltMap = new TreeMap();
		
		QueryExecutor exec = null;
		ResultSet rs = null;
		DbContext managementDbCtx = TMCUtil.getManagementDbContext();
		try{
		
			exec = QueryExecutorFactory.create(managementDbCtx, select);
			rs = exec.executeAndGetResultSet();
			
			while (rs.next())
			{
				try
				{
					// A failure reading one row is logged and only that row is skipped; the loop
					// goes on with the rest.
					rsltMap.put(rs.getString("SYS_NAME"), rs.getString("SYS_VALUE"));
				} 
				catch (SQLException getStringEx)
				{
					_category.error("Got error while reading one of the keys in getSettings: "
						+ EnhString.getStackTrace(getStringEx));
				}
			}
		} 
		catch (SQLException e) 
		{
			// A failure to run the query or advance the result set returns an error response; the
			// finally block still releases what was opened.
			return new TMCMapResponse(e, "Can't read list of keys");
		}
		finally 
		{
			// Releases the result set, then the executor, then the query. Each step is guarded on
			// its own so a failure in one does not stop the next.
			try 
			{
				if(null != rs)
				{
					rs.close();
				}
			}
			catch (SQLException rsEx) 
			{
				_category.error("could not close ResultSet.", rsEx);
			}
			
			try 
			{
				if(null != exec)
				{
					exec.recycle();
				}
			}
			catch (SQLExceptionTMC execEx) {}
			select.recycle();
		}
		
		return new TMCMapResponse(rsltMap);
	}

	public TMCMapResponse getAllSystemKeys() throws RemoteException
	{
		return getSystemKeys(null);
	}
	
	/**
	 * Writes each entry with TMCUtil.setSystemKey and carries on after failures, so some keys may
	 * be saved while others are not. Failures collect into one message, one line per key with the
	 * reason and stack trace, returned with code -1. An empty map yields success, and each key and
	 * value is cast to String.
	 */
	public TMCResponse setSystemKeys(Map newValues) throws RemoteException
	{
		String failedKeys = "";
		for (Iterator iter = newValues.keySet().iterator(); iter.hasNext();)
		{
			String key = (String) iter.next();
			String value = (String) newValues.get(key);
			
			try
			{
				TMCUtil.setSystemKey(key, value);
			} 
			catch (TMCException ex)
			{
				failedKeys += "\n" + key + "='" + value + "' save failed. " 
								+ "Reason: " + ex.getMessage() 
								+ " Nested exception: " + EnhString.getStackTrace(ex);
				
			}
		}
		
		if(failedKeys.length() == 0)
		{
			return new TMCResponseSuccess();
		}
		else 
		{
			String errMsg = "Failed to store these keys:" + failedKeys;
			_category.error(errMsg);
			return new TMCResponseFailure(-1L, errMsg);
		}
	}

   /**
    * This function will return the TMCStringResponse with the requested value. The request value may be NULL 
    * in case of an error. 
    */
    public TMCStringResponse setPrizmURL(String url) 
    throws RemoteException
    {
        // Stores the URL under its system key; on success the given url is echoed back as the
        // response value.
        try 
        {
            TMCUtil.setSystemKey("Prizm URL", url);
        } catch(TMCException e)
        {
            _category.error("Failed to set the Prizm URL.", e);
            return new TMCStringResponse(e, "Failed to set the Prizm URL.");
        }
        return new TMCStringResponse(url);
    }

   /**
    * This function will return the TMCStringResponse with the requested value. The request value may be NULL 
    * in case of an error. 
    */
    public TMCStringResponse getPrizmURL() 
    throws RemoteException
    {
        // A null value means the key is not set and gives error code -7, the same code
        // getSystemKey(String) uses.
        String ret = TMCUtil.getSystemKey("Prizm URL");
        if(null == ret)
        {
            return new TMCStringResponse(-7L, 
                    "No value is set as the Prizm URL in the database");
        }
        
        return new TMCStringResponse(ret);
    }

    /**
     *  Returns a list of maps with all the hosts of specified hosttypes and their locations:
     *  IN:
     *  int [] iHostTypes: the types to belong the hosts to
     *  OUT: return list of HashMaps
     *  each HashMap in the list contains: String HOST_ID, String HOST_NAME, String LOC_ID, String LOC_NAME
     */
     public TMCListResponse getHostsLocations(int [] iHostTypes) throws RemoteException
     {
        // query and executer are declared outside the try so the finally block can recycle them
        // even if setup fails part way.
        SelectQuery query = null;
        QueryExecutor executer = null;
        ArrayList recArr = null;
                
        try
        {
            // Joins are written as equality conditions, so a host appears only if it has a
            // location and a host type in iHostTypes. A host linked to two of the requested types
            // yields two identical maps.
            DbContext ManagCtx = TMCUtil.getManagementDbContext();
            
            query = DatabaseQueryFactory.createSelect();
            
            // Query, in order to get all the hosts of I host types and the locations they belong to
            query.addTable(MngObj.HOSTS);
            query.addTable(MngObj.LOCATIONS);
            query.addTable(MngObj.HOSTS_HOST_TYPES);
            query.addField(MngObj.HOSTS_cols.H_ID, "H_ID");
            query.addField(MngObj.HOSTS_cols.H_NAME, "H_NAME");
            query.addField(MngObj.LOCATIONS_cols.L_LOCID, "L_ID");
            query.addField(MngObj.LOCATIONS_cols.L_LOCNAME, "L_NAME");
            query.addCondition(MngObj.HOSTS_cols.H_LOCID, 
                Condition.EQ, MngObj.LOCATIONS_cols.L_LOCID);
            query.addCondition(MngObj.HOSTS_cols.H_ID, 
                Condition.EQ, MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_ID);
            
            // Keeps only host/type links whose type ID is one of iHostTypes.
            In in = new In(MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_TYPE_ID, iHostTypes);
            query.addCondition(in);

            // Execute the query
            executer = QueryExecutorFactory.create(ManagCtx);
            executer.setQuery(query);
            
            //execute and get a resultset in order to build the list with maps, where each map contains
            //properties as keys, and their matching values as values.
            ResultSet recRS = executer.executeAndGetResultSet();
            recArr = new ArrayList();
            HashMap propRowHash = null;
            // Each row becomes a new HashMap under four fixed keys; values are read with
            // getString, so numeric IDs arrive as text.
            while (recRS.next())
            {
                propRowHash = new HashMap();
                
                propRowHash.put("HOST_ID", recRS.getString("H_ID"));
                propRowHash.put("HOST_NAME", recRS.getString("H_NAME"));
                propRowHash.put("LOC_ID", recRS.getString("L_ID"));
                propRowHash.put("LOC_NAME", recRS.getString("L_NAME"));
                
                recArr.add(propRowHash);
            }
            recRS.close();
            recRS = null;
        }
        catch (Exception e)
        {
            // Any exception, SQL or otherwise, yields error code -3 with the exception message
            // appended.
            return new TMCListResponse(
                -3L,
                "Can't read hosts locations definitions " + e.getMessage());
        }
        finally
        {
            DSUtil.recycle(query);
            DSUtil.recycle(executer);
        }
        
        return new TMCListResponse(recArr);        
    }

    /**
     *  Returns a list of maps with all the hosts of specified hosttypes and their locations and paymentpolicy.
     *  IN:
     *  int [] iHostTypes: the types to belong the hosts to
     *  OUT: return list of HashMaps
     *  each HashMap in the list contains: String HOST_ID, String HOST_NAME, String HOST_TYPE, 
     *                                     String LOC_ID, String LOC_NAME, String PAYMENT_POLICY_ID
     */
     public TMCListResponse getHostsLocationsPaymentPolicy(int [] iHostTypes) throws RemoteException
     {
        SelectQuery query = null;
        QueryExecutor executer = null;
        ArrayList recArr = null;
                
        try
        {
            // Like getHostsLocations, but it also returns the host type and payment policy ID, and
            // it joins with Join objects instead of WHERE conditions.
            DbContext ManagCtx = TMCUtil.getManagementDbContext();
            
            query = DatabaseQueryFactory.createSelect();
            
            // Query, in order to get all the hosts of I host types and the locations they belong to
            query.addTable(MngObj.HOSTS);
            query.addTable(MngObj.LOCATIONS);
            query.addTable(MngObj.HOSTS_HOST_TYPES);
            query.addTable(MngObj.HOSTS_PAYMENT_POLICIES);
            query.addField(MngObj.HOSTS_cols.H_ID, "H_ID");
            query.addField(MngObj.HOSTS_cols.H_NAME, "H_NAME");
            query.addField(MngObj.HOSTS_cols.H_HOSTTYPE_ID, "H_HOSTTYPE_ID");
            query.addField(MngObj.LOCATIONS_cols.L_LOCID, "L_ID");
            query.addField(MngObj.LOCATIONS_cols.L_LOCNAME, "L_NAME");
            query.addField(MngObj.HOSTS_PAYMENT_POLICIES_cols.HPP_PAYMENT_POLICY_ID, 
                "PAYMENT_POLICY_ID");
            query.addJoin(new Join(MngObj.HOSTS_cols.H_LOCID, 
                MngObj.LOCATIONS_cols.L_LOCID));
            query.addJoin(new Join(MngObj.HOSTS_cols.H_ID, 
                MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_ID));
            // The left outer join keeps hosts that have no payment policy, whose PAYMENT_POLICY_ID
            // then reads as null; a host with several policy rows appears once per policy.
            query.addJoin(new Join(MngObj.HOSTS_cols.H_ID,
                MngObj.HOSTS_PAYMENT_POLICIES_cols.HPP_HOST_ID, 
                Join.LEFT_OUTER_JOIN));
            query.addCondition(new In(MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_TYPE_ID, 
                iHostTypes));

            // Execute the query
            executer = QueryExecutorFactory.create(ManagCtx);
            executer.setQuery(query);
            
            //execute and get a resultset in order to build the list with maps, where each map contains
            //properties as keys, and their matching values as values.
            ResultSet recRS = executer.executeAndGetResultSet();
            recArr = new ArrayList();
            HashMap propRowHash = null;
            while (recRS.next())
            {
                propRowHash = new HashMap();
                
                propRowHash.put("HOST_ID", recRS.getString("H_ID"));
                propRowHash.put("HOST_NAME", recRS.getString("H_NAME"));
                // HOST_TYPE comes from the host row's own H_HOSTTYPE_ID column, not from the
                // host/type link used for filtering.
                propRowHash.put("HOST_TYPE", recRS.getString("H_HOSTTYPE_ID"));
                propRowHash.put("LOC_ID", recRS.getString("L_ID"));
                propRowHash.put("LOC_NAME", recRS.getString("L_NAME"));
                propRowHash.put("PAYMENT_POLICY_ID", 
                    recRS.getString("PAYMENT_POLICY_ID"));

                recArr.add(propRowHash);
            }
            recRS.close();
            recRS = null;
        }
        catch (Exception e)
        {
            // Uses the same code -3 and message text as getHostsLocations.
            return new TMCListResponse(
                -3L,
                "Can't read hosts locations definitions " + e.getMessage());
        }
        finally
        {
            DSUtil.recycle(query);
            DSUtil.recycle(executer);
        }
        
        return new TMCListResponse(recArr);        
    }

    /*
    * Retrieves a list of all LocationSets from the management DB.
     * OUT: return list of LocationSetTBOImpl objects.
     */
    public TMCListResponse getLocationSets() throws RemoteException
    {
        // The factory adds the columns it needs to the query, the location sets table is the only
        // table, and the factory turns the whole result set into a list of objects.
        TMCListResponse resp = null;
        QueryExecutor exec = null;
        SelectQuery select = null;
        try
        {
            DbContext context = TMCUtil.getManagementDbContext();
            
            select = DatabaseQueryFactory.createSelect();
            LocationSetTBOFactory.addQueryFields(select);
            select.addTable(MngObj.LOCATION_SETS);
            
            exec = QueryExecutorFactory.create(context, select);
            ResultSet rs = exec.executeAndGetResultSet();

            List list = null;
            list = LocationSetTBOFactory.createMultiple(rs);
                
            resp = new TMCListResponse(list);
        }
        catch (Exception e)
        {
            String errMsg = "failed to get LocationSets"; 
            _category.error(errMsg, e);
            // Errors are logged and returned as a list response carrying the exception; resp is
            // set on both paths, so null is never returned.
            resp = new TMCListResponse(e, errMsg);
        }
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        
        return resp;
    }
    
    /*
     * Retrieves a list of all PaymentPolicies from the management DB.
     * OUT: return list of PaymentPolicyTBOImpl objects.
     */
    public TMCListResponse getPaymentPolicies() throws RemoteException
    {
        // Follows the same steps as getLocationSets, using the payment policies table and its
        // factory.
        TMCListResponse resp = null;
        QueryExecutor exec = null;
        SelectQuery select = null;
        try
        {
            DbContext context = TMCUtil.getManagementDbContext();
            
            select = DatabaseQueryFactory.createSelect();
            PaymentPolicyTBOFactory.addQueryFields(select);
            select.addTable(MngObj.PAYMENT_POLICIES);
            
            exec = QueryExecutorFactory.create(context, select);
            ResultSet rs = exec.executeAndGetResultSet();

            List list = null;
            list = PaymentPolicyTBOFactory.createMultiple(rs);
                
            resp = new TMCListResponse(list);
        }
        catch (Exception e)
        {
            String errMsg = "failed to get PaymentPolicies"; 
            _category.error(errMsg, e);
            resp = new TMCListResponse(e, errMsg);
        }
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        
        return resp;
    }

    /*
     * Retrieves a list of all Service Levels from the management DB.
     * OUT: return list of ServiceLevelTBOImpl objects.
     */
    public TMCListResponse getServiceLevels() throws RemoteException
    {
        TMCListResponse resp = null;
        QueryExecutor exec = null;
        SelectQuery select = null;
        try
        {
            DbContext context = TMCUtil.getManagementDbContext();
            
            select = DatabaseQueryFactory.createSelect();
            ServiceLevelTBOFactory.addQueryFields(select);
            // Service levels are read from the customer status table.
            select.addTable(MngObj.CUSTOMER_STATUS);
            
            exec = QueryExecutorFactory.create(context, select);
            ResultSet rs = exec.executeAndGetResultSet();

            List list = null;
            list = ServiceLevelTBOFactory.createMultiple(rs);
                
            resp = new TMCListResponse(list);
        }
        catch (Exception e)
        {
            String errMsg = "failed to get ServiceLevels"; 
            _category.error(errMsg, e);
            resp = new TMCListResponse(e, errMsg);
        }
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
        
        return resp;
    }
    
	/*
	 * Inserts a new system key into the SYSTEM table of the Management DB.
	 * 
	 * IN: key - the key name (SYS_NAME); value - the value to save.
	 * 
	 * OUT: a ByteArray (of XDR oapi_conf_response) to be interpreted by the Client as a status.
	 */
	public TMCByteArrayResponse createSystemKey(String key, String value) throws RemoteException
	{
		// Status starts at 0 and becomes -1 on any failure, so the client reads the outcome from
		// the encoded structure; the TMC response itself succeeds whenever encoding works.
		oapi_conf_response confResp = new oapi_conf_response();
		confResp.set_status(0);
		
		try
		{
			TMCUtil.createSystemKey(key, value);
		}
		catch (TMCException tmce)
		{
			confResp.set_status(-1);
			confResp.set_error_msg(tmce.getMessage());
			// A TMCException is logged as a warning that suggests checking for an existing key of
			// that name; any other exception is logged as an error.
			_category.warn("Failed to INSERT a new key to SYSTEM table: (key=" + key + "; value=" + value + ")"
				+ "\n\t" + "Check if SYSTEM key '" + key + "' already exist!", tmce);
		}
		catch (Exception e)
		{
			confResp.set_status(-1);
			confResp.set_error_msg("Failed to INSERT the system key. Reason: " + e.getMessage());
			_category.error("Failed to INSERT a new key to SYSTEM table: (key=" + key + "; value=" + value + ")", e);
		}

		try
		{
			// Only a failure to encode the structure produces a TMC error response, with code
			// -311.
			return new TMCByteArrayResponse(confResp.encode());
		}
		catch (XDRException xdre)
		{
			_category.error("XDR Encoding problems", xdre);
			return new TMCByteArrayResponse(-311);
		}
	}
	
	/**
	 * Formats IDs for log output: {3, 7, 9} becomes "3, 7, 9", and an empty array gives "".
	 */
	private String _intArrToString(int[] intArr)
	{
		StringBuffer sb = new StringBuffer();
		if( intArr.length > 0)
		{
			sb.append (intArr[0]);
		}
		for (int i = 1; i < intArr.length; i++)
		{
			sb.append(", " + intArr[i]);
		}
		
		return sb.toString();
	}
	
	/**
	 * Get all dimensions of the ones we asked for.
	 * 
	 * @param xdrDimensions - An xdr representation of the <b> dimensions_request </b> object.
	 * @return TMCByteArrayResponse.
	 * 		if success:<b> dimension_result_array </b> object.
	 * 		if failure: an error response. 
	 */
	public TMCByteArrayResponse getXDRMngDimensionsByDimensionIDs(byte [] xdrDimensions) 
		throws RemoteException
	{
	    Dimensions dimensions 
	    	= new DimensionsImpl();
	    
	    
	    // The builder collects the dimension results; its array is encoded only when getDimensions
	    // returns non-null.
	    DimensionResultXDRBuilder builder = new DimensionResultXDRBuilder();
	    TMCByteArrayResponse resp = null;
	    long startTime = 0;
	    try 
	    {
            // A malformed request buffer raises XDRException here, which is handled by the same
            // catch as the encode failure.
            dimensions_request request = dimensions_request.decode(xdrDimensions);
            int[] dimensionIDs = request.toArray();
            
            // Times are whole seconds from System.currentTimeMillis() / 1000, so a call under a
            // second reports a difference of 0 or 1.
            if (_category.isInfoEnabled() && dimensionIDs.length > 0)
            {
               startTime = System.currentTimeMillis() / 1000;
               _category.info("getXDRDimensionsByDimensionIDs started with dimensions " 
                       + _intArrToString(dimensionIDs) + " starting time " + startTime + " in seconds");   
            }
            
            // Calls getDimensions with -1 as its first argument and null as its third; a null
            // return leaves resp unset for the fallback below.
            if (null != dimensions.getDimensions(-1, dimensionIDs, null, builder))
            {
                resp = new TMCByteArrayResponse(builder.getDimensionArray().encode());
            }
        } 
        catch (XDRException e) 
        {
    		String msg = "Failed to encode/decode XDR structure.";
			_category.error(msg, e);
			resp = new TMCByteArrayResponse(e, msg);      
        }
        
        // Covers a null result from getDimensions with code -999 and a pointer to the server logs.
        if (null == resp)
        {
            resp = new TMCByteArrayResponse(-999L, "Could not read dimensions for unknown reason - see server logs");
        }
        
        // The end message is written after every outcome, success or error.
        if (_category.isInfoEnabled())
        {
            long endTime = System.currentTimeMillis() / 1000;
            _category.info("getXDRMngDimensionsByDimensionIDs completed; end time " 
                    + endTime + "; Diff: " + (endTime - startTime) + " in seconds");   
        }
        
        return resp;
	}
	
	public TMCByteArrayResponse getXDRMngDimensionsByDimensionID(int dimensionID) 
		throws RemoteException
	{
		// Wraps the single ID in a one-element request and encodes it, so it goes through the same
		// decode path as the multi-ID call.
		int[] dimensionIDs = new int[1];
		dimensionIDs[0] = dimensionID;
		
		dimensions_request request = new dimensions_request(dimensionIDs);
		try 
        {
			byte [] xdrDimensions = request.encode();
			return getXDRMngDimensionsByDimensionIDs(xdrDimensions);
		} 
        catch (XDRException e) 
        {
			// An encode failure here gives the same kind of error response as a decode failure in
			// the delegate.
			String msg = "Fail to encode/decode XDR structure.";
			_category.error(msg, e);
			return new TMCByteArrayResponse(e, msg);
		}
	}
    
}
