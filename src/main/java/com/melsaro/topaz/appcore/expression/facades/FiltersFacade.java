/*
 * Exposes expression operations for general filters as static calls, each passing straight through
 * to a method inherited from ExpressionFacade. The category and data-type queries fix the
 * expression type to GENERAL_FILTER. Lookup by id, entity assignment and unassignment, and
 * conversion to an OAPICondition pass no type, so they rely on the id or tree given. The
 * categorized map comes from the CategoriesFacade singleton rather than the base class, and the
 * NoCommit variants differ only in handing the caller's Connection down.
 */
package com.melsaro.topaz.appcore.expression.facades;

import com.melsaro.infra.openapi.utils.OAPICondition;
import com.melsaro.topaz.appcore.expression.ExpressionTree;
import com.melsaro.topaz.tmc.bizprocess.expression.ExpressionTBO;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

public class FiltersFacade extends ExpressionFacade{

	/**
	 * The only constructor is private, so the class cannot be instantiated or subclassed from
	 * outside and is used solely through its static methods.
	 */
	private FiltersFacade(){
		super();
	}

	/**
	 * Takes only an id, with no expression type, unlike the category and data-type queries below.
	 */
	public static ExpressionTree retrieveFilter(long id) throws Exception{
		return retrieveExpressionTree(id);
	}

	public static List retrieveFiltersByCategory(long catId, String dataType) throws Exception{
		return retrieveExpressionsByCategory(ExpressionType.GENERAL_FILTER, catId, dataType);
	}

	public static List retrieveFiltersByCategories(int customerID, long[] catIds, String dataType) throws Exception{
		return retrieveExpressionsByCategories(ExpressionType.GENERAL_FILTER, customerID, catIds, dataType);
	}

	public static List retrieveFiltersByDataType(int customerId, String dataType) throws Exception{
		return retrieveExpressionsByDataType(ExpressionType.GENERAL_FILTER, customerId, dataType);
	}

	public static Map retrieveCategorizedFilters(int customerId, String dataType) throws Exception{
		CategoriesFacade ca = CategoriesFacade.getInstance();
		return ca.retrieveCategorizedExpressions(ExpressionType.GENERAL_FILTER, customerId, dataType);
	}

	public static void assignEntityToFilter(String entityType, long entityId, long id, String desc) throws Exception{
		assignEntity(entityType, entityId, id, desc);
	}

	public static void assignEntityToFilterNoCommit(String entityType, long entityId, long id, String desc, Connection conn) throws Exception{
		assignEntityNoCommit(entityType, entityId, id, desc, conn);
	}

	public static void unassignEntityFromFilter(String entityType, long entityId, long id) throws Exception{
		unassignEntity(entityType, entityId, id);
	}

	public static void unassignEntityFromFilterNoCommit(String entityType, long entityId, long id, Connection conn) throws Exception{
		unassignEntityNoCommit(entityType, entityId, id, conn);
	}
	
	public static OAPICondition filterToXDR(ExpressionTree tree) throws Exception{
		return expressionToXDR(tree);
	}
	
	public static ExpressionTBO retrieveFilterById(long id) throws Exception{
		return retrieveExpressionById(id);
	}	
}
