package com.melsaro.topaz.security.authorization.engine.support.configuration;

import com.melsaro.infra.xml.xmlwrapper.XMLWrapper;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperElement;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperElementsList;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperFactory;
import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.topaz.security.authorization.engine.support.enums.GroupStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class reads from the xml file the definitions of tree and roles.
 * The roles are written using  the concept of localActions and remoteActions:
 * - localActions belong to the context in the configuration file.
 * - remoteActions belong to an external context associated with a given action.
 */
public class XMLReader {
	/**
	 * All operations from the file.
	 */
	private ArrayList actions = null;
	/**
	 * All resources from the file
	 */
	private ArrayList resources = null;
	/**
	 * All roles from the file.
	 */
	private ArrayList roles = null;
	/**
	 * Groups (definition) from the XML file.
	 */
	private ArrayList groups = null;
	/** Dependencies from the XML file */
	private ArrayList dependecies = null;
	/** XML file to parse */
	private final java.io.FileInputStream xmlFile;
	/** Name of the context.  */
	private String contextPath = null;
	/** Flag to indicate database. */
	private boolean isTMS = false;
	/** initialize class to support logging */
	private final static org.apache.log4j.Category category = com.melsaro.topaz.util.Log4jCategoryFactory.getInstance(XMLReader.class);

	public XMLReader(java.io.FileInputStream fis, boolean isTMS) {
		xmlFile = fis;
		this.isTMS = isTMS;

	}

	public ArrayList getGroups() {
		return groups;
	}

	public String getContextPath() {
		return contextPath;
	}

	/**
	 * Roles, actions and resources load lazily on first access; groups, dependencies and the
	 * context path stay null until one of these getters or uploadConfiguration has run.
	 */
	public ArrayList getRoles() {
		if (roles == null) {
			uploadConfiguration();
		}
		return roles;

	}

	public ArrayList getActions() {
		if (actions == null) {
			uploadConfiguration();
		}
		return actions;
	}

	public ArrayList getResources() {
		if (resources == null) {
			uploadConfiguration();
		}
		return resources;
	}

	public ArrayList getDependecies() {
		return dependecies;
	}

	/**
	 * Resets every list before parsing, so a second call replaces earlier results rather than
	 * appending; on an XML failure the lists stay empty and the error is only logged.
	 */
	public void uploadConfiguration() {
		resources = new ArrayList();
		actions = new ArrayList();
		roles = new ArrayList();
		groups = new ArrayList();
		dependecies = new ArrayList();
		try {
			// The stream is consumed by this parse, so a later call to this method has nothing
			// left to read from the same stream.
			XMLWrapper wrapper = XMLWrapperFactory.createXMLWrapper(xmlFile);
			XMLWrapperElement rootElement = wrapper.getRootXMLWrapperElement();
			readConfigurationElement(rootElement);
		} catch (com.melsaro.infra.xml.xmlwrapper.XMLWrapperException e) {
			category.error("Failed to read context " + contextPath, e);
		}

	}

	private void readConfigurationElement(XMLWrapperElement element) {
		// The root "context" attribute names the AuthorizationContext class that
		// getAuthorizationContext loads by reflection.
		contextPath = element.getAttributeValue("context");
		XMLWrapperElementsList elemlist = element.getChildElements();
		for (int i = 0; i < elemlist.getLength(); i++) {
			XMLWrapperElement elem = elemlist.getItem(i);
			// Child elements with any other name are ignored without warning.
			if (elem.getElementName().equals("dependencies")) {
				readDependencies(elem);
			} else if (elem.getElementName().equals("resource")) {
				readResourceElements(elem, null);
			} else if (elem.getElementName().equals("roles")) {
				readRolesElements(elem);
			} else if (elem.getElementName().equals("group")) {
				readGroupsElements(elem);
			}
		}
	}

