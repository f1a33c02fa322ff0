/*
 * A qualifier container that can be changed through add, remove and removeAll, paired with a
 * read-only face over itself. The face is an inner wrapper built once per instance in
 * initReadOnly. It holds no entries, and each of its methods calls the outer container's inherited
 * implementation, so it always shows the outer container's current content. Callers given
 * getReadOnlyAttributeQualifiers reach only the CmdbAttributeQualifiers methods and cannot cast it
 * to the modifiable type, since the wrapper is a separate private class.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbModifiableAttributeQualifiersImpl extends CmdbAttributeQualifiersImpl
	implements CmdbModifiableAttributeQualifiers {

	/**
	 * The read only recursive readable store of the object
	 */ 
	private CmdbAttributeQualifiers _readOnlyAttributeQualifiers;
	
	CmdbModifiableAttributeQualifiersImpl() {
		super();
		// Both constructors must call this, or getReadOnlyAttributeQualifiers would return null.
		initReadOnly();
	}

	CmdbModifiableAttributeQualifiersImpl(CmdbAttributeQualifiers cmdbAttributeQualifiers) {
		super(cmdbAttributeQualifiers);
		initReadOnly();
	}

    /**
     * Initialize the readonly store
     * 
     */
    private void initReadOnly() {
        _readOnlyAttributeQualifiers = new CmdbAttributeQualifiersWrapper();
    }

    /* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifiers#getReadOnlyAttributeQualifiers()
	 */
	public CmdbAttributeQualifiers getReadOnlyAttributeQualifiers() {
		// Always the same wrapper for this container, not a snapshot.
		return _readOnlyAttributeQualifiers;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifiers#add(com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier)
	 */
	public void add(CmdbAttributeQualifier attributeQualifier) {
		// Goes through the base container's addWithNullCheck, not its plain add.
		super.addWithNullCheck(attributeQualifier);
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifiers#remove(com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier)
	 */
	public boolean remove(CmdbAttributeQualifier attributeQualifier) {
		return super.remove(attributeQualifier);
	}
	
	public void removeAll() {
		super.removeAll();
	}

	/**
	 * 
	 * Wrapper to generate the read only store of the object
	 */ 
	private class CmdbAttributeQualifiersWrapper implements CmdbAttributeQualifiers {

		/* (non-Javadoc)
		 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer#getIterator()
		 */
		public ReadOnlyIterator getIterator() {
			// The Outer.super form runs the inherited container method on the outer instance and
			// skips any method of the same name the outer class declares, so the wrapper reads the
			// same store the modifiable methods change.
			return CmdbModifiableAttributeQualifiersImpl.super.getIterator();
		}

		/* (non-Javadoc)
		 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer#getSize()
		 */
		public int getSize() {
			return CmdbModifiableAttributeQualifiersImpl.super.getSize();
		}

		/* (non-Javadoc)
		 * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers#hasQualifier(java.lang.String)
		 */
		public boolean hasQualifier(String qualifierName) {
			return CmdbModifiableAttributeQualifiersImpl.super.hasQualifier(qualifierName);
		}

		public boolean containsQualifier(String qualifierName) {
			// Reaches the outer container's containsQualifier, which calls hasQualifier on that
			// outer instance.
			return CmdbModifiableAttributeQualifiersImpl.super.containsQualifier(qualifierName);
		}

		/* (non-Javadoc)
		 * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers#getQualifierByName(java.lang.String)
		 */
		public CmdbAttributeQualifier getQualifierByName(String attributeQualiferName) {
			return CmdbModifiableAttributeQualifiersImpl.super.getQualifierByName(attributeQualiferName);
		}

		/* (non-Javadoc)
		 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer#isEmpty()
		 */
		public boolean isEmpty() {
			return CmdbModifiableAttributeQualifiersImpl.super.isEmpty();
		}

		/* (non-Javadoc)
		 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer#contains(java.lang.Object)
		 */
		public boolean contains(Object obj) {
			return CmdbModifiableAttributeQualifiersImpl.super.contains(obj);
		}

		/* (non-Javadoc)
		 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer#clone()
		 */
		public Object clone() throws CloneNotSupportedException {
			// Returns a clone of the outer container, not of the wrapper.
			return CmdbModifiableAttributeQualifiersImpl.super.clone();
		}

		/* (non-Javadoc)
		 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity#getDeepReadOnlyCopy()
		 */
		public ClassModelEntity getDeepReadOnlyCopy() {
			//the read only actually doesn't hold any modifiable parts
			return CmdbModifiableAttributeQualifiersImpl.this.getDeepReadOnlyCopy();
		}
		
		public boolean equals(Object obj){
			// Equality is decided by the outer container's inherited equals, with the outer
			// container as the receiver, so the wrapper answers as its owner would.
			return CmdbModifiableAttributeQualifiersImpl.super.equals(obj);
		}

		public int hashCode() {
            // The wrapper gives the same hash code as its owner, because the outer container's
            // hashCode is this same inherited one.
            return CmdbModifiableAttributeQualifiersImpl.super.hashCode();
        }

	}

}
