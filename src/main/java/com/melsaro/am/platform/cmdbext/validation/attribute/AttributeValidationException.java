package com.melsaro.am.platform.cmdbext.validation.attribute;

import java.util.List;

/**
 * Thrown when an attribute value fails validation; carries every fault found, as
 * ValidationErrorRecord instances.
 */
public class AttributeValidationException extends Exception {

    private final List validationErrors;

    public AttributeValidationException(String message, List validationErrors) {
        // The message ends with every record's text, for example "... [error 2 {element=KPI,
        // class=..., attribute=...}]".
        super(message + " " + validationErrors);
        // The list is kept as given and not copied, so later changes to it show through
        // getValidationErrors.
        this.validationErrors = validationErrors;
    }

    public List getValidationErrors() {
        return validationErrors;
    }
}
