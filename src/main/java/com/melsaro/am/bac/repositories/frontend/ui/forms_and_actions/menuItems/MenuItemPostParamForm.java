/*
 * Holds one post-processing parameter being added or edited: a key, a value and the entry's
 * position in the session list. The inherited target action decides what MenuItemPostParamAction
 * does with it.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.menuItems;

import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityForm;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

public class MenuItemPostParamForm extends BaseEntityForm {

    private static final Log _log = LogFactory.getEasyLog(MenuItemPostParamForm.class);

    private String _key;
    private String _value;

    /**
     * Defaults to "-1", which the action reads as a new entry. Any other value must parse as an
     * int position in the list.
     */
    private String _parameterIndex = new String("-1");

    public MenuItemPostParamForm() {
        super();
        _log.debug("MenuItemPostParamForm constructor");
    }


    public String getKey() {
        return _key;
    }

    public void setKey(String key) {
        _key = key;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String value) {
        _value = value;
    }

    public String getParameterIndex() {
        return _parameterIndex;
    }

    public void setParameterIndex(String parameterIndex) {
        _parameterIndex = parameterIndex;
    }


}
