/*
 * Starts one background thread per configured directory and deletes entries there, either those
 * older than an expiration time or, oldest first, enough to bring the directory under a size
 * limit. Settings come from TopazConfiguration under numbered remove.files keys, read in start.
 * start configures each worker through its setters before calling Thread.start, and stop signals
 * every worker and clears the array so start can build a fresh set. The constructor calls start,
 * so creating the bean begins cleanup at once. Workers use the outer instance only to build the
 * modification-time comparator, and they share the static log.
 */
package com.melsaro.topaz.util;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * remove.files.directory.number=integer - number of directories
 * remove.files.<integer number of directory<0..>>.path full path
 * remove.files.<integer number of directory<0..>>.sleepTime in sec,
 * remove.files.<integer number of directory<0..>>.expirationTime in sec,
 * remove.files.<integer number of directory<0..>>.maxSize in KB,
 * remove.files.<integer number of directory<0..>>.deletePercents in % by default 50 
 * remove.files.<integer number of directory<0..>>.removeRecursively: true/yes/no/false by default false
 ***/
public class RemoveTemporaryFiles implements RemoveTemporaryFilesMBean {
	private static Log _log = LogFactory.getEasyLog(RemoveTemporaryFiles.class);
	public static int DEFAULT_DELETE_PERCENTS = 50;
	public static long DEFAULT_SLEEP_TIME = 3600;//3600 sec
	public static long DEFAULT_EXPIRATION_TIME = 10*24*3600;//10 days
	public static long DEFAULT_MAX_SIZE = 50000;//50M
	private FilesRemover[] m_removeWorkers; 
	 
	/**
	 * Workers are built and started here, so a new instance is already running unless
	 * configuration is missing.
	 */
	public RemoveTemporaryFiles() {
			start();
	} 
	
	/**
	 * Each worker is interrupted and flagged to stop; the array is then cleared, which lets a
	 * later start call rebuild workers from the current configuration.
	 */
	public void stop(){
		if (null != m_removeWorkers) {
			for (int i = 0; i < m_removeWorkers.length; ++i) {
				m_removeWorkers[i].pleaseStop();
				_log.info("Stopped." + (m_removeWorkers[i]));
			}
		}
		m_removeWorkers = null;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer("running following threads\n");
		if(null != m_removeWorkers){
			for(int i = 0 ; i < m_removeWorkers.length; ++i){
				buf.append(m_removeWorkers[i].toString()).append("\n");
			}
		}
		return buf.toString();	 
	}

