package com.melsaro.topaz.admincenter.adapters.hosts.valueobj;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * object for representing a list of services.
 * a service is looked up by its host id and service type.
 */
public class ServiceArrayList
{
    public static Category _cat = Log4jCategoryFactory.getInstance( ServiceArrayList.class );
    private ArrayList list = null;
    
    public ServiceArrayList( ArrayList list )
    {
        this.list = list;
    }
    
    private ServiceArrayList()
    {
        this( new ArrayList() );
    }
    
    public Iterator iterator()
    {
        return list.iterator();
    }
    
    public void add( ServiceValue value )
    {
        list.add( value );
    }
    
    public void add( ServiceArrayList list )
    {
    	Iterator iter = list.iterator();
    	while ( iter.hasNext() )
    	{
    		this.list.add( iter.next() );
    	}
    }
    
    public void sort()
    {
        // Needs every element to be a ServiceValue, whose compareTo throws ClassCastException
        // otherwise.
        Collections.sort( list );
    }
    
    public ArrayList getAsArrayList()
    {
        // Sorts in place on every call, so the returned list is the live, reordered backing list.
        sort();
        return list;
    }

    public int size()
    {
        return list.size();
    }
    
    public ServiceValue get( int i )
    {
        return (ServiceValue)list.get( i );
    }

    public ArrayList getLocations()
    {
    	Iterator iter = iterator();
    	HashSet locations = new HashSet();
    	
    	while ( iter.hasNext() )
    		locations.add( ( ( ServiceValue ) iter.next() ).getLocationName() );

    	// The HashSet drops duplicates and the list is sorted afterwards, because set order is
    	// unspecified.
    	ArrayList toReturn = new ArrayList( locations.size() );
    	toReturn.addAll( locations );
        Collections.sort( toReturn );
    	return toReturn;
    }
    
    /**
     * This function returns back a subset of the arraylist which matches the filter.
     * 
     * @param currentServiceDisplay the service type to filter with.
     * @return a sub set of the current array which includes only this service type.
     */
    public ServiceArrayList filter( int currentServiceDisplay )
	{
		ServiceArrayList ret = new ServiceArrayList();
        Iterator iter = iterator();
        while ( iter.hasNext() )
        {
            ServiceValue val = (ServiceValue)iter.next();
            if ( val.getServiceType() == currentServiceDisplay )
            	ret.add( val );
        }
		return ret;
	}

    /**
     * This function returns back a subset of the arraylist which matches the filter.
     * 
     * @param currentLocationDisplay the location name to filter with.
     * @return a sub set of the current array which includes only this location.
     */
	public ServiceArrayList filter( String currentLocationDisplay )
	{
		ServiceArrayList ret = new ServiceArrayList();
		Iterator iter = iterator();
		while ( iter.hasNext() )
		{
			ServiceValue val = (ServiceValue) iter.next();
			// Throws NullPointerException if a service has no location name.
			if ( val.getLocationName().equals( currentLocationDisplay ) )
				ret.add( val );
		}
		return ret;
	}

	/**
	 * This function finds and sets the to delete flag to be true on the requested
	 * record in the array.
	 * 
     * @param host the host of this service
     * @param service the service type to delete
	 */
	public void setToDelete( int host, int service )
	{
        log( "array list is fetching for " + host + "," + service);
		// Only the first service matching both host and type is marked.
		ServiceValue val = getServiceValue( host, service );
        log( "array list had found " + val );
		if ( val != null )
			val.setToDelete( true );
	}
    private void log( String s )
    {
        _cat.log( Priority.INFO, s );
    }

    public ServiceValue getServiceValue( int host, int service )
    {
        Iterator iter = iterator();
        _cat.log( Priority.INFO, "looking for " + host + ", " + service );
        
        while ( iter.hasNext() )
        {
            ServiceValue val = (ServiceValue)iter.next();
            if ( ( val.getHostId() == host )&&(val.getServiceType() == service) )
            {
                return val;
            }
        }
        return null;
    }

	/**
     * This function returns a list of all the services considered for deletion
	 * @return all the services which were marked to be deleted
	 */
	public ServiceArrayList getServicesListToDelete()
	{
		ServiceArrayList toDeleteList = new ServiceArrayList();
        Iterator iter = iterator();
        while ( iter.hasNext() )
        {
            ServiceValue val = (ServiceValue)iter.next();
            if ( val.isToDelete() )
            {
                log( "a service to delete:" + val.getName() + ":" + val.getTypeAsString() );
                toDeleteList.add( val );
            }
        }
		return toDeleteList;
	}

	/**
	 * This function sets the to delete flag in all the services in this list to false.
	 */
	public void clearAllMarkedHosts()
	{
        Iterator iter = iterator();
        while ( iter.hasNext() )
        {
            ((ServiceValue)iter.next()).setToDelete( false );
        }
	}

	/**
	 * This function is called after deleting all the hosts (or part of them).
	 * the input is a boolean array which indicates if the delete succeeded or not,
	 * matched to the services by their position in the list.
	 * @param results
	 */
	public void setDeleteResultes( boolean[] results )
	{
		log( "results is = " + results.length + ", and the lsit is " + list.size() );
        Iterator iter = iterator();
		// Results are matched by position; more results than services throws
		// NoSuchElementException, and fewer leave the rest unchanged.
		for ( int i = 0; i < results.length; i++ )
		{
            ServiceValue val = (ServiceValue)iter.next();
            log( "setting delete results for " + val.getHostId( ) );
            val.setRemoveResult( results[ i ] );
		}
	}
}
