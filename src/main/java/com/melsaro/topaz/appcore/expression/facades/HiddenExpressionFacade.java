/*
 * Gives hidden expressions the same static operations that FiltersFacade gives general filters,
 * each delegating to an inherited ExpressionFacade method. The category and data-type queries fix
 * the type to HIDDEN_EXPRESSION. Retrieval by id, entity assignment and unassignment, and
 * conversion to an OAPICondition pass no type. The categorized map is fetched from the
 * CategoriesFacade singleton, and the NoCommit variants hand the caller's Connection down. Unlike
 * FiltersFacade, this class declares no constructor, so the default public one applies.
 */
package com.melsaro.topaz.appcore.expression.facades;

import com.melsaro.infra.openapi.utils.OAPICondition;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.expression.ExpressionTree;
import com.melsaro.topaz.tmc.bizprocess.expression.ExpressionTBO;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

public class HiddenExpressionFacade extends ExpressionFacade{
	/**
	 * The logger's Class is looked up by name through loadClass and cached in the static field
	 * declared below. That declaration has no initializer, so class initialization leaves the
	 * cached value in place after this line runs; adding an initializer there would overwrite it.
	 */
	private static final transient Log logger = LogFactory.getEasyLog(HiddenExpressionFacade.hiddenExpressionFacadeClass == null ? (HiddenExpressionFacade.hiddenExpressionFacadeClass = loadClass("com.melsaro.topaz.appcore.expression.facades.HiddenExpressionFacade")) : HiddenExpressionFacade.hiddenExpressionFacadeClass);
	static Class hiddenExpressionFacadeClass;

	public static ExpressionTree retrieveHiddenExpression(long id) throws Exception{
		return retrieveExpressionTree(id);
	}

	public static List retrieveHiddenExpressionByCategory(long catId, String dataType) throws Exception{
		return retrieveExpressionsByCategory(ExpressionType.HIDDEN_EXPRESSION, catId, dataType);
	}

	public static List retrieveHiddenExpressionByCategories(int customerID, long[] catIds, String dataType) throws Exception{
		return retrieveExpressionsByCategories(ExpressionType.HIDDEN_EXPRESSION, customerID, catIds, dataType);
	}
	
	public static List retrieveHiddenExpressionByDataType(int customerId, String dataType) throws Exception{
		return retrieveExpressionsByDataType(ExpressionType.HIDDEN_EXPRESSION, customerId, dataType);
	}

	public static Map retrieveCategorizedHiddenExpressions(int customerId, String dataType) throws Exception{
		CategoriesFacade ca = CategoriesFacade.getInstance();
		return ca.retrieveCategorizedExpressions(ExpressionType.HIDDEN_EXPRESSION, customerId, dataType);
	}

	public static void assignEntityToHiddenExpression(String entityType, long entityId, long id, String desc) throws Exception{
		assignEntity(entityType, entityId, id, desc);
	}

	public static void assignEntityToHiddenExpressionNoCommit(String entityType, long entityId, long id, String desc, Connection conn) throws Exception{
		assignEntityNoCommit(entityType, entityId, id, desc, conn);
	}

	public static void unassignEntityFromHiddenExpression(String entityType, long entityId, long id) throws Exception{
		unassignEntity(entityType, entityId, id);
	}

	public static void unassignEntityFromHiddenExpressionNoCommit(String entityType, long entityId, long id, Connection conn) throws Exception{
		unassignEntityNoCommit(entityType, entityId, id, conn);
	}
	
	public static OAPICondition hiddenExpressionToXDR(ExpressionTree tree) throws Exception{
		return expressionToXDR(tree);
	}
	
	public static ExpressionTBO retrieveHiddenExpressionById(long id) throws Exception{
		return retrieveExpressionById(id);
	}
	
	/**
	 * Turns a ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so it can be
	 * called from a static field initializer; a failure then aborts initialization of the class.
	 */
	static Class loadClass(String className){
		try{
			return Class.forName(className);
		}catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


}
