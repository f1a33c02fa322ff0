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

/**
 * NOA 4 SiteScope Engine implementation
 */
public class NOA4SSEngineImpl extends NOA4LegacyEngineImpl {
    public int getLateArrivalsOffsetMinutes(NOATask task) {
        return NOASettings.getOffsetForSSLateArrivalsInMinutes();
    }

    public int getDataReadinessOffsetMinutes(String destinationSampleType, NOATask task) {
            // Data readiness waits for the late-arrivals window plus the extra SiteScope offset.
            return getLateArrivalsOffsetMinutes(task) + NOASettings.getGdeSiteScopeOffsetMinutes();
    }

    protected void checkIsMissingAndAdd(ProfElement prof_elem, NOATasks tasks,
			Map noaTasksHash, DBElement db, int i) throws NOAException {

        boolean[] arr_s = new boolean[2];

        arr_s[0] = false;
        arr_s[1] = false;


         // Only running AIM profiles whose policy is hour-day or hour-only aggregation get SiteScope
         // default tasks.
         if ( ((prof_elem.getPolicyId() == NOAConstants.PERFORM_HOUR_DAY_AGGREGATION)|| (prof_elem.getPolicyId() == NOAConstants.PERFORM_ONLY_HOUR_AGGREGATION)) && (prof_elem.getAction() == ProfileTBP.ActionEnum.RUNNING) && ((prof_elem.getProfType()) == ProfileTBP.TypesEnum.AIM) ) {


               arr_s[0] = isNoaTasksHashContains(tasks, noaTasksHash, prof_elem, "ss_t");
               arr_s[1] = isNoaTasksHashContains(tasks, noaTasksHash, prof_elem, "ss_hr_t");

              if (!arr_s[0]) {
                  addDefaultTask("ss_t", tasks, (ProfElement) db.getProfiles().get(i));
              }

        // The hourly ss_hr_t task is added only for PERFORM_HOUR_DAY_AGGREGATION, matching
        // isValidTask, where PERFORM_ONLY_HOUR_AGGREGATION does not allow it. The raw ss_t task is
        // added for both policies.
        if ((prof_elem.getPolicyId() == NOAConstants.PERFORM_HOUR_DAY_AGGREGATION) && (!arr_s[1])) {
            addDefaultTask("ss_hr_t", tasks, (ProfElement) db.getProfiles().get(i));
        }
         }

		
	}

 }
