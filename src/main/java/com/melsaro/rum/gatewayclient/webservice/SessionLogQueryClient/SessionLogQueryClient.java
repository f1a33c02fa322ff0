/*
 * Holds the parameters of a session-log search as an Axis-serializable bean: three tab filter
 * objects and an int limit. A static TypeDesc maps each field to its XML element and type.
 * getSerializer and getDeserializer pass that same descriptor to Axis's bean serializer and
 * deserializer. equals and hashCode compare all four fields and use per-instance flags to stop
 * endless recursion when object graphs point back at themselves.
 */
package com.melsaro.rum.gatewayclient.webservice.SessionLogQueryClient;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

public class SessionLogQueryClient  implements java.io.Serializable {
    private com.melsaro.rum.gatewayclient.webservice.ApplicationTabClient.ApplicationTabClient appTab;
    private com.melsaro.rum.gatewayclient.webservice.EndUsersTabClient.EndUsersTabClient endUsersTab;
    private com.melsaro.rum.gatewayclient.webservice.ErrorsEventsTabClient.ErrorsEventsTabClient errorsEventsTab;
    /**
     * Serialized as xsd:int; the setter does no range check, and the field is 0 until it is set.
     */
    private int selectQueryTop;
    
    /**
     * Holds the object currently being compared while equals runs, and is null at all other times.
     */
    private Object __equalsCalc = null;
    /**
     * True only while hashCode is running on this instance.
     */
    private boolean __hashCodeCalc = false;

    /**
     * One descriptor is shared by every instance and filled once by the static block. Each field
     * name below is a bean property that BeanSerializer reads and writes through the matching
     * getter and setter.
     */
    private static TypeDesc typeDesc =
        new TypeDesc(SessionLogQueryClient.class);

    static {
        typeDesc.setXmlType(new QName("SessionLogQueryClient.webservice.gatewayclient.rum.melsaro.com", 
                "SessionLogQueryClient"));
        ElementDesc elemField = new ElementDesc();
        elemField.setFieldName("appTab");
        // Element names carry no namespace, while each XML type QName uses the namespace of its
        // own client class.
        elemField.setXmlName(new QName("", "appTab"));
        elemField.setXmlType(new QName("ApplicationTabClient.webservice.gatewayclient.rum.melsaro.com", 
                "ApplicationTabClient"));
        typeDesc.addFieldDesc(elemField);
        
        elemField = new ElementDesc();
        elemField.setFieldName("endUsersTab");
        elemField.setXmlName(new QName("", "endUsersTab"));
        elemField.setXmlType(new QName("EndUsersTabClient.webservice.gatewayclient.rum.melsaro.com", 
                "EndUsersTabClient"));
        typeDesc.addFieldDesc(elemField);
        
        elemField = new ElementDesc();
        elemField.setFieldName("errorsEventsTab");
        elemField.setXmlName(new QName("", "errorsEventsTab"));
        elemField.setXmlType(new QName("ErrorsEventsTabClient.webservice.gatewayclient.rum.melsaro.com", 
                "ErrorsEventsTabClient"));
        typeDesc.addFieldDesc(elemField);
        
        elemField = new ElementDesc();
        elemField.setFieldName("selectQueryTop");
        elemField.setXmlName(new QName("", "selectQueryTop"));
        elemField.setXmlType(
                new QName("http://www.w3.org/2001/XMLSchema", "int"));
        typeDesc.addFieldDesc(elemField);
    }
    public com.melsaro.rum.gatewayclient.webservice.ApplicationTabClient.ApplicationTabClient getAppTab() {
    	return appTab;
    }

    public void setAppTab(com.melsaro.rum.gatewayclient.webservice.ApplicationTabClient.ApplicationTabClient appTab) {
    	this.appTab = appTab;    	
    }
    
    public com.melsaro.rum.gatewayclient.webservice.EndUsersTabClient.EndUsersTabClient getEndUsersTab() {
    	return endUsersTab;
    }

    public void setEndUsersTab(com.melsaro.rum.gatewayclient.webservice.EndUsersTabClient.EndUsersTabClient endUsersTab) {
    	this.endUsersTab = endUsersTab;    	
    }
    
    public com.melsaro.rum.gatewayclient.webservice.ErrorsEventsTabClient.ErrorsEventsTabClient getErrorsEventsTab() {
    	return errorsEventsTab;
    }

    public void setErrorsEventsTab(com.melsaro.rum.gatewayclient.webservice.ErrorsEventsTabClient.ErrorsEventsTabClient errorsEventsTab) {
    	this.errorsEventsTab = errorsEventsTab;    	
    }
    
    
    public int getSelectQueryTop() {
    	return selectQueryTop;
    }

    public void setSelectQueryTop(int selectQueryTop) {
    	this.selectQueryTop = selectQueryTop;    	
    }

    
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof SessionLogQueryClient)) return false;
        SessionLogQueryClient other = (SessionLogQueryClient) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A non-null marker means this call came back in from a nested comparison, as happens in a
        // cycle. Answering by identity ends that recursion instead of looping.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // The marker is set before any field is compared so that nested calls can see it.
        __equalsCalc = obj;
        boolean _equals;
        // A reference field matches when both sides are null or when this side's equals accepts
        // the other. The && chain stops at the first mismatch, so later fields are not compared.
        _equals = true &&
            ((this.appTab==null && other.getAppTab()==null) || 
             (this.appTab!=null &&
              this.appTab.equals(other.getAppTab()))) &&
            ((this.endUsersTab==null && other.getEndUsersTab()==null) || 
             (this.endUsersTab!=null &&
              this.endUsersTab.equals(other.getEndUsersTab()))) &&
    		((this.errorsEventsTab==null && other.getErrorsEventsTab()==null) || 
    	             (this.errorsEventsTab!=null &&
    	              this.errorsEventsTab.equals(other.getErrorsEventsTab()))) &&
            this.selectQueryTop == other.getSelectQueryTop();
               
        // The marker is cleared so the next call compares afresh.
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        // A call that comes back in during a cycle adds 0 instead of recursing again.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each non-null field's hash plus the limit. For example, with all
        // tabs null and selectQueryTop 5 the result is 1 + 5 = 6.
        int _hashCode = 1;
        if (getAppTab() != null) {
            _hashCode += getAppTab().hashCode();
        }
        
        if (getEndUsersTab() != null) {
            _hashCode += getEndUsersTab().hashCode();
        }
        
        if (getErrorsEventsTab() != null) {
            _hashCode += getErrorsEventsTab().hashCode();
        }
        
        _hashCode += getSelectQueryTop();
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is not consulted; the serializer is built from the requested Java and XML types
     * plus the shared typeDesc.
     */
    public static Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new  BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new  BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
