package com.melsaro.am.admin.viewmanagerui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instance of this class associate known applications IDs for application names to show to the user
 */
public class AssignToApplications {

	/**
	 * Both lists keep registration order; the two maps give lookups by display name and by id.
	 */
	protected List m_applications = new LinkedList();
	protected List m_applicationNames = new LinkedList();
	protected Map m_NameToApplicationMap = new HashMap();
	protected Map m_AppIdsToApplicationMap = new HashMap();

	public static final String IT_UNIVERSE = "IT Universe";
	public static final String DASHBOARD = "Dashboard";
	public static final String IT_UNIVERSE_KEY1 = "ituAdmin";
	public static final String DASHBOARD_KEY1 = "bam";
	public static final String DASHBOARD_KEY2 = "dashboard_admin";
	
	/**
	 * Lazily created by getInstance; the class monitor guards creation so only one instance is
	 * built.
	 */
	private static AssignToApplications m_instance = null;

	/**
	 * Get the singleton instance of AssignToApplications.
	 * When executed for the first time AssignToApplications is populated.
	 * @return  Singleton instance of AssignToApplications.
	 **/
	public synchronized static AssignToApplications getInstance() {
		if ( m_instance == null ) {
			// The constructor fills all lookups, so the first caller pays the setup cost.
			m_instance = new AssignToApplications();
		}
		return m_instance;
	}

	/*
	* Initialize the AssignToApplications instance with available regeisted applications
	 */
	private AssignToApplications() {
		Set ids;
		ids = new HashSet();
		ids.add( IT_UNIVERSE_KEY1 );
		// The url is left null for both built-in applications.
		Application app = new Application( IT_UNIVERSE, ids, null, "vm.assign.to.application.itu" );
		m_applications.add( app );
		// Every id of an application must be put into the id map, or getApplicationById returns
		// null for it.
		m_AppIdsToApplicationMap.put( IT_UNIVERSE_KEY1, app );
		m_NameToApplicationMap.put( app.getName(), app );
		m_applicationNames.add( app.getName() );

		ids = new HashSet();
		ids.add( DASHBOARD_KEY1 );
		ids.add( DASHBOARD_KEY2 );
		// Dashboard owns two ids, both mapped below to the same Application object.
		app = new Application( DASHBOARD, ids, null, "vm.assign.to.application.dashboard" );
		m_applications.add( app );
		m_AppIdsToApplicationMap.put( DASHBOARD_KEY1, app );
		m_AppIdsToApplicationMap.put( DASHBOARD_KEY2, app );
		m_NameToApplicationMap.put( app.getName(), app );
		m_applicationNames.add( app.getName() );
	}

	/**
	 * Get the list of application objects AssignToApplications instance contains.
	 * @return  List of com.melsaro.am.admin.viewmanagerui.AssignToApplications.Application objects.
	 **/
	public List getApplications() {
		// The live internal list is returned, so callers that modify it change the shared
		// singleton.
		return m_applications;
	}

	/**
	 * Get the list of application names shown to the user AssignToApplications instance contains.
	 * @return  List of names of the available applications.
	 **/
	public List getNames() {
		// The live internal list is returned, so callers that modify it change the shared
		// singleton.
		return m_applicationNames;
	}

	/**
	 * Get the application witht the given name.
	 * @return com.melsaro.am.admin.viewmanagerui.AssignToApplications.Application object or null if not mapping exists.
	 **/
	public Application getApplicationByName( String strApplicationName ) {
		// Returns null when no application is registered under that name.
		return ( Application )m_NameToApplicationMap.get( strApplicationName );
	}

	/**
	 * Get the application with the given id. Note that one application can be related to mutiple ids.
	 * @return com.melsaro.am.admin.viewmanagerui.AssignToApplications.Application object or null if not mapping exists.
	 **/
	public Application getApplicationById( String strApplicationId ) {
		// Returns null for an unknown id; several ids may return the same Application.
		return ( Application )m_AppIdsToApplicationMap.get( strApplicationId );
	}


	/**
	 * Thsi class associates to an application name zero or mmore ids the application resrouces are assigned to.
	 */
	public static class Application {
		protected String m_name = null;
		protected String m_url = null;
		/**
		 * The set is kept by reference as passed to the constructor, not copied.
		 */
		protected Set m_ids = null;
		protected String m_label = null;
		protected String m_resourceKey = null;

		/**
		 *Build  an AS Application.
		 * @param  name String name of the application shown to the user.
		 * @param  ids Set of the identifiers associated to this application name.
		 * @param  url URL associated to this application.
		 * @param  resourceKey String key converted into a label to associate value shown to the user in multiple languaes. exmaple "vm.assign.to.application.itu".
		 */
		public Application( String name, Set ids, String url, String resourceKey ) {
			m_name = name;
			m_url = url;
			m_ids = ids;
			m_resourceKey = resourceKey;
		}

		/**
		 * Get the name associated to this Application object.
		 * @return name String name of the application shown to the user.
		 */
		public String getName() {
			// Changing the name with setName does not update the name map of AssignToApplications.
			return m_name;
		}

		/**
		 * Change the name associated to this Application object.
		 * @param  name String name of the application shown to the user.
		 */
		public void setName( String name ) {
			m_name = name;
		}

		/**
		 * Get the url associated to this Application object.
		 * @return url String URL associated to this application.
		 */
		public String getUrl() {
			return m_url;
		}

		/**
		 * Change the url associated to this Application object.
		 * @param  url String URL associated to this application.
		 */
		public void setUrl( String url ) {
			m_url = url;
		}

		/**
		 * Get the resourceKey associated to the application name.
		 * @return resourceKey String resourcyKey for the application name.
		 */
		public String getResourceKey() {
			return m_resourceKey;
		}

		/**
		 * Get the resolved label for the associated resourceKey.
		 * @return label String resolved label for the application name.
		 */
		public String getLabel() {
			return m_label;
		}

		/**
		 * Set the resolved label for the associated resourceKey for the rpesent locale.
		 * @param label String resolved label for the application name.
		 */
		public void setLabel( String label ) {
			m_label = label;
		}

		/**
		 * Get the String array containing the all the identifiers associated to the application Object.
		 * @return String[] Identifiers associated to the application object.
		 */
		public String[] getIds() {
			// Returns a new array on each call; throws NullPointerException if constructed with a
			// null id set.
			return ( String[] )m_ids.toArray( new String[0] );
		}
	}

}
