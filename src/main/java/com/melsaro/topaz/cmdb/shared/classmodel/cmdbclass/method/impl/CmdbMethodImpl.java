package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelImmutableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelVisualisableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbParams;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.CmdbParamFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl.CmdbMethodQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelCache;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding.BindingUtil;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;

import java.io.ObjectStreamException;
import java.util.Iterator;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Implementation of CmdbMethod.
 *
 * @see CmdbMethod
 */
class CmdbMethodImpl extends AbstractClassModelVisualisableEntity
    implements
        CmdbMethod,
        CmdbClassModelImmutableEntity,
        IUnmarshallable,
        IMarshallable
{
    /**
     * Fields are set only through package-private setters; CmdbModifiableMethodImpl exposes the
     * public mutators.
     */
    private String _type;
    private String _command;
    private CmdbParams _params;
    private CmdbMethodQualifiers _qualifiers;
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

    /*
     * Creates an empty method with read-only params and qualifiers.
     */
    CmdbMethodImpl() {
        // The no-arg constructor is the JiBX entry point; the empty read-only containers are
        // filled during unmarshalling through addQualifier and addParam.
        setMethodQualifiers( (CmdbMethodQualifiers) CmdbMethodQualifierFactory.createMethodQualifiers().
                getDeepReadOnlyCopy());
        setParams( (CmdbParams) CmdbParamFactory.createParams().getDeepReadOnlyCopy());
    }

    /**
     * Creates a CmdbMethodImpl with the given name, type and command.
     *
     * @param name the name of the method
     * @param type the type of the method
     * @param command the command of the method
     */
    CmdbMethodImpl(String name, String type, String command) {
        // Params and qualifiers stay null here unless a subclass sets them, and equals and
        // hashCode treat null as a distinct value.
        setName(name);
        setType(type);
        setCommand(command);
    }

    /**
     * Creates a CmdbMethodImpl with the same data as a given method.
     *
     * @param method a CmdbMethodImpl to create a new CmdbMethodImpl from.
     */
    CmdbMethodImpl(CmdbMethodImpl method) {
        super(method);
        setType(method.getType());
        setCommand(method.getCommand());
        // Params get a deep read-only copy, so later changes to the source do not show through.
        if (method.getParams() != null) {
            setParams( (CmdbParams) method.getParams().getDeepReadOnlyCopy());
        }
        // Qualifiers get a deep read-only copy as well, including an empty container.
        if (method.getMethodQualifiers() != null) {
            setMethodQualifiers( (CmdbMethodQualifiers)
                    method.getMethodQualifiers().getDeepReadOnlyCopy());
        }
    }

    /**
     * @see com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity
     */
    @Override
    public ClassModelEntity getDeepReadOnlyCopy() {
        // The instance counts as immutable, so it serves as its own read-only copy.
        return this;
    }

    /**
     * Returns the type of the method.
     *
     * @return the type of the method
     */
    public String getType() {
        return _type;
    }

    /**
     * Returns the parameters of the method.
     *
     * @return the parameters of the method
     */
    public CmdbParams getParams() {
        return _params;
    }

    /**
     * Returns the command for calculation.
     *
     * @return the command of the method
     */
    public String getCommand() {
        return _command;
    }

    /**
     * Returns the method qualifiers of the method.
     *
     * @return the method qualifiers of the method.
     */
    public CmdbMethodQualifiers getMethodQualifiers() {
        return _qualifiers;
    }

    /**
     * Sets the type of the method.
     *
     * @param type the type of the method
     */
    void setType(String type) {
        _type = type;
    }

    /**
     * Sets the command for calculation.
     *
     * @param command the command of the method
     */
    void setCommand(String command) {
        _command = command;
    }

    /**
     * Sets the method parameters. <p/> @param params the parameters of the method
     */
    void setParams(CmdbParams params) {
        _params = params;
    }

    /**
     * Sets the method qualifiers of the method.
     *
     * @param qualifiers a CmdbMethodQualifiers object with the method qualifiers.
     */
    void setMethodQualifiers(CmdbMethodQualifiers qualifiers) {
        _qualifiers = qualifiers;
    }

    @SuppressWarnings({"UnusedDeclaration"})
private Iterator getQualifiersIterator() {
        // Called by the JiBX marshal code, which is why the unused-declaration warning is
        // suppressed.
        return BindingUtil.invokeGetIterator(getMethodQualifiers());
    }

    @SuppressWarnings({"UnusedDeclaration"})
private void addQualifier(Object qualifier) {
        // Called during unmarshalling to append each parsed qualifier element.
        BindingUtil.invokeAdd(getMethodQualifiers(), qualifier);
    }

    @SuppressWarnings({"UnusedDeclaration"})
private Iterator getParamsIterator() {
        return BindingUtil.invokeGetIterator(getParams());
    }

    @SuppressWarnings({"UnusedDeclaration"})
private void addParam(Object param) {
        // Called during unmarshalling to append each parsed param element.
        BindingUtil.invokeAdd(getParams(), param);
    }

    /**
     * equal implementation
     *
     * @param o the other object
     * @return true for equality
     */
    @Override
public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }

        // Subclasses pass this check, so a modifiable method can equal a plain one here while the
        // reverse comparison fails the subclass check.
        if (!(o instanceof CmdbMethodImpl)) {
            return false;
        }

        // checking inherited fields
        if (!super.equals(o)) {
            return false;
        }
        CmdbMethod cmdbMethod = (CmdbMethod) o;

        // checking command
        if (getCommand() == null) {
            if (cmdbMethod.getCommand() != null) {
                return false;
            }
        }
        else {
            if (!getCommand().equals(cmdbMethod.getCommand())) {
                return false;
            }
        }

        // checking type
        if (getType() == null) {
            if (cmdbMethod.getType() != null) {
                return false;
            }
        }
        else {
            if (!getType().equals(cmdbMethod.getType())) {
                return false;
            }
        }

        // checking params
        if (getParams() == null) {
            if (cmdbMethod.getParams() != null) {
                return false;
            }
        }
        else {
            if (!getParams().equals(cmdbMethod.getParams())) {
                return false;
            }
        }

        // checking qualifiers
        if (getMethodQualifiers() == null) {
            if (cmdbMethod.getMethodQualifiers() != null) {
                return false;
            }
        }
        else {
            if (!getMethodQualifiers().equals(cmdbMethod.getMethodQualifiers())) {
                return false;
            }
        }

        return true;
    }

    /**
     * hash code implementation
     *
     * @return the hash code of the object
     */
    @Override
