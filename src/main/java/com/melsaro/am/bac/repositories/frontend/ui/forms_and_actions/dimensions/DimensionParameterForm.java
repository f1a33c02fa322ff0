/*
 * Carries one dimension parameter between the page and DimensionParameterAction as strings: its
 * position in the session list, its key, its from and to bounds, its icon and its color. The
 * action parses from and to into integers only when saving, and treats an index of "-1" as a new
 * parameter.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.dimensions;

import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityForm;

@SuppressWarnings({"ClassWithoutLogger"})
public class DimensionParameterForm extends BaseEntityForm
{
    // Defaults to "-1", the value the action checks with equals to choose adding over editing.
    private String _parameterIndex = new String("-1");
    private String _key             = null;
    private String _from             = null;
    private String _to             = null;
    private String _icon             = null;
    private String _color             = null;

    public String getParameterIndex()
    {
        return _parameterIndex;
    }
    
    public void setParameterIndex(String parameterIndex)
    {
        this._parameterIndex = parameterIndex;
    }
    public String getKey()
    {
        return _key;
    }
    
    public void setKey(String key)
    {
        this._key = key;
    }
    public String getFrom()
    {
        return _from;
    }
    
    public void setFrom(String from)
    {
        this._from = from;
    }
    public String getTo()
    {
        return _to;
    }
    
    public void setTo(String to)
    {
        this._to = to;
    }
    public String getIcon()
    {
        return _icon;
    }
    
    public void setIcon(String icon)
    {
        this._icon = icon;
    }
    public String getColor()
    {
        return _color;
    }
    
    public void setColor(String color)
    {
        this._color = color;
    }


}
