package com.melsaro.topaz.tmc.bizprocess.expression;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * Remote business interface for managing the expression categories of a customer.
 */
public interface ExpressionCategoryTBP extends TopazBizProcess {

	/**
	 * Create a new category.
     *
     * @param catName the name of the category.
	 * @param customerId customer id of the logged in user
	 * @return the id of the created category
     * @exception RemoteException
     */
    public long createNewCategory(String catName, int customerId) throws RemoteException;

	/**
	 * Retrieve expressions grouped by the id of their category.
     *
     * @param expressionType the type of expression, -1 for any.
     * @param expValType the expression value type, -1 for any.
     * @param customerId customer id of the logged in user
     * @param dataType the expression data type, null for any.
     * @exception RemoteException
     */
    public Map retrieveCategorizedExpressions(int expressionType, int expValType, int customerId, String dataType) throws RemoteException;

	/**
	 * Remove the given categories.
     *
     * @param catId category ids.
     * @exception RemoteException
     */
    public void removeCategories(long[] catId) throws RemoteException;

	/**
	 * Retrieve all categories of a customer.
     * @param customerId customer id of the logged in user
	 * @exception RemoteException
     */
    public CategoryTBO[] getCategories(int customerId) throws RemoteException;
	/**
	 * Returns null when the customer has no category with this exact name.
	 */
	public CategoryTBO getCategory(String name, int customerId) throws RemoteException;

}
