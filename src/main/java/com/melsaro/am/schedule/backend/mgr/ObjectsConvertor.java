/*
 * Converts schedules between CMDB graph objects and the in-memory SimpleSchedule and
 * CompoundSchedule types, in both directions. On reads, the CMDB class type string of each object
 * selects which schedule is built. Shared fields are then copied from named CMDB properties, and a
 * compound schedule also collects the end ids and include flags of its schedule-to-schedule links.
 * On writes, the common fields go into a map keyed by the same property names, and the
 * ScheduleCmdbObjectFactory singleton turns that map into create or update operations. For
 * compound schedules, the wanted links are compared with the stored ones, and every change is
 * bundled into one optimistic bulk update; saveSchedule and cleanCompound also execute what they
 * build, while the other save methods only return operations.
 */
package com.melsaro.am.schedule.backend.mgr;

import com.melsaro.am.schedule.backend.cmdb.CmdbNameSpace;
import com.melsaro.am.schedule.backend.cmdb.ScheduleCmdbObjectFactory;
import com.melsaro.am.schedule.backend.cmdb.container.InvokationResult;
import com.melsaro.am.schedule.backend.cmdb.container.InvokationResults;
import com.melsaro.am.schedule.backend.cmdb.container.LinkPropContainer;
import com.melsaro.am.schedule.backend.cmdb.container.LinkPropContainerList;
import com.melsaro.am.schedule.backend.schedules.CompoundSchedule;
import com.melsaro.am.schedule.backend.schedules.Schedule;
import com.melsaro.am.schedule.backend.schedules.SimpleSchedule;
import com.melsaro.am.schedule.entities.ScheduleType;
import com.melsaro.am.schedule.util.ObjectUtils;
import com.melsaro.am.schedule.util.PropertyAnalizer;
import com.melsaro.am.schedule.util.exceptions.ScheduleException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulksOptimistic;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The objectsConvertor builds and save schedule objects from and to cmdb.
 *
 */
public class ObjectsConvertor
{
    /**
     * Cached class object used to name the logger; it is filled on first use through classForName
     * when still null.
     */
    static Class objectsConvertorClass;
    /**
     * Resolved once when the class is initialised; if the class name cannot be loaded,
     * classForName throws NoClassDefFoundError and class initialisation fails.
     */
    private static Log   _cat = LogFactory.getEasyLog(objectsConvertorClass == null? (
		    objectsConvertorClass = classForName("com.melsaro.am.schedule.backend.mgr.ObjectsConvertor")) : objectsConvertorClass);

    
    /**
     * This method converts Cmdb object with relevant properties to Schedule object
     * used in the layers above.
     * @param   cmdbGraph     this cmdb graph represent the cmdb objects but is also used
     * 		to get links of this objects neighbors if needed so it must contain the
     * 		Schedule cmdb objects and there relevant links too.
     * @param   cmdbScheduleId this is the Id of the Cmdb Schedule in the graph
     * @return  schedule object
     * @throws  ScheduleException this is thrown when an unsupported schedule type is found
     */
    public Schedule convertCmdb2Schedule(CmdbGraph cmdbGraph, CmdbObjectID cmdbScheduleId)
    throws ScheduleException
    {
        // Stays null when the object's CMDB type is neither a simple nor a compound schedule, so
        // callers can get null back without an exception.
        Schedule scheduleRet = null;
        // The graph must already hold the schedule object under this id; nothing is fetched from
        // the CMDB here.
        CmdbObject cmdbObjectRet = cmdbGraph.getObject(cmdbScheduleId);
        if (_cat.isDebugEnabled())
        {
            _cat.debug("id: " + cmdbObjectRet.getID());
            _cat.debug("name: " + cmdbObjectRet.getProperty("data_name"));
        }
        if (cmdbObjectRet != null)
		{
			//get schedule attributes
			String type = cmdbObjectRet.getType();
			String name= PropertyAnalizer.getPropertyStringValue(cmdbObjectRet.getProperty("data_name"));
			// The numeric "type" property is the schedule kind, which getCommonPropertiesAsMap
			// writes as downtime or ordinary; it is separate from the CMDB class name held in
			// type.
			int schedType = PropertyAnalizer.getPropertyIntValue(cmdbObjectRet.getProperty("type"));
			if (_cat.isDebugEnabled())
			{
				_cat.debug("creating element name: " + name + " with type: " + schedType);
			}
            // No ScheduleException is caught in this method, so any one raised during the
            // conversion reaches the caller.
            ScheduleType scheduleType = ScheduleType.getScheduleType(schedType);
            // The CMDB class name decides the concrete Schedule class; each fill method returns
            // the instance it was given, so reassigning scheduleRet keeps the same object.
            if (type.equals(CmdbNameSpace.SIMPLE_SCHEDULE))
            {
				scheduleRet = new SimpleSchedule(name, scheduleType);
				scheduleRet = fillSimpleSchedule(cmdbObjectRet, (SimpleSchedule) scheduleRet);
            }
			else if (type.equals(CmdbNameSpace.COMPOUND_SCHEDULE))
			{
				//build the compound schedule
				scheduleRet = new CompoundSchedule(name, scheduleType);
				// A compound schedule needs the whole graph, not just its own object, because its
				// children are found through links whose source is this object.
				scheduleRet = fillComposedSchedule(cmdbGraph, cmdbObjectRet, (CompoundSchedule) scheduleRet);
			}
            if (_cat.isDebugEnabled())
            {
                _cat.debug("just converted :" + cmdbObjectRet.toString());
                _cat.debug("into: " + scheduleRet.toString());
            }
		}
	    return scheduleRet;
    }
    
