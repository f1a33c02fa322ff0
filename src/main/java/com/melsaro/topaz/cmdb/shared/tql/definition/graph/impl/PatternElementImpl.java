/*
 * Base for pattern elements. It holds the element number, visibility, condition and name, and
 * derives equality, hash code and digest from them. The constructor calls the same setters that
 * subclasses override, so the null checks and the root-class adjustment in setCondition apply from
 * creation onward. toModifiableElement produces a clone that shares the condition object.
 * Validation, update relevance and class dependence all delegate to the element condition, and
 * property dependence also consults the class model.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

abstract class PatternElementImpl extends CmdbBean
    implements PatternElement
{

    /**
     * Never null after construction, since setId rejects null.
     */
    protected PatternElementNumber _id;
    protected boolean _isvisible;
    /**
     * Never null once set, since setCondition throws on null.
     */
    protected ElementCondition _condition;
    /**
     * May be null; equals treats two null names as equal.
     */
    protected String _name;

    PatternElementImpl(PatternElementNumber id, ElementCondition condition, boolean isVisible, String name)
    {
        // setCondition calls the abstract getRootClass here, before the subclass constructor body
        // has run.
        setId(id);
        setCondition(condition);
        setIsVisible(isVisible);
        setName(name);
    }

    /**
     * Defaults to no function; equals compares this flag between the two elements.
     */
    public boolean hasFunction()
    {
        return false;
    }

    /**
     * Supplies the class name that setCondition writes into the condition when its class condition
     * has a qualifier.
     */
    protected abstract String getRootClass();

    public PatternElementNumber getElementNumber()
    {
        return _id;
    }

    public boolean isVisible()
    {
        return _isvisible;
    }

    public ElementCondition getCondition()
    {
        return _condition;
    }

    /**
     * Two elements are equal when element number, function flag, visibility, condition and name
     * all match. The other object may be any PatternElement implementation.
     */
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (!(o instanceof PatternElement))
            return false;
        PatternElement other = (PatternElement)o;
        if (!other.getElementNumber().equals(getElementNumber()))
            return false;
        if (other.hasFunction() != hasFunction())
            return false;
        if (other.isVisible() != isVisible())
            return false;
        if (!other.getCondition().equals(getCondition()))
            return false;
        // Names match when both are null; a null on only one side gives false.
        if (getName() == null && other.getName() != null)
            return false;
        else
            return other.getName() == null ? getName() == null : other.getName().equals(getName());
    }

    private void setId(PatternElementNumber id)
    {
        if (id == null)
        {
            throw new IllegalArgumentException("cant set element id to null!");
        } else
        {
            _id = id;
            return;
        }
    }

    /**
     * After storing the condition, the code calls setClassName with getRootClass() on the
     * condition's class condition if hasQulifier is true. The call goes to the condition object
     * that was passed in, not to a copy made here.
     */
    protected void setCondition(ElementCondition condition)
    {
        if (condition == null)
        {
            throw new IllegalArgumentException("cant set element condition to null!");
        } else
        {
            _condition = condition;
            if (getCondition().getClassCondition().hasQulifier())
                getCondition().getClassCondition().setClassName(getRootClass());
            return;
        }
    }

    protected void setIsVisible(boolean isVisible)
    {
        _isvisible = isVisible;
    }

    public String getName()
    {
        return _name;
    }

    protected void setName(String name)
    {
        _name = name;
    }

    /**
     * The digest depends only on the element number as a decimal string, so elements with the same
     * number but different conditions get the same digest; for example, number 7 gives the digest
     * of "7".
     */
    public CmdbDigest getDigest()
    {
        return CmdbDigestFactory.generateDigest((new StringBuffer()).append("").append(getElementNumber().getNumber()).toString());
    }

    /**
     * The setter calls rerun the null checks and reapply the root-class adjustment on the clone.
     * The condition stays the same instance the original holds, because getCondition returns the
     * field itself.
     */
    protected Object clone()
        throws CloneNotSupportedException
    {
        PatternElementImpl elementAbstract = (PatternElementImpl)super.clone();
        elementAbstract.setId(getElementNumber());
        elementAbstract.setIsVisible(isVisible());
        elementAbstract.setName(getName());
        elementAbstract.setCondition(getCondition());
        return elementAbstract;
    }

    /**
     * Any failure, including CloneNotSupportedException or a ClassCastException when the clone is
     * not a ModifiablePatternElement, becomes a TqlException whose message is the exception's
     * toString.
     */
    public ModifiablePatternElement toModifiableElement()
    {
        try
        {
            return (ModifiablePatternElement)clone();
        }
        catch(Exception e)
        {
            throw new TqlException((new StringBuffer()).append("").append(e).toString());
        }
    }

    /**
     * At this level validation needs only the class model; the pattern graph argument is not used.
     */
    public void validate(CmdbClassModel classModel, PatternGraph patternGraph)
        throws TqlValidationException
    {
        validate(classModel);
    }

    public void validate(CmdbClassModel classModel)
        throws TqlValidationException
    {
        getCondition().validate(classModel);
    }

    /**
     * Returns the condition's isInPartial result unchanged; its int codes are defined by the
     * condition.
     */
    public int isUpdateRelevant(CmdbObject object, CmdbClassModel classModel)
    {
        return getCondition().isInPartial(object, classModel);
    }

    public int isUpdateRelevant(CmdbLink object, CmdbClassModel classModel)
    {
        return getCondition().isInPartial(object, classModel);
    }

    /**
     * Requires an exact class-name match; unlike dependsOnProperty, it does not check inheritance
     * through isTypeOf.
     */
    public boolean dependsOnClass(String className)
    {
        return getCondition().getClassCondition().getClassName().equals(className);
    }

    /**
     * True only when classModel.isTypeOf accepts the element's class against className, and a
     * properties condition exists that contains propertyName. The pattern graph argument is not
     * consulted.
     */
    public boolean dependsOnProperty(String className, String propertyName, CmdbClassModel classModel, PatternGraph patternGraph)
    {
        if (!classModel.isTypeOf(getCondition().getClassCondition().getClassName(), className))
            return false;
        if (getCondition().getPropertiesCondition() == null)
        {
            return false;
        } else
        {
            return getCondition().getPropertiesCondition().containsProperty(propertyName) ? true : false;
        }
    }

    /**
     * Consistent with equals, which requires equal element numbers, so equal elements always share
     * this hash.
     */
    public int hashCode()
    {
        return getElementNumber().getNumber();
    }
}
