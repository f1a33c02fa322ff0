/*
 * Builds an active-filters dialog from an ActiveFiltersContainer and writes the user's choices
 * back into it. The dialog has a multi selector for severities, a single selector for data
 * sources, and an edit box with a label for the target text. Both selectors get their items
 * through anonymous SelectorFiller callbacks that read the same container. updateForm must run
 * before updateWithSelection, because the latter reads the three component fields that updateForm
 * assigns. The tab title getters return strings from the inherited resource by fixed keys.
 */
package com.melsaro.topaz.site.events.filters.forms;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.events.filters.ActiveFiltersContainer;
import com.melsaro.topaz.site.prism.MultiSelector;
import com.melsaro.topaz.site.prism.PrismItem;
import com.melsaro.topaz.site.prism.SelectorFiller;
import com.melsaro.topaz.site.prism.SingleSelector;
import com.melsaro.topaz.site.prism.activeFilters.DialogForm;
import com.melsaro.topaz.uiframework.components.EditBox;
import com.melsaro.topaz.uiframework.components.Label;

import javax.servlet.http.HttpServletRequest;

public class ActiveFiltersForm extends DialogForm
{

    static Class activeFiltersFormClass;
    /**
     * Finds this class by its fully qualified name through classForName and caches it in
     * activeFiltersFormClass to name the logger. A wrong name makes class initialization fail with
     * NoClassDefFoundError.
     */
    private static Log _log = LogFactory.getEasyLog(activeFiltersFormClass == null ? (activeFiltersFormClass = classForName("com.melsaro.topaz.site.events.filters.forms.ActiveFiltersForm")) : activeFiltersFormClass);

    public static final String PREFIX_SELECTOR = "slct";
    public static final String PREFIX_EDIT_BOX = "eb";
    public static final String PREFIX_RADIO_BUTTON_GROUP = "rbg";

    public static final String PREFIX_LABEL = "lbl";

    /**
     * These component names are passed to the constructors in updateForm and identify the
     * components added to the form.
     */
    public static final String SEVERITY_SELECTOR_NAME = "severitySelector";

    public static final String TARGET_EDIT_BOX_NAME = "ebtarget";
    public static final String TARGET_LABEL_NAME = "lbltarget";

    /**
     * These three fields are assigned only by updateForm and stay null until it runs.
     */
    private MultiSelector _severitySelector;
    private SingleSelector _dataSourceSelector;
    private EditBox _targetEditBox;


    /**
     * Builds the selectors from the container's current state. A failure to load the severity
     * items is printed and swallowed; a failure to build the data source selector is printed and
     * thrown, so no null or stale selector is added.
     */
    public void updateForm(final ActiveFiltersContainer filterContainer, String customerName, HttpServletRequest request) throws Exception
    {
        // Severity (multi selector)
        SelectorFiller seveirtyFiller = new SelectorFiller() {
            public PrismItem[] getAllItems() throws Exception
            {
                return filterContainer.getAllSeverities();
            }
        };
        // The container's currently selected severity ids preselect the matching items in the
        // multi selector.
        int[]  selectedSeverity = filterContainer.getSelectedSeverities();
        // The three localized texts passed here are the ones under the all, invert and none keys.
        _severitySelector = new MultiSelector(SEVERITY_SELECTOR_NAME, seveirtyFiller, selectedSeverity,resource.getString("buttons.dialogs.alt.all"),resource.getString("buttons.dialogs.alt.invert"),resource.getString("buttons.dialogs.alt.none"));
        try
        {
            // Items are loaded before the selector is added. If loading fails, addComponent still
            // runs, so the selector is added without its items.
            _severitySelector.loadItems();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        addComponent(_severitySelector);

        // Data Source (single selector)
        filterContainer.updateAvailabelDataSources(customerName, request, resource);
        SelectorFiller dataSourceFiller = new SelectorFiller() {
            public PrismItem[] getAllItems() throws Exception
            {
                return filterContainer.getAvailableDataSources();
            }
        };

        try
        {
            // The container's selected data source id preselects the selector's item.
            _dataSourceSelector = new SingleSelector("dataSourceSelector", dataSourceFiller,
                    filterContainer.getSelectedDataSourceID());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        addComponent(_dataSourceSelector);

        // Target (edit box)
        _targetEditBox = new EditBox(TARGET_EDIT_BOX_NAME, filterContainer.getTargetFilter());
        // The edit box starts with the container's current target filter text.
        addComponent(_targetEditBox);

        addComponent(new Label(TARGET_LABEL_NAME, resource.getString("reports.events.target.label")));
    }

    /**
     * Copies the selected severity ids, the selected data source id and the edit box text into the
     * given container. It requires an earlier updateForm call on this instance.
     */
    public void updateWithSelection(ActiveFiltersContainer activeFiltersContainer)
    {
        activeFiltersContainer.setSelectedSeverities(_severitySelector.getSelectedItemIds());
        activeFiltersContainer.setSelectedDataSource(_dataSourceSelector.getSelectedItemId());
        activeFiltersContainer.setTargetFilter(_targetEditBox.getText());
    }

    /**
     * Each tab title below is read from the inherited resource by a fixed key.
     */
    public String getTabSelectorTitle()
    {
        return resource.getString("reports.active_filters.title");
    }

    public String getDataSourceFiltersTabName()
    {
        return resource.getString("reports.events.source");
    }

    public String getWildcardsTabName()
    {
        return resource.getString("reports.events.target");
    }

    public String getSeverityTabName()
    {
        return resource.getString("reports.events.severity");
    }

    /**
     * Converts a ClassNotFoundException into NoClassDefFoundError, so the static logger
     * initializers need no checked exception handling.
     */
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
