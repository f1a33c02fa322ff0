/*
 * Wraps the host details of one monitored agent and adds state for the admin screens: a deletable
 * flag, attached profiles, a delete outcome and a reason for a skipped action. Type names, date
 * strings and the agent URL are worked out on each call. Two static settings, a type-name map and
 * a date format, are shared by every instance and, once set, replace the built-in names and
 * default formatting.
 */
package com.melsaro.topaz.admincenter.adapters.hosts.valueobj;

import com.melsaro.topaz.tmc.bizobjects.host.TypedHostDetails;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;

import java.text.DateFormat;
import java.util.Map;

public class AgentValue extends TypedHostDetails
{

	/**
	 * Agent Masks
	 */
	public static final int SITE_SCOPE = 0x004000;
	/**
	 * The type constants are single bits, but the switches here test the whole mask for equality,
	 * so a mask with more than one bit set matches none of the cases.
	 */
	public static final int ACTIVE_AGENT = 0x000001;
	public static final int OBSERVER = 0x000008;
	public static final int RUM = 0X800000;

	private static final String DEFAULT_PROTOCOL = "http";
	private static final int DEFAULT_SITESCOPR_PORT = 8888;
	private static final int DEFAULT_ACTIVEAGENT_PORT = 2696;
	private static final int DEFAULT_RUM_PORT = 8180;

	/**
	 * Starts true; AgentList.removeUndeletables takes out the agents whose flag is false.
	 */
	private boolean deletable = true; 
	private ProfileTBO[] profileTBO = new ProfileTBO[ 0 ];
	private String descriptionForNotToDelete;
	private boolean deleteSuccesfully;
	private String reasonForNotToPerformAction;
	
	// a static map for internalization of the agent types as strings
	static private Map typeAsStringMap = null;
	
	static private DateFormat dateFormat = null;

	public String getDescriptionForNotToDelete()
	{
		return descriptionForNotToDelete;
	}

	public void setDescriptionForNotToDelete( String string )
	{
		descriptionForNotToDelete = string;
	}

	/**
	 * Fills the inherited fields from the given details one setter at a time; deletable, profiles
	 * and the delete outcome keep their defaults.
	 */
	public AgentValue( TypedHostDetails hostDetails )
	{
		// copy the data
		setHostId( hostDetails.getHostId( ) );
		setHostIP( hostDetails.getHostIP( ) );
		setHostName( hostDetails.getHostName( ) );
		setHostVersion( hostDetails.getHostVersion( ) );
		setLocationName( hostDetails.getLocationName( ) );
		setLastError( hostDetails.getLastError( ) );
		setLastErrorTime( hostDetails.getLastErrorTime( ) );
		setHostTypeMask( hostDetails.getHostTypeMask( ) );
		setLastPingTime( hostDetails.getLastPingTime( ) );
		setInstalledPatches( hostDetails.getInstalledPatches( ) );
		setProtocol( hostDetails.getProtocol( ) );
		setPort( hostDetails.getPort( ) );
		setBuildNumber(hostDetails.getBuildNumber());
		reasonForNotToPerformAction = null;
	}

	public int getHostType()
	{
		return getHostTypeMask( );
	}

	public void setHostType( int type )
	{
		setHostTypeMask( type );
	}

	public String getLastPingTimeShort( )
	{
		if ( getLastPingTime( ) != null )
			return DateFormat.getInstance( ).format( getLastPingTime( ) );
		return "";
	}

	public String getLastErrorTimeShort( )
	{
		if ( getLastErrorTime( ) != null )
			return DateFormat.getInstance( ).format( getLastErrorTime( ) );
		return "";
	}

	/**
	 * Uses the shared format from setDateFormat when one is set, else the default date/time
	 * format; a null ping time gives "".
	 */
	public String getLastPingTimeAsString( )
	{
		if ( getLastPingTime( ) == null )
			return "";
		if ( isDateFormatSet( ) )
			return dateFormat.format( getLastPingTime( ) );
		return DateFormat.getInstance( ).format( getLastPingTime( ) );

	}

