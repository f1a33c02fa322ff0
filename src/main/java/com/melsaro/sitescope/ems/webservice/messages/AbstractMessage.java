package com.melsaro.sitescope.ems.webservice.messages;

/**
 * Base holder for the fields shared by event and metric messages. Every field is a boxed type and
 * may be null until set.
 */
public abstract class AbstractMessage
{
	private String uniqueSystemId;
	private Double timeStamp;
	private String targetName;
	/**
	 * Never set by the constructor. When present, WebServiceSource converts it with longValue, so
	 * a fractional part is dropped.
	 */
	private Double sourceTimeStamp;

	public AbstractMessage()
	{
	}
	
	/**
	 * @param uid 
	 * @param timeStamp
	 * @param targetName
	 */
	public AbstractMessage(String uid, Double timeStamp, String targetName)
	{
		// The system id is what UpdateAction matches against each manager's system id when routing
		// a message.
		this.uniqueSystemId = uid;
		this.timeStamp = timeStamp;
		this.targetName = targetName;
	}
		
	/**
	 * @return Returns the targetName.
	 */
	public String getTargetName()
	{
		return targetName;
	}
	
	/**
	 * @param targetName The targetName to set.
	 */
	public void setTargetName(String targetName)
	{
		this.targetName = targetName;
	}

	/**
	 * @return Returns the timeStamp.
	 */
	public Double getTimeStamp()
	{
		return timeStamp;
	}
	
	/**
	 * @param timeStamp The timeStamp to set.
	 */
	public void setTimeStamp(Double timeStamp)
	{
		this.timeStamp = timeStamp;
	}
	
	/**
	 * @param uniqueSystemId The uniqueSystemId to set.
	 */
	public void setUniqueSystemId(String uniqueSystemId)
	{
		this.uniqueSystemId = uniqueSystemId;
	}

	/**
	 * @return Returns the uniqueSystemId.
	 */
	public String getUniqueSystemId()
	{
		return uniqueSystemId;
	}

	/**
	 * @return Returns the sourceTimeStamp.
	 */
	public Double getSourceTimeStamp()
	{
		return sourceTimeStamp;
	}
	
	/**
	 * @param sourceTimeStamp The sourceTimeStamp to set.
	 */
	public void setSourceTimeStamp(Double sourceTimeStamp)
	{
		this.sourceTimeStamp = sourceTimeStamp;
	}

	
}
