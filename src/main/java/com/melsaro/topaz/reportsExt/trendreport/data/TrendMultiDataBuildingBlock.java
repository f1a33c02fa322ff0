/*
 * Holds the main series of a trend report and an optional comparison set, each series pairing a
 * sample with its OAPIData. From them it derives CSV export text, per-series scale factors,
 * emptiness checks and table views. The framework hooks do no work: execute is empty, and the
 * data, image map and XML getters return null, while the fragment count is the number of main
 * series. The comparison array may be null, which getCSV and calcAutoScale check before using it.
 */
package com.melsaro.topaz.reportsExt.trendreport.data;

import com.melsaro.infra.openapi.utils.OAPIData;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.reportsExt.Globals;
import com.melsaro.topaz.reportsExt.gde.DataUtils;
import com.melsaro.topaz.reportsExt.trendreport.AbstractSample;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlock;
import com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlockException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.utils.LocalTopazDateFormat;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TrendMultiDataBuildingBlock extends TopazSiteReportBuildingBlock
{

	protected Log LOG = LogFactory.getEasyLog(this.getClass());
	
	private TrendSampleDataWrapper[] m_datas;
	private TrendSampleDataWrapper[] m_compDatas;
	
	public TrendMultiDataBuildingBlock(TrendSampleDataWrapper[] results , 
			TrendSampleDataWrapper[] comparisonResults)
	{
		m_datas = results;
		m_compDatas = comparisonResults;
		
	}
	
	
	
	@Override
	public void execute(int receivedFlags, TSSessionProxy sessionState,
			ManagementProxy managementProxy, String reportId,
			Element reportDefinitionEl, String reportDefinition,
			String chartDefinition) throws TopazSiteReportBuildingBlockException
	{
		
	}
	
	@Override
	public int getTotalNumberOfDataFragments(TSSessionProxy sessionState)
	{
		return m_datas.length;
	}
	
	@Override
	public int getTotalNumberOfImages(TSSessionProxy sessionState)
	{
		return 1;
	}
	
	@Override
	public String getDataFragment(int dataFragmentNumber,
			TSSessionProxy sessionState)
			throws TopazSiteReportBuildingBlockException
	{
		
		return null;
	}
	
	@Override
	public String getImageMap(int imageNumber, TSSessionProxy sessionState)
			throws TopazSiteReportBuildingBlockException
	{
		return null;
	}
	
	@Override
	public String getXMLData(TSSessionProxy sessionState)
			throws TopazSiteReportBuildingBlockException
	{
		
		return null;
	}
	
	
	@Override
	public Document getDOMData(TSSessionProxy sessionState)
			throws TopazSiteReportBuildingBlockException
	{
		return null;
	}
	
	@Override
	public void setDOMData(Document doc)
	{
		return;
	}
	
	
	public String getCSV(TSSessionProxy tss, ManagementProxy mp)
			throws TopazSiteReportBuildingBlockException
	{
		try
		{
			// The capacity is only an estimate of about 1000 characters per series plus 100; the
			// buffer grows as needed.
			StringBuffer csv = new StringBuffer(m_datas.length * 1000 +100);
			SessionUserData us = mp.getUserSettings();
			// One date pattern and the user's time zone serve both the main and comparison blocks,
			// so their time columns are formatted alike.
			String dateFormat = LocalTopazDateFormat.getTopazDatePattern(mp.getUserSettings().getUserLocale(), 
					16);
			
			getCSV(csv,dateFormat,us.getUserTimeZone(),m_datas);
			if (m_compDatas != null)
			{
				csv.append("\n\n").append(Globals.REPORTS_RESOURCES.getString("trend.excel.comparison.title"));
				csv.append("\n");
				getCSV(csv, dateFormat, us.getUserTimeZone(), m_compDatas);
			}
			
			if (csv.length() == 0)
				return "EMPTY RESULTS";
			
			return csv.toString();
		}
		catch (Exception e)
		{
			// Any failure while building, such as a bad date pattern or a time that is not a
			// Number, is logged and rethrown as the building-block exception with its message.
			LOG.error("Failed to convert xml to csv format",e);
			throw new TopazSiteReportBuildingBlockException("Failed to convert xml to csv format due to exception  "+ e.getMessage());
		}
	}
	
	/**
	 * Pivots the series into one CSV table keyed by time. The header is "Time," plus each display
	 * name, then one line per distinct time in ascending order with the formatted time and each
	 * series' value, or N/A where that series has no sample at that time. For series A at times
	 * 100 and 200 and series B at 200 only, the value parts are "a1,N/A," and "a2,b2,". Every
	 * field, the last included, is followed by a comma.
	 */
	private void getCSV(StringBuffer csv, String dateFormat,TimeZone tz, TrendSampleDataWrapper[] datas)
    {
		int numOfColumns = datas.length;
		HashMap allValues = new HashMap();
		csv.append("Time,");
		for (int i = 0 ; i < numOfColumns ; i ++)
    	{
    		
			csv.append(datas[i].getSample().getDisplayName()).append(",");
			OAPIData data = datas[i].getData();
			for (int j = 0 ; j < data.getNumOfRows() ; j++)
			{
				Object time = data.getObjectAt(j, "Time"); 
				Object[] values = (Object[]) allValues.get(time);
				
				if (values == null)
				{
					values = new Object[numOfColumns];
					allValues.put(time, values);
				}
				// A second row with the same time in one series overwrites the earlier value.
				values[i] = data.getObjectAt(j, "resultValue"); 
			}
    	}
		
		csv.append("\n");
		
		Object[] times = allValues.keySet().toArray();
		// Sorting the raw keys needs all times to be mutually comparable, as they are when every
		// series returns the same Number type.
		Arrays.sort(times);
		
		for (int i = 0; i < times.length; i++)
		{
			Number time = (Number)times[i];
			Object[] values = (Object[]) allValues.get(time);
			
			// Times are in seconds; multiplying by 1000 gives the milliseconds Date expects, so
			// 1200 becomes 1,200,000.
			Date date = new Date(time.longValue() * 1000);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
            simpleDateFormat.setTimeZone(tz);
            csv.append(simpleDateFormat.format(date)).append(",");
			
            for (int j = 0; j < values.length; j++)
            {
            	Object value = values[j];
            	if (value == null)
            		value = "N/A";
            	csv.append(value).append(",");
            }
            
            csv.append("\n");
            
		}
	}
	
	

	public void calcAutoScale()
	{
		this.calcScale(m_datas);
		if (m_compDatas != null)
			this.calcScale(m_compDatas);
	}
	
	/**
	 * With a single series, the sample's own factor is used, or 1.0 when it has none, without
	 * reading the data. With several, explicit factors are parsed as floats. Any series without
	 * one gets a factor computed by DataUtils from its resultValue column and its largest
	 * threshold.
	 */
	private void calcScale(TrendSampleDataWrapper[] datas)
	{
		
		
		if (datas.length == 1)
		{
			// no need to calculate scale
			String scale = datas[0].getSample().getScaleFactor(); 
			
			if (scale == null)
				datas[0].setScaleFactor(1.0f);
			else
				datas[0].setScaleFactor(Float.parseFloat(scale));
			return;
		}
		
		for (int i = 0; i < datas.length; i++)
		{
			AbstractSample samp = datas[i].getSample();
			String scale = samp.getScaleFactor();
			if (scale == null )
			{
				OAPIData data = datas[i].getData();
				double maxThreshold = DataUtils.getMax(samp.getThresholds());
				float factor = DataUtils.calcScaleFactor(data, "resultValue", maxThreshold);
				datas[i].setScaleFactor(factor);
			}
			else 
			{
				datas[i].setScaleFactor(Float.parseFloat(scale));
			}
		}
	}
	
	
	/**
	 * True only when every main series has zero rows, which includes the case of no series at all.
	 */
	public boolean isDataEmpty()
	{
		for (int i = 0; i < m_datas.length; i++)
		{
			TrendSampleDataWrapper data = m_datas[i];
			if (data.getData().getNumOfRows() > 0)
				return false;
		}
		
		return true;
	}
	
	public boolean isComparisonDataEmpty()
	{
		for (int i = 0; i < m_compDatas.length; i++)
		{
			TrendSampleDataWrapper data = m_compDatas[i];
			if (data.getData().getNumOfRows() > 0)
				return false;
		}
		
		return true;
	}
	
	public TrendSampleDataWrapper[] getDatas()
	{
		return m_datas;
	}
	
	public TrendSampleDataWrapper[] getComparisonDatas()
	{
		return m_compDatas;
	}
	/**
	 * The view wraps whichever array is chosen, so the comparison view needs comparison data to
	 * have been given.
	 */
	public TrendTableView generateTableView(boolean isComparison)
	{
		TrendSampleDataWrapper[] theData = m_datas;
		if (isComparison)
		{
			theData = m_compDatas;
		}
		
		TrendTableView view = new TrendTableView(theData);
		return view;
	}
	
}
