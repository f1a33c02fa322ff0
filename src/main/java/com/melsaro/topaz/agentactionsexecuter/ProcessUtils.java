/*
 * Static helpers that log a command line at INFO and start it as a child process through
 * Runtime.exec. The command is given either as one string, which exec splits on whitespace, or as
 * an argument array passed as given. runCommandAndGetOutput wraps the child's standard output in a
 * reader that the caller must drain and close. runCommmandAndBlock drains that reader itself,
 * logging each line until end of stream. Standard error is never read here.
 */
package com.melsaro.topaz.agentactionsexecuter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility class to execute commands by creating processes.
 */
public class ProcessUtils {
	
	public static Process runCommand(String cmd) throws IOException {
		log(Level.INFO, "Running command: " + cmd);
		Runtime runtime = Runtime.getRuntime();
		return createProcess(runtime, cmd);
	}

	public static Process runCommand(String[] cmd) throws IOException {
		log(Level.INFO, "Running command: " + Main.convertToString(cmd, " "));
		Runtime runtime = Runtime.getRuntime();
		return createProcess(runtime, cmd);
	}
	
	public static BufferedReader runCommandAndGetOutput(String cmd) throws IOException {
		Process process = runCommand(cmd);
		return new BufferedReader(new InputStreamReader(process.getInputStream()));
	}
	
	/**
	 * Runs a command, logs its output (and consumes it) and returns when the output ends.
	 * @param cmd
	 * @throws IOException
	 */
	public static void runCommmandAndBlock(String cmd) throws IOException {
		// The first whitespace-delimited token labels each logged line, e.g. "chmod +x /opt/setup"
		// logs its lines as "chmod: ...".
		String executableName = getExecutableName(cmd);
		BufferedReader out = runCommandAndGetOutput(cmd);
		String line = null;
		// Returns once the child closes its stdout; the exit code is not collected.
		while ((line = out.readLine()) != null) {
			log(Level.INFO, executableName + ": " + line);
		}
		out.close();
	}
	
	private static Logger getLogger() {
		return Logger.getLogger("com.melsaro.topaz.agentactionsexecuter");
	}
	
	private static String getExecutableName(String command) {
		// Input with no tokens yields no name, so the log prefix is empty.
		StringTokenizer st = new StringTokenizer(command);
		if (st.hasMoreTokens()) {
			return st.nextToken();
		}
		return "";
	}
	
	private static void log(Level level, String msg) {
		Logger logger = getLogger();
		if (logger.isLoggable(level)) {
			logger.log(level, msg);
		}
	}
	
	private static Process createProcess(Runtime runtime, String cmd) throws IOException {
		return runtime.exec(cmd);
	}
	
	private static Process createProcess(Runtime runtime, String[] cmd) throws IOException {
		return runtime.exec(cmd);
	}
}
