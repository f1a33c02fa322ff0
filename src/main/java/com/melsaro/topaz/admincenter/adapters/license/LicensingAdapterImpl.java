package com.melsaro.topaz.admincenter.adapters.license;

import com.melsaro.topaz.admincenter.api.licensing.LicensingApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseException;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseFactory;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseTBP;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceTypesEnum;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * an internal class to hold the two Licensing adapter implementations
 */
abstract public class LicensingAdapterImpl
{
	
	/**
	 * Package id returned for a null package name instead of looking one up through the licensing
	 * API.
	 */
	public static final int DEFAULT_PACKAGE_ID = 9999;

	//protoypical fields
	protected TACClientsContext context;
	/**
	 * Built once in the constructor from the context and used only to resolve package names to
	 * ids.
	 */
	protected LicensingApi licensingApi;
	/**
	 * Created lazily by getLicensingEngine on first use and then reused for every call on this
	 * adapter.
	 */
	protected LicenseTBP licensingEngine;

    /**
     * the constructor stores the context to be used to create the
     * classes using the infra
     * @param context
     */
    protected LicensingAdapterImpl(TACClientsContext context)
    {
        this.context = context;
        this.licensingApi = LicensingApi.getLicensingApi(context);
        
    }

	/**
	 * Synchronized so concurrent first calls create the engine only once; every checked failure
	 * from the factory is rethrown as LicenseException with the cause kept.
	 */
	protected synchronized void getLicensingEngine() throws LicenseException
	{
		//nothing to do if we already have it
		if (licensingEngine != null)
			return;

		try
		{
			licensingEngine = LicenseFactory.create();
		}
		catch (NamingException e)
		{
			throw new LicenseException(e.getMessage(), e);
		}
		catch (CreateException e)
		{
			throw new LicenseException(e.getMessage(), e);
		}
		catch (RemoteException e)
		{
			throw new LicenseException(e.getMessage(), e);
		}
		catch (ClassNotFoundException e)
		{
			throw new LicenseException(e.getMessage(), e);
		}
		catch (IllegalAccessException e)
		{
			throw new LicenseException(e.getMessage(), e);
		}
		catch (InstantiationException e)
		{
			throw new LicenseException(e.getMessage(), e);
		}
			
	}

	/**
	 * update the allocation allowed for  a resource.
	 * @param resourceType
	 * @param packageid
	 * @param value
	 * @throws LicenseException 
	 */
	protected void updateResourceAllowed(
		ResourceTypesEnum resourceType,
		int packageid,
		int value)
		throws LicenseException
	{
		// Must run first, since licensingEngine stays null until this call has succeeded.
		getLicensingEngine();
		try
		{
			licensingEngine.updateResourceAllowed(
				resourceType,
				packageid,
				value);
		}
		catch (RemoteException ex)
		{
			// Remote failures are rewrapped so callers only ever see LicenseException.
			throw new LicenseException(ex.getMessage(), ex);
		}
	}

	/**
		 * update the # of resources used.
		 * @param resourceType
		 * @param packageid
		 * @param value
		 * @throws LicenseException 
		 */
	protected void updateResourceInUse(
		ResourceTypesEnum resourceType,
		int packageid,
		int value)
		throws LicenseException
	{
		getLicensingEngine();
		try
		{
			licensingEngine.updateResourceInUse(
				resourceType,
				packageid,
				value);
		}
		catch (RemoteException ex)
		{
			throw new LicenseException(ex.getMessage(), ex);
		}
	}
	/**
		 * check to see if you can enable addtional resources.
		 * @param resourceType
		 * @param packageid
		 * @param value
		 * @return true if that's OK
		 * @throws LicenseException 
		 */
	
	protected boolean isEnableResourceAllowed(
		ResourceTypesEnum resourceType,
		int packageid,
		int value)
		throws LicenseException
	{
		getLicensingEngine();
		try
		{
			return licensingEngine.isEnableResourceAllowed(
				resourceType,
				packageid,
				value);
		}
		catch (RemoteException ex)
		{
			throw new LicenseException(ex.getMessage(), ex);
		}
	}

	/**
	 * @param packageName
	 * @return package id for this package name
	 */
	protected int getPackageId(String packageName)
		throws LicenseException
	{
		try
		{
			//null means the default package
			if (packageName == null)
				return DEFAULT_PACKAGE_ID;

			// The null check above must come first so a null name never reaches the lookup.
			CustomerPackageTBO pack = licensingApi.getPackage(packageName);

			// An unknown name is reported as an error, never mapped to the default package.
			if (pack == null)
				throw new LicenseException(
					"Package name " + packageName + " not found");

			return pack.getPackageID();

		}
		catch (TACApiException e)
		{
			// API failures are wrapped as well, so this method only throws LicenseException.
			throw new LicenseException("could not get package id", e);
		}

	}

	/**
	 * 
	 * Get license data for resource of resouce type, resourceType, and package id, packageId.
	 * @param resourceType
	 * @param packageId
	 * @return ResourceLicenseInformation
	 * @throws LicenseException
	 */
	protected ResourceLicenseInformation getLicensingInformation(ResourceTypesEnum resourceType, int packageId) throws LicenseException
	{
		getLicensingEngine();
		try
		{
			return licensingEngine.getLicensingInformation(resourceType, packageId);
		}
		catch (RemoteException ex)
		{
			throw new LicenseException(ex.getMessage(), ex);
		}
	}

}