    /**
     * This method converts a set of Cmdb objects ids with relevant properties to Schedule objects
     * used in the layers above.
     * @param   cmdbScheduleIds the id's to retrieve.
     * @param   cmdbContext the cmdb context.
     * @return  schedule objects
     */
	public Map convertCmdbSchedules(CmdbObjectIds cmdbScheduleIds, CmdbContext cmdbContext)
	{
		Map schedulesRet = null;
		//brings the whole graph from the cmdb
		CmdbGraph cmdbGraph = ScheduleCmdbObjectFactory.getInstance().getObjectsByIds(cmdbScheduleIds, cmdbContext);
		//iterate the objects of the graph
		ReadOnlyIterator schedulesIt = cmdbGraph.getObjectsIterator();
		// Keyed by each schedule's string id; a second schedule with the same string id would
		// replace the first.
		schedulesRet = new HashMap();
		// The fetched graph may contain objects other than schedules; those are logged as errors
		// and skipped, not converted.
		while (schedulesIt.hasNext())
		{
			// Reset for every object so that a failed conversion leaves null and nothing is put
			// into the map for it.
			Schedule scheduleRet = null;
			CmdbObject cmdbScheduleRet = (CmdbObject) schedulesIt.next();
			//get schedule attributes
			String type = cmdbScheduleRet.getType();
			// Only the simple and compound schedule classes are converted; any other type goes to
			// the error branch below.
			if (type.equals(CmdbNameSpace.SIMPLE_SCHEDULE) ||
					type.equals(CmdbNameSpace.COMPOUND_SCHEDULE))
			{
				if (_cat.isDebugEnabled())
				{
					_cat.debug("id: " + cmdbScheduleRet.getID());
					_cat.debug("name: " + cmdbScheduleRet.getProperty("data_name"));
				}
				if (cmdbScheduleRet != null)
				{
					//get schedule type
					String name= PropertyAnalizer.getPropertyStringValue(cmdbScheduleRet.getProperty("data_name"));
					int schedType = PropertyAnalizer.getPropertyIntValue(cmdbScheduleRet.getProperty("type"));
					if (_cat.isDebugEnabled())
					{
						_cat.debug("creating element name: " + name + " with type: " + schedType);
					}
					// Unlike convertCmdb2Schedule, the exception is caught for each object, so one
					// bad schedule type value drops only that schedule and the loop goes on.
					try
					{
	                    ScheduleType scheduleType = ScheduleType.getScheduleType(schedType);
						if (type.equals(CmdbNameSpace.SIMPLE_SCHEDULE))
						{
							scheduleRet = new SimpleSchedule(name, scheduleType);
							scheduleRet = fillSimpleSchedule(cmdbScheduleRet, (SimpleSchedule) scheduleRet);
						}
						else if (type.equals(CmdbNameSpace.COMPOUND_SCHEDULE))
						{
							//build the compound schedule
							scheduleRet = new CompoundSchedule(name, scheduleType);
							scheduleRet = fillComposedSchedule(cmdbGraph, cmdbScheduleRet, (CompoundSchedule) scheduleRet);
						}
					}
					catch (ScheduleException se)
	                {
	                    _cat.error("the schedule type is unidentified", se);
	                }
					if (_cat.isDebugEnabled())
					{
						_cat.debug("just converted :" + cmdbScheduleRet.toString());
		                _cat.debug("into: " + scheduleRet.toString());
					}
                    // Objects whose conversion failed are left out of the result map.
                    if (scheduleRet != null)
                    {
                        schedulesRet.put(scheduleRet.getStringId(), scheduleRet);
                    }
                }
		    }
			else
			{
				_cat.error("the user tried to get object with id: " + cmdbScheduleRet.getID().toString() +
						" which is not schedule but " + type);
			}
		}
		// The result is an empty map, not null, when nothing converts.
		return schedulesRet;
    }
	
