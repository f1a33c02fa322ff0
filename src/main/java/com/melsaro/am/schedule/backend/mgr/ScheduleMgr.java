/*
 * Reads, saves and removes schedules kept in the CMDB through one lazily created shared instance.
 * Lookups build a TQL pattern, run it as an ad hoc graph query through a CmdbApi, and turn the
 * returned graph into a map of Schedule objects with ObjectsConvertor. Most public methods take
 * ScheduleRequesterData, which getContext turns into a CmdbContext cached on that object, and then
 * delegate to CmdbContext-based code. Saving and conversion go to ObjectsConvertor, while removal
 * goes to ScheduleCmdbObjectFactory after a check of the node's links. The CmdbApi comes from the
 * factory in the constructor or from setAPI.
 */
package com.melsaro.am.schedule.backend.mgr;

import com.melsaro.am.schedule.backend.cmdb.CmdbNameSpace;
import com.melsaro.am.schedule.backend.cmdb.ScheduleCmdbObjectFactory;
import com.melsaro.am.schedule.backend.cmdb.container.InvokationResult;
import com.melsaro.am.schedule.backend.cmdb.container.InvokationResults;
import com.melsaro.am.schedule.backend.cmdb.exceptions.CmdbDataCreationException;
import com.melsaro.am.schedule.backend.cmdb.pattern.PatternsCreator;
import com.melsaro.am.schedule.backend.schedules.Schedule;
import com.melsaro.am.schedule.entities.ScheduleRequesterData;
import com.melsaro.am.schedule.entities.ScheduleType;
import com.melsaro.am.schedule.util.ScheduleLogFactory;
import com.melsaro.am.schedule.util.exceptions.ScheduleException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocGraph;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ScheduleMgr {
	private static Log _cat = ScheduleLogFactory.getLog(ScheduleMgr.class);

	/**
	 * Converts between CMDB graphs and Schedule objects and also performs saves and compound
	 * cleanup; one instance is shared by every call on this manager.
	 */
	private ObjectsConvertor _convertor;

	/**
	 * Read only by getGraphFromPattern; left null when CmdbApiFactory throws in the constructor,
	 * until setAPI installs another.
	 */
	private CmdbApi _api;
	private static volatile ScheduleMgr _instance = null;

	public static int customerId = CmdbConstants.Customer.Default.ID.getID();

	/**
	 * Double-checked lazy creation; _instance is volatile, so other threads see only a fully built
	 * instance.
	 */
	public static ScheduleMgr getInstance() {
		if (_instance == null) {
			synchronized (ScheduleMgr.class) {
				if (_instance == null) {
					_instance = new ScheduleMgr();
				}
			}
		}
		return _instance;
	}

	/**
	 * Private so instances come only from getInstance; an API creation failure is logged rather
	 * than thrown, so construction itself completes.
	 */
	private ScheduleMgr() {
		_convertor = new ObjectsConvertor();

		try {
			_api = CmdbApiFactory.createCMDBAPI();
		} catch (CmdbException ce) {
			_cat.error("could not initiate API", ce);
			_api = null;
		}
	}

	/**
	 * Replaces the API for every later query on the shared instance, since all callers reach the
	 * same object through getInstance.
	 */
	public void setAPI(CmdbApi api) {
		_api = api;
	}

	/**
	 * The query object is filled in place by executeCMDBOperation, so the result graph is read
	 * back from that same object after execution; the pattern's own layout decides which
	 * properties come back.
	 */
	protected CmdbGraph getGraphFromPattern(ModifiablePattern pattern,
			CmdbContext context) {
		TqlQueryGetAdHocGraph tqlAdHocQuery = new TqlQueryGetAdHocGraph(
				pattern, pattern.getLayout());

		_api.executeCMDBOperation(tqlAdHocQuery, context);
		return tqlAdHocQuery.getResultGraph();

	}

	/**
	 * The returned map holds only objects typed as simple or compound schedules, keyed by schedule
	 * id, as built by addGraph2Map.
	 */
	private HashMap getMapFromPatternQuery(ModifiablePattern pattern,
			CmdbContext context) {
		CmdbGraph graph = getGraphFromPattern(pattern, context);
		if (_cat.isDebugEnabled()) {
			_cat.debug("found in the CMDB");
			_cat.debug("object count: " + graph.getObjectsAmount());
			_cat.debug("link count: " + graph.getLinksAmount());
		}
		return addGraph2Map(graph);

	}

	public com.melsaro.am.schedule.backend.schedules.Schedule getScheduleByName(
	        ScheduleRequesterData userData, String name) {

		CmdbContext context = getContext(userData);
		return getScheduleByName(context, name);
	}

	/**
	 * The map holds every schedule converted from the returned graph, so the loop re-checks names
	 * and returns the first exact match; with several matches the HashMap iteration order decides
	 * which one, and null means none matched.
	 */
	public Schedule getScheduleByName(CmdbContext context, String name) {

		ModifiablePattern exactPattern = PatternsCreator
		        .getExactElementByPropertyPattern("data_name", name);

		Map schedules = getMapFromPatternQuery(exactPattern, context);

		// check to make sure that the node with the specific name does exist

		Iterator iter = schedules.values().iterator();
		while (iter.hasNext()) {
			Schedule schedule = (Schedule) iter.next();
			if (schedule.getName().equals(name))
				return schedule;
		}
		return null;
	}

	public com.melsaro.am.schedule.backend.schedules.Schedule getScheduleById(
	        String scheduleId, ScheduleRequesterData userData) {

		return getScheduleByCmdbId(
		        CmdbObjectID.Factory.restoreObjectID(scheduleId), userData);
	}

	/**
	 * Parses the string id and leaves the lookup itself to ObjectsConvertor, in the requester's
	 * context.
	 */
	public Map getSchedulesSurroundById(String scheduleId,
	        ScheduleRequesterData userData) {

		CmdbObjectID id = CmdbObjectID.Factory.restoreObjectID(scheduleId);
		CmdbContext context = getContext(userData);

		return _convertor.getSchedulesSurroundById(id, context);
	}

	/**
	 * Fetches the node's neighbour graph and converts just that node; CmdbException and
	 * ScheduleException are logged and null is returned, so callers see null both for a failed
	 * lookup and for a conversion that yields nothing.
	 */
	public com.melsaro.am.schedule.backend.schedules.Schedule getScheduleByCmdbId(
	        CmdbObjectID scheduleId, ScheduleRequesterData userData) {
		CmdbContext context = getContext(userData);
		Schedule schedule = null;
		try {
			CmdbGraph graph = ScheduleCmdbObjectFactory.getInstance()
			        .getNodeNeighborsGraph(scheduleId, context);

			schedule = convertCmdbObject2Schedule(graph, scheduleId);
		} catch (CmdbException cmdbe) {
			_cat.error("cannot get node neighbors graph for schedule ["
			        + scheduleId + "].\n", cmdbe);

		} catch (ScheduleException e) {
			_cat.error("cought exception", e);
		}
		return schedule;
	}

	/**
	 * Every string is parsed into one CmdbObjectIds collection so the convertor handles all ids in
	 * a single call; ids must be a non-null array.
	 */
	public Map getSchedulesByIds(String[] ids, ScheduleRequesterData userData) {

		CmdbContext context = getContext(userData);
		CmdbObjectIds cmdbIds = CmdbObjectIdsFactory.create();
		// convert all the strings in the array to the cmdbObjectIds
		for (int i = 0; i < ids.length; i++) {
			if (_cat.isDebugEnabled())
				_cat.debug("adding id: " + ids[i]);
			cmdbIds.add(CmdbObjectID.Factory.restoreObjectID(ids[i]));

		}
		return _convertor.convertCmdbSchedules(cmdbIds, context);
	}

	public void loadScheduleFromFile(String path) {
	}

	public boolean isAllowToRemoveSchedule(String id,
	        ScheduleRequesterData userData) {
		CmdbContext context = getContext(userData);
		CmdbObjectID cmdbId = CmdbObjectID.Factory.restoreObjectID(id);
		return isAllowToRemoveSchedule(cmdbId, context);
	}

	/**
	 * checks if a schedule is viable to be deleted: nothing links to it and
	 * it only links to other schedules
	 */
	private boolean isAllowToRemoveSchedule(CmdbObjectID id, CmdbContext context) {
		// Starts allowed and is narrowed in two steps: any incoming link forbids removal, and a
		// null or empty collection counts as no links.
		boolean isAllowed = true;

		CmdbGraph graph = ScheduleCmdbObjectFactory.getInstance()
		        .getNodeNeighborsGraph(id, context);
		Collection linksTo = graph.getLinksToSource(id);

		isAllowed = ((linksTo == null) || (linksTo.size() == 0));

		// Every outgoing link must be a schedule-to-schedule link; the loop has no break, but once
		// false the flag never turns back, e.g. two schedule links plus one link of another type
		// gives false.
		if (isAllowed) {
			Collection linkFrom = graph.getLinksFromSource(id);
			Iterator linkIter = linkFrom.iterator();
			while (linkIter.hasNext()) {
				CmdbLink link = (CmdbLink) linkIter.next();
				if (!link.getType().equals(
				        CmdbNameSpace.SCHEDULE_SCHEDULE_LINK))
					isAllowed = false;
			}

		}
		if (_cat.isDebugEnabled()) {
			_cat.debug("links to source are: "
			        + ((linksTo == null) ? 0 : linksTo.size()));
			// The debug block reuses linksTo for the outgoing and by-source counts; it runs after
			// isAllowed is final, so the reassignment cannot change the result.
			linksTo = graph.getLinksFromSource(id);
			_cat.debug("links from source are: "
			        + ((linksTo == null) ? "null" : Integer
			                .toString(linksTo.size())));
			linksTo = graph.getLinksBySource(id);
			_cat.debug("links by source are: "
			        + ((linksTo == null) ? "null"
			                : Integer.toString(linksTo.size())));
			_cat.debug("------------------------------------------------");
			_cat.debug("isAllowToRemoveSchedule:: " + "isAllowed = ["
			        + isAllowed + "] ,  id = [" + id + "]");
		}

		return isAllowed;
	}

	/**
	 * Returns whatever the convertor builds, possibly null; addGraph2Map skips null results.
	 */
	private Schedule convertCmdbObject2Schedule(CmdbGraph graph,
	        CmdbObjectID scheduleId) throws ScheduleException {
		Schedule sched = _convertor.convertCmdb2Schedule(graph, scheduleId);
		return sched;
	}

	/**
	 * The overload OutofTheBoxSchedules uses; the String returned is the toString of the
	 * convertor's save result.
	 */
	public String saveSchedule2CmdbByCmdbContext(Schedule schedule,
	        CmdbContext context) throws Exception {

		return _convertor.saveSchedule(schedule, context).toString();
	}

	/**
	 * Same save with the context taken from the requester, declaring CmdbDataCreationException
	 * instead of Exception.
	 */
	public String saveSchedule2Cmdb(Schedule schedule,
	        ScheduleRequesterData userData) throws CmdbDataCreationException {

		return _convertor.saveSchedule(schedule, getContext(userData))
		        .toString();
	}

	/**
	 * Returns the convertor's InvokationResult; exceuteInvokation can later run the operation such
	 * a result carries.
	 */
	public InvokationResult saveSchedule2CmdbInvokationResult(
	        Schedule schedule, ScheduleRequesterData userData) {
		return _convertor
		        .saveScheduleInvokationResult(schedule, getContext(userData));
	}

	public InvokationResults saveSimpleSchedules2CmdbInvokationResult(
	        Collection simpleSchedules, ScheduleRequesterData userData) {
		return _convertor.saveNewSimpleSchedules2CmdbInvokationResult(
		        simpleSchedules, getContext(userData));
	}

	/**
	 * Converts each simple or compound schedule in the graph and ignores other object types; a
	 * ScheduleException is logged and the loop moves on, so one bad object does not lose the rest,
	 * and a repeated id keeps the last schedule put.
	 */
	private HashMap addGraph2Map(CmdbGraph graph) {

		ReadOnlyIterator iter = graph.getObjectsIterator();
		HashMap scheuduleMap = new HashMap();
		while (iter.hasNext()) {
			CmdbObject object = (CmdbObject) iter.next();
			if (object.getType().equals(CmdbNameSpace.SIMPLE_SCHEDULE)
			        || object.getType().equals(CmdbNameSpace.COMPOUND_SCHEDULE)) {
				try {
					Schedule schedule = convertCmdbObject2Schedule(graph,
					        object.getID());

					if (schedule != null) {
						scheuduleMap.put(schedule.getId(), schedule);
					}
				} catch (ScheduleException e) {
					_cat.error("could not manage to add object: "
					        + object.getID());
					_cat.error(
					        "cought exception but continue tring to add the next objects",
					        e);

				}
			}
		}
		return scheuduleMap;
	}

	public Map getSchedulesAsCmdbIdMap(CmdbContext context) {

		return getSchedulesAsCmdbIdMap(context, null);
	}

	/**
	 * A null type selects ALL_SCHEDULES, while SCHEDULE and DOWNTIME each select their own
	 * predefined pattern.
	 */
	public Map getSchedulesAsCmdbIdMap(CmdbContext context, ScheduleType type) {
		ModifiablePattern pattern = null;
		if (type == null)
			pattern = PatternsCreator.ALL_SCHEDULES;
		else if (type.equals(ScheduleType.SCHEDULE))
			pattern = PatternsCreator.ALL_TYPE_SCHEDULES;
		else if (type.equals(ScheduleType.DOWNTIME))
			pattern = PatternsCreator.ALL_TYPE_DOWNTIME;

		return getMapFromPatternQuery(pattern, context);
	}

	/**
	 * Copies the all-schedules map into one keyed by each key's toString, so callers can look up
	 * by string id; the values are the same Schedule objects.
	 */
	public HashMap getScheduleAsStringIdMap(ScheduleRequesterData userData) {
		CmdbContext context = getContext(userData);

		Map idsMap = getSchedulesAsCmdbIdMap(context);
		HashMap clone = new HashMap();
		Iterator iter = idsMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			clone.put(entry.getKey().toString(), entry.getValue());
		}
		return clone;
	}

	/**
	 * Builds a fresh context on every call with caller name "SCHEDULES" and caches nothing; used
	 * by toString(int, int).
	 */
	private CmdbContext getContext(int customerId, int userId) {
		CmdbCustomerID cmdbCustomerId = CmdbCustomerID.Factory
		        .createCMDBCustomerID(customerId);

		return CmdbContextFactory.createCmdbContext(cmdbCustomerId, userId,
		        "SCHEDULES");

	}

	/**
	 * Builds the context once and stores it on the requester, so later calls with the same data
	 * reuse it. The caller name is callerId followed by "-->SCHEDULES", e.g. callerId "UI" gives
	 * "UI-->SCHEDULES". Once a context is stored, the customer and user ids are no longer read.
	 */
	private CmdbContext getContext(ScheduleRequesterData data) {
		if (data.getContext() == null) {
			CmdbCustomerID cmdbCustomerId = CmdbCustomerID.Factory
			        .createCMDBCustomerID(data.getCustomerId());
			data.setContext(CmdbContextFactory
			        .createCmdbContext(cmdbCustomerId, data.getUserId(),
			                new StringBuffer(data.getCallerId()).append("-->")
			                        .append("SCHEDULES")
			                        .toString()));

		}
		return data.getContext();
	}

	/**
	 * remove the schedule if it is not referenced by other objects
	 * 
	 * @param id
	 * @param userData
	 * @return true if the schedule was removed
	 */
	public boolean removeSchedule(String id, ScheduleRequesterData userData) {

		CmdbContext context = getContext(userData);
		CmdbObjectID cmdbId = CmdbObjectID.Factory.restoreObjectID(id);

		return removeSchedule(cmdbId, context);
	}

	/**
	 * The link check and the removal are separate CMDB calls; when the check fails, the refusal is
	 * logged at info level and false is returned.
	 */
	public boolean removeSchedule(CmdbObjectID id, CmdbContext context) {
		if (isAllowToRemoveSchedule(id, context)) {
			ScheduleCmdbObjectFactory.getInstance().createRemoveCmdbObject(id,
			        context);
			return true;
		}
		if (_cat.isInfoEnabled())
			_cat
			        .info("the Schedule cannot be deleted since it is used as referance to other objects in the CMDB "
			                + id.toString());
		return false;
	}

	/**
	 * A null or empty array removes nothing, though a context is still created. Each requested id
	 * is removed together with the simple schedules it links to by schedule-to-schedule links;
	 * compound targets stay, and only links from the requested ids are followed.
	 */
	public void removeEvents(String[] ids, ScheduleRequesterData userData) {

		CmdbContext context = getContext(userData);

		if ((ids != null) && (ids.length > 0)) {

			// create the list of ids to be deteled
			CmdbObjectIds cmdbIds = CmdbObjectIdsFactory.create();

			// add the ids to the objects to remove
			for (int i = 0; i < ids.length; i++) {
				CmdbObjectID cmdbId = CmdbObjectID.Factory
				        .restoreObjectID(ids[i]);
				cmdbIds.add(cmdbId);
			}

			// the events are deleted recursively: the simple schedules they
			// link to are deleted as well

			// this pattern gets all the events which are linked to all the
			// envets that are in the cmdbIds list.
			ModifiablePattern recursiveEventsPattern = PatternsCreator
			        .getRecursiveSchedulesByIdsPattern(cmdbIds);

			// get all the linked to the events
			CmdbGraph graph = getGraphFromPattern(recursiveEventsPattern,
			        getContext(userData));

			CmdbObjectIds objectsToRemove = CmdbObjectIdsFactory.create();

			// copy all the ids to be deleted to the new list
			ReadOnlyIterator iterator = cmdbIds.getIdsIterator();
			while (iterator.hasNext()) {
				CmdbObjectID id = (CmdbObjectID) iterator.next();
				objectsToRemove.add(id);

				// now add the simple schedules linked from this event
				Collection linksFromEvent = graph.getLinksFromSource(id);
				Iterator iterator1 = linksFromEvent.iterator();
				while (iterator1.hasNext()) {
					CmdbLink link = (CmdbLink) iterator1.next();
					if (link.getType().equals(
					        CmdbNameSpace.SCHEDULE_SCHEDULE_LINK)) {
						// End2 is the link's target; its type is read from the same query graph to
						// decide whether it goes with the event.
						CmdbObjectID simpleScheduleId = link.getEnd2();
						// only simple schedules are removed with the event
						CmdbObject simpleSchedule = graph
						        .getObject(simpleScheduleId);
						if (simpleSchedule.getType().equals(
						        CmdbNameSpace.SIMPLE_SCHEDULE))
							objectsToRemove.add(simpleScheduleId);
					}
				}
			}
			ScheduleCmdbObjectFactory.getInstance().createRemoveCmdbObjects(
			        objectsToRemove, context);

		}
	}

	public Map getAllDowntimesByCmdbContext(CmdbContext context) {
		return getScheduleByType(context, ScheduleType.DOWNTIME, false);
	}

	public Map getAllDowntimes(ScheduleRequesterData userData) {
		return getScheduleByType(getContext(userData), ScheduleType.DOWNTIME,
		        false);
	}

	/**
	 * The root variants pass onlyRoot true, which drops schedules whose names start with "__"; the
	 * All variants keep them.
	 */
	public Map getRootDowntimes(ScheduleRequesterData userData) {
		return getScheduleByType(getContext(userData), ScheduleType.DOWNTIME,
		        true);
	}

	public Map getAllTimeIntervalsByCmdbContext(CmdbContext context) {
		return getScheduleByType(context, ScheduleType.SCHEDULE, false);
	}

	public Map getAllTimeIntervals(ScheduleRequesterData userData) {
		return getScheduleByType(getContext(userData), ScheduleType.SCHEDULE,
		        false);
	}

	public Map getRootTimeIntervals(ScheduleRequesterData userData) {
		return getScheduleByType(getContext(userData), ScheduleType.SCHEDULE,
		        true);
	}

	/*
	 * this function returns a Map that holds all the simple and compound
	 * schedules that are linked directly or indirectly to a root schedule
	 * 
	 * @param scheduleid id of the root schedule in the CMDB
	 * @return Map of schedules and their CmdbId
	 */
	public Map getRecursiveScheduleById(ScheduleRequesterData userData,
	        String scheduleId) {
		// if the input is null do not do anything
		if (scheduleId == null) {
			// A null id yields an empty map instead of an exception.
			_cat.info("getRecursiveScheduleById: recieved scheduleId null");

			return new HashMap(); // return an empty map
		}

		// create the CmdbObjectIds and restore the objects ID from String
		CmdbObjectIds ids = CmdbObjectIdsFactory.create();
		CmdbObjectID objectID = CmdbObjectID.Factory
		        .restoreObjectID(scheduleId);

		// add the id to ids and get the pattern to search for
		ids.add(objectID);

		// The pattern is built from a set holding only this one id, and the result map is keyed by
		// schedule id like other pattern queries.
		ModifiablePattern exactPattern = PatternsCreator
		        .getRecursiveSchedulesByIdsPattern(ids);

		return getMapFromPatternQuery(exactPattern, getContext(userData));
	}

	/**
	 * Queries with the pattern for this type, then filters again on getType() == type and, when
	 * onlyRoot is set, drops names starting with "__": "__daily" is dropped, "Weekend" kept.
	 * Unlike addGraph2Map, keys are getStringId values.
	 */
	private HashMap getScheduleByType(CmdbContext context, ScheduleType type,
	        boolean onlyRoot) {
		Map all = getSchedulesAsCmdbIdMap(context, type);
		HashMap typed = new HashMap();
		Iterator iter = all.values().iterator();
		while (iter.hasNext()) {
			Schedule schedule = (Schedule) iter.next();
			if ((schedule.getType() == type)
			        && !(onlyRoot && schedule.getName().startsWith("__")))
				typed.put(schedule.getStringId(), schedule);
		}
		return typed;
	}

	/**
	 * Lists every schedule in the given customer and user context via innerToString, using an
	 * uncached context.
	 */
	public String toString(int customerId, int userId) {
		CmdbContext context = getContext(customerId, userId);
		return innerToString(context);
	}

	public String toString(ScheduleRequesterData userData) {

		return innerToString(getContext(userData));

	}

	public String innerToString(CmdbContext context) {

		// A newline goes only between entries, so there is no trailing newline, and an empty map
		// gives an empty string.
		StringBuffer sb = new StringBuffer();
		Map map = getSchedulesAsCmdbIdMap(context);
		Iterator iter = map.values().iterator();
		while (iter.hasNext()) {

			sb.append(iter.next().toString());
			if (iter.hasNext())
				sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Parses nothing here; the string id and the flag go unchanged to ObjectsConvertor in the
	 * requester's context.
	 */
	public void cleanCompound(String cmdbObjIdStr, boolean includeObjItself,
	        ScheduleRequesterData userData) {
		CmdbContext context = getContext(userData);
		_convertor.cleanCompound(cmdbObjIdStr, includeObjItself, context);
	}

	/**
	 * Runs the operation held in the result through ScheduleCmdbObjectFactory in the requester's
	 * context; the two overloads differ only in the result type they accept.
	 */
	public void exceuteInvokation(InvokationResult invokation,
	        ScheduleRequesterData userData) {
		CmdbContext context = getContext(userData);
		ScheduleCmdbObjectFactory.getInstance().executeOperation(
		        invokation.getOpearion(), context);
	}

	public void exceuteInvokation(InvokationResults invokation,
	        ScheduleRequesterData userData) {
		CmdbContext context = getContext(userData);
		ScheduleCmdbObjectFactory.getInstance().executeOperation(
		        invokation.getOpearion(), context);

	}

}
