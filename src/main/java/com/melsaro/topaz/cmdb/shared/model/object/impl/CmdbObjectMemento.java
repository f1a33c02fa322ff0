/*
 * Carries a CmdbObject to and from XML through JiBX. For writing, the memento wraps an existing
 * object and emits ID, Type and a Properties element that holds one CmdbPropertyMemento per
 * property. For reading, JiBX builds an empty memento and the unmarshal method fills the loaded
 * ID, type and properties in that element order. getLoadedObject then builds a new object through
 * CmdbObjectFactory.
 */
package com.melsaro.topaz.cmdb.shared.model.object.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyMemento;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * @see com.melsaro.topaz.cmdb.shared.model.object.CmdbObject
 */
public class CmdbObjectMemento implements IUnmarshallable, IMarshallable
{
	/**
	 * Source object for marshalling; it stays null on instances created for unmarshalling.
	 */
	private CmdbObject _object;


	/**
	 * These fields are filled only while unmarshalling and are read back by getLoadedObject.
	 * _loadedProperties stays null until the first Properties child is read.
	 */
	private CmdbObjectID _loadedID;
	private String _loadedType;
	private CmdbProperties _loadedProperties;

	public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

	/**
	 * Used only by the JiBX newinstance method, which then fills the loaded fields through
	 * unmarshal.
	 */
	private CmdbObjectMemento(){
	}

	public CmdbObjectMemento(CmdbObject object){
		setObject(object);
	}

	/**
	 * Wraps each property in a CmdbPropertyMemento and collects them into a list, because the
	 * marshal loop needs a java.util.Iterator rather than a ReadOnlyIterator.
	 */
	private Iterator getPropertiesJavaIterator() {
		List jibXProperties = new ArrayList();

		ReadOnlyIterator iter = getObject().getPropertiesIterator();
		while(iter.hasNext()){
			CmdbProperty property = (CmdbProperty)iter.next();
			CmdbPropertyMemento jibXProperty = new CmdbPropertyMemento(property);
			jibXProperties.add(jibXProperty);
		}

		return jibXProperties.iterator();
	}

	/**
	 * Creates the properties container lazily, so an object read with an empty Properties element
	 * keeps null properties.
	 */
	private void loadProperty( Object property ) {
		CmdbPropertyMemento jibxProperty = (CmdbPropertyMemento)property;
		if (getLoadedProperties() == null) {
			CmdbProperties properties = CmdbPropertyFactory.createProperties();
			setLoadedProperties(properties);
		}
		getLoadedProperties().add(jibxProperty.getProperty());
	}

	private String getType() {
		return getObject().getType();
	}

	private void setTypeString( Object typeString ) {
		setLoadedType((String)typeString);
	}

	private String getIDString() {
		return getObject().getID().toString();
	}

	/**
	 * First parses the text as the string form of an existing ID. If that throws, the text is
	 * hashed into a new ID with createObjectID instead.
	 */
	private void setIDString( Object idString ) {
		try {
			setLoadedID(CmdbObjectID.Factory.restoreObjectID((String) idString));
		} catch(Exception ex){	//Not a stored id string; create the id from the data instead
			setLoadedID(CmdbObjectID.Factory.createObjectID((String)idString));
		}
	}

	/**
	 * An object with no loaded properties reaches createObject with null properties, so it comes
	 * back as a shallow object.
	 */
	public CmdbObject getLoadedObject(){
		if (getLoadedID() == null){
			throw new CmdbException("ID wasn't loaded.");
		}

		if (getLoadedType().equals("")){
			throw new CmdbException("Type wasn't loaded.");
		}

		return CmdbObjectFactory.createObject(getLoadedID(), getLoadedType(), getLoadedProperties());
	}

	private CmdbObject getObject() {
		return _object;
	}

	private void setObject(CmdbObject object) {
		if ( object == null )
			throw new IllegalArgumentException("Object was null.");

		_object = object;
	}

	private CmdbObjectID getLoadedID() {
		return _loadedID;
	}

	private void setLoadedID(CmdbObjectID loadedID) {
		_loadedID = loadedID;
	}

	private String getLoadedType() {
		return _loadedType;
	}

	private void setLoadedType(String loadedType) {
		_loadedType = loadedType;
	}

	private CmdbProperties getLoadedProperties() {
		return _loadedProperties;
	}

	private void setLoadedProperties(CmdbProperties loadedProperties) {
		_loadedProperties = loadedProperties;
	}


// JiBX generated methods
	public static CmdbObjectMemento JiBX_static_content_packages_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
		return new CmdbObjectMemento();
	}


	/**
	 * Reads elements in a fixed order: ID, then Type, then a Properties wrapper whose children are
	 * unmarshalled one by one until its end tag. pushObject and popObject bracket the read so the
	 * context tracks this memento as the current object.
	 */
	public final void JiBX_static_content_packages_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {


		ctx.pushObject(this);
		setIDString(ctx.parseElementText(null, "ID"));
		setTypeString(ctx.parseElementText(null, "Type"));
		ctx.parsePastStartTag(null, "Properties");
		while(!ctx.isEnd())
			{
				loadProperty(ctx.unmarshalElement());
			}
		ctx.parsePastEndTag(null, "Properties");
		ctx.popObject();
	}

	public void unmarshal(IUnmarshallingContext ictx) throws JiBXException {
		ictx.getUnmarshaller(21).unmarshal(this, ictx);
	}


	/**
	 * Writes the same ID, Type and Properties layout that the unmarshal method reads. The ID is
	 * written through its toString so that setIDString can restore it.
	 */
	public final void JiBX_static_content_packages_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {


		ctx.pushObject(this);
		MarshallingContext cctx = ctx.element(0, "ID", getIDString());
		cctx = cctx.element(0, "Type", getType());
		ctx.startTag(0, "Properties");
		Iterator iColl = getPropertiesJavaIterator();
		while(iColl.hasNext())
			{
				Object obj = iColl.next();
				// Any collection item that is not IMarshallable stops marshalling with a
				// JiBXException naming its class.
				if(obj instanceof IMarshallable)
					{
						((IMarshallable)obj).marshal(ctx);
					}
				else
					{
						String msg = "Collection item of type " + ((obj==null) ? "NULL" : obj.getClass().getName())
							+ " has no binding defined";
						throw new JiBXException(msg);
					}
			}
		cctx.endTag(0, "Properties");
		ctx.popObject();
	}

	public void marshal(IMarshallingContext ictx) throws JiBXException {
		ictx.getMarshaller(21, "com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectMemento").marshal(this, ictx);
	}

	public int JiBX_getIndex() {return 21;}


}
