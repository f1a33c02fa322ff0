package com.melsaro.topaz.tmc.bizobjects.servicelevel;

import java.io.Serializable;

/**
 * <br><br>
 * The interface of ServiceLevel business object.
 */
public interface ServiceLevelTBO extends Serializable
{

	//Methods:
	/**
	* @return the id of the service level.
	*/
	int getID();

	/**
	* @return the human understandable name of the service level.
	*/
	String getName();

}
