/*
 * Builds a CMDB query pattern for one customer context and writes it through CmdbAccess.
 * createPattern first asks getPatternFromFile for a pattern parsed from an XML file found under
 * the product home directory. If that yields null, it assembles a fixed graph in code instead: an
 * it_world node with dimension, objective, alert, alert condition and a recursive schedule
 * sub-graph, tied together by numbered links. Both paths give the pattern a default layout from
 * CmdbAccess when it lacks one and set the same state flags. getPatternFileName and
 * getProductHomeDir are protected hooks that decide which file is tried.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.infra.utils.environment.Environment;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Builds the pattern in createPattern; _log comes from AbstractCmdbTQLBuilder, because no logger
 * is declared here.
 */
public class OnlineCmdbTQLBuilder extends AbstractCmdbTQLBuilder {
    
    // Pattern element ids
    private final static int NODE_ID = 1;
    /**
     * Element numbers are shared by nodes and links in one pattern, so every value below must stay
     * distinct. Link cardinality conditions refer to links only by these numbers.
     */
    private final static int DIM_OF_LINK_ID = 2;
    private final static int DIM_ID = 3;
    private final static int OBJECTIVE_OF_LINK_ID = 4;
    private final static int OBJECTIVE_ID = 5;
    
    private final static int DEPENDS_LINK_ID = 6;
    private final static int MONITOR_LINK_ID = 7;
    private final static int CONTAINS_LINK_ID = 8;
    private final static int CONTAINER_F_LINK_ID = 9;
    /**
     * The values 24 to 27 follow the schedule ids 15 to 23, so these links do not collide with
     * them.
     */
    private final static int DEPLOYED_LINK_ID = 24;
    private final static int DEPENDENCY_LINK_ID = 25;  
    private final static int CONTAINED_LINK_ID = 26;
    private final static int MEMBER_LINK_ID = 27;

    
    private final static int ALERT_ID = 10;
    private final static int ALERT_OF_ITEM_LINK_ID = 11;
    /**
     * Spelling kept as declared; used by both the alert node condition and the alert condition
     * node.
     */
    private final static int ALERT_COMDITION_OF_LINK_ID = 13; 
    private final static int ALERT_CONDITION_ID = 14;
    
    /**
     * The root id numbers the schedule node that carries the sub-graph. END1, END2 and the inner
     * link number only the template triple inside that sub-graph.
     */
    private final static int SCHED_GRAPH_ROOT_ID = 15;
    private final static int SCHED_GRAPH_END1_ID = 16;
    private final static int SCHED_GRAPH_END2_ID = 17;
    private final static int SCHED_GRAPH_INNER_LINK_ID = 18;
    private final static int SCHED_NODE_LINK_ID = 19;
    
    /**
     * These four numbers are handed to the sub-graph parameter as the element numbers of its inner
     * objects, inner links, and the links into and out of the sub-graph.
     */
    private final static int SCHED_INNER_OBJECTS_ID = 20;
    private final static int SCHED_INNER_LINKS_ID = 21;
    private final static int SCHED_SRC_TO_GRAPH_ID = 22;
    private final static int SCHED_GRAPH_TO_SRC_ID = 23;
    
    /**
     * Passed as the depth argument of the schedule sub-graph parameter.
     */
    private final static int SCHED_GRAPH_DEPTH = 10;
        
