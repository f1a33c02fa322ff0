package com.melsaro.am.admin.viewmanagerui;

import com.melsaro.am.admin.viewmanager.Application;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * Utility class to convert Application Objects to application names and vise
 * versa.
 * This class uses com.melsaro.am.admin.viewmanagerui.AssignToApplications
 * to get the mapping between the ugly ids and the application name shown to the
 * user.
 *
 */
public class ApplicationUtils {
	/**
	 * Cached Class object for this class, filled lazily by the logger initializer below; it must
	 * be declared before m_log so the static initializer sees it.
	 */
	static Class applicationUtilsClass;
	/**
	 * Resolving the class by name goes through classForName, which turns a ClassNotFoundException
	 * into NoClassDefFoundError so class loading fails hard.
	 */
	private static Log m_log = LogFactory.getEasyLog(applicationUtilsClass == null ? (applicationUtilsClass = classForName("com.melsaro.am.admin.viewmanagerui.ApplicationUtils")) : applicationUtilsClass);

	private ApplicationUtils() {
	}

	/**
	 * Convert application names to application objects.
	 *
	 * @param appNames String array of application names to convert to application objects.
	 * @return application objects or an empty array if no names or no mapping.
	 **/
	public static Application[] convertApplicationNamesToIds( String[] appNames ) {
		if ( m_log.isDebugEnabled() ) {
			printDebug( appNames );
		}
		// Starting from an empty array means null or empty input, or names with no mapping, return
		// a zero-length array rather than null.
		Application[] applications = new Application[0];
		if ( appNames != null && appNames.length > 0 ) {
			// A set is used because several names may map to overlapping ids; duplicates collapse,
			// so the result order is not the input order.
			Set currentAssigendApplications = new HashSet();
			AssignToApplications assignToApplications = AssignToApplications.getInstance();
			for( int i = 0 ; i < appNames.length ; i++ ) {
				String appName = appNames[ i ];
				AssignToApplications.Application app = assignToApplications.getApplicationByName( appName );
				// Unknown names are skipped silently rather than reported.
				if ( null == app ) {
					continue;
				}
				String[] ids = app.getIds();
				for( int j = 0 ; j < ids.length ; j++ ) {
					String applicationId = ids[ j ];
					// One display name can expand to several Application objects, for example
					// "Dashboard" yields two, one per id.
					currentAssigendApplications.add( new Application( applicationId ) );
				}
			}
			applications = ( Application[] )currentAssigendApplications.toArray( new Application[0] );
		}
		if ( m_log.isDebugEnabled() ) {
			printDebug( applications );
		}
		return applications;
	}

	/**
	 * Convert application objects to names shown to the user.
	 *
	 * @param applications Application objects to convert to application names.
	 * @return strings  of application names or an empty array if no names or no mapping.
	 **/
	public static String[] convertApplicationIdsToNames( Application[] applications ) {
		String[] appNames = new String[0];
		if ( m_log.isDebugEnabled() ) {
			printDebug( applications );
		}
		if ( applications != null && applications.length > 0 ) {
			AssignToApplications assignToApplications = AssignToApplications.getInstance();
			Set currentAssigendApplications = new HashSet();
			for( int i = 0 ; i < applications.length ; i++ ) {
				Application application = applications[ i ];
				String applicationName = application.getName();
				// The Application name holds the id here, so the lookup is by id, not by display
				// name.
				AssignToApplications.Application app = assignToApplications.getApplicationById( applicationName );
				if ( null != app ) {
					// Several ids of one application map to the same name, so the set keeps that
					// name once.
					currentAssigendApplications.add( app.getName() );
				}
			}
			appNames = ( String[] )currentAssigendApplications.toArray( new String[0] );
		}
		if ( m_log.isDebugEnabled() ) {
			printDebug( appNames );
		}
		return appNames;
	}

	

	///////////////////////////////////////////////////////
	//Inner methods
	//////////////////////////////////////////////////////

	protected static void printDebug( String[] appNames ) {
		StringBuffer sb = new StringBuffer();
		sb.append( "[" );
		if ( appNames != null ) {
			for( int i = 0 ; i < appNames.length ; i++ ) {
				String appName = appNames[ i ];
				if ( i != 0 ) {
					sb.append( "," );
				}
				sb.append( appName );
			}
		}
		sb.append( "]" );
		m_log.debug( "Application names " + sb.toString() );
	}

	protected static void printDebug( Application[] applications ) {
		StringBuffer sb = new StringBuffer();
		sb.append( "[" );
		if ( applications != null ) {
			for( int i = 0 ; i < applications.length ; i++ ) {
				// A null element in the array throws NullPointerException here.
				String appName = applications[ i ].getName();
				if ( i != 0 ) {
					sb.append( "," );
				}
				sb.append( appName );
			}
		}
		sb.append( "]" );
		m_log.debug( "Application ids " + sb.toString() );
	}

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }catch(java.lang.ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
