/*
 * Groups parsed sub-conditions in alertDefVec under one logical operator joining them all;
 * logical_op defaults to OR, which single conditions keep.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import java.io.Serializable;
import java.util.Vector;

public class AlertDefinitions implements Serializable {


    public static final int OR = 0;
    public static final int AND = 1;


    public Vector alertDefVec;
    public int logical_op = OR;

    public AlertDefinitions ()
    {
        alertDefVec = new Vector();
    }




}