	/**
	 * A non-null worker array means started, even if it is empty because no count was configured;
	 * a non-numeric count throws NumberFormatException out of this method.
	 */
	public String start() {
		if(null != m_removeWorkers){
			return "Already started.";
		}else{
			TopazConfiguration conf = TopazConfiguration.getInstance();
		   	String sNumberOfDirs = conf.get("remove.files.directory.number");
		   	int numberOfThreads = 0;
		   	if(sNumberOfDirs != null && sNumberOfDirs.length() > 0){
		   		numberOfThreads = Integer.parseInt(sNumberOfDirs);
		   	}else{
		   		_log.info("No number of directories defined. Not started");
		   	}
		   	
		   	// One slot per configured index, numbered from 0, so keys remove.files.0 to
		   	// remove.files.(n-1) are read.
		   	m_removeWorkers = new FilesRemover[numberOfThreads];
		   	for(int i = 0; i < numberOfThreads; ++i ){
		   		String expirationTime = conf.get("remove.files." + i + ".expirationTime");
		   		String maxSize = conf.get("remove.files." + i + ".maxSize");
		   		String deletePercents = conf.get("remove.files." + i + ".deletePercents");
		   		String sleepTime = conf.get("remove.files." + i + ".sleepTime");
		   		String directoryFullPath = conf.get("remove.files." + i + ".path");
		   		String recursiveRemove = conf.get("remove.files." + i + ".removeRecursively");
		   		boolean ifToStartThread = false;
		   		
		   		
		   		
		   		// A worker is created for every index, even one that is later skipped for having
		   		// no path, so stop and toString still visit it; a skipped worker is never started.
		   		m_removeWorkers[i] = new FilesRemover(this);
		   		long sleep = DEFAULT_SLEEP_TIME;	    		
	    		if(sleepTime != null && sleepTime.length() > 0){
					try{
						sleep = Long.parseLong(sleepTime); 
					}catch(NumberFormatException e){
						_log.error("Can't find sleep time definition init with default:"+ DEFAULT_SLEEP_TIME +" sec", e);
					}							
				}else{
		    		_log.error("Can't find sleep time definition init with default:"+ DEFAULT_SLEEP_TIME +" sec");
		    	}
	    		// Configured in seconds, stored in milliseconds: sleepTime=10 gives a 10000 ms
	    		// pause between passes.
	    		m_removeWorkers[i].wakeUpEvery(sleep*1000);
		    	
		   		if(directoryFullPath != null && directoryFullPath.length() > 0){
		   			m_removeWorkers[i].setDirectoryFullPath(directoryFullPath);
		   			
		   			// The age check is enabled only when the key is present; an unparsable value
		   			// still enables it, using the 10-day default.
		   			if(expirationTime != null && expirationTime.length() > 0){
		   				long expirationTimeL = DEFAULT_EXPIRATION_TIME;
		   				try{
		   					expirationTimeL = Long.parseLong(expirationTime); 
		   				}catch(NumberFormatException e){
		   					_log.error("Wrong expiration time format.Started with default:"+ DEFAULT_EXPIRATION_TIME +" sec for directory :" + directoryFullPath, e);
		   				}
		   				m_removeWorkers[i].checkForExpired(expirationTimeL * 1000);	
		   				ifToStartThread = true;
		   			}
		   			if(maxSize != null && maxSize.length() > 0){
		   				long maxSizeL = DEFAULT_MAX_SIZE;
		   				try{
		   					maxSizeL = Long.parseLong(maxSize);	 
		   				}catch(NumberFormatException e){
		   					_log.error("Wrong maximum directory size format.Started with default:"+ DEFAULT_MAX_SIZE +" KB for directory :" + directoryFullPath, e);
		   				}
		   				// Kilobytes to bytes: maxSize=11 gives 11264 bytes.
		   				m_removeWorkers[i].checkForSize(maxSizeL * 1024);
		   				
		   				// The delete percentage is only meaningful with a size limit, so it is
		   				// read only inside this branch.
		   				if(deletePercents != null && deletePercents.length() > 0){
		   					int deletePercentsI = DEFAULT_DELETE_PERCENTS;
		   					try{
		   						deletePercentsI = Integer.parseInt(deletePercents); 
		   					}catch(NumberFormatException e){
		   						_log.error("Wrong delete percents format.Started with default:"+ DEFAULT_DELETE_PERCENTS +" % for directory :" + directoryFullPath, e);
		   					}
		   					m_removeWorkers[i].setPercents(deletePercentsI);
		   				}else{
		   					m_removeWorkers[i].setPercents(DEFAULT_DELETE_PERCENTS);
		   				}
		   				ifToStartThread = true;
		   			}
		   			// The value is compared case-insensitively with true and yes; any other value
		   			// leaves removal non-recursive.
		   			if(recursiveRemove != null && 
		   				(recursiveRemove.toLowerCase().equals("true") || recursiveRemove.toLowerCase().equals("yes"))){
		   				m_removeWorkers[i].setRecursiveRemove();
		   			}
		   			// A worker with a path but neither an age nor a size rule has nothing to do,
		   			// so it is left unstarted.
		   			if(ifToStartThread){
		   				m_removeWorkers[i].start();
						_log.info("started remove file worker " + m_removeWorkers[i]);		   				
		   			}else{
		   				_log.error("can't start remover thread: wrong configuration." +
		   						"No expiration time or maximum directory size found,nothing to start.");
		   			}
		   			
		   			
		   		}else{
		   			_log.error("can't init remove files helper no directory path defined");
		   			continue;
		   		}
		   	}
		   	
		   	return "Started.";
		}
	}	

