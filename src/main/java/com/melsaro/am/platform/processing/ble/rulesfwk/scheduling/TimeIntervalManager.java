/*
 * Builds and caches one TimeDef per time zone ID for a single schedule. On a cache miss getTimeDef
 * asks TimeDefFactory for a definition and, if that is a CompositeTimeDef, fills it from child
 * schedules reached through schedule-to-schedule links under the given special node. Each child is
 * resolved through the TimeIntervalManager stored on the child node, with the same zone ID. The
 * zone map belongs to each instance, while the logger is shared by all instances.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk.scheduling;

import com.melsaro.am.platform.processing.ble.NodeKind;
import com.melsaro.am.platform.processing.ble.calculation.RuleAssociation;
import com.melsaro.am.platform.processing.ble.calculation.RuleAssociationsIterator;
import com.melsaro.am.platform.processing.ble.calculation.RuleGenericNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleSpecialNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleTrinityModelAccess;
import com.melsaro.am.platform.processing.ble.rulesfwk.RuleLogFactory;
import com.melsaro.am.schedule.backend.cmdb.CmdbNameSpace;
import com.melsaro.am.schedule.backend.schedules.Schedule;
import com.melsaro.infra.utils.logger.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the event source for schedule/time definitions to rules.
 * An instance of TimeIntervalManager calculates and holds a cache of the recurring 
 * time intervals for nodes (time definition) in the model, per time zone. 
 *
 */
public class TimeIntervalManager {    
	/**
	 * Shared by every instance and set by the first constructor call; it is named after
	 * BaseRuleImp, which is loaded by name.
	 */
	private static Log log = null;

	static Class baseRuleImpClass;

    public TimeIntervalManager(Schedule schedule, int javaFirstDayOfWeek) {
    	if (log == null) {
    		// If BaseRuleImp cannot be found, loadClass throws NoClassDefFoundError and no
    		// instance is built.
    		log = RuleLogFactory.getLog(baseRuleImpClass == null?
    									(baseRuleImpClass = loadClass("com.melsaro.am.platform.processing.ble.rulesfwk.BaseRuleImp")):
    									baseRuleImpClass
    		);
    	}
        this.javaFirstDayOfWeek = javaFirstDayOfWeek;
        this.schedule = schedule;
    }

    /**
     * Keyed by time zone ID; an entry is written only after a composite build has finished, so a
     * failed build leaves no entry and the next call starts over.
     */
    private Map timeZoneMap = new HashMap();
    private Schedule schedule;
    private int javaFirstDayOfWeek;
    
    public TimeDef getTimeDef(RuleTrinityModelAccess access, RuleSpecialNode specialNode, String timeZoneID) throws TimeDefConversionExcpetion 
    {
        // The cache is keyed by zone alone: access and specialNode only matter on the first call
        // for a zone, and later calls return the stored def whatever node is passed.
        TimeDef def = (TimeDef)timeZoneMap.get(timeZoneID);
        
        // A null from the factory is stored too, but it reads back as a miss, so it is recomputed
        // on every call.
        if (def == null) {
        	if (log.isDebugEnabled()) {
        		log.debug(
        				new StringBuffer().append("TimeIntervalManager.getTimeDef called with DataEndTime=[").append(access.getDataEndTime()).append("]").
        				append("specialNodeId=[").append((specialNode != null ?specialNode.getID().toString() : "node==null!!!")).append("]").
						append(" timeZoneID=[").append(timeZoneID).append("]. No cached timedef, calculating new one.").
        				toString()
        		);
            }
            def = TimeDefFactory.getInstance().create(schedule, javaFirstDayOfWeek, timeZoneID);

           
            if (def instanceof CompositeTimeDef) {
	            if (log.isDebugEnabled()) {
		        	int associationCount = 0;
		        	int relevantAssoc = 0;
		            // This walk only feeds the debug message and allows a null iterator and null
		            // associations.
		            RuleAssociationsIterator iter = specialNode.getDescendantAssociations();
		            while (iter != null && iter.hasNext()) {
		                RuleAssociation association = iter.next();
		                associationCount++;
		                if (association != null && association.getType().equals(CmdbNameSpace.SCHEDULE_SCHEDULE_LINK)) {
		                	relevantAssoc++;
		                }
		            }
	        		log.debug(
	        				new StringBuffer().
	        				append("TimeIntervalManager.getTimeDef calculating composite. SpecialNode associationCount=[ ").append(associationCount).append("], out of which [").append(relevantAssoc).append("] are schedule-schedule links.").
	        				toString()
	        		);
	            }	            	
	            // Children are resolved before the put below, so the def is cached only once it is
	            // complete.
	            buildCompositeTimeDef(access, specialNode, (CompositeTimeDef)def, timeZoneID);
            }
            
            timeZoneMap.put(timeZoneID, def);
        }
        
        return def;
    }

    /**
     * @return the schedule
     */
    public Schedule getSchedule() {
        return schedule;
    }
    
    /**
     * Fills the composite definition with the included and excluded time definitions
     * of the child schedules linked to compositeNode.
     */
    private void buildCompositeTimeDef(RuleTrinityModelAccess access, RuleSpecialNode compositeNode, CompositeTimeDef compositeDef, String timeZoneID) throws TimeDefConversionExcpetion {
        RuleAssociationsIterator iter = compositeNode.getDescendantAssociations();
        ArrayList include = new ArrayList(), exclude = new ArrayList();
        while (iter.hasNext()) {
            RuleAssociation association = iter.next();
            // Associations of any other type are skipped.
            if (association.getType() != null && association.getType().equals(CmdbNameSpace.SCHEDULE_SCHEDULE_LINK)) {                    
                Boolean includeChild = (Boolean)association.getProperty("include");
                
                // The flag is read, and a missing one throws, before the destination is checked,
                // so a link whose destination is skipped still needs the flag.
                if (includeChild == null) {
                    throw new TimeDefConversionExcpetion("No include flag was found in connection to child schedule");
                }
                
                //Find child TimeDef 
                RuleGenericNode childGenericNode = association.getDestination();
                // Only special-node destinations are used, and the composite is never listed as
                // its own child.
                if (childGenericNode != null && childGenericNode.getNodeKind() == NodeKind.SPECIAL_NODE && !childGenericNode.equals(compositeNode)) {
                    //We are looking at children -> we need the destination of the association and not the source.
                    RuleSpecialNode childNode = ((RuleSpecialNode)childGenericNode);
                    // Read from the child's "data_name" property; a missing property or one
                    // holding another type gives null, which fails the build.
                    TimeIntervalManager childManager = TimeDefUtils.getTimeIntervalManager(childNode);
                    if (childManager == null) {
                        throw new TimeDefConversionExcpetion("Child TimeDef wasn't found.");
                    }
                    
                    // The same zone ID is passed, so a child that is itself composite is built
                    // recursively and cached in its own manager.
                    TimeDef childTimeDef = childManager.getTimeDef(access, childNode, timeZoneID);
                    if (includeChild.booleanValue()) {
                        include.add(childTimeDef);
                    }
                    else {
                        exclude.add(childTimeDef);
                    }
                }
            }
        }
        // Both arrays keep the order in which links were iterated; with no matching links they are
        // empty, not null.
        TimeDef[] includeArray = new TimeDef[include.size()] , excludeArray = new TimeDef[exclude.size()];
        include.toArray(includeArray);
        exclude.toArray(excludeArray);
        compositeDef.setIncluded(includeArray);
        compositeDef.setExcluded(excludeArray);    
    }
    
    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error, so constructors can call this inline
			// without a throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}    	
    	
    }
    
}
