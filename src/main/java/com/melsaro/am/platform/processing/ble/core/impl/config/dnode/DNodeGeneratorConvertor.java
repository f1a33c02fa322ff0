/*
 * Turns a CMDB property that holds an XML definition into a tree of Generator objects whose item,
 * link, KPI and objective templates are fully resolved. convert parses the string and validates it
 * against the dnode-factory class attribute. GeneratorDelegate then builds Generators from nested
 * Generator elements, each holding placeholder templates that carry only names. TemplateDelegate
 * parses every ItemTemplate and LinkTemplate into maps keyed by name and fills each placeholder
 * from them, turning the grouping keys along each path into implicit selectors. init must run
 * first, because it creates both delegates and sets the customer context that the lookups and log
 * messages use.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config.dnode;

import com.melsaro.am.platform.cmdbext.validation.attribute.AttributeValidationException;
import com.melsaro.am.platform.cmdbext.validation.attribute.qualifier.ValidationErrorRecord;
import com.melsaro.am.platform.cmdbext.validation.dnode.DNodeDefinitionConstants;
import com.melsaro.am.platform.cmdbext.validation.dnode.DNodeDefinitionValidator;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.BLEConfigurationException;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.ClassModelConstants;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.CmdbPropertyConvertor;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.expression.LogicalOp;
import com.melsaro.am.platform.processing.ble.expression.Operation;
import com.melsaro.am.platform.processing.ble.expression.ValueType;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.util.XMLUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An instance can convert only after init, since convert dereferences both delegates and the
 * customer context without checking them.
 */
public class DNodeGeneratorConvertor implements CmdbPropertyConvertor {
	private GeneratorDelegate _generatorDelegate;
	private TemplateDelegate _templateDelegate;
	/**
	 * Created with the instance, unlike the delegates, and used by convert to check the parsed
	 * document before any generator is built.
	 */
	private DNodeDefinitionValidator _validator = new DNodeDefinitionValidator();
	
	protected static Log _log = BLELogFactory.getLog(DNodeGeneratorConvertor.class);
	
	/**
	 * Used both to reach the class model and as a parameter in every logged error message.
	 */
	private BLECustomerContext _customerContext;
	
	/**
	 * The delegates hold no fields of their own, so calling init again only swaps the context and
	 * creates fresh, equivalent delegates.
	 */
	public void init(BLECustomerContext customerContext) {
		_generatorDelegate = new GeneratorDelegate();
		_templateDelegate = new TemplateDelegate();
		_customerContext = customerContext;
	}

	/**
	 * Returns a List of root Generators, or null when the value is empty or blank, when there is
	 * no root Generator, or when parsing, validation or template resolution fails. Failures are
	 * logged here and never thrown to the caller.
	 */
	public Object convert(CmdbProperty propertyToConvert, CmdbData cmdbData) {
		if (propertyToConvert.isValueEmpty()) {
			return null;
		}
		
		// The cast sits outside the try, so a value that is not a String propagates as a
		// ClassCastException instead of being logged.
		String dnodeDefinitionKey = (String)propertyToConvert.getValue();
		// Whitespace-only values are treated like empty ones, so "   " returns null without any
		// parsing.
		if (dnodeDefinitionKey == null || "".equals(dnodeDefinitionKey.trim())) {
			return null;
		}
		
		Document doc;
		List generatorList = null;
		
		try  {
			doc = XMLUtil.parseXMLString(dnodeDefinitionKey);
			// The exception thrown here is caught by the generic handler below, which logs it, and
			// the method returns null.
			if (doc == null) {
				throw new BLEConfigurationException("Failed reading the xml definition for dnode factory.");
			}
			
			// Validation runs before any generator is built, so an invalid definition produces no
			// partial tree.
			CmdbClassModel classModel = getClassModel();
			CmdbAttribute dnodeDefAttribute = getDnodeDefKeyAttr(classModel);
			_validator.validateDoc(dnodeDefAttribute, dnodeDefinitionKey, doc.getDocumentElement(), classModel);
			
			// Only Generator elements directly under the document root become roots; nested ones
			// are built recursively inside each root.
			List rootGenerators = _generatorDelegate.getGenerators(doc.getDocumentElement());
			// An empty result returns null rather than an empty list, the same as a blank
			// definition.
			if (rootGenerators == null || rootGenerators.isEmpty()) {
				return null;
			}
			
			// Assigned only after the templates are resolved, so an exception thrown by
			// setTemplates returns null.
			_templateDelegate.setTemplates(rootGenerators, doc.getDocumentElement());
			generatorList = rootGenerators;
		}
		catch (AttributeValidationException e) {
			printExceptionMessage(e, cmdbData);
		}
		catch(Exception e) {
			_log.error(MessageRepository.getMessage("120604", new Object[]{"Context", 
                                                                                        _customerContext,
                                                                                        "Node factory configuration item",
                                                                                        cmdbData}), e);  
		}
		
		return generatorList;
		
	}
	
