/*
 * Condition-tree node base, where a null or empty alertdef_nodes marks a single-condition leaf.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class AlertDefBasicNode 
implements Serializable
{
    public ArrayList alertdef_nodes = null;    

}
