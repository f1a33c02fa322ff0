package com.melsaro.infra.config.legacy.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class IOUtil {

	private IOUtil() { /* do nothing - not to be instantiated */ }
	
	/**
	 * Copy one file to another
	 * 
	 * 
	 * @param sourceFile
	 * @param targetFile
	 * @param overwriteExisting If true - if target file exists, delete it before copying.
	 * @throws IOException
	 */
	public static void copyFile(String sourceFile, String targetFile, boolean overwriteExisting) throws IOException {
		copyFile( new File(sourceFile), new File(targetFile), overwriteExisting );
	}
	
	/**
	 * Copy one file to another
	 * 
	 * {@link IOUtil#copyFile(String, String, boolean)}
	 * 
	 * @param sourceFile
	 * @param targetFile
	 * @param overwriteExisting
	 * @throws IOException
	 */
	public static void copyFile(File sourceFile, File targetFile, boolean overwriteExisting) throws IOException {
		// Copies in 5 KB chunks; a zero-length source creates an empty target.
		int BUFFER_SIZE = 5*1024;
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		
		try {
			// The source is opened first, so a missing source fails before an existing target is
			// deleted.
			inputStream = new FileInputStream( sourceFile );
			
			// With overwrite on, the delete result is not checked; the FileOutputStream that
			// follows truncates the file anyway.
			if( targetFile.exists() ){
				if( overwriteExisting )
					targetFile.delete();
				else
					throw new IOException( "Target file '" + targetFile + "' already exists." );
			}
			
			outputStream = new FileOutputStream( targetFile );
			byte buffer[] = new byte[ BUFFER_SIZE ];
			int readLen = 0;
			
			while( (readLen = inputStream.read(buffer)) != -1 )
				outputStream.write( buffer, 0 , readLen );
		} finally {
			// Nested finally blocks make sure the input stream is closed even if closing the
			// output throws; a close failure replaces any earlier exception.
			try {
				if( null != outputStream )
					outputStream.close();
			} catch (IOException e) {
				throw e;
			} finally {
				try {
					if( null != inputStream )
						inputStream.close();
				} catch (IOException e) {
					throw e;
				} 	
			}
		}
	}
	
	/**
	 * Execute command and wait for completion.
	 * 
	 * Command output will be appended to procOutput and errors to procError.
	 * 
	 * @param cmd
	 * @param procOutput
	 * @param procError
	 * @return process execution exit value (0 is ok)
	 * @throws IllegalArgumentException
	 * @throws IOException
	 */
	public static int runExec( String cmd, StringBuffer procOutput, StringBuffer procError )
			throws IllegalArgumentException, IOException{
		
		// Still -1 on return only if exec succeeded but the loop never finished, which does not
		// happen; exitValue supplies the code.
		int result = -1; // unsuccessful
				
		// run command in process
		Process proc = Runtime.getRuntime().exec(cmd);
		
		BufferedInputStream procOutputStrm = new BufferedInputStream( proc.getInputStream() );
		BufferedInputStream procErrorsStrm = new BufferedInputStream( proc.getErrorStream() );
		
		boolean processDone = false;
		
		// run until finished
		while( !processDone )
			try {
				// transfer output
				int lastChar = 0;
				// Both pipes are drained on each pass so a process that fills one buffer does not
				// block. Bytes are cast to char one at a time, so only single-byte text arrives
				// intact.
				while( procOutputStrm.available() > 0 && lastChar != -1 ){
					lastChar = procOutputStrm.read();
					if( lastChar != -1)
						procOutput.append((char)lastChar);
				}
				lastChar = 0;
				
				// transfer error
				while( procErrorsStrm.available() > 0 && lastChar != -1 ){
					lastChar = procErrorsStrm.read();
					if( lastChar != -1)
						procError.append((char)lastChar);
				}
				
				// if we got to here, process is completed, get exit code.
				result = proc.exitValue();
				processDone = true; // done
				
			} catch (IllegalThreadStateException e) {
				// still running, wait and check again
				try {
					// Polls every 200 ms; an interrupt is swallowed, so the call keeps waiting
					// until the process exits.
					Thread.sleep(200);
				} catch (InterruptedException ie) {
					// ignore
				}
			}
		
			// collect whatever the process wrote before it exited
			int lastChar;
			while( (lastChar = procOutputStrm.read()) != -1 )
				procOutput.append((char)lastChar);
			while( (lastChar = procErrorsStrm.read()) != -1 )
				procError.append((char)lastChar);
		
			// return exit code
			return result;
	}
	
	/**
	 * Discards output and errors but still drains them so the process can't stall.
	 */
	public static int runExec( String cmd )
			throws IllegalArgumentException, IOException{
		
		return runExec(cmd, new StringBuffer(),new StringBuffer());
	}
	
}
