package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.common.expression.impl.AbstractSimpleExpression;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCardinality;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * This class is used to define the link cardinality expression.
 */
public class LinkCardinalityImpl extends AbstractSimpleExpression implements
	LinkCardinality, IUnmarshallable, IMarshallable {

    private PatternElementNumber _linkElementId;

    private int _lowLimit;

    private int _topLimit;

    /**
     * String representation of the cardinality
     */
    public String toString() {
	// Requires a link id, because a null id makes this throw.
	StringBuffer buffer = new StringBuffer();
	buffer.append(" (linkId:"
		+ getLinkElementId().getNumber()
		+ " low:"
		+ getLowLimit() + " top:" + getTopLimit() + ") ");
	return buffer.toString();
    }

    /*
     * A top limit of -1 means there is no upper limit.
     */
    public boolean isValid() {
	// For example, low 2 with top -1 is valid, low 2 with top 2 is valid, and low 3 with top 1 is
	// not.
	return (getTopLimit() >= getLowLimit()) || (getTopLimit() == -1);
    }

    /**
     * @param linkId -
     *            the link it of the expression
     * @param low -
     *            the low limit of cardinality
     * @param top -
     *            the top limit of cardinality
     * @exception TqlException
     */
    LinkCardinalityImpl(PatternElementNumber linkId, int low, int top)
	    throws TqlException {
	// Enforces the same rule as isValid. Low is not range-checked, so a negative low is accepted.
	if (top < low && top != -1) {
	    throw new TqlException("Top cardinality can't be less then low!");
	}

	setLinkElementId(linkId);
	setLowLimit(low);
	setTopLimit(top);
    }

    /**
     * Returns the id of the corresponding link
     *
     * @return the link id
     */
    public PatternElementNumber getLinkElementId() {
	return _linkElementId;
    }

    /**
     * Equal when the link id and both limits match. Another cardinality with a null link id makes
     * this throw.
     */
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}

	if (obj == null) {
	    return false;
	}

	if (!(obj instanceof LinkCardinality)) {
	    return false;
	}

	LinkCardinality another = (LinkCardinality) obj;

	if (!another.getLinkElementId().equals(this.getLinkElementId())) {
	    return false;
	}

	if (another.getLowLimit() != this.getLowLimit()) {
	    return false;
	}

	if (another.getTopLimit() != this.getTopLimit()) {
	    return false;
	}

	return true;
    }

    /**
     * Sets the id of the corresponding link
     *
     * @param linkElementId -
     *            the id of the link
     */
    private void setLinkElementId(PatternElementNumber linkElementId) {
	_linkElementId = linkElementId;
    }

    /**
     * Returns the low limit fo the number of links
     *
     * @return the low limit
     */
    public int getLowLimit() {
	return _lowLimit;
    }

    /**
     * Sets the low limit fo the number of links
     *
     * @param lowLimit -
     *            the low limit
     */
    private void setLowLimit(int lowLimit) {
	_lowLimit = lowLimit;
    }

    /**
     * Returns the top limit fo the number of links
     *
     * @return the top limit
     */
    public int getTopLimit() {
	return _topLimit;
    }

    /**
     * Sets the top limit fo the number of links
     *
     * @param topLimit -
     *            the top limit
     */
    private void setTopLimit(int topLimit) {
	_topLimit = topLimit;
    }

    public static final String JiBX_bindingList =
	    "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl."
		    + "JiBX_static_content_packages_bindingFactory|";

    /**
     * Used only for unmarshalling. It leaves the link id null and both limits 0, and skips the
     * top-versus-low check.
     */
    private LinkCardinalityImpl() {
    }

    public static LinkCardinalityImpl JiBX_static_content_packages_binding_newinstance_3_0(
	    UnmarshallingContext ctx) throws JiBXException {
	LinkCardinalityImpl _obj = new LinkCardinalityImpl();
	return _obj;
    }

    public final void JiBX_static_content_packages_binding_unmarshal_3_0(
	    UnmarshallingContext ctx) throws JiBXException {
	ctx.pushObject(this);
	// Reading order is link id, low-limit, then top-limit, and must match the marshal order.
	setLinkElementId((PatternElementNumber) ctx.unmarshalElement());
	setLowLimit(ctx.parseElementInt(null, "low-limit"));
	// Limits are stored as read with no top-versus-low check. isValid can report a bad pair
	// afterwards.
	setTopLimit(ctx.parseElementInt(null, "top-limit"));
	ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
	ctx.getUnmarshaller(31).unmarshal(this, ctx);
	return;
    }

    public final void JiBX_static_content_packages_binding_marshal_3_0(
	    MarshallingContext ctx) throws JiBXException {
	ctx.pushObject(this);
	((IMarshallable) getLinkElementId()).marshal(ctx);
	ctx.element(0, "low-limit",
		Utility.serializeInt(getLowLimit())).element(
		0, "top-limit",
		Utility.serializeInt(getTopLimit()));
	ctx.popObject();
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException {
	ctx.getMarshaller(
			31,
			"com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl"
				+ ".LinkCardinalityImpl").marshal(this, ctx);
    }

    public int JiBX_getIndex() {
	return 31;
    }
}