    /**
     * Copies the shared fields onto the schedule: start and end dates, description, period family,
     * the recursive and excluded flags, and the CMDB id. If either argument is null, it only logs
     * at info level and changes nothing.
     */
    private void fillCommonProperties(Schedule scheduleRet, CmdbObject cmdbScheduleRet)
    {
        if (scheduleRet == null || cmdbScheduleRet == null)
		{
			_cat.info("one of the method parameters is null: " + scheduleRet + ", " + cmdbScheduleRet);
		}
		else
		{
			// Start and end dates are read as longs; getCommonPropertiesAsMap writes them back
			// under the same keys.
			long startDate = PropertyAnalizer.getPropertyLongValue(cmdbScheduleRet.getProperty("start_date"));
			long endDate = PropertyAnalizer.getPropertyLongValue(cmdbScheduleRet.getProperty("end_date"));
			CmdbProperty descProp = cmdbScheduleRet.getProperty("data_description");
			// The description is set only when the property exists and has a value, so otherwise
			// whatever the schedule already holds is kept.
			if ((descProp != null) && (!descProp.isValueEmpty()))
			{
			    String description = PropertyAnalizer.getPropertyStringValue(descProp);
				scheduleRet.setDescription(description);
			}

			// The CMDB "family" property becomes the schedule's period type.
			int calFamily = PropertyAnalizer.getPropertyIntValue(cmdbScheduleRet.getProperty("family"));
			boolean recurrance = PropertyAnalizer.getPropertyBooleanValue(cmdbScheduleRet.getProperty("recursive"));
			boolean excluded = PropertyAnalizer.getPropertyBooleanValue(cmdbScheduleRet.getProperty("excluded"));
			scheduleRet.setEndTime(endDate);
			scheduleRet.setStartTime(startDate);
			scheduleRet.setPeriodType(calFamily);
			scheduleRet.setRecursive(recurrance);
			scheduleRet.setExcluded(excluded);
			// Setting the id here is what later makes saveScheduleInvokationResult choose an
			// update over a create for a loaded schedule.
			scheduleRet.setId(cmdbScheduleRet.getID());
		}
    }
    /**
     * This method fills common and specific properties in Simple schedule object.
     * @param   cmdbScheduleRet   the Cmdb schedule object
     * @param   simpleScheduleRet the Schedule server to fill object
     * @return  schedule object
     */
    public SimpleSchedule fillSimpleSchedule(CmdbObject cmdbScheduleRet, SimpleSchedule simpleScheduleRet)
    {
		//get common properties
		fillCommonProperties(simpleScheduleRet, cmdbScheduleRet);
		// definition_properties holds the simple schedule's parameters as one string; saves write
		// it back from getParameters().encode().
		String propsParam= PropertyAnalizer.getPropertyStringValue(cmdbScheduleRet.getProperty("definition_properties"));
		simpleScheduleRet.setParameters(propsParam);
		// Returns the same instance that was passed in, now filled.
		return simpleScheduleRet;
	}
		
    //build compound schedule
    private CompoundSchedule fillComposedSchedule(CmdbGraph cmdbGraph, CmdbObject cmdbScheduleRet, CompoundSchedule compScheduleRet)
    {
		//get common properties
		fillCommonProperties(compScheduleRet, cmdbScheduleRet);

		// Only links whose source is this schedule are read; if there are none, the compound ends
		// up with no connections.
		CmdbObjectID cmdbScheduleRetId = cmdbScheduleRet.getID();
		Collection links = cmdbGraph.getLinksFromSource(cmdbScheduleRetId);
		if (links != null && links.size() > 0)
		{
			Iterator iter = links.iterator();
			while (iter.hasNext())
			{
				CmdbLink curLink = (CmdbLink) iter.next();
				// Only schedule-to-schedule links become children; links of any other type are
				// only logged at debug level.
				if (curLink.getType().equals(CmdbNameSpace.SCHEDULE_SCHEDULE_LINK))
				{
				    //add link to compound
					CmdbObjectID end2id = curLink.getEnd2();
					// The include flag comes from the string form of the property value;
					// Boolean.valueOf gives true only for "true" in any case, so "TRUE" is true
					// while "1" or "yes" is false.
					boolean include = Boolean.valueOf(curLink.getProperty("include").getValue().toString()).booleanValue();
					compScheduleRet.addCmdbConnection(end2id, include);
				}
				else if (_cat.isDebugEnabled())
				{
					_cat.debug("got link " + curLink.getType() + " from complex schedule");
				}
			}
		}
		return compScheduleRet;
	}
	
