/*
 * Modifiable qualifier container that adds add and remove to the inherited lookups and hands out a
 * read-only view of itself. The view is an inner wrapper created once in each constructor. It
 * holds no entries of its own and answers every call by delegating to this container's superclass
 * methods, so it always shows the current contents, including entries added or removed after the
 * view was handed out. Holders of the view get no add or remove through its type.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifiers;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbModifiableClassQualifiersImpl extends CmdbClassQualifiersImpl
	implements CmdbModifiableClassQualifiers {

	/**
	 * The read only recursive readable store of the object
	 */ 
	private CmdbClassQualifiers _readOnlyClassQualifiers;
	
	CmdbModifiableClassQualifiersImpl() {
		super();
		initReadOnly();
	}

	CmdbModifiableClassQualifiersImpl(CmdbClassQualifiers cmdbClassQualifiers) {
		super(cmdbClassQualifiers);
		initReadOnly();
	}

    /**
     * Initialize the readonly store
     * 
     */
    private void initReadOnly() {
        // Created once per container and returned by every getReadOnlyClassQualifiers call, so all
        // callers share the same view object.
        _readOnlyClassQualifiers = new CmdbClassQualifiersWrapper();
    }

    /* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifiers#getReadOnlyClassQualifiers()
	 */
	public CmdbClassQualifiers getReadOnlyClassQualifiers() {
		return _readOnlyClassQualifiers;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifiers#add(com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier)
	 */
	public void add(CmdbClassQualifier classQualifier) {
		// Delegates to the inherited addWithNullCheck, which decides how a null qualifier is
		// treated.
		super.addWithNullCheck(classQualifier);
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifiers#remove(com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier)
	 */
	public boolean remove(CmdbClassQualifier classQualifier) {
		// Delegates to the inherited remove; the read-only view reflects the change at once, since
		// it reads this same container.
		return super.remove(classQualifier);
	}
	
	/**
	 * 
	 * Wrapper to generate the read only store of the object
	 */ 
	private class CmdbClassQualifiersWrapper implements CmdbClassQualifiers {

		/* (non-Javadoc)
		 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer#getIterator()
		 */
		public ReadOnlyIterator getIterator() {
			// Qualified super calls reach the enclosing instance's inherited implementations, so
			// the wrapper carries no state apart from its hidden reference to that instance.
			return CmdbModifiableClassQualifiersImpl.super.getIterator();
		}

		/* (non-Javadoc)
		 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer#getSize()
		 */
		public int getSize() {
			return CmdbModifiableClassQualifiersImpl.super.getSize();
		}

		/* (non-Javadoc)
		 * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers#hasQualifier(java.lang.String)
		 */
		public boolean hasQualifier(String qualifierName) {
			return CmdbModifiableClassQualifiersImpl.super.hasQualifier(qualifierName);
		}

		/* (non-Javadoc)
		 * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers#getQualifierByName(java.lang.String)
		 */
		public CmdbClassQualifier getQualifierByName(String classQualiferName) {
			return CmdbModifiableClassQualifiersImpl.super.getQualifierByName(classQualiferName);
		}

		/* (non-Javadoc)
		 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer#isEmpty()
		 */
		public boolean isEmpty() {
			return CmdbModifiableClassQualifiersImpl.super.isEmpty();
		}

		/* (non-Javadoc)
		 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer#contains(java.lang.Object)
		 */
		public boolean contains(Object obj) {
			return CmdbModifiableClassQualifiersImpl.super.contains(obj);
		}

		/* (non-Javadoc)
		 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer#clone()
		 */
		public Object clone() throws CloneNotSupportedException {
			// Clones the enclosing container, not the wrapper, so the result is whatever the
			// inherited clone produces for that container.
			return CmdbModifiableClassQualifiersImpl.super.clone();
		}

		/* (non-Javadoc)
		 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity#getDeepReadOnlyCopy()
		 */
		public ClassModelEntity getDeepReadOnlyCopy() {
			//the read only actually doesn't hold any modifiable parts
			return CmdbModifiableClassQualifiersImpl.this.getDeepReadOnlyCopy();
		}
		
		/**
		 * Equality is decided by the enclosing container's inherited equals with obj as the
		 * argument, so the wrapper compares as the container would.
		 */
		public boolean equals(Object obj){
			return CmdbModifiableClassQualifiersImpl.super.equals(obj);
		}

		/**
		 * Kept in step with equals by using the enclosing container's inherited hash code.
		 */
		public int hashCode() {
            return CmdbModifiableClassQualifiersImpl.super.hashCode();
        }

	}

}
