/*
 * Extends the common message bean with one metric reading for the monitor-data service:
 * measurement name and value, monitor name, state and type, and an integer quality. Like its
 * parent, it builds a static Axis TypeDesc at class load, but this descriptor lists only the six
 * fields declared here; the four inherited fields are described only in AbstractMessage's
 * descriptor. equals and hashCode first delegate to the parent for the inherited fields, then fold
 * in these six. Each class keeps its own reentrancy flags.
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
 * Class MetricMessage
 */
public class MetricMessage extends AbstractMessage implements Serializable {
    private String measurementName;
    /**
     * Boxed, so a missing value stays null; equals and hashCode accept null as a valid state.
     */
    private Double measurementValue;
    private String monitorName;
    private String monitorState;
    private String monitorType;
    /**
     * Mapped to SOAP int in the descriptor; the metrics client passes its command-line or default
     * quality through unchanged.
     */
    private Integer quality;
    /**
     * Private to this class, so it is separate from AbstractMessage's marker of the same name;
     * super.equals uses the parent's copy.
     */
    private Object __equalsCalc = null;
    /**
     * Likewise separate from the parent's flag, so the super.hashCode call inside hashCode is not
     * cut short by this one being set.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Same initialisation order as the parent: metricMessageClass is declared below without an
     * initializer, so the value loaded here is kept.
     */
    private static TypeDesc typeDesc =
        new TypeDesc(MetricMessage.metricMessageClass == null ? (MetricMessage.metricMessageClass = MetricMessage.loadClass("com.melsaro.sitescope.ems.webservice.client.messages.MetricMessage")) : MetricMessage.metricMessageClass, true);

    static Class metricMessageClass;