    /**
     * This builds a map of the Schedule common properties.
     * @param   schedule the schedule to convert from
     * @return  the map.
     */
	private Map getCommonPropertiesAsMap(Schedule schedule)
	{
		// Keys match the property names read by fillCommonProperties, so these fields survive a
		// save followed by a load.
		Map propsMap = new HashMap();
		String sParam = schedule.getDescription();
		// A null or empty description or name is left out of the map instead of being written as
		// empty text.
		if (sParam != null && sParam.length()>0)
		{
			propsMap.put("data_description", sParam);
		}
		sParam = schedule.getName();
		if (sParam != null && sParam.length()>0)
		{
			propsMap.put("data_name", sParam);
		}
		Integer iParam = null;
		// The schedule kind is written as one of two values, downtime or ordinary schedule, chosen
		// by isDowntime.
		if (schedule.isDowntime())
		{
			iParam = CmdbNameSpace.SCHEDULE_TYPES.DOWNTIME;
		}
		else
		{
			iParam = CmdbNameSpace.SCHEDULE_TYPES.SCHEDULE;
		}
		propsMap.put("type", iParam);

		// Negative times are left out: an end time of -1 writes no end_date, while 0 is written as
		// 0.
		if (schedule.getEndTime() >= 0)
		{
			propsMap.put("end_date", new Long(schedule.getEndTime()));
		}
		if (schedule.getStartTime() >= 0)
		{
			propsMap.put("start_date", new Long(schedule.getStartTime()));
		}
		// A period type of NONE writes no family property.
		if (schedule.getPeriodType() != Schedule.PERIOD_TYPES.NONE)
		{
			propsMap.put("family", new Integer(schedule.getPeriodType()));
		}
		// The recursive and excluded flags are always written, whatever their value.
		propsMap.put("recursive", new Boolean(schedule.isRecursive()));
		propsMap.put("excluded", new Boolean(schedule.isExcluded()));
		return propsMap;
	}
	
	/**
	 * This method saves a schedule to the cmdb.
	 * @param   schedule the schedule to convert from
	 * @param   cmdbContext the cmdb context
	 * @return  the cmdb object id of the created schedule.
	 */
	public CmdbObjectID saveSchedule(Schedule schedule, CmdbContext cmdbContext)
	{
	    CmdbObjectID schedId = null;
	    // Builds the create or update operation first and only then executes it through the
	    // factory with the same context.
	    InvokationResult scheduleResult = saveScheduleInvokationResult(schedule, cmdbContext);
	    
        ScheduleCmdbObjectFactory.getInstance().executeOperation(scheduleResult.getOpearion(), cmdbContext);
	    // The returned id is read from the CMDB object carried in the result that was built before
	    // execution.
	    schedId = scheduleResult.getObject().getID();
        return schedId;
	}
	
    /**
     * This method build the operation for the schedule save without actually
     * saving the schedule.
     * @param   schedule the schedule to convert from
     * @param   cmdbContext the cmdb context
     * @return  the operation and the cmdb object of the schedule.
     */
	public InvokationResult saveScheduleInvokationResult(Schedule schedule, CmdbContext cmdbContext)
	{
	    // Remains null for a Schedule that is neither simple nor compound; only an error is logged
	    // in that case.
	    InvokationResult resultRet = null;
        Map properties = getCommonPropertiesAsMap(schedule);
	    if (schedule instanceof SimpleSchedule)
	    {
            SimpleSchedule simpleSchedule = (SimpleSchedule) schedule;
	        // Parameters are encoded into the same definition_properties key that
	        // fillSimpleSchedule reads.
	        properties.put("definition_properties", simpleSchedule.getParameters().encode());
            // A null id means the schedule was never loaded from or saved to the CMDB, so a create
            // operation is built; otherwise the existing object is updated.
            if (simpleSchedule.getId() == null)
            {
                resultRet = ScheduleCmdbObjectFactory.getInstance().createNewCmdbObjectOperation(CmdbNameSpace.SIMPLE_SCHEDULE, properties, cmdbContext);
            }
            else
            {
                // On update the "type" property is dropped from the map, so the stored schedule
                // kind of an existing simple schedule is not rewritten.
                properties.remove("type");
                resultRet = ScheduleCmdbObjectFactory.getInstance()
                        .createUpdatedCmdbObjectOperation(CmdbNameSpace.SIMPLE_SCHEDULE, properties, simpleSchedule.getId(), cmdbContext);
            }
	    }
	    else if (schedule instanceof CompoundSchedule)
	    {
            CompoundSchedule compoundSchedule = (CompoundSchedule) schedule;
	        // The compound path keeps "type" in the map and also carries the link changes in the
	        // returned bulk operation.
	        resultRet = saveCompoundSchedule(compoundSchedule, properties, cmdbContext);
	    }
	    else
	    {
	        _cat.error("unsuported Schedule class type");
	    }
		if (_cat.isDebugEnabled())
		{
			_cat.debug("just converted :" + schedule.toString());
			_cat.debug("into: " + resultRet.getObject().toString());
		}
        return resultRet;
	}
    