	private void readDependencies(XMLWrapperElement element) {
		XMLWrapperElementsList elemlist = element.getChildElements();
		for (int i = 0; i < elemlist.getLength(); i++) {
			XMLWrapperElement elem = elemlist.getItem(i);
			readDependencyElement(elem);
		}
	}

	private void readDependencyElement(XMLWrapperElement elem) {
		String name = elem.getAttributeValue("name");
		String filePath = elem.getAttributeValue("filePath");
		dependecies.add(new DependecyContext(name, filePath));
	}

	private void readGroupsElements(XMLWrapperElement element) {

		String groupName = element.getAttributeValue("name");
		// The "lock" attribute must be present and numeric or parseInt throws; unknown codes map
		// to CUSTOM.
		GroupStatus groupStatus = GroupStatus.getGroupStatus(Integer.parseInt(element.getAttributeValue("lock")));
		String desc = element.getAttributeValue("description");
		groups.add(new Group(groupName, groupStatus, desc));

	}

	private void readRolesElements(XMLWrapperElement element) {
		XMLWrapperElementsList elemlist = element.getChildElements();
		for (int i = 0; i < elemlist.getLength(); i++) {
			XMLWrapperElement elem = elemlist.getItem(i);
			String configuration = elem.getAttributeValue("configuration");
			// Roles marked "Topaz" are skipped when running with isTMS set, and roles marked "TMS"
			// when it is not; any other value is kept. A role without a "configuration" attribute
			// throws a NullPointerException here.
			if (isTMS && configuration.equalsIgnoreCase("Topaz") ||
				!isTMS && configuration.equalsIgnoreCase("TMS")) {
				continue;
			}

			readRoleElement(elem);
		}
	}

	private void readRoleElement(XMLWrapperElement element) {
		String roleName = element.getAttributeValue("name");
		BuildRole role = new BuildRole(roleName);
		XMLWrapperElementsList elemlist = element.getChildElements();
		for (int i = 0; i < elemlist.getLength(); i++) {
			XMLWrapperElement elem = elemlist.getItem(i);
			if (elem.getElementName().equals("operation")) {
				String configuration = elem.getAttributeValue("configuration");
				// The same configuration filter as for roles, applied per operation, so one role
				// can hold operations for both modes.
				if (isTMS && configuration.equalsIgnoreCase("Topaz") ||
				    !isTMS && configuration.equalsIgnoreCase("TMS")) {
					continue;
				}

				String operationContext = elem.getAttributeValue("context");
				String operationCode = elem.getAttributeValue("name");
				String resourceType = elem.getAttributeValue("resource");
				String inherit = elem.getAttributeValue("inherit");
				// Only a case-insensitive "yes" enables inheritance; a missing attribute means
				// false.
				final boolean inheritance = inherit != null && inherit.equalsIgnoreCase("yes") ? true : false;

				role.addActions(new ActionWithContext(operationCode, resourceType, operationContext, inheritance));
			}
		}

		roles.add(role);

	}

	/**
	 * Recursion entry point: a "resource" descends further and an "action" is recorded against the
	 * enclosing resource name; other element names are dropped.
	 */
	private void readResourceElements(XMLWrapperElement element, String parent) {
		if (element.getElementName().equals("resource")) {
			//resources
			readResource(element, parent);
		}
		if (element.getElementName().equals("action")) {
			//actions
			readAction(element, parent);
		}
	}

	/**
	 * Read the lastNode attribute, and name of resource.
	 * A resource has children (type of rousources or operations)
	 * If the resource has sub types it is recursivelly read.
	 * @param element
	 * @param parent its parent resource
	 */
	private void readResource(XMLWrapperElement element, String parent) {
		String name = element.getAttributeValue("name");
        String lastNode = element.getAttributeValue("lastNode");
        boolean isLastNode = false;
        if(lastNode != null && lastNode.equalsIgnoreCase("yes")){
            isLastNode = true;
        }

		// The resource is added before its children, so each parent always appears ahead of its
		// descendants in the list.
		resources.add(new Resource(name, parent, isLastNode));

        XMLWrapperElementsList elemlist = element.getChildElements();
		for (int i = 0; i < elemlist.getLength(); i++) {
			XMLWrapperElement elem = elemlist.getItem(i);
			readResourceElements(elem, name);
		}

	}