	/**
	 * With no shared format, this falls back to the value's toString rather than the default
	 * DateFormat used for the ping time.
	 */
	public String getLastErrorTimeAsString( )
	{
		if ( getLastErrorTime( ) == null )
			return "";
		if ( isDateFormatSet( ) )
			return dateFormat.format( getLastErrorTime( ) );
		return getLastErrorTime( ).toString( );
	}

	/**
	 * Never returns null, so callers can show the text directly.
	 */
	public String getLastError( )
	{
		String lastError = super.getLastError( );
		if ( lastError == null )
			return "";
		return lastError;
	}

	public void setProfiles( ProfileTBO[] tbo )
	{
		this.profileTBO = tbo;
	}

	public ProfileTBO[] getProfileTBO( )
	{
		return profileTBO;
	}

	/**
	 * Joins the profile names with ", " and ends with a period, e.g. profiles A and B give "A,
	 * B."; an empty array gives "" and a null array gives null.
	 */
	public String getProfilesNames( )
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

	/**
	 * With a map set, the name is looked up by the decimal string of the type and is null when
	 * that key is absent; otherwise one of the four fixed names or "unknown/mask" is returned.
	 */
	static public String typeToString(int type)
	{
		if ( isTypeAsStringSet( ) )
			return (String) typeAsStringMap.get( Integer.toString( type ) );
		
        switch ( type )        {
        	case ACTIVE_AGENT:    return "Topaz Agent";
            case OBSERVER:        return "Client Monitor";
            case SITE_SCOPE:    return "SiteScope";
            case RUM:			return "RUM Engine";
        }
        return "unknown/mask";
	}
	
	public String getTypeAsString( )
	{
		return typeToString(getHostType());
	}

	public static void setTypeAsStringMap( Map map ) 
	{
		typeAsStringMap = map;
	}

	public static boolean isTypeAsStringSet( )
	{
		return typeAsStringMap != null;
	}

	public boolean isDeletable( )
	{
		return deletable;
	}

	public void setDeletable( boolean deletable )
	{
		this.deletable = deletable;
	}

	/**
	 * Narrows the long host id to int, so ids outside the int range lose their high bits.
	 */
	public int getId( )
	{
		return (int)getHostId( );
	}


	public boolean isDeleteSuccesfully( )
	{
		return deleteSuccesfully;
	}

	public void setDeleteSuccesfully( boolean deleteSuccesfully )
	{
		this.deleteSuccesfully = deleteSuccesfully;
	}
	
	public static void setDateFormat( DateFormat format )
	{
		dateFormat = format;

	}

	public static boolean isDateFormatSet( )
	{
		return dateFormat != null;
	}

	/**
	 * @return the agent URL, built from the protocol, IP and port (default port by type
	 *         when none is set); empty for an observer
	 */
	public String getAgentURL()
	{
		if (getHostType() == OBSERVER)
			return "";
		
		String protocol = null; 
		protocol = getProtocol();
		if ((protocol == null)||(protocol.length() == 0)) 
			protocol = DEFAULT_PROTOCOL;
			
		int port = getPort();
		if (port == -1)
			switch (getHostType())
			{
				case SITE_SCOPE:
					port = DEFAULT_SITESCOPR_PORT;
					break;
				case ACTIVE_AGENT:
					port = DEFAULT_ACTIVEAGENT_PORT;
					break;
				case RUM:
				    port = DEFAULT_RUM_PORT;
				    break;
				default:
			}
		return protocol+"://"+getHostIP()+":"+port;
	}

	public String getReasonForNotToPerformAction()
	{
		return reasonForNotToPerformAction;
	}

	public void setReasonForNotToPerformAction( String reasonForNotToPerformAction )
	{
		this.reasonForNotToPerformAction = reasonForNotToPerformAction;
	}
}
