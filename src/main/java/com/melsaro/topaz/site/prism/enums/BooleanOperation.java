package com.melsaro.topaz.site.prism.enums;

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
     * Maps to the OAPI logical operator code: AND gives 0, and any other instance (OR) gives 1.
     */
    public int toOapiLogicalOp()
    {
        if(this == AND)
            return 0;
        return 1;
    }

    private String operation;
    public static final BooleanOperation OR = new BooleanOperation("or");
    public static final BooleanOperation AND = new BooleanOperation("and");

}
