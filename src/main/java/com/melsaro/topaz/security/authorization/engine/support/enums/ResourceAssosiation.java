/*
 * Fixed set of resource association kinds, each holding an integer code from 0 to 3, returned by
 * intValue, and a display label, returned by toString; equals compares only the code and hashCode
 * is the code times 17, so equal instances always hash alike.
 */
package com.melsaro.topaz.security.authorization.engine.support.enums;

import java.io.Serializable;

/**
 * This class defines the resource association kinds.
 * Currently it has a TYPE, INSTANCE, STATIC GROUP and DYNAMIC GROUP.
 *
 *
 */


public class ResourceAssosiation implements Serializable{
    private final int dbValue;
    private final String strValue;

	private ResourceAssosiation(int dbValue,String strValue) {
       this.dbValue = dbValue;
       this.strValue = strValue;
	}

	public static final ResourceAssosiation TYPE = new ResourceAssosiation(0,"Resource Type");
	public static final ResourceAssosiation STATIC_GROUP = new ResourceAssosiation(1,"Static Group" );
	public static final ResourceAssosiation DYNAMIC_GROUP = new ResourceAssosiation(2, "Dynamic Group");
	/**
	 * Codes do not follow the order in the class comment: INSTANCE takes 3, after both group
	 * kinds.
	 */
	public static final ResourceAssosiation INSTANCE = new ResourceAssosiation(3, "Resource Instance" );


	public int hashCode(){
	    return dbValue * 17;
	}
	public boolean equals(Object obj){
		ResourceAssosiation another = (ResourceAssosiation)obj;
		return this.dbValue == another.dbValue;
	}
	public String toString(){
		return strValue;
	}
	public int intValue(){
		return dbValue;
	}


}
