package com.melsaro.am.platform.processing.ble.core.impl.repository;

import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Describes one classpath entry by its path, an MD5 hex digest of its content and whether it could
 * be read; two elements are equal only if all three match.
 */
class ClasspathElement {
	
	private static final Log _log = BLELogFactory.getLog(ClasspathElement.class);
	
	private static final char intToHexChar[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', 
												'9', 'a', 'b', 'c', 'd', 'e', 'f'};
	/**
	 * A single shared digest instance; every use holds its monitor because MessageDigest keeps
	 * state between reset and digest.
	 */
	private static transient MessageDigest md;
	static {
		try {
			md = MessageDigest.getInstance("MD5");
		}
		catch(NoSuchAlgorithmException e) {
			//no way this can happen
		}
	}

	private File _absoluteFile;
	private String _digest;
	private boolean _isAvailable;
	
	public ClasspathElement(File absoulutePath) {
		_absoluteFile = absoulutePath;
		_isAvailable = checkIsFileReadable(_absoluteFile);
		if (_isAvailable) {
			_digest = calculateDigest(_absoluteFile);
		}
		// A readable entry whose digest failed counts as unavailable, so isAvailable() true means
		// getFileDigest() is not null.
		if (_digest == null) {
			_isAvailable = false;
		}
		if (_log.isDebugEnabled()) {
			_log.debug("Created classpath element for '" + absoulutePath + "' " +
					"(digest=" + _digest + " isAvailable=" + _isAvailable + ")");
		}
	}

	public boolean isAvailable() {
		return _isAvailable;
	}

	public File getFile() {
		return _absoluteFile;
	}

	public String getFileDigest() {
		return _digest;
	}


	private static String calculateDigest(File file) {
		if (file.isDirectory()) {
			return calculateDirectoryDigest(file);
		}
		else {
			return calculateFileDigest(file);
		}
	}

	/**
	 * Calculates the MD5 digest of the given file.
	 * 
	 * @param file - the file to calculate the digest.
	 * @return the calculated digest. Null is returned if fails.
	 */
	private static String calculateFileDigest(File file) {
		String digest = null;

		//The file is read in chunks of up to 2KB.
		long length = file.length();
		// Buffer size is capped at 2048 and shrinks for small files; a zero-length file gets a
		// zero-size buffer and the loop below never reads.
		byte buf[] = new byte[(int) Math.min(2048, length)];
		
		try {
			InputStream in = new FileInputStream(file);
			synchronized(md) {
				int read;
				md.reset();
				// Reading stops after file.length() bytes even if the file grows meanwhile, so the
				// digest covers the size seen at the start.
				while(length > 0 && (read = in.read(buf)) != -1) {
					md.update(buf, 0, read);
					length -= read;
				}
				digest = checksumToString(md.digest());
			}
			try {
				in.close();
			}
			catch (Exception exc) {}
		}
		catch (Exception exc) {
			if (_log.isDebugEnabled()) {
				_log.debug("Failed to calculate digest for File '" + file + "' : ", exc);
			}
		}
		return digest;
	}

	/**
	 * Calculates the MD5 digest of the specified directory. This digest is generated
	 * by updating a MessageDigest object with the paths of the readable files
	 * found recursively under the directory, and with the content of each file.<br/>
	 * Each file is read in chunks of up to 2KB.
	 * 
	 * @param root - the folder whose content will be used to generate the digest.
	 * @return the digest to the given path.
	 */
	private static String calculateDirectoryDigest(File root) {
		
		List folderRecursiveAvailableContent = new ArrayList();
		getFolderContent(root,folderRecursiveAvailableContent);
		
		String digest;
		synchronized(md) {
			md.reset();
			for (Iterator iter = folderRecursiveAvailableContent.iterator(); iter.hasNext();) {
				File file = (File) iter.next();
				
				//Calculate digest for path and file name
				md.update(file.toString().getBytes());
				
				//Calculate digest for file content (read in chunks of up to 2KB)
				int length = (int) file.length();
				byte buf[] = new byte[Math.min(2048,length)];
				try {
					InputStream in = new FileInputStream(file);
					int read;
					while(length > 0 && (read = in.read(buf)) != -1) {
						md.update(buf, 0, read);
						length -= read;
					}
					
					try {
						in.close();
					}
					catch (Exception exc) {}
				}
				catch(IOException exc) {
					if (_log.isDebugEnabled()) {
						_log.debug("Failed to calculate digest for Folder '" + root + "' : ", exc);
					}
				}
			}
			digest = checksumToString(md.digest());
		}
		
		return digest;
	}
	
	private static void getFolderContent(File rootFolder, List folderRecursiveAvailableContent) {
		File directFiles[] = rootFolder.listFiles();
		if (directFiles != null) {
			for (int i = 0; i < directFiles.length; i++) {
				File directFile = directFiles[i];
				// Subdirectories are walked recursively; only readable regular files are
				// collected, in the order listFiles returns them.
				if (directFile.exists()) {
					if (directFile.isDirectory()) {
						getFolderContent(directFile, folderRecursiveAvailableContent);
					}
					else {
						if (checkIsFileReadable(directFile)) {
							folderRecursiveAvailableContent.add(directFile);
						}
					}	
				}	
			}
		}
	}

	private static final boolean checkIsFileReadable(File file) {
		if (file != null && file.exists() && file.canRead()) {
			// Opening the file confirms it is readable beyond what canRead() reports; directories
			// pass without this check.
			if (!file.isDirectory()) {
				try {
					InputStream in = new FileInputStream(file);
					try {
						in.close();
					}
					catch (IOException e) {}
				}
				catch(FileNotFoundException e) {
					return false;
				}
			}
			return true;
		}
		
		return false;
	}

	private static String checksumToString(byte bytes[]) {
		if (bytes != null) {
			// MD5 yields 16 bytes, giving 32 hex characters, two per byte; e.g. byte 0x3f becomes
			// "3f".
			char ret[] = new char[32];
			for (int i = 0; i < bytes.length; i++) {
				ret[2*i] = intToHexChar[(bytes[i] >> 4) & 0x0f];
				ret[2*i+1] = intToHexChar[bytes[i] & 0x0f];
			}
			return new String(ret);
		}
		return null;
	}
	
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ClasspathElement)) return false;

		final ClasspathElement classpathElement = (ClasspathElement) o;

		if (_isAvailable != classpathElement._isAvailable) return false;
		if (!_absoluteFile.equals(classpathElement._absoluteFile)) return false;
		if (_digest != null ? !_digest.equals(classpathElement._digest) : classpathElement._digest != null) return false;

		return true;
	}

	public int hashCode() {
		int result;
		result = _absoluteFile.hashCode();
		result = 29 * result + (_digest != null ? _digest.hashCode() : 0);
		result = 29 * result + (_isAvailable ? 1 : 0);
		return result;
	}

	public String toString() {
		return "ClasspathElement: '" + _absoluteFile + " (digest=" + _digest + 
								" isAvailable=" + _isAvailable + ")";
	}
}
