/*
 * Serves repository XML from the local file system through the BacTBP interface, so it can be used
 * without a database connection. getTBP returns the loader itself. getRepositoryXML reads
 * <repositoriesPath>/<type>/def.xml, and only for the factory customer 0. loadRepositoryFile opens
 * that file through getFactoryRepositoryFile and drains it into a String. Every other BacTBP
 * operation does nothing and returns null, 0 or an empty list.
 */
package com.melsaro.topaz.bac.repositories.backend.loaders;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.interfaces.DataLoader;
import com.melsaro.topaz.bac.repositories.shared.exceptions.RepositoryException;
import com.melsaro.topaz.bac.repositories.shared.exceptions.RepositoryFileNotFoundException;
import com.melsaro.topaz.bac.repositories.shared.exceptions.RepositoryNotFoundException;
import com.melsaro.topaz.bac.repositories.shared.utils.RepositoriesConstants;
import com.melsaro.topaz.tmc.bizprocess.bac.BacTBP;
import com.melsaro.topaz.tmc.bizprocess.bac.GeographicalLocationVO;
import com.melsaro.topaz.tmc.response.TMCElementResponse;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 
 *
 * This class is able to load data from files. It loads only the factory repository files; requests for any other customer return null.
 */

public class FileLoader implements DataLoader, BacTBP
{
	private static Log _cat = LogFactory.getEasyLog(FileLoader.class);

	/**
	 *
	 * @return this
	 */
	public BacTBP getTBP()
	{
		// The loader implements BacTBP itself, so DataLoader callers get file-backed behavior
		// through the same interface that TBPLoader's factory-created instance provides.
		return this;
	}

	/**
	 * Returns the whole def.xml as a String, or null when the directory or file is missing; the
	 * RepositoryException is logged. A 2048-char buffer is used: a 5000-char file takes reads of
	 * 2048, 2048 and 904, and then -1 ends the loop.
	 */
	public static String loadRepositoryFile(String sRepositoryName)
	{
		FileReader frRepositoryFile = null;
		try
		{
			frRepositoryFile = getFactoryRepositoryFile(sRepositoryName);
		}
		catch(RepositoryException e)
		{
			_cat.error("cought exception", e);
			return null;
		}
		StringBuffer sbContent = new StringBuffer();
		char[] c = new char[2048];
		int nReadLength = 0;
		try
		{
			nReadLength = frRepositoryFile.read(c, 0, 2048);
			while(nReadLength > 0)
			{
				sbContent.append(c, 0, nReadLength);
				nReadLength = frRepositoryFile.read(c, 0, 2048);
			}
			_cat.debug("finish reading from factory file of " + sRepositoryName);
		}
		catch(IOException e)
		{
			_cat.error("could not read form file of repository " + sRepositoryName, e);
		}
		finally
		{
			// Closing in finally releases the file handle even when a read fails; a close failure
			// is only logged.
			if(frRepositoryFile != null)
			{
				try
				{
					frRepositoryFile.close();
				}
				catch(IOException e)
				{
					_cat.error("could not close file of repository " + sRepositoryName, e);
				}
			}
		}
		if(_cat.isDebugEnabled())
			_cat.debug("after reading the repository file we got: " + sbContent.length() + " characters");

		// After an IOException, the characters appended before the failure are returned, not null.
		return sbContent.toString();
	}

	/**
	 * Resolves <repositoriesPath>/<name>/def.xml and returns an open FileReader that the caller
	 * must close.
	 */
	public static FileReader getFactoryRepositoryFile(String sRepositoryName) throws RepositoryException
	{
		_cat.info("reading repository file for repository " + sRepositoryName);
		String sFileName = "def.xml";
		File fConfigFile = null;
		FileReader fis = null;
		String sDirPath = RepositoriesConstants._repositoriesPath + File.separator + sRepositoryName;

		if(_cat.isDebugEnabled())
			_cat.debug("searching in path:" + sDirPath + File.separator + sFileName);

		File dirFile = new File(sDirPath);
		// A missing repository directory throws RepositoryNotFoundException. A directory without
		// def.xml throws RepositoryFileNotFoundException, so callers can tell the two cases apart.
		if(!dirFile.exists())
		{
			RepositoryNotFoundException ex = new RepositoryNotFoundException("directory :" + sRepositoryName + " was not found", _cat);
			throw ex;
		}

		// An empty name resolves to the repositories root itself; the file lookup is skipped and
		// null is returned.
		if(!sRepositoryName.equals(""))
		{
			fConfigFile = new File(sDirPath + File.separator + sFileName);
			if(fConfigFile.exists())
			{
				try
				{
					fis = new FileReader(fConfigFile);
				}
				catch(IOException e)
				{
					// If opening fails with an IOException, the error is logged and null is
					// returned instead of throwing.
					_cat.error("caught IOException during file reading.", e);
				}
			}
			else
			{
				RepositoryFileNotFoundException exFileNotFound = new RepositoryFileNotFoundException(sFileName + " under " + sDirPath + " was not found.");
				throw exFileNotFound;
			}
		}

		return fis;
	}

