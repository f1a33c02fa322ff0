package com.melsaro.topaz.tmc.bizobjects.host;

/**
 * Represents a Typed Host JavaBean
 */
public interface TypedHostTBO  extends  HostTBO
{
	/**
	 * Returns the host IP
	 * @return the host IP
	 * */
	public String getIP();
	/**
	 * Returns the last ping time
	 * @return the last ping time
	 * */
	public long getLastPing();

	/**
	 * Host type id of the joined HOSTS_HOST_TYPES row, unlike the mask in HostTBOExt.
	 */
	public int getType();
}
