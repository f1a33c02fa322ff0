/*
 * Describes one service of a host: the host data from Hosts plus a service type, with flags that
 * drive deletion (marked to delete, deletable, and the remove result ServiceArrayList fills in
 * after a delete). Instances are ordered by location, host name and type name, and getUniqId packs
 * host id and type into a string that the two static parse methods read back.
 */
package com.melsaro.topaz.admincenter.adapters.hosts.valueobj;

import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;

import java.util.HashMap;

public class ServiceValue extends Hosts implements Comparable
{
	private boolean isDeleteable = false;
	private boolean isToDelete = false;
	private String descriptionForNotToDelete = null;
	private ProfileTBO[] profileTBO = new ProfileTBO[ 0 ];
	private int serviceType;
	private String locationName;
	public String getDescriptionForNotToDelete()
	{
		return descriptionForNotToDelete;
	}
	public String getProfilesNames()
	{
		if ( this.profileTBO == null )
		{
			return null;
		}
		StringBuffer buff = new StringBuffer( );
		for ( int i = 0; i < this.profileTBO.length; i++ )
		{
			buff.append( this.profileTBO[ i ].getName( ) );
			if ( i < this.profileTBO.length - 1 )
			{
				buff.append( ", " );
			}
			else
			{
				buff.append( "." );
			}
		}
		return buff.toString( );
	}

	public void setDescriptionForNotToDelete( String string )
	{
		descriptionForNotToDelete = string;
	}
	/**
	 * Set by position from ServiceArrayList.setDeleteResultes.
	 */
	boolean removeResult = false;
	
	public boolean isRemoveResult()
	{
		return removeResult;
	}

	public void setRemoveResult( boolean removeResult )
	{
		this.removeResult = removeResult;
	}

	public int getServiceType()
	{
		return serviceType;
	}

	/**
	 * locationName stays null until setLocationName is called, and compareTo needs it set.
	 */
	public ServiceValue( Hosts host, int type )
	{
		super( host );
		serviceType = type;
	}
		
	public boolean isToDelete()
	{
		return isToDelete;
	}
	
	public void setToDelete( boolean toDelete )
	{
		isToDelete = toDelete;
	}
	
	public String getLocationName()
	{
		return locationName;
	}
	
	public void setLocationName( String locationName )
	{
		this.locationName = locationName;
	}
	
	public boolean isDeleteable()
	{
		return isDeleteable;
	}
	public void setDeleteable( boolean deleteable )
	{
		isDeleteable = deleteable;
	}
	
	/**
	 * compares the two service value objects by the following order:<br>
	 * 1. locationName<br>
	 * 2. host name<br>
	 * 3. type as string
	 */
	public int compareTo( Object o ) throws java.lang.ClassCastException
	{
		if ( ! ( o instanceof ServiceValue ) )
		{
			throw new ClassCastException( o.getClass( )+" is not instance of ServiceValue" );
		}
		ServiceValue ser = ( ServiceValue )o;
		return compareTo( ser );
	}

	/**
	 * Compares the argument against this object, so sorting gives descending order: location
	 * first, then host name, then type name.
	 */
	public int compareTo( ServiceValue ser )
	{
		int comp = ser.getLocationName().compareTo(getLocationName());
		if (comp != 0) return comp;
		comp = ser.getName().compareTo(getName());
		if (comp != 0) return comp;
		return ser.getTypeAsString().compareTo(getTypeAsString());
	}
	
	public String getTypeAsString()
	{
		// When the shared map is set, it is keyed by the decimal string of the type; otherwise the
		// fixed names are used.
		if ( !isSetTypeAsStringRequiered( ) )
			return (String) typeAsString.get( Integer.toString( serviceType ) );
		
        switch ( serviceType )        {
        	case AgentValue.ACTIVE_AGENT:    return "Topaz Agent";
            case AgentValue.OBSERVER:        return "Client Monitor";
            case AgentValue.SITE_SCOPE:    return "SiteScope";
        }
        return "unknown/mask";
	}

	private static HashMap typeAsString = null;
	
	public static void setTypeAsString( HashMap map )
	{
		typeAsString = map;
	}
	public static boolean isSetTypeAsStringRequiered( )
	{
		return typeAsString == null;
	}
	
	/**
	 * E.g. host 12 and type 8 give "12_8".
	 */
	public String getUniqId()
	{
		return new String( hostId + "_" + serviceType );
	}

	/**
	 * this function recevie a string that was generated with this.getUniqId()
	 * and return the host id. This is the opposite of this.getuniqid
	 */
	public static int parseDeleteToHostId( String s )
	{
		// Splits at the first "_"; a string without one makes substring throw
		// StringIndexOutOfBoundsException, and a non-numeric part makes parseInt throw
		// NumberFormatException.
		int index = s.indexOf( "_" );
		return Integer.parseInt( s.substring( 0,index ) );
	}
	
	public static int parseDeleteToServiceType( String s )
	{
		int index = s.indexOf( "_" );
		String str = s.substring( index+1, s.length() );
		return Integer.parseInt( str );
	}
	
	public void setProfiles( ProfileTBO[] tbo )
	{
		this.profileTBO = tbo;
	}

	public ProfileTBO[] getProfileTBO()
	{
		return this.profileTBO;
	}
}
