/*
 * Follows an agent setup to its end by reacting to data from named monitors and turning it into
 * progress reports and a final outcome. init registers an INI-file monitor on the setup progress
 * log and two log monitors. Data then arrives in onNewMonitorData, which merges it into the shared
 * setupStatus and calls checkSetupStatus. The outcome is signalled by exceptions:
 * MonitorFinishedException when the progress log reads PASSED, and ExecuterException when the
 * setup process goes down without that value. getStatusReport summarises the same shared status.
 */
package com.melsaro.topaz.agentactionsexecuter;

import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Date;

/**
 *  This class is responsible for monitoring Topaz BPM/SS agents setup,
 *  from the time that the setup was triggered, and until its final completion.
 *
 *  The setup monitor will inform the user of the current progress of
 *  setups via the Topaz reporter.
 */
public class SetupProgressMonitor extends ActionProgressMonitor 
{
	/**
	 * Monitor names that onNewMonitorData compares with equals; the two log names are registered
	 * in init but fall through to its early return, so only the process, ping and progress-log
	 * names update the status.
	 */
	public final static String MONITOR_SETUP_PROCESS = "Setup process";
	public final static String MONITOR_SETUP_PROCESS_PING = "Setup process ping";
	public final static String MONITOR_SETUP_PROGRESS_LOG = "Setup progress log";
	public final static String MONITOR_SETUP_LOG = "Setup log";
    public final static String MONITOR_INSTALL_SHIELD_LOG = "Install Shield log";

    // Setup progress log constants
	private final static String SETUP_IS_RUNNING = "RUNNING";
	/**
	 * PASSED is the Status value that checkSetupStatus treats as success; any other value,
	 * including FAILED, ends monitoring only once the setup process is down.
	 */
	private final static String SETUP_FINISHED_SUCCESSFULLY = "PASSED";
	private final static String SETUP_FAILED = "FAILED";

	// Setup process status constants
	private static final int SETUP_PROCESS_STILL_RUNNNING = 1;
	/**
	 * The setup process state itself uses the PROCESS_STATE_* values from ProcessAliveMonitor, not
	 * these constants.
	 */
	private static final int SETUP_PROCESS_FINISHED_WITH_SUCCESS = 2;
	private static final int SETUP_PROCESS_FINISHED_WITH_ERROR = 3;
	private static final int SETUP_PROCESS_FINISHED_WITH_UNKNOWN_STATUS = 4;

	private LogMonitor 	    setupLogMonitor = null;
    private LogMonitor      installShieldLogMonitor = null;
	private IniFileMonitor      setupProgressLogMonitor = null;

	private String			osType = null;
	/**
	 * Set by init from the host type argument; construction throws for a mask it does not
	 * recognise.
	 */
	private AgentType		agentType = null;
	private ProcessMonitor	setupProcessMonitor = null;

	/**
	 * Latest merged view of process state, progress-log values and exit code, written by
	 * onNewMonitorData and updateProgressLogResults and read by checkSetupStatus and
	 * getStatusReport.
	 */
	private SetupStatus setupStatus = new SetupStatus();

    private class AgentType
	{
		private boolean isBPM = false;
		private boolean isSS = false;

		/**
		 * The mask must be exactly HOST_TYPE_MASK_BPM or HOST_TYPE_MASK_SITESCOPE; combined bits
		 * such as 16385 are rejected rather than split.
		 */
		public AgentType(int hostTypeMask) throws ExecuterException
		{
			switch(hostTypeMask)
			{
                case Constants.HOST_TYPE_MASK_BPM:
					isBPM = true;
					break;
				case Constants.HOST_TYPE_MASK_SITESCOPE:
					isSS = true;
					break;
				default:
					throw new ExecuterException("Unknown host type mask = " + hostTypeMask);
			}
		}

		public boolean isBPM() { return isBPM; }
		public boolean isSS() { return isSS; }
	}

	private class SetupStatus
	{
		String status = null;
		String state = null;
		/**
		 * Time the current state began; it starts at object creation and is reset by updateState.
		 */
		long lastStateStartTime = System.currentTimeMillis();

