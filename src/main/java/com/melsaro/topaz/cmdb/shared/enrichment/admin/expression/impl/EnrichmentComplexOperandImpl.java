/*
 * Holds one operand of an enrichment expression: a pattern node number, an attribute name and an
 * optional regular expression that reshapes the value read. getCalculateExpression looks up the
 * data bound to the node number, reads either the element's ID (for "cmdb_id") or the named
 * property, and passes string values through the regular expression when one is set. Equality,
 * hashCode and the digest are all built from the same three fields, and the digest comes from the
 * toString text. The protected setters validate input and are the only way fields are assigned, so
 * mutable subclasses inherit the same checks.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAction;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentComplexOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentComplexOperands;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentNodeNumber2CmdbDatas;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.util.impl.EnrichmentUtilFactory;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class EnrichmentComplexOperandImpl extends AbstractCmdbImmutableBean implements EnrichmentComplexOperand
{
    /**
     * Never null and never number zero once constructed, since setNodeNumber rejects both.
     */
    private PatternElementNumber _nodeNumber;
    private String _attributeName;
    /**
     * May be null, meaning the read value is returned without regular-expression processing.
     */
    private EnrichmentRegularExpression _enrichmentRegularExpression;

    /**
     * Leaves the regular expression null, so values are returned as read.
     */
    public EnrichmentComplexOperandImpl(PatternElementNumber nodeNumber, String attributeName)
    {
        setNodeNumber(nodeNumber);
        setAttributeName(attributeName);
    }

    public EnrichmentComplexOperandImpl(PatternElementNumber nodeNumber, String attributeName,
                                        EnrichmentRegularExpression enrichmentRegularExpression)
    {
        setNodeNumber(nodeNumber);
        setAttributeName(attributeName);
        setEnrichmentRegularExpression(enrichmentRegularExpression);
    }

    /**
     * The digest is generated from this text, so changing its format changes every operand's
     * digest.
     */
    public String toString()
    {
        StringBuffer sf = new StringBuffer();
        sf.append("nodeNumber: ");
        sf.append(getNodeNumber());
        sf.append(" attributeName: ");
        sf.append(getAttributeName());
        sf.append(" regularExpression: ");
        sf.append(getEnrichmentRegularExpression());

        return sf.toString();
    }

    public CmdbDigest getDigest()
    {
        // Operands whose three fields print the same text produce the same digest.
        return CmdbDigestFactory.generateDigest(this.toString());
    }

    /**
     * On deserialization the object handed back by EnrichmentComplexOperandFactory.obtainDigest
     * replaces this one.
     */
    protected Object doReadResolve()
    {
        return EnrichmentComplexOperandFactory.obtainDigest(this);
    }

    /**
     * Compares against the interface, so an immutable and a mutable implementation with the same
     * node number, attribute name and regular expression are equal; each field counts as matching
     * when both sides are null.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof EnrichmentComplexOperand))
            return false;

        final EnrichmentComplexOperand enrichmentComplexOperand = (EnrichmentComplexOperand) obj;

        if (getNodeNumber() != null)
        {
            if (!getNodeNumber().equals(enrichmentComplexOperand.getNodeNumber()))
                return false;
        }
        else
        {
            if (enrichmentComplexOperand.getNodeNumber() != null)
                return false;
        }

        if (getAttributeName() != null)
        {
            if (!getAttributeName().equals(enrichmentComplexOperand.getAttributeName()))
                return false;
        }
        else
        {
            if (enrichmentComplexOperand.getAttributeName() != null)
                return false;
        }

        if (getEnrichmentRegularExpression() != null)
        {
            if (!getEnrichmentRegularExpression().equals(enrichmentComplexOperand.getEnrichmentRegularExpression()))
                return false;
        }
        else
        {
            if (enrichmentComplexOperand.getEnrichmentRegularExpression() != null)
                return false;
        }

        return true;

    }

    public int hashCode()
    {
        int result;
        // Null fields contribute 0; for example, node hash 1, attribute hash 2 and a null regular
        // expression give 29 * (29 * 1 + 2) + 0 = 899.
        result = (getNodeNumber() != null ? getNodeNumber().hashCode() : 0);
        result = 29 * result + (getAttributeName() != null ? getAttributeName().hashCode() : 0);
        result = 29 * result + (getEnrichmentRegularExpression() != null ? getEnrichmentRegularExpression().hashCode() : 0);
        return result;
    }

    public Object getCalculateExpression(EnrichmentNodeNumber2CmdbDatas enrichmentNodeNumber2CmdbDatas)
    {
        // The caller must bind at least one node to data before evaluation.
        if ((enrichmentNodeNumber2CmdbDatas == null) || (enrichmentNodeNumber2CmdbDatas.isEmpty()))
            throw new IllegalArgumentException("enrichmentNodeNumber2CmdbDatas can't be null neither empty");

        // The operand's node number must be among the bound keys, otherwise evaluation fails
        // below.
        CmdbData cmdbData = enrichmentNodeNumber2CmdbDatas.get(this.getNodeNumber());
        if (cmdbData == null)
            throw new IllegalArgumentException("The cmdbData in node " + this.getNodeNumber() + " doesn't exist");

        // "cmdb_id" is not read as a property; the element's own ID string is used, and any data
        // that is not a CmdbObject is treated as a CmdbLink.
        if (getAttributeName().equals("cmdb_id"))
        {
            String value;
            if (cmdbData instanceof CmdbObject)
                value = ((CmdbObject)cmdbData).getID().toString();
            else
                value = ((CmdbLink)cmdbData).getID().toString();

            // The regular expression and its group are applied to the ID text.
            if (getEnrichmentRegularExpression() != null)
            {
                return EnrichmentUtilFactory.create().calculateRegXExpression(value,
                                                                              getEnrichmentRegularExpression().getRegularExpression(),
                                                                              getEnrichmentRegularExpression().getGroup());
            }
            return value;
        }

        CmdbProperty cmdbProperty = cmdbData.getProperty(getAttributeName());

        // A missing or empty property yields the shared empty-value constant rather than null.
        if ((cmdbProperty == null) || cmdbProperty.isValueEmpty())
            return CmdbConstants.Property.EmptyValue;

        //a string value is transformed by the regular expression when one is set
        if ((cmdbProperty.getValue() instanceof String) && getEnrichmentRegularExpression() != null)
        {
            return EnrichmentUtilFactory.create().calculateRegXExpression((String)cmdbProperty.getValue(),
                                                                          getEnrichmentRegularExpression().getRegularExpression(),
                                                                          getEnrichmentRegularExpression().getGroup());
        }
        // Non-string values, and strings when no regular expression is set, are returned
        // unchanged.
        return cmdbProperty.getValue();
    }

    public EnrichmentComplexOperands getEnrichmentComplexOperands()
    {
        // Builds a fresh collection holding only this operand.
        EnrichmentComplexOperands enrichmentComplexOperands = EnrichmentComplexOperandFactory.createEnrichmentComplexOperands();
        enrichmentComplexOperands.add(this);
        return enrichmentComplexOperands;
    }

    public PatternElementNumber getNodeNumber()
    {
        return _nodeNumber;
    }

    /**
     * Protected so only subclasses can reassign; every assignment goes through these checks.
     */
    protected void setNodeNumber(PatternElementNumber nodeNumber)
    {
        if (nodeNumber == null)
            throw new IllegalArgumentException("nodeNumber can't be null");
        if (nodeNumber.getNumber() == 0)
            throw new IllegalArgumentException("nodeNumber can't be zero");
        this._nodeNumber = nodeNumber;
    }

    public String getAttributeName()
    {
        return _attributeName;
    }

    protected void setAttributeName(String attributeName)
    {
        if ((attributeName == null) || (attributeName.length() == 0))
            throw new IllegalArgumentException("attributeName can't be null neither empty");
        this._attributeName = attributeName;
    }

    /**
     * A class name from an enrichment action on the same node wins over the class the pattern
     * graph gives that node.
     */
    public String getClassName(EnrichmentActions enrichmentActions, PatternGraph patternGraph)
    {
        EnrichmentAction enrichmentAction = enrichmentActions.getEnrichmentActionByNodeNumber(this.getNodeNumber());
        String className;
        if (enrichmentAction != null)
        {
            className = enrichmentAction.getClassName();
        }
        else
        {
            className = patternGraph.getElementClass(this.getNodeNumber());
        }
        return className;
    }

    public EnrichmentRegularExpression getEnrichmentRegularExpression()
    {
        return _enrichmentRegularExpression;
    }

    protected void setEnrichmentRegularExpression(EnrichmentRegularExpression enrichmentRegularExpression)
    {
        this._enrichmentRegularExpression = enrichmentRegularExpression;
    }
}
