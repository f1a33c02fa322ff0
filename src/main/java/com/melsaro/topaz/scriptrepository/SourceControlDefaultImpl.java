/*
 * Stores versioned script files on local disk under the base directory from a
 * ScriptRepositoryConfigurator, laid out as customer folder, then file name, then version folder,
 * then the file itself. checkin moves the submitted file into its version folder and then prunes
 * the oldest version folders beyond the configured maximum. getLastVersion, getAllVersions and
 * getVersion read that layout back into ScriptContext objects, and delete removes either one
 * version folder or the whole file folder. Paths built from caller values go through insideFolder,
 * which rejects any that resolve outside the customer folder. initialize must run first: it
 * supplies the configurator that getCustomerFolder reads, and it sets this instance's logger.
 */
package com.melsaro.topaz.scriptrepository;

import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContextVersionComparator;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryException;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.SourceControlException;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.util.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * A default implementation of the SourceControlManager that manages the components zip files by moving them to the local hd.
 *
 */
public class SourceControlDefaultImpl implements SourceControlManager
{
	/**
	 * Static, so once any instance is initialized, later initialize calls on any instance keep the
	 * first configurator.
	 */
	private static boolean m_initialized = false;
	/**
	 * Shared by all instances; supplies the base directory and the maximum number of versions kept
	 * per file.
	 */
	private static ScriptRepositoryConfigurator m_config = null;
    /**
     * Per-instance logger, null until initialize runs on this instance.
     */
    protected transient Category m_category;

	public SourceControlDefaultImpl()
	{
	}

	/**
	 * Only the first call in the class stores its config; later calls ignore the argument but
	 * still set this instance's logger.
	 */
	public void initialize(ScriptRepositoryConfigurator config)	throws ScriptRepositoryException
	{
		/* the SourceControlDefaultImpl should be used only in case we define only one base dir.
		 * in case we have more than one base dir then each base dir must have its own SourceControlManager.
		 */
		if(!m_initialized)
		{
			m_config = config;
			m_initialized = true;
		}
		// Resolves this class's Class object once through loadClass, caches it in the static
		// sourceControlClass, then asks the factory for a logger category.
		m_category = Log4jCategoryFactory.getInstance((sourceControlClass == null) ? (sourceControlClass = loadClass("com.melsaro.topaz.scriptrepository.SourceControlDefaultImpl")) : sourceControlClass);
	}


	/**
	 * Checkin a script file to the source control. the script file is moved into the version folder
	 * and the submitted scriptCtx is updated to point at the stored file.
	 */
	public void checkin(ScriptContext scriptCtx) throws ScriptRepositoryException
	{
		// A customer ID of 0 is treated as missing here and in every other method.
		if(scriptCtx.getCustomerID() == 0)
			throw new SourceControlException("SourceControlDefaultImpl:checkin failed cause customerID is missing ");
		if(scriptCtx.getFileName() == null || scriptCtx.getFileName().length() == 0)
			throw new SourceControlException("SourceControlDefaultImpl:checkin failed cause fileName is missing ");
		if(scriptCtx.getVersion() == null || scriptCtx.getVersion().length() == 0)
			throw new SourceControlException("SourceControlDefaultImpl:checkin failed cause cause file version is missing ");
		// The source must exist because it is moved, not copied.
		if(scriptCtx.getScriptFile() == null || !scriptCtx.getScriptFile().exists())
			throw new SourceControlException("SourceControlDefaultImpl:checkin failed cause cause file is null or not exist");

		String strCustomerID = String.valueOf(scriptCtx.getCustomerID());
		String strScriptVersion = scriptCtx.getVersion();
		String strFileName = scriptCtx.getFileName();
		File sourceFile = scriptCtx.getScriptFile();
		// The customer folder ends with a separator, so the file name is appended directly; base
		// "/repo", customer 2, "a.zip" and version "1.4" give "/repo//2/a.zip/1.4".
		String customerFolder = getCustomerFolder(strCustomerID);
		// Throws if the file name or version resolves outside the customer folder, for example
		// through "..".
		File targetFolder = insideFolder(customerFolder, new File(customerFolder+strFileName+File.separator+strScriptVersion));

		if(!targetFolder.exists())
		{
			// The result of mkdirs is not checked; a folder that could not be made shows up as a
			// failed rename below.
			targetFolder.mkdirs();
		}

		// The stored copy keeps the same name inside its version folder, e.g.
		// "/repo//2/a.zip/1.4/a.zip".
		File destFile = insideFolder(customerFolder, new File(targetFolder.getAbsolutePath() + File.separator + strFileName));
		// Checking in the same version again replaces the stored file; it is removed first because
		// File.renameTo may fail when the target exists.
		if(destFile.exists())
			destFile.delete();

		// On success the file no longer exists at its old path; on failure the context still
		// points at the original file.
		if (!sourceFile.renameTo(destFile))
				throw new SourceControlException("SourceControlDefaultImpl: checkin failed to move the file="+sourceFile.getAbsolutePath() + 
						" to " + destFile.getAbsolutePath());

		// From here the caller's context refers to the stored copy.
		scriptCtx.setScriptFile(destFile);

		// The move has already succeeded, so a pruning failure is only logged and checkin still
		// returns normally.
		try
		{
			deleteExtraVersions(scriptCtx);
		}
		catch(Exception e)
		{
			m_category.error("SourceControlDefaultImpl:there was an error deleting extra version for the given source. ",e);
		}
	}