	/**
	 * Unimplemented BacTBP methods in this class ignore their arguments and return null, 0 or
	 * nothing, without throwing RemoteException.
	 */
	public String getUserFilterPersistency(int nCustomerId, int nUserId) throws RemoteException
	{
		//not implemented
		return null;
	}

	public void clearUserFilterPersistency(int nCustomerId, int nUserId) throws RemoteException
	{
		//not implemented
	}

	public void setUserFilterPersistency(int nCustomerId, int nUserId, String sFilterValue) throws RemoteException
	{
		//not implemented
	}

	/**
	 * Only customer 0, the factory level, is served; any other id logs and returns null. version
	 * is not used, so every version gets the same def.xml content.
	 */
	public String getRepositoryXML(int nCustomerId, String sRepositoryType, String version) throws RemoteException
	{
		if(nCustomerId != 0)
		{
			_cat.info("the method was build to load only the factory repositories");
			return null;
		}

		String sRepositoryXML = loadRepositoryFile(sRepositoryType);
		return sRepositoryXML;
	}

	/**
	 * Returns a new empty list rather than null, since the file system holds no per-customer data.
	 */
	public ArrayList getAllCustomersForRepositoryType(String sRepositoryType, String version) throws RemoteException
	{
		ArrayList alResult = new ArrayList();
		// not implemented - cannot be implemented in the file system
		return alResult;
	}

	/**
	 * Writes are ignored: after setRepositoryXML(0, type, xml, v), getRepositoryXML(0, type, v)
	 * still returns the def.xml file content.
	 */
	public void clearRepositoryXML(int nCustomerId, String sRepositoryType, String version) throws RemoteException
	{
		//not implemented
	}

	public void setRepositoryXML(int nCustomerId, String sRepositoryType, String sXML, String version) throws RemoteException
	{
		//not implemented
	}

	public ArrayList getAllCountries() throws RemoteException
	{
		//not implemented
		return null;
	}

	public ArrayList getAllCitiesOfCountry(String sCountryName) throws RemoteException
	{
		//not implemented
		return null;
	}

	public int getLocationIDFromCountryCityPair(String sCountryName, String sCityName) throws RemoteException
	{
		//not implemented
		return 0;
	}

	public void setLocationIDForHost(long lHostId, long lLocationId) throws RemoteException
	{
		//not implemented
	}

	public GeographicalLocationVO getLocationDataFromHost(long lHostId) throws RemoteException
	{
		//not implemented
		return null;
	}

	public GeographicalLocationVO getLocationDataFromLocationId(long lLocationId) throws RemoteException
	{
		//not implemented
		return null;
	}

	public ArrayList getAllStatesOfCountry(String sCountryName) throws RemoteException
	{
		//not implemented
		return null;
	}

	public ArrayList getAllCitiesOfCountryState(String sCountryName, String sStateName) throws RemoteException
	{
		//not implemented
		return null;
	}

	public int getLocationIDFromCountryStateCity(String sCountryName, String sSateName, String sCityName) throws RemoteException
	{
		//not implemented
		return 0;
	}

	public Map getTransactionsHosts(int nCustomerId, int nProfileId) throws RemoteException
	{
		//not implemented
		return null;
	}

	public TMCElementResponse getTransactionsHostsAsXML(int nCustomerId, int nProfileId) throws RemoteException
	{
		//not implemented
		return null;
	}

	public TMCElementResponse getAllHosts(int nProfileId) throws RemoteException
	{
		//not implemented
		return null;
	}

	public TMCElementResponse getHostProfiles(int nCustomerId) throws RemoteException
	{
		//not implemented
		return null;
	}

	public TMCElementResponse getSISGeoLocation(int nCustomerId) throws RemoteException
	{
		//not implemented
		return null;
	}

	public TMCElementResponse getRUMTransactionsNamesAsXML(int nCustomerId) throws RemoteException
	{
		//not implemented
		return null;
	}
}