public int hashCode() {
        // Combines fields in the same order equals checks them, each step multiplying by 29, with
        // null fields contributing 0.
        int result = super.hashCode();

        result = 29 * result + ((getType() != null) ? getType().hashCode() : 0);
        result = 29 * result + ((getCommand() != null) ? getCommand().hashCode() : 0);
        result = 29 * result + ((getParams() != null) ? getParams().hashCode() : 0);
        result = 29 * result + ((getMethodQualifiers() != null) ? getMethodQualifiers().hashCode() : 0);

        return result;
    }

    /**
     * @return return the cached copy of the object on deserializing
     * @throws ObjectStreamException
     */
    private Object readResolve() throws ObjectStreamException {
        // On deserialisation the instance is swapped for the cached equal object so that copies do
        // not multiply.
        Object obj = CmdbClassModelCache.getInstance().obtainObject(this);

        return obj;
    }

    @Override
	public CmdbDigest getDigest() {
        // Digests are not available for methods; callers must not rely on them.
        throw new UnsupportedOperationException("getDigest is not supported");
    }

    @Override
	public void doInternalCache() {
        // no need to do any internal caching
    }


    public static CmdbMethodImpl JiBX_static_content_packages_binding_newinstance_4_0(UnmarshallingContext ctx) throws JiBXException {
        // JiBX factory hook; the created instance has read-only empty containers that addQualifier
        // and addParam then fill.
        return new CmdbMethodImpl();
    }


    public final void JiBX_static_content_packages_binding_unmarshalAttr_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        String attr;
        ctx.pushObject(this);
        // The "name" and "method-type" attributes are required; "display-name" and "description"
        // are optional and default to null.
        setName(ctx.attributeText(null, "name"));
        attr = ctx.attributeText(null, "method-type");
        setType(attr);
        attr = ctx.attributeText(null, "display-name", null);
        setDisplayName(attr);
        attr = ctx.attributeText(null, "description", null);
        setDescription(attr);
        ctx.popObject();
    }



    public final void JiBX_static_content_packages_binding_unmarshal_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // Element order must match the binding: optional Method-Qualifiers, then the required
        // Command, then optional Params.
        if (ctx.isAt(null, "Method-Qualifiers"))
        {
            ctx.parsePastStartTag(null, "Method-Qualifiers");
            while (!ctx.isEnd())
            {
                Object obj = ctx.unmarshalElement();
                addQualifier(obj);
            }
            ctx.parsePastEndTag(null, "Method-Qualifiers");
        }
        setCommand(ctx.parseElementText(null, "Command"));
        if (ctx.isAt(null, "Params"))
        {
            ctx.parsePastStartTag(null, "Params");
            while (!ctx.isEnd())
            {
                Object obj = ctx.unmarshalElement();
                addParam(obj);
            }
            ctx.parsePastEndTag(null, "Params");
        }
        ctx.popObject();
    }


    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        // Index 9 must match the marshaller and unmarshaller registered for this class in the
        // binding factory.
        ctx.getUnmarshaller(9).unmarshal(this, ctx); }



    public final void JiBX_static_content_packages_binding_marshalAttr_4_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        ctx.attribute(0, "name", getName());
        ctx.attribute(0, "method-type", getType());
        if (getDisplayName() != null)
        {
            ctx.attribute(0, "display-name", getDisplayName());
        }
        if (getDescription() != null)
        {
            ctx.attribute(0, "description", getDescription());
        }
        ctx.popObject();
    }



    public final void JiBX_static_content_packages_binding_marshal_4_0(MarshallingContext ctx) throws JiBXException
    {
        // The Method-Qualifiers and Params wrappers are always written, even when empty; a null
        // container fails on the iterator call.
        Iterator iter = null;
        Object obj;
        ctx.pushObject(this);
        ctx.startTag(0, "Method-Qualifiers");
        iter = getQualifiersIterator();
        while (iter.hasNext())
        {
            obj = iter.next();
            {
                // Each item must itself be bindable, otherwise marshalling stops with a
                // JiBXException naming the item's type.
                if (!(obj instanceof IMarshallable))
                {
                    String msg = new StringBuffer("Collection item of type ")
                            .append((obj!=null?obj.getClass().getName():"NULL"))
                            .append(" has no binding defined").toString();
                    throw new JiBXException(msg);
                }
                ((IMarshallable)obj).marshal(ctx);
            }
        }
        ctx.endTag(0, "Method-Qualifiers");
        ctx.element(0, "Command", getCommand());
        ctx.startTag(0, "Params");
        iter = getParamsIterator();
        while (iter.hasNext())
        {
            obj = iter.next();
            {
                if (!(obj instanceof IMarshallable))
                {
                    String msg = new StringBuffer("Collection item of type ")
                            .append((obj!=null?obj.getClass().getName():"NULL"))
                            .append(" has no binding defined").toString();
                    throw new JiBXException(msg);
                }
                ((IMarshallable)obj).marshal(ctx);
            }
        }
        ctx.endTag(0, "Params");
        ctx.popObject();
    }


    public void marshal(IMarshallingContext ctx) throws JiBXException {
        ctx.getMarshaller(9, "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl.CmdbMethodImpl").marshal(this, ctx); }


    /**
     * This index must stay identical to the index used in marshal and unmarshal.
     */
    public int JiBX_getIndex() { return 9; }


}
