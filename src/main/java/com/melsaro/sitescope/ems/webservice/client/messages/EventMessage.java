/*
 * Axis bean for one event sent to the reportMonitorData service: twenty nullable properties, plus
 * the Axis type description that maps each one to an unqualified XML element. The static block
 * builds that description once, when the class loads, from a list of field names. getSerializer
 * and getDeserializer hand that same description to the Axis bean serializer and deserializer. The
 * property names, that list, and the getters and setters must therefore stay in step.
 */
package com.melsaro.sitescope.ems.webservice.client.messages;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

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
	/**
	 * Object types rather than int and double, so an unset severity or value stays null.
	 */
	private Integer severity;
	private String status;
	private String subject;
	private String targetIp;
	private Double value;

	/**
	 * Axis type metadata, as MetricMessage's: only this class's fields, the base fields come from
	 * AbstractMessage's own metadata. Severity is SOAP int, value SOAP double, the rest strings;
	 * each may be left out (null), as attr2 to attr5 usually are.
	 */
	private static TypeDesc typeDesc = new TypeDesc(EventMessage.class, true);

	static
	{
		// This qualified XML type name matches the EVENT_TYPE that the client stub registers for
		// this class.
		typeDesc.setXmlType(new QName("messages.client.webservice.ems.sitescope.melsaro.com", "EventMessage"));
		// Each name must equal a bean property name exactly. A property left out of this list gets
		// no element description here.
		String[] fields = {"acknowledgedBy", "attr1", "attr2", "attr3", "attr4", "attr5", "dataSource", "description",
				"eventId", "instance", "logicalGroup", "monitorGroup", "object", "origSeverityName", "owner", "severity",
				"status", "subject", "targetIp", "value"};
		for (int i = 0; i < fields.length; i++)
		{
			ElementDesc elemField = new ElementDesc();
			elemField.setFieldName(fields[i]);
			// With an empty namespace the elements are written unqualified, under the same name as
			// the Java property.
			elemField.setXmlName(new QName("", fields[i]));
			// Chooses the SOAP encoding type by field name: severity maps to int, value to double
			// and every other field to string. A new field that is not a string needs its own case
			// here, or it is typed as string.
			String type = fields[i].equals("severity") ? "int" : fields[i].equals("value") ? "double" : "string";
			elemField.setXmlType(new QName("http://schemas.xmlsoap.org/soap/encoding/", type));
			elemField.setNillable(true);
			typeDesc.addFieldDesc(elemField);
		}
	}

	/**
	 * Public no-argument constructor. The Axis bean deserializer creates the bean this way and
	 * then calls the setters.
	 */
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

	/**
	 * Return type metadata object
	 */
	public static TypeDesc getTypeDesc()
	{
		return typeDesc;
	}

	/**
	 * Get Custom Serializer
	 */
	public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType)
	{
		// mechType is ignored. Every serializer shares the one static type description, whatever
		// Java or XML type Axis passes in.
		return new BeanSerializer(_javaType, _xmlType, typeDesc);
	}

	/**
	 * Get Custom Deserializer
	 */
	public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType)
	{
		// Mirrors getSerializer, so reading and writing use the same field list.
		return new BeanDeserializer(_javaType, _xmlType, typeDesc);
	}
}
