package com.melsaro.topaz.chartgenerator;

import com.melsaro.infra.utils.logger.Log;

import java.util.HashMap;

import javachart.servlet.Bean;

import org.w3c.dom.Document;

/**
 * Lines up every flat view on the reference start time, so that data from different periods
 * overlap.
 */
public class MultiDataTimeShiftHelper extends MultiDataOverTimeChartGeneratorHelper 
{
	public MultiDataTimeShiftHelper() throws ChartGeneratorException {
		super();
	}
	
	/**
	 * Delegates to MultiDataOverTimeChartGeneratorHelper.getChartBean.
	 * The differences between regular reports and exception reports come from
	 * the overridden getShiftedTimeInterval.
	 * 
	 * @param log the logger instance
	 * @param chartStaticProps the properties to use in case there will be no data 
	 * 
	 * @param rdlChartDefDoc the chart definition
	 * @param rawDataDoc the raw data to displays in the chart
	 * 
	 * @throws ChartGeneratorException
	 * @return The bean the describes the exception report
	 */
	Bean getChartBean(Log log, HashMap chartStaticProps, Document rdlChartDefDoc, Document rawDataDoc) 
			throws ChartGeneratorException
	{
		return super.getChartBean(log, chartStaticProps, rdlChartDefDoc, rawDataDoc);
	}
	
	/**
	 * Shifts the flatview time interval with respect to the other flat views.
	 * @param  firstTime - the reference begin time.
	 * @param  secondTime - the begin time of the current flat view.
	 * 
	 * @return return the shifted interval of time
	 * 
	 */
	protected long getShiftedTimeInterval(long firstTime, long secondTime)
	{
		// Example: reference 1000, flat view begins at 4000, interval -3000, so that flat view's
		// first sample is drawn at 1000.
		return (firstTime - secondTime);
	}

}
