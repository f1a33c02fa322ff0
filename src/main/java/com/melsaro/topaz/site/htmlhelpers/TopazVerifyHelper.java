/*
 * Runs a one-time installation check of the Topaz web tier when it is constructed, and exposes the
 * outcome as HTML fragments in public fields for a page to render. The constructor calls init,
 * which seeds default statuses and then calls CommitTest. CommitTest runs three stages in order:
 * it creates and removes a super user; it looks up, creates and removes the data-engine EJB; and
 * it does the same for the chart engine while rendering a small test chart. Each stage catches its
 * own failures, so a later stage still runs after an earlier one fails. A failure writes a red
 * status and a message, and most failure paths also clear bSuccess. The JNDI fields are written by
 * more than one stage, so a later write replaces an earlier one.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.chartengine.Chart;
import com.melsaro.topaz.chartengine.ChartEngine;
import com.melsaro.topaz.chartengine.ChartEngineHome;
import com.melsaro.topaz.dataengine.DataEngineHome;
import com.melsaro.topaz.dataengine.DataEngineRemote;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.util.BizProcessUtilsCommon;
import com.melsaro.topaz.util.TopazConfiguration;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

//*******************************************************************************************************//
/**
 * This class verifies the installation of Topaz.
 *
 */
//*******************************************************************************************************//
public class TopazVerifyHelper
{	
	/**
	 * Green OK and red ERROR markup, assigned in init. Every status field is set to one of these
	 * two strings, so they must be assigned before CommitTest runs.
	 */
	private String sOK = null;
	private String sError = null;	
	/**
	 * Results read by the page after construction. Status fields hold sOK or sError markup. Error
	 * fields hold either an empty string or a message, often an HTML link that calls the page
	 * script GoToTroubleShooting().
	 */
	public String sTMCTestStatus = null;	
    public String sTMCError = null;  
    public String sCETestStatus = null;    	
    /**
     * Starts true and is only ever cleared, so it ends false when any stage took a failure path
     * that sets it.
     */
    public boolean bSuccess = true;
    public String sJNDITestStatus = null;
    public String sJNDIError = null;
    public String sDETestStatus = null;
    public String sDEError = null;
    public String sCEError = null;
//-------------------------------------------------------------------------------------------------------//   
	/**
     * A default constructor.  
     *
     */
	//---------------------------------------------------------------------------------------------------//	
	public TopazVerifyHelper()
	{		
		// Constructing the helper performs all the JNDI lookups and remote EJB calls before
		// returning.
		init();				
	} // end of constructor.
	//---------------------------------------------------------------------------------------------------//	
	private String getOrigExceptionMessage(NamingException ne)
    {
       // Maps a naming failure to troubleshooting text: a NameNotFoundException gives the LI004
       // message and any other NamingException gives LI001.
       if (ne instanceof NameNotFoundException)	        		    		
       { 
        return "<a href='javascript:void(0)' onClick='GoToTroubleShooting();'>Error #LI004 The connection between the Tomcat servlet engine and the JBoss application server failed due to an RMI exception. This may be due to ports 4444 and 4443 being used by another application.</a>";
       }
       else
       {
        return "<a href='javascript:void(0)' onClick='GoToTroubleShooting();'>Error #LI001 The Topaz Web site failed to connect to the JBoss application server running on the Topaz graph server. </a>";
       }
    } // end of getOrigExceptionMessage()
    //---------------------------------------------------------------------------------------------------//
    private void CommitTest()
    {
    	UserTBP user = null;
    	try
		{    								          	
	        // Creating and then removing a super user exercises the TMC path end to end; reaching
	        // the status line means both calls succeeded.
	        user = UserFactory.createSuperUser();	        	          
	        user.remove();
	        sTMCTestStatus = sOK;
		} // end of try
		catch (UserUnknownException e)
    	{
    		// Each catch below maps one failure kind to a message code. An unknown user gives
    		// LI005; instantiation, access and class-not-found failures give LI002; remote and EJB
    		// creation failures give LI004.
    		sTMCTestStatus = sError;	
    		sTMCError = "<a href='javascript:void(0)' onClick='GoToTroubleShooting();'>Error #LI005 The Topaz Web site login failed.</a>";    
    		bSuccess = false;
    	}
    	catch (InstantiationException e)
    	{
    		sTMCTestStatus = sError;	
    		sTMCError = "<a href='javascript:void(0)' onClick='GoToTroubleShooting();'>Error #LI002 The JBoss application server running on the Topaz graph server is stacked or not installed correctly.</a>";    
    		bSuccess = false;
    	}
    	catch (IllegalAccessException e)
    	{
    		sTMCTestStatus = sError;	
    		sTMCError = "<a href='javascript:void(0)' onClick='GoToTroubleShooting();'>Error #LI002 The JBoss application server running on the Topaz graph server is stacked or not installed correctly.</a>";
    		bSuccess = false;
    	}
    	catch (ClassNotFoundException e)
    	{
    		sTMCTestStatus = sError;	
    		sTMCError = "<a href='javascript:void(0)' onClick='GoToTroubleShooting();'>Error #LI002 The JBoss application server running on the Topaz graph server is stacked or not installed correctly.</a>";
    		bSuccess = false;
    	}
    	catch (RemoteException e)
    	{
    		sTMCTestStatus = sError;
    		sTMCError = "<a href='javascript:void(0)' onClick='GoToTroubleShooting();'>Error #LI004 The connection between the Tomcat servlet engine and the JBoss application server failed due to an RMI exception. This may be due to ports 4444 and 4443 being used by another application.</a>";    		
    		bSuccess = false;
    	}
    	catch (CreateException e)
    	{
    		sTMCTestStatus = sError;
    		sTMCError = "<a href='javascript:void(0)' onClick='GoToTroubleShooting();'>Error #LI004 The connection between the Tomcat servlet engine and the JBoss application server failed due to an RMI exception. This may be due to ports 4444 and 4443 being used by another application.</a>";    		
    		bSuccess = false;
    	}
    	catch (NamingException e)
		{		            
		    sTMCTestStatus = sError;
		    // A naming failure is reported twice: the mapped link goes to sJNDIError and a plain
		    // sentence goes to sTMCError.
		    sJNDIError = getOrigExceptionMessage(e);;
            sTMCError =  "Could not connect TMC because JNDI error occurred."; 
            bSuccess = false;
		} // end of catch
		catch (Exception e)
		{			
			// The catch-all comes last because Java requires the more specific catches above it to
			// come first.
			sTMCTestStatus = sError;
            sTMCError =  "Unexpected error occurred."; 
            bSuccess = false;
		} // end of catch
        // Data engine verification.        
        try
		{					
			DataEngineHome clientHome = null;
			String dataEngineName = null;
			// The configuration read sits outside the inner try, so a failure here skips to the
			// outer catch and is reported as a configuration problem.
			TopazConfiguration topazConfiguration = TopazConfiguration.getInstance();		
	        dataEngineName = topazConfiguration.get("com.melsaro.topaz.dataengine.name");
	        try
			{
				// Failures getting the context are caught by this try's NamingException and
				// Exception handlers; lookup failures are handled one level deeper.
				InitialContext ic = BizProcessUtilsCommon.getInitialContext();
				try
				{
					Object obj = ic.lookup(dataEngineName);						
					// narrow throws ClassCastException when the bound object is not a
					// DataEngineHome, and that case is reported as LI002.
					clientHome = (DataEngineHome)  PortableRemoteObject.narrow(obj, DataEngineHome.class);	
					// Set as soon as lookup and narrow succeed, before the bean is created, so a
					// later create failure still leaves JNDI showing OK.
					sJNDITestStatus = sOK;
					DataEngineRemote remote = null;
					try
				    {
        			  remote = clientHome.create();
        			  if (remote != null)
        			  {
        				  // Removing the instance right away keeps the check from leaving a bean
        				  // behind; sDETestStatus becomes OK only after remove returns.
        				  remote.remove();
        				  sDETestStatus = sOK;
        			  } // end of if
        			  else
        			  {
        			  	 sDETestStatus = sError;
        			  	 sDEError = "Unable to create data-engine instance.";
        			  } // end of if ...else.
				    }
				    catch (RemoteException re)
				    {
				   	   // RemoteException, CreateException and RemoveException all produce the same
				   	   // LI004 link.
				   	   sDEError = "<a href='javascript:void(0)' onClick='GoToTroubleShooting();'>Error #LI004 The connection between the Tomcat servlet engine and the JBoss application server failed due to an RMI exception. This may be due to ports 4444 and 4443 being used by another application.</a>";
					   sDETestStatus = sError;
                       bSuccess = false;
				    } // end of catch
				    catch (CreateException ce)
				    {
					   sDEError =  "<a href='javascript:void(0)' onClick='GoToTroubleShooting();'>Error #LI004 The connection between the Tomcat servlet engine and the JBoss application server failed due to an RMI exception. This may be due to ports 4444 and 4443 being used by another application.</a>";
					   sDETestStatus = sError;
					   bSuccess = false;
				    } // end of catch
				    catch (RemoveException re)
				    {
					   sDEError = "<a href='javascript:void(0)' onClick='GoToTroubleShooting();'>Error #LI004 The connection between the Tomcat servlet engine and the JBoss application server failed due to an RMI exception. This may be due to ports 4444 and 4443 being used by another application.</a>";
					   sDETestStatus = sError;
					   bSuccess = false;
				    } // end of catch
				} // end of try
				catch (NamingException e)
				{					
					sJNDIError = getOrigExceptionMessage(e);;
					sDEError = "Could not connect DataEngine because JNDI error occurred.";
					sDETestStatus = sError;							
					bSuccess = false;
				} // end of catch	
				catch (ClassCastException e)
				{
					sDEError = "Could not connect DataEngine because JNDI error occurred.";
					sJNDIError = "<a href='javascript:void(0)' onClick='GoToTroubleShooting();'>Error #LI002 The JBoss application server running on the Topaz graph server is stacked or not installed correctly.</a>";
					sDETestStatus = sError;					
					bSuccess = false;					
				}
			} // end of try
			catch (NamingException e)
			{					
				// This catch only sees naming failures from getInitialContext, because the inner
				// try already handles those from lookup.
				sJNDIError = getOrigExceptionMessage(e);
				sDEError = "Could not connect DataEngine because JNDI error occurred.";
				sDETestStatus = sError;							
				bSuccess = false;
			} // end of catch	
			catch (Exception e)
			{
				// Any other failure in obtaining the context, or any failure escaping the inner
				// block, gets the generic LI001 link.
				sJNDIError = "<a href='javascript:void(0)' onClick='GoToTroubleShooting();'>Error #LI001 The Topaz Web site failed to connect to the JBoss application server running on the Topaz graph server. </a>";
				sDEError = "Could not connect DataEngine because JNDI error occurred.";
				sDETestStatus = sError;					
				bSuccess = false;
			}			
		} // end of try		
		catch (Exception e)
		{			
			// Reached when reading the configured data-engine name fails, since everything after
			// that point has its own catch-all.
			sDEError = "Could not get the data-engine EJB configuration from the <productDir>/conf/topaz.config file.";
			sDETestStatus = sError;					
			bSuccess = false;
		} // end of catch		
		// Chart engine verification.        
        try
		{					
			ChartEngineHome clientHome = null;
			String chartEngineName = null;
			TopazConfiguration topazConfiguration = TopazConfiguration.getInstance();		
			chartEngineName = topazConfiguration.get("com.melsaro.topaz.chartengine.name");
	        try
			{	        	
				InitialContext ic = BizProcessUtilsCommon.getInitialContext();
				try
				{
					Object obj = ic.lookup(chartEngineName);					
					clientHome = (ChartEngineHome)  PortableRemoteObject.narrow(obj, ChartEngineHome.class);
					// Overwrites whatever the data-engine stage left in sJNDITestStatus.
					sJNDITestStatus = sOK;
					ChartEngine remote = null;
					try
				    {
        			  remote = clientHome.create();
        			  if (remote != null)
        			  {
        			  	// Try to create a test chart.
        			  	String sConfig = "<ChartDefinition addColorLookup=\"yes\" chartName=\"Overall Performance\" height=\"200\" width=\"200\"><UserInfo country=\"US\" dateFormat=\"h:mm a\" language=\"en\"/></ChartDefinition>";
						// A fixed one-row flat view whose header lists seven columns and whose row
						// has seven values. Only whether rendering succeeds is checked, not the
						// image contents.
						String sXML =  "<FlatView><Header><LValue>ProfileName</LValue><LValue>ProfileName Name</LValue><LValue>Estimation</LValue><LValue>Warning</LValue><LValue>Good</LValue><LValue>Poor</LValue><LValue>Failed</LValue></Header><Row><LValue>2</LValue><LValue><![CDATA[jdoe_msdn_trx]]></LValue><LValue>-0.0010</LValue><LValue>5.0</LValue><LValue>1981.0</LValue><LValue>0.0</LValue><LValue>0.0</LValue></Row></FlatView>";
            			try
	        			{
	        				// The test counts as failed when getChart throws, returns null, or
	        				// returns a Chart whose imageBytes is null. Each case writes the same
	        				// message to sCEError.
	        				Chart ch = remote.getChart("KavaChart", sXML, sConfig, 7);       			
			        	    if (ch == null)
			        	    {			        	   
			        	       sCETestStatus = sError;
		                       sCEError = "Error occurred during creation of the test chart.";
			        	    } // end of if
			        	    else
			        	    {
			        	    	if (ch.imageBytes == null)
			        	    	{
			        	    	   sCETestStatus = sError;
			        	    	   sCEError = "Error occurred during creation of the test chart.";
			        	    	} // end of if
			        	    } // end of if ...else    
		        		} // end of try
		        		catch (Exception e)
		        		{		        			
		        			sCETestStatus = sError;
			        	    sCEError = "Error occurred during creation of the test chart.";		        			
		        		} // end of catch       			 			  	        			        	
        			    // remove runs after the chart attempt whether or not that attempt
        			    // succeeded. A RemoveException here is caught below and replaces any chart
        			    // message with the LI004 link.
        			    remote.remove();
        			    // Report OK only when the test chart was created without error.
        			    if ("".equals(sCEError))
        			    {
        			       // The status starts as sError in init, so this is the only place the
        			       // chart stage turns it green.
        			       sCETestStatus = sOK;
        			    }
        			    else
        			    {
        			       // A chart failure clears bSuccess only here, because the catches around
        			       // getChart set the message and status but not the flag. For example, a
        			       // null imageBytes writes sCEError, the empty-string test fails, and
        			       // this branch runs.
        			       bSuccess = false;
        			    }
        			  } // end of if
        			  else
        			  {
        			  	 sCETestStatus = sError;
        			  	 sCEError = "Unable to create chart-engine instance.";
        			  } // end of if ...else.
				    }
				    catch (RemoteException re)
				    {
				   	   sCEError = "<a href='javascript:void(0)' onClick='GoToTroubleShooting();'>Error #LI004 The connection between the Tomcat servlet engine and the JBoss application server failed due to an RMI exception. This may be due to ports 4444 and 4443 being used by another application.</a>";
					   sCETestStatus = sError;
                       bSuccess = false;
				    } // end of catch
				    catch (CreateException ce)
				    {
					   sCEError =  "<a href='javascript:void(0)' onClick='GoToTroubleShooting();'>Error #LI004 The connection between the Tomcat servlet engine and the JBoss application server failed due to an RMI exception. This may be due to ports 4444 and 4443 being used by another application.</a>";
					   sCETestStatus = sError;
					   bSuccess = false;
				    } // end of catch
				    catch (RemoveException re)
				    {
					   sCEError = "<a href='javascript:void(0)' onClick='GoToTroubleShooting();'>Error #LI004 The connection between the Tomcat servlet engine and the JBoss application server failed due to an RMI exception. This may be due to ports 4444 and 4443 being used by another application.</a>";
					   sCETestStatus = sError;
					   bSuccess = false;
				    } // end of catch
				} // end of try
				catch (NamingException e)
				{					
					sJNDIError = getOrigExceptionMessage(e);
					sCEError = "Could not connect ChartEngine because JNDI error occurred.";
					sCETestStatus = sError;							
					bSuccess = false;
				} // end of catch	
				catch (ClassCastException e)
				{
					// Unlike the data-engine stage, a failed narrow here puts the LI002 link into
					// sCEError and leaves sJNDIError unchanged.
					sCEError = "<a href='javascript:void(0)' onClick='GoToTroubleShooting();'>Error #LI002 The JBoss application server running on the Topaz graph server is stacked or not installed correctly.</a>";
					sCETestStatus = sError;					
					bSuccess = false;					
				}
			} // end of try
			catch (NamingException e)
			{					
				sJNDIError = getOrigExceptionMessage(e);					
				sCEError = "Could not connect ChartEngine because JNDI error occurred.";
				sCETestStatus = sError;							
				bSuccess = false;
			} // end of catch	
			catch (Exception e)
			{
				if (e instanceof NamingException)
				{
				   sJNDIError = getOrigExceptionMessage((NamingException)e);
				}
				else
				{
                   sJNDIError = "<a href='javascript:void(0)' onClick='GoToTroubleShooting();'>Error #LI001 The Topaz Web site failed to connect to the JBoss application server running on the Topaz graph server. </a>";
				}
				// Every failure in this handler is reported as a JNDI failure of the chart engine.
				sCEError = "Could not connect ChartEngine because JNDI error occurred.";
				sCETestStatus = sError;					
				bSuccess = false;
			}			
		} // end of try		
		catch (Exception e)
		{			
			// Reached when reading the configured chart-engine name fails.
			sCEError = "Could not get the chart-engine EJB configuration from the <productDir>/conf/topaz.config file";
			sCETestStatus = sError;					
			bSuccess = false;
		} // end of catch		
    } // end of CommitTest()
    //--------------------------------------------------------------------------------------------------------//
    /**
     * Initializes the class and runs the verification tests.
     *
     */
	//---------------------------------------------------------------------------------------------------//
	private void init()
	{		
		// These must be set before the defaults below and before CommitTest, which copies them
		// into the status fields.
		sOK = "<font color=green>OK</font>";
		sError = "<font color=red>ERROR</font>";
		sTMCTestStatus = sOK;		
		sTMCError = "";
		// TMC and data engine start as OK and change only on failure. JNDI and chart engine start
		// as ERROR and turn OK only on success.
		sCETestStatus = sError;
		bSuccess = true;
	    sJNDITestStatus = sError;
	    sJNDIError = "";
	    sDETestStatus = sOK;
	    sDEError = "";
	    // The chart stage decides its result by testing whether sCEError is empty, so it must be
	    // reset before CommitTest runs.
	    sCEError = "";
	    CommitTest();
	} // end of init()
	
} // end of class.
