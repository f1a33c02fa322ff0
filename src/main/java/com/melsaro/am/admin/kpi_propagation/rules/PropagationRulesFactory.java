/*
 * Loads propagation rules once from an XML file under the Topaz home into a static list, then
 * picks the rule for a child node, parent node and KPI type. File rules keep document order, and a
 * built-in rule for class "object" covering every KPI type is appended last. findMatch walks the
 * list and returns the first rule whose child class, parent class and KPI type all match, using
 * the customer's CMDB class model for the class checks. A missing element or empty value attribute
 * in the file aborts loading with an exception.
 */
package com.melsaro.am.admin.kpi_propagation.rules;

import com.melsaro.am.bac.cmdb_adapter.CMDBAdapter;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.util.XMLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PropagationRulesFactory {

	private static final Log log =
		LogFactory.getEasyLog(PropagationRulesFactory.class);
	/**
	 * Set by the first getInstance call and returned by every later one.
	 */
	private static PropagationRulesFactory _instance = null;	
	/**
	 * Static and replaced by initRules; holds PropagationRule objects in the order findMatch tries
	 * them.
	 */
	private static List rulesList;
		
	private static final String FILE_NAME = "/conf/kpiPropagation/propagationRules.xml";
	
	/**
	 * ELEMENT_VALUE names the attribute holding each setting, the following names are child tags
	 * of a propagationRule element, and the id attribute appears only in error messages.
	 */
	private static final String ELEMENT_VALUE = "value";
	private static final String PROPAGATION_RULE_ID = "id";
	private static final String PROPAGATION_RULE_ELEMENT = "propagationRule";
	private static final String NODE_CLASS_NAME = "nodeClassName";
	private static final String PARENT_CLASS_NAME = "parentNodeClassName";
	private static final String KPI_TYPE_NAME = "kpiType";
	private static final String PROPAGATION_KPI_NAME = "PropagationKpi";
	private static final String CALCULATION_RULE_NAME = "calculationRule";
	
	
	public static PropagationRulesFactory getInstance() {
		if (_instance == null) {
			_instance = new PropagationRulesFactory();
		}
		return _instance;
	}
	
	private PropagationRulesFactory() {
		initRules();
	}
	
	private void initRules() {
		rulesList = new ArrayList();
		loadPropagationRulesFromFile();	
	}
	
	private void loadPropagationRulesFromFile() {
			
		Document propagationRulesDoc = XMLUtil.parseXMLFile(TopazConfiguration.getTopazHome()+File.separator+FILE_NAME);
		// A null document is treated as a missing file; the exception leaves the constructor, so
		// getInstance sets no instance.
		if(propagationRulesDoc == null) {
			throw new UnsupportedOperationException("There is no file by this name ["+FILE_NAME+"]");
		}
		
		Element propagationRulesRoot = propagationRulesDoc.getDocumentElement();
		// getElementsByTagName searches all descendants, so propagationRule elements at any depth
		// are loaded in document order.
		NodeList propagationRulesList = propagationRulesRoot.getElementsByTagName(PROPAGATION_RULE_ELEMENT);
		int rulesListLength = propagationRulesList.getLength();
	
		for(int i = 0; i < rulesListLength; i++) {
			Element propagationRule = (Element)propagationRulesList.item(i);
			String nodeClassName = getTagValueAttribute(propagationRule, NODE_CLASS_NAME);
			String parentClassName = getTagValueAttribute(propagationRule, PARENT_CLASS_NAME);
			String kpiType = getTagValueAttribute(propagationRule, KPI_TYPE_NAME);
			String propagationKpi = getTagValueAttribute(propagationRule, PROPAGATION_KPI_NAME);
			String calculationRule = getTagValueAttribute(propagationRule, CALCULATION_RULE_NAME);
			// The constructor takes kpiType before the parent class, unlike the order the values
			// are read above.
			PropagationRule newRule = new PropagationRule(nodeClassName, kpiType, parentClassName, propagationKpi, calculationRule);
			rulesList.add(newRule);
		}
		
		// Appended after the file rules, so findMatch only reaches it when none of them matched;
		// it uses PROPOGATE_SAME_KPI and DEFAULT_CALCULATION_RULE.
		PropagationRule propRule = new PropagationRule(
		"object", 
		PropagationRule.ALL_KPI_TYPES, 
		"object", 
		PropagationRule.PROPOGATE_SAME_KPI,
		PropagationRule.DEFAULT_CALCULATION_RULE);
		
		rulesList.add(propRule);
	}
	
	/**
	 * Reads the value attribute of the first element with the given tag under the rule, at any
	 * depth; a missing element or an empty value throws, naming the tag and the rule's id.
	 */
	private String getTagValueAttribute(Element propagationRule, String tagName){
		Element propagationRuleTag = (Element)propagationRule.getElementsByTagName(tagName).item(0);
		if(propagationRuleTag == null) {
			throw new UnsupportedOperationException("No element by this name ["+tagName+"]"+" on rule id ["+propagationRule.getAttribute(PROPAGATION_RULE_ID)+"]");
		}
		String tagValue = propagationRuleTag.getAttribute(ELEMENT_VALUE);
		// DOM getAttribute returns an empty string for an absent attribute, so this one check
		// rejects both absent and empty values.
		if(tagValue.length() == 0 ) {
			throw new UnsupportedOperationException("No ["+ELEMENT_VALUE+"] attribute on element name ["+tagName+"]"+" on rule id ["+propagationRule.getAttribute(PROPAGATION_RULE_ID)+"]");
		}
		return tagValue;
	}
	
	
	/**
	 * Returns the first rule in list order that passes all three checks, or null if none does;
	 * node and parentNode are dereferenced in the loop even when debug logging is off, so both
	 * must be non-null.
	 */
	public PropagationRule findMatch(int customerID, int userID, CmdbNode node, int kpiType, CmdbNode parentNode) {
		
	     if(log.isDebugEnabled()) {
	    	StringBuffer sb = new StringBuffer();
   	    	sb.append("findMatch to: node[").append(node.getClassType()).append("]");
			sb.append(" parentNode[").append(parentNode.getClassType()).append("]");
			sb.append(" kpiType[").append(kpiType).append("]");    	
			log.debug(sb.toString());
		 }
		
		PropagationRule currentRule = null;
		PropagationRule matchRule = null;
		
		CmdbClassModel classModel = CMDBAdapter.getInstance(customerID,userID).getClassModel();
		
		for(int i=0;i<rulesList.size();i++) {
			currentRule = (PropagationRule) rulesList.get(i);
			//Check if node match is found
			if (!isNodeTypeMatch(classModel, node.getClassType(),currentRule.getNodeClassType())) {
				continue;
			}
			
			//Check if parent node match is found
			if (!isNodeTypeMatch(classModel, parentNode.getClassType(),currentRule.getParentNodeClassType())) {	
				continue;
			}
			
			//Check if KPI  Type match is found
			if (!isKpiTypeMatch(kpiType,currentRule.getKpiType())) {
				continue;	
			}
			
			//If all match are found use this rule
			matchRule = currentRule;
			if(log.isDebugEnabled()) {
				StringBuffer sb = new StringBuffer();
				sb.append("Match is:(").append(i).append(")");
				sb.append(" node[").append(matchRule.getNodeClassType()).append("]");
				sb.append(" parentNode[").append(matchRule.getParentNodeClassType()).append("]");
				sb.append(" kpiType[").append(matchRule.getKpiType()).append("]");
				sb.append(" propagateKpiType[").append(matchRule.getPropagateKpiType()).append("]");
				sb.append(" CalculationRuleId[").append(matchRule.getCalculationRuleId()).append("]");
				log.debug(sb.toString());
			}
			break;
		}
		return matchRule;
	}
	
	private boolean isNodeTypeMatch(CmdbClassModel classModel,
		String nodeClassType,
		String propagationRuleNodeClassType){
		return classModel.isTypeOf(propagationRuleNodeClassType,nodeClassType);
	}
		
	private boolean isKpiTypeMatch(int kpiType, String propagationRulekpiType){
		boolean isMatch = false;
		if(PropagationRule.ALL_KPI_TYPES.equals(propagationRulekpiType) ||
		   propagationRulekpiType.equals(String.valueOf(kpiType))) {
			isMatch = true;
		}
		return isMatch;
	}
	
	public String toString() {
		String rulesListString = "";
		for(int i=0;i<rulesList.size();i++) {
			PropagationRule rule = (PropagationRule)rulesList.get(i);
			rulesListString = rulesListString + rule.getNodeClassType()+" "+
											rule.getKpiType()+" "+
											rule.getParentNodeClassType()+" "+
											rule.getPropagateKpiType()+" "+
											rule.getCalculationRuleId()+
											"\n";
		}
		return rulesListString; 
	}
	
	public static void main (String[] args) {
		System.out.println(PropagationRulesFactory.getInstance().toString());
	}
	
}