    static {
        // Lists only the six fields declared in this class, with unqualified element names and
        // SOAP encoding types string, double and int.
        typeDesc.setXmlType(new QName("messages.client.webservice.ems.sitescope.melsaro.com", "MetricMessage"));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("measurementName");
        elemField.setXmlName(new QName("", "measurementName"));
        elemField.setXmlType(new QName("http://schemas.xmlsoap.org/soap/encoding/", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("measurementValue");
        elemField.setXmlName(new QName("", "measurementValue"));
        elemField.setXmlType(new QName("http://schemas.xmlsoap.org/soap/encoding/", "double"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("monitorName");
        elemField.setXmlName(new QName("", "monitorName"));
        elemField.setXmlType(new QName("http://schemas.xmlsoap.org/soap/encoding/", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("monitorState");
        elemField.setXmlName(new QName("", "monitorState"));
        elemField.setXmlType(new QName("http://schemas.xmlsoap.org/soap/encoding/", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("monitorType");
        elemField.setXmlName(new QName("", "monitorType"));
        elemField.setXmlType(new QName("http://schemas.xmlsoap.org/soap/encoding/", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("quality");
        elemField.setXmlName(new QName("", "quality"));
        elemField.setXmlType(new QName("http://schemas.xmlsoap.org/soap/encoding/", "int"));
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Leaves every field null, inherited ones included; the metrics client builds instances this
     * way and then calls the setters.
     */
    public MetricMessage() {
    }

    /**
     * Fills only this class's six fields. Timestamps, target name and system id stay null until
     * their inherited setters are called.
     */
    public MetricMessage(
           String measurementName,
           Double measurementValue,
           String monitorName,
           String monitorState,
           String monitorType,
           Integer quality) {
           this.measurementName = measurementName;
           this.measurementValue = measurementValue;
           this.monitorName = monitorName;
           this.monitorState = monitorState;
           this.monitorType = monitorType;
           this.quality = quality;
    }


    /**
     * Gets the measurementName value for this MetricMessage.
     * 
     * @return measurementName
     */
    public String getMeasurementName() {
        return measurementName;
    }


    /**
     * Sets the measurementName value for this MetricMessage.
     * 
     * @param measurementName
     */
    public void setMeasurementName(String measurementName) {
        this.measurementName = measurementName;
    }


    /**
     * Gets the measurementValue value for this MetricMessage.
     * 
     * @return measurementValue
     */
    public Double getMeasurementValue() {
        return measurementValue;
    }


    /**
     * Sets the measurementValue value for this MetricMessage.
     * 
     * @param measurementValue
     */
    public void setMeasurementValue(Double measurementValue) {
        this.measurementValue = measurementValue;
    }


    /**
     * Gets the monitorName value for this MetricMessage.
     * 
     * @return monitorName
     */
    public String getMonitorName() {
        return monitorName;
    }


    /**
     * Sets the monitorName value for this MetricMessage.
     * 
     * @param monitorName
     */
    public void setMonitorName(String monitorName) {
        this.monitorName = monitorName;
    }


    /**
     * Gets the monitorState value for this MetricMessage.
     * 
     * @return monitorState
     */
    public String getMonitorState() {
        return monitorState;
    }


    /**
     * Sets the monitorState value for this MetricMessage.
     * 
     * @param monitorState
     */
    public void setMonitorState(String monitorState) {
        this.monitorState = monitorState;
    }


    /**
     * Gets the monitorType value for this MetricMessage.
     * 
     * @return monitorType
     */
    public String getMonitorType() {
        return monitorType;
    }


    /**
     * Sets the monitorType value for this MetricMessage.
     * 
     * @param monitorType
     */
    public void setMonitorType(String monitorType) {
        this.monitorType = monitorType;
    }


    /**
     * Gets the quality value for this MetricMessage.
     * 
     * @return quality
     */
    public Integer getQuality() {
        return quality;
    }


    /**
     * Sets the quality value for this MetricMessage.
     * 
     * @param quality
     */
    public void setQuality(Integer quality) {
        this.quality = quality;
    }

    /**
     * Uses the same guard steps as the parent, except that the instanceof test is on
     * MetricMessage, so an AbstractMessage of any other type is rejected before any field is read.
     * super.equals then checks the four inherited fields before these six are compared.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof MetricMessage)) return false;
        MetricMessage other = (MetricMessage) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // The marker is set before super.equals runs; the parent checks its own marker, so the
        // delegated call still compares the inherited fields.
        __equalsCalc = obj;
        boolean _equals;
        _equals = super.equals(obj) && 
            ((this.measurementName==null && other.getMeasurementName()==null) || 
             (this.measurementName!=null &&
              this.measurementName.equals(other.getMeasurementName()))) &&
            ((this.measurementValue==null && other.getMeasurementValue()==null) || 
             (this.measurementValue!=null &&
              this.measurementValue.equals(other.getMeasurementValue()))) &&
            ((this.monitorName==null && other.getMonitorName()==null) || 
             (this.monitorName!=null &&
              this.monitorName.equals(other.getMonitorName()))) &&
            ((this.monitorState==null && other.getMonitorState()==null) || 
             (this.monitorState!=null &&
              this.monitorState.equals(other.getMonitorState()))) &&
            ((this.monitorType==null && other.getMonitorType()==null) || 
             (this.monitorType!=null &&
              this.monitorType.equals(other.getMonitorType()))) &&
            ((this.quality==null && other.getQuality()==null) || 
             (this.quality!=null &&
              this.quality.equals(other.getQuality())));
        // Reset so that the next comparison is not answered by identity.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Begins with the parent's sum (1 plus the hashes of the non-null inherited fields) and adds
     * the hash of each non-null field here. With every field null the result is 1; setting only
     * quality to 3 gives 1 + 3 = 4, since an Integer hashes to its value.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        if (getMeasurementName() != null) {
            _hashCode += getMeasurementName().hashCode();
        }
        if (getMeasurementValue() != null) {
            _hashCode += getMeasurementValue().hashCode();
        }
        if (getMonitorName() != null) {
            _hashCode += getMonitorName().hashCode();
        }
        if (getMonitorState() != null) {
            _hashCode += getMonitorState().hashCode();
        }
        if (getMonitorType() != null) {
            _hashCode += getMonitorType().hashCode();
        }
        if (getQuality() != null) {
            _hashCode += getQuality().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        // Returns the descriptor covering only the fields declared in this class.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        // Same shape as the parent's factory, but built with this class's descriptor; mechType is
        // unused.
        return 
          new  BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        // Counterpart of getSerializer; each call returns a new BeanDeserializer bound to this
        // class's descriptor.
        return 
          new  BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Static, so it hides rather than overrides the parent's identical helper; it turns
     * ClassNotFoundException into NoClassDefFoundError for the typeDesc initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
