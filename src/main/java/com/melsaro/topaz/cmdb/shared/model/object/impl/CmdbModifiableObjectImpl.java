package com.melsaro.topaz.cmdb.shared.model.object.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbMutableBean;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbModifiableObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * See the CmdbModifiableObject interface for more documentation.
 */
class CmdbModifiableObjectImpl extends CmdbMutableBean implements CmdbModifiableObject, InternalVertex {

	/**
	 * Never null; setBasicObject rejects null. ID and digest always come from this object.
	 */
	private CmdbObject _basicObject;
	/**
	 * Null means no override: getType falls back to the basic object's type.
	 */
	private String _overrideType = null;
	/**
	 * Created lazily on the first added property; holds at most one property per key.
	 */
	private ArrayList /* CmdbProperty*/ _clientProperties;

	/**
	 * Constructor with basic object reference as initializing parameter. This object will be a basic object of this one.
	 * @param basicObject
	 */
	public CmdbModifiableObjectImpl(CmdbObject basicObject) {
		setBasicObject(basicObject);
	}

	/**
	 * @see Object#toString()
	 */
	public String toString() {
		StringBuffer buffer =  new StringBuffer();
		buffer.append("{")
				.append(getType())
				.append("@")
				.append(getID())
				.append("}");
		// Properties are appended only when there are any, giving "{type@id}" alone otherwise.
		if(hasProperties()){
			buffer.append('@').append(getProperties());
		}
		return buffer.toString();
	}

	/**
	 * Adds property to properties of this object.
	 * @param property the property to be added.
	 */
	public void addOrUpdateProperty(CmdbProperty property) {
		addProperty(property);
	}



 	/**
 	 * Sets the type of this object.
 	 * @param type
 	 */
	public void setType(String type) {
		setOverrideType(type);
	}

	/**
	 * @see CmdbObject#getType()
	 */
	public String getType() {
		// setType(null) clears an override and restores the basic object's type.
		if (getOverrideType() == null) {
			return getBasicObject().getType();
		} else {
			return getOverrideType();
		}
	}

	/**
	 * @see CmdbObject#getProperties()
	 */
	CmdbProperties getProperties() {
		// Builds a new merged collection on each call; a client property hides the basic property
		// with the same key.
		CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();
		ReadOnlyIterator iter = getBasicObject().getPropertiesIterator();
		while (iter.hasNext()) {
			CmdbProperty property = (CmdbProperty) iter.next();
			if (!hasClientProperty(property.getKey())) {
				cmdbProperties.add(property);
			}
		}
		// Client properties are added last, after the unshadowed basic ones.
		if (getClientProperties() != null) {
			Iterator jIter = getClientProperties().iterator();
			while (jIter.hasNext()) {
				cmdbProperties.add((CmdbProperty) jIter.next());
			}
		}
		return cmdbProperties;
	}

	/**
	 * @see CmdbObject#getPropertiesIterator()
	 */
	public ReadOnlyIterator getPropertiesIterator() {
		CmdbProperties properties = getProperties();
		return properties.getPropertiesIterator();
	}

	/**
	 * @see CmdbObject#getProperty(java.lang.String)
	 */
	public CmdbProperty getProperty(String key) {
		CmdbProperty property = null;

		// Client properties take precedence over the basic object's property of the same key.
		if ( hasClientProperty(key))
			property = getClientProperty(key);
		else
			property = getBasicObject().getProperty(key);

		return property;
	}

	/**
	 * see CmdbObject#hasProperties()
	 */
	public boolean hasProperties() {
		// Null and empty client lists both count as having no client properties.
		boolean hasClientProperties = ((getClientProperties() != null) && (getClientProperties().isEmpty() == false));
		return (hasClientProperties || getBasicObject().hasProperties());
	}

	/**
	 * Returns client property by key
	 * @param key the key of property
	 * @return the property or null if not exists
	 */
	private CmdbProperty getClientProperty(String key) {
		if (getClientProperties() == null) {
			return null;
		}

		int size = getClientProperties().size();
		for (int i = 0; i < size; i++) {
			CmdbProperty property = (CmdbProperty) getClientProperties().get(i);

			// The linear scan is fine for small lists; property keys must be non-null.
			if (property.getKey().equals(key)) {
				return property;
			}
		}
		return null;
	}

	/**
	 * Returns true if the object has a client property by the specified key, and false otherwise.
	 * @param key the key to check for him
	 * @return true if the object has a client property by the specified key, false otherwise.
	 */
	private boolean hasClientProperty(String key) {
		if (getClientProperties() == null) {
			return false;
		}

		int size = getClientProperties().size();
		for (int i = 0; i < size; i++) {
			CmdbProperty property = (CmdbProperty) getClientProperties().get(i);
			if (property.getKey().equals(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @see CmdbObject#getID()
	 */
	public CmdbObjectID getID() {
		return getBasicObject().getID();
	}

	public CmdbDigest getDigest() {
		return getBasicObject().getDigest();
	}

	/**
	 * Add property to the modifiable object properties.
	 * @param property the property to be added
	 */
	private void addProperty(CmdbProperty property) {
		// The list is created on first use so objects with no changes carry no list.
		if ( getClientProperties() == null )
			_clientProperties = new ArrayList();

		int size = getClientProperties().size();
		for (int i = 0; i < size; i++) {
			CmdbProperty aProperty = (CmdbProperty) getClientProperties().get(i);

			// Removing the old entry with the same key keeps one property per key; the new one
			// goes to the end of the list.
			if (property.getKey().equals(aProperty.getKey())) {
				getClientProperties().remove(i);
				break;
			}
		}
		getClientProperties().add(property);
	}

	/**
	 * @see Vertex#getVertexID()
	 */
	public CmdbVertexID getVertexID() {
		return getID();
	}

	private ArrayList getClientProperties() {
		return _clientProperties;
	}

	private CmdbObject getBasicObject() {
		return _basicObject;
	}

	private void setBasicObject(CmdbObject basicObject) {
		if (basicObject == null) {
			throw new IllegalArgumentException("Application Element can't get null as its basic element");
		}
		_basicObject = basicObject;
	}

	private String getOverrideType() {
		return _overrideType;
	}

	private void setOverrideType(String overrideType) {
		_overrideType = overrideType;
	}

	public int getPropertiesAmount() {
		// A key overridden by a client property is counted once, so the amount matches the merged
		// view.
		int propertiesAmount = getBasicObject().getPropertiesAmount();
		if (getClientProperties() != null) {
			Iterator iter = getClientProperties().iterator();
			while (iter.hasNext()) {
				CmdbProperty property = (CmdbProperty) iter.next();
				if (getBasicObject().getProperty(property.getKey()) == null) {
					propertiesAmount++;
				}
			}
		}
		return propertiesAmount;
	}
}
