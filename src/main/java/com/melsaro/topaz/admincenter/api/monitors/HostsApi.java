package com.melsaro.topaz.admincenter.api.monitors;

import com.melsaro.topaz.admincenter.adapters.ServiceAdapter;
import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.adapters.hosts.valueobj.Hosts;
import com.melsaro.topaz.admincenter.adapters.hosts.valueobj.ServiceArrayList;
import com.melsaro.topaz.admincenter.adapters.hosts.valueobj.ServiceValue;
import com.melsaro.topaz.admincenter.common.BaseApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.core.utils.ArrayUtil;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostsFactory;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostsTBP;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsFactory;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsTBP;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * HostApi is an abstract <code>Api</code> class for hosts classes. it provides the base functionalities of getting all
 * types of hosts and supplementary information.
 * <p><b>Note:</b> This class is abstract, and does <i>NOT</i> implement the Hosts interface.
 *    A host api of an unknown type cannot be constructed.
 */
public abstract class HostsApi extends BaseApi
{
  // cached HostsApi class
  static Class hostsApiClass;

  // class for logging
  private static Category cat = Log4jCategoryFactory.getInstance(hostsApiClass == null ?
          hostsApiClass = classLiteral("com.melsaro.topaz.admincenter.api.monitors.HostsApi") : hostsApiClass);

  // type of the host managed by this Api
  private int hostType;

/********************************** protected methods *************************************************************/
  /**
 * Returns the host type managed by this api.
 *
 * @return the type of host managed by this api.
 */
protected int getType()
{
  return hostType;
}

  /**
   * Constructs a <code>HostApi</code> for the given context of the given host type.<br>
   * @param context  the clients api context.
   * @param type  the host type managed by this <code>HostApi</code>, valid types are:
   *   <li>1        Active Agent
   *   <li>8
   *   <li>9        Observer Agent
   *   <li>16384    SiteScope
   *   <li>8388608
   *
   * @throws <code>IllegalArgumentException</code> in case the type is not one of mentioned above.
   */
  protected HostsApi(TACClientsContext context, int type)
  {
    super(context);
    // Type 8 and 8388608 are accepted though the error message lists only 1, 9 and 16384.
    if (type != 1 && type != 8
       && type != 9 && type != 16384
       && type != 8388608)
      throw new IllegalArgumentException("Illegal host type:" + type + " Expecting one of: ActiveAgent -"
         + 1 + " Observer Agent " + 9 + " SiteScope-"
         + 16384);

    hostType = type;
  }


  /**
   * Lists names of all hosts of given type. (targets of type - each type represents different Api).
   *
   * @return array of host names
   * @throws TACApiException if hosts names failed to be fetched.
   */
  public String[] getAllHostsNames()
    throws TACApiException
  {
    Hosts[] allHosts = getAllHosts();
    // The names array has the same length and order as getAllHosts, so index i in both refers to
    // the same host.
    String[] allHostsNames = new String[allHosts.length];
    for(int i =0; i < allHosts.length; i++)
      allHostsNames[i] = allHosts[i].getName();
    return allHostsNames;
  }

  /**
   * List all hosts of a given type (targets of type). (targets of type - each type represents different Api).
   *
   * @return arrHosts array of hosts info.
   * @throws TACApiException if host info failed to be fetched.
   */
  public HashMap[] getAllHostsInfo()
    throws TACApiException
  {

    // Starts as an empty array; it is only replaced when the response succeeds, since every
    // failure path throws.
    HashMap[] hostsInfo = new HashMap[0];
    LocationsTBP locations = null;
    try{
      locations = LocationsFactory.create();
      TMCListResponse hostsList = locations.getHosts(hostType);


      if (hostsList.isFailure())
      {
        // The failure is thrown inside the try, so the separate TACApiException catch rethrows it
        // unchanged instead of wrapping it a second time.
        throw new TACApiException("Failed to get info for all hosts of type "+hostType+": "+
                              hostsList.getFailure().getDescription()+" ["+hostsList.getFailure().getID()+"]");
      }
      // Each list element must be a HashMap, or toArray throws ArrayStoreException, which becomes
      // a TACApiException.
      hostsInfo = (HashMap[])(hostsList.getList()).toArray(new HashMap[hostsList.getList().size()]);
    }
    catch (TACApiException te)
    {
    throw te;
    }
    catch (Exception e)
    {
      throw new TACApiException("Failed to get info for all hosts of type "+hostType, e);
    }
    finally
    {
    // Runs on success and on both failure paths, so the LocationsTBP is released even when
    // getHosts fails; locations may still be null if create failed.
    AdaptersUtil.removeEJBObject(locations, hostsApiClass == null ?
            hostsApiClass = classLiteral("com.melsaro.topaz.admincenter.api.monitors.HostsApi") : hostsApiClass );
    }

    return hostsInfo;
  }