    /**
     * This method build the CreateNewCmdb op for the simple schedules without actually
     * saving it.
     * @param   simpleSchedules the schedule to convert from
     * @param   cmdbContext the cmdb context
     * @return  the operation creating the schedules.
     */
	public InvokationResults saveNewSimpleSchedules2CmdbInvokationResult(Collection simpleSchedules, CmdbContext cmdbContext)
	{
        // One dummy CMDB object is built per SimpleSchedule; ids are not checked, so every element
        // is treated as new.
        Collection dummyCmdbObjectsToSave = new ArrayList();
        _cat.debug("before getting the classModel");
        // The class model is fetched once before the loop and reused for every dummy object.
        CmdbClassModel classModel = ScheduleCmdbObjectFactory.getInstance().getClassModel(cmdbContext);
        _cat.debug("after getting the classModel");
        for (Iterator iterator = simpleSchedules.iterator(); iterator.hasNext();)
        {
            Object simpleObj = iterator.next();
            // Elements that are not SimpleSchedule are logged and skipped rather than failing the
            // whole batch.
            if (simpleObj instanceof SimpleSchedule)
            {
                SimpleSchedule simpleSchedule = (SimpleSchedule) simpleObj;
                Map properties = getCommonPropertiesAsMap(simpleSchedule);
                properties.put("definition_properties", simpleSchedule.getParameters().encode());
                dummyCmdbObjectsToSave.add(ScheduleCmdbObjectFactory.getInstance().createDummyCmdbObject(CmdbNameSpace.SIMPLE_SCHEDULE, properties, classModel));
            }
            else
            {
                _cat.error("the array to add objects should contain only SimpleSchedule and not: " +
                        simpleObj.getClass().getName());
            }
        }
        // All collected dummy objects go into one create operation; nothing is executed here.
        return ScheduleCmdbObjectFactory.getInstance().createNewCmdbObjectsOperation(dummyCmdbObjectsToSave);
	}
    
