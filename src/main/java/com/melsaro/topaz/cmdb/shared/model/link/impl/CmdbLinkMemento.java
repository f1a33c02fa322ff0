/*
 * Converts a CmdbLink to and from its JiBX XML form. Marshalling starts from the link given to the
 * public constructor and writes the ID, Type, End1 and End2 elements, then a Properties element
 * holding one property memento per property. Unmarshalling starts from the no-argument instance
 * made by the newinstance hook. The unmarshal hook parses the same elements in the same order into
 * the loaded fields. Calling getLoadedLink afterwards validates those fields and builds a full
 * link through CmdbLinkFactory. Writing uses only _link and reading uses only the loaded fields.
 */
package com.melsaro.topaz.cmdb.shared.model.link.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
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
 * This class is here only to facilitate marshalling of a CmdbLink.
 */
public class CmdbLinkMemento implements IUnmarshallable, IMarshallable
{
	/**
	 * Source link for marshalling; it stays null on instances created for unmarshalling.
	 */
	private CmdbLink _link;

    /**
     * Set during unmarshalling and read by getLoadedLink.
     */
    private CmdbLinkID _loadedID;
    private String _loadedType;
    private CmdbObjectID _loadedEnd1;
    private CmdbObjectID _loadedEnd2;
    /**
     * Stays null when the Properties element has no children, and the built link then receives the
     * shared empty property collection.
     */
    private CmdbProperties _loadedProperties;

    /**
     * Used only by the JiBX newinstance hook, and it leaves _link null.
     */
    private CmdbLinkMemento()
    {
    }

    public CmdbLinkMemento(CmdbLink link)
    {
        setLink(link);
    }

    /**
     * Wraps every property in a CmdbPropertyMemento so that the marshal loop can write each one as
     * its own element; the whole list is built before it is returned.
     */
    private Iterator getPropertiesJavaIterator()
    {
        List jibXProperties = new ArrayList();
        ReadOnlyIterator iter = getLink().getPropertiesIterator();
        while (iter.hasNext()) {
            CmdbProperty property = (CmdbProperty) iter.next();
            CmdbPropertyMemento jibXProperty = new CmdbPropertyMemento(property);
            jibXProperties.add(jibXProperty);
        }
        return jibXProperties.iterator();
    }

    /**
     * The property collection is created on the first property, so a link with no properties keeps
     * null here.
     */
    private void loadProperty(Object property)
    {
        CmdbPropertyMemento jibxProperty = (CmdbPropertyMemento) property;
        if (getLoadedProperties() == null){
            CmdbProperties properties = CmdbPropertyFactory.createProperties();
            setLoadedProperties(properties);
        }
        getLoadedProperties().add(jibxProperty.getProperty());
    }

    /**
     * Checks end1, end2, id and then type, and throws CmdbException for the first one that is
     * missing; properties are optional.
     */
    public CmdbLink getLoadedLink()
    {
        if (getLoadedEnd1() == null)
        {
            throw new CmdbException("End1 wasn't loaded.");
        }
        if (getLoadedEnd2() == null)
        {
            throw new CmdbException("End2 wasn't loaded.");
        }
        if (getLoadedID() == null)
        {
            throw new CmdbException("ID wasn't loaded.");
        }
        if (getLoadedType().equals(""))
        {
            throw new CmdbException("Type wasn't loaded.");
        }

        return CmdbLinkFactory.createLink(
                getLoadedID(),
                getLoadedEnd1(),
                getLoadedEnd2(),
                getLoadedType(),
                getLoadedProperties()
        );
    }

    /**
     * Written as the id's toString form, which setIDString parses back with restoreLinkID.
     */
    private String getIDString()
    {
        return getLink().getID().toString();
    }

    /**
     * If the text cannot be restored, a new random link id is used instead, so a malformed ID
     * element does not stop unmarshalling but does lose the written identity.
     */
    private void setIDString(Object idString)
    {
        try
        {
            setLoadedID(CmdbLinkID.Factory.restoreLinkID((String) idString));
        }
        catch (Exception ex)
        {
            setLoadedID(CmdbLinkID.Factory.createLinkID());
        }
    }

    protected String getEnd1String()
    {
        return getLink().getEnd1().toString();
    }

    protected String getEnd2String()
    {
        return getLink().getEnd2().toString();
    }

    // Falls back to creating a new id when the string can't be restored
    protected void setEnd1String(Object end1IdString)
    {
        try
        {
            setLoadedEnd1(CmdbObjectID.Factory.restoreObjectID((String) end1IdString));
        }
        catch (Exception ex)
        {
            setLoadedEnd1(CmdbObjectID.Factory.createObjectID((String) end1IdString));
        }
    }

