/*
 * Holds the four fields common to messages sent to the monitor-data service as an Axis bean: two
 * timestamps, a target name and a system id. A static TypeDesc built once at class load maps each
 * field to an unqualified, SOAP-encoded XML element. The static serializer and deserializer
 * factories hand that same descriptor to Axis bean (de)serializers. equals and hashCode compare
 * and combine all four fields null-safely, using per-instance flags so reentrant calls on the same
 * object do not recurse. MetricMessage builds on it with its own fields and descriptor.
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
 * Class AbstractMessage
 */
public abstract class AbstractMessage implements Serializable {
    /**
     * Both timestamps are Doubles; the shown clients put the same whole-seconds-since-epoch value
     * into sourceTimeStamp and timeStamp.
     */
    private Double sourceTimeStamp;
    private String targetName;
    private Double timeStamp;
    private String uniqueSystemId;
    /**
     * Object currently being compared in equals, or null when no comparison is running on this
     * instance; a nested call then answers by identity instead of recursing.
     */
    private Object __equalsCalc = null;
    /**
     * Set while hashCode runs so that a reentrant call returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Built during class initialisation. The ternary loads this class by name into
     * abstractMessageClass. That works because the field is declared below without an initializer;
     * giving it one would reset it to null after this line has run.
     */
    private static TypeDesc typeDesc =
        new TypeDesc(AbstractMessage.abstractMessageClass == null ? (AbstractMessage.abstractMessageClass = AbstractMessage.loadClass("com.melsaro.sitescope.ems.webservice.client.messages.AbstractMessage")) : AbstractMessage.abstractMessageClass, true);

    static Class abstractMessageClass;

    static {
        // Registers the XML type name under the package-derived namespace, then one ElementDesc
        // per field: the empty namespace makes each element unqualified, and the SOAP encoding
        // namespace supplies the double or string type.
        typeDesc.setXmlType(new QName("messages.client.webservice.ems.sitescope.melsaro.com", "AbstractMessage"));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("sourceTimeStamp");
        elemField.setXmlName(new QName("", "sourceTimeStamp"));
        elemField.setXmlType(new QName("http://schemas.xmlsoap.org/soap/encoding/", "double"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("targetName");
        elemField.setXmlName(new QName("", "targetName"));
        elemField.setXmlType(new QName("http://schemas.xmlsoap.org/soap/encoding/", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("timeStamp");
        elemField.setXmlName(new QName("", "timeStamp"));
        elemField.setXmlType(new QName("http://schemas.xmlsoap.org/soap/encoding/", "double"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("uniqueSystemId");
        elemField.setXmlName(new QName("", "uniqueSystemId"));
        elemField.setXmlType(new QName("http://schemas.xmlsoap.org/soap/encoding/", "string"));
        typeDesc.addFieldDesc(elemField);
    }

    public AbstractMessage() {
    }

    /**
     * Sets all four fields at once; instances made with the no-argument constructor start with
     * every field null and are filled through the setters.
     */
    public AbstractMessage(
           Double sourceTimeStamp,
           String targetName,
           Double timeStamp,
           String uniqueSystemId) {
           this.sourceTimeStamp = sourceTimeStamp;
           this.targetName = targetName;
           this.timeStamp = timeStamp;
           this.uniqueSystemId = uniqueSystemId;
    }


    /**
     * Gets the sourceTimeStamp value for this AbstractMessage.
     * 
     * @return sourceTimeStamp
     */
    public Double getSourceTimeStamp() {
        return sourceTimeStamp;
    }


    /**
     * Sets the sourceTimeStamp value for this AbstractMessage.
     * 
     * @param sourceTimeStamp
     */
    public void setSourceTimeStamp(Double sourceTimeStamp) {
        this.sourceTimeStamp = sourceTimeStamp;
    }


    /**
     * Gets the targetName value for this AbstractMessage.
     * 
     * @return targetName
     */
    public String getTargetName() {
        return targetName;
    }


    /**
     * Sets the targetName value for this AbstractMessage.
     * 
     * @param targetName
     */
    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }


    /**
     * Gets the timeStamp value for this AbstractMessage.
     * 
     * @return timeStamp
     */
    public Double getTimeStamp() {
        return timeStamp;
    }


    /**
     * Sets the timeStamp value for this AbstractMessage.
     * 
     * @param timeStamp
     */
    public void setTimeStamp(Double timeStamp) {
        this.timeStamp = timeStamp;
    }


    /**
     * Gets the uniqueSystemId value for this AbstractMessage.
     * 
     * @return uniqueSystemId
     */
    public String getUniqueSystemId() {
        return uniqueSystemId;
    }


    /**
     * Sets the uniqueSystemId value for this AbstractMessage.
     * 
     * @param uniqueSystemId
     */
    public void setUniqueSystemId(String uniqueSystemId) {
        this.uniqueSystemId = uniqueSystemId;
    }

    /**
     * Synchronized so that the __equalsCalc marker belongs to one comparison at a time. Anything
     * that is not an AbstractMessage, null included, fails the instanceof test and returns false,
     * and the same object returns true. Each field pair must be both null or equal by equals; for
     * example, targetName null on both sides and uniqueSystemId "A" on both sides gives true.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AbstractMessage)) return false;
        AbstractMessage other = (AbstractMessage) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A comparison is already in progress on this instance, so the nested call returns true
        // only for the very same argument.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = true && 
            ((this.sourceTimeStamp==null && other.getSourceTimeStamp()==null) || 
             (this.sourceTimeStamp!=null &&
              this.sourceTimeStamp.equals(other.getSourceTimeStamp()))) &&
            ((this.targetName==null && other.getTargetName()==null) || 
             (this.targetName!=null &&
              this.targetName.equals(other.getTargetName()))) &&
            ((this.timeStamp==null && other.getTimeStamp()==null) || 
             (this.timeStamp!=null &&
              this.timeStamp.equals(other.getTimeStamp()))) &&
            ((this.uniqueSystemId==null && other.getUniqueSystemId()==null) || 
             (this.uniqueSystemId!=null &&
              this.uniqueSystemId.equals(other.getUniqueSystemId())));
        // Clears the marker so that the next comparison runs in full.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Starts from 1 and adds the hash of each non-null field, so an instance with all four fields
     * null hashes to 1, and instances that equals accepts produce the same sum. A reentrant call
     * on the same instance returns 0.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getSourceTimeStamp() != null) {
            _hashCode += getSourceTimeStamp().hashCode();
        }
        if (getTargetName() != null) {
            _hashCode += getTargetName().hashCode();
        }
        if (getTimeStamp() != null) {
            _hashCode += getTimeStamp().hashCode();
        }
        if (getUniqueSystemId() != null) {
            _hashCode += getUniqueSystemId().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        // Returns the class-wide descriptor filled in by the static block; the same instance goes
        // to every serializer and deserializer built below.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        // mechType is ignored; each call builds a new BeanSerializer from the caller's Java and
        // XML types plus this class's descriptor.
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
        // Mirrors getSerializer: a fresh BeanDeserializer per call, using the same descriptor so
        // that element names match on the way in.
        return 
          new  BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Called from the typeDesc initializer; a ClassNotFoundException becomes NoClassDefFoundError,
     * an Error, so it can leave a static initializer without being declared.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
