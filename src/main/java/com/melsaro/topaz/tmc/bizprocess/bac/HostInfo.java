/*
 * Serializable pair of a host's typed details and its geographical location, both public fields
 * set by the constructor; toString joins their own string forms.
 */
package com.melsaro.topaz.tmc.bizprocess.bac;

import com.melsaro.topaz.tmc.bizobjects.host.TypedHostDetails;

import java.io.Serializable;

/**
 * A host together with its geographical location.
 */
public class HostInfo implements Serializable
{
	public TypedHostDetails _hostdetails;
	public GeographicalLocationVO _geoVO;

	public HostInfo(TypedHostDetails hostdetails, GeographicalLocationVO geoVO)
	{
		_hostdetails = hostdetails;
		_geoVO = geoVO;
	}

	public String toString()
	{
		return "host " + _hostdetails + " at " + _geoVO;
	}
}
