/*
 * Reads host records from a locations business object, turns them into one entry per service a
 * host provides, and removes services through a location business object. getServices calls
 * showHosts, walks the XML rows it returns, builds a Hosts from each row's attributes, and adds a
 * ServiceValue for each service bit in the host-type mask that the requested type selects. Each
 * entry then passes through setIsAllowedToDelete, which combines the age of the last ping, the
 * host's profile list and a dependency check on the same locations object. Both public methods
 * release their business object in a finally block.
 */
package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.adapters.hosts.valueobj.Hosts;
import com.melsaro.topaz.admincenter.adapters.hosts.valueobj.ServiceArrayList;
import com.melsaro.topaz.admincenter.adapters.hosts.valueobj.ServiceValue;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;
import com.melsaro.topaz.tmc.bizprocess.location.LocationFactory;
import com.melsaro.topaz.tmc.bizprocess.location.LocationTBP;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsFactory;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsTBP;
import com.melsaro.topaz.tmc.bizprocess.scheduler.util.ScheduleUtil;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.w3c.dom.Element;

public class ServiceAdapter
{
	// sitescope, observer and active agent; RUM is not included
	public static final int ALL = 16384 + 8 + 1;

	/**
	 * Single-bit flags: a host's type id may combine several, and getServices tests each with a
	 * bitwise AND.
	 */
	public static final int SITE_SCOPE = 16384;
	public static final int ACTIVE_AGENT = 1;
	public static final int OBSERVER = 8;
	public static final int RUM = 8388608;
	
	//Category for this class
	public static Category _cat = Log4jCategoryFactory.getInstance(ServiceAdapter.class);

    public static String ALL_LOCATIONS = "All";
	
	/**
	 * get list of services of the hosts of the given type, or null if the hosts could not be read
	 */
	public static ServiceArrayList getServices(int type) 
		throws InstantiationException, IllegalAccessException, RemoteException, CreateException, NamingException, ClassNotFoundException, SQLException
        {
            _cat.debug("Fetching for hosts information " +type);
            // Created before the try, so if creation throws there is nothing to release and the
            // finally block is not entered.
            LocationsTBP locations = LocationsFactory.create();
            
            ArrayList list = new ArrayList();
		
            try 
            {
			    TMCResponse response = locations.showHosts(type);
			
                if (response.isSuccess()) 
                {
                    Element doc = (Element) response.getRetVal();
                    // Only one leading non-ROW node is skipped; every later sibling is cast to
                    // Element and read as a row without checking its tag.
                    Element row = (Element) doc.getFirstChild();
                    if (!row.getTagName().equals("ROW")) 
                    {	// move to real first row
                        row = (Element) row.getNextSibling();
                    }
																	
                    while(row != null) 
                    {
                        Hosts host = new Hosts();
						
                        String sID = row.getAttribute("H_ID");
                        // A missing or non-numeric attribute makes parseInt throw
                        // NumberFormatException, which ends the whole call and discards the
                        // entries built so far.
                        int intId = Integer.parseInt(sID);
                        host.setHostId(intId);
                        host.setName(row.getAttribute("H_NAME"));
                        host.setLastPing(row.getAttribute("H_LASTPINGTIME"));
                        host.setLastError(row.getAttribute("H_LASTERROR"));
                        host.setLastErrorTime(row.getAttribute("H_LASTERRORTIME"));
                        host.setTimeDiff(Integer.parseInt(row.getAttribute("H_TIME_DIFF")));
                        host.setRemark(row.getAttribute("H_REMARK"));
                        host.setIp(row.getAttribute("H_IP"));
                        host.setLastStatus(Integer.parseInt(row.getAttribute("H_LASTSTATUS")));
                        host.setVersion(row.getAttribute("H_VERSION"));
						
                        String sTID = row.getAttribute("H_HOSTTYPE_ID");
                        int intType = Integer.parseInt(sTID);
                        ServiceValue srv = null;
						
                        // Example: a host type of 9 (8|1) with type ALL gives an observer and an
                        // agent entry built from the same Hosts instance; with type OBSERVER it
                        // gives only the observer entry.
                        if((intType & SITE_SCOPE) == SITE_SCOPE  && (type == ALL || type == SITE_SCOPE)) 
                        {
                            //this host is also sitescope
                            srv = new ServiceValue(host, SITE_SCOPE);
                            setIsAllowedToDelete(srv, locations);
                            srv.setLocationName(row.getAttribute("L_LOCNAME"));
                            list.add(srv);
                        }
						
                        if((intType & OBSERVER) == OBSERVER && (type == ALL || type == OBSERVER)) 
                        {
                            //this host is also observer
                            srv = new ServiceValue(host, OBSERVER);
                            setIsAllowedToDelete(srv, locations);
												
                            srv.setLocationName(row.getAttribute("L_LOCNAME"));								
                            list.add(srv);
                        }
                        if((intType & ACTIVE_AGENT) == ACTIVE_AGENT && (type == ALL || type == ACTIVE_AGENT))
                        {
                            //this host is also agent
                            srv = new ServiceValue(host, ACTIVE_AGENT);
                            setIsAllowedToDelete(srv, locations);					
                            srv.setLocationName(row.getAttribute("L_LOCNAME"));								
                            list.add(srv);
                        }
                        // Because ALL excludes the RUM bit and differs from RUM, this branch only
                        // fires when RUM itself is requested.
                        if((intType & RUM) == RUM && ( type == ALL || type ==RUM)) 
                        {
                            //this host is also RUM
                            srv = new ServiceValue(host, RUM);					
                            setIsAllowedToDelete(srv, locations);								
                            srv.setLocationName(row.getAttribute("L_LOCNAME"));								
                            list.add(srv);
                        }
						
                        row = (Element)row.getNextSibling();
                    }
					// May be empty when no row carries a bit that the requested type selects.
					return new ServiceArrayList(list);
                }
                else 
                {
                    _cat.log(Priority.ERROR, "Could not retrive hosts");
                }	
                // Callers must handle null here, as it is the only signal that showHosts reported
                // failure.
                return null;
		}
		finally 
		{
			AdaptersUtil.removeEJBObject(locations, ServiceAdapter.class);
		}		
	}

