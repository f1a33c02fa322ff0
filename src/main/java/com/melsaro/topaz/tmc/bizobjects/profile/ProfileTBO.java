package com.melsaro.topaz.tmc.bizobjects.profile;

import java.io.Serializable;

/**
 * <br><br>
 * The interface of Profile business object.
 */
public interface ProfileTBO extends Serializable
{
	/**
	 * @return the id of the profile.
	 */
	int getID();

    /**
     * @return the human understandable name of the profile.
     */
	String getName();

    /**
     * @return the profile type.
     */
    int getType();

    /**
     * @return the profile state.
     */
    int getState();

} // interface ProfileTBO
