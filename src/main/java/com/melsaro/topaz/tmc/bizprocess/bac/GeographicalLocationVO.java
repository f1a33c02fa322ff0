package com.melsaro.topaz.tmc.bizprocess.bac;

import java.io.Serializable;

/**
 * A geographical location (a GEO_LOCATIONS row): country, state, city and coordinates.
 * A VO that was not found keeps its default values (location id 0).
 */
public class GeographicalLocationVO implements Serializable
{
	public int _locationId;
	public String _country;
	public String _state;
	public String _city;
	/**
	 * Coordinates are plain floats and stay 0 when never set.
	 */
	public float _latitude;
	public float _longitude;

	/**
	 * Fields are printed as they are, so unset strings show as null.
	 */
	public String toString()
	{
		return "location " + _locationId + ": " + _country + "/" + _state + "/" + _city
			+ " (" + _latitude + ", " + _longitude + ")";
	}
}