    //builds one bulk operation saving the compound schedule and adding, updating and removing its links
    private InvokationResult saveCompoundSchedule(CompoundSchedule compoundSchedule, Map properties, CmdbContext cmdbContext)
    {
        // Builds one bulk operation that saves the compound object and adds, updates and removes
        // its schedule-to-schedule links.
        InvokationResult objectInvokationResult = null;
        List operations = new LinkedList();
        CmdbObjectID id = compoundSchedule.getId();
        Collection linksToAdd = new LinkedList();
        Collection linksToUpdate = new LinkedList();
        Collection linksToRemove = new LinkedList();
        // An existing compound gets an update operation plus a comparison of wanted links with
        // stored ones; a new compound gets a create operation, and all of its connections are
        // added.
        if (id != null)
        {
            //save object
            objectInvokationResult =ScheduleCmdbObjectFactory.getInstance()
                    .createUpdatedCmdbObjectOperation(CmdbNameSpace.COMPOUND_SCHEDULE, properties, compoundSchedule.getId(),
                            cmdbContext);
            // Fills the three collections in place: string ids to add, CmdbObjectID ids to update,
            // and CmdbLink objects to remove.
            updateLinkListsOperation(compoundSchedule, linksToAdd, linksToUpdate, linksToRemove, cmdbContext);
        }
        else
        {
            //new object, all its links are to be added
            objectInvokationResult = ScheduleCmdbObjectFactory.getInstance().createNewCmdbObjectOperation(CmdbNameSpace.COMPOUND_SCHEDULE, properties, cmdbContext);
            // Connection ids are strings; they are turned back into CmdbObjectID in the add loop
            // below.
            linksToAdd.addAll(compoundSchedule.getConnectionIds());
            // For a new compound, the id comes from the object in the create result, so the new
            // links can point from it inside the same bulk.
            id = objectInvokationResult.getObject().getID();
        }
        // The object operation goes first in the list, so in the bulk it comes before every link
        // operation.
        operations.add(objectInvokationResult.getOpearion());
        CmdbClassModel classModel = ScheduleCmdbObjectFactory.getInstance().getClassModel(cmdbContext);
        //add links to add
        LinkPropContainerList linkPropList = new LinkPropContainerList();
        // Entries of linksToAdd are string ids restored into CmdbObjectID, whereas linksToUpdate
        // already holds CmdbObjectID; the element types differ between the two lists.
        for (Iterator i = linksToAdd.iterator(); i.hasNext();)
        {
            CmdbObjectID end2Id = CmdbObjectID.Factory.restoreObjectID((String) i.next());
            // Each link runs from the compound (end1) to the child (end2) and carries the
            // compound's include value for that child.
            LinkPropContainer linkPropContainer = new LinkPropContainer(id, end2Id);
            Map attributes = new HashMap();
            attributes.put("include",
                    compoundSchedule.getCmdbLinkIncludeValue(end2Id));
            linkPropContainer.setAttributes(attributes);
            linkPropList.addContainer(linkPropContainer);
        }
        // When nothing is to be added, no link-creation operation is built.
        if (linkPropList.getContainers().size() > 0)
        {
            CmdbLinks links = ScheduleCmdbObjectFactory.getInstance().createLinks(linkPropList, classModel, cmdbContext);
            // One link uses the single-link operation and several links use the plural one.
            // Updates of several links use one update operation per link.
            if (links.size() == 1)
            {
                operations.add(ScheduleCmdbObjectFactory.getInstance().createNewCmdbLinkOperation((CmdbLink) links.getLinksIterator().next()));
            }
            else
            {
                operations.add(ScheduleCmdbObjectFactory.getInstance().createNewCmdbLinksOperation(links));
            }
        }
        //add links to update
        linkPropList = new LinkPropContainerList();
        // Update entries are rebuilt as full links with the new include value and then sent as
        // link update operations.
        for (Iterator i = linksToUpdate.iterator(); i.hasNext();)
        {
            CmdbObjectID end2Id = (CmdbObjectID) i.next();
            LinkPropContainer linkPropContainer = new LinkPropContainer(id, end2Id);
            Map attributes = new HashMap();
            attributes.put("include",
                    compoundSchedule.getCmdbLinkIncludeValue(end2Id));
            linkPropContainer.setAttributes(attributes);
            linkPropList.addContainer(linkPropContainer);
        }
        if (linkPropList.getContainers().size() > 0)
        {
            CmdbLinks links = ScheduleCmdbObjectFactory.getInstance().createLinks(linkPropList, classModel, cmdbContext);
            // With several updated links, one update operation per link is added instead of a
            // single plural operation.
            if (links.size() == 1)
            {
                operations.add(ScheduleCmdbObjectFactory.getInstance().createUpdateCmdbLinkOperation((CmdbLink) links.getLinksIterator().next()));
            }
            else
            {
                for (ReadOnlyIterator linksIt = links.getLinksIterator(); linksIt.hasNext();)
                {
                    operations.add(ScheduleCmdbObjectFactory.getInstance().createUpdateCmdbLinkOperation((CmdbLink) linksIt.next()));
                }
            }
        }
        //add links to remove
        CmdbLinks clinks = CmdbLinkFactory.createLinks();
        CmdbOperation op;
        // The removal entries are the CmdbLink objects read from the stored graph, so they are
        // removed as they exist in the CMDB.
        for (Iterator i = linksToRemove.iterator(); i.hasNext();)
        {
            clinks.add((CmdbLink) i.next());
        }
        // One link uses the single-remove operation, several use the plural one (added only when
        // not null), and zero adds nothing.
        if (clinks.size() == 1)                    
        {
            operations.add(ScheduleCmdbObjectFactory.getInstance().createRemoveCmdbLinkOperation((CmdbLink) clinks.getLinksIterator().next()));
        }
        else if (clinks.size() > 1)
        {
            op = ScheduleCmdbObjectFactory.getInstance().createRemoveCmdbLinksOperation(clinks);
            if (op != null)
            {
                operations.add(op);
            }
        }
        // Every gathered operation goes into one optimistic bulk in the order object, adds,
        // updates, removes.
        ModelUpdateBulksOptimistic updatesSet = new ModelUpdateBulksOptimistic();
        for (int i = 0; i < operations.size(); i++)
        {
            updatesSet.addOptimisticModelUpdateOperation((OptimisticModelUpdate) operations.get(i));
        }
        
        // Pairs the bulk operation with the compound's CMDB object from the create or update
        // result.
        return new InvokationResult(updatesSet, objectInvokationResult.getObject());
    }
    
