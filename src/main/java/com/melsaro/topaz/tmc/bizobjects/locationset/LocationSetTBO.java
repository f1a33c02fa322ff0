package com.melsaro.topaz.tmc.bizobjects.locationset;

import java.io.Serializable;

/**
	Represents a locationSet object.
*/
public interface LocationSetTBO extends Serializable, Cloneable
{
    /**
        Returns the locationSet ID
    */
	public int getID();
    
    /**
        Returns the locationSet name
    */
	public String getName();
	
	/**
		Returns a clone of the location set
	*/
	public Object clone();
}
