package com.melsaro.topaz.admincenter.api.licensing;

import com.melsaro.topaz.admincenter.adapters.CustomersAdapter;
import com.melsaro.topaz.admincenter.api.deployment.TopazDeployment;
import com.melsaro.topaz.admincenter.common.BaseApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseFactory;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseTBP;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.List;

import org.apache.log4j.Category;

/**
 * <code>LicensingApi</code> works with packages and licenses.
 */
public class LicensingApi extends BaseApi
{
  // cached class used as the logging category
  static Class profileAdapterClass;

  // class for logging
  private static Category cat = Log4jCategoryFactory.getInstance(profileAdapterClass == null ?
          (profileAdapterClass = classLiteral("com.melsaro.topaz.admincenter.adapters.ProfileAdapter")) :
          profileAdapterClass);

/**
 * Creates and returns an <code>Licensing</code> Api for the context customer.
 *
 * @param context - the TAC client context, contains all the required information about the customer for whom this
 * api is instantiated.
 * @return an <code>LicensingApi</code> for the context provided.
 */
public static LicensingApi getLicensingApi(TACClientsContext context)
{
  return new LicensingApi(context);
}

/**
 * Constructs an <code>LicensingApi</code>.
 *
 * @param context - the TAC client context contains all the required information about the customer for whom this Api is
 * instantiated.
 */
protected LicensingApi(TACClientsContext context)
{
  super(context);
}

/********************************************** public api *************************************************************/
/**
 * finds a customer directory package with given by its name.
 *
 * @param packageName  the package name
 * @return customer package TBO, or null if none matches
 * @throws TACApiException  if failed to get customer package.
 */
public CustomerPackageTBO getPackage(String packageName) throws TACApiException
{
  try
  {
    // A new CustomersTBP is created on every call and is never removed here, unlike the license
    // and hosts engines elsewhere.
    CustomersTBP custTBP = CustomersFactory.create();
    TMCListResponse  tmcList = custTBP.getCustomerPackages(getContext().getCustomerID());
    List packagesList = tmcList.getList();
    // Each package id is loaded one by one, so the cost grows with the number of packages; the
    // first match by exact, case-sensitive name wins.
    for (int i=0; i<packagesList.size();i++)
    {
      CustomerPackageTBO packageTBO = CustomersAdapter.getPackage((Integer)packagesList.get(i));
      // Calling equals on the stored name means a package with a null name throws, which is turned
      // into a TACApiException below; a null packageName simply never matches.
      if (packageTBO.getPackageName().equals(packageName))
        return packageTBO;
    }
  }
  catch(Exception e){
    cat.error("Failed getting packege id for package "+ packageName, e);
    throw new TACApiException("Failed getting packege id for package " + packageName, e);
  }
  // Reached when the customer has no package of that name, including when the list is empty.
  return null;
}

/**
 * Lists the packages of the context customer.
 *
 * @return the available packages for the customer.
 * @throws TACApiException  if failed to get available packages for the customer.
 */
public CustomerPackageTBO[] getAvailablePackages()
 throws TACApiException
{
  try
  {
    CustomerPackageTBO[] arrPackages = CustomersAdapter.getCustomerPackages(getContext().getCustomerID());
    return arrPackages;
  }
  catch(Exception e)
  {
    cat.error("Failed getting available packages for customer "+getContext().getCustomerID(), e);
    throw new TACApiException("Failed getting available packages for customer "+getContext().getCustomerID(), e);
  }
}

/**
 * Checks whether the Citrix license is ok.
 *
 * @return true if:
 *   -TMS
 *   OR
 *   -The customer has a Citrix license which is valid.
 */
public boolean isCitrixLicensed()
{
  LicenseTBP licenseEngine = null;
  try
  {
    // always return true for TMS.
    if(TopazDeployment.getInstance().isTMS())
    {
      return true;
    }
    licenseEngine = LicenseFactory.create();
    // 4096 is the Citrix license id
    TMCIntegerResponse res = licenseEngine.getDaysLeft(4096);
    // A failed response is logged and treated as unlicensed rather than thrown, so callers only
    // ever see true or false.
    if (res.isFailure())
    {
      cat.error(res.getDescription());
      return false;
    }
    // Zero or negative days left counts as expired; one day left is still licensed.
    if (res.intValue() < 1 )
      return false;
    else
      return true;

  }
  catch (Exception ex)
  {
    // Any exception, including from the deployment check, also yields false rather than
    // propagating.
    cat.warn(ex.getMessage(), ex);
    return  false;
  }
  finally
  {
    try{
      // The engine is removed even after an early return; a failure while removing is only logged
      // so it cannot change the result.
      if(null != licenseEngine)
          licenseEngine.remove();
    }
    catch (Exception e)
    {
      cat.warn("Failed to remove an EJBObject", e);
    }
  }
}

	/** Resolves a class by its name; used for class literal lookups. */
	static Class classLiteral(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
} // end of LicensingApi
