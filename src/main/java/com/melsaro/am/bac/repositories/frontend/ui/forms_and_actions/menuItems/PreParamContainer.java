/*
 * Extends PreProcessParam with a key of its own, kept in a local field. Value and convert-to are
 * set through the inherited setters and read back through the inherited getters.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.menuItems;

import com.melsaro.topaz.bac.repositories.shared.entities.menu.PreProcessParam;

public class PreParamContainer extends PreProcessParam {

    private String _key;

    public void setKey(String key) {
        this._key = key; 
    }

    public String getKey() {
        return _key;
    }

    public PreParamContainer(String key, String value, String convertTo)
    {
        _key = key;
        super.setConvertTo(convertTo);
        super.setValue(value);

    }


}
