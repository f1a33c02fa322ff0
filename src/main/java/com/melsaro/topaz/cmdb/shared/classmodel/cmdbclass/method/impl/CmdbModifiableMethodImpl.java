/*
 * A modifiable CmdbMethod that keeps its params and qualifiers in private modifiable containers
 * and points the inherited fields at the read-only containers those give back. Each constructor
 * first lets the superclass fill the plain fields and then calls init, which replaces whatever
 * containers the superclass set. Edits go through addParam, remove, addQualifier and
 * removeQualifier to the modifiable containers. getDeepReadOnlyCopy turns the current state into a
 * cached read-only CmdbMethodImpl through CmdbMethodFactory.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbModifiableMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbModifiableParams;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbParam;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.CmdbParamFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbModifiableMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbModifiableMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl.CmdbMethodQualifierFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CmdbModifiableMethodImpl extends CmdbMethodImpl implements CmdbModifiableMethod {

    /**
     * Owned store for parameters; the inherited params field holds the read-only container
     * obtained from it in init.
     */
    private CmdbModifiableParams _modifiableParams;
    private CmdbModifiableMethodQualifiers _modifiableMehtodQualifiers;

    /**
     * The superclass no-arg constructor installs empty read-only containers, which init then
     * replaces with modifiable ones.
     */
    public CmdbModifiableMethodImpl() {
        init();
    }

    public CmdbModifiableMethodImpl(String name, String type, String command) {
        super(name, type, command);
        init();
    }

    /**
     * The argument must be a CmdbMethodImpl, since the cast throws ClassCastException for any
     * other implementation. Calling init after super discards the deep read-only copies that super
     * made, so params and qualifiers are copied again, item by item, into the new modifiable
     * containers.
     */
    public CmdbModifiableMethodImpl(CmdbMethod method) {
        super((CmdbMethodImpl) method);
        init();

        if (method.getParams() != null) {
            // Reads from the source method, not from this object, because init has just emptied
            // this object's containers.
            ReadOnlyIterator paramsIter = method.getParams().getIterator();

            while (paramsIter.hasNext()) {
                CmdbParam param = (CmdbParam) paramsIter.next();
                addParam(param);
            }
        }

        if (method.getMethodQualifiers() != null && method.getMethodQualifiers().getSize() > 0) {
            ReadOnlyIterator qualifiersIter = method.getMethodQualifiers().getIterator();

            while (qualifiersIter.hasNext()) {
                CmdbMethodQualifier qualifier = (CmdbMethodQualifier) qualifiersIter.next();
                addQualifier(qualifier);
            }
        }
    }

    /**
     * Must run before any add or remove call, since those dereference the modifiable containers
     * without a null check.
     */
    private void init() {
        setModifiableMehtodQualifiers(CmdbMethodQualifierFactory.createMethodQualifiers());
        setModifiableParams(CmdbParamFactory.createParams());
        setMethodQualifiers(getModifiableMehtodQualifiers().getReadOnlyMethodQualifiers());
        setParams(getModifiableParams().getReadOnlyParams());
    }

    @Override
    public ClassModelEntity getDeepReadOnlyCopy() {
        // The factory wraps this in a new CmdbMethodImpl, which makes deep read-only copies of
        // params and qualifiers, and returns the instance that CmdbClassModelCache hands back for
        // it.
        return CmdbMethodFactory.createReadOnlyMethod(this);
    }

    /**
     * Public so that it satisfies CmdbModifiableMethod; the inherited setter is package-private.
     */
    public void setType(String type) {
        super.setType(type);
    }

    /**
     * Stored only in the modifiable container; getParams exposes it through the read-only
     * container set in init.
     */
    public void addParam(CmdbParam param) {
        getModifiableParams().add(param);
    }

    public boolean remove(CmdbParam param) {
        return getModifiableParams().remove(param);
    }

    public void setCommand(String command) {
        super.setCommand(command);
    }

    public void addQualifier(CmdbMethodQualifier qualifier) {
        getModifiableMehtodQualifiers().add(qualifier);
    }

    public boolean removeQualifier(CmdbMethodQualifier qualifier) {
        return getModifiableMehtodQualifiers().remove(qualifier);
    }

    private CmdbModifiableParams getModifiableParams() {
        return _modifiableParams;
    }

    private void setModifiableParams(CmdbModifiableParams modifiableParams) {
        this._modifiableParams = modifiableParams;
    }

    private CmdbModifiableMethodQualifiers getModifiableMehtodQualifiers() {
        return _modifiableMehtodQualifiers;
    }

    private void setModifiableMehtodQualifiers(CmdbModifiableMethodQualifiers modifiableMehtodQualifiers) {
        this._modifiableMehtodQualifiers = modifiableMehtodQualifiers;
    }

    @Override
    public void setDisplayName(String displayName) {
        super.setDisplayName(displayName);
    }

    @Override
    public void setDescription(String description) {
        super.setDescription(description);
    }

    @Override
    public void setName(String name) {
        super.setName(name);
    }

    @Override
    public void setCreatedByFactory(Boolean createdByFactory) {
        super.setCreatedByFactory(createdByFactory);
    }

    @Override
    public void setDeepCreatedByFactory(Boolean createdByFactory) {
        // Each qualifier is replaced by a modifiable copy that carries the flag deeply.
        super.setDeepCreatedByFactory(createdByFactory);

        // Removals and additions are collected first and applied after the loop, so the qualifier
        // container is not changed while its iterator is still running.
        List qualifiersToRemove = new ArrayList();
        List updatedQualifiers = new ArrayList();

        ReadOnlyIterator qualifiersIter = getModifiableMehtodQualifiers().getIterator();

        while (qualifiersIter.hasNext()) {
            CmdbMethodQualifier qualifier = (CmdbMethodQualifier) qualifiersIter.next();

            CmdbModifiableMethodQualifier modifiableQualifier = CmdbMethodQualifierFactory.create(qualifier);

            modifiableQualifier.setDeepCreatedByFactory(createdByFactory);

            updatedQualifiers.add(modifiableQualifier);
            qualifiersToRemove.add(qualifier);
        }

        // Every original qualifier is removed before any copy is added, which prevents an add and
        // a remove of matching entries from mixing.
        for (Iterator iterator = qualifiersToRemove.iterator(); iterator.hasNext();) {
            CmdbMethodQualifier qualifier = (CmdbMethodQualifier) iterator.next();

            removeQualifier(qualifier);
        }

        for (Iterator iterator = updatedQualifiers.iterator(); iterator.hasNext();) {
            CmdbModifiableMethodQualifier modifiableQualifier = (CmdbModifiableMethodQualifier) iterator.next();

            addQualifier(modifiableQualifier);
        }

    }

    @Override
    public void setModifiedByUser(Boolean modifiedByUser) {
        super.setModifiedByUser(modifiedByUser);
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

        // Also rejects a plain CmdbMethodImpl, so a read-only method never equals a modifiable one
        // here, even though CmdbMethodImpl.equals accepts a modifiable one.
        if (!(o instanceof CmdbModifiableMethodImpl)) {
            return false;
        }

        // checking inherited fields
        if (!super.equals(o)) {
            return false;
        }
        CmdbModifiableMethodImpl cmdbModifiableMethod = (CmdbModifiableMethodImpl) o;

        // checking modifiable params
        if (getModifiableParams() == null) {
            if (cmdbModifiableMethod.getModifiableParams() != null) {
                return false;
            }
        }
        else {
            if (!getModifiableParams().equals(cmdbModifiableMethod.getModifiableParams())) {
                return false;
            }
        }

        // checking modifiable method qualifiers
        if (getModifiableMehtodQualifiers() == null) {
            if (cmdbModifiableMethod.getModifiableMehtodQualifiers() != null) {
                return false;
            }
        }
        else {
            if (!getModifiableMehtodQualifiers().equals(cmdbModifiableMethod.getModifiableMehtodQualifiers())) {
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
        // Each step multiplies by 29 and adds the next hash, with 0 for null. For example, with a
        // super hash of 1, a params hash of 2 and a qualifiers hash of 3: 29*1+2 = 31, then
        // 29*31+3 = 902.
        int result = super.hashCode();

        result = 29 * result + ((getModifiableParams() != null) ? getModifiableParams().hashCode() : 0);
        result = 29 * result + ((getModifiableMehtodQualifiers() != null) ? getModifiableMehtodQualifiers().hashCode() : 0);

        return result;
    }
}
