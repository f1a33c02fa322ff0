/*
 * Read-only view of one regular aggregation task, kept as a clone of the stored row.
 */
package com.melsaro.am.platform.processing.ble.reaggr;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.noa.task.NOATask;

public class BambinoRegularTaskImpl implements BambinoRegularTask {

	public static Log m_logger = LogFactory.getEasyLog(BambinoRegularTaskImpl.class);

	private NOATask task;

	public BambinoRegularTaskImpl(NOATask task){
		this.task = (NOATask)task.clone();
	}

	/* (non-Javadoc)
	 * @see com.melsaro.am.platform.processing.ble.reaggr.BambinoRegularTask#getLastAggregationDate()
	 */
	public long getLastAggregationDate() {
		// The row's current period start is reported as the last aggregation date, in epoch
		// milliseconds through Date.getTime.
		return task.getStartOfPeriod().getTime();
	}

	/* (non-Javadoc)
	 * @see com.melsaro.am.platform.processing.ble.reaggr.BambinoRegularTask#getSlaId()
	 */
	public String getSlaId() {
		// The SLA id comes straight from the cloned row.
		return task.getSlaId();
	}

}