    /**
     * The patternName argument is used only when the pattern is built in code. A pattern read from
     * file keeps whatever name its XML gives it. In both cases the pattern is written to the CMDB
     * before it is returned.
     */
    protected Pattern createPattern(String patternName, BLECustomerContext customerContext, CmdbAccess cmdbAccess) {
        Pattern pattern = getPatternFromFile(customerContext, cmdbAccess);
        if( pattern == null ) {
            if(_log.isDebugEnabled()) {
                _log.debug("Create hard-coded  pattern and write to CMDB for context " + customerContext);                
            }
            // it_world node
            ModifiableNodeLinksCondition nodeLcondition = PatternConditionFactory.createNodeLinksCondition();
            // Each cardinality after the first is preceded by an AND. The eleven link terms are
            // therefore joined by ten ANDs. DIM_OF_LINK_ID gets a lower value of 1, while every
            // other link here gets 0. A new link on this node needs its own AND, a cardinality
            // term, a PatternLink and an addLink call.
            nodeLcondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(DIM_OF_LINK_ID,1,-1));
            nodeLcondition.addLogicalOperator(LogicalOperator.AND);
            nodeLcondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(DEPENDS_LINK_ID,0,-1));
            nodeLcondition.addLogicalOperator(LogicalOperator.AND);
            nodeLcondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(MONITOR_LINK_ID,0,-1));
            nodeLcondition.addLogicalOperator(LogicalOperator.AND);
            nodeLcondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CONTAINS_LINK_ID,0,-1));
            nodeLcondition.addLogicalOperator(LogicalOperator.AND);
            nodeLcondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CONTAINER_F_LINK_ID,0,-1));  
            nodeLcondition.addLogicalOperator(LogicalOperator.AND);
            nodeLcondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(DEPLOYED_LINK_ID,0,-1));
            nodeLcondition.addLogicalOperator(LogicalOperator.AND);
            nodeLcondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(DEPENDENCY_LINK_ID,0,-1));
            nodeLcondition.addLogicalOperator(LogicalOperator.AND);
            nodeLcondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CONTAINED_LINK_ID,0,-1)); 
            nodeLcondition.addLogicalOperator(LogicalOperator.AND);
            nodeLcondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(MEMBER_LINK_ID,0,-1));
            nodeLcondition.addLogicalOperator(LogicalOperator.AND);            
            nodeLcondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(ALERT_OF_ITEM_LINK_ID,0,-1));
            nodeLcondition.addLogicalOperator(LogicalOperator.AND);            
            nodeLcondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(SCHED_NODE_LINK_ID,0,-1));
            
            
            // Arguments are element number, class namespace, class name, two flags, the links
            // condition and a property condition, which is null here. The objective node below
            // differs by passing false as the first flag.
            PatternNode node = PatternGraphFactory.createPatternNode(NODE_ID, "Mercury", "it_world", true, true, nodeLcondition, null);
            // dimension            
            ModifiableNodeLinksCondition dlcondition = PatternConditionFactory.createNodeLinksCondition();
            // A dimension node must satisfy both the OBJECTIVE_OF and DIM_OF terms, each with
            // lower value 1.
            dlcondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(OBJECTIVE_OF_LINK_ID,1,-1));
            dlcondition.addLogicalOperator(LogicalOperator.AND);
            dlcondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(DIM_OF_LINK_ID,1,-1));  
            PatternNode dimension = PatternGraphFactory.createPatternNode(DIM_ID, "Mercury", "dimension", true, true, dlcondition, null);
            // objective
            ModifiableNodeLinksCondition olcondition = PatternConditionFactory.createNodeLinksCondition();
            olcondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(OBJECTIVE_OF_LINK_ID,1,-1));  
            PatternNode objective = PatternGraphFactory.createPatternNode(OBJECTIVE_ID, "Mercury", "objective", false, true, olcondition, null);
            // Alert
            ModifiableNodeLinksCondition aXnlcondition = PatternConditionFactory.createNodeLinksCondition();
            // An alert needs an alert_condition_of link with lower value 1, while alert_of has
            // lower value 0. It also needs the property condition below.
            aXnlcondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(ALERT_COMDITION_OF_LINK_ID,1,-1));
            aXnlcondition.addLogicalOperator(LogicalOperator.AND);
            aXnlcondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(ALERT_OF_ITEM_LINK_ID,0,-1)); 
            ModifiableElementPropertiesCondition aXepCond = PatternConditionFactory.createElementPropertiesCondition();
            // EQUEL is the constant name as the library spells it. This condition keeps only
            // alerts whose enabled property equals Boolean.TRUE.
            aXepCond.addPropertyCondition(PatternConditionFactory.createPropertyCondition("enabled", ConditionOperator.EQUEL, Boolean.TRUE, false));
            
            PatternNode alert = PatternGraphFactory.createPatternNode(ALERT_ID, "Mercury", "alert", true, true, aXnlcondition, aXepCond);
            // alert condition
            ModifiableNodeLinksCondition acnlcondition = PatternConditionFactory.createNodeLinksCondition();
            acnlcondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(ALERT_COMDITION_OF_LINK_ID,1,-1)); 
            PatternNode alertCondtion = PatternGraphFactory.createPatternNode(ALERT_CONDITION_ID, "Mercury", "alert_condition", true, true, acnlcondition, null);

            // sub  graph
            
            NodeLinksCondition snodeLCondition1 = PatternConditionFactory.createNodeLinksCondition();
            ModifiableElementPropertiesCondition sschedPropertiesCondition1 = PatternConditionFactory.createElementPropertiesCondition();
            sschedPropertiesCondition1.addPropertyCondition(PatternConditionFactory.createPropertyCondition("excluded", ConditionOperator.EQUEL, Boolean.TRUE, false));
            // Each schedule end node gets its own links condition and property condition objects.
            // Both match schedules whose excluded property equals TRUE.
            PatternNode schedGraphEnd1 = PatternGraphFactory.createPatternNode(SCHED_GRAPH_END1_ID, "Mercury", "schedule", true, true, snodeLCondition1, sschedPropertiesCondition1);
            
            NodeLinksCondition snodeLCondition2 = PatternConditionFactory.createNodeLinksCondition();
            ModifiableElementPropertiesCondition sschedPropertiesCondition2 = PatternConditionFactory.createElementPropertiesCondition();
            sschedPropertiesCondition2.addPropertyCondition(PatternConditionFactory.createPropertyCondition("excluded", ConditionOperator.EQUEL, Boolean.TRUE, false));
            PatternNode schedGraphEnd2 = PatternGraphFactory.createPatternNode(SCHED_GRAPH_END2_ID, "Mercury", "schedule", true, true, snodeLCondition2, sschedPropertiesCondition2);
            
            // This sub_schedule link from END1 to END2 is the single step that the sub-graph
            // repeats. It is never added to graph2 directly.
            PatternLink schedGraphLink = PatternGraphFactory.createPatternLink(SCHED_GRAPH_INNER_LINK_ID, SCHED_GRAPH_END1_ID, SCHED_GRAPH_END2_ID, "Mercury", "sub_schedule", true, true, null);
            
            // create the parameter
            PatternTriplets triplets = PatternGraphFactory.createTriplets();
            // The one triple END1, sub_schedule, END2 forms the whole template. END1 and END2
            // appear only inside it, not among graph2's nodes.
            PatternTriple tp = PatternGraphFactory.createTriple(schedGraphEnd1, schedGraphLink, schedGraphEnd2);  
            triplets.add(tp);

            // The name argument is empty, the depth is 10, and the four numbers 20 to 23 label the
            // elements the sub-graph produces.
            PatternNodeSubGraphParameter subm = PatternGraphFactory.createSubGraphParameter("", SCHED_GRAPH_DEPTH, triplets, PatternElementNumberFactory.createElementNumber(SCHED_INNER_OBJECTS_ID), PatternElementNumberFactory.createElementNumber(SCHED_INNER_LINKS_ID), PatternElementNumberFactory.createElementNumber(SCHED_SRC_TO_GRAPH_ID), PatternElementNumberFactory.createElementNumber(SCHED_GRAPH_TO_SRC_ID));  
            String qName = CmdbQualifiedNameFactory.createCmdbQualifiedName("Mercury", "schedule");
            PatternElementNumber schedNumber = PatternElementNumberFactory.createElementNumber(SCHED_GRAPH_ROOT_ID);
            // The root is matched by a class condition on the qualified schedule name, not by a
            // plain class name string like the other nodes.
            ElementClassCondition classCondition = PatternConditionFactory.createElementClassCondition(qName, true);
            ModifiableElementPropertiesCondition schedPropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
            schedPropertiesCondition.addPropertyCondition(PatternConditionFactory.createPropertyCondition("excluded", ConditionOperator.EQUEL, Boolean.TRUE, false));
            ElementCondition schedNodeConditon = PatternConditionFactory.createElementCondition(classCondition, schedPropertiesCondition);
            ModifiableNodeLinksCondition nodeLinksCond = PatternConditionFactory.createNodeLinksCondition();
            // The root must have a physical_event_of link (SCHED_NODE_LINK_ID) with lower value 1.
            // The it_world node allows 0 for the same link.
            nodeLinksCond.addLinkCardinality(PatternConditionFactory.createLinkCardinality(SCHED_NODE_LINK_ID, 1, -1));


            // Combines root number, class-plus-property condition, links condition and sub-graph
            // parameter into one node. It is added to graph2 like a plain node.
            ModifiablePatternNodeWithSubGraph graph = PatternGraphFactory.createModifiablePatternNodeWithSubGraph(schedNumber, schedNodeConditon, true, nodeLinksCond, "", subm);

            // dimension of

            PatternLink dimfLink = PatternGraphFactory.createPatternLink(DIM_OF_LINK_ID, NODE_ID, DIM_ID, "Mercury", "dimension_of", true, true, null);  
            // objective of
            
            PatternLink objfLink = PatternGraphFactory.createPatternLink(OBJECTIVE_OF_LINK_ID, DIM_ID, OBJECTIVE_ID, "Mercury", "objective_of", true, true, null);   
            
            //depends_on
            
            PatternLink dLink = PatternGraphFactory.createPatternLink(DEPENDS_LINK_ID, NODE_ID, NODE_ID, "Mercury", "depends_on", true, true, null);
            
            // monitor links
            
            PatternLink mLink = PatternGraphFactory.createPatternLink(MONITOR_LINK_ID, NODE_ID, NODE_ID, "Mercury", "monitor_links", true, true, null);
            
            // contains
            
            PatternLink cLink = PatternGraphFactory.createPatternLink(CONTAINS_LINK_ID, NODE_ID, NODE_ID, "", "contains", true, true, null);
            
            //container_f
            
            PatternLink fLink = PatternGraphFactory.createPatternLink(CONTAINER_F_LINK_ID, NODE_ID, NODE_ID, "", "container_f", true, true, null);
            
            //deployed
            PatternLink deployedPL = PatternGraphFactory.createPatternLink(DEPLOYED_LINK_ID, NODE_ID, NODE_ID, "", "deployed", true, true, null);
            
            //dependency
            PatternLink dependencyPL = PatternGraphFactory.createPatternLink(DEPENDENCY_LINK_ID, NODE_ID, NODE_ID, "", "dependency", true, true, null);

            //contained
            PatternLink containedPL = PatternGraphFactory.createPatternLink(CONTAINED_LINK_ID, NODE_ID, NODE_ID, "", "contained", true, true, null);
            
            //member
            PatternLink memberPL = PatternGraphFactory.createPatternLink(MEMBER_LINK_ID, NODE_ID, NODE_ID, "", "member", true, true, null);
            
            //Alert of item
            
            PatternLink aXiLink = PatternGraphFactory.createPatternLink(ALERT_OF_ITEM_LINK_ID, NODE_ID, ALERT_ID, "Mercury", "alert_of", true, true, null);   
            
            //Alert condition of
            PatternLink acLink = PatternGraphFactory.createPatternLink(ALERT_COMDITION_OF_LINK_ID, ALERT_ID, ALERT_CONDITION_ID, "Mercury", "alert_condition_of", true, true, null);
            
            //pe of
            
            PatternLink schedLink = PatternGraphFactory.createPatternLink(SCHED_NODE_LINK_ID, SCHED_GRAPH_ROOT_ID, NODE_ID, "Mercury", "physical_event_of", true, true, null);            
            
            // generate pattern
            ModifiablePatternGraph graph2 = PatternGraphFactory.createModifiableGraph();
            // Six nodes are added: it_world, dimension, objective, alert, the schedule root with
            // its sub-graph, and alert condition.
            graph2.addNode(node);
            graph2.addNode(dimension);
            graph2.addNode(objective);
            graph2.addNode(alert);
            graph2.addNode(graph);
            graph2.addNode(alertCondtion);
            // Thirteen links are added. Eight are self links from NODE_ID back to NODE_ID, and six
            // of those (contains, container_f, deployed, dependency, contained, member) use an
            // empty namespace. The remaining links connect it_world to dimension, dimension to
            // objective, it_world to alert, alert to its condition, and the schedule root to
            // it_world. The order of addLink calls differs from the order the links were created.
            graph2.addLink(dimfLink);
            graph2.addLink(objfLink);
            graph2.addLink(dLink);
            graph2.addLink(mLink);
            graph2.addLink(cLink);
            graph2.addLink(containedPL);
            graph2.addLink(deployedPL);
            graph2.addLink(dependencyPL);
            graph2.addLink(fLink);
            graph2.addLink(memberPL);
            graph2.addLink(aXiLink);
            graph2.addLink(acLink);
            graph2.addLink(schedLink);

            
            // create hard-coded pattern
            ModifiablePattern newPattern = PatternDefinitionFactory.createPattern(patternName, PatternGroupId.PATTERN_GROUP_ALL, graph2);
            // The layout is requested only after the pattern exists, because getLayout passes the
            // pattern itself to CmdbAccess.
            newPattern.setDefaultLayout( getLayout(newPattern, cmdbAccess) );
            // Uses the same flags and medium priority as the file path, so both sources produce
            // patterns with equal state.
            newPattern.setState( PatternDefinitionFactory.createPatternState(true, true, PatternPriorityType.MED_PRIORITY, false) );
            pattern = newPattern;
        }           
        // Reached on both paths, so a file-based pattern is also written each time this method
        // runs.
        cmdbAccess.writePattern(pattern);
        
        // Waits 2000 ms after the write. If the thread is interrupted, the wait ends early and the
        // pattern is still returned.
        try { Thread.sleep(2000); } 
        catch (InterruptedException e) { }        
        return pattern;
    }

    /**
     * Returns null in three cases: when the file name is null, when the file does not exist under
     * the home directory, or when reading throws IOException. The caller treats null as a request
     * to build the pattern in code.
     */
    protected Pattern getPatternFromFile(BLECustomerContext customerContext, CmdbAccess cmdbAccess) {
        if(_log.isDebugEnabled()) {
            _log.debug("Try to create pattern from file for context " + customerContext);
        } 
        String patternFileName = getPatternFileName(customerContext);
                
        if( patternFileName != null ) {
            BufferedReader bufferedReader = null;
            StringBuffer patternStringBuffer = new StringBuffer();
            try {
                // A relative file name is resolved against the directory from getProductHomeDir.
                File patternFile = new File(getProductHomeDir(customerContext), patternFileName);
                if( !patternFile.exists() ) { // pattern file is not exists for this context
                    if(_log.isInfoEnabled()) {
                        _log.info("Pattern file does not exists. File name: " + patternFile.getAbsolutePath() + " (context " + customerContext + ")");                
                    }
                    return null;
                }                
                if(_log.isDebugEnabled()) {
                    _log.debug("Read pattern file: '" + patternFile.getAbsolutePath() + "' for context " + customerContext);
                }
                // Reads line by line and appends "\n" after each line. This normalises line
                // endings: for example, "a\r\nb" becomes "a\nb\n" before parsing.
                FileReader fileReader = new FileReader(patternFile);
                bufferedReader = new BufferedReader(fileReader);
                String line;
                do {
                    line = bufferedReader.readLine();
                    if( line != null ) {                        
                        patternStringBuffer.append(line).append("\n");
                    }
                } while( line != null );

                // The parsed pattern is turned into a ModifiablePattern so that its layout and
                // state can be set below.
                Pattern pattern = PatternXmlBuilder.fromXml(patternStringBuffer.toString());                        
                ModifiablePattern mPattern = pattern.toModifiablePattern();
                if(_log.isDebugEnabled()) {
                    _log.debug("Pattern for context " + customerContext + " was created from file: '" + patternFileName + "'");
                }
                // A layout present in the XML is kept. CmdbAccess is asked for a default layout
                // only when none was parsed.
                if( mPattern.getLayout() == null ) {
                    // no layout were found in XML-file, need to set default layout
                    mPattern.setDefaultLayout( getLayout(mPattern, cmdbAccess) );
                }
                mPattern.setState( PatternDefinitionFactory.createPatternState(true, true, PatternPriorityType.MED_PRIORITY, false) );
                return mPattern; 
                
            } catch (IOException e) {
                _log.error(MessageRepository.getMessage("120951", new Object[]{"context", customerContext}) , e);
                return null;
            } finally {
                // Runs after both a normal return and an IOException. A failure while closing is
                // ignored, so it cannot replace the method's result.
                if( bufferedReader != null ) {
                    try { bufferedReader.close(); }
                    catch (IOException e) { }
                }
            }
        }    
        return null;                    
    }
    
    /**
     * Delegates to CmdbAccess. Both the code-built and file-based paths go through here to obtain
     * a default layout.
     */
    private PatternLayout getLayout( Pattern pattern, CmdbAccess cmdbAccess ) {
        return cmdbAccess.getLayout(pattern);
    }
    
    /**
     * Returns the pattern file name, relative to the product home directory.
     * This default implementation logs an error and returns an empty name.
     */
    protected String getPatternFileName(BLECustomerContext customerContext) {
        // The returned value is an empty string, not null, so it passes the null check in
        // getPatternFromFile and the file lookup still runs.
        _log.error(MessageRepository.getMessage("120968", new Object[]{"context", customerContext}));        
        return "";
    }

    /**
     * Reads the home path from the Environment singleton on each call. Subclasses can return a
     * different base directory for the pattern file.
     */
    protected String getProductHomeDir(BLECustomerContext customerContext) {
       return Environment.getInstance().getEnvironmentHomePath();
    }
}