	/**
	 * Logs message 120882 once, then one message per ValidationErrorRecord. Each record's error
	 * code is mapped to a log message code by DNodeDefinitionConstants.
	 */
	private void printExceptionMessage(AttributeValidationException ex, CmdbData cmdbData) {
		_log.error(MessageRepository.getMessage("120882",
                new Object[]{"Context", 
                             _customerContext,
                             "Node factory configuration item",
                             cmdbData}));
		List errors = ex.getValidationErrors();
		for(int i =0; i< errors.size(); i++) {
			ValidationErrorRecord validationErrorRecord = (ValidationErrorRecord)errors.get(i);
			String logErrorCode = DNodeDefinitionConstants.getLogErrorCode(validationErrorRecord.getErrorCode());
			Map messageParam = validationErrorRecord.getErrorMessageParamsMap();
			// message parameters are passed as alternating key/value pairs
			Object[] params = new Object[messageParam.size()*2];
			int j = 0;
			for (Iterator paramIter = messageParam.keySet().iterator(); paramIter.hasNext();) {
				Object key = paramIter.next();
				Object val = messageParam.get(key);
				params[j] = key;
				params[j+1] = val;
				j += 2;
			}
			_log.error(MessageRepository.getMessage(logErrorCode, params));
		}
	}

	/**
	 * Walks engine, CMDB adapter, the context adapter for this customer, then CMDB access. Being
	 * protected, it can be overridden to supply a class model another way.
	 */
	protected CmdbClassModel getClassModel() {
		CmdbClassModel classModel = _customerContext.getEngine().getCmdbAdapter().getContextAdapter(_customerContext).getCmdbAccess().getCmdbClassModel();
		return classModel;
		
	}
	
	/**
	 * Returns the dnode_definition_key attribute of the dnode-factory class, which the validator
	 * checks the document against. The cast requires the model to also implement
	 * CmdbClassModelQuery.
	 */
	protected CmdbAttribute getDnodeDefKeyAttr(CmdbClassModel classModel) {
		CmdbClass cmdbClass = ((CmdbClassModelQuery)classModel).getClass(ClassModelConstants.QUALIFIED_TYPE_DNODE_FACTORY);
		CmdbAttribute cmdbAttr = cmdbClass.getAttributeByName("dnode_definition_key");
		return cmdbAttr;
	}
	
	/**
	 * Unlike DOM getElementsByTagName, this looks only at direct children, so same-named elements
	 * deeper in the tree are ignored. Text and comment nodes are skipped, and tag names must match
	 * exactly.
	 */
	List getChildElementsByTagName(Element rootElement, String tagName) {
		NodeList childNodes = rootElement.getChildNodes();
		if (childNodes == null || childNodes.getLength() <= 0) {
			// This shared empty list cannot be modified; every caller here only reads or counts
			// the result.
			return Collections.EMPTY_LIST;
		}
		
		int nodeCount = childNodes.getLength();
		// The child count is only an upper bound on capacity; only matching elements are added.
		List childElements = new ArrayList(nodeCount);
		
		for (int i=0; i<nodeCount; i++) {
			Node currentNode = childNodes.item(i);
			if (!(currentNode instanceof Element)) {
				continue;
			}
			
			Element currentElement = (Element)currentNode;
			if (currentElement.getTagName().equals(tagName)) {
				childElements.add(currentElement);
			}
		}
		return childElements; 
	}

	
	/**
	 * Inner class, so it uses the outer getChildElementsByTagName. It is stateless between calls;
	 * all maps are built fresh in setTemplates.
	 */
	class TemplateDelegate {

