/*
 * Matches an element's class name against a configured class in one of three ways: exactly,
 * through the class model's descendant relation when derived, or through a class qualifier. The
 * qualifier constructor fixes the class to "object" with derived set. A non-empty qualifier then
 * switches isIn and getClassNames to qualifier lookups. validate checks the class and qualifier
 * against a class model.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

class ElementClassConditionImpl extends CmdbBean implements ElementClassCondition {
    protected String _class;
    protected boolean _isDerived;
    /**
     * An empty string means no qualifier. setQulifierName rejects null, so hasQulifier can always
     * call length.
     */
    protected String _qulifierName = "";

    /**
     * Example: new ElementClassConditionImpl(q) gives class "object", derived true and qualifier
     * q.
     */
    ElementClassConditionImpl(String quliferName) {
        this("object", true);
        setQulifierName(quliferName);
    }
    
    ElementClassConditionImpl(String className, boolean isDerived) {
        setClassName(className);
        setIsDerived(isDerived);
    }
    
    public boolean hasQulifier() {
        return (getQulifierName().length() != 0);
    }
    
    public void setClassName(String className) {
        if (className == null) throw new IllegalArgumentException("can't set class to null!");
        _class = className;
    }

    public String getQulifierName() {
        return _qulifierName;
    }
    
    /**
     * Each check throws TqlValidationException with its own error code. The missing-class check
     * runs first; the qualifier check fails when no class in the model carries the qualifier.
     */
    public void validate(CmdbClassModel classModel) throws TqlValidationException {
        if (classModel.getClass(getClassName()) == null) {
            throw new TqlValidationException("Class: " + getClassName() + " dosn't exsits in class model!", ErrorCode.CLASS_NOT_IN_CLASS_MODEL);
        }
        if (hasQulifier()) {
            CmdbClasses classes = classModel.getClassesByQualifier(getQulifierName());
            if ((classes == null)||(classes.getSize() == 0))
                throw new TqlValidationException("Qulifier:" + getQulifierName() + " is not found in classes!", ErrorCode.CLASS_QULIFIER_NOT_IN_CLASSES);
        }
    }

    protected void setQulifierName(String qulifierName) {
        if (qulifierName == null) throw new IllegalArgumentException("can't set qulifier to null!");
        _qulifierName = qulifierName;
    }


    public void setIsDerived(boolean isDerived) {
        _isDerived = isDerived;
    }

    public String getClassName() {
        return _class;
    }

    public boolean isDerived() {
        return _isDerived;
    }

    /**
     * An exact name match always wins. The descendant test, model.isDescendant(configured,
     * candidate), runs only when derived is true and no qualifier is set. With a qualifier, the
     * candidate's class must carry it and derived is ignored. Example: class "object", derived,
     * qualifier q, candidate "host" — there is no name match and the descendant test is skipped,
     * so the result depends on whether host carries q.
     */
    public boolean isIn(String className, CmdbClassModel model) {
        if (className.equals(getClassName())) return true;
        if ((isDerived())&&(!hasQulifier())&&(model.isDescendant(getClassName(), className))) return true;
        if ((hasQulifier())&&(model.getClass(className).hasQualifier(getQulifierName()))) return true;
        return false;
    }
    
    /**
     * Without a qualifier, only the configured name is returned, even when derived is true. With
     * one, it returns the names of every class carrying it, or throws TqlException if no class
     * does.
     */
    public ReadOnlyIterator getClassNames(CmdbClassModel model) {
        if (!hasQulifier()) {
            ArrayList list = new ArrayList(1);
            list.add(getClassName());
            return new ReadOnlyIteratorImpl(list.iterator());
        }
        else {
            CmdbClasses classes = model.getClassesByQualifier(getQulifierName());
            if ((classes == null)||(classes.getSize() == 0))
                throw new TqlException("Qulifier:" + getQulifierName() + " is not found in classes!");
            ReadOnlyIterator itr = classes.getIterator();
            ArrayList list = new ArrayList();
            while (itr.hasNext()) {
                CmdbClass cmdbClass = (CmdbClass) itr.next();
                list.add(cmdbClass.getName());
            }
            return new ReadOnlyIteratorImpl(list.iterator());            
        }
    }
    
    public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("class name:");
      buffer.append(getClassName());
      buffer.append(" is_derived:");
      buffer.append(isDerived());
      buffer.append(" qulifier:");
      buffer.append(getQulifierName());
      return buffer.toString();
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof ElementClassCondition)) return false;
        ElementClassCondition other = (ElementClassCondition) o;
        if (!other.getClassName().equals(getClassName())) return false;
        if (other.isDerived() != isDerived()) return false;
        if (!other.getQulifierName().equals(getQulifierName())) return false;
        return true;
    }

    /**
     * Uses the same three fields as equals, so equal conditions hash equally.
     */
    public int hashCode() {
        int result = getClassName().hashCode();
        result = 31 * result + (isDerived() ? 1 : 0);
        result = 31 * result + getQulifierName().hashCode();
        return result;
    }

	/**
	 * Element condition digests come from toString in AbstractElementConditionImpl, not from this
	 * method.
	 */
	public CmdbDigest getDigest() {
		throw new UnsupportedOperationException("wasn't implemented");
	}
}
