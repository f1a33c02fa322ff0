/*
 * A serializable pair of a parameter name and its values, which start as an empty list.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import java.io.Serializable;
import java.util.Vector;

public class ParametersStruct implements Serializable {
	public String parm_name;
	public Vector parm_value;

	public ParametersStruct()
	{
		    parm_value = new Vector();
	}
}
