package com.melsaro.topaz.cmdb.shared.model.object.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.vertex.impl.AbstractVertex;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbTypeCache;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.io.ObjectStreamException;

/**
 * A CMDB's object implementation that have only the minimal required members: object type and object ID. It has no properties
 * of any kind.
 * <br>
 * Its string form is "{type@id}".
 *
 */
class CmdbShallowObjectImpl extends AbstractVertex implements CmdbObject {

  /**
   * Holds the object type
   */
  private String _type;

  /**
   * Constructs a new CMDB shallow object.
   *
   * @param id   A unique object ID
   * @param type Object type
   */
  CmdbShallowObjectImpl(CmdbObjectID id, String type) {
    // The ID is kept as the vertex ID and read back through getVertexID.
    super(id);
    setType(type);

  }

  /**
   * Constructs an empty shallow object.
   */
  protected CmdbShallowObjectImpl() {
    // Leaves the type null; setType or deserialization must fill it before equals or toString rely
    // on it.
    super();
  }

  public String toString() {
  	
    return createStringOfShalowObject();    
  }

  
  private String createStringOfShalowObject(){
  	return new StringBuffer()
        .append("{")
        .append(getType())
        .append("@")
        .append(getID())
        .append("}")
        .toString();
  }
  
  /**
   * Equal only to another shallow object with the same ID and type; hashCode uses the ID alone,
   * which stays consistent because equal objects share an ID.
   */
  public boolean equals(Object o) {

    if (this == o) {
      return true;
    }

    if (!(o instanceof CmdbShallowObjectImpl)) {
      return false;  // this covers null Object.
    }

    CmdbShallowObjectImpl other = (CmdbShallowObjectImpl) o;
    if (!getID().equals(other.getID())) {
      return false;
    }

    if (!_type.equals(other._type)) {
    	return false;
    }

    return true;
  }

  public int hashCode() {
    return getID().hashCode();
  }

  /**
   * The digest is computed from the "{type@id}" string, so two objects with equal type and ID get
   * the same digest.
   */
  public CmdbDigest getDigest() {
    return CmdbDigestFactory.generateDigest(getStringForDigest());
  }

  /**
   * Combines string of data into one that is sent to the digest generator.
   */
  protected String getStringForDigest() {
    return createStringOfShalowObject();
  }

  /**
   * The method used after deserializing this object
   *
   * @return This object, in a readResolve notation
   * @throws ObjectStreamException if an error occurs
   */
  protected Object doReadResolve() throws ObjectStreamException {
    // Re-obtains the type from the shared cache after deserialization, so the deserialized type
    // string goes through the same cache as types set by setType.
    _type = CmdbTypeCache.getInstance().obtainType(_type);
    return this;
  }

  public ReadOnlyIterator getPropertiesIterator() {
    return EmptyIterator.getInstance();
  }

  public CmdbProperty getProperty(String key) {
    return null;
  }

  public boolean hasProperties() {
    return false;
  }

  /**
   * Retrieve this CMDB Object's unique identifier.
   *
   * @return this CMDB Object's unique ID.
   */
  public CmdbObjectID getID() {
    return (CmdbObjectID)getVertexID();
  }

  /**
   * Get this CMDB Object's type.
   *
   * @return this CMDB Object's type.
   */
  public String getType() {
    return _type;
  }

  void setType(String type) {
    if (type == null) {
      throw new IllegalArgumentException("Can't set null object type");
    }
    // Types pass through the shared type cache; null is rejected first because the cache call is
    // not guarded.
    _type = CmdbTypeCache.getInstance().obtainType(type);
  }

  public int getPropertiesAmount() {
    return 0;
  }


}