		int progress = 0;
		int		setupProcessState = ProcessAliveMonitor.PROCESS_STATE_UNKNOWN;
		boolean selfExtractSetupFinished = false;

		/**
		 * Replaced with the exit code from the setup process monitor once that monitor reports the
		 * process finished.
		 */
		int		exitCode = 44000;

		/**
		 * Resets lastStateStartTime only when the state goes from null to a value or changes to a
		 * different non-null value. For example, A to A or A to null keeps the old time, while A
		 * to B resets it.
		 */
		public void updateState(String newState) {
			String prevState = state;
			state = newState;

			if (prevState == null && newState != null) {
				lastStateStartTime = System.currentTimeMillis();
			}

			if (prevState != null && newState != null &&
				!prevState.equals(newState))
			{
				// New state
				lastStateStartTime = System.currentTimeMillis();
			}
		}
	}

	public SetupProgressMonitor() throws ExecuterException, IOException {
	}

	/**
	 * Monitors the given action via super.monitor and then checks the agent.
	 */
	public void monitor(host_remote_action action) throws ExecuterException 
	{
		logger.info("Monitoring setup...");
		super.monitor(action);
		checkAgent();	
	}

	protected void onNewMonitorData(Monitor monitor) throws ExecuterException, ActionProgressMonitor.MonitorFinishedException 
	{
		String monitorName = monitor.getName();
		logger.entering("SetupProgressMonitor", "onNewMonitorData", new Object[] {"Monitor = " + monitorName});

		// Each branch updates setupStatus from one kind of monitor and then reaches
		// checkSetupStatus. The cast assumes the monitor registered under that name is of the
		// matching class; otherwise it throws ClassCastException.
		if (monitorName.equals(MONITOR_SETUP_PROCESS))
		{
			ProcessMonitor processMonitor = (ProcessMonitor)monitor;
			String lastOut = processMonitor.getLastOutput();

			if (lastOut != null) {
				_topazReporter.updateProgress("Setup output: " + lastOut);
			}

			if (processMonitor.isFinished()) {
				setupStatus.exitCode = processMonitor.getExitCode();
				// PROCESS_STATE_DOWN is the state that checkSetupStatus turns into a final result.
				setupStatus.setupProcessState = ProcessAliveMonitor.PROCESS_STATE_DOWN;
				_topazReporter.updateProgress("Setup process is down");
			}
		}
		else 
		if (monitorName.equals(MONITOR_SETUP_PROGRESS_LOG))
		{
			IniFileMonitor iniMonitor = (IniFileMonitor)monitor;
			updateProgressLogResults(iniMonitor);
			_topazReporter.updateProgress(
				setupStatus.state,
				setupStatus.progress,
				setupStatus.status + ": " + setupStatus.state);
		}
		else if (monitorName.equals(MONITOR_SETUP_PROCESS_PING))
		{
			ProcessAliveMonitor processMonitor = (ProcessAliveMonitor)monitor;
			setupStatus.setupProcessState = processMonitor.getState();
			// PROCESS_STATE_UP is reported as the process being up.
			if (setupStatus.setupProcessState == ProcessAliveMonitor.PROCESS_STATE_UP) {
				_topazReporter.updateProgress("Setup process is up");
			}
		}
		else {
			// Unknown monitor
			return;
		}

		checkSetupStatus();
	}

