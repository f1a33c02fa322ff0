package com.melsaro.topaz.site.prism.enums;

import com.melsaro.infra.openapi.utils.OAPICondition;

/**
 * Typesafe constant class: only the two static instances exist, so callers compare them with ==.
 */
public class BooleanOperation
{

    private BooleanOperation(String operation)
    {
        this.operation = operation;
    }

    public String toString()
    {
        return operation;
    }

    /**
     * Maps to the OAPI logical operator code: AND gives OAPICondition.AND, and any other instance
     * (OR) gives OAPICondition.OR.
     */
    public int toOapiLogicalOp()
    {
        if(this == AND)
            return OAPICondition.AND;
        return OAPICondition.OR;
    }

    private String operation;
    public static final BooleanOperation OR = new BooleanOperation("or");
    public static final BooleanOperation AND = new BooleanOperation("and");

}
