package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.Serializable;

import org.apache.log4j.Category;

/**
 * <p/>
 * $Workfile:   Target.java  $
 * <p/>
 * Target information in memory (not-persisted) object. Being created via factory method. The idea of this class is to hold the basic
 * information about targets in alive in-memory state.
 */

public class Target implements ITarget, Serializable {

	/**
	 * <p/>
	 * $Workfile:   Target.java  $
	 * <p/>
	 * log4j category which may be used for logging.
	 */
	private static transient Category _category = Log4jCategoryFactory.getInstance(Target.class);

	/**
	 * <p/>
	 * $Workfile:   Target.java  $
	 * <p/>
	 * Basic constructor. Called by the internal factory method.
	 */
	private Target() {
	}

	/**
	 * <p/>
	 * $Workfile:   Target.java  $
	 * <p/>
	 * In which session this information is "valid" for.
	 */
	private int _sessionID = 0;

	/**
	 * <p/>
	 * $Workfile:   Target.java  $
	 * <p/>
	 * SiteScope ID of the target.
	 */
	private int _targetID = 0;

	/**
	 * <p/>
	 * $Workfile:   Target.java  $
	 * <p/>
	 * SiteScope ID of the agent that "identifies" the to MercFlow (for targets that are Topaz).
	 */
	private int _agentID = 0;

	/**
	 * <p/>
	 * $Workfile:   Target.java  $
	 * <p/>
	 * The name of the host as configurated in the SiteScope for the given target.
	 */
	private String _hostName = null;

	/**
	 * <p/>
	 * $Workfile:   Target.java  $
	 * <p/>
	 * The IP address of the host as configurated in the SiteScope for the given target.
	 */
	private String _ipAddress = null;

	/**
	 * <p/>
	 * $Workfile:   Target.java  $
	 * <p/>
	 * The nick name as it is used in the SiteScope user interface.
	 */
	private String _nickName = null;

	/**
	 * <p/>
	 * $Workfile:   Target.java  $
	 * <p/>
	 * Return the value of the property. In which session this information is "valid" for.
	 */
	public int getSessinID() {
		// The getter is spelled getSessinID to match ITarget, so renaming it means changing both
		// the interface and this class.
		return _sessionID;
	}

	/**
	 * <p/>
	 * $Workfile:   Target.java  $
	 * <p/>
	 * Return the value of the property. The SiteScope ID of the target.
	 */
	public int getTargetID() {
		// Unlike the other value classes, the IDs here start at 0 rather than -1, and the strings
		// start as null rather than "".
		return _targetID;
	}

	/**
	 * <p/>
	 * $Workfile:   Target.java  $
	 * <p/>
	 * Return the value of the property. The SiteScope ID of the agent that "identifies" the to MercFlow (for targets that are Topaz).
	 */
	public int getAgentID() {
		return _agentID;
	}

	/**
	 * <p/>
	 * $Workfile:   Target.java  $
	 * <p/>
	 * Return the value of the property. The name of the host as configurated in the SiteScope for the given target.
	 */
	public String getHostName() {
		return _hostName;
	}

	/**
	 * <p/>
	 * $Workfile:   Target.java  $
	 * <p/>
	 * Return the value of the property. The IP address of the host as configurated in the SiteScope for the given target.
	 */
	public String getIPAddress() {
		return _ipAddress;
	}

	/**
	 * <p/>
	 * $Workfile:   Target.java  $
	 * <p/>
	 * Return the value of the property. The nick name as it is used in the SiteScope user interface.
	 */
	public String getNickName() {
		return _nickName;
	}

	/**
	 * <p/>
	 * $Workfile:   Target.java  $
	 * <p/>
	 * The factory method - it gets the nessesary pieces of information and gives you a ITarget object as result.
	 *
	 * @param sessionID  in which session the given peace of information is valid
	 * @param targetID   The ID of the target - individual for profile
	 * @param agentID    The ID of the MercFlow agent (if present)
	 * @param hostName   The HostName of the target - or its logical name as configurated in the SiteScope db.
	 * @param ipAddress  The IP address of the target
	 * @param _nickName1 The nick name of the target in the targets & monitors orgnisation dialog in SiteScope
	 * @return A valid ITarget object.
	 */
	public static ITarget createTarget(int sessionID, int targetID, int agentID, String hostName, String ipAddress, String _nickName1) {
		// The only way to build an instance. Each value is stored exactly as passed, null strings
		// included, so the string getters can return null.
		Target result = new Target();

		result._sessionID = sessionID;
		result._targetID = targetID;
		result._agentID = agentID;
		result._hostName = hostName;
		result._ipAddress = ipAddress;
		// The nick name comes from the parameter _nickName1.
		result._nickName = _nickName1;

		return result;
	}
}
