package com.melsaro.topaz.site.prism;

import com.melsaro.topaz.appcore.expression.facades.CategoriesFacade;
import com.melsaro.topaz.appcore.expression.facades.FiltersFacade;
import com.melsaro.topaz.site.prism.enums.MonitorType;
import com.melsaro.topaz.tmc.bizprocess.expression.CategoryTBO;
import com.melsaro.topaz.tmc.bizprocess.expression.ExpressionBasicTBO;
import com.melsaro.topaz.tmc.bizprocess.expression.ExpressionTBO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UDXFiltersAPI
{
    public static final int ALL_CATEGORIES_SPECIAL_CATEGORY_ID = -1;
    public int customerId;
    public PrismItem allCategoriesSpecialCategory;
    /**
     *
     *  Instantiates a new UDXFiltersAPI
     *
     *  @param userSettings The user settings
     *
     */
    public UDXFiltersAPI(final PrismUserSettings userSettings)
    {
        this.customerId = userSettings.getCustomerId();
        this.allCategoriesSpecialCategory = new PrismItem(ALL_CATEGORIES_SPECIAL_CATEGORY_ID, userSettings.getResource().getString("reports.prism.activeFilters.allCategories"));
    }

    /**
     *
     * Retreives a list of categories the filters are related to for the given monitor type.
     *
     * @param monitorType The given monitor type
     * @param addAllCategory If true, special "All Categories" category is added to the list with special id.
     *
     * @return The a list of categories the filters are related to for the given monitor type.
     *
     * @exception Exception
     *
     */
    public PrismItem[] getCategories(MonitorType monitorType, boolean addAllCategory) throws Exception
    {
        PrismItem[] prismItems = null;
        Map categoriesMap = FiltersFacade.retrieveCategorizedFilters(this.customerId, monitorType.toString());
        if (categoriesMap != null && !categoriesMap.isEmpty())
        {
            Set categoriesIds = categoriesMap.keySet();
            if (categoriesIds != null && !categoriesIds.isEmpty())
            {
                // collect the category ids, skipping the "none" category
                List ctgIds = new ArrayList(categoriesIds.size());
                for (Iterator it = categoriesIds.iterator(); it.hasNext();)
                {
                    Long catId = (Long) it.next();
                    // Filters in the "none" category are not offered as a category.
                    if (catId.longValue() != FiltersFacade.NONE_CATEGORY_ID.longValue())
                        ctgIds.add(String.valueOf(catId));
                }
                // One slot is reserved at the end for the "All Categories" item when requested.
                prismItems = new PrismItem[ctgIds.size() + (addAllCategory ? 1 : 0) ];
                int counter = 0;
                CategoriesFacade categoriesFacade = CategoriesFacade.getInstance();
                CategoryTBO[] categoriesArray = categoriesFacade.getCategories(this.customerId);
                if (categoriesArray != null)
                {
                    CategoryTBO categoryTBO;
                    for (int i = 0; i < categoriesArray.length; i++)
                    {
                        categoryTBO = categoriesArray[i];
                        // Ids are compared as strings. A category id listed in the map but absent
                        // from the customer's categories leaves a trailing null slot in the array.
                        if (ctgIds.contains(String.valueOf(categoryTBO.getId())))
                            prismItems[counter++] = new PrismItem((int)categoryTBO.getId(), categoryTBO.getName());
                    }
                }

                if (addAllCategory)
                    prismItems[counter] = this.allCategoriesSpecialCategory;
            }
        }

        // Null when there are no categorized filters at all, even if the "All Categories" item was
        // requested.
        return prismItems;
    }

    /**
     *
     * A private method to convert <code>ExpressionBasicTBO</code>s to prism items.
     *
     * @param filterList The the list of the <code>ExpressionBasicTBO</code>s to be converted.
     *
     * @return An array of prism items.
     */
    private PrismItem[] convertFilterListToPrismItemArray(final List filterList)
    {
        // A null list yields an empty array, never null.
        PrismItem[] prismItems;
        ExpressionBasicTBO expressionBasicTBO;

        if (filterList != null)
        {
            prismItems = new PrismItem[filterList.size()];
            int counter = 0;
            Iterator filtersIterator = filterList.iterator();
            while (filtersIterator.hasNext())
            {
                expressionBasicTBO = (ExpressionBasicTBO)filtersIterator.next();
                prismItems[counter++] = new PrismItem((int)expressionBasicTBO.getId(), expressionBasicTBO.getExpName());
            }
        }
        else
            prismItems = new PrismItem[0];

        return prismItems;
    }

    /**
     *
     * Retreives a list of filters for the given monitor type and category.
     *
     * @param categoryId The given UDX category id.
     * @param monitorType The given monitor type.
     *
     * @return A list of filters for the given category and monitor type.
     *
     * @exception Exception
     *
     */
    public PrismItem[] getFilters(int categoryId, MonitorType monitorType) throws Exception
    {
        List allFilters;
        // The special id -1 means all filters of the monitor type for this customer, not a single
        // category.
        if (categoryId == ALL_CATEGORIES_SPECIAL_CATEGORY_ID)
           allFilters = FiltersFacade.retrieveFiltersByDataType(this.customerId, monitorType.toString());
        else
            allFilters = FiltersFacade.retrieveFiltersByCategory(categoryId, monitorType.toString());
        return this.convertFilterListToPrismItemArray(allFilters);
    }

    /**
     *
     * Retreives a filter for the given filter id.
     *
     * @param filterId The given filter id.
     *
     * @return A prism item related to the given filter id.
     *
     * @exception Exception
     *
     */
    public PrismItem getFilter(int filterId) throws Exception
    {
        String filterName = null;
        ExpressionTBO expressionTBO = FiltersFacade.retrieveFilterById(filterId);
        if (expressionTBO != null)
            filterName = expressionTBO.getExpName();
        else
            throw new UDXFiltersAPIException("No such filter with id=" + filterId);
        return new PrismItem(filterId, filterName);
    }

    /**
     *
     * Checks if filter exists for the given filter id.
     *
     * @param filterId The given filter id.
     *
     * @return True if filter exists for the given filter id.
     *
     */
    public boolean doesFilterExist(int filterId)
    {
        boolean doesFilterExist = false;
        // Any lookup failure is reported as "does not exist".
        try
        {
            doesFilterExist = FiltersFacade.retrieveFilterById(filterId) != null;
        }
        catch (Exception ex)
        {
        }
        return doesFilterExist;
    }

    /**
     *
     * Retreives a category for the given category id.
     *
     * @param categoryId The given category id.
     *
     * @return A prism item related to the given category id.
     *
     * @exception Exception
     *
     */
    public PrismItem getCategory(int categoryId) throws Exception
    {
        // The special id resolves to the localized "All Categories" item without a lookup.
        if (categoryId == ALL_CATEGORIES_SPECIAL_CATEGORY_ID)
            return this.allCategoriesSpecialCategory;
        CategoriesFacade categoriesFacade = CategoriesFacade.getInstance();
        CategoryTBO[] categoriesArray = categoriesFacade.getCategories(this.customerId);
        CategoryTBO categoryTBO;
        if (categoriesArray != null)
        {
            for (int i = 0; i < categoriesArray.length; i++)
            {
                categoryTBO = categoriesArray[i];
                if (categoryTBO.getId() == categoryId)
                    return new PrismItem(categoryId, categoryTBO.getName());
            }
        }
        throw new UDXFiltersAPIException("No such category for customerId=" + this.customerId + " and categoryId=" + categoryId);
    }

    /**
     *
     * Checks if category exists for the given category id.
     *
     * @param categoryId The given category id.
     *
     * @return True if category exists for the given filter id.
     *
     */
    public boolean doesCategoryExist(int categoryId)
    {
        boolean doesCategoryExist = false;
        try
        {
            // Existence is tested by a lookup that throws when the category is absent; the special
            // id always counts as existing.
            this.getCategory(categoryId);
            doesCategoryExist = true;
        }
        catch (Exception ex)
        {
        }
        return doesCategoryExist;
    }

    /**
     *
     * API exception class for UDX filter operations.
     *
     *  @see Exception
     *
     */
    public static class UDXFiltersAPIException extends Exception
    {
        /**
         * Instantiates a new UDXFiltersAPIException
         *
         * @param message The exception message.
         *
         */
        public UDXFiltersAPIException(final String message)
        {
            super(message);
        }
    }
}