	private void readAction(XMLWrapperElement element, String resourceName) {
		String name = element.getAttributeValue("name");
		String appliesVal = element.getAttributeValue("applies");
		OperationApplies applies = null;
		// Any value other than "instance" means TO_TYPE; a missing "applies" attribute throws a
		// NullPointerException.
		if (appliesVal.equals("instance")) {
			applies = OperationApplies.TO_INSTANCE;
		} else {
			applies = OperationApplies.TO_TYPE;
		}
		actions.add(new Action(name, applies, resourceName));

	}

	/**
	 * Instaniate the AuthorizationContext class from the contextPath.
	 * @return AuthorizationContext
	 */
	public AuthorizationContext getAuthorizationContext() {
		AuthorizationContext retval = null;
		try {
			// Needs a public no-argument constructor; every reflective failure is logged and turns
			// into a null return.
			retval = (AuthorizationContext) Class.forName(contextPath).newInstance();
			return retval;
		} catch (ExceptionInInitializerError e) {
			category.error("Could not read context " + contextPath, e);
			return null;
		} catch (InstantiationException e) {
			category.error("Could not read context " + contextPath, e);
			return null;
		} catch (IllegalAccessException e) {
			category.error("Could not read context " + contextPath, e);
			return null;
		} catch (ClassNotFoundException e) {
			category.error("Could not read context " + contextPath + ". Please check it is in the classloader path. (Usually <TOPAZ_HOME>\\lib)", e);
			return null;
		}

	}

	class  DependecyContext {

		/**
		 * Dependecy context name
		 */
		private final String name;
		/**
		 * Dependecy context file path.
		 */
		private final String filePath;

		public DependecyContext(String name_, String filePath_) {
			name = name_;
			filePath =filePath_;
		}

		public String getName() {
			return name;
		}

		/**
		 * @return Returns the filePath.
		 */
		public String getFilePath() {
			return filePath;
		}
	}


	/**
	 * Populated with the information from the xml file, defining the tree hierarchy.
	 */
	class Resource {

		String name = null;
		String parent = null;
		boolean lastNode = false;

		public Resource(String name_, String parent_, boolean lastNode_) {
			name = name_;
			lastNode = lastNode_;
			parent = parent_;
		}

		/**
		 * @return Returns the lastNode.
		 */
		public boolean isLastNode() {
			return lastNode;
		}

		public String getName() {
			return name;
		}

		public String getParent() {
			return parent;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return "Resource>> name: " + name + " parent: " + parent;
		}

	}

	/**
	 * Populated with the information from the xml file.
	 *
	 */
	class Group {
		String name = null;
		GroupStatus groupStatus = null;
		String description = null;

		public Group(String name_, GroupStatus status_, String description_) {
			name = name_;
			groupStatus = status_;
			description = description_;
		}

		/**
		 * @return Returns the name.
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return Returns the groupStatus.
		 */
		public GroupStatus getGroupStatus() {
			return groupStatus;
		}

		/**
		 * @return Returns the description.
		 */
		public String getDescription() {
			return description;
		}
	}

	/**
	 * Populated with the information from the xml file defining the operations (name).
	 *
	 */
	class Action {

		String name = null;
		OperationApplies applies = null;
		String resource = null;

		public Action(String name_, OperationApplies applies_, String resource_) {
			name = name_;
			applies = applies_;
			resource = resource_;

		}


		/**
		 * @return Returns the name.
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return Returns the applies.
		 */
		public OperationApplies getApplies() {
			return applies;
		}

		/**
		 * @return Returns the resource.
		 */
		public String getResource() {
			return resource;
		}



		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return "Action>> name: " + name + " resource " + resource + " applies: " + applies;
		}

