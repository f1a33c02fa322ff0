/*
 * Holds the state of a dimension edit page as a form bean. Its fields are the display label,
 * display order and priority, ack level, rule ids and selections, presenter type and value
 * formatting, units, trend and selected contexts, all read and written through plain getters and
 * setters. The constructor copies the display-order and calculation-order option arrays from
 * shared constants. The presenter tab, presenter type and formatting-method option arrays point at
 * the constants themselves. Defaults for display order, priority and type are read from those
 * constant arrays at fixed positions when the object is created.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.dimensions;

import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityForm;
import com.melsaro.am.bac.repositories.frontend.utils.RepositoriesUIConstants;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Collection;

@SuppressWarnings({"ClassWithoutLogger"})
public class DimensionForm extends BaseEntityForm
{
    private static final Log _log = LogFactory.getEasyLog(DimensionForm.class);

    private String _displayLabel = null;
    // Defaults to the element at index 8 of the display-order constant, so that array needs at
    // least nine entries or creating the form throws ArrayIndexOutOfBoundsException.
    private String _displayOrder = RepositoriesUIConstants.DIMENSION_DISPLAY_ORDER_VALUES[8];
    // Uses the same fixed index 8, taken from the calculation-order constant, so priority starts
    // as one of the values the calculation-order list offers.
    private String _priority = RepositoriesUIConstants.DIMENSION_AVAILABLE_CALCULATION_ORDER_VALUES[8];
    // Kept as a string like the other bound fields, and starts at "10".
    private String _ackLevel = "10";
    private String _groupRuleId = null;
    private String[] _ruleDisplayNames = null;
    private String[] _ruleIds = null;
    private String[] _groupRuleIds = null;
    private String[] _selectedRules = null;
    // Starts null here, unlike DimensionParameterForm, whose index starts at "-1".
    private String _parameterIndex=null;
    
    // Raw collections set by callers; the getters return them as given and can return null.
    private Collection _groupRulesSelection;
    private Collection _rulesSelection;
    
    private String units = "" ;
    private int trend = 1 ;
    // Created lazily by getAvailableContexts, so it stays null only until the first read unless a
    // setter stores null.
    private Collection availContexts ;

    // Starts as the first available presenter type, which requires that constant to have at least
    // one entry.
    private String _type = RepositoriesUIConstants.DIMENSION_PRESENTER_AVAILABLE_TYPES[0];
    private String _rangeValue = "Status";
    private String _method;
    private String _data;
    private String _valuePrefix;
    private String _valuePostfix;

    // Starts as an empty array, so reading the selection before any setter call yields no contexts
    // instead of null; setSelectedContexts can still store null.
    private String[] _selectedContexts = new String[0];

    // Public and assigned straight from the constant, so it refers to the same array object as
    // RepositoriesUIConstants rather than to a copy.
    public String[] _dimensionPresenterAvailableTabs = RepositoriesUIConstants.DIMENSION_PRESENTER_TABS;
    public String[] _dimensionPresenterAvailableTypes = RepositoriesUIConstants.DIMENSION_PRESENTER_AVAILABLE_TYPES;
    // Allocated with the constant's length but holding only nulls until the constructor copies the
    // values in.
    public String[] _dimensionAvailableCalculationOrderValues = new String[RepositoriesUIConstants.DIMENSION_AVAILABLE_CALCULATION_ORDER_VALUES.length];
    public String[] _dimensionDisplayOrderValues = new String[RepositoriesUIConstants.DIMENSION_DISPLAY_ORDER_VALUES.length];

    private String _dummyFormattingMethod;

    private String[] _availableFormattingMethods = RepositoriesUIConstants.AVAILABLE_FORMATTING_METHODS;

    
    public DimensionForm()
    {
        super();
        // Any exception from the copies is caught and ignored, so the constructor still reaches
        // the debug log and returns.
        try
        {
            // Fills the instance array from the shared constant, so later changes to this form's
            // array stay local to this form.
            System.arraycopy(RepositoriesUIConstants.DIMENSION_DISPLAY_ORDER_VALUES,0,_dimensionDisplayOrderValues,0,RepositoriesUIConstants.DIMENSION_DISPLAY_ORDER_VALUES.length);
            System.arraycopy(RepositoriesUIConstants.DIMENSION_AVAILABLE_CALCULATION_ORDER_VALUES,0,_dimensionAvailableCalculationOrderValues,0,RepositoriesUIConstants.DIMENSION_DISPLAY_ORDER_VALUES.length);
        } catch (Exception e)
        {
            //intentionally ignore
        }

        _log.debug("DimensionForm constructor");
    }

    public String getParameterIndex()
    {
        return _parameterIndex;
    }

    public void setParameterIndex(String parameterIndex)
    {
        _parameterIndex = parameterIndex;
    }

    public String getDisplayLabel()
    {
        return _displayLabel;
    }

    public void setDisplayLabel(String displayLabel)
    {
        this._displayLabel = displayLabel;
    }

    public String getDisplayOrder()
    {
        return _displayOrder;
    }

    public void setDisplayOrder(String displayOrder)
    {
        _displayOrder = displayOrder;
    }

    public String getPriority()
    {
        return _priority;
    }

    public void setPriority(String priority)
    {
        _priority = priority;
    }

    public String getAckLevel()
    {
        return _ackLevel;
    }

    public void setAckLevel(String ackLevel)
    {
        _ackLevel = ackLevel;
    }

    public String getGroupRuleId()
    {
        return _groupRuleId;
    }

    public void setGroupRuleId(String groupRuleId)
    {
        _groupRuleId = groupRuleId;
    }




    public String[] getGroupRuleIds() {
        return _groupRuleIds;
    }

    public void setGroupRuleIds(String[] ruleIds) {
        _groupRuleIds = ruleIds;
    }






    public String[] getRuleIds() {
        return _ruleIds;
    }

    public void setRuleIds(String[] ruleIds) {
        _ruleIds = ruleIds;
    }

    public void setRuleDisplayNames(String[] ruleDisplayNames)
    {
        this._ruleDisplayNames = ruleDisplayNames;
    }

    public String[] getRuleDisplayNames()
    {
        return _ruleDisplayNames;
    }

    public String[] getSelectedRules()
    {
        return _selectedRules;
    }

    public void setSelectedRules(String[] selectedRules)
    {
        _selectedRules = selectedRules;
    }

    public String getType()
    {
        return _type;
    }

    public void setType(String type)
    {
        _type = type;
    }

    public String getRangeValue()
    {
        return _rangeValue;
    }

    public void setRangeValue(String randeValue)
    {
        _rangeValue = randeValue;
    }

    public String[] getSelectedContexts()
    {
        return _selectedContexts;
    }

    public void setSelectedContexts(String[] selectedTabs)
    {
        _selectedContexts = selectedTabs;
    }

    public String getData()
    {
        return _data;
    }

    public void setData(String data)
    {
        _data = data;
    }

    public String getMethod()
    {
        return _method;
    }

    public void setMethod(String method)
    {
        _method = method;
    }

    public String getValuePrefix()
    {
        return _valuePrefix;
    }

    public void setValuePrefix(String valuePrefix)
    {
        _valuePrefix = valuePrefix;
    }

    public String getValuePostfix()
    {
        return _valuePostfix;
    }

    public void setValuePostfix(String valuePostfix)
    {
        _valuePostfix = valuePostfix;
    }

    public String[] getDimensionPresenterAvailableTabs()
    {
        return _dimensionPresenterAvailableTabs;
    }

    public String[] getDimensionPresenterAvailableTypes()
    {
        return _dimensionPresenterAvailableTypes;
    }

    // Returns this form's own array, filled from the constant in the constructor.
    public String[] getDimensionAvailableCalculationOrderValues()
    {
        return _dimensionAvailableCalculationOrderValues;
    }

    public String[] getDimensionDisplayOrderValues()
    {
        return _dimensionDisplayOrderValues;
    }

    public String getDummyFormattingMethod()
    {
        return _dummyFormattingMethod;
    }

    public void setDummyFormattingMethod(String dummyFormattingMethod)
    {
        _dummyFormattingMethod = dummyFormattingMethod;
    }

    public String[] getAvailableFormattingMethods()
    {
        return _availableFormattingMethods;
    }
    


	public Collection getGroupRulesSelection()
	{
		return _groupRulesSelection;
	}

	public void setGroupRulesSelection(Collection selection)
	{
		_groupRulesSelection = selection;
	}

	public Collection getRulesSelection()
	{
		return _rulesSelection;
	}

	public void setRulesSelection(Collection selection)
	{
		_rulesSelection = selection;
	}

    
    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public int getTrend() {
        return trend;
    }

    public void setTrend(int trend) {
        this.trend = trend;
    }

    // Creates and keeps an empty ArrayList on the first read when none was set, so callers can
    // iterate without a null check; after setAvailableContexts(null), the next read creates a new
    // empty list.
    public Collection getAvailableContexts() 
    {
        if(availContexts == null ) {
            availContexts = new ArrayList();
        }
        return availContexts;
    }

    public void setAvailableContexts(Collection appContexts) {
        this.availContexts = appContexts;
    }



 
}
