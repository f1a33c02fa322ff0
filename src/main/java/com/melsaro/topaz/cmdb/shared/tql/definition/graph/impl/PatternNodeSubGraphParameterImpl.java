/*
 * Holds a sub-graph function parameter for a pattern node. On top of the name, resolve depth and
 * triplets kept by the parent class, it carries four element numbers: inner objects, inner links,
 * links from the source node into the graph, and links back. The constructor sets the four numbers
 * through setters that reject null, then runs verifyDiffrentElementNumbers, which checks this
 * class's numbers before the parent's. Any TqlValidationException from that check becomes an
 * unchecked TqlException. equals extends the parent comparison with the four numbers, and
 * getDigest is not supported.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternElementFunctionParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

import java.io.ObjectStreamException;
import java.util.HashSet;

/**
 * An implementation for PatternNodeSubGraphParameter
 */
class PatternNodeSubGraphParameterImpl extends PatternElementSubGraphParameterImpl implements PatternElementFunctionParameter, PatternNodeSubGraphParameter {

    /**
     * Element numbers assigned by the constructor. The setters store no null, so the getters and
     * equals can call methods on these values.
     */
    protected PatternElementNumber _innerObjectsElementNumber;
    protected PatternElementNumber _innerLinksElementNumber;
    protected PatternElementNumber _srcToGraphLinkNumber;
    protected PatternElementNumber _graphTosrcLinkNumber;

    /**
     * Create an instance of this parameter.
     *
     * @param name                      the name of the parameter
     * @param resolveDepth              the depth of the sub graph
     * @param triplets                  the triplets of the sub graph
     * @param innerObjectsElementNumber
     * @param innerLinksElementNumber
     * @param srcToGraphLinkNumber
     * @param graphTosrcLinkNumber
     */
    PatternNodeSubGraphParameterImpl(String name, int resolveDepth, PatternTriplets triplets, PatternElementNumber innerObjectsElementNumber, PatternElementNumber innerLinksElementNumber, PatternElementNumber srcToGraphLinkNumber, PatternElementNumber graphTosrcLinkNumber) {
        // The setters run before verification so that every number checked below is already
        // non-null. A null for any of the four throws TqlException here.
        super(name, resolveDepth, triplets);
        setInnerObjectsElementNumber(innerObjectsElementNumber);
        setInnerLinksElementNumber(innerLinksElementNumber);
        setSrcToGraphLinkNumber(srcToGraphLinkNumber);
        setGraphTosrcLinkNumber(graphTosrcLinkNumber);

        // A validation failure is rethrown as the unchecked TqlException, whose message is the
        // validation exception's string form. Because of this, callers of this constructor need no
        // throws clause.
        try {
            verifyDiffrentElementNumbers();
        } catch (TqlValidationException tve) {
            throw new TqlException(tve + "");
        }
        setName(name);
    }

    /**
     * This class's check runs first, so a clash with the inner-objects number is reported before
     * any check made by the parent.
     */
    protected void verifyDiffrentElementNumbers() throws TqlValidationException {
        verifyDifferentNodeNumbersForObjectsAndLinks();
        super.verifyDiffrentElementNumbers();
    }

