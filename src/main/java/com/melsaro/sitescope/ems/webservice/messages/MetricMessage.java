package com.melsaro.sitescope.ems.webservice.messages;

/**
 * Carries one measurement for one monitor. WebServiceSource copies these fields into a
 * WebServiceMetrics entry map.
 */
public class MetricMessage extends AbstractMessage
{
	private String monitorName;
	private String monitorType;
	/**
	 * Must not be null either, because WebServiceMetrics.setQuality calls toString on it.
	 */
	private Integer quality;
	/**
	 * Copied into WebServiceMetrics by the value setters, which call toString on it, so it must
	 * not be null when the message is converted.
	 */
	private String measurementName;
	private Double measurementValue;
	private String monitorState;
	
	//constructors
	public MetricMessage()
	{
	}

	/**
	 * @param monitorName
	 * @param monitorType
	 * @param targetName
	 * @param quality
	 * @param uniqueSystemId
	 * @param timeStamp
	 * @param measurementName
	 * @param measurementValue
	 * @param monitorState
	 */
	public MetricMessage(String monitorName, String monitorType, String targetName, Integer quality, String uniqueSystemId, Double timeStamp, String measurementName, Double measurementValue, String monitorState)
	{
		// The argument order here differs from the superclass constructor, which takes the id,
		// then the time stamp, then the target name.
		super(uniqueSystemId, timeStamp, targetName);
		this.monitorName = monitorName;
		this.monitorType = monitorType;
		this.quality = quality;
		this.measurementName = measurementName;
		this.measurementValue = measurementValue;
		this.monitorState = monitorState;
	}
	
	//getters / setters

	/**
	 * @return Returns the measurementName.
	 */
	public String getMeasurementName()
	{
		return measurementName;
	}
	/**
	 * @param measurementName The measurementName to set.
	 */
	public void setMeasurementName(String measurementName)
	{
		this.measurementName = measurementName;
	}
	/**
	 * @return Returns the measurementValue.
	 */
	public Double getMeasurementValue()
	{
		return measurementValue;
	}
	/**
	 * @param measurementValue The measurementValue to set.
	 */
	public void setMeasurementValue(Double measurementValue)
	{
		this.measurementValue = measurementValue;
	}
	/**
	 * @return Returns the monitorName.
	 */
	public String getMonitorName()
	{
		return monitorName;
	}
	/**
	 * @param monitorName The monitorName to set.
	 */
	public void setMonitorName(String monitorName)
	{
		this.monitorName = monitorName;
	}
	/**
	 * @return Returns the monitorState.
	 */
	public String getMonitorState()
	{
		return monitorState;
	}
	/**
	 * @param monitorState The monitorState to set.
	 */
	public void setMonitorState(String monitorState)
	{
		this.monitorState = monitorState;
	}
	/**
	 * @return Returns the monitorType.
	 */
	public String getMonitorType()
	{
		return monitorType;
	}
	/**
	 * @param monitorType The monitorType to set.
	 */
	public void setMonitorType(String monitorType)
	{
		this.monitorType = monitorType;
	}
	/**
	 * @return Returns the quality.
	 */
	public Integer getQuality()
	{
		return quality;
	}
	/**
	 * @param quality The quality to set.
	 */
	public void setQuality(Integer quality)
	{
		this.quality = quality;
	}
	
	
}
