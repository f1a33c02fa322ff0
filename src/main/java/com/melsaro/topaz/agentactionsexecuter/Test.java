/*
 * Runs one setup-execution scenario chosen by the first command-line argument. Each scenario
 * builds a one-element Update action array carrying a SETUP_URL property. It then either hands the
 * array straight to ExecuterLauncher, or XDR-encodes it into a temp file and calls Main.main with
 * that file's path, with or without the after-clone marker argument. Scenarios differ only in the
 * setup URL and in which of these paths they take.
 */
package com.melsaro.topaz.agentactionsexecuter;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action;
import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action_array;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class Test 
{
	/**
	 * Scenario numbers matched against args[0] in main; any other number prints "Invalid test !!".
	 */
	private static final int TEST_LAUNCHER = 1;
	private static final int TEST_CLONER = 2;	
	private static final int TEST_MAIN_AFTER_CLONE = 3;	
	private static final int TEST_UPDATE_SETUP_URL_FAILURE = 4;	
	private static final int TEST_LAUNCHER_WITH_SIMULATOR = 5;	
	private static final int TEST_MAIN_WITH_SIMULATOR = 6;
	private static final int TEST_MAIN_WITH_SIMULATOR_UNIX = 7;

	/**
	 * Bin directory of the running JRE, passed to Main as the java directory.
	 */
	private static String javaDir = System.getProperty("java.home") + File.separator + "bin"; 
	private static String productDir = "D:\\Topaz";
	private static String logDir = "D:\\Topaz\\log";
	private static String adminServerUrl = "http://admin-host.example/topaz";

	public static void main(String[] args) 
	{
		// Parsed outside the try, so a missing or non-numeric argument throws
		// ArrayIndexOutOfBoundsException or NumberFormatException uncaught, instead of printing
		// TEST FAILED.
		int test = Integer.parseInt(args[0]);
		
		try {		
			switch (test) {
				case TEST_LAUNCHER:
					testLauncher();
					break;
		
				case TEST_CLONER:
					testCloner();
					break;
		
				case TEST_MAIN_AFTER_CLONE:
					testMain();
					break;
		
				case TEST_UPDATE_SETUP_URL_FAILURE:
					testSetupUrlFailure();
					break;
		
				case TEST_LAUNCHER_WITH_SIMULATOR:
					testLauncherWithSimulator();
					break;
		
				case TEST_MAIN_WITH_SIMULATOR:
					testMainWithSimulator();
					break;		
		
				case TEST_MAIN_WITH_SIMULATOR_UNIX:
					testMainWithSimulatorUnix();
					break;		
				default:
					System.out.println("Invalid test !!");
					break;
			}	
		} catch (Throwable t) {
			System.out.println("TEST FAILED - " + t.getMessage());
		}	
	}

	public static void testLauncher() 
	{		
		host_remote_action_array actions = 
			createUpdateAction(80, 1,
							   "http://admin-host.example/topaz/admin/install/TopazAgentSetup.exe");
									
		// Runs the launcher in this JVM with a null property map.
		runLocalLauncher(1, actions);
	}	

	public static void testLauncherWithSimulator() 
		throws XDRException, IOException
	{
		host_remote_action_array actions = 
			createUpdateAction(80, 1,
							   "http://admin-host.example/topaz/run_simulator.bat");			
		String actionsFile = saveActionsToFile(actions);

		runMain(1, actionsFile, false);
	}	
		

	public static void testCloner() 
		throws IOException, XDRException 
	{
		host_remote_action_array actions = 
			createUpdateAction(80, 1,
							   "http://admin-host.example/topaz/admin/install/TopazAgentSetup.exe");

		String actionsFile = saveActionsToFile(actions);
	
		runMain(1, actionsFile, false);
	}	

	public static void testMain() 
		throws IOException, XDRException 
	{
		host_remote_action_array actions = 
			createUpdateAction(80, 1,
							   "http://admin-host.example/topaz/admin/install/TopazAgentSetup.exe");

		String actionsFile = saveActionsToFile(actions);
	
		runMain(1, actionsFile, true);
	}

	
	public static void testMainWithSimulator() 
		throws IOException, XDRException 
	{
		host_remote_action_array actions = 
			createUpdateAction(80, 1,
							   "http://admin-host.example/topaz/run_simulator.bat");

		String actionsFile = saveActionsToFile(actions);
	
		runMain(1, actionsFile, true);
	}

	public static void testMainWithSimulatorUnix() 
		throws IOException, XDRException 
	{
		host_remote_action_array actions = 
			createUpdateAction(80, 1,
							   "http://admin-host.example/topaz/admin/install/TopazBPMSetup_solv4.tar.gz");

		String actionsFile = saveActionsToFile(actions);
	
		runMain(1, actionsFile, true);
	}

	public static void testSetupUrlFailure() 		
		throws XDRException, IOException 
	{
		host_remote_action_array actions = 
			createUpdateAction(80, 1,
							   "http://admin-host.example/topaz/admin/install/UU.dd");

		String actionsFile = saveActionsToFile(actions);
	
		runMain(1, actionsFile, true);
	}

	/**
	 * Builds Main's argument list: java dir, product dir, admin URL, host mask, -file with the
	 * actions path, and -log with the log dir. With runAfterClone the marker string is prepended,
	 * shifting every other argument by one place; for example, the mask moves from index 3 to
	 * index 4.
	 */
	private static void runMain(int hostTypeMask, String actionsFile, boolean runAfterClone) 
	{
		if (runAfterClone) {
			runMain(
				new String[] { "*AfterCloneFlag*", javaDir, productDir, adminServerUrl, String.valueOf(hostTypeMask), 
							   "-file", actionsFile, "-log", logDir });
		}
		else {
			runMain(
				new String[] { javaDir, productDir, adminServerUrl, String.valueOf(hostTypeMask), 
							   "-file", actionsFile, "-log", logDir });
		}
	}

	private static void runMain(String[] args) 
	{
		// Calls Main in this JVM, so any unchecked exception from it reaches the scenario and then
		// main's catch.
		Main.main(args);
	}
	
	/**
	 * Wraps the URL as a string Variant under SETUP_URL and builds an Update action from it.
	 */
	private static host_remote_action_array createUpdateAction(int actionId, int hostTypeMask, String setupUrl) 
	{
		PropertyBag props = new PropertyBag();
		
		props.set("SETUP_URL", new Variant().set_as_string(setupUrl));
		return createActionsArray(actionId, "Update", hostTypeMask, props);
	}

	private static host_remote_action_array createActionsArray(int actionId, String actionType,
											 int hostTypeMask, PropertyBag props) 
	{
		host_remote_action_array actions = new host_remote_action_array();
	
		// The array holds exactly one action.
		actions.add(createAction(actionId, actionType, hostTypeMask, props));		
	
		return actions;
	}
	
	private static host_remote_action createAction(int actionId, String actionType, 
												   int hostTypeMask, PropertyBag props) 
	{
		// Sets id, type, host type and property bag on a fresh action.
		host_remote_action action = new host_remote_action();
		
		action.set_actionId(actionId);
		action.set_actionType(actionType);
		action.set_hostType(hostTypeMask);
		action.set_actionProps(props);
	
		return action;
	}
	
	private static void runLocalLauncher(int hostTypeMask, host_remote_action_array actions) 
	{	
		// Uses fixed product, log, java and admin URL values equal to the static defaults above.
		runLauncher("D:\\Topaz", "D:\\Topaz\\log", System.getProperty("java.home") + File.separator + "bin",
					   "http://admin-host.example/topaz", hostTypeMask, actions, null);
	}

	private static void runLauncher(String productDir, String logFileDir, String javaDir,
											  String adminServerUrl, int hostTypeMask, 
											  host_remote_action_array actions, HashMap props) 
	{		
		try 
		{
			// The admin URL is parsed here, so a malformed string is caught below and only
			// printed, like an ExecuterException; other exceptions propagate to the caller.
			ExecuterLauncher.launchExecuter(new File(productDir), new File(logFileDir),
											   new File(javaDir), new URLProperties(new URL(adminServerUrl)),
											   hostTypeMask, actions, props);
		} 
		catch (ExecuterException e) 
		{
			e.printStackTrace();
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}
	}

	private static String saveActionsToFile(host_remote_action_array actions) 
		throws IOException, XDRException 
	{
		File dir = new File("D:\\Topaz\\RemoteActionsExecuter");
		// The directory must already exist or createTempFile throws IOException. Each generated
		// name starts with ExecuterActions and ends with .bin, so repeated runs get separate
		// files.
		File file = File.createTempFile("ExecuterActions", ".bin", dir);
	
		BufferedOutputStream out = new BufferedOutputStream( new FileOutputStream(file));

		// Writes the XDR-encoded array in one call; close flushes the buffer before the path is
		// returned.
		out.write(actions.encode());
		out.close();
		
		// The absolute path is what runMain passes after -file.
		return file.getAbsolutePath();
	}
}
