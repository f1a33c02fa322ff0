/*
 * A type for function results; VOID is the return type Function assigns when none is given.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.types;

public class ReturnType extends Type {

    protected ReturnType(String name) {
        super(name);
    }

    public static final Type VOID = new ReturnType("void");

}