		/**
		 * getElementsByTagName searches the whole document, so template definitions are collected
		 * wherever they appear. If two templates share a name, the later one in document order
		 * replaces the earlier one in the map.
		 */
		public void setTemplates(List rootGeneratorList, Element documentElement) throws BLEConfigurationException {
			HashMap nodeTemplatesMap = new HashMap();
			NodeList nodeTemplates = documentElement.getElementsByTagName("ItemTemplate");
			for (int i=0; i<nodeTemplates.getLength(); i++) {
				Element nodeTemplateElement = (Element)nodeTemplates.item(i);
				NodeTemplate nodeTemplate = createNodeTemplate(nodeTemplateElement);
				nodeTemplatesMap.put(nodeTemplate.getTemplateName(), nodeTemplate);
			}

			HashMap linkTemplatesMap = new HashMap();
			NodeList linkTemplates = documentElement.getElementsByTagName("LinkTemplate");
			for (int i=0; i<linkTemplates.getLength(); i++) {
				Element linkTemplateElement = (Element)linkTemplates.item(i);
				CmdbDataTemplate linkTemplate = createLinkTemplate(linkTemplateElement);
				linkTemplatesMap.put(linkTemplate.getTemplateName(), linkTemplate);
			}
			
			// Root generators start with no implicit selectors. The single movedSelectors map is
			// shared by the whole tree for this one call.
			ArrayList implicitSelectors = new ArrayList();
			// Each generator copies the grouping keys gathered by its ancestors and appends its
			// own, so a leaf sees only the keys on its path from the root.
			resolveTemplates(null,rootGeneratorList.iterator(), nodeTemplatesMap, linkTemplatesMap, implicitSelectors, new HashMap());
		}
		
