package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base;

/**
 * Base Entity form class for the Repositories project
 *
 *
 */

public class BaseEntityForm extends BaseForm {

    //the id of the element
    private String            _id = null;

    /**
     * Returns the id.
     * @return String
     */
    public String getId() {
        // Null until set; a new element has no id.
        return _id;
    }

    /**
     * Sets the id.
     * @param id The id to set
     */
    public void setId(String id) {
        _id = id;
    }


}
