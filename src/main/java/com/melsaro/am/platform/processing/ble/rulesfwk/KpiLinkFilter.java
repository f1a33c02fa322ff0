package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleConnection;

/**
 * An object which encapsulate the filtering behaviour for LINKs and KPIs.
 * LINKs and KPIs can be filtered by type
 * and also by specified properties they have (for example property myProperty = myValue). In order to filter the KPI and LINK according to the specific
 * rule type the KpiLinkFilter encapsulates the list of KPI and LINK types as well as properties that are
 * valid according to the method <code>isAccepted</code> which use the result of the following methods
 * in the current rule:
 * <ul>
 * <li><code>getFilterLinkTypes(RuleNode, RuleDimension)</code> - which define the list of valid
 * LINK types.</li>
 * <li><code>getFilterLinkProperties(RuleNode, RuleDimension)</code> - which define the list of valid
 * LINK properties.</li>
 * <li><code>getFilterKpiTypes(RuleNode, RuleDimension)</code> - which define the list of valid
 * KPI types.</li>
 * <li><code>getFilterKpiProperties(RuleNode, RuleDimension)</code> - which define the list of valid
 * KPI properties.</li>
 * </ul>
 * 
 * @see GroupRule#getFilterLinkTypes(RuleNode, RuleDimension)
 * @see GroupRule#getFilterLinkProperties(RuleNode, RuleDimension)
 * @see KpiFilter
 */
public class KpiLinkFilter extends KpiFilter {
	//an array of LINK types that are valid to the rule
	private String[] linkTypes;
	//an array of LINK properties that are valid to the rule
	private PropertyPair[] linkProperties;
	
	/**
	 * Constructor that gets lists of valid KPI and LINK types as well as list
	 * of valid KPI and LINK properties.
	 * 
	 * @param theKpiTypes
	 *            array of KPI types that are valid in the filter
	 * @param theKpiProperties
	 *            array of KPI properties that are valid in the filter
	 * @param theLinkTypes
	 *            array of LINK types that are valid in the filter
	 * @param theLinkProperties
	 *            array of LINK properties that are valid in the filter
	 * @see GroupRule#getKpiFilter(RuleNode,RuleDimension)
	 */
	public KpiLinkFilter(Integer[] theKpiTypes, PropertyPair[] theKpiProperties,
			String[] theLinkTypes, PropertyPair[] theLinkProperties) {
		super(theKpiTypes,theKpiProperties);
		linkTypes = theLinkTypes;
		linkProperties = theLinkProperties;
	}
	
	/**
	 * Returns true if the given LINK has all the specified properties and its type is valid
	 * according to specific rule implementation.
	 * 
	 * @param theLink
	 *            the given LINK
	 * @return true if the given LINK is valid according to the rule implementation otherwise false
	 */
	public boolean isAccepted(RuleConnection theLink){
		
		if(theLink == null)
			return false;
		
		boolean isFoundType = true;
		//check the list of valid link types
		if(linkTypes != null){
			String linkType = theLink.getType();
			// Unlike KPI type filtering, a link without a type is always rejected once link types
			// are given, even when every listed type is null.
			if(linkType == null)
				isFoundType = false;
			else{
				// As with KPI types, the outcome depends on the last non-null entry before a
				// match, and an array of only nulls accepts every typed link.
				for(int i=0; i < linkTypes.length; i++){
					if(linkTypes[i] != null){	
						if(linkType.equals(linkTypes[i])){
							isFoundType = true;
							break;
						}
						else
							isFoundType = false;
					}
				}
			}
		}
		
		
		boolean isAllPropertiesFound = true;
		//run over the list of valid properties for the link and check the validty of the link
		if(isFoundType && linkProperties != null){
			for(int i=0; i < linkProperties.length; i++){
				PropertyPair property = linkProperties[i];
				if(property != null){
					Object propertyValue = theLink.getProperty(property.getPropertyName());
					Object requiredValue = property.getValue();
					if(isPropertyInvalid(requiredValue, propertyValue))
					{
						isAllPropertiesFound = false;
						break;
					}
				}
			}
		}
		
		
		return isFoundType && isAllPropertiesFound;
	}
}
