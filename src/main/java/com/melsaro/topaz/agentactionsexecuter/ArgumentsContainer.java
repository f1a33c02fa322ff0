package com.melsaro.topaz.agentactionsexecuter;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action;
import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action_array;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class ArgumentsContainer 
{
	/**
	 * Lazily created by getInstance(). The public array constructor makes separate instances that
	 * are never stored here.
	 */
	private static ArgumentsContainer instance = null;
	
	private String[] args = null;
	
	static final String ARG_ACTIONS_FILE = "file";
	static final String ARG_LOG_DIR = "log";
	static final String ARG_TOPAZ_URL_SETTINGS_FILE = "topazUrlSettingsFile";
	

	//Separates the key from the value in "-key=value" arguments
	static final String ACTION_PROPERTY_SEPARATOR = "=";
	

	//Indicates whether the executer which was launched needs to be cloned..
	private boolean cloneExecuterNeeded = false;
	
	//Indicates whether the running Executer is after the cloning, but not after the actual
	//execution of the actions.
	private boolean afterCloneAndBeforeLaunch = false;
	
	private String actionsFile = null;
	
		
	private int hostType = 0;
	
	private int curActionId = -1;
		
	private String topazUrlSettingsFile = null;
	
	private URLProperties topazAdminServerProps = new URLProperties();
	
	public static ArgumentsContainer getInstance()
	{
		if(instance == null)
		{
			// Locks on the Class object, which is looked up once and cached in
			// argumentsContainerClass.
			synchronized (  (argumentsContainerClass == null) ? 
							(argumentsContainerClass = classForName("com.melsaro.topaz.agentactionsexecuter.ArgumentsContainer")) :
							(argumentsContainerClass)) 
			{
			 	if(instance == null) 
			 		instance = new ArgumentsContainer();
			}
		}
		
		return instance;
	}
	
	private ArgumentsContainer() {}

	public void setArgs(String[] programArgs) throws ExecuterException
	{
		this.args = programArgs;
		
		this.parse();
	}
	
	public ArgumentsContainer(String[] programArgs) throws ExecuterException
	{
		this.args = programArgs;

		this.parse();
	}
	
	/**
	 * This method takes the arguments, and distributes them to the required objects. This is the only place the accepted arguments are defined.
	 */
	private void parse() throws ExecuterException
	{
		//Arguments, in order:
		//java dir (preceded by '*AfterCloneFlag*' when running after the clone),
		//product dir,
		//Topaz Admin Server URL,
		//host type,
		//key-value arguments: action file / log dir / topaz settings file
		
		if(args.length < 5)
			throw new ExecuterException("ArgumentsContainer.parse: Missing arguments !!! Only " + args.length + " arguments.");
		
		int curArg = 0;
		
		//This is either the java dir or the after-clone flag
		String firstArg = args[curArg++];
		
		// With no flag, args are javaDir, productDir, url, hostType, then key-values. With the
		// flag, everything shifts by one, e.g. flag, javaDir, productDir, url, hostType, -file=a.
		if(!firstArg.equals(Constants.AFTER_CLONE_FLAG))  //we need clone
		{
			cloneExecuterNeeded = true;

			//The java directory - used for launching java
			FilesMgr.setJavaDir(firstArg);
			String productDir = args[curArg++];
			FilesMgr.setProductDir(productDir, false);
		}
		else //no cloning
		{
			// cloneExecuterNeeded is always false on this branch, so this only checks that six
			// arguments are present.
			if(!cloneExecuterNeeded && args.length < 6) //the flag adds one argument
				throw new ExecuterException("ArgumentsContainer.parse: Missing arguments !!! Only " + args.length + " arguments.");

			FilesMgr.setJavaDir(args[curArg++]);
			FilesMgr.setProductDir(args[curArg++], true);
		}
		
		//Topaz Admin server
		URL adminServerUrl = null;
		try
		{
			adminServerUrl = new URL(args[curArg++]);
		}
		catch (MalformedURLException e)
		{
			throw new ExecuterException("Malformed URL = "+args[curArg - 1], e);
		}
		this.topazAdminServerProps.setUrl(adminServerUrl);
		
		// A non-numeric host type throws NumberFormatException, not ExecuterException.
		this.hostType = Integer.parseInt(args[curArg++]);
		
		parseKeyValueArgs(curArg);
	}
	
	
	/**
	 * This method parses the key-value arguments, which appear after the defined "required" arguments
	 * @param curArgIndex current argument index
	 * @throws ExecuterException thrown if required variables are missing
	 */
	private void parseKeyValueArgs(int curArgIndex) throws ExecuterException
	{
		// Unknown keys and malformed arguments are skipped silently. If a key repeats, the last
		// value wins.
		for (int i = curArgIndex; i < args.length; i++)
		{
			KeyValueArgument arg = parseSingleKeyValueArg(i);
			
			if(arg != null && arg.key != null && arg.value != null)
			{
				if(arg.key.equals(ARG_ACTIONS_FILE)) //the actions file
				{
					this.actionsFile = arg.value;
				}
				else if(arg.key.equals(ARG_LOG_DIR)) //the log directory
				{
					FilesMgr.setLogDir(arg.value);
				}
				else if(arg.key.equals(ARG_TOPAZ_URL_SETTINGS_FILE)) //the topaz URL settings file
				{
					this.topazUrlSettingsFile = arg.value;
				}

			}
		}
		
		// -file is required and must name an existing file; a missing one fails parsing.
		if (this.actionsFile == null || !new File(this.actionsFile).exists())
			throw new ExecuterException("Actions file does not exist: " + this.actionsFile);
		
	}
	
	
	private KeyValueArgument parseSingleKeyValueArg(int argIndex)
	{
		String arg = args[argIndex];
		
		if (!arg.startsWith("-"))
		{//An argument is of the form "-key=value"
			return null;
		}
		
		// Only the part before a second "=" is kept, so "-k=a=b" gives the value "a". "-k=" splits
		// to a single element and is ignored.
		String[] argComponents = args[argIndex].split(ACTION_PROPERTY_SEPARATOR);

		//an argument is of the form "-key=value"
		int numberOfArgumentparts = 2; 
		if (argComponents.length < numberOfArgumentparts)
		{
			return null;
		}
		
		KeyValueArgument retArg = new KeyValueArgument();
		retArg.key = argComponents[0].substring(1);
		retArg.value = argComponents[1];
		
		return retArg;
	}
	
	private class KeyValueArgument
	{
		String key = null;
		String value = null;
	}
	
	public boolean isCloneExecuterNeeded()
	{
		return cloneExecuterNeeded;
	}

	/**
	 * When cloning, the args should have this after-clone flag string added,
	 * so that whoever runs the newly cloned executer would know not to clone it...
	 */
	public void setAfterCloneExecuterArg()
	{
		
		// Example: {"jdir","pdir","url","1","-file=x"} becomes {"*AfterCloneFlag*","jdir",...},
		// which parse() accepts through its flag branch.
		String[] newArgs = new String[this.args.length + 1];
	
		//Shift the original arguments by one, making room for the flag
		System.arraycopy(args,0,newArgs,1,args.length);
	
		newArgs[0] = Constants.AFTER_CLONE_FLAG;
		
		args = newArgs;
		cloneExecuterNeeded = false;
		afterCloneAndBeforeLaunch = true;
	}
	
	/**
	 * Returns the array of arguments.
	 */
	public String[] getArguments()
	{
		return this.args;
	}
	
	public String getAdminServerUrl() throws ExecuterException 
	{
		// Throws NullPointerException if parse() has not set a URL, before checkVariable runs.
		String adminServerUrl = this.topazAdminServerProps.getUrl().toString();
		checkVariable("Topaz Admin Sever URL", adminServerUrl);
		return adminServerUrl;
	}
	
	public URLProperties getAdminServerUrlProps() throws ExecuterException, IOException 
	{
		checkVariable("Topaz Admin Sever URL", topazAdminServerProps.getUrl().toString());
		// Properties from the settings file are loaded on every call, on top of the URL taken from
		// the arguments.
		readAdminServerUrlPropsFile();
		return topazAdminServerProps;
	}
	
	public void setAdminServerUrl(URLProperties url) 
	{
		this.topazAdminServerProps = url;
	}

	/**
	 * @param actionsFile
	 */
	public void setActionsFile(String actionsFile)
	{
		this.actionsFile = actionsFile;
	}

	/**
	 * @param hostType
	 */
	public void setHostType(int hostType)
	{
		this.hostType = hostType;
	}
	
	public int getHostType()
	{
		return hostType;
	}
	
	public String getActionsFile() throws ExecuterException
	{
		checkVariable("Actions file name", actionsFile);
		return actionsFile;
	}

	public host_remote_action[] getActions() throws ExecuterException, IOException, XDRException
	{
		byte[] byteArr = this.readActionsFile();

		host_remote_action_array actionsArr = host_remote_action_array.decode(byteArr);

		if (actionsArr == null)
			throw new ExecuterException("No actions in file "+actionsFile+
					" - host_remote_action_array after decode() is null");
		
		return actionsArr.get();
	}

	private byte[] readActionsFile() throws IOException
	{
		// Reads one byte at a time through a buffer. The stream is not closed if read() throws.
		BufferedInputStream file = new BufferedInputStream(new FileInputStream(this.actionsFile));
		ByteArrayOutputStream byteArrStream = new ByteArrayOutputStream();
		
		int read;
		while ((read = file.read()) != -1) byteArrStream.write(read);
		
		file.close();
		
		return byteArrStream.toByteArray();
	}
	
	private void readAdminServerUrlPropsFile() throws IOException
	{
		if (this.topazUrlSettingsFile != null)
			topazAdminServerProps.load(new File(this.topazUrlSettingsFile));
	}
	
	public boolean isAfterCloneAndBeforeLaunch()
	{
		return afterCloneAndBeforeLaunch;
	}
	
	/**
	 * Nothing to clean up here.
	 */
	public void cleanUp()
	{
	}

	/**
	 * Use this method to check whether important variables are set
	 * @param varName name of the variable
	 * @param variable it's value
	 */
	private void checkVariable(String varName, String variable) throws ExecuterException
	{
		if (variable == null || variable.length() == 0)
			throw new ExecuterException(varName+" is not set !!");
	}
	
	
	/**
	 * @return Returns the current action ID.
	 */
	public synchronized int getCurActionId()
	{
		return curActionId;
	}

	/**
	 * @param currentActionId The current action ID to set.
	 */
	public synchronized void setCurActionId(int currentActionId)
	{
		this.curActionId = currentActionId;
	}
	
	public String getTopazUrlSettingsFile()
	{
		return topazUrlSettingsFile;
	}

	public void setTopazUrlSettingsFile(String topazUrlSettingsFile)
	{
		this.topazUrlSettingsFile = topazUrlSettingsFile;
	}
	
	static Class classForName(String className) 
    {
		try 
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Cached lock object for getInstance(); assigned at most once in practice.
	 */
	static Class argumentsContainerClass;
	

}
