package com.melsaro.topaz.tmc.bizobjects.location;

import java.io.Serializable;

/**
	Represents a location object.
*/
public interface LocationTBO extends Serializable
{
    /**
        Returns the location ID
    */
	public int getID();
    
    /**
        Returns the location name
    */
	public String getName();
}