	/**
	 * Fills in the entry's profile list and its deletable flag, plus a message key explaining why
	 * when deletion is refused.
	 */
	private static void setIsAllowedToDelete(ServiceValue value, LocationsTBP locations)
			throws SQLException, RemoteException 
	{
		int id = value.getHostId();
		int type = value.getServiceType();

		Date now = ScheduleUtil.getNow();
		// HH is the 24-hour field, so a ping time such as 15:00 is given as "15".
		SimpleDateFormat formatter = new SimpleDateFormat("dd'/'MM'/'yyyy' 'HH':'mm':'ss");

		// Defaulting to now means an unparsable ping time gives an age of zero hours, which blocks
		// deletion for every service type.
		Date ping = now;
		try 
		{
			ping = formatter.parse(value.getLastPing());
		}
		catch(ParseException e) 
		{
			_cat.warn("Could not parse last ping time",e);
		}

		_cat.info("found last ping time " + ping);

		long diff = now.getTime() - ping.getTime();
		// Integer division truncates: a ping 3h59m ago is 14,340,000 ms, giving 14340 s, 239 min
		// and then 3 hours, still below the 4-hour threshold; a ping time in the future gives a
		// negative value and is blocked too.
		int diffHours = (int) (diff / 1000 / 60 /60);
		
		_cat.info("last ping time was " + diffHours + " hours ago");
		
		// read the list of profiles
		try 
		{
			// A failure to load profiles is only logged; the deletable decision below does not
			// depend on it.
			ProfileTBO[] tbo = ProfilesAdapter.getHostProfiles(id);
			value.setProfiles(tbo);
		}
		catch(Exception ex) 
		{
			_cat.warn("Could not read profiles list for host " + id, ex);
			value.setProfiles(null);
		}
		
		switch (type) 
		{
			case ACTIVE_AGENT:
			// last ping time has to be at least 4 hours ago in order to allow deletion
			if (diffHours < 4) 
			{ 
				value.setDeleteable(false);
				value.setDescriptionForNotToDelete("app.hosts.delete.agent.ping.time");
          	}
			else 
			{
				// The dependency check is a remote call and is made only once the ping is old
				// enough, so a recent ping never reaches it.
				boolean del = locations.isHostAllowedToDelete(id);

				if (!del)
				{
					value.setDescriptionForNotToDelete("app.hosts.delete.agent.depend");
				}
				
				value.setDeleteable(del);
			}
			break;
			
			case OBSERVER: 
			// last ping needs to be at least 4 hours ago
			if (diffHours < 4) 
			{ 
				value.setDeleteable(false);
				value.setDescriptionForNotToDelete("app.hosts.delete.observer.ping.time");
			}
			else 
			{
				boolean del = locations.isHostAllowedToDelete(id);
				value.setDeleteable(del);
				if (!del)
					value.setDescriptionForNotToDelete("app.hosts.delete.observer.depend");
			}
			break;
			
			// SiteScope uses only the 24-hour ping age and has no dependency check.
			case SITE_SCOPE:
			// for sitescope need to be diffHours>24
			if (diffHours < 24) 
			{
				value.setDeleteable(false);
				value.setDescriptionForNotToDelete("app.hosts.delete.sitescope.ping.time");
              }
			else 
			{
				value.setDeleteable(true); 
			}
			break;
			
			// RUM entries and any other type land here, so they are never deletable and get no
			// explanatory message key.
			default:
			_cat.debug("Could not define type " + type);
			value.setDeleteable(false);
		}
	}
	
	/**
	 * request to remove the given services
	 * @param servicesList the services to remove
	 * @return for each service, true if success
	 */
	public static boolean[] removeService(ServiceArrayList servicesList)
		throws ClassNotFoundException, CreateException, InstantiationException, RemoteException, IllegalAccessException, NamingException
		{
			// One result per service, in list order.
			boolean[] result = new boolean[servicesList.size()];
	
			LocationTBP location = LocationFactory.create();
				
			try
			{
				for (int i=0; i < result.length; i++) 
				{
        			ServiceValue val = servicesList.get(i);
					int id = val.getHostId();
					int type = val.getServiceType();
				
					_cat.debug("Request to remove a "+ val.getTypeAsString());
					// An exception from removeHost ends the loop and the method throws, so the
					// results for services already processed are not returned.
					result[i] = location.removeHost(id,type);
				}
				
				return result;
			}
			finally 
			{
				AdaptersUtil.removeEJBObject(location, ServiceAdapter.class);
			}
		}
}