	/**
	 * Decides whether monitoring ends. When the process is down the result is final either way.
	 * While the process is up or unknown, only a PASSED status ends monitoring; a null or other
	 * status returns and waiting continues.
	 */
	private void checkSetupStatus() 
		throws MonitorFinishedException, ExecuterException 
	{
		if (setupStatus.setupProcessState == ProcessAliveMonitor.PROCESS_STATE_DOWN)
		{
			// Read the progress log one last time
			IniFileMonitor logMonitor = (IniFileMonitor)getMonitor(MONITOR_SETUP_PROGRESS_LOG);
			// Without this cycle the verdict could rest on values read before the process exited;
			// getMonitor has to find the monitor that init registered under this name.
			logMonitor.runCycle();
			updateProgressLogResults(logMonitor);

			if (setupStatus.status != null && 
				setupStatus.status.equals(SETUP_FINISHED_SUCCESSFULLY)) 
			{
				throw new MonitorFinishedException(this, "Setup Progress Log indicates '" + SETUP_FINISHED_SUCCESSFULLY + "'");
			}

			// The failure message names the last state seen, so exiting during state X gives
			// "exited at state 'X'".
			if (setupStatus.state == null) {
				throw new ExecuterException("Setup process failure: exited at unknown state.");
			}
			else {
				throw new ExecuterException("Setup process failure: exited at state '" + setupStatus.state + "'");
			}
		}
		else 
		if (setupStatus.status == null) {
			return;
		}
		else
		if (setupStatus.status.equals(SETUP_FINISHED_SUCCESSFULLY)) 
		{
			throw new MonitorFinishedException(this, "Setup Progress Log indicates '" + SETUP_FINISHED_SUCCESSFULLY + "'");
		}
	}
	
	public void init() throws ExecuterException 
	{
		osType = System.getProperty("os.name").toUpperCase();
		// Reads the host mask from the shared ArgumentsContainer, so the host type must be set
		// there before init runs.
		agentType = new AgentType(ArgumentsContainer.getInstance().getHostType());

		// The progress log is read as an INI file so that its Status, State and Progress keys can
		// be fetched by name.
		addIniFileMonitor(FilesMgr.getSetupProgressLogFile(), 
						  MONITOR_SETUP_PROGRESS_LOG, 180000L);

		addLogMonitor(getSetupLogFile(), MONITOR_SETUP_LOG, 10 * 1000L);
		addLogMonitor(getInstallShieldLogFile(), MONITOR_INSTALL_SHIELD_LOG, 10 * 1000L);
	}

	private File getSetupLogFile() {
		return new File("D:\\Topaz\\RemoteActionsExecuter\\Topaz_Business_Process_Monitor_5.0.11.30.14.14.install.log");
	}

	private File getInstallShieldLogFile() {
		return new File("D:\\Topaz\\RemoteActionsExecuter\\Topaz_Business_Process_Monitor_5.0.11.30.14.14.install.is.log");
	}

	private void checkAgent() {
	}

	/**
	 * Sets up the arguments singleton, a monitor and a sample action; any exception, including a
	 * malformed URL, is printed rather than rethrown.
	 */
	public static void main(String[] args)
	{
		ActionProgressMonitor monitor = null;
		ArgumentsContainer argsContainer = ArgumentsContainer.getInstance();
		FilesMgr.setLogDir("D:\\Topaz\\log");

		try
		{
			argsContainer.setAdminServerUrl(new URLProperties(new URL("http://admin-host.example/topaz")));

			monitor = new SetupProgressMonitor();
			host_remote_action action = new host_remote_action(80, "Update", 4, 1);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Produces a two-line summary: the process state description, then the current state and when
	 * it began. Before any state has been read this prints "State: 'null' since" followed by the
	 * creation time.
	 */
	protected String getStatusReport() 
	{
		StringBuffer report = new StringBuffer();

		report.append("\tSetup process: " + ProcessAliveMonitor.getProcessStateDesc(setupStatus.setupProcessState) + "\n");
		report.append("\tState: '" + setupStatus.state + "' since " + new Date(setupStatus.lastStateStartTime).toString());

		return report.toString();
	}

	private void updateProgressLogResults(IniFileMonitor progressLogMonitor)
	{
		// Status and State are replaced on every read. Progress keeps its previous value when the
		// text does not parse, and Integer.parseInt also throws NumberFormatException for null, so
		// a null value leaves the old number too.
		setupStatus.status = progressLogMonitor.getActualValue("Status");
		setupStatus.updateState(progressLogMonitor.getActualValue("State"));

		String progressStr = progressLogMonitor.getActualValue("Progress");

		try {
			setupStatus.progress = Integer.parseInt(progressStr);
		}
		catch (NumberFormatException e) {
			// Unreadable progress value
		}
	}
}