		/**
		 * Walks the tree depth-first. Each generator's placeholder templates are filled from the
		 * maps, its grouping keys are added to the selector list, and a leaf gets its selectors
		 * resolved. An inner generator passes its accumulated list to its children.
		 */
		private void resolveTemplates(Generator parentGenerator, 
                                      Iterator generatorsIter, 
                                      HashMap nodeTemplatesMap, 
                                      HashMap linkTemplatesMap,
                                      ArrayList implicitSelectors,
                                      HashMap movedSelectors) throws BLEConfigurationException {
			
			while (generatorsIter.hasNext()) {
				Generator generator = (Generator)generatorsIter.next();
				ArrayList generatorSelectors = new ArrayList(implicitSelectors);
				
				NodeTemplate nodeTemplate = generator.getNodeTemplate();
				if (nodeTemplate != null) {
					String nodeTemplateName = nodeTemplate.getTemplateName();
					// An empty name means the Generator element had no itemTemplate attribute,
					// since DOM getAttribute returns an empty string for an absent attribute.
					if (nodeTemplateName == null || nodeTemplateName.length() == 0) {
						throw new BLEConfigurationException("Failed finding the generator's 'itemTemplate' attribute.");
					}
					
					NodeTemplate nodeTemplateFromMap = (NodeTemplate)nodeTemplatesMap.get(nodeTemplateName);
					if (nodeTemplateFromMap == null) {
						throw new BLEConfigurationException("Failed finding the generator's item template. Please check that 'itemTemplate' attribute in the Generator element and 'template' attribute ItemTemplate element are identical.");
					}

					// The template name is not copied, so the placeholder keeps its own name while
					// taking the class name and both property sets.
					copyBasicTemplate(nodeTemplateFromMap, nodeTemplate);
					
					// The selector and KPI list are assigned by reference, so every generator
					// using this ItemTemplate shares the same DimensionTemplate objects. This is
					// why resolveSelectors needs movedSelectors.
					nodeTemplate.setSelectorsTemplate(nodeTemplateFromMap.getSelectorsTemplate());
					nodeTemplate.setDimTemplates(nodeTemplateFromMap.getDimTemplates());
					
					CmdbDataTemplate linkTemplate = nodeTemplate.getLinkTemplate();
					String linkTemplateName = linkTemplate.getTemplateName();
					
					// A child without a linkTemplate attribute inherits its parent's resolved
					// name. For example, a parent with linkTemplate="L1" and a child with none
					// gives the child L1. The parent is handled before its children, so
					// inheritance chains down through grandchildren.
					if (linkTemplateName == null || linkTemplateName.length() == 0) {
						if (parentGenerator == null) {
							throw new BLEConfigurationException("Failed finding the generator's 'linkTemplate' attribute.");
						}
						else {
							linkTemplateName = parentGenerator.getNodeTemplate().getLinkTemplate().getTemplateName();
							linkTemplate.setTemplateName(linkTemplateName);
						}
					}
					
					CmdbDataTemplate linkTemplateFromMap = (CmdbDataTemplate)linkTemplatesMap.get(linkTemplateName);
					if (linkTemplateFromMap == null) {
						throw new BLEConfigurationException("Failed finding the generator's link template. Please check that 'linkTemplate' attribute in the Generator element and 'template' attribute in the LinkTemplate element are identical.");
					}

					copyBasicTemplate(linkTemplateFromMap, linkTemplate);
					
					// The first key is the Generator's groupBy attribute, followed by any keys
					// from its Grouping children.
					Collection groupByKeys = generator.getGroupingRule().getGroupingKeysDefinition();
					
					// each grouping key becomes an implicit equality selector for the leaf templates
					Iterator keysIterator = groupByKeys.iterator();
					while (keysIterator.hasNext()) {
						String groupingKey = (String)keysIterator.next(); 
						
						// Key and value are both the grouping key, with the flag true as
						// createSelector passes for ref_value. For example, a root with
						// groupBy="host" above a leaf with groupBy="app" gives the leaf host EQ
						// host and app EQ app.
						ExpressionLeafTemplate leafTemplate = new ExpressionLeafTemplate(groupingKey,
																	Operation.EQ,
																	groupingKey,
																	true);
						generatorSelectors.add(leafTemplate);
					}
				}
				
				Iterator generatorChilds = generator.getChildsIterator();
				// Only leaf generators get resolveSelectors. An inner generator keeps whatever
				// selector its ItemTemplate declared, including none.
				if (generatorChilds == null || !generatorChilds.hasNext()) {
					resolveSelectors(nodeTemplate, generatorSelectors, movedSelectors);
					continue;
				}
				else {
					resolveTemplates(generator,generatorChilds, 
                                     nodeTemplatesMap, linkTemplatesMap, generatorSelectors, movedSelectors);
				}
			}
		}

		/**
		 * The name and the node's link template are left untouched; only class name, sample
		 * properties and static properties are taken from the source.
		 */
		private void copyBasicTemplate(CmdbDataTemplate fromTemplate, CmdbDataTemplate toTemplate) {
			toTemplate.setCmdbClassName(fromTemplate.getCmdbClassName());
			toTemplate.setSampleProperties(fromTemplate.getSampleProperties());
			toTemplate.setStaticProperties(fromTemplate.getStaticProperties());
		}
		
		
		/**
		 * The node's selector comes from, in order: its own CompositeSelector, then the first KPI
		 * that has one, which is moved off that KPI onto the node, then an implicit AND over all
		 * collected grouping keys. Because dimension templates are shared per ItemTemplate, moving
		 * a KPI's selector affects every generator using that template; movedSelectors keeps it by
		 * KPI, so each later leaf using that template takes the same selector.
		 */
		private void resolveSelectors(NodeTemplate nodeTemplate, ArrayList implicitSelectors, HashMap movedSelectors) {
			if (nodeTemplate.getSelectorsTemplate() == null) {
				ArrayList dimTemplates = nodeTemplate.getDimTemplates();
				if (dimTemplates != null) {
					for (int i=0; i<dimTemplates.size(); i++) {
						DimensionTemplate dimensionTemplate = (DimensionTemplate)dimTemplates.get(i);
						ExpressionNodeTemplate dimExpressionTemplate = dimensionTemplate.getSelectorsTemplate();
						if (dimExpressionTemplate == null) {
							dimExpressionTemplate = (ExpressionNodeTemplate)movedSelectors.get(dimensionTemplate);
						}
						if (dimExpressionTemplate != null) {
							nodeTemplate.setSelectorsTemplate(dimExpressionTemplate);
							movedSelectors.put(dimensionTemplate, dimExpressionTemplate);
							// Clearing the KPI's selector while keeping it in movedSelectors lets
							// a later leaf sharing this KPI still find it through the lookup
							// above. The break means only the first such KPI is used.
							dimensionTemplate.setSelectorsTemplate(null);
							break;
						}
					}
				}
			}
			if (nodeTemplate.getSelectorsTemplate() == null) {
				// With no explicit or KPI selector, for example a path root(groupBy=host) to
				// leaf(groupBy=app), this builds AND(host EQ host, app EQ app).
				ExpressionNodeTemplate implicitTemplate = new ExpressionNodeTemplate(LogicalOp.AND,null,implicitSelectors);
				nodeTemplate.setSelectorsTemplate(implicitTemplate, true);
			}
		}