		/**
		 * Helper method to convert from the building List optained from parsing.
		 */
		public Operation[] convert(java.util.List actions) {
			Operation[] operations = new Operation[actions.size()];
			Action action = null;
			int i = 0;
			for (java.util.Iterator iterator = actions.iterator(); iterator.hasNext();) {
				action = (Action) iterator.next();
				operations[i++] = (new Operation(
										action.resource,
										action.name,
										action.applies));
			}
			return operations;
		}

	}

	/**
	 * Populated with the information from the xml file defining the roles.
	 * Splits roles into remoteActions and localActions.
	 */
	class BuildRole {
		/**
		 * Name of the role.
		 */
		private String name = null;

		/**
		 * All the actions defined in the role which belong to the context being run.
		 */
		private ArrayList localActions = new ArrayList();

        /**
		 * All the actions defined in the role which belong to different contexts.
		 * Hashed by the context name as key.
		 */
		private HashMap remoteActions = new HashMap();
		public HashMap getRemoteActions(){
			return remoteActions;

		}
		/**
		 * @param name1
		 */
		public BuildRole(String name1) {
			name = name1;

		}

		/**
		 * @return Returns the name.
		 */
		public String getName() {
			return name;
		}

		/**
		 * Returns the localActions.
		 * @return ActionWithContext[]
		 */
		public ActionWithContext[] getLocalActions() {
			ActionWithContext[] ret = new ActionWithContext[localActions.size()];
			int i = 0;
			ActionWithContext action = null;
			for (java.util.Iterator iter = localActions.iterator(); iter.hasNext();) {
				action = (ActionWithContext) iter.next();
				ret[i++] = action;
			}
			return ret;
		}

		/**
		 * The action is matched with the resource under the same context,
		 * and added to the list.
		 * The actions which belong to remote resources (different contexts) are saved in
		 * the hashtable remoteActions.
		 * @param action ActionWithContext to be added
		 */
		public void addActions(ActionWithContext action) {
			List lst = null;
			String cont = action.getContext();
			// A null or empty context marks the action as local; otherwise it is grouped under its
			// context name, keeping insertion order within each list.
			if (cont == null || cont.length() == 0) {
				localActions.add(action);
			} else {
				if (remoteActions.containsKey(cont)) {
					lst = (List) remoteActions.get(cont);
					lst.add(action);
				} else {
					lst = new ArrayList();
					lst.add(action);
					remoteActions.put(cont, lst);
				}
			}
		}



		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			java.lang.StringBuffer buff = new java.lang.StringBuffer("TestRole: ").append(name);
			for (java.util.Iterator iter = localActions.iterator(); iter.hasNext();) {
				buff.append(", ").append(iter.next());
			}
			return buff.toString();
		}

	}//BuildRole

	/**
	 * Populated with the information from the xml file defining the roles.
	 * Includes the action name, its context, resource and inheritance.
	 *
	 */
	class ActionWithContext {
		/**
		 * Action name, destinguishes the type of action (like  READ or UPDATE)
		 * defined for a resource.
		 */
		private final String name;
		/**
		 * The resource name to which this action is related to.
		 */
		private final String resource;
		/**
		 * Context to which this action belongs to.
		 */
		private final String context;
		/**
		 * Flag field indicating if the authorization to the resource
		 * is inherited into its children.
		 */
		private final boolean inherit;

		public ActionWithContext(String operationCode, String resourceType, String operationContext, boolean inherit) {
			this.name =  operationCode;
			this.resource = resourceType;
			this.context = operationContext;
			this.inherit = inherit;
		}

		/**
		 * @return Returns the name of the operation.
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return Returns the resource.
		 */
		public String getResource() {
			return resource;
		}

		/**
		 * @return Returns the context.
		 */
		public String getContext() {
			return context;
		}

		/**
		 * @return Returns the inherit.
		 */
		public boolean isInherit() {
			return inherit;
		}
	}

}
