package com.melsaro.am.admin.viewmanager;

import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;

/**
 * Manages view definitions in the view repository, keyed by view id and customer.
 */
interface VMViewingHandler {
	
	/**
	 * This method supposed to provide a unique view definition for a new bac view.
	 * In case it receives an empty string as viewId parameter, it returns a new view definition,
	 * for a specified context and customer.
	 * @param viewId an id of created view, this value can be empty if the view is just created
	 * @param context view context, e.g. "SLM", or "VM", this value can be null
	 * @param customerId a customer ID
	 * @param userId a user ID, the user's role will be used for view definition creation
	 * @return The view definition for BAC View study
	 * @throws ViewManagerException
	 */
	public String createTreeViewDefinition(String viewId, String context, int customerId, int userId) throws ViewManagerException;
	
	/**
	 * This method supposed to provide a unique view definition for a new bac view.
	 * In case it receives an empty string as viewId parameter, it returns a new view definition,
	 * for a specified context and customer.
	 * @param viewId an id of created view, this value can be empty if the view is just created
	 * @param context view context, e.g. "SLM", or "VM", this value can be null
	 * @param customerId a customer ID
	 * @param userId a user ID, the user's role will be used for view definition creation
	 * @return The view definition for BAC View study
	 * @throws ViewManagerException
	 */
	public String createGraphViewDefinition(String viewId, String context, int customerId, int userId) throws ViewManagerException;
	
	/**
	 * This method removes certain view definition from the repository used by view manager.
	 * @param viewId an id of view to delete
	 * @param customerId a customer ID
	 * @param userId a user ID
	 * @throws ViewManagerException
	 */
	public void deleteViewDefinition(String viewId, int customerId, int userId) throws ViewManagerException;
	
	/**
	 * This method clones a view definition of one view to another. Its suppose to be used when a view was cloned.
	 * @param originalViewId an id of view to clone from
	 * @param newViewId an id of a view to clone to
	 * @param context view context, e.g. "SLM", or "VM", this value can be null
	 * @param customerId a customer ID
	 * @return The view definition for BAC View study
	 * @throws ViewManagerException
	 */
	public String cloneViewDefinition(String originalViewId, String newViewId, String context, int customerId, int userId) throws ViewManagerException;
	
	/**
	 * Sometimes the view definition in view repository can be corrupted and the view has to be restored using blank definition.
	 * This function checks if a view with a given id has a view definition in the used view repository.
	 * @param viewId an id of a view to examine
	 * @param customerId a customer ID
	 * @return <code>true</code> if the view definition exists, otherwise <code>false</code>
	 * @throws ViewManagerException
	 */
	public boolean isViewDefinitionExist(String viewId, int customerId, int userId) throws ViewManagerException;

}