		/**
		 * Order matters: the item's own CompositeSelector is read from direct children first, so a
		 * CompositeSelector inside a KPI is not taken as the item's selector.
		 */
		private NodeTemplate createNodeTemplate(Element nodeTemplateElement) throws BLEConfigurationException {
			NodeTemplate nodeTemplate = new NodeTemplate();
			setBasicDataTemplate(nodeTemplate, nodeTemplateElement);
			ExpressionNodeTemplate selectorsTempalte = createSelectorsTemplate(nodeTemplateElement);
			nodeTemplate.setSelectorsTemplate(selectorsTempalte);
			
			setDimensionTemplate(nodeTemplate,nodeTemplateElement);
			
			return nodeTemplate;
		}

		private void setDimensionTemplate(NodeTemplate nodeTemplate, Element nodeTemplateElement) throws BLEConfigurationException {
			// DOM getElementsByTagName returns KPI elements at any depth within the ItemTemplate,
			// in document order, and that order decides which KPI's selector resolveSelectors
			// picks.
			NodeList dimensionTemplates = nodeTemplateElement.getElementsByTagName("KPI");
			int dimNum = dimensionTemplates.getLength();
			ArrayList dimensions = new ArrayList(dimNum);
			
			for (int i=0; i<dimNum; i++) {
				Element dimTemplateElement = (Element)dimensionTemplates.item(i);
				DimensionTemplate dimTemplate = new DimensionTemplate();
				setBasicDataTemplate(dimTemplate, dimTemplateElement);
				String dimType = dimTemplate.getCmdbClassName();
				// A KPI without a class-name attribute defaults to the dimension class.
				if (dimType == null || dimType.length() == 0) {
					dimTemplate.setCmdbClassName(ClassModelConstants.QUALIFIED_TYPE_DIMENSION);
				}

				setRuleArguments(dimTemplate, dimTemplateElement);
				ExpressionNodeTemplate selectorsTempalte = createSelectorsTemplate(dimTemplateElement);
				dimTemplate.setSelectorsTemplate(selectorsTempalte);
				setObjectiveTempalte(dimTemplate, dimTemplateElement);
				dimensions.add(dimTemplate);
			}
			
			// Without any KPI the dimension list stays unset, which resolveSelectors handles
			// through its null check.
			if (!dimensions.isEmpty()) {
				nodeTemplate.setDimTemplates(dimensions);
			}
		}

		/**
		 * Uses only the first element with the tag searched here. It copies every parameter
		 * element below it into a new document rooted at "parameters" and adds the serialized XML
		 * as one rule argument.
		 */
		private void setRuleArguments(DimensionTemplate dimTemplate, Element dimTemplateElement) {
			NodeList ruleArguments = dimTemplateElement.getElementsByTagName("RuleArgumnets");
			 
			 if (ruleArguments.getLength() > 0) {
				 Element ruleArgumentElement = (Element)ruleArguments.item(0);
				 // hasChildNodes is true even for whitespace-only text, so the check below decides
				 // whether any parameter was actually copied.
				 if (ruleArgumentElement.hasChildNodes()) {
					 Document newDoc = XMLUtil.newXMLDocument();
					 Element rootElement = XMLUtil.create_element(newDoc,"parameters");
					 newDoc.appendChild(rootElement);
					 NodeList parameters = ruleArgumentElement.getElementsByTagName("parameter");
					 for (int i=0; i< parameters.getLength(); i++) {
						 Node parameter = parameters.item(i);
						 Node clonedParam = XMLUtil.cloneNode(parameter, newDoc);
						 rootElement.appendChild(clonedParam);
					 }
					 
					 // Nothing is added when the source held no parameter elements, so an empty
					 // "parameters" document is never recorded.
					 if (rootElement.hasChildNodes()) {
						 String ruleArgumentString = XMLUtil.getXMLString(newDoc.getDocumentElement());
						 dimTemplate.addRuleArgument(ruleArgumentString);
					 }
				 }
			 }
		}

