/*
 * Specialises the legacy engine for BPM data: both readiness offsets come from BPM settings, and
 * running active-agent profiles with an hourly aggregation policy get their missing transaction
 * sample tasks added with defaults.
 */
package com.melsaro.topaz.noa.engine;

import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.task.NOATasks;
import com.melsaro.topaz.noa.utils.DBElement;
import com.melsaro.topaz.noa.utils.NOAConstants;
import com.melsaro.topaz.noa.utils.NOAException;
import com.melsaro.topaz.noa.utils.NOASettings;
import com.melsaro.topaz.noa.utils.ProfElement;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;

import java.util.Map;

public class NOA4BPMEngineImpl extends NOA4LegacyEngineImpl 
{

	public int getLateArrivalsOffsetMinutes(NOATask task) 
	{
		return NOASettings.getOffsetForBpmLateArrivalsInMinutes();
	}

	/**
	 * The sample type is ignored; e.g. a BPM late-arrival offset of 10 and a GDE offset of 5 give
	 * 15 minutes.
	 */
	public int getDataReadinessOffsetMinutes(String destinationSampleType, NOATask task) 
	{
		return getLateArrivalsOffsetMinutes(task) + NOASettings.getGdeOffsetMinutes();
	}
	
	
	protected void checkIsMissingAndAdd(ProfElement prof_elem, NOATasks tasks, Map noaTasksHash, DBElement db, int index)
	throws NOAException
	{
	    // Slots follow the check order below: 0 trans_t, 1 trans_hr_t, 2 trans_err_t, 3
	    // trans_err_hr_t; a profile failing the test gets no tasks added.
	    boolean [] arr_t= {false, false, false, false};
	    // running ACTIVE_AGENT profiles whose policy is hour-day or hour-only aggregation need the
	    // transaction sample tasks
	    if (((prof_elem.getPolicyId() == NOAConstants.PERFORM_HOUR_DAY_AGGREGATION) ||
				(prof_elem.getPolicyId() == NOAConstants.PERFORM_ONLY_HOUR_AGGREGATION)) &&
				(prof_elem.getAction() == ProfileTBP.ActionEnum.RUNNING) &&
				(prof_elem.getProfType() == ProfileTBP.TypesEnum.ACTIVE_AGENT)) 
	    {
	        arr_t[0] =  isNoaTasksHashContains(tasks, noaTasksHash, prof_elem, "trans_t");
	        arr_t[1] =  isNoaTasksHashContains(tasks, noaTasksHash, prof_elem, "trans_hr_t");
	        arr_t[2] =  isNoaTasksHashContains(tasks, noaTasksHash, prof_elem, "trans_err_t");
	        arr_t[3] =  isNoaTasksHashContains(tasks, noaTasksHash, prof_elem, "trans_err_hr_t");

	        // trans_t and trans_err_t are added for both qualifying policies, so an hour-only
	        // profile gets just these two; each default task is built from the profile at index in
	        // db rather than from prof_elem.
	        if(!arr_t[0]) {
	            addDefaultTask("trans_t", tasks,(ProfElement)db.getProfiles().get(index));
	        }

	        if (!arr_t[2]) {
				addDefaultTask("trans_err_t", tasks, (ProfElement) db.getProfiles().get(index));
			}

	        // historic tasks only for policy PERFORM_HOUR_DAY_AGGREGATION
	        if(prof_elem.getPolicyId() == NOAConstants.PERFORM_HOUR_DAY_AGGREGATION) {
	           if(!arr_t[1]) {
	                addDefaultTask("trans_hr_t", tasks,(ProfElement)db.getProfiles().get(index));
	            }

	            if (!arr_t[3]) {
					addDefaultTask("trans_err_hr_t", tasks, (ProfElement) db.getProfiles().get(index));
				}
	        }
	    }
	}

}