	/**
	 * Delete the oldest versions of the script file in the source control until no more than the configured maximum remain.
	 */
	private void deleteExtraVersions(ScriptContext scriptCtx) throws SourceControlException
	{
		if(scriptCtx.getCustomerID() == 0)
			throw new SourceControlException("SourceControlDefaultImpl: deleteExtraVersions() of file failed cause customerID is missing ");
		if(scriptCtx.getFileName() == null || scriptCtx.getFileName().length() == 0)
			throw new SourceControlException("SourceControlDefaultImpl: deleteExtraVersions() of file failed cause fileName is missing ");

		int projectID = scriptCtx.getCustomerID();
		String fileName = scriptCtx.getFileName();

		String customerFolder = getCustomerFolder(String.valueOf(projectID));
		String targetDir = customerFolder + fileName;

		int maxScriptVersions = m_config.getMaxScriptVersions();

		// The cast holds because getAllVersions in this class always builds an ArrayList.
		ArrayList versions = (ArrayList)getAllVersions(scriptCtx);
		int currentVersions =versions.size();
        m_category.debug("SourceControlDefaultImpl:deleteExtraVersions() started MAX scripts allowed:"+maxScriptVersions+";found:"+currentVersions);
		
		// getLastVersion treats the last element after this sort as the newest, so the loop below
		// deletes from the oldest end.
		Collections.sort(versions,new ScriptContextVersionComparator());

		// Stops once the count reaches the maximum; with a maximum of 3 and 5 versions found, the
		// first two sorted entries are deleted.
		for(Iterator versionIt = versions.iterator();versionIt.hasNext() && (currentVersions > maxScriptVersions);)
		{
			ScriptContext script = (ScriptContext)versionIt.next();
			String delVersion = script.getVersion();
			// Removes the entry from the local list only; the folder itself is deleted below.
			versionIt.remove();
			String deletePath = targetDir +File.separator+delVersion;
			// The returned file is not used; the call is here for the exception it throws on an
			// outside path.
			insideFolder(customerFolder, new File(deletePath));
			try
			{
				// A failed delete is logged and the count is still lowered, so the loop never
				// removes extra versions to make up for it.
				FileUtils.deleteDirectory(deletePath);
	            m_category.debug("SourceControlDefaultImpl:deleteExtraVersions() deleting source version in path:"+deletePath);
			}
			catch(IOException e)
			{
	            m_category.error("SourceControlDefaultImpl:deleteExtraVersions() could not delete the source version in path:"+deletePath);
			}
			currentVersions--;
		}
	}

	/**
	 * Checkouts the current version of the script file from the source control. 
	 */
	public void checkout(ScriptContext scriptCtx) throws ScriptRepositoryException
	{
		// The caller sees the result because getLastVersion updates and returns the same object;
		// the assignment only changes the local parameter.
		scriptCtx = getLastVersion(scriptCtx);
	}