		/**
		 * Returns null when there is no direct CompositeSelector child and throws when there are
		 * several. Nested CompositeSelectors are handled inside createExpressionNode.
		 */
		private ExpressionNodeTemplate createSelectorsTemplate(Element templateElement)
				throws BLEConfigurationException {
			
			ExpressionNodeTemplate expressionTemplate = null;
			
			List compoistieSelectorElements = getChildElementsByTagName(templateElement, "CompositeSelector");
			

			if (compoistieSelectorElements.size() > 1) {
				throw new BLEConfigurationException("Found multiple selectors declarations for a single ItemTemplate or KPI. Please check declaration starts with a single CompositeSelector element.");
			}

			if (compoistieSelectorElements.size() == 1) {
				Element compositeSelectorElement = (Element)compoistieSelectorElements.get(0);
				expressionTemplate = createExpressionNode(compositeSelectorElement);
			}
		
			return expressionTemplate;
		}

		/**
		 * Builds the expression tree recursively. Direct CompositeSelector children become
		 * sub-expressions and direct Selector children become leaves. Each setter is called only
		 * when its list is non-empty.
		 */
		private ExpressionNodeTemplate createExpressionNode(Element compositeSelectorElement) {
			String logicalOp = compositeSelectorElement.getAttribute("logicalOp");
			ExpressionNodeTemplate expressionNodeTemplate = new ExpressionNodeTemplate(LogicalOp.getOperationByName(logicalOp));
			
			List childCompositeSelectorElements = getChildElementsByTagName(compositeSelectorElement,"CompositeSelector");
			
			int childCompositeNum = childCompositeSelectorElements.size();
			if (childCompositeNum > 0) {
				ArrayList childCompositeSelectors = new ArrayList(childCompositeNum);
				for (int i = 0; i < childCompositeNum; i++) {
					Element childCompositeElement = (Element)childCompositeSelectorElements.get(i);
					ExpressionNodeTemplate childCompositeTemplate = createExpressionNode(childCompositeElement);
					childCompositeSelectors.add(childCompositeTemplate);
				}
				expressionNodeTemplate.setExpressions(childCompositeSelectors);
			}

			List childSelectorElements = getChildElementsByTagName(compositeSelectorElement,"Selector");
			int childSelectorNum = childSelectorElements.size();
			if (childSelectorNum > 0) {
				ArrayList childSelectors = new ArrayList(childSelectorNum);
				for (int i = 0; i < childSelectorNum; i++) {
					Element childSelectorElement = (Element)childSelectorElements.get(i);
					ExpressionLeafTemplate selector = createSelector(childSelectorElement);
					childSelectors.add(selector);
				}
				expressionNodeTemplate.setLeafs(childSelectors);
			}

		
			return expressionNodeTemplate;
		}

		/**
		 * A non-empty ref_value takes precedence over value and is marked with the true flag. For
		 * example, key="a" op="EQ" ref_value="b" gives a leaf holding "b" flagged true, while
		 * value="5" alone gives "5" flagged false.
		 */
		private ExpressionLeafTemplate createSelector(Element selectorElement) {
			String selectorKey = selectorElement.getAttribute("key");
			String selectorStringOp = selectorElement.getAttribute("op");
			String selectorType = selectorElement.getAttribute("type");
			String selectorValue= selectorElement.getAttribute("value");
			String selectorRefValue = selectorElement.getAttribute("ref_value");

			ExpressionLeafTemplate selectorTemplate;
			
			if (selectorRefValue.length() > 0) {
				selectorTemplate = new ExpressionLeafTemplate(selectorKey, 
                                                              Operation.getOperationByName(selectorStringOp),
                                                              ValueType.getTypeByName(selectorType),
                                                              selectorRefValue,
                                                              true);
			}
			else {
				selectorTemplate = new ExpressionLeafTemplate(selectorKey,
                                                             Operation.getOperationByName(selectorStringOp),
                                                             ValueType.getTypeByName(selectorType),
                                                             selectorValue,
                                                             false);
			}
			
			return selectorTemplate;
		}

