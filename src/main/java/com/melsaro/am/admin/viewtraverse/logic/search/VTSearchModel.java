package com.melsaro.am.admin.viewtraverse.logic.search;

import com.melsaro.am.admin.viewmanager.Application;
import com.melsaro.am.admin.viewtraverse.element.VTNode;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.wrapper.VTClassWrapper;

import java.util.Iterator;

/**
 * The data UI model that fully describes the search parameters
 *
 */
public interface VTSearchModel
{
	String getApplication();

    Application[] getApplications();

    int getCustomerID();
    
    /**
     * Reports whether the results of this model are kept in a cache.
     */
    boolean resulsCached();
    
	void setNodeNamePattern(String nodeNamePattern);

	String getNodeNamePattern();

	void setLinkedNode(VTNode node);

	VTNode getLinkedNode();

	void setVTClass(VTClassWrapper cmdbClass);

	VTClassWrapper getVTClass();

	Iterator getVTClassAttributes();

	/**
	 * Creates a CMDB class where clause.
	 *
	 * @return An empty (attribute, condition, value) tuple.
	 */
	VTClassCondition createClassCondition();

	/**
	 * Adds a CMDB class where clause.
	 *
	 * @param cond An (attribute, condition, value) tuple.
	 *
	 * @throws VTException if the condition cannot be added.
	 */
	void addClassCondition(final VTClassCondition cond) throws VTException;

	/**
	 * Removes a CMDB class where clause.
	 *
	 * @param cond An (attribute, condition, value) tuple.
	 */
	void removeClassCondition(final VTClassCondition cond);

	Iterator getClassConditions();

	/**
	 * Sets the view option provided by the user
	 */
	void setViewOption(final VTSearchViewOption viewOption);

	/**
	 * Gets the view option provided by the user
	 */
	VTSearchViewOption getViewOption();

	void setViewsContext(String viewsContext);

    String getViewsContext();

	/**
	 * Sets the order of results.
	 */
	void setResultsOrder(VTSearchResultsOrder searchOrder);

	/**
	 * Get the order of results.
	 */
	VTSearchResultsOrder getResultsOrder();

	/**
	 * Resets the search parameters to an empty search.
	 */
	void reset();

	/**
	 * Returns true when the current search parameters form a valid search.
	 */
	boolean validate();

    void setRoot(VTNode root);

    VTNode getRoot();

    /**
     * Object properties are string keys that can be added and removed independently of the class
     * conditions.
     */
    void addObjectProperty(String property);

    void removeObjectProperty(String property);

    Iterator getObjectProperties();

    void setResultsType(VTSearchResultsType resultsType);

    VTSearchResultsType getResultsType();
}
