/*
 * Runs a product setup at the request of a Topaz admin server. execute refuses unless that server
 * dominates this agent, then resolves SETUP_URL from the action properties to either an existing
 * local file or an HTTP(S) download. It then fills the product directory into the host type's
 * silent options file, makes the setup executable on non-Windows hosts, and launches it without
 * waiting. The process and a ping monitor are registered on the SetupProgressMonitor before it is
 * initialised and told to monitor the action.
 */
package com.melsaro.topaz.agentactionsexecuter;

import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Used to run the tomohawk setup.
 * 
 * TODO: Parameterize the run of setup.
 */
public class SetupExecuter extends ActionExecuter{

	public SetupExecuter() throws ExecuterException{
		try{
			_progressMonitor = new SetupProgressMonitor();
		}catch(Exception e){
			
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.melsaro.topaz.agentactionsexecuter.ActionExecuter#execute(com.melsaro.topaz.tmc.bizobjects.host.host_remote_action)
	 */
	public void execute(host_remote_action action) throws ExecuterException, IOException {
		// action must be set first, because the silent file lookup and the command line both read
		// its host type.
		this.action = action;		
		// The permission check comes before any download or file change, so a refused request
		// leaves the agent's files untouched.
		checkPermissions();
		PropertyBag props = action.get_actionProps();
		String setupPath = downloadSetup(props);
		runSetup(setupPath);
		SetupProgressMonitor setupMonitor = (SetupProgressMonitor)(_progressMonitor); 
		setupMonitor.init(); 
		setupMonitor.monitor(action);
	}
	
	/*
	 * Downloads setup if necessary and returns the full setup path.
	 */
	private String downloadSetup(PropertyBag actionProps) throws ExecuterException, IOException {
		String setupPath = null;
		SetupURL setupUrl = new SetupURL(actionProps);
		// A non-HTTP SETUP_URL has already been checked by SetupURL to be an existing regular
		// file, so nothing is downloaded.
		if (setupUrl.isLocalFile()){
			setupPath = setupUrl.localFile.getAbsolutePath();
			logger.info("Skipping download stage - using the exisitng setup file: " + setupPath);
		}else{
			setupPath = null;
			try {
				setupPath = downloadSetup(setupUrl.urlProps);
			} catch (IOException ioe){
				// Wraps any transfer or write failure with the URL, so callers see which download
				// failed.
				throw new ExecuterException("Failed to download " + setupUrl.urlProps.getUrl().toString(), ioe);
			}
		}
		return setupPath;
	}
	
	private static String getActionProp(PropertyBag actionProps, String propName){
		if (propName == null || propName.length() == 0){
			return null;
		}
		Variant var = actionProps.get(propName);
		// Only values set as strings are returned; a variant holding another type counts as
		// absent.
		if (var != null && var.is_as_string_set()){
			return var.get_as_string();
		}
		return null;
	}
	
	/*
	 * Executes 'cmdLine' with java.lang.Runtime.exec() and conitinue...
	 * returns right after the creation of a process.
	 * 
	 * It also monitors the possible error and possibly write it to the logger.
	 * Finally, it notifies Topaz with its progress.
	 */
	private void runSetup(String setupPath) throws IOException, ExecuterException {
		logger.entering("SetupExecuter", "runSetup", setupPath);
		if (! isFileExist(setupPath)){
			throw new ExecuterException ("Setup file '" + setupPath + "' does not exist");
		}

		// prepareSetup rewrites the silent file and, off Windows, runs chmod +x, blocking until
		// chmod's output ends.
		String setupFullPath = prepareSetup(setupPath);
		String[] cmdLine = buildSetupCmdLine(setupFullPath);
		_progressMonitor.updateProgress("Running setup", 0, "Running setup: " + Main.convertToString(cmdLine, " "));
		// The remote progress log is deleted before launch, so a file from an earlier run is not
		// present when the new process starts.
		deleteSetupProgressLog();
		// runCommand returns as soon as the process starts; the setup keeps running while the
		// monitors track it.
		Process setupProcess = createProcess(cmdLine);
		_progressMonitor.addProcessMonitor("Setup process", setupProcess);
		// The ping monitor gets only the setup's file name, e.g. setup.bin for
		// /opt/work/setup.bin.
		_progressMonitor.addProcessAliveMonitor("Setup process ping", new File(setupPath).getName());
		logger.exiting("SetupExecuter", "runSetup");
	}
	
	private String downloadSetup(URLProperties url) throws IOException, ExecuterException {
		_progressMonitor.updateProgress("Downloading setup", 0, "Downloading setup from " + url.getUrl());
		SetupDownload setupDownload = new SetupDownload();
		return setupDownload.download(url);
	}
	
	/*
	 * Builds the setup command line: the silent options file, the remote
	 * progress log file, and optionally the BPM RAP property and silent mode.
	 */
	private String[] buildSetupCmdLine(String setupPath) throws ExecuterException{
		// With both flags on, the result is [setup, -options, silent file, -remote, progress log,
		// -P, bpm_rap.active=true, -silent]. Because it is passed as an array, paths containing
		// spaces stay single arguments.
		ArrayList<String> alCmdLine = new ArrayList<String>();
		alCmdLine.add(setupPath);
		alCmdLine.add("-options");
		alCmdLine.add(FilesMgr.getSetupSilentFile(action.get_hostType()).getAbsolutePath());

		alCmdLine.add("-remote");
		alCmdLine.add(FilesMgr.getSetupProgressLogFile().getAbsolutePath());
		
		if(ExecuterConfig.getInstance().isBpmRAP()){
			alCmdLine.add("-P");
			alCmdLine.add("bpm_rap.active=true");
		}
		
		if (ExecuterConfig.getInstance().isSilentMode()){
			alCmdLine.add("-silent");
		}
		return alCmdLine.toArray(new String[0]);
	}
		
	private Process createProcess(String[] cmdLine) throws IOException{
		logger.info("Creating a new process : " + Main.convertToString(cmdLine, " "));
		return ProcessUtils.runCommand(cmdLine);
	}
		
	private void deleteSetupProgressLog(){
		File setupProgressLog = null;
		try{
			setupProgressLog = FilesMgr.getSetupProgressLogFile();
		}catch(ExecuterException ee){
			return;
		}
		if (setupProgressLog.exists()){
			// If the log location cannot be resolved, deletion is simply skipped.
			setupProgressLog.delete();
		}
	}
	
	private String prepareSetup(String setupPath) throws ExecuterException, IOException{
		prepareSilentFile();
		if (!Main.isWin()){
			addUnixExecutePermissions(setupPath);
		}
		return setupPath;
	}
	
	/*
	 * Replaces the first <ProductDir> placeholder in the silent file with the product directory.
	 */
	private void prepareSilentFile() throws ExecuterException, IOException{
		logger.info("Preparing the setup silent file: Updating the Product dir");
		File origSilentFile = FilesMgr.getSetupSilentFile(action.get_hostType());
		// The rewritten copy is built beside the original as <name>.new and then renamed over it.
		File newSilentFile = new File(origSilentFile.getParentFile(), origSilentFile.getName() + ".new");		
		BufferedReader input = new BufferedReader(new FileReader(origSilentFile));
		BufferedWriter out = new BufferedWriter(new FileWriter(newSilentFile));
		String lineSeparator = System.getProperty("line.separator");
		String line = null;
		boolean found = false;
		while ((line = input.readLine()) != null){
			// Only the first line containing the placeholder is changed, and only its first
			// occurrence; any later placeholders stay literal.
			if (!found && line.indexOf("<ProductDir>") != -1){
				// Backslashes are doubled because replaceFirst treats a backslash in the
				// replacement as an escape. For example, C:\Product\bin becomes C:\\Product\\bin
				// here and is written out as C:\Product\bin.
				String productDir = FilesMgr.getProductDir().getAbsolutePath().replaceAll("\\\\", "\\\\\\\\");
				line = line.replaceFirst("<ProductDir>", productDir);
				found = true;
			}
			out.write(line + lineSeparator);
		}
		input.close();
		out.close();
		// The original is deleted first because File.renameTo may not replace an existing file on
		// some platforms.
		origSilentFile.delete();
		newSilentFile.renameTo(origSilentFile);		
	}
	
	private String unzipSetup(String setupPath) throws IOException, ExecuterException{
		//TODO: Delete
		if (!ExecuterConfig.getInstance().isSelfExtractSetup()){
			return setupPath;
		}

		File zippedSetup = new File(setupPath);
		String dir = zippedSetup.getParent();
		String zipFileName = zippedSetup.getName();
		String unzipScript = new File(FilesMgr.getToolsDir(), "UnzipSetup.sh").getAbsolutePath();
		addUnixExecutePermissions(unzipScript);
		String unzipCmd =  unzipScript + " " + dir + " " + zipFileName;
		logger.info("Unzip " + setupPath + ": " + unzipCmd);		
		ProcessUtils.runCommmandAndBlock(unzipCmd);
		File setup = new File(dir + File.separator + "inst");
		if (!setup.exists()){
			throw new ExecuterException("Unzip " + setupPath + " failed: " + setup.getAbsolutePath() + " not found !");
		}
		return setup.getAbsolutePath();
	}

	private void addUnixExecutePermissions(String file) throws IOException{
		ProcessUtils.runCommmandAndBlock("chmod +x " + file);
	}
	
	/*
	 * Checks whether the Topaz admin server that requested the action is
	 * dominating this agent, and thus has permissions to perform the upgrade.
	 */
	private void checkPermissions() throws ExecuterException{
		String adminServerUrl = ArgumentsContainer.getInstance().getAdminServerUrl();
		// Dominance is decided from the admin server URL held by ArgumentsContainer, not from
		// anything in the action.
		if (!ExecuterConfig.getInstance().isDominantTopaz(adminServerUrl)){ 		
			throw new ExecuterException("Topaz '" + adminServerUrl + "' has no permissions to perform upgrade since it is not dominating this agent");
		}
	}
	
	private boolean isFileExist(String path){
		return new File(path).exists();
	}
	
	/**
	 * Classifies SETUP_URL so that exactly one of urlProps or localFile is set. Construction fails
	 * if the property is missing or empty, or if a local path is not an existing regular file.
	 */
	private class SetupURL{
		URLProperties urlProps = null;
		File localFile = null;
		
		public SetupURL(PropertyBag actionProps) throws ExecuterException, IOException{
			String url = getUrl(actionProps);
			if (isHttp(url)){
				setUrlProps(url, actionProps);
			}else{
				setLocalFile(url);
			}
		}

		public boolean isLocalFile() {
			return localFile != null;
		}
		
		private void setLocalFile(String file) throws ExecuterException{
			localFile = new File(file);
			if (!localFile.exists()){
				throw new ExecuterException("The setup local file '" + file +"' does not exist !");
			}
			if (!localFile.isFile()){
				throw new ExecuterException("'" + file + "' is not a file !");
			}
		}
		
		private boolean isHttp(String url){
			String lowerCaseUrl = url.toLowerCase();
			return (lowerCaseUrl.startsWith("http://") || lowerCaseUrl.startsWith("https://"));
		}
		
		private void setUrlProps(String url, PropertyBag actionProps) throws IOException, ExecuterException{
			urlProps = new URLProperties();
			urlProps.setUrl(new URL(url));
			URLProperties adminServerUrlProperties = ArgumentsContainer.getInstance().getAdminServerUrlProps();
			// Proxy settings are copied from the admin server connection, so the setup download
			// uses the same proxy; the port argument is passed as 0.
			if (adminServerUrlProperties.isUseProxy()){
				urlProps.setProxy(new URL(adminServerUrlProperties.getProxyUrl()), 
								  0, 
								  adminServerUrlProperties.getProxyDomain(), 
								  adminServerUrlProperties.getProxyUserName(), 
								  adminServerUrlProperties.getProxyPassword());				
			}
			String authUserName = getActionProp(actionProps, "SETUP_URL_AUTH_USERNAME");
			// Basic authentication is added only when a non-empty username is given; the domain
			// and password may be null.
			if (authUserName != null && authUserName.length() > 0){
				urlProps.setBasicAuthentication(getActionProp(actionProps, "SETUP_URL_AUTH_DOMAIN"), 
										   	    getActionProp(actionProps, "SETUP_URL_AUTH_USERNAME"), 
										   	    getActionProp(actionProps, "SETUP_URL_AUTH_PASSWORD"));	
			}
		}
		
		private String getUrl(PropertyBag actionProps) throws ExecuterException{
			String url = getActionProp(actionProps, "SETUP_URL");
			if (url == null || url.length() == 0){
				throw new ExecuterException("SETUP_URL property is not set !");
			}
			return url;
		}
	}	

	/**
	 * Prints the placeholder substitution for a sample path, using the same backslash doubling as
	 * prepareSilentFile.
	 */
	public static void main(String[] args){
		String fileName = new File("D:\\Topaz\\bin").getAbsolutePath();
		fileName = fileName.replaceAll("\\\\", "\\\\\\\\");
		String line = "start \"<ProductDir>\" end";
		line = line.replaceFirst("<ProductDir>", fileName);
		System.out.println(line);		
	}
}