		/**
		 * Objective elements are found at any depth under the KPI. Each one without a class-name
		 * defaults to the objective class.
		 */
		private void setObjectiveTempalte(DimensionTemplate dimTemplate, Element dimTemplateElement) throws BLEConfigurationException {
			NodeList objectiveTemplates = dimTemplateElement.getElementsByTagName("Objective");
			
			int objectiveNum = objectiveTemplates.getLength();
			ArrayList objectives = new ArrayList(objectiveNum);
			
			for (int i=0; i<objectiveNum; i++) {
				Element objectiveTemplateElement = (Element)objectiveTemplates.item(i);
				CmdbDataTemplate objectiveTemplate = new CmdbDataTemplate();
				setBasicDataTemplate(objectiveTemplate, objectiveTemplateElement);
				
				String objectiveType = objectiveTemplate.getCmdbClassName();
				if (objectiveType == null || objectiveType.length() == 0) {
					objectiveTemplate.setCmdbClassName(ClassModelConstants.QUALIFIED_TYPE_OBJECTIVE);
				}
				
				
				objectives.add(objectiveTemplate);
			}

			// A KPI with no Objective still gets one default objective, of the objective class
			// with null property sets, so every KPI ends with at least one.
			if (objectives.isEmpty()) {
				CmdbDataTemplate objectiveTemplate = new CmdbDataTemplate(ClassModelConstants.QUALIFIED_TYPE_OBJECTIVE,
																		  null,
																		  null);
				objectives = new ArrayList(1);
				objectives.add(objectiveTemplate);
			}
			dimTemplate.setObjectiveTemplates(objectives);
		}
		
		/**
		 * A link template carries only the basic data: name, class name and attributes.
		 */
		private CmdbDataTemplate createLinkTemplate(Element linkTemplateElement) throws BLEConfigurationException {
			CmdbDataTemplate linkTemplate = new CmdbDataTemplate();
			setBasicDataTemplate(linkTemplate, linkTemplateElement);
			return linkTemplate;
		}

		/**
		 * The name is always set, possibly to an empty string. The class name is set only when
		 * class-name is non-empty, qualified by namespace. At most one direct Attributes child is
		 * allowed, and the Attribute elements below it are read.
		 */
		private void setBasicDataTemplate(CmdbDataTemplate dataTemplate, Element templateElement) throws BLEConfigurationException {
			String templateName = templateElement.getAttribute("template");
			dataTemplate.setTemplateName(templateName);
		
			String nameSpace = templateElement.getAttribute("namespace");
			String className = templateElement.getAttribute("class-name");
			if (className.length() > 0) {
				String dataType = CmdbQualifiedNameFactory.createCmdbQualifiedName(nameSpace, className);
				dataTemplate.setCmdbClassName(dataType);
			}
			
			List outerAttributesTagList = getChildElementsByTagName(templateElement, "Attributes");
			if (outerAttributesTagList.size() > 1) {
				throw new BLEConfigurationException("Found multiple sets of + Attributes for a single template. Please check that each ItemTemplate, KPI, Objective and LinkTemplate has only one Attributeselement");
			}
			
			if (outerAttributesTagList.size() > 0) {
				Element outAttributesElement = (Element)outerAttributesTagList.get(0);
				NodeList attributeList = outAttributesElement.getElementsByTagName("Attribute");
				
				HashMap staticAttributes = new HashMap();
				HashMap refAttributes = new HashMap();
				for (int i=0; i<attributeList.getLength(); i++) {
					Element attributeElement = (Element)attributeList.item(i);
					
					String attrName = attributeElement.getAttribute("name");
					String attrValue = attributeElement.getAttribute("value");
					String attrRefValue = attributeElement.getAttribute("ref_value");
					
					if (attrName.length() == 0) {
						throw new BLEConfigurationException("Failed finding 'name' at Attribute element declaration. It is a mandatory attribute.");
					}
					// For example, name="n" ref_value="x" goes to sample properties as {n=x},
					// while name="m" value="1" goes to static properties as {m=1}. A repeated name
					// overwrites the earlier entry in the same map.
					if (attrRefValue.length() != 0) {
						refAttributes.put(attrName, attrRefValue);
					}
					else {
						staticAttributes.put(attrName, attrValue);
					}
				}
				
				// Each map is set only when non-empty, so a template without static or reference
				// attributes keeps whatever value it already had.
				if (!staticAttributes.isEmpty()) {
					dataTemplate.setStaticProperties(staticAttributes);
				}
				
				if (!refAttributes.isEmpty()) {
					dataTemplate.setSampleProperties(refAttributes);
				}
			}
		}

	}

