package com.melsaro.topaz.admincenter.adapters.hosts.valueobj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds agents in insertion order and keeps an IP index built on demand; methods that remove
 * agents reset the index so it is rebuilt from the current list.
 */
public class AgentList
{
	private Collection agents = null;
	/**
	 * IP to collection of agents with that IP; null means not built yet, and mapIps rebuilds it on
	 * next use.
	 */
	private Map ipsMap = null;

	public AgentList( )
	{
		agents  = new ArrayList( );
	}

	public void add(AgentValue agentValue)
	{
			agents.add(agentValue);
			ipsMap = null;
	}
	
	public void addAll(AgentList agentList)
	{
			// Adds the other list's agents by reference, so both lists then share the same
			// AgentValue objects.
			agents.addAll(agentList.getCollection());
			ipsMap = null;
	}

	public Collection getCollection()
	{
		// Returns the live backing collection; changes made through it bypass the IP index reset.
		return agents;
	}

	public Iterator iterator()
	{
		return agents.iterator();
	}

	public int size()
	{
		return agents.size();
	}
	
	public int getSize()
	{
		return agents.size();
	}

	public AgentList filterByLocation( String location )
	{
		AgentList ret = new AgentList( );
		Iterator iter = iterator( );
		while ( iter.hasNext( ) )
		{
			AgentValue val = ( ( AgentValue ) iter.next( ) );
			// Throws NullPointerException if an agent has no location name; a null location
			// argument matches nothing.
			if ( val.getLocationName( ).equals( location ) )
				ret.add( val );
		}
		return ret;
	}

	/**
	 * Linear scan returning the first match, or null when no agent has that host ID.
	 */
	public AgentValue getAgentValueByID( long hostId )
	{
		Iterator iter = iterator( );
		while ( iter.hasNext( ) )
		{
			AgentValue val = ( ( AgentValue ) iter.next( ) );
			if ( val.getHostId( ) == hostId )
				return val;
		}
		return null;
	}

	public AgentList getSubListByID( long [] hosts )
	{
		AgentList sublist = new AgentList( );
		if ( hosts == null )
			return sublist;
		// IDs not present are skipped, and a repeated ID adds the same agent twice.
		for ( int i = 0; i < hosts.length; i++ )
		{
			AgentValue value = getAgentValueByID( hosts[ i ] );
			if ( value != null )
				sublist.add( value );
		}
		return sublist;
	}

	public AgentList splitList( long [] hosts )
	{
		AgentList sublist = new AgentList( );
		if ( hosts == null )
			return sublist;
		for ( int i = 0; i < hosts.length; i++ )
		{
			AgentValue value = getAgentValueByID( hosts[ i ] );
			if ( value != null )
			{
				// remove() uses equals on AgentValue, so it drops the first element equal to the
				// found one.
				agents.remove( value );
				sublist.add( value );
			}
		}
		// The index no longer matches the list after removals, so it is dropped for a rebuild.
		ipsMap = null;
		return sublist;
	}
	
	/**
	 * Removes the agents with the given IPs from this array and returns them in a new array.
	 * @param ips: the list of IPs to be removed
	 */
	public AgentList splitListByIps( String [] ips )
	{
		AgentList newAgentList = new AgentList( );
		// Reuses an existing index; add() and addAll() reset it, so it matches the current list
		// here.
		if ( ipsMap == null)
			mapIps( );
		
		// Throws NullPointerException when ips is null, unlike splitList which returns an empty
		// list.
		for ( int i = 0; i < ips.length; i++ )
		{
			Collection ipAgents = (Collection) ipsMap.get( ips[ i ] );
			if ( ipAgents != null )
			{
				agents.removeAll( ipAgents );
				newAgentList.agents.addAll( ipAgents );
				// Drops the entry so a repeated IP in the array is not moved twice.
				ipsMap.remove( ips[ i ] );
			}
		}
		return newAgentList;
	}


	/**
	 * This function returns an array of the ids of all the hosts in the list
	 */
	public long [] getAgentsIds()
	{
		long [] ids = new long[ agents.size( ) ];
		Iterator it = agents.iterator( );
		// The loop runs by array length, so the iterator and array stay in step with the
		// collection size.
		for ( int i = 0; i < ids.length; i++ )
		{
			ids[ i ] = ( ( AgentValue ) it.next( ) ).getHostId( );
		}
		return ids;
	}


	/**
	 * This function returns an array of all the locations that agents of this type
	 * are in. <br/>
	 * The array is used for the GUI to show a location list combo
	 * @return the list of locations.
	 */
	public ArrayList getLocations()
	{
		Iterator iter = iterator();
		// A TreeSet sorts the names alphabetically and drops duplicates; a null name would throw
		// here.
		Set locations = new TreeSet();

		// put the locations in a set and then convert it to an array list
		while ( iter.hasNext() )
		{
			locations.add( ( ( AgentValue ) iter.next()).getLocationName() );
		}

		// convert to arraylist and return
		ArrayList toReturn = new ArrayList(locations.size());
		toReturn.addAll(locations);
		return toReturn;
	}


	/**
	 * remove the undeletable agents from the list of agents.
	 * The function returns an AgentList containing the removed agents. 
	 * @return an AgentList of the removed agents
	 */
	public AgentList removeUndeletables()
	{
		AgentList removedAgents = new AgentList();
		Iterator it = agents.iterator();
		while ( it.hasNext() )
		{
			AgentValue agentValue = (AgentValue) it.next();
			if ( !agentValue.isDeletable() )
			{
				it.remove();
				removedAgents.add(agentValue);
			}
		}
		ipsMap = null;
		return removedAgents;
	}
	
	/**
	 * Removes every agent whose IP already appeared earlier in the list,
	 * so only the first agent of each IP stays.
	 * @return agent list of the removed agents 
	 */
	public AgentList removeInstances()
	{
		AgentList newAgentList = new AgentList();
		Set ipSet = new HashSet();
		Iterator iterator = agents.iterator();
		while ( iterator.hasNext() )
		{
			AgentValue value = (AgentValue) iterator.next();
			// add() returns false when the IP is already in the set, so only later duplicates are
			// removed; for IPs A, B, A the third agent is removed.
			if ( !ipSet.add( value.getHostIP()))
			{
				iterator.remove();
				newAgentList.add(value);
			}
		}
		ipsMap = null;
		return newAgentList;
	}

	/**
	 * Sets reason for not to perform action in all the agents in this list.
	 * @param reason
	 */
	public void setReasonForNotToPerformAction( String reason )
	{
		Iterator iterator = agents.iterator();
		while ( iterator.hasNext() )
			( (AgentValue) iterator.next()).setReasonForNotToPerformAction( reason );
	}
	
	/**
	 * Returns the list of IPs in this list
	 */
	public String [] getIps()
	{
		// Same caching rule as splitListByIps: the index reflects the list when it was last built.
		if ( ipsMap == null )
			mapIps( );
		
		Set set = ipsMap.keySet( );
		return (String[]) set.toArray( new String[set.size( )] );
	}
	
	/**
	 * Maps the agents by their IP
	 */
	private void mapIps()
	{
		ipsMap = new HashMap();	
		Iterator iterator = agents.iterator();
		while ( iterator.hasNext() )
		{
			AgentValue value = (AgentValue) iterator.next();
			String ip = value.getHostIP(); 
			Collection ipAgents = (Collection) ipsMap.get( ip );
			if ( ipAgents == null )
			{
				ipAgents = new ArrayList( );
				ipsMap.put( ip, ipAgents );
			}
			ipAgents.add( value );
		}
	}
}
