package com.melsaro.topaz.security.authorization.engine.support.enums;

import java.io.Serializable;

/**
 * This class defines enumeration/list of parameters that lead to
 * pass/ not to pass some condition on UI.
 */
public class UIParams implements Serializable{
    private final int value;
    private final String name;

    private UIParams(int value,String name) {
       this.value = value;
       this.name = name;
    }

    /**
     * identifies last node in branch tree.
     */

    public static final UIParams LAST_NODE_IN_BRANCH = new UIParams(1,"Last Node In Branch");
    /**
     * Any code other than 1 maps to this value in getUIParams.
     */
    public static final UIParams DEFAULT_VALUE = new UIParams(0, "Default Value"); //value that will be given by default without any conditions

    public int intValue(){
        return value;
    }
    public String getName(){
        return name;
    }

    /**
     * @return int
     */
    public int hashCode(){
        // The hash is the numeric value and equality is the name; these agree only because each
        // constant pairs one name with one value.
        return value;
    }
    /**
     * @return boolean
     */
    public boolean equals(Object obj){
        UIParams uiParams = (UIParams)obj;
        return uiParams.name.equals(name);
    }

    /**
     * @return String
     */
    public String toString(){
        return name;
    }

    /**
     * returns UIParams by given value
     * @param uiParamValue
     * @return UIParams
     */
    public static UIParams getUIParams(int uiParamValue){
        switch(uiParamValue){
            case 1:
                return LAST_NODE_IN_BRANCH;
            default:
                    return DEFAULT_VALUE;
        }
    }

}
