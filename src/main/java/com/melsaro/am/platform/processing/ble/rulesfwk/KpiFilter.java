package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;

/**
 * An object which encapsulate the filtering behaviour for KPIs.
 * KPIs can be filtered by type
 * and also by specified properties they have (for example property myProperty = myValue). In order to filter the KPI according to the specific
 * type and properties of the current rule the KpiFilter encapsulates the list of KPI types and properties that are valid according to
 * the method <code>isAccepted</code> which use the result of the following methods in the current rule:
 * <ul>
 * <li><code>getFilterKpiTypes(RuleNode, RuleDimension)</code> - which define the list of valid
 * KPI types.</li>
 * <li><code>getFilterKpiProperties(RuleNode, RuleDimension)</code> - which define the list of valid
 * KPI properties.</li>
 * </ul>
 * 
 * @see FilterRule#getFilterKpiTypes(RuleNode, RuleDimension)
 * @see FilterRule#getFilterKpiProperties(RuleNode, RuleDimension)
 */
public class KpiFilter {
	//an array of kpi types that are valid to the rule
	private Integer[] kpiTypes;
	//an array of kpi properties that are valid to the rule
	private PropertyPair[] kpiProperties;
	
	public KpiFilter(Integer[] theKpiTypes, PropertyPair[] theKpiProperties){
		kpiTypes = theKpiTypes;
		kpiProperties = theKpiProperties;
	}
	
	/**
	 * Returns true if the given KPI has all the specified properties and its type is valid according to specific rule implementation.
	 * 
	 * @param theKpi
	 *            the given KPI
	 * @return true if the given KPI has all the specified properties and its type is valid
	 */
	public boolean isAccepted(RuleDimension theKpi){
		// A null KPI is always rejected, whatever the filter holds.
		if(theKpi == null)
			return false;
		
		// A null types array means there is no type filtering, and null entries in the array are
		// ignored.
		boolean isFoundType = true;
		//check the list of valid kpi types
		if(kpiTypes != null){
			Integer kpiType = theKpi.getDimensionType();
			//a kpi without a type is accepted only if no non-null type is listed
			if(kpiType == null)
			{
				// If the array holds only nulls, an untyped KPI is still accepted.
				for(int i=0; i < kpiTypes.length; i++)
				{
					if(kpiTypes[i] != null){	
						isFoundType = false;
						break;
					}
				}
			}//a kpi with a type must match one of the listed types
			else{
				// The result is decided by the last non-null entry seen before a match, so an
				// array of only null entries accepts any type.
				for(int i=0; i < kpiTypes.length; i++){
					if(kpiTypes[i] != null){
						if(kpiType.equals(kpiTypes[i])){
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
		//run over the list of valid properties for the kpi and check the validty of the kpi
		if(isFoundType && kpiProperties != null){
			for(int i=0; i < kpiProperties.length; i++){
				PropertyPair property = kpiProperties[i];
				if(property != null){
					Object propertyValue = theKpi.getProperty(property.getPropertyName());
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
	
	/**
	 * Returns true if the property value does not match the required value.
	 * 
	 * @param theRequiredValue
	 *            the required property value
	 * @param thePropertyValue
	 *            the given property value
	 * @return true if the property is invalid and false if it is valid
	 */
	protected boolean isPropertyInvalid(Object theRequiredValue, Object thePropertyValue){
		// A null property value matches only a null required value; otherwise the comparison uses
		// the equals method of the property value.
		return (thePropertyValue == null && theRequiredValue != null) || (thePropertyValue != null && !thePropertyValue.equals(theRequiredValue));
	}
}
