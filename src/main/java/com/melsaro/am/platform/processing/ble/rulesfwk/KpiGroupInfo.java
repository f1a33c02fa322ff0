package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleConnection;
import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;

/**
 * The KpiGroupInfo class extend the <code>KpiInfo</code> and occurs in group rules, which means that
 * the rule calculation is based on other KPIs in the sample group. 
 * When created, the KpiGroupInfo holds the connection through which one KPI is connected to another.
 *  In addition to all the KpiInfo functionality, it has functions to get the type of the connection,
 * and to get its properties.
 * 
 * @see KpiGroupInfoIterator
 * @see FilterRule#getKpiIterator
 */
public final class KpiGroupInfo extends KpiInfo {
	//the RuleConnection which connect the current KPI to another
	private RuleConnection link;
	
	/**
	 * Creates a KpiGroupInfo object with given KPI and LINK in the context of specific rule.
	 * 
	 * @param theKpi
	 *            KPI from the rule's iterator
	 * @param theLink
	 *            the LINK according to the KPI from the rule's iterator
	 * @param theRule
	 *            the current rule for calculation
	 */
	KpiGroupInfo(RuleDimension theKpi, RuleConnection theLink, BaseRule theRule){
		super(theKpi,theRule);
		link = theLink;
	}
	
	/**
	 * Returns the RuleConnection which connect the current KPI to other KPI. The actual connection
	 * is given, <em>not</em> a copy of it; you should be extremely careful in case you change
	 * something inside it.
	 * 
	 * @return RuleConnection which connect the this KPI to other KPI
	 */
	public RuleConnection getLink(){
		return link;
	}
	
	/**
	 * Returns a specific property value of the LINK according to the given property key.
	 * 
	 * @param theKey
	 *            the property key
	 * @return a specific property value of the LINK according to the given property key
	 * @throws IllegalArgumentException
	 *             eventually when have inner exception or if the given property key is null
	 */
	public Object getLinkProperty(String theKey) throws IllegalArgumentException{
		if(theKey == null)
			throw new IllegalArgumentException("key must not be null");
		// A link whose value is null makes this throw NullPointerException; the iterator can
		// create such an info when its link iterator returned null.
		return link.getProperty(theKey);
	}
	
	/**
	 * Returns the type of the LINK between the this KPI to other one.
	 * 
	 * @return the type of the LINK between the this KPI to other one
	 */
	public String getLinkType(){
		return link.getType();
	}

	/**
	 * Returns true if the LINK between this KPI to other KPI is define as must in the configuration item.
	 * 
	 * @return true if the LINK between this KPI to other KPI is define as must
	 */
	public Boolean isMust(){
		// The cast throws ClassCastException when the stored property is not a Boolean, and a
		// missing property gives null rather than false.
		return (Boolean)link.getProperty(GroupRule.LINK_MUST_PROPERTY);
	}
	
	/**
	 * Returns the weight value of the LINK between this KPI to other KPI.
	 * 
	 * @return the weight value of the LINK between this KPI to other KPI as Double
	 * @throws NumberFormatException
	 *             eventually when have inner exception or the property value is not parseable to double
	 *             , it is probably an illegal CMDB parameter value
	 */
	public Double getWeight() throws NumberFormatException{
		Object weight = link.getProperty(GroupRule.LINK_WEIGHT_PROPERTY);
		if(weight != null && !(weight instanceof Double)){
			// A non-Double value, such as a String or Integer, is converted through its string
			// form; text that is not numeric throws NumberFormatException.
			weight = new Double(Double.parseDouble(weight.toString()));
		}
		return (Double)weight;
	}
	
	
		

}
