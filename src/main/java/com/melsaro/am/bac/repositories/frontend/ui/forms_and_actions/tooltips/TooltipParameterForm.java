package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.tooltips;

import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityForm;
import com.melsaro.am.bac.repositories.frontend.utils.RepositoriesUIConstants;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * Form backing one tooltip parameter row: label, value prefix, source, postfix and the formatting
 * method applied to the value.
 */
public class TooltipParameterForm extends BaseEntityForm
{
    private static final Log _log = LogFactory.getEasyLog(TooltipParameterForm.class);

    /**
     * Kept as a String; the constructor sets "-1", so a form that never had an index set reports
     * "-1".
     */
    private String _tooltipParameterIndex;
    private String _displayLabel;
    private String _valuePrefix;
    private String _valueSource;
    private String _valuePostfix;
    private String _formattingMethod;

    /**
     * Held separately from _formattingMethod; the shown code never copies one into the other.
     */
    private String _dummyFormattingMethod;
    /**
     * Shares the array object held in RepositoriesUIConstants, so a change to an element through
     * the getter changes it for every form.
     */
    private String[] _availableFormattingMethods;

    public TooltipParameterForm()
    {
        super();

        // Starts at "-1" so the index is never null until a setter assigns one.
        this._tooltipParameterIndex = new String("-1");
        // Points at the shared constant array; no copy is made here.
        this._availableFormattingMethods = RepositoriesUIConstants.AVAILABLE_FORMATTING_METHODS;

        _log.debug("TooltipParameterForm constructor");
    }

    /**
     * returns the tooltip parameter index.
     */
    public String getTooltipParameterIndex()
    {
        return this._tooltipParameterIndex;
    }


    /**
     * set the tooltip parameter index.
     */
    public void setTooltipParameterIndex(String tooltipParameterIndex)
    {
        this._tooltipParameterIndex = tooltipParameterIndex;
    }


    /**
     * returns the displayed name of the tooltip parameter in the GUI.
     */
    public String getDisplayLabel()
    {
        return this._displayLabel;
    }


    /**
     * set the displayed name of the tooltip parameter in the GUI.
     */
    public void setDisplayLabel(String displayName)
    {
        this._displayLabel = displayName;
    }


    /**
     * returns the prefix for the value of this tooltip parameter.
     */
    public String getValuePrefix()
    {
        return this._valuePrefix;
    }


    /**
     * set the prefix for the value of this tooltip parameter.
     */
    public void setValuePrefix(String valuePrefix)
    {
        this._valuePrefix = valuePrefix;
    }


    /**
     * the source of the value of this tooltip parameter.
     */
    public String getValueSource()
    {
        return this._valueSource;
    }


    /**
     * set the source of the value of this tooltip parameter.
     */
    public void setValueSource(String valueSource)
    {
        this._valueSource = valueSource;
    }


    /**
     * the postfix for the value of this tooltip parameter.
     */
    public String getValuePostfix()
    {
        return this._valuePostfix;
    }


    /**
     *  set the postfix for the value of this tooltip parameter.
     */
    public void setValuePostfix(String valuePostfix)
    {
        this._valuePostfix = valuePostfix;
    }


    /**
     * returns the formatting method of the value of this tooltip parameter.
     */
    public String getFormattingMethod()
    {
        return this._formattingMethod;
    }


    /**
     * set the formatting method of the value of this tooltip parameter.
     */
    public void setFormattingMethod(String formattingMethod)
    {
        this._formattingMethod = formattingMethod;
    }


    /**
     * returns the dummy formatting method of this tooltip parameter.
     */
    public String getDummyFormattingMethod()
    {
        return this._dummyFormattingMethod;
    }


    /**
     * set the dummy formatting method of this tooltip parameter.
     */
    public void setDummyFormattingMethod(String dummyFormattingMethod)
    {
        this._dummyFormattingMethod = dummyFormattingMethod;
    }


    /**
     * returns all the formatting methods available.
     */
    public String[] getAvailableFormattingMethods()
    {
        // Returns the shared constant array itself; callers should only read it.
        return this._availableFormattingMethods;
    }
}
