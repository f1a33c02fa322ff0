/*
 * Form bean for the tooltip page, read and filled by TooltipAction. It carries the description,
 * the maximum label and value widths as strings (defaulting to "130" and "170"), and the position
 * of the parameter to delete.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.tooltips;

import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityForm;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

public class TooltipForm extends BaseEntityForm
{
	
	
	public TooltipForm()
    {
        super();
        _log.debug("TooltipForm constructor");
    }
	
	public String getDescription()
    {
        return _description;
    }

    public void setDescription(String _description)
    {
        this._description = _description;
    }

 
    public String getMaxLabelWidth()
    {
        return _maxLabelWidth;
    }

    public void setMaxLabelWidth(String maxLabelWidth)
    {
        _maxLabelWidth = maxLabelWidth;
    }

    public String getMaxValueWidth()
    {
        return _maxValueWidth;
    }

    public void setMaxValueWidth(String maxValueWidth)
    {
        _maxValueWidth = maxValueWidth;
    }

   public String getParameterIndex()
    {
        return _parameterIndex;
    }

    public void setParameterIndex(String parameterIndex)
    {
        _parameterIndex = parameterIndex;
    }
	
	private String _description;
	private String _maxLabelWidth = "130";
	private String _maxValueWidth = "170";
    /**
     * Null until the page sends it. TooltipAction parses it as an int list position when the
     * target action is "delete_parameter".
     */
    private String _parameterIndex = null;
    private static final Log _log = LogFactory.getEasyLog(TooltipForm.class);
 
}
