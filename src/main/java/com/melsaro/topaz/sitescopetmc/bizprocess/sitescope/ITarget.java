package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope;

/**
 * <p/>
 * $Workfile:   ITarget.java  $
 * <p/>
 * This interface represent the basic functionality of an object that can describe itself as a "target" in SiteScope data model. In the
 * real SiteScope development world - the target reflects the real host on which the MercFlow is installed. This "target" doesn't reflects
 * any task-related data at all.
 */
public interface ITarget {

	/**
	 * <p/>
	 * $Workfile:   ITarget.java  $
	 * <p/>
	 * Return the value of the property. In which session this information is "valid" for.
	 */
	public int getSessinID();

	/**
	 * <p/>
	 * $Workfile:   ITarget.java  $
	 * <p/>
	 * Return the value of the property. The SiteScope ID of the target.
	 */
	public int getTargetID();

	/**
	 * <p/>
	 * $Workfile:   ITarget.java  $
	 * <p/>
	 * Return the value of the property. The SiteScope ID of the agent that "identifies" the to MercFlow (for targets that are Topaz).
	 */
	public int getAgentID();

	/**
	 * <p/>
	 * $Workfile:   ITarget.java  $
	 * <p/>
	 * Return the value of the property. The name of the host as configurated in the SiteScope for the given target.
	 */
	public String getHostName();

	/**
	 * <p/>
	 * $Workfile:   ITarget.java  $
	 * <p/>
	 * Return the value of the property. The IP address of the host as configurated in the SiteScope for the given target.
	 */
	public String getIPAddress();

	/**
	 * <p/>
	 * $Workfile:   ITarget.java  $
	 * <p/>
	 * Return the value of the property. The nick name as it is used in the SiteScope user interface.
	 */
	public String getNickName();

}
