/*
 * Static helpers for Oracle setup. One checks whether a user name is already listed in dba_users.
 * Another validates a TNS name by running a tnsping wrapper script as an external process. The
 * close helpers quietly close JDBC result sets and statements. isTnsNameValid builds the script
 * path from the Topaz home and the platform script suffix, then hands the command line to runExec,
 * which gathers the process's standard output and error into caller-supplied buffers and returns
 * its exit code.
 */
package com.melsaro.topaz.setmanagementdb.dbimplementation;

import com.melsaro.infra.config.legacy.utils.TopazConfiguration;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.DbContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class OracleHelper
{
	private static final Log logger = LogFactory.getEasyLog(OracleHelper.class); 
	

	/**
	 * The name is upper-cased before matching dba_users.username, so "topaz" is looked up as
	 * "TOPAZ"; the caller owns the connection, which needs rights to read dba_users and stays
	 * open.
	 */
	public static boolean isAlreadyExist(Connection connection, DbContext dbContext) throws SQLException {
		PreparedStatement checkForUser = connection.prepareStatement("Select 1 from dba_users where username=?");
		checkForUser.setString(1, dbContext.getUserName().toUpperCase());
		ResultSet rs = checkForUser.executeQuery();
		
		try {
			// One row is enough to report true; the result set and statement are closed on both
			// outcomes.
			if(rs.next() == false)
				return false;
			// else - the user already exists in the database server machine
		}
		finally{
			close(rs);
			close(checkForUser);
		}
		
		return true;
	}

	public static int isTnsNameValid(DbContext dbCtx)
	{
	   // Setting the JVM property skip.tnsname.validation to true, in any letter case, returns 0
	   // without starting a process.
	   if(System.getProperty("skip.tnsname.validation","false").equalsIgnoreCase("true")){
	      logger.debug("Skipping validation of TNSNAME. Assuming it is valid. This is because the JVM environment variable skip.tnsname.validation was set.");
	      return 0;
	   }                                      
                                                
	   String tnsPingScript = getTnsPingScript();
	   StringBuffer tnspingErrorStream = new StringBuffer();
	   StringBuffer tnspingOutputStream = new StringBuffer(300);

	   String tnsname = dbCtx.getServer();
	   // The command is the script path, a space and the server value used as TNS name, e.g.
	   // <home>/scripts/run_tnsping<suffix> ORCL; Runtime.exec splits this string on whitespace.
	   String commandLine = new StringBuffer().
	      append(tnsPingScript).
	      append(" ").
	      append(tnsname).toString();
	   try
	   {
	      if(logger.isDebugEnabled()){
	         logger.debug(new StringBuffer().append("Running command: ").append(commandLine).toString());
	      }
	      int exeResult = OracleHelper.runExec(commandLine,tnspingOutputStream,tnspingErrorStream);
	      // A nonzero exit from the script returns 11, and the captured output and error are
	      // logged only at debug level.
	      if(0 != exeResult)
	      {
	         logger.error(new StringBuffer().
	                                append("Failed to validate the TNS NAME:'").
	                                append(tnsname).
	                                append("'. ").toString());
	         if(logger.isDebugEnabled()){
	            logger.debug(new StringBuffer().
		        append("Process Standard output is:\n").
		        append(tnspingOutputStream).toString());
				logger.debug(new StringBuffer().
	        append("Process Error output is:\n").
	        append(tnspingErrorStream).toString());
          }
          return 11;
      } else {
          if(logger.isDebugEnabled()){
  	          logger.debug(new StringBuffer().append("Command: ").append(commandLine)
  	             .append(" finished successfully. TNSNAME '").append(tnsname).append("' is valid.").toString());
    	   }
    	   return 0;
    	 }
  	}catch(IOException e)
  	{
  	   // Failing to start or read the process returns 10 instead of 11.
  	   String msg = new StringBuffer().append("Failed to run ").append(commandLine).append(" due to: ").append(e.getMessage()).append(". Connection to Oracle cannot be established by OCI clients.").toString();
  	   logger.error(msg);
  	   return 10;
  	}

}

	private static String getTnsPingScript()
	{
		// Resolves to <TopazHome>/scripts/run_tnsping followed by the suffix from SetMngDB.
		StringBuffer scriptPathBuff = new StringBuffer().
												append(TopazConfiguration.getTopazHome()).
												append(File.separator).
												append("scripts").
												append(File.separator).
												append(getTnsPingScriptName());

		return scriptPathBuff.toString();
	}

	private static String getTnsPingScriptName()
	{
		return new StringBuffer().append("run_tnsping").append(SetMngDB.getScriptSuffixString()).toString();
	}
	
	/**
	 * Null is accepted and a SQLException on close is swallowed; the same holds for the statement
	 * overload below.
	 */
	public static void close(ResultSet rs){
		if(null != rs){
			try{
				rs.close();
			} catch(SQLException ignored){}
		}								
	}
	
	public static void close(Statement stmt){
		if(null != stmt){
			try{
				stmt.close();
			} catch(SQLException ignored){}
		}								
	}
	
	/**
	 * Polls the process: exitValue throws IllegalThreadStateException while it is still running,
	 * which triggers a 200 ms sleep and another pass. Each pass first reads both streams to their
	 * end, and interrupts during the sleep are ignored so polling continues.
	 */
	public static int runExec(String cmd,StringBuffer procOutput,StringBuffer procError) throws IllegalArgumentException,IOException
	   {
	      int result = -1;
	      Process proc = Runtime.getRuntime().exec(cmd);
	      InputStreamReader procOutputStrm = new InputStreamReader(proc.getInputStream());
	      InputStreamReader procErrorsStrm = new InputStreamReader(proc.getErrorStream());
	      BufferedReader outputBfrReader = new BufferedReader(procOutputStrm);
	      BufferedReader errorBfrReader = new BufferedReader(procErrorsStrm);
	      boolean processDone = false;
	      while(false == processDone)
	      {
	         try
	         {
	            readAndAppend(outputBfrReader,procOutput);
	            readAndAppend(errorBfrReader,procError);
	            result = proc.exitValue();
	            processDone = true;            
	         }
	         catch(IllegalThreadStateException e)
	         {
	            // process still running - wait and poll again
	            try
	            {
	               Thread.sleep(200);
	            }catch(InterruptedException ie)
	            {
	            }
	         }
	      }
	      int lastChar = 0;
	      // Final reads pick up anything the process wrote after the last pass.
	      readAndAppend(outputBfrReader,procOutput);
	      readAndAppend(errorBfrReader,procError);
	      return result;
	   }//runExec

	/**
	 * Each line gets a '\n' appended, so the buffer uses \n separators whatever the platform;
	 * returns when the stream reaches its end.
	 */
	private static void readAndAppend(BufferedReader outputBfrReader,StringBuffer procOutput) throws IOException
   {
      String line = null;
      while((line = outputBfrReader.readLine())!=null)
      {
         procOutput.append(line).append('\n');
      }
   }//readAndAppend
	
	
}
