/*
 * Describes a group of scripts tied to a profile id, group name, organization, run mode, step,
 * work timeout and schedules. The constructors chain: the eight-argument form calls the
 * seven-argument form, which calls the five-argument form, and each adds its own fields. The
 * five-argument form always installs one schedule built from a string, which the eight-argument
 * form then replaces. Scripts are kept in an ordered list; addScript keeps each name at most once,
 * and getScriptList hands out a fresh array.
 */
package com.melsaro.topaz.admincenter.adapters.scripts;

import com.melsaro.topaz.tmc.bizprocess.profile.BPMScheduleData;

import java.util.ArrayList;
import java.util.Iterator;

public class HostGroup {

    private int m_profileId = 0;
    private String m_groupName = "";
    private String m_organization = "";
    /**
     * Insertion order is kept; setScriptList swaps in a new list and can load duplicate names,
     * while addScript never adds a second copy.
     */
    private ArrayList m_scriptList = new ArrayList();
    private String m_runMode = "";
    /**
     * Stays -1, like the work timeout, when only the five-argument constructor is used.
     */
    private int m_step = -1;
    private int m_workTimeout = -1;
    /**
     * Starts as an empty array, but setSchedules stores whatever reference it is given, including
     * null.
     */
    private BPMScheduleData[] schedules =  new BPMScheduleData[0];

    public HostGroup () {
    }

    // additional parms
    public HostGroup (String groupName, String organization, String[] scriptList, BPMScheduleData[] schedules, int profileId, String runMode, int step, int workTimeout) {
        this (groupName, organization, scriptList, profileId, runMode, step, workTimeout);
        // Runs after the chained constructor, so the caller's array replaces the single schedule
        // created there.
        setSchedules(schedules);
    }


    public HostGroup (String groupName, String organization,String[] scriptList, int profileId, String runMode, int step, int workTimeout) {
        // The schedule string is empty here, so one schedule is created from "" until setSchedules
        // replaces it.
        this(groupName, organization, scriptList, "", profileId);
        m_runMode = runMode;
        m_step = step;
        m_workTimeout = workTimeout;
    }

    public HostGroup (String groupName, String organization,String[] scriptList, String schedule, int profileId) {
        this();
        m_profileId = profileId;
        m_groupName = groupName;
        m_organization = organization;
        setScriptList(scriptList);
        // Always wraps the string in a one-element array, whatever its value.
        setSchedules(new BPMScheduleData[] {new BPMScheduleData(schedule)});
    }

    public BPMScheduleData[] getSchedules() {
        return schedules;
    }

    public void setSchedules(BPMScheduleData[] schedules) {
        this.schedules = schedules;
    }

    public boolean isContainScript(String scriptName) {
        return m_scriptList.contains(scriptName);
    }

    public void addScript(String scriptName) {
        // Removing first moves an existing name to the end instead of duplicating it: [a, b] plus
        // a gives [b, a].
        m_scriptList.remove(scriptName); //make sure only one script.
        m_scriptList.add(scriptName);
    }

    public void removeScript(String scriptName) {
        // ArrayList.remove(Object) drops only the first equal element, so a duplicate loaded by
        // setScriptList leaves one copy behind.
        m_scriptList.remove(scriptName);
    }

    public void removeScripts(String[] scriptNames) {
        // The array must not be null; the same holds for addScripts.
        for( int i = 0; i < scriptNames.length; i++ ) {
            String scriptName = scriptNames[i];
            removeScript(scriptName);
        }
    }

    public void addScripts(String[] scriptNames) {
        for( int i = 0; i < scriptNames.length; i++ ) {
            String scriptName = scriptNames[i];
            addScript(scriptName);
        }
    }

    public int getProfileId() {
        return m_profileId;
    }

    public void setProfileId(int p_iProfileId) {
        m_profileId = p_iProfileId;
    }

    public String getGroupName() {
        return m_groupName;
    }

    public void setGroupName(String p_groupName) {
        m_groupName = p_groupName;
    }

    public String getOrganization() {
        return m_organization;
    }

    public void setOrganization(String p_organization) {
        m_organization = p_organization;
    }

    public String[] getScriptList() {
        if (m_scriptList == null) {
            return new String[0];
        }
        // Each call returns a new array, so changing it does not affect the group.
        return (String[]) m_scriptList.toArray(new String[m_scriptList.size()]);
    }

    public void setScriptList(String[] p_scriptList) {
        m_scriptList = new ArrayList();
        // A null input leaves the group with an empty list.
        if (p_scriptList == null) {
            return;
        }
        for ( int i=0; i<p_scriptList.length; i++) {
            m_scriptList.add(p_scriptList[i]);
        }
    }

    public String getRunMode() {
        return m_runMode;
    }

    public void setRunMode(String runMode) {
        m_runMode = runMode;
    }

    public int getStep() {
        return m_step;
    }

    public void setStep(int step) {
        m_step = step;
    }

    public int getWorkTimeout() {
        return m_workTimeout;
    }

    public void setWorkTimeout(int m_workTimeout) {
        this.m_workTimeout = m_workTimeout;
    }

    public String toString () {
        StringBuffer sb = new StringBuffer();
        sb.append("Group Start:").append(" name=").append(m_groupName)
                .append(" Profile id=").append(m_profileId)
                .append(" Organization=").append(m_organization)
                .append("run mode=").append(m_runMode)
                .append("step=").append(m_step)
                .append("work timeout").append(m_workTimeout)
                .append(" Scripts=");

        if ( m_scriptList != null ) {
            for( Iterator iter=m_scriptList.iterator(); iter.hasNext(); ) {
                String script = (String)iter.next();
                sb.append(script).append(" | ");
            }
        }

        // setSchedules accepts null, hence the check; each entry in the array must be non-null
        // because its getters are called.
        if ( schedules != null ) {
            for( int i = 0; i < schedules.length; i++ ) {
                BPMScheduleData schedule = schedules[i];
                sb.append(schedule.getDescription()).append(" - ").append(schedule.getStartOffsetSec());
            }
        }

        sb.append(" Group End ");
        return sb.toString();
    }
}