 /**
  * list all Hosts of a given type.
  *
  * @return arrHosts array of Hosts TBOs.
  * @throws TACApiException if host failed to be fetched.
  */
  public Hosts[] getAllHosts()
          throws TACApiException
  {
      ServiceArrayList serviceArrayList = null;
      try
      {
        // Only the fetch is guarded; an empty service list gives an empty array, while a null list
        // would fail at the iterator call.
        serviceArrayList = ServiceAdapter.getServices(getType());
      }
      catch (Exception e)
      {
        cat.error("Failed fetching services list for type "+getType(), e);
        throw new TACApiException("Failed fetching services list for type "+getType(), e);
      }
      Iterator hosts = serviceArrayList.iterator();
      ArrayList allHosts = new ArrayList();
      while(hosts.hasNext())
      {
          // Each element is cast to ServiceValue and stored as Hosts, so a list holding any other
          // type throws ClassCastException, which is not wrapped.
          Hosts serviceValue = (ServiceValue)hosts.next();
          allHosts.add(serviceValue);
      }
      return (Hosts[])allHosts.toArray(new Hosts[0]);

  }

   /**
   * Return an id for a specific host name.
   *
   * @param name  host name
   * @return id of host
   * @throws TACApiException if getting host by name failed.
   */
  public int getIDForHostName(String name)
    throws TACApiException
  {
    // -1 is returned only if findHostId itself returns it; any exception is thrown rather than
    // falling back to -1.
    int intID = -1;
    HostsTBP hostsTBP = null;
    try
    {
        hostsTBP = HostsFactory.create();
        intID = hostsTBP.findHostId(name);
    }
    catch (Exception e)
    {
        // A missing host is reported through this exception, and it is logged as a warning, not an
        // error.
        String message= "Failed fetching host id for host "+name+". This may occure when the LDAP and the Topaz Managment DB are not synchronized.";
        cat.warn(message, e);
        throw new TACApiException(message, e);
    }
    finally
    {
        AdaptersUtil.removeEJBObject(hostsTBP, hostsApiClass == null ?
                hostsApiClass = classLiteral("com.melsaro.topaz.admincenter.api.monitors.HostsApi") : hostsApiClass );
    }
    return intID;
  }

  /**
   * Returns information for the given hosts; an empty map if no host names are given.
   *
   * @param hostNames  names of the hosts
   * @return hosts information
   * @throws TACApiException if fetching the information failed.
   */
  public Map getHostsInfo(String[] hostNames)
    throws TACApiException
  {
    // Null and empty input return a new empty map without creating an EJB, so no remove is needed
    // on that path.
    if(hostNames == null || hostNames.length == 0)
      return new HashMap();

    Map ret = null;
    HostsTBP hostsTBP = null;
    try
    {
      hostsTBP = HostsFactory.create();
      ret = hostsTBP.getHostsInfo(hostNames);
      return ret;
    }
    catch (Exception e)
    {
        String message= "Failed fetching information for hosts " + ArrayUtil.arrayToString(hostNames, ", ");
        cat.warn(message, e);
        throw new TACApiException(message, e);
    }
    finally
    {
        // Runs after the return value has been computed, so the HostsTBP is released on both the
        // return and the throw paths.
        AdaptersUtil.removeEJBObject(hostsTBP, hostsApiClass == null ?
                hostsApiClass = classLiteral("com.melsaro.topaz.admincenter.api.monitors.HostsApi") : hostsApiClass );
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
} // end of HostsApi
