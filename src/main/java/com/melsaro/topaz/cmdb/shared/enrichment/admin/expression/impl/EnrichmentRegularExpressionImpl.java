package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableRegularExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;

/**
 * <p>Title: EnrichmentRegularExpression</p>
 * <p>Description: In one enrichment regular expression, it is composed of <br>
 * regularExpression and the number of its sub group.</p>
 */

class EnrichmentRegularExpressionImpl extends AbstractCmdbImmutableBean
                                      implements EnrichmentRegularExpression {

    private String _regularExpression;
    private int _group;

    /**
     * Constructs an EnrichmentRegularExpressionImpl with regularExpression and group.
     * @param regularExpression
     * @param group
     */
    public EnrichmentRegularExpressionImpl(String regularExpression, int group) {
        // Both values pass through the validating setters, so an instance never holds a null
        // expression or a group below 1.
        setRegularExpression(regularExpression);
        setGroup(group);
    }

    /**
     * To turn the enrichment regular expression into a string.
     * @return String a string of EnrichmentRegularExpressionImpl with the specified format.
     */
	public String toString() {
        // The format is "regularExpression: <expr> group: <n>", for example "regularExpression:
        // a(b) group: 1". getDigest hashes this text, so changing the format changes every digest.
        StringBuffer sf = new StringBuffer();
        sf.append("regularExpression: ");
        sf.append(this.getRegularExpression());
        sf.append(" group: ");
        sf.append(this.getGroup());
        return sf.toString();
    }

    /**
     * The digest of one enrichment regular expression.
     * @return CmdbDigest the digest of a enrichment regular expression.
     */
    public CmdbDigest getDigest() {
        return CmdbDigestFactory.generateDigest(toString());
    }

	/**
	 * To make the EnrichmentRegularExpressionImpl interned.
	 * @return Object a interned EnrichmentRegularExpressionImpl.
	 */
    protected Object doReadResolve() {
        // Called on deserialization so the read instance is replaced by the one obtainDigest
        // returns.
        return EnrichmentRegularExpressionFactory.obtainDigest( this);
    }

    /**
     * Compares the specified object with this EnrichmentRegularExpressionImpl for equality.
     * Returns true if and only if the specified object is also a EnrichmentRegularExpression,
     * and both have the same regularExpression and group.
     * @param obj the object which is to be compared.
     * @return boolean is true if two EnrichmentRegularExpressionImpl equals otherwise false.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof EnrichmentRegularExpression))
            return false;
        EnrichmentRegularExpression enrichmentRegularExpression =
                (EnrichmentRegularExpression) obj;
        // The null branch cannot be reached for this class, since the setter rejects null. It
        // exists for other implementations of the interface.
        if (this.getRegularExpression() != null) {
            if (!this.getRegularExpression().equals(enrichmentRegularExpression.
                                                    getRegularExpression()))
                return false;
        }
        else if (enrichmentRegularExpression.getRegularExpression() != null)
            return false;
        if (this.getGroup() != enrichmentRegularExpression.getGroup())
            return false;
        return true;
    }

    /**
     * Returns the hash code for the object.
     * @return the hash code for this object.
     */
    public int hashCode() {
        int result = (this.getRegularExpression() != null ? this.getRegularExpression().
                      hashCode() : 0);
        // The group is added without a multiplier. For example, an expression with hash h and
        // group 2 gives 29*h + 2.
        result = 29 * result + this.getGroup();
        return result;
    }

    /**
     * The regular expression.
     * @return String the text expression.
     */
    public String getRegularExpression() {
        return _regularExpression;
    }

    /**
     * The regular expression.
     * @param regularExpression the text of expression.
     */
    protected void setRegularExpression(String regularExpression) {
        // Only null is rejected, so an empty string is accepted as an expression.
        if (regularExpression == null)
            throw new IllegalArgumentException(
                    "EnrichmentRegularExpression.regularExpression can't be null");
        _regularExpression = regularExpression;
    }

    /**
     * The number of the sub group of a regular expression.
     * @return int number of the sub group.
     */
    public int getGroup() {
        return _group;
    }

    /**
     * The number of the sub group of a regular expression.
     * @param group
     */
    protected void setGroup(int group) {
        // The group must be 1 or more. It is not checked against how many groups the expression
        // actually has.
        if (group <= 0)
            throw new IllegalArgumentException(
                    "EnrichmentRegularExpression.group can't be zero neither negative");
        _group = group;
    }

    /**
     * To create a EnrichmentMutableRegularExpression from a EnrichmentRegularExpression.
     */
    public EnrichmentMutableRegularExpression toEnrichmentMutableRegularExpression() {
        // Returns a separate mutable copy, so changes to it never affect this instance.
        return EnrichmentRegularExpressionFactory
                .createEnrichmentMutableRegularExpressionFrom(this);
    }
}
