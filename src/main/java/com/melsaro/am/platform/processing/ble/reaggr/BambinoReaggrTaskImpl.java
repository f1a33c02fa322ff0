/*
 * Read-only view of one stored reaggregation task, built from its own clone of the row. Most
 * values come straight from the row's fields. The scheduled time depends on whether the task has
 * made progress, and the context is looked up through the Bambino API.
 */
package com.melsaro.am.platform.processing.ble.reaggr;

import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.bambino.BambinoAPI;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.engine.BambinoWrapper;
import com.melsaro.topaz.noa.engine.NOA4BambinoEngineImpl;
import com.melsaro.topaz.noa.task.NOATask;

public class BambinoReaggrTaskImpl implements BambinoReaggrTask {

	 public static Log m_logger = LogFactory.getEasyLog(NOA4BambinoEngineImpl.class);

	 private NOATask task;

	 public BambinoReaggrTaskImpl(NOATask task){
		 // Because the view keeps a clone, changes meant for the table must be made on the
		 // collection's element, not through this view.
		 this.task = (NOATask)task.clone();
	 }
	  
	 public String getSlaId(){
		 return task.getSlaId();
	 }

	 /**
	  * Returns null and logs when the lookup fails; the logged customer id stays -1 if reading it
	  * from the task threw.
	  */
	 public TrinityContextID getCtx(){
		 TrinityContextID result = null;
		 int cusID = -1;

		 try {
			 cusID = task.getCustomerId();
			 BambinoAPI bambino = BambinoWrapper.getBambinoAPI();
			 result = bambino.getContextID(cusID);
		 }
		 catch (Exception e){
			 m_logger.error(MessageRepository.getMessage("120678", new Object[] {
					"customer ID", new Integer(cusID)
				}),e);

		 }

		 return result;
	 }

	 public long getFromTime(){
		 return task.getBambinoTaskOriginalStart();
	 }
	 
	 public long getToTime(){
		 return task.getBambinoTaskOriginalEnd();
	 }

	 public long getActualScheduledTime(){
		 // the task is on first run
		 if (task.getStartOfPeriod().getTime() == task.getBambinoTaskOriginalStart() &&
			 (!task.isRunning())){
			 // Example: original start 08:00, period start 08:00 and not running gives the next
			 // run; a period start of 11:00 gives 08:00.
			 return task.getNextRun().getTime();
		 }

		 return task.getBambinoTaskOriginalStart();
	 }

	 public long getProgressTime(){
		 return task.getStartOfPeriod().getTime();
	 }
	 
	 public long getEstimatedCompletionTime(){
		 // No estimate is computed; the value is always 0.
		 return 0;
	 }

	 public String toString(){
		 return task.toString();
	 }
}