	/**
	 * Compares the compound's wanted connections with the schedule-to-schedule links stored in the
	 * CMDB and sorts the differences into the add, update and remove collections.
	 */
	private void updateLinkListsOperation(CompoundSchedule compoundSchedule, Collection linksToAdd, Collection linksToUpdate, Collection linksToRemove, CmdbContext cmdbContext)
	{
	    // A copy of the wanted connection ids as strings; each id matched to a stored link is
	    // removed, so whatever is left is a new link.
	    HashSet actualLinks = new HashSet(compoundSchedule.getConnectionIds());
		if (_cat.isDebugEnabled())
		{
			_cat.debug("the total links in the schedule: " + ObjectUtils.collection2String(actualLinks));
		}
		
		// Collects the ids of removed children only for the debug log below.
		Collection removedLinkIds = new HashSet();
	    if (compoundSchedule.getId() != null)
	    {
	        // The neighbours graph of the stored compound supplies its current outgoing links.
	        CmdbGraph graphFromCmdb = ScheduleCmdbObjectFactory.getInstance().getNodeNeighborsGraph(compoundSchedule.getId(), cmdbContext);
			Collection links = graphFromCmdb.getLinksFromSource(compoundSchedule.getId());
	        //if this is compound we first must see what links are still exist.
	        for (Iterator i = links.iterator(); i.hasNext();)
			{
				CmdbLink link = (CmdbLink) i.next();
				if (link.getType().equals(CmdbNameSpace.SCHEDULE_SCHEDULE_LINK))
				{
					CmdbObjectID end2id = link.getEnd2();
	                // A null include value means the compound no longer wants this child, so the
	                // stored link is marked for removal.
	                if (compoundSchedule.getCmdbLinkIncludeValue(end2id) == null)
	                {
	                    linksToRemove.add(link);
	                    removedLinkIds.add(end2id);
	                }
	                else
	                {
	                    Object cmdbAlreadyExistingLink =link.getProperty("include").getValue();
	                    // A stored link whose include value differs from the wanted one is
	                    // updated; for example, stored true and wanted false puts end2id into
	                    // linksToUpdate.
	                    if (!cmdbAlreadyExistingLink.equals(compoundSchedule.getCmdbLinkIncludeValue(end2id)))
	                    {
	                        //update the existing one
	                        linksToUpdate.add(end2id);
	                    }
	                }
	                // Removed by string form, because actualLinks holds strings; this happens for
	                // both removed and kept links, so neither is added again.
	                actualLinks.remove(end2id.toString());
		        }
		    }
	    }
		//all new objects are to be added
		linksToAdd.addAll(actualLinks);
		if (_cat.isDebugEnabled())
		{
		    _cat.debug("the links to add: " + ObjectUtils.collection2String(linksToAdd));
		    _cat.debug("the links to update: " + ObjectUtils.collection2String(linksToUpdate));
		    _cat.debug("the links to remove: " + ObjectUtils.collection2String(removedLinkIds));
		}
	}
    
