package com.melsaro.sitescope.ems.webservice.client.messages;

import java.io.Serializable;

/**
 * Carries one event of an external event source. WebServiceSource copies these fields, with the
 * target, time stamps and system id of AbstractMessage, into a WebServiceEvent.
 */
public class EventMessage extends AbstractMessage implements Serializable
{
	private String acknowledgedBy;
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	private String dataSource;
	private String description;
	private String eventId;
	private String instance;
	private String logicalGroup;
	private String monitorGroup;
	private String object;
	private String origSeverityName;
	private String owner;
	private Integer severity;
	private String status;
	private String subject;
	private String targetIp;
	private Double value;

	public EventMessage()
	{
	}

	public String getAcknowledgedBy()
	{
		return acknowledgedBy;
	}

	public void setAcknowledgedBy(String acknowledgedBy)
	{
		this.acknowledgedBy = acknowledgedBy;
	}

	public String getAttr1()
	{
		return attr1;
	}

	public void setAttr1(String attr1)
	{
		this.attr1 = attr1;
	}

	public String getAttr2()
	{
		return attr2;
	}

	public void setAttr2(String attr2)
	{
		this.attr2 = attr2;
	}

	public String getAttr3()
	{
		return attr3;
	}

	public void setAttr3(String attr3)
	{
		this.attr3 = attr3;
	}

	public String getAttr4()
	{
		return attr4;
	}

	public void setAttr4(String attr4)
	{
		this.attr4 = attr4;
	}

	public String getAttr5()
	{
		return attr5;
	}

	public void setAttr5(String attr5)
	{
		this.attr5 = attr5;
	}

	public String getDataSource()
	{
		return dataSource;
	}

	public void setDataSource(String dataSource)
	{
		this.dataSource = dataSource;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getEventId()
	{
		return eventId;
	}

	public void setEventId(String eventId)
	{
		this.eventId = eventId;
	}

	public String getInstance()
	{
		return instance;
	}

	public void setInstance(String instance)
	{
		this.instance = instance;
	}

	public String getLogicalGroup()
	{
		return logicalGroup;
	}

	public void setLogicalGroup(String logicalGroup)
	{
		this.logicalGroup = logicalGroup;
	}

	public String getMonitorGroup()
	{
		return monitorGroup;
	}

	public void setMonitorGroup(String monitorGroup)
	{
		this.monitorGroup = monitorGroup;
	}

	public String getObject()
	{
		return object;
	}

	public void setObject(String object)
	{
		this.object = object;
	}

	public String getOrigSeverityName()
	{
		return origSeverityName;
	}

	public void setOrigSeverityName(String origSeverityName)
	{
		this.origSeverityName = origSeverityName;
	}

	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	public Integer getSeverity()
	{
		return severity;
	}

	public void setSeverity(Integer severity)
	{
		this.severity = severity;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String getTargetIp()
	{
		return targetIp;
	}

	public void setTargetIp(String targetIp)
	{
		this.targetIp = targetIp;
	}

	public Double getValue()
	{
		return value;
	}

	public void setValue(Double value)
	{
		this.value = value;
	}
}