    private void verifyDifferentNodeNumbersForObjectsAndLinks() throws TqlValidationException {
        // Only the inner-objects number goes into the set, so each of the other three is compared
        // with it alone, not with one another. With inner objects 1, inner links 2 and
        // src-to-graph 1, the check below finds 1 and throws a message ending in :1. With
        // src-to-graph 2 and graph-to-src 2, both pass this method.
        HashSet temp = new HashSet();
        temp.add(getInnerObjectsElementNumber());
        if (temp.contains(getInnerLinksElementNumber())) {
            throw new TqlValidationException("SubGraph parameter contains two same element numbers :" + getInnerLinksElementNumber().getNumber(), ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
        }

        if (temp.contains(getSrcToGraphLinksNumber())) {
            throw new TqlValidationException("SubGraph parameter contains two same element numbers :" + getSrcToGraphLinksNumber().getNumber(), ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
        }

        if (temp.contains(getGraphToSrcLinksNumber())) {
            throw new TqlValidationException("SubGraph parameter contains two same element numbers :" + getGraphToSrcLinksNumber().getNumber(), ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
        }
    }

    private void verifyDifferentInternalNodeNumbers() throws TqlValidationException {
        HashSet temp = new HashSet();
        temp.add(getInnerObjectsElementNumber());
        if (temp.contains(getInnerLinksElementNumber())) {
            throw new TqlValidationException("SubGraph parameter contains two same element numbers :" + getInnerLinksElementNumber().getNumber(), ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
        }
        temp.add(getInnerLinksElementNumber());

        if (temp.contains(getSrcToGraphLinksNumber())) {
            throw new TqlValidationException("SubGraph parameter contains two same element numbers :" + getSrcToGraphLinksNumber().getNumber(), ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
        }
        temp.add(getSrcToGraphLinksNumber());

        if (temp.contains(getGraphToSrcLinksNumber())) {
            throw new TqlValidationException("SubGraph parameter contains two same element numbers :" + getGraphToSrcLinksNumber().getNumber(), ErrorCode.SUBGRAPH_INVALID_ELEMENT_NUMBER);
        }

    }

    /**
     * Return the element number of the inner objects
     *
     * @return the element number
     */
    public PatternElementNumber getInnerObjectsElementNumber() {
        return _innerObjectsElementNumber;
    }

    /**
     * Return the element number of the inner links
     *
     * @return the element number
     */
    public PatternElementNumber getInnerLinksElementNumber() {
        return _innerLinksElementNumber;
    }


    /**
     * Return the element number of the src-to-graph links
     *
     * @return the element number
     */
    public PatternElementNumber getSrcToGraphLinksNumber() {
        return _srcToGraphLinkNumber;
    }

    /**
     * Return the element number of the graph-to-src links
     *
     * @return the element number
     */
    public PatternElementNumber getGraphToSrcLinksNumber() {
        return _graphTosrcLinkNumber;
    }

    /**
     * Delegates to the triplets held by the parent class.
     */
    public boolean hasCondition() {
        return _triplets.hasCondition();
    }

    public String getName() {
        return _name;
    }

    protected void setInnerObjectsElementNumber(PatternElementNumber innerObjectsElementNumber) {
        if (innerObjectsElementNumber == null) throw new TqlException("innerObjectsElementNumber can't be null");
        _innerObjectsElementNumber = innerObjectsElementNumber;
    }

    protected void setInnerLinksElementNumber(PatternElementNumber innerLinksElementNumber) {
        if (innerLinksElementNumber == null) throw new TqlException("innerLinksElementNumber can't be null");
        _innerLinksElementNumber = innerLinksElementNumber;
    }

    protected void setSrcToGraphLinkNumber(PatternElementNumber srcToGraphLinkNumber) {
        if (srcToGraphLinkNumber == null) throw new TqlException("srcToGraphLinkNumber can't be null");
        _srcToGraphLinkNumber = srcToGraphLinkNumber;
    }

    protected void setGraphTosrcLinkNumber(PatternElementNumber graphTosrcLinkNumber) {
        if (graphTosrcLinkNumber == null) throw new TqlException("graphTosrcLinkNumber can't be null");
        _graphTosrcLinkNumber = graphTosrcLinkNumber;
    }

    /**
     * Plain assignment with no null check, unlike the element-number setters.
     */
    protected void setName(String name) {
        _name = name;
    }

    /**
     * After super.equals accepts o, the four element numbers are compared in order, and the first
     * unequal pair returns false. Anything else is left to super.equals.
     */
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }

        PatternNodeSubGraphParameterImpl other = (PatternNodeSubGraphParameterImpl) o;

        if (!this.getInnerObjectsElementNumber().equals(other.getInnerObjectsElementNumber())) {
            return false;
        }

        if (!this.getInnerLinksElementNumber().equals(other.getInnerLinksElementNumber())) {
            return false;
        }

        if (!this.getSrcToGraphLinksNumber().equals(other.getSrcToGraphLinksNumber())) {
            return false;
        }

        if (!this.getGraphToSrcLinksNumber().equals(other.getGraphToSrcLinksNumber())) {
            return false;
        }
        return true;
    }

    /**
     * Deserialization keeps the instance read from the stream as it is.
     */
    protected Object doReadResolve() throws ObjectStreamException {
        return this;
    }

    /**
     * Every call throws UnsupportedOperationException, so no digest can be taken of this
     * parameter.
     */
    public CmdbDigest getDigest() {
        throw new UnsupportedOperationException();
    }


}