    /**
     * Same fallback as end1: text that cannot be restored is given to createObjectID to make a new
     * object id.
     */
    protected void setEnd2String(Object end2IdString)
    {
        try
        {
            setLoadedEnd2(CmdbObjectID.Factory.restoreObjectID((String) end2IdString));
        }
        catch (Exception ex)
        {
            setLoadedEnd2(CmdbObjectID.Factory.createObjectID((String) end2IdString));
        }
    }

    private String getType()
    {
        return getLink().getType();
    }

    /**
     * Stores the raw Type text; getLoadedLink rejects an empty string.
     */
    protected void setTypeString(Object typeString)
    {
        setLoadedType((String) typeString);
    }

    private CmdbLink getLink()
    {
        return _link;
    }

    /**
     * Rejects null so that the getters used while marshalling can dereference the link without
     * checks.
     */
    private void setLink(CmdbLink link)
    {
        if (link == null)
        {
            throw new IllegalArgumentException("Link was null.");
        }
        _link = link;
    }

    private CmdbObjectID getLoadedEnd1()
    {
        return _loadedEnd1;
    }

    private void setLoadedEnd1(CmdbObjectID loadedEnd1)
    {
        _loadedEnd1 = loadedEnd1;
    }

    private CmdbObjectID getLoadedEnd2()
    {
        return _loadedEnd2;
    }

    private void setLoadedEnd2(CmdbObjectID loadedEnd2)
    {
        _loadedEnd2 = loadedEnd2;
    }

    private CmdbProperties getLoadedProperties()
    {
        return _loadedProperties;
    }

    private void setLoadedProperties(CmdbProperties loadedProperties)
    {
        _loadedProperties = loadedProperties;
    }

    private CmdbLinkID getLoadedID()
    {
        return _loadedID;
    }

    private void setLoadedID(CmdbLinkID loadedID)
    {
        _loadedID = loadedID;
    }

    private String getLoadedType()
    {
        return _loadedType;
    }

    private void setLoadedType(String loadedType)
    {
        _loadedType = loadedType;
    }

    //
    // Marshalling support methods for JiBX
    //
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";


    /**
     * JiBX factory hook that returns an empty memento, ready to be filled by the unmarshal hook.
     */
    public static CmdbLinkMemento JiBX_static_content_packages_binding_newinstance_1_0 (
         UnmarshallingContext ctx) throws JiBXException {
    
        return new CmdbLinkMemento();
     }
     
    
    public final void JiBX_static_content_packages_binding_unmarshal_1_0 (
         UnmarshallingContext ctx) throws JiBXException {
    
        // Elements are read in the same order the marshal hook writes them: ID, Type, End1, End2,
        // then Properties.
        ctx.pushObject(this);
        setIDString(ctx.parseElementText(null, "ID"));
        setTypeString(ctx.parseElementText(null, "Type"));
        setEnd1String(ctx.parseElementText(null, "End1"));
        setEnd2String(ctx.parseElementText(null, "End2"));
        // Reads child elements until the closing Properties tag, and each child is cast to
        // CmdbPropertyMemento in loadProperty.
        ctx.parsePastStartTag(null, "Properties");
        while(!ctx.isEnd()) {
            loadProperty(ctx.unmarshalElement());
        }
        ctx.parsePastEndTag(null, "Properties");
        ctx.popObject();
     }
     
     
    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        // Delegates to the unmarshaller registered at index 22, the same index that JiBX_getIndex
        // reports.
        ctx.getUnmarshaller(22).unmarshal(this, ctx);
    }
    
    
    public final void JiBX_static_content_packages_binding_marshal_1_0 (
         MarshallingContext ctx) throws JiBXException {
    
        ctx.pushObject(this);
        // Id, type and ends are written as element text, and the end ids use their toString forms,
        // which the matching setters parse back.
        MarshallingContext out = ctx.element(0, "ID", getIDString())
            .element(0, "Type", getType())
            .element(0, "End1", getEnd1String())
            .element(0, "End2", getEnd2String());
        ctx.startTag(0, "Properties");
        Iterator iterator = getPropertiesJavaIterator();
        Object item;
        while(iterator.hasNext()) {
            item = iterator.next();
            // An item that cannot marshal itself raises JiBXException naming its class, or NULL
            // for a null item.
            if (!(item instanceof IMarshallable)) {
                String message = new StringBuffer("Collection item of type ")
                    .append(item != null ? item.getClass().getName() : "NULL")
                    .append(" has no binding defined").toString();
                throw new JiBXException(message);
            } else {
                ((IMarshallable)item).marshal(ctx);
            }
        }
        // Closes the Properties element that was opened after the four text elements.
        out.endTag(0, "Properties");
        ctx.popObject();
     }
     
     
    public void marshal(IMarshallingContext ctx) throws JiBXException {
        // Looks up the marshaller at index 22 under this class's fully qualified name.
        ctx.getMarshaller(22, "com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkMemento").marshal(this, ctx);
    }
    
    
    /**
     * Must agree with the index used in marshal and unmarshal.
     */
    public int JiBX_getIndex() {
        return 22;
    }

    
}