	/**
	 * Sorts files by last-modified time in ascending order, so the oldest come first in
	 * removeBySize.
	 */
	class FileTimeComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			if (((File)o1).lastModified() < ((File)o2).lastModified()) {
			    return -1;
			  } else if (((File)o1).lastModified() > ((File)o2).lastModified()) {
			    return 1;
			  } else {
			    return 0;
			  }
			}
	}

	/**
	 * One thread per directory: it repeatedly applies the enabled rules, then sleeps for the
	 * configured interval until stopped or interrupted.
	 */
	static class FilesRemover extends Thread{
		private long _expirationTime;
		private long _maxSize;
		private int	 _deletePercents;
		private long _sleepTime;
		private String _directoryFullPath;
		boolean _checkForExpired;
		boolean _checkForMaxSize;
		private boolean _recursiveRemove;
		/**
		 * Set true when run begins and false by pleaseStop; the removal loops check it between
		 * files so a stop request ends a pass early.
		 */
		Boolean _keepRunning;

		private final RemoveTemporaryFiles owner;
		
		FilesRemover(RemoveTemporaryFiles owner){
			this.owner = owner;
			_checkForExpired = false;
			_checkForMaxSize = false;
			_recursiveRemove = false;
			_keepRunning = new Boolean(false);
		}

		public void checkForExpired(long expirationTime ){
			_checkForExpired = true;
			_expirationTime = expirationTime;
		}
		
		public void checkForSize(long maxSizeBytes){
			_checkForMaxSize = true;
			_maxSize = maxSizeBytes;
		}
		
		public void setPercents(int percentsToRemove){
			_deletePercents = percentsToRemove;
		}
		
		public void setDirectoryFullPath(String directoryFullPath){
			_directoryFullPath = directoryFullPath;
		}

		public void wakeUpEvery(long sleepTimeMS){
			_sleepTime = sleepTimeMS;
		}
		
		public void setRecursiveRemove(){
			_recursiveRemove = true;			
		}
		public String toString() {
			StringBuffer buf  = new StringBuffer();
			
			buf.append("\n\ndirectory:").append(_directoryFullPath).
				append("\n sleepTime:").append(_sleepTime/1000).append(" sec");
			if(_checkForExpired){
				buf.append("\n expirationTime:").append(_expirationTime/1000).append(" sec");			
			}
			if(_checkForMaxSize){
				buf.append("\n maxSize:").append(_maxSize/1024).append(" KB").
					append("\n deletePercents:").append(_deletePercents);
			}
			
			buf.append((_recursiveRemove) ?"\n deletes subdirectoris" : "\n doesn't delete subdirectories");
			buf.append("\n status:");
			if(_keepRunning){
				buf.append(" running");
			}else{
				buf.append(" stopped");
			}
			
			return buf.toString();
		}

		public void run() {
			_keepRunning = new Boolean(true);
			while(_keepRunning){
				_log.debug("Start removing files for directory:" + _directoryFullPath);
				// The path is re-checked on every pass, so a directory created after start is
				// cleaned on the next wake-up.
				File removeDir = new File(_directoryFullPath);
				if(removeDir.exists() && removeDir.isDirectory()){
					if(_checkForExpired){
						removeByExpired(removeDir);
					}
					if(_checkForMaxSize){
						removeBySize(removeDir);
					}
				}else{
					_log.debug("No files to remove:directory doesn't " +
							"exist or it isn't a directory:" + _directoryFullPath);
				}
				_log.debug("Finished removing files for directory:" + _directoryFullPath);
				try {
					// Sleep happens only while the flag is still set; an interrupt from pleaseStop
					// during the sleep ends the thread through the return below.
					synchronized(_keepRunning){
						if(_keepRunning){
							Thread.sleep(_sleepTime);
						}
					}
				} catch (InterruptedException e) {
					_log.debug("Thread was interrupted:" + _directoryFullPath);
					return;
				}
			}
		}


		/**
		 * Deletes top-level entries oldest first until enough bytes have been removed.
		 */
		private void removeBySize(File directory) {

			File[] files = directory.listFiles();
			Arrays.sort(files, owner.new FileTimeComparator());
		    long totalRemoved = 0;
		    // Subdirectory contents count toward the size only in recursive mode, matching what
		    // fileRemove is able to delete.
		    long dirSize = getFileSize(directory,_recursiveRemove);	    
		    if( dirSize < _maxSize){
		    	_log.info("directory size(" + _directoryFullPath + ") less then " + _maxSize + " nothing to remove");
		    	return;
		    }
		    //we want to delete atleast X(determined by the deletePercent value) percents of _maxSize
		    long byteToDelete = (dirSize - _maxSize) + (_maxSize * _deletePercents / 100);
		    for(int i = 0; i < files.length; ++i){
		    	if(totalRemoved >= byteToDelete || !_keepRunning){
		    		break;
		    	}
				File curFile = files[i]; 
				if(!curFile.exists() || (!curFile.isFile() && !curFile.isDirectory())){
					continue;
				}
				long thisSize = 0;
				try {
					// A directory is counted as zero bytes when removal is not recursive, because
					// fileRemove leaves it in place.
					thisSize = (_recursiveRemove || curFile.isFile()) ? getFileSize(curFile, _recursiveRemove) : 0;
					fileRemove(curFile, _recursiveRemove);
					// The size is added only when fileRemove did not throw, so a file that failed
					// to delete does not count toward the target.
					totalRemoved += thisSize;
				} catch (IOException ioEx) {
					_log.error(ioEx.getMessage(),ioEx);
				}
			}
		}		


		/**
		 * Removes top-level entries whose last-modified time plus the expiration is earlier than
		 * one timestamp taken at the start of the scan.
		 */
		private void removeByExpired(File directory) {

			File[] files = directory.listFiles();
			long currentTime = System.currentTimeMillis();
			for(int i = 0; i < files.length; ++i){
				if(!_keepRunning){
					break;
				}
				File curFile = files[i]; 
				if(!curFile.exists() || (!curFile.isFile() && !curFile.isDirectory())){
					continue;
				}
				// With an 11-second expiration (11000 ms), a file modified at time t is removed
				// once the scan starts after t + 11000.
				if(curFile.lastModified() + _expirationTime < currentTime){
					try {
						fileRemove(curFile, _recursiveRemove);
					} catch (IOException ioEx) {
						_log.error(ioEx.getMessage(),ioEx);						
					}
				}
			}
	 		
		}

		/**
		 * The interrupt cuts short a sleep in progress, and the cleared flag stops the removal
		 * loops and the outer loop.
		 */
		public void pleaseStop() {
			_log.debug("Going to stop deleting files in :" + _directoryFullPath);
			if(!this.interrupted()){
				this.interrupt();
			}
			synchronized(_keepRunning){
					_keepRunning = new Boolean(false);
			}
		}

		/**
		 * For a file, this returns its length; for a directory, the directory's own length plus
		 * its direct files, plus nested directories when recursive; for anything else, 0.
		 */
		private long getFileSize(File filePath, boolean recursiveMode) {
			if (filePath.isFile()) {
			    return filePath.length();
		    } else if (filePath.isDirectory()) {
				long size = filePath.length();
				File[] filelist = filePath.listFiles(); 
				for (int i = filelist.length - 1 ; i >= 0 ; --i) {
					File file = filelist[i];
					if (!file.exists()) {
					    continue;
					}
					if (file.isFile()) {
						size += file.length();
						continue;
					}
					if (file.isDirectory() && recursiveMode) {
					    size += getFileSize(file,true);
					}
			    }
				return size;
		    }
			
			return 0;
		}

		/**
		 * Children are deleted before their directory, because File.delete only removes empty
		 * directories; in non-recursive mode a directory is left untouched.
		 */
		private void fileRemove(File file, boolean recursiveRemove) 
				throws IOException 
		{
			boolean fileDeleted = false;
			if ((null == file) || !file.exists()) {
				return;
			}
			if (file.isDirectory()) {
				if (recursiveRemove) {
					File[] dirFileList = file.listFiles();
					for (int i = dirFileList.length - 1; i >= 0; i--) {
						fileRemove(dirFileList[i], true);
					}
				} else {
					return;
				}
			}
			if (file.isFile() || (file.isDirectory() && recursiveRemove)) {
				fileDeleted = file.delete();
				// A failed delete throws, which also aborts the rest of an enclosing recursive
				// delete; callers log the error and move on to the next entry.
				if (!fileDeleted) {
					throw new IOException("Cannot remove file "
							+ file.getAbsolutePath());
				}
				
				if (_log.isDebugEnabled()) {
					_log.debug("File '" + file.getAbsolutePath() + "' was removed.");
				} 
			}
		}

		
	}

}