	/**
	 * Builds a Generator tree that mirrors the nesting of Generator elements, looking only at
	 * direct children at each level.
	 */
	class GeneratorDelegate {
		public List getGenerators(Element currentElememt) throws BLEConfigurationException {
			List generatorElements = getChildElementsByTagName(currentElememt, "Generator");
			int genNumber = generatorElements.size();
			ArrayList generatorList = new ArrayList(genNumber);			
			for (int i=0; i<genNumber; i++) {
				Element generatorElement = (Element)generatorElements.get(i);
				
				Generator generator = createGenerator(generatorElement);
				generatorList.add(generator);
			}
	
			return generatorList;
		}
	
		/**
		 * getGenerators and createGenerator recurse into each other. Children are set only when
		 * present, which is why resolveTemplates checks the child iterator for both null and
		 * empty.
		 */
		private Generator createGenerator(Element generatorElement) throws BLEConfigurationException {
			Generator generator = new Generator();
			
			setGroupingRule(generator, generatorElement);
			setTemplateNames(generator, generatorElement);
			
			List childGenerators = getGenerators(generatorElement);
			if (childGenerators != null && !childGenerators.isEmpty()) {
				generator.setChilds(childGenerators);
			}
			
			return generator;
		}
	
		/**
		 * groupBy is mandatory, and blank groupBy values on Grouping children are skipped. For
		 * example, groupBy="host" with Grouping children groupBy="app" and one without groupBy
		 * gives [host, app].
		 */
		private void setGroupingRule(Generator generator, Element generatorElement) throws BLEConfigurationException {
			String groupingBy = generatorElement.getAttribute("groupBy");
			if (groupingBy == null || groupingBy.length() == 0) {
				throw new BLEConfigurationException("Failed finding the 'groupBy' attribute. It is mandatory attribute for 'Generator' element.");
			}
			
			Collection additionalKeys = new ArrayList();
			List additionalGrouping = getChildElementsByTagName(generatorElement,"Grouping");
			for(int i=0; i< additionalGrouping.size(); i++) {
				Element groupingElement = (Element)additionalGrouping.get(i);
				String addKey = groupingElement.getAttribute("groupBy");
				if (addKey != null && addKey.length() > 0) {
					additionalKeys.add(addKey);
				}
			}
			Collection groupByKeys = new ArrayList(additionalKeys.size() + 1);
			groupByKeys.add(groupingBy);
			groupByKeys.addAll(additionalKeys);
			

			NodeGroupingRule groupingRule = new SimpleNodeGroupingRule(groupByKeys);
			generator.setGroupingRule(groupingRule);
		}
	
		/**
		 * Creates placeholder templates that hold only names, possibly empty.
		 * TemplateDelegate.resolveTemplates later checks the names and fills in the content.
		 */
		private void setTemplateNames(Generator generator, Element generatorElement) {
			
			String nodeTemplateName = generatorElement.getAttribute("itemTemplate");
			NodeTemplate nodeTemplate = new NodeTemplate();
			nodeTemplate.setTemplateName(nodeTemplateName);
			generator.setNodeTemplate(nodeTemplate);
			
			String linkTemplateName = generatorElement.getAttribute("linkTemplate");
			CmdbDataTemplate linkTemplate = new CmdbDataTemplate();
			linkTemplate.setTemplateName(linkTemplateName);
			nodeTemplate.setLinkTemplate(linkTemplate);
		}
	}
	




}
