/*
 * Serves as the single shared entry point for expression category work: creating a category,
 * finding one by name, listing a customer's categories, removing categories, and fetching
 * expressions grouped by category. Every method follows the same pattern. It obtains a fresh
 * ExpressionCategoryTBP from ExpressionCategoryFactory and delegates one call to it. Any exception
 * is logged with context and rethrown unchanged. The finally block then hands the object to
 * BizProcessUtils.removeEJBObject. Nothing is kept between calls except the logger and the eagerly
 * built singleton, so callers may invoke the methods in any order.
 */
package com.melsaro.topaz.appcore.expression.facades;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.expression.CategoryTBO;
import com.melsaro.topaz.tmc.bizprocess.expression.ExpressionCategoryFactory;
import com.melsaro.topaz.tmc.bizprocess.expression.ExpressionCategoryTBP;

import java.util.Arrays;
import java.util.Map;

public class CategoriesFacade
{
    protected static final Log LOG = LogFactory.getEasyLog(CategoriesFacade.categoriesFacadeClass == null ? (categoriesFacadeClass = classForName("com.melsaro.topaz.appcore.expression.facades.CategoriesFacade")) : CategoriesFacade.categoriesFacadeClass);

    /**
     * Built at class load; the private constructor leaves getInstance as the only way to obtain
     * it.
     */
    private static CategoriesFacade m_singleton = new CategoriesFacade();

    private CategoriesFacade()
    {
        // do nothing
    }

    public static CategoriesFacade getInstance()
    {
        return m_singleton;
    }

    //Category related methods
    public  long createNewCategory(String name, int customerID) throws Exception
    {
        // Declared outside the try so the finally block can reach it; if create() throws it is
        // still null when passed to removeEJBObject.
        ExpressionCategoryTBP expCatTBP = null;
        try
        {
            expCatTBP = ExpressionCategoryFactory.create();
            return expCatTBP.createNewCategory(name, customerID);
        }
        catch (Exception e)
        {
            LOG.error("failed to create new category :" + name, e);
            // Rethrowing the same exception keeps its type and stack trace for the caller after
            // the failure is logged here.
            throw e;
        }
        finally
        {
            // Runs on both success and failure, so every object this method creates is handed back
            // through removeEJBObject.
            BizProcessUtils.removeEJBObject(expCatTBP);
        }
    }

    public CategoryTBO getCategoryByName(String name, int cusID) throws Exception
    {
        ExpressionCategoryTBP catTBP = null;
        try
        {
            catTBP = ExpressionCategoryFactory.create();
            return catTBP.getCategory(name, cusID);
        }
        catch (Exception e)
        {
            LOG.error("failed to get category:" + name, e);
            throw e;
        }finally
        {
            BizProcessUtils.removeEJBObject(catTBP);
        }
    }

    public Map retrieveCategorizedExpressions(ExpressionType type, int customerId, String dataType) throws Exception
    {
        ExpressionCategoryTBP expCatTBP = null;
        try
        {
            expCatTBP = ExpressionCategoryFactory.create();
            // The ExpressionType is split into its expression type and value type codes before
            // delegating; a null type fails inside the try and is logged like any other error.
            Map map = expCatTBP.retrieveCategorizedExpressions(type.getExpressionType(), type.getExpressionValueType(), customerId, dataType);

            return map;
        }
        catch (Exception e)
        {
            LOG.error("failed to get expressions grouped by categories ", e);
            throw e;
        }
        finally
        {
            BizProcessUtils.removeEJBObject(expCatTBP);
        }
    }

    public void removeCategories(long[] catId) throws Exception
    {
        ExpressionCategoryTBP catTBP = null;
        try
        {
            catTBP = ExpressionCategoryFactory.create();
            catTBP.removeCategories(catId);
        }
        catch (Exception e)
        {
           // Arrays.toString lists the ids, for example [3, 7], and prints null for a null array.
           LOG.error("failed to remove category:" + Arrays.toString(catId), e);
           throw e;
        }
    	finally
    	{
    		BizProcessUtils.removeEJBObject(catTBP);
    	}
    }


    public CategoryTBO[] getCategories(int customerId) throws Exception
    {
        ExpressionCategoryTBP catTBP = null;
        try
        {
            catTBP = ExpressionCategoryFactory.create();

            return catTBP.getCategories(customerId);
        }
        catch (Exception e)
        {
            LOG.error("failed to get categories for customer:" + customerId, e);
            throw e;
        }
        finally
        {
            BizProcessUtils.removeEJBObject(catTBP);
        }
    }

    // Class.forName() throws a checked ClassNotFoundException, but since
    // that should never happen, wrap and re-throw as unchecked.
    static Class classForName(String className) {    try {      return Class.forName(className);    } catch (ClassNotFoundException e) {      throw new NoClassDefFoundError(e.getMessage());    }}
    /**
     * Filled on first use by the LOG initialiser and reused after that.
     */
    static Class categoriesFacadeClass;}