	/**
	 * Returns the last version of the file specified in the submitted ScriptContext.
	 */
	public ScriptContext getLastVersion(ScriptContext scriptCtx) throws ScriptRepositoryException
	{
		if(scriptCtx.getCustomerID() == 0)
			throw new SourceControlException("SourceControlDefaultImpl: getLastVersion() of file failed cause customerID is missing ");
		if(scriptCtx.getFileName() == null || scriptCtx.getFileName().length() == 0)
			throw new SourceControlException("SourceControlDefaultImpl: getLastVersion() of file failed cause fileName is missing ");

		int projectID = scriptCtx.getCustomerID();
		String fileName = scriptCtx.getFileName();


		String projectDir = getCustomerFolder(String.valueOf(projectID));

		File requestedVersion = null;
		File sourceFolder = insideFolder(projectDir, new File(projectDir + fileName));
		// A folder means the versioned layout; otherwise the path itself is taken as an
		// unversioned file stored directly under the customer folder.
		if(sourceFolder.isDirectory())
		{
			List versions = getAllVersions(scriptCtx);
			Collections.sort(versions,new ScriptContextVersionComparator());
			// A file folder with no version subfolders is an error rather than an empty result.
			if(versions.size()  <= 0)
				throw new SourceControlException("SourceControlDefaultImpl:getLastVersion() could not find any versions for the specified file:"+scriptCtx.getFileName());
			ScriptContext lastVersion = (ScriptContext)versions.get(versions.size()-1);
			requestedVersion = lastVersion.getScriptFile(); 
		}
		else
		{
			requestedVersion = sourceFolder;
		}

		// Covers both branches: a version folder whose file is absent, or a plain path that does
		// not exist.
		if(requestedVersion.exists())
		{
			scriptCtx.setScriptFile(requestedVersion);
			return(scriptCtx);
		}
		else
		throw new SourceControlException("SourceControlDefaultImpl:getLastVersion() could not find the requested file="+requestedVersion.getAbsolutePath());
	}


