package com.melsaro.topaz.admincenter.api.monitors;

import com.melsaro.topaz.admincenter.adapters.hosts.ProfileHost;
import com.melsaro.topaz.admincenter.adapters.scripts.HostGroup;
import com.melsaro.topaz.tmc.bizprocess.profile.BPMScheduleData;

/**
 * Bean adapter class for host information. Enables using of host information as bean properties.
 */
public class ScriptProfileHostBean extends ProfileHost
{
	/**
	 * Schedules, run mode, step, timeout, scripts and organization are all stored in this group,
	 * not in the bean.
	 */
	HostGroup hostGroup = new HostGroup();

	private boolean isPrivatePop = false;
	/**
	 * Used as the version when none has been set.
	 */
	private String hostVersion = "0.0.0.0";
	private int  hostTimeDiff = 0;


	/**
	 * The only way to build a bean, since the constructor is private; the host name is always set.
	 */
	public static ScriptProfileHostBean createHostBean (String hostName)
	{
		ScriptProfileHostBean aaBean = new ScriptProfileHostBean();
		aaBean.setHostName(hostName);
		return aaBean;
	}

	/**
	 * Set the group of the host; a null group keeps the current one.
	 * @param hostGroup
	 */
	public void setHostGroup(HostGroup hostGroup)
	{
		// Ignoring null means hostGroup is never null, so the delegating getters cannot fail on a
		// missing group.
		this.hostGroup = hostGroup != null ? hostGroup : this.hostGroup;
	}

	private ScriptProfileHostBean()
	{
	}

	/**
	 * Get the host schedules
	 * @return the host schedules
	 */
	public BPMScheduleData[] getSchedules()
	{
		return hostGroup.getSchedules();
	}

	/**
	 * Set the host schedules
	 * @param schedules - the host schedules
	 */
	public void setSchedules(BPMScheduleData[] schedules)
	{
		hostGroup.setSchedules(schedules);
	}

	/**
	 * Get private pop. true if the host is a private pop false otherwise
	 * @return True - if it private pop, otherwise - false
	 */
	public boolean isPrivatePop()
	{
		return isPrivatePop;
	}

	/**
	 * Get the organization of the host.
	 * @return The organization of the host.
	 */
	public String getHostGroup()
	{
		// Despite its name, this getter returns the group's organization string, not the HostGroup
		// set by setHostGroup.
		return hostGroup.getOrganization();
	}

	/**
	 * Set the isPrivatePop flag of the host.
	 * @param isPP
	 */
	public void setIsPrivatePop(boolean isPP)
	{
		this.isPrivatePop = isPP;
	}

	/**
	 * Set the version of the host agent.
	 * @param version
	 */
	public void setHostVersion(String version)
	{
		this.hostVersion = version;
	}

	/**
	 * Get the version of this host.
	 * @return String - version of the agent installed on the host.
	 */
	public String getHostVersion()
	{
		return hostVersion;
	}

	/**
	 * Set the time difference between this host and the topaz server
	 * @param timeDiff - the time difference
	 */
	public void setHostTimeDiff(int timeDiff)
	{
		this.hostTimeDiff = timeDiff;
	}

	/**
	 * Get the time difference between the host and Topaz server.
	 * @return int - time difference.
	 */
	public int getHostTimeDiff()
	{
		return hostTimeDiff;
	}

	/**
	 * Get slaim host run mode - pause or immediate
	 * @return String - The run mode of the host.
	 */
	public String getRunMode()
	{
		return hostGroup.getRunMode();
	}

	/**
	 * Set slaim host test run mode - pause or immediate
	 * @param runMode - The run mode of the host.
	 */
	public void setRunMode(String runMode)
	{
		hostGroup.setRunMode(runMode);
		
	}

	/**
	 * Get slaim host test step
	 * @return int - The step of the test.
	 */
	public int getStep()
	{
		return hostGroup.getStep();
	}

	/**
	 * Get slaim host workTimeout
	 * @return workTimeout - The workTimeout of the test.
	 */
	public int getWorkTimeout()
	{
		return hostGroup.getWorkTimeout();
	}

	/**
	 * Get slaim host scripts to run
	 * @return String - The script lists of the host
	 */
	public String[] getScripts()
	{
		return hostGroup.getScriptList();
	}

	/**
	 * Set slaim host scripts to run
	 * @param scripts The scripts List
	 */ 
	public void setScripts(String [] scripts)
	{
		hostGroup.setScriptList(scripts);
	}
	
	/**
	 * Set the host's organization.
	 * @param organization The organization of the host.
	 */
	public void setOrganization(String organization)
	{
		hostGroup.setOrganization(organization);
	}	
	
	/**
	 * Set slaim host test step
	 * @param step - The step of the test.
	 */
	public void setStep(int step) 
	{
		hostGroup.setStep(step);
	}

	/**
	 * Set slaim workTimeout
	 * @param workTimeout The workTimeout of the test.
	 */
	public void setWorkTimeout(int workTimeout) 
	{
		hostGroup.setWorkTimeout(workTimeout);
	}
}
