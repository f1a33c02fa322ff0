/*
 * Holds two public compile-time constants, one String and one int, with no behavior.
 */
package com.melsaro.topaz.tmc.networking.http;

public class ParamsConst {
    public static final String someone = "him";
    public static final int something = 666;
}