	/**
	 * Returns all the stored versions of the file specified in the submitted ScriptContext.
	 */
	public List getAllVersions(ScriptContext scriptCtx) throws SourceControlException
	{
		if(scriptCtx.getCustomerID() == 0)
			throw new SourceControlException("SourceControlDefaultImpl: getVersions() of file failed cause customerID is missing ");
		if(scriptCtx.getFileName() == null || scriptCtx.getFileName().length() == 0)
			throw new SourceControlException("SourceControlDefaultImpl: getVersions() of file failed cause fileName is missing ");

		int projectID = scriptCtx.getCustomerID();
		String fileName = scriptCtx.getFileName();


		String projectDir = getCustomerFolder(String.valueOf(projectID));

		ArrayList versionList = new ArrayList();

		File requestedVersion = null;
		File sourceFolder = insideFolder(projectDir, new File(projectDir + fileName));
		// A missing file folder yields an empty list rather than an exception.
		if(sourceFolder.isDirectory())
		{
			File[] fileVersions = sourceFolder.listFiles();
			for(int i = 0; i < fileVersions.length; i++)
			{
				// Only subdirectories count as versions; the folder name becomes the version
				// string, and the file inside is not checked for existence.
				if(fileVersions[i].isDirectory())
				{
					String folderName = fileVersions[i].getName();
					File sourceFile = new File(fileVersions[i],fileName);
					ScriptContext script = new ScriptContext(scriptCtx.getCustomerID(),scriptCtx.getOwnerID(),scriptCtx.getScriptName(),sourceFile);
					script.setVersion(folderName);
					versionList.add(script);
				}
			}
		}
		return(versionList);
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.scriptrepository.SourceControlManager#getVersion(com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext)
	 */
	public ScriptContext getVersion(ScriptContext scriptCtx) throws ScriptRepositoryException
	{
		// Checked before the other fields and raised as the broader ScriptRepositoryException.
		if(scriptCtx.getVersion() == null || scriptCtx.getVersion().length() == 0)
		{
			throw new ScriptRepositoryException("getVersion() No version specified.");
		}
		if(scriptCtx.getCustomerID() == 0)
			throw new SourceControlException("getVersion() of file failed cause customerID is missing ");
		if(scriptCtx.getFileName() == null || scriptCtx.getFileName().length() == 0)
			throw new SourceControlException("getLastVersion() of file failed cause fileName is missing ");

		int projectID = scriptCtx.getCustomerID();
		String fileName = scriptCtx.getFileName();

		String projectDir = getCustomerFolder(String.valueOf(projectID));

		String fileVersion = scriptCtx.getVersion();
		// Version "1.4" of "a.zip" for customer 2 resolves to customer folder + "a.zip/1.4/a.zip".
		File requestedVersion = insideFolder(projectDir, new File(projectDir + fileName+File.separator+fileVersion+File.separator+fileName));
		if(requestedVersion.exists())
		{
			scriptCtx.setScriptFile(requestedVersion);
			return(scriptCtx);
		}
		else
		throw new SourceControlException("SourceControlDefaultImpl:getLastVersion() could not find the requested file="+requestedVersion.getAbsolutePath());
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.scriptrepository.SourceControlManager#delete(com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext)
	 */
	public void delete(ScriptContext scriptCtx) throws ScriptRepositoryException
	{
		if(scriptCtx.getCustomerID() == 0)
			throw new SourceControlException("SourceControlDefaultImpl:delete failed cause customerID is missing ");
		if(scriptCtx.getFileName() == null || scriptCtx.getFileName().length() == 0)
			throw new SourceControlException("SourceControlDefaultImpl:delete failed cause fileName is missing ");

		String strCustomerID = String.valueOf(scriptCtx.getCustomerID());
		String fileName = scriptCtx.getFileName();
		String customerFolder = getCustomerFolder(strCustomerID);
		String targetDir = customerFolder + fileName;
		// With a version only that version folder is removed; without one the whole file folder,
		// with every version in it, is deleted.
		if((scriptCtx.getVersion() != null)&&(scriptCtx.getVersion().length() > 0))
		{
            m_category.debug("delete script version script="+scriptCtx);
            targetDir = targetDir + File.separator + scriptCtx.getVersion();
		}
		File theFolder = insideFolder(customerFolder, new File(targetDir));
		try
		{
			FileUtils.deleteDirectory(theFolder.getAbsolutePath());
		}
		catch (IOException e)
		{
			throw new SourceControlException("SourceControlDefaultImpl:delete file failed cause IOException orig message="+e.getMessage()+" file="+theFolder.getAbsolutePath());
		}
	}


	/**
	 * Returns the file unchanged when its canonical path lies under the folder's canonical path,
	 * and throws otherwise.
	 */
	private File insideFolder(String folder, File file) throws SourceControlException
	{
		try
		{
			String basePath = new File(folder).getCanonicalPath();
			// The trailing separator stops a sibling folder from passing the prefix test, e.g.
			// base "/repo/2/" does not match "/repo/22/x".
			if(!basePath.endsWith(File.separator))
				basePath = basePath + File.separator;
			if(!file.getCanonicalPath().startsWith(basePath))
				throw new SourceControlException("SourceControlDefaultImpl: path is outside of the customer folder: "+file.getPath());
		}
		catch (IOException e)
		{
			// A path that cannot be canonicalized is rejected the same way as an outside path.
			throw new SourceControlException("SourceControlDefaultImpl: could not resolve path "+file.getPath()+" orig message="+e.getMessage());
		}
		return file;
	}

	private String getCustomerFolder(String strCustomerID)
	{
		String strBaseFolder = m_config.getBaseDir(); 
		strBaseFolder = strBaseFolder + File.separator;
		// Customer ID "-1" skips the customer segment, so its files sit directly under the base
		// directory.
		if(!strCustomerID.equalsIgnoreCase("-1"))
		{
			strBaseFolder = strBaseFolder + File.separator + strCustomerID + File.separator; 
		}
			
		return strBaseFolder;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.scriptrepository.SourceControlManager#destroy()
	 */
	public void destroy() throws ScriptRepositoryException
	{
	}

	/**
	 * Looks up version "1.4" of a sample zip through a fresh ScriptRepositoryConfiguratorImpl and
	 * prints the stored path, or the stack trace on failure.
	 */
	public static void main(String[] args)
	{
		SourceControlDefaultImpl control = new SourceControlDefaultImpl();
		try
		{
			control.initialize(new ScriptRepositoryConfiguratorImpl());
			ScriptContext requiredVersion = new ScriptContext(2,1,"dogbert_people_finder");
			requiredVersion.setFileName("dogbert_people_finder.zip");
			requiredVersion.setVersion("1.4");
			requiredVersion = control.getVersion(requiredVersion);
			System.out.println("version path = "+requiredVersion.getScriptFile().getAbsolutePath());
		}
		catch (ScriptRepositoryException e)
		{
			e.printStackTrace();
		}
	}
	
    /**
     * Caches the Class object resolved by initialize so loadClass runs once.
     */
    private static Class sourceControlClass;

     /**
      * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so initialize's
      * signature needs no extra checked exception.
      */
     static Class loadClass(String className) {
       try {
           return Class.forName(className);
       }
       catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
       }
    }

}
