/*
 * Holds one pre-processing parameter being added or edited: key, value, a convert-to string and
 * the entry's position in the session list. MenuItemPreParamAction reads these fields to build or
 * fill a PreParamContainer.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.menuItems;

import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityForm;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

public class MenuItemPreParamForm extends BaseEntityForm {

    private static final Log _log = LogFactory.getEasyLog(MenuItemPreParamForm.class);

    private String _key;
    private String _value;
    /**
     * Copied one-to-one to and from the container's convert-to, with no conversion done here.
     */
    private String _convertTo;

    /**
     * Defaults to "-1", which the action treats as a new entry. Any other value must parse as an
     * int list position.
     */
    private String _parameterIndex = new String("-1");
    public MenuItemPreParamForm() {
        super();
        _log.debug("MenuItemPreParamForm constructor");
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

    public String getConvertTo() {
        return _convertTo;
    }

    public void setConvertTo(String convertTo) {
        _convertTo = convertTo;
    }

    public String getParameterIndex() {
        return _parameterIndex;
    }

    public void setParameterIndex(String parameterIndex) {
        _parameterIndex = parameterIndex;
    }


}