    //this method will delete all children of container in cmdb if they start with __
	public void cleanCompound(String cmdbObjIdStr, boolean includeTheObject, CmdbContext cmdbContext)    
	{
	    // The id arrives as a string and is restored before the neighbours graph is fetched.
	    CmdbObjectID cmdbObjId =CmdbObjectID.Factory.restoreObjectID(cmdbObjIdStr); 
		CmdbGraph sourceGraph= ScheduleCmdbObjectFactory.getInstance().getNodeNeighborsGraph(cmdbObjId, cmdbContext);
		Collection links = sourceGraph.getLinksFromSource(cmdbObjId);
		List linksToDelete = new ArrayList();
	    List objectsIdToDelete = new ArrayList();
	    CmdbOperation linkRemmoveOP = null;
	    CmdbOperation allInOneOP = null;
	    
		for (Iterator i = links.iterator(); i.hasNext();)
		{
		    CmdbLink link = (CmdbLink) i.next();
		    // The end object is looked up for every outgoing link but is used only for
		    // schedule-to-schedule links.
		    CmdbObject obj =sourceGraph.getObject(link.getEnd2());
		    if (link.getType().equals(CmdbNameSpace.SCHEDULE_SCHEDULE_LINK))
			{
		        //delete all links
		        linksToDelete.add(link);
                // Every schedule-to-schedule link is removed, but only children whose name begins
                // with "__" are deleted as objects; for example, "__tmp" is deleted while "Weekly"
                // is only unlinked.
                String name = PropertyAnalizer.getPropertyStringValue(obj.getProperty("data_name"));
				if (name.startsWith("__"))
			    {
					//remove
				    objectsIdToDelete.add(link.getEnd2());
			    }
		    }
		}
		// When asked, the compound object itself is deleted along with its links.
		if (includeTheObject)
		{
		    objectsIdToDelete.add(cmdbObjId);
		}
		// The factory may return null for either operation, which the checks below handle.
		linkRemmoveOP = ScheduleCmdbObjectFactory.getInstance().createRemoveCmdbLinksOperation(linksToDelete);
        CmdbOperation removeObjectsOP = ScheduleCmdbObjectFactory.getInstance().createRemoveCmdbObjectOperation(objectsIdToDelete);
	    
	    // When both operations exist, they are bundled in one bulk with link removal added before
	    // object removal.
	    if (linkRemmoveOP != null && removeObjectsOP != null)
		{
		    _cat.debug("removing links and objects");
			//both exist
		    List opList = new ArrayList();
			opList.add(linkRemmoveOP);
			opList.add(removeObjectsOP);
		    allInOneOP = new ModelUpdateBulksOptimistic();
		    for (int j = 0; j < opList.size(); j++)
		    {
		        ((ModelUpdateBulksOptimistic)allInOneOP).addOptimisticModelUpdateOperation((OptimisticModelUpdate) opList.get(j));
		    }
		}
		else if (linkRemmoveOP != null)
		{
		    _cat.debug("removing links only");
			allInOneOP = linkRemmoveOP;
		}
		else if (removeObjectsOP != null)
		{
            _cat.debug("removing objects only");
            allInOneOP = removeObjectsOP;
		}
		
		// Nothing is executed when neither a link nor an object removal operation was built.
		if (allInOneOP != null)
		{
		    ScheduleCmdbObjectFactory.getInstance().executeOperation(allInOneOP, cmdbContext);
		}
	}
	
    /** 
     * This method get a map of all schedule that surrounds the spesified schedule id.
     * @param   scheduleId tthe schedule id to build the map upon
     * @param   cmdbContext the cmdb context
     * @return  map key is schedule string id, values are schedule objects that surround scheduleId
     */
	public Map getSchedulesSurroundById(CmdbObjectID scheduleId, CmdbContext cmdbContext)
	{
	    // The neighbours graph holds the base schedule together with its direct neighbours, so the
	    // children can be converted from the same graph.
	    CmdbGraph scheduleGraph= ScheduleCmdbObjectFactory.getInstance().getNodeNeighborsGraph(scheduleId, cmdbContext);
	    Map scheduleAndDescendants = new HashMap();
	    Schedule baseSchedule = null;
        try
        {
            // Conversion errors are logged and not rethrown; on failure baseSchedule stays null.
            baseSchedule = convertCmdb2Schedule(scheduleGraph, scheduleId);
        }
        catch (ScheduleException e)
        {
            _cat.error("cought exception", e);
        }
        // If conversion failed or returned null, baseSchedule is null and is left out of the map.
        if (baseSchedule != null)
        {
            scheduleAndDescendants.put(baseSchedule.getStringId(), baseSchedule);
        }
	    // instanceof is false for null, so a failed base conversion returns an empty map.
	    if (baseSchedule instanceof CompoundSchedule)
        {
	        Collection children = ((CompoundSchedule) baseSchedule).getConnectionIds();
	        for (Iterator iter = children.iterator(); iter.hasNext();)
            {
                // Connection ids are string forms that are restored into CmdbObjectID before
                // conversion.
                String childId = (String) iter.next();
                if (childId != null)
                {
                    CmdbObjectID cmdbChildId =CmdbObjectID.Factory.restoreObjectID(childId);
                    Schedule child;
                    try
                    {
                        // Only direct children are converted; a child compound's own children are
                        // not added to the map.
                        child = convertCmdb2Schedule(scheduleGraph, cmdbChildId);
                        scheduleAndDescendants.put(child.getStringId(), child);
                    }
                    catch (ScheduleException e)
                    {
                        _cat.error("cought exception", e);
                    }
                }
            }
	    }
	    return scheduleAndDescendants;
	}
    
	/**
	 * Wraps Class.forName so the checked ClassNotFoundException becomes NoClassDefFoundError,
	 * which lets it be called from the static field initialiser.
	 */
	static Class classForName(String name)	{
		try
		{
			return Class.forName(name);
		}catch(ClassNotFoundException e)		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
