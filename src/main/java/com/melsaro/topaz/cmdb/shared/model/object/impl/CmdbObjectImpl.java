package com.melsaro.topaz.cmdb.shared.model.object.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.io.ObjectStreamException;
import java.util.Collections;
import java.util.List;

/**
 * An implementation of the "CmdbObject" interface.
 */
class CmdbObjectImpl extends CmdbShallowObjectImpl {

	/**
	 * One shared empty instance used by every object with no properties; it must never be added
	 * to.
	 */
	private static final CmdbProperties EMPTY_PROPERTIES = CmdbPropertyFactory.createProperties();

	private CmdbProperties _properties;

	/**
	 * Constructor with ID, type and properties as initializing parameters.
	 * Null or empty properties are replaced by a shared empty properties instance.
	 * @param id the object ID.
	 * @param type the object type.
	 * @param properties the object properties.
	 */
	public CmdbObjectImpl(CmdbObjectID id, String type, CmdbProperties properties) {
		super(id, type);
		setProperties(properties);
	}

	/**
	 * @see Object#toString()
	 */
	public String toString() {
		StringBuffer buffer =  new StringBuffer()
				.append(super.toString());
		if (hasProperties()) {
			buffer.append('@').append(getProperties());
		}
		return buffer.toString();
	}

	/**
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object o) {
		// Identity check runs first so an object equals itself without comparing properties.
		if (this == o) {
			return true;
		}
		if (!super.equals(o)) {
			return false;
		}
		// A plain shallow object equals this one only when this one has no properties.
		if (!(o instanceof CmdbObjectImpl)) {
			return !hasProperties();
		}
		final CmdbObjectImpl cmdbObject = (CmdbObjectImpl) o;
		if (_properties != null ? !_properties.equals(cmdbObject._properties) : cmdbObject._properties != null) {
			return false;
		}
		return true;
	}

	/**
	 * @see CmdbImmutableBeanImpl#getStringForDigest()
	 */
	protected String getStringForDigest() {
		StringBuffer sb = new StringBuffer(super.getStringForDigest());
		// Properties are sorted by key so the digest does not depend on insertion order.
		if (getPropertiesAmount() > 0) {
			CmdbProperties props = CmdbPropertyFactory.createProperties();
			ReadOnlyIterator itr = getPropertiesIterator();
			while (itr.hasNext()) {
				// Copy the properties so they can be sorted by key.
				props.add((CmdbProperty) itr.next());
			}
			// Assumes the collection from createProperties implements List, or the cast fails.
			Collections.sort((List) props, CmdbConstants.Property.PROPERTY_KEY_COMPARATOR);
			sb.append(props);
		}
		return sb.toString();
	}

	/**
	 *
	 * @see AbstractCmdbImmutableBean#doReadResolve()
	 */
	protected Object doReadResolve() throws ObjectStreamException {
		// Returns the deserialized instance itself rather than a pooled one.
		return this;
	}

	/**
	 * @see CmdbObject#getPropertiesIterator()
	 */
	public ReadOnlyIterator getPropertiesIterator() {
		if (hasProperties()) {
			return getProperties().getPropertiesIterator();
		}
		return EmptyIterator.getInstance();
	}

	/**
	 * @see CmdbObject#getProperty(String)
	 */
	public CmdbProperty getProperty(String key) {
		CmdbProperty prop = null;

		if (hasProperties()) {
			ReadOnlyIterator iter = getPropertiesIterator();

			while (iter.hasNext()) {
				CmdbProperty tmpProp = (CmdbProperty) iter.next();
				if (tmpProp.getKey().equals(key)) {
					prop = tmpProp;
					break;
				}
			}
		}
		return prop;
	}

	/**
	 * @see CmdbObject#hasProperties()
	 */
	public boolean hasProperties() {
		// After setProperties, _properties is never null, so only emptiness decides here.
		return ((isNull() == false) && (getProperties().isEmpty() == false));
	}

	/**
	 * Return true if this instance is NULL (the internal properties are null), and false otherwise.
	 * @return true if this instance is NULL otherwise false.
	 */
	private boolean isNull() {
		return (getProperties() == null);
	}

	/**
	 * Return the Properties value of the object.
	 * @return the properties
	 */
	CmdbProperties getProperties() {
		return _properties;
	}

	/**
	 * Set the properties value of the object.
	 * @param properties the properties to be set
	 */
	void setProperties(CmdbProperties properties) {
		// Null and empty inputs both map to the shared EMPTY_PROPERTIES, so equals compares alike.
		if (properties == null || properties.size() <= 0) {
			_properties = EMPTY_PROPERTIES;
		} else {
			_properties = properties;
		}
	}

	public int getPropertiesAmount() {
		return getProperties().size();
	}
}
