package com.melsaro.topaz.reportsExt.trendreport.data;

import com.melsaro.infra.openapi.utils.OAPIData;
import com.melsaro.topaz.reportsExt.trendreport.AbstractSample;

/**
 * This class is used as a simple wrapper for trend samples. It 
 * keeps the sample instance with the data that is collected for
 * this sample.
 */
public class TrendSampleDataWrapper
{
	
	/**
	 * Scale factor stays 0 until calcAutoScale sets it.
	 */
	private OAPIData m_data;	
	private float m_scaleFactor;
	private String m_useAggData;
	private int m_sampleIndex ;
	private AbstractSample m_sample;
	private boolean m_comparison;
	
	
	/**
	 * Only the sample and its data are set here; scale, aggregation type, index and comparison
	 * flag keep their defaults until their setters run.
	 */
	public TrendSampleDataWrapper(AbstractSample samp , OAPIData data)
	{
		m_sample = samp;
		m_data = data;
	}
	
	
	public void setScaleFactor(float scaleFactor)
	{
		m_scaleFactor = scaleFactor;
	}
	
	public void setUseAggData(String aggDataType)
	{
		m_useAggData = aggDataType;
	}
	
	public void setSampleIndex(int sampleIndex)
	{
		m_sampleIndex = sampleIndex;
	}
	
	public void setComparison(boolean comparison)
	{
		m_comparison = comparison;
	}
	
	public OAPIData getData()
	{
		return m_data;
	}

	public float getScaleFactor()
	{
		return m_scaleFactor;
	}
	
	public String getUseAggDataType()
	{
		return m_useAggData;
	}
	
	public int getSampleIndex()
	{
		return m_sampleIndex;
	}
	
	public AbstractSample getSample()
	{
		return m_sample;
	}
	
	public boolean isComparison()
	{
		return m_comparison;
	}
	
}
