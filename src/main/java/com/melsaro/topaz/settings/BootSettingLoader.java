package com.melsaro.topaz.settings;

import com.melsaro.infra.config.legacy.utils.DatabaseProducts;
import com.melsaro.topaz.settings.bean.SettingsConstants;
import com.melsaro.topaz.settings.utils.ErrorReadingSettingException;
import com.melsaro.topaz.settings.utils.SettingsUtil;
import com.melsaro.topaz.tmc.TMCConstants;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.string;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.util.TopazVersion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class BootSettingLoader
{ 
	private static TopazConfiguration _topazConfig = TopazConfiguration.getInstance();
	private static String getConfig(String key, String defVal)
	{
		return _topazConfig.get(key, defVal);
	}
	
	private static int getConfigInt(String key, int defVal)
	{
		// The default goes through string form so that the configuration returns a string; a value
		// that is not numeric makes parseInt throw.
		String rslt = getConfig(key, new Integer(defVal).toString());
		return Integer.parseInt(rslt);
	}
    
    /***
     * This function read the global setting value from the database, dbContext parameter must be supplied as an argument.
     * @param contextName - context name of the setting
     * @param settingName - name of the setting
     * @param mngDbContext - db context.
     * @return - the value from the database. in case the value is not exist returns the default value from the xml file.
     * @throws Exception - In case of error.
     */
    public static String getGlobalVariable(String contextName, String settingName, DbContext mngDbContext) throws Exception 
    {
        return getVariable(contextName, null, settingName, mngDbContext);
    }
        
    /***
     * The function read the global setting value from the database located in the topaz configuration.
     * @param contextName - context name of the setting
     * @param settingName - name of the setting
     * @return - the value from the database. in case the value is not exist returns the default value from the xml file.
     * @throws Exception - In case of error.
     */
    public static String getGlobalVariable(String contextName, String settingName) throws Exception 
    {
        return getVariable(contextName, null, settingName);
    }
    
    /***
     * The function read the global setting value from the database located in the topaz configuration.
     * @param contextName - context name of the setting
     * @param settingName - name of the setting
     * @return - the value from the database. in case the value is not exist returns the default value from the xml file.
     * @throws Exception - In case of error.
     */
    public static String getGlobalVariable(String contextName, String settingName, Integer customerId) throws Exception 
    {
        // A null customerId throws on unboxing.
        return getVariable(contextName, null, settingName, customerId.intValue());
    }
    
    /***
     * The function read the global setting value from the database located in the topaz configuration.
     * @param contextName - context name of the setting
     * @param settingName - name of the setting
     * @return - the value from the database. in case the value is not exist returns the default value from the xml file.
     * @throws Exception - In case of error.
     */
    public static String getGlobalVariable(String contextName, String settingName, int customerId) throws Exception 
    {
        return getVariable(contextName, null, settingName, customerId);
    }    
    
    /***
     * The function saves the server setting value in the database of the given db context.
     * @param context - context name of the setting
     * @param settingName - name of the setting.
     * @param serverName - name of the server the setting belongs to.
     * @param value - the value to save.
     * @throws Exception - In case of error.
     */
    public static void setServerVariable(DbContext dbcontext,String context, String settingName, String serverName, String value) throws Exception 
    {
        _setVariable(dbcontext,context, settingName, serverName, value);
    }
    
    /***
     * The function saves the global setting value in the database of the given db context.
     * @param context - context name of the setting
     * @param settingName - name of the setting.
     * @param value - the value to save.
     * @throws Exception - In case of error.
     */
    public static void setGlobalVariable(DbContext dbcontext,String context, String settingName, String value) throws Exception 
    {
        _setVariable(dbcontext,context, settingName, null, value);
    }    
    
    private static int getHostId(Connection con, String hostName) throws Exception
    {
		PreparedStatement ps = null;		
		try
		{	
			// The current version is part of the text, so only hosts registered under this version
			// are found. An unknown host name raises an exception rather than returning 0.
			String query = "Select H_ID from HOSTS WHERE H_VERSION = '"+ TopazVersion.getCurrentTopazVersion() + "' AND H_NAME=?";
			ps = con.prepareStatement(query);
			ps.setString(1, hostName);
			ResultSet rs = ps.executeQuery();
			
			if (rs.next())
			{
			    return rs.getInt(1);	
			} else {
								
			    throw new Exception("can not find host id for host name:" + hostName);
			}
		} 
		finally {
		    if (ps != null){
		        ps.close();
		    }
		}    	
    }
    
    
    
    
    private static void _setVariable(DbContext dbcontext,String context, String settingName, String serverName, String value) throws Exception 
    {

    	Connection con = getConnection(dbcontext);
        PreparedStatement ps = null;
        try {
        int hostId = 0;
        if (serverName != null)
        {
            hostId = getHostId(con, serverName);
        }
        
        // The existing row decides between insert and update. Customer id -1 leaves the customer
        // filter out, so the lookup matches by name, context and the server's host id, or no host
        // id without a server.
        String oldValue = _getDbVariable(con, context,serverName, -1, settingName);
        StringBuffer sql = new StringBuffer();
        if (oldValue == null)
        {
			SettingsSingleton settingsSingleton = SettingsSingleton.getInstance();
			long newId = settingsSingleton.getId();
			sql.append(" insert into " + SettingsConstants.SETTING_PARAMETERS.getName());
	        sql.append("( " + SettingsConstants.SETTING_PARAMETERS_cols.SP_ID.getName());
	        sql.append(", " + SettingsConstants.SETTING_PARAMETERS_cols.SP_CONTEXT.getName());
	        sql.append(", " + SettingsConstants.SETTING_PARAMETERS_cols.SP_NAME.getName());
	        sql.append(", " + SettingsConstants.SETTING_PARAMETERS_cols.SP_VERSION.getName());
	        
	        if (serverName != null)
	        {
	            sql.append(", " + SettingsConstants.SETTING_PARAMETERS_cols.SP_HOST_ID.getName());
	        }
	                
	        sql.append(", " + SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE.getName());
	        // The new id, the version and the host id are written into the SQL text; only context,
	        // name and value are bound as parameters.
	        sql.append(" ) VALUES (" + newId );
	        sql.append(", ?" );
	        sql.append(", ?");
	        sql.append(", '" + SettingsUtil.getTopazVersion() + "'");
	        if (serverName != null)
	        {
	            sql.append(", " + hostId + "" );
	        }
	        
	        sql.append(", ? )");        
        }
        else
        {
		    sql.append(" update " + SettingsConstants.SETTING_PARAMETERS.getName());
		    sql.append(" set " + SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE.getName() + " = ? ");
		    sql.append(" where " + SettingsConstants.SETTING_PARAMETERS_cols.SP_NAME.getName() + " = ? " );
		    sql.append(" and " + SettingsConstants.SETTING_PARAMETERS_cols.SP_CONTEXT.getName() + " = ? ");
		    if (serverName != null)
		    {
		        sql.append(" and " + SettingsConstants.SETTING_PARAMETERS_cols.SP_HOST_ID.getName() + " = " + hostId);	        
		    }
		    else
		    {
		        // Without a server name only the host-less default row is updated, never a host's
		        // own value.
		        sql.append(" and " + SettingsConstants.SETTING_PARAMETERS_cols.SP_HOST_ID.getName() + " is null");
		    }
        }
        
        // Parameter order differs by branch. The insert binds context, name, value; the update
        // binds value, name, context. Keep the setString calls below in step with the placeholders
        // built above.
        ps = con.prepareStatement(sql.toString());
        if (oldValue == null)
        {
            ps.setString(1, context);
            ps.setString(2, settingName);
            ps.setString(3, value);
        }
        else
        {
            ps.setString(1, value);
            ps.setString(2, settingName);
            ps.setString(3, context);
        }
        ps.execute(); 
        con.commit();
        } finally {
            // The statement is closed and the connection released on every path.
            try {
                if (ps != null) ps.close();
            } finally {
                DSUtil.releasePrivateConnection(con);
            }
        }

    }
    
 
    private static Connection getConnection(DbContext dbCtx) throws Exception
    {
        Connection con;

        // Auto-commit is off; _setVariable commits its write itself.
        con = DSUtil.getPrivateConnection(dbCtx, false);
        return con;
    }
    
    /***
     * This function returns the setting value from the database acording to the given arguments.
     * @param con - database connection.
     * @param contextName - the context name of the setting to be read.
     * @param serverName - the server name of the setting to be read, null in case of no server.
     * @param customerId - the customer id of the setting to be read, -1 in case of no customer.
     * @param settingName - the name of the setting to be read.
     * @return - the value from the database, or null in case the value does not exists.
     */
    private static String _getDbVariable(Connection con, String contextName, String serverName, int customerId, String settingName)  throws Exception
    {
         StringBuffer sql = new StringBuffer();
         sql.append("select " + SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE.getName());
         sql.append(", " + SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE_CLOB.getName());
         sql.append(" from " + SettingsConstants.SETTING_PARAMETERS.getName());
         sql.append(" where " + SettingsConstants.SETTING_PARAMETERS_cols.SP_NAME.getName() + "=? ");
         sql.append(" and " + SettingsConstants.SETTING_PARAMETERS_cols.SP_CONTEXT.getName() + "=? ");
         
         if (serverName != null)
         {
             sql.append(" and " + SettingsConstants.SETTING_PARAMETERS_cols.SP_HOST_ID.getName() + "=? ");
         }
         else
         {
             sql.append(" and " + SettingsConstants.SETTING_PARAMETERS_cols.SP_HOST_ID.getName() + " is null ");
         }

         // Only a positive customer id adds the customer filter; -1 and 0 both read without it.
         if (customerId > 0)
         {
             sql.append(" and " + SettingsConstants.SETTING_PARAMETERS_cols.SP_CUSTOMER_ID.getName() + "=? ");    
         }
         
         PreparedStatement statment = con.prepareStatement(sql.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
         statment.setString(1, settingName); 
         statment.setString(2, contextName); 
         // Placeholders after the first two are numbered in the order the optional filters were
         // appended: the host id first, then the customer id. With both filters the customer id
         // goes to index 4.
         int paramIndex = 3;
         
         if (serverName != null)
         {
            int hostId;
            hostId = getHostId(con, serverName);
            statment.setInt(paramIndex++, hostId);    
         }

         if (customerId > 0)
         {
            statment.setInt(paramIndex, customerId);    
         }

  	    // Neither the statement nor the result set is closed here.
  	    ResultSet rs = statment.executeQuery();
        // Only the first matching row is read. The plain value column wins; the CLOB column is
        // read only when the plain value is null.
        if (rs.next())
        {
            String val = rs.getString(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE.getName());
            if (val != null)
            {
                return val;
            }
            
            return SettingsUtil.readClob(rs.getClob(SettingsConstants.SETTING_PARAMETERS_cols.SP_VALUE_CLOB.getName()));   
         	
         }
         return null;
         
    }
    
  
    /***
     * This function returns a setting value from the database acording to the given content arguments.
     * @param contextName - context name of the setting
     * @param serverName - server name of the setting
     * @param settingName -name of the setting.
     * @return - the value from the database. in case the value is not exist returns the default value from the xml file.
     * @throws Exception - In case of error.
     */
    public static String getVariable(String contextName, String serverName, String settingName) throws Exception 
    {
        return getVariable(contextName, serverName, settingName, -1);
    }
    
    public static String getVariable(String contextName, String serverName, String settingName, int customerId) throws Exception 
    {
        DbContext dbCtx = null;
        String hostName = null;
        String dbName = null;
        String userName = null;
        String userPassword = null;
        String dbSid = null;
        String dbPort = null;
    	int dbType = getConfigInt("ManagementDb.dbType", TMCConstants.MANAGEMENT_DB_TYPE_DEF_VAL);
    	// The password in the configuration is passed through the string class with this value as
    	// its second argument before use; the default here is 2 when the configuration does not
    	// set it.
    	int dbEType = getConfigInt("ManagementDb.dbEType", 2);
                hostName = getConfig("ManagementDb.dbHost", "localhost");
                dbName = getConfig("ManagementDb.dbName", "TOPAZ_MANAGEMENT");
                dbSid = getConfig("ManagementDb.dbSID", "orcl");
                dbPort = getConfig("ManagementDb.dbPort", "1521");
                userName = getConfig("ManagementDb.dbUser", "sa");
                userPassword = getConfig("ManagementDb.dbPwd", "");
            	userPassword = new string(userPassword, dbEType, false).toString();                
                // The type is passed through fixOldDbType before the context is built.
                dbType = DatabaseProducts.fixOldDbType(dbType);
                
                dbCtx = new DbContext(dbType,
                		hostName,  
						dbName,
						userName,
						userPassword,  
						hostName, 
						dbSid,
						dbPort, 
						null);
                
                
        return getVariable(contextName, serverName, settingName, customerId, dbCtx);
    }



    /***
     * the function build the database connection, and get the setting value from the database according to the parameters given.
     * if the setting does not exists in the database, the default value is used.
     * @param contextName - context name of the setting
     * @param serverName - server name of the setting
     * @param settingName -name of the setting.
     * @param dbCtx - the connection to the database where the setting value should be read.
     * @return - the value from the database. in case the value is not exist returns the default value from the xml file.
     * @throws Exception - In case of error.
     */
     public static String getVariable(String contextName, String serverName, String settingName, DbContext dbCtx) throws Exception 
     {
         return getVariable(contextName, serverName, settingName, -1, dbCtx);
     }    
           

    /***
     * the function build the database connection, and get the setting value from the database according to the parameters given.
     * if the setting does not exists in the database, the default value is used.
     * @param contextName - context name of the setting
     * @param serverName - server name of the setting
     * @param settingName -name of the setting.
     * @param customerId - the customer id of the setting.
     * @param dbCtx - the connection to the database where the setting value should be read.
     * @return - the value from the database. in case the value is not exist returns the default value from the xml file.
     * @throws Exception - In case of error.
     */
      public static String getVariable(String contextName, String serverName, String settingName, int customerId,  DbContext dbCtx) throws Exception 
      {
          String value = null;
          // A null context is built from the configuration by the three-argument overload, which
          // in turn calls back here with a non-null context.
          if (dbCtx == null){
              return getVariable(contextName,serverName,settingName);
          }
          
          Connection con = getConnection(dbCtx);
                   
          try {
              value = _getDbVariable(con, contextName,serverName, customerId, settingName);
          } finally {
              // The connection is released before the fallback lookup, whether or not the read
              // above throws.
              DSUtil.releasePrivateConnection(con);
          }
          
          // An empty string from the database counts as missing, so the default from the XML is
          // used.
          if  (value != null && value.length() > 0)
          {
              return value;
          }
          
        	Setting setting = SettingsUtil.getSettingValueFromXML(contextName, settingName);
        	
        	if(setting == null) 
        	{
        		// A setting that is in neither the database nor the XML is an error, never null.
        		throw new ErrorReadingSettingException("Could not find setting " + settingName + " in context " + contextName);
        	}
        	else 
        	{
        		return setting.getDefaultValue();
        	}
      
      }
      
    /***
     * reset the settings id pool
     */
    public static void onChangeManagementDb() {
        SettingsSingleton settingsSingleton = SettingsSingleton.getInstance();
        // Ids for new rows come from this pool, so it is reset when the management database
        // changes.
        settingsSingleton.resetIdPool();
    }

}
