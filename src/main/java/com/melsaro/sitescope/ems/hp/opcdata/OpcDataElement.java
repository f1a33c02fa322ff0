/*
 * Models one OPC data element: a name, a message type and a set of fields keyed by field name. An
 * element can be copied, cleared for reuse, checked for completeness and printed. Fields enter
 * only through addField, so a later field with the same name replaces the earlier one.
 */
package com.melsaro.sitescope.ems.hp.opcdata;

import java.util.HashMap;
import java.util.Iterator;

public class OpcDataElement implements com.melsaro.sitescope.ems.hp.opcdata.OpcDataParcel {
	
	private String _name = null;
	private String _type = null;

	/**
	 * Maps field name to OpcDataField; HashMap keeps no insertion order, so getFields and toString
	 * list fields in hash order.
	 */
	private HashMap _fieldsMap = null;
	
	public OpcDataElement() {
		_fieldsMap = new HashMap();
	}
	
	public OpcDataElement(OpcDataElement rhs) {
		this();
		this.setName(rhs.getName());
		this.setMessageType(rhs.getMessageType());
		// putAll copies the map entries but not the fields, so both elements share the same
		// OpcDataField objects.
		this._fieldsMap.putAll(rhs._fieldsMap);
	}
	
	public String getName() {
		return _name;
	}
	
	public void setName(String prName) {
		_name = prName;
	}
	
	public String getMessageType() {
		return _type;
	}
	
	public void setMessageType(String prType) {
		_type = prType;
	}

	public Iterator getFields() {
		return _fieldsMap.values().iterator();
	}
	
	public void addField(OpcDataField prField) {
		synchronized (_fieldsMap) {
			_fieldsMap.put(prField.getName(), prField);
		}
	}
	
	public void reset() {
		_name = null;
		_type = null;
		_fieldsMap.clear();
	}
	
	/**
	 * Valid only when name and type are set and every field is a valid OpcDataField; an element
	 * with no fields passes on name and type alone.
	 */
	public boolean isValid() {
		boolean lIsValid = true;
		if (_name == null) 
			lIsValid = false;
		
		if (lIsValid && (_type == null)) 
			lIsValid = false;
		
		Iterator iter = getFields();
		while (lIsValid && iter.hasNext()) {
			Object lField = iter.next();
			if (!(lField instanceof OpcDataField)) {
				lIsValid = false;
				continue;
			}
			
			if (!((OpcDataField)lField).isValid())
				lIsValid = false;
		}
		
		return lIsValid;
	}
	
	public String toString() {
		StringBuffer lElementRepr = new StringBuffer();
		lElementRepr.append("OPC DATA Element\n");
		lElementRepr.append("Name:      " + _name + "\n");
		lElementRepr.append("Type:      " + _type + "\n");
		Iterator iter = getFields();
		int lFieldCount = 0;
		while (iter.hasNext()) {
			Object field = iter.next();
			// Numbering starts at 0, so two fields print as Field 0 and Field 1.
			lElementRepr.append("\tField " + lFieldCount++ + field.toString() + "\n");
		}
		
		return lElementRepr.toString();
	}
	
}
