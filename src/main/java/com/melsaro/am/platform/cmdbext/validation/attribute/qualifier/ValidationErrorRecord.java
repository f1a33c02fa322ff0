package com.melsaro.am.platform.cmdbext.validation.attribute.qualifier;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One fault found while validating an attribute value: an error code and the named details
 * (kept in the order added) that describe it.
 */
public class ValidationErrorRecord {

    private final int errorCode;
    /**
     * A LinkedHashMap keeps the details in the order the validator added them, so toString and
     * message formatting list them that way.
     */
    private final Map errorMessageParamsMap = new LinkedHashMap();

    public ValidationErrorRecord(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * A repeated name replaces the earlier value but keeps its first position.
     */
    public void addErrorMessageParam(String name, Object value) {
        errorMessageParamsMap.put(name, value);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Map getErrorMessageParamsMap() {
        return errorMessageParamsMap;
    }

    public String toString() {
        return "error " + errorCode + " " + errorMessageParamsMap;
    }
}
