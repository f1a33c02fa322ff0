/*
 * Base for named type definitions. Visiting, membership tests and deserialization are handled
 * here, while concreteAccept comes from subclasses. Deserialized instances are replaced by the
 * object returned from CmdbClassModelCache. Digests are not supported, and doInternalCache does
 * nothing.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelImmutableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelCache;
import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.impl.AbstractCmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;

import java.io.ObjectStreamException;

public abstract class AbstractCmdbTypeDefImpl extends AbstractCmdbType implements CmdbTypeDef, CmdbClassModelImmutableEntity {

    protected AbstractCmdbTypeDefImpl() {
    }

    protected AbstractCmdbTypeDefImpl(String name) {
        // Sets only the name through setName rather than calling the three-argument superclass
        // constructor.
        setName(name);
    }

    protected AbstractCmdbTypeDefImpl(String name, String displayName, String description)
	{
        super(name, displayName, description);
    }

    protected AbstractCmdbTypeDefImpl(AbstractCmdbTypeDefImpl abstractCmdbTypeDef)
	{
        super(abstractCmdbTypeDef);
    }

    /**
     * interface for processing <code>CmdbTypeDef</code> object
     * first call visit on the <code>CmdbTypeDef</code> and then
     * call the concreteAccept that pass control to the concrete implementation
     * @param typeVisitor -  implementation of <code>TypeVisitor</code>
     */
    public void accept(TypeVisitor typeVisitor)
    {
        typeVisitor.visit(this);
        concreteAccept(typeVisitor);
    }

    /**
     * pass the visitor to concrete implementation
     * @param typeVisitor -  implementation of <code>TypeVisitor</code>
     */
    abstract protected void concreteAccept(TypeVisitor typeVisitor);

    public boolean isInstanceOfTheType(Object obj)
    {
        try
        {
            // Any ClassModelValidationException from validate becomes false, while other
            // exceptions propagate to the caller.
            validate(obj,getType());
        }
        catch(ClassModelValidationException e)
        {
            return false;
        }
        return true;
    }

    protected Object readResolve() throws ObjectStreamException
    {
        // On Java deserialization, the object returned by CmdbClassModelCache.obtainObject
        // replaces this one in the deserialized graph.
        return CmdbClassModelCache.getInstance().obtainObject(this);
    }

    public CmdbDigest getDigest() {
        // Always throws UnsupportedOperationException, so no caller can get a digest from a type
        // definition built on this base.
        throw new UnsupportedOperationException("getDigest is not supported");
    }

    public void doInternalCache()
    {

    }
}
