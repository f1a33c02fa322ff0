/*
 * Base for query-graph element conditions. It decides whether an object or link matches by
 * checking the class condition, then the optional ids condition, then the optional properties
 * condition. Objects and links both go through isInTypeAndId first. They then reach the properties
 * condition's isIn or isInPartial, which gets the properties iterator and the class named by the
 * class condition. Subclasses supply getPropertiesCondition, which the matching, printing,
 * validation and equality code reads, while the stored field is written only through the protected
 * setter. toString feeds getDigest, so any change to the string changes digests.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.MarkUpElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public abstract class AbstractElementConditionImpl extends CmdbBean
                                                   implements ElementCondition {
    /**
     * Required: the setter rejects null, so methods here dereference it without checks.
     */
    protected ElementClassCondition _classCondition;
    /**
     * Optional: when null, no id filtering is applied.
     */
    protected ElementIdsCondition _idsCondition;
    /**
     * Optional: read back raw through getMPropertiesCondition and typed through the subclass's
     * getPropertiesCondition.
     */
    protected MarkUpElementPropertiesCondition _propertiesCondition;
    

    public AbstractElementConditionImpl(ElementClassCondition classCondition) throws TqlException {
        this(classCondition, null, null);
    }
    
    public AbstractElementConditionImpl(ElementClassCondition classCondition,
            MarkUpElementPropertiesCondition proprtiesCondition) throws TqlException {
        this(classCondition, proprtiesCondition, null);
    }
    
    /**
     * Every constructor ends here. The class condition is set first, so a null one fails with
     * IllegalArgumentException before anything else is stored.
     */
    public AbstractElementConditionImpl(ElementClassCondition classCondition,
            MarkUpElementPropertiesCondition proprtiesCondition, ElementIdsCondition idsCondition) throws TqlException {
        setClassCondition(classCondition);
        setPropertiesCondition(proprtiesCondition);
        setIdsCondition(idsCondition);
    }

    public void setClassCondition(ElementClassCondition classCondition) {
        if (classCondition == null) throw new IllegalArgumentException("cant set class condition to null!");
        _classCondition = classCondition;
    }

    public ElementClassCondition getClassCondition() {
        return _classCondition;
    }

    public void setIdsCondition(ElementIdsCondition idsCondition) {
        _idsCondition = idsCondition;
    }

    public ElementIdsCondition getIdsCondition() {
        return _idsCondition;
    }
   
    protected void setPropertiesCondition(MarkUpElementPropertiesCondition condition) throws TqlException {
       _propertiesCondition = condition;
    }

    protected MarkUpElementPropertiesCondition getMPropertiesCondition() {
        return _propertiesCondition;
    }

    /**
     * Passes the object's id, so an ids condition, when present, takes part in the match.
     */
    public boolean isIn(CmdbObject object, CmdbClassModel model) {
        return isIn(object.getID(), object.getType(), object.getPropertiesIterator(), model);
    }

    /**
     * Returns NOT_IN when type or id does not match and IN when there is no properties condition;
     * otherwise the properties condition decides the value.
     */
    public int isInPartial(CmdbObject object, CmdbClassModel model) {
        if (!isInTypeAndId(object.getID(), object.getType(), model))
            return ElementCondition.NOT_IN;
        if (getPropertiesCondition() == null)
            return ElementCondition.IN;
        else {
                // The properties condition gets the class named by the class condition, not the
                // object's own type, even when the match came through derivation or a qualifier.
                CmdbClass nodeClass = model.getClass(getClassCondition().getClassName());
                return getPropertiesCondition().isInPartial(object.getPropertiesIterator(), nodeClass);
            }
    }
    
    public abstract ElementPropertiesCondition getPropertiesCondition(); 

    public boolean isIn(CmdbLink link, CmdbClassModel model) {
        // Links pass a null id, so any ids condition is skipped and only type and properties
        // decide.
        return isIn(null, link.getType(), link.getPropertiesIterator(), model);
    }

    /**
     * Same three-valued flow as the object version, again without an id.
     */
    public int isInPartial(CmdbLink link, CmdbClassModel model) {
        if (!isInTypeAndId(null, link.getType(), model))
            return ElementCondition.NOT_IN;
        if (getPropertiesCondition() == null)
            return ElementCondition.IN;
        else {
                CmdbClass nodeClass = model.getClass(getClassCondition().getClassName());
                return getPropertiesCondition().isInPartial(link.getPropertiesIterator(), nodeClass);
            }
    }

    /**
     * Boolean counterpart of isInPartial. A properties condition that is non-null but has zero
     * elements is still consulted here, unlike in hasPropertiesCondition.
     */
    public boolean isIn(CmdbObjectID id, String type, ReadOnlyIterator properties,
                        CmdbClassModel classModel) {
        if (!isInTypeAndId(id, type, classModel))
            return false;
        if (getPropertiesCondition() == null)
            return true;
        else {
                CmdbClass nodeClass = classModel.getClass(getClassCondition().getClassName());
                return getPropertiesCondition().isIn(properties, nodeClass);
            }
    }

    /**
     * Example: the class matches and the ids condition holds {A, B}. Id C gives false, id A gives
     * true, and a null id gives true because the id test is skipped.
     */
    protected boolean isInTypeAndId(CmdbObjectID id, String type, CmdbClassModel model) {
    	if (!getClassCondition().isIn(type, model))
            return false;
    	if ((getIdsCondition() != null)&&(id != null)&&(!getIdsCondition().isIn(id))) {
            return false;
        }
        
        return true;
    }

    /**
     * Class condition text comes first; the ids and properties parts are appended only when
     * present. getDigest hashes exactly this text.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClassCondition().toString());        
        if (getIdsCondition() != null)
            buffer.append(" ids:" + getIdsCondition().getIds().toString());
        if (getPropertiesCondition() != null)
            buffer.append(" properties:" + getPropertiesCondition());        
        return buffer.toString();
    }
    
    /**
     * Two conditions whose string forms are identical get the same digest.
     */
    public CmdbDigest getDigest() {
        return CmdbDigestFactory.generateDigest(toString());
    }
    
    /**
     * The copy references the same class, ids and properties condition instances as this one.
     * Reusing setClassCondition keeps the non-null rule in force.
     */
    protected Object clone() throws CloneNotSupportedException {
        AbstractElementConditionImpl conditionImpl = (AbstractElementConditionImpl) super.clone();
        conditionImpl.setClassCondition(getClassCondition());
        if (getIdsCondition() != null) conditionImpl.setIdsCondition(getIdsCondition());
        if (getPropertiesCondition() != null) conditionImpl.setPropertiesCondition(getMPropertiesCondition());
        return conditionImpl;
    }
    
    /**
     * The class condition is validated first. Properties are checked only when present, against
     * the configured class name rather than a matched type.
     */
    public void validate(CmdbClassModel classModel) throws TqlValidationException {
        getClassCondition().validate(classModel);
        ElementPropertiesCondition properties = getPropertiesCondition();
        if(properties != null)properties.validate(classModel,getClassCondition().getClassName());
    }    

    /**
     * Accepts any ElementCondition, not only this class. Class conditions must be equal. Ids and
     * properties conditions must each be either both null or both non-null and equal.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof ElementCondition)) return false;
        ElementCondition other = (ElementCondition) o;
        if (!other.getClassCondition().equals(getClassCondition())) return false;
        if (((other.getIdsCondition() == null) && (getIdsCondition() != null)) || 
        	((other.getIdsCondition() != null) && (getIdsCondition() == null)))
        	return false;
        if ((getIdsCondition() != null) && (!other.getIdsCondition().equals(getIdsCondition()))) return false;
        if (((other.getPropertiesCondition() == null) && (getPropertiesCondition() != null))|| 
            ((other.getPropertiesCondition() != null) && (getPropertiesCondition() == null)))
            return false;
        if ((getPropertiesCondition() != null)&&(!other.getPropertiesCondition().equals(getPropertiesCondition()))) return false;
        return true;        
    }

    /**
     * True only for a non-null properties condition with at least one element; null or zero
     * elements both give false.
     */
    public boolean hasPropertiesCondition() {
    	if (getPropertiesCondition() == null) 
    	    return false;
    	if (getPropertiesCondition().getNumberOfElements() == 0) 
    		return false;
    	return true;
    }
}
