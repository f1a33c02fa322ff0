/*
 * Defines a fixed set of named action kinds as shared instances, compared by identity, whose
 * toString gives the name.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types;

public class ActionType {

    static public final ActionType DISCARD = new ActionType("DISCARD");    

    static public final ActionType TOPAZ_POST = new ActionType("TOPAZ_POST");

    static public final ActionType TOPAZ_BUS_POST = new ActionType("TOPAZ_BUS_POST");	
    
    /**
     * Protected, so further kinds can come only from this package or a subclass.
     */
    protected ActionType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
    
    private String name;

}
