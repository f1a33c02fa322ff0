/*
 * Defines the parse tree's operators as shared instances, one per sign, so code tests an operator
 * with == against these constants, as TypeChecker does with NOT. toString gives the sign as
 * written, such as "<=".
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.types;

public class Operation {

    public static final Operation PLUS = new Operation("+");
    public static final Operation MINUS = new Operation("-");    
    public static final Operation MULT = new Operation("*");    
    public static final Operation DIV = new Operation("/");
    public static final Operation MOD = new Operation("%");    
        
    public static final Operation EQ = new Operation("==");    
    public static final Operation NOT_EQ = new Operation("!=");

    public static final Operation LT = new Operation("<");
    public static final Operation LTE = new Operation("<=");    
    public static final Operation GT = new Operation(">");
    public static final Operation GTE = new Operation(">=");
        
    public static final Operation NOT = new Operation("!");        

    /**
     * Protected, so outside this package or a subclass only the constants above exist.
     */
    protected Operation(String sign) {
        this.sign = sign;
    }

    public String toString() {
        return sign;
    }
    
    private String sign;
    

}
