package com.melsaro.topaz.agentactionsexecuter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Monitors a running process: collects its standard output on a background
 * thread and records its exit code once the output stream is exhausted.
 */
public class ProcessMonitor extends Monitor implements Runnable{

	/**
	 * Sentinel kept in exitCode until the monitor thread records the real exit value; isFinished
	 * and runCycle compare against it.
	 */
	public static final int STILL_RUNNING = 44000; 
	
	private Thread processMonitorThread = null;
	private Process process = null;
	
	private BufferedReader errorStream = null;
	private BufferedReader outStream = null;
	
	private int exitCode = STILL_RUNNING;
	private Object exitCodeLock = new Object();
	private StringBuffer lastOutput = null;
	private Object lastOutputLock = new Object();
	
	public ProcessMonitor(Process monitoredProcess, String name) throws ExecuterException{
		super(name);
		this.process = monitoredProcess;
		errorStream = new BufferedReader(new InputStreamReader(process.getErrorStream()));
		outStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
		// The thread starts inside the constructor, so run() may begin before the constructor
		// returns; every field it reads is assigned above this line.
		processMonitorThread = new Thread(this, name + " Monitor Thread");
		processMonitorThread.start();
	}

	/*
	 * The procedure:
	 * while reading from the stream, isFinished returns false.
	 * Once we reach EOF (readLine returns null) we try to get an exit code.
	 * On normal flow, we should succeed. 
	 * 
	 */
	public void run() {
		String out = null;
		try{
			// Reads stdout until EOF; each line is handed to setLastOutput as it arrives.
			while ((out = this.outStream.readLine()) != null){
				setLastOutput(out);
			}
			this.errorStream.close();
			this.outStream.close();
			this.logger.info("Process exited");
		}catch(IOException ioe){
			ioe.printStackTrace();
		}
		
		try{
			// The process may still be alive at EOF; waiting here lets exitValue below return
			// normally instead of throwing IllegalThreadStateException.
			this.process.waitFor();
		}catch(InterruptedException ie){
			// Restores the interrupt flag; if the process is then still alive, exitValue throws
			// and exitCode stays STILL_RUNNING.
			Thread.currentThread().interrupt();
		}
		
		synchronized (exitCodeLock){
			logger.finest("Inside sync: Trying to get the exit value");
			try{				
				this.exitCode = this.process.exitValue();
				this.logger.info( "Process " + this.getName() + " exited with exit value = " + this.exitCode);
			}catch(IllegalThreadStateException e){
				this.logger.info("Exception while trying to get exit value");
			}					
		}
		this.logger.finest("After updating exit code - Thread finished");
	}
		
	/* (non-Javadoc)
	 * @see com.melsaro.topaz.agentactionsexecuter.Monitor#start()
	 */
	public void start() {
	}

	/* Check if there is a new output (on the stdout stream)
	 * or an exit code. */
	public boolean runCycle(){
		boolean newDataAvailable = false;
		synchronized(this.exitCodeLock){
			// A recorded exit code takes priority, so pending output is checked only while the
			// exit code is unset.
			if (this.exitCode != ProcessMonitor.STILL_RUNNING){
				newDataAvailable = true;
			}
		}
		if (newDataAvailable){
			return true;
		}
		
		synchronized(this.lastOutputLock){
			if (this.lastOutput != null){
				newDataAvailable = true;
			}
		}		
		return newDataAvailable;
	}
	
	/**
	 * Checks if there is an error in the process.
	 * @return the next line of the error stream, or null if there are no data on it.
	 */
	public String getError(){
		try{
			// Returns null instead of blocking when stderr has nothing available to read.
			if (!this.errorStream.ready()){
				return null;
			}
			return this.errorStream.readLine();
		}catch(IOException ioe){
			return null;
		}
	}

	/**
	 * Gets the data sent to stdout since the last call and clears it.
	 * @return null if there's no new data; The content otherwise.
	 */	
	public String getLastOutput(){
		String lastOut = null;
		synchronized(lastOutputLock){
			if (lastOutput != null){
				lastOut = lastOutput.toString();
	     		// Clearing the buffer makes the next call return null until setLastOutput appends
	     		// again.
	     		lastOutput = null;
			}			
		}
		return lastOut;
	}
	
	public void setLastOutput(String lastOutput){
		synchronized (lastOutputLock) {
			if (this.lastOutput == null){
				this.lastOutput = new StringBuffer();
			}
			// Lines are joined with no separator between them.
			this.lastOutput.append(lastOutput);
		}
		System.out.println(lastOutput);
	}
	
	public int getExitCode(){
		synchronized(exitCodeLock){
			return this.exitCode;
		}
	}
	
	public boolean isFinished(){
		synchronized(this.exitCodeLock){
			return (this.exitCode != ProcessMonitor.STILL_RUNNING);
		}
	}
}
