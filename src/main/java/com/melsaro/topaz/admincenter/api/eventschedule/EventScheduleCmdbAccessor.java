/*
 * Reads and writes physical_event_of links between a downtime schedule CI and profile CIs in the
 * CMDB, for one customer and user. The constructor builds a CmdbContext and a DataFactory from
 * that customer's class model. Every later query or update runs through invokeOperation with that
 * same context. Profiles are resolved from numeric ids by getCmdbObject, new links are built in
 * memory by addCmdbLink, and existing links are found with ad-hoc TQL patterns in getCmdbLink and
 * getLinksToProfiles. Changes are then sent as strict bulk or remove operations, and two static
 * helpers convert schedule ids between string and byte-array forms.
 */
package com.melsaro.topaz.admincenter.api.eventschedule;

import com.melsaro.am.platform.cmdbext.access.ClassModelFactoryThinWrapper;
import com.melsaro.am.platform.cmdbext.access.CmdbApiFactoryThinWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddLinksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.ModelUpdateRemoveLinksStrict;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternState;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.tmc.bizprocess.scheduler.TimePeriodClient;

import java.util.Iterator;
import java.util.List;

/**
 * Each instance is bound to one customer and user through its context, so a different pair needs
 * its own accessor; the static members need no instance.
 */
public class EventScheduleCmdbAccessor
{
    /**
     * Bare class names; the qualified constants below pair each with a namespace, and only the
     * object class uses an empty one.
     */
    private static final String OBJECT_CLASS = "object";
    private static final String SCHEDULE_CLASS = "schedule";
    private static final String BP_GROUP_CLASS = "bp_group";
    private static final String SIS_PROFILE_CLASS = "sitescope_profile";
    public static final String PHISICAL_EVENT_OF_CLASS = "physical_event_of";
    
    /**
     * Used as the class condition on the profile side of both link queries, so the profile node is
     * not limited to bp_group or sitescope_profile there.
     */
    public static final String OBJECT_QUALIFIED_CLASS_NAME = CmdbQualifiedNameFactory.createCmdbQualifiedName("", OBJECT_CLASS);
    public static final String SCHEDULE_QUALIFIED_CLASS_NAME = CmdbQualifiedNameFactory.createCmdbQualifiedName("Mercury", SCHEDULE_CLASS);
    public static final String BP_GROUP_QUALIFIED_CLASS_NAME = CmdbQualifiedNameFactory.createCmdbQualifiedName("Mercury", BP_GROUP_CLASS);
    public static final String SIS_PROFILE_QUALIFIED_CLASS_NAME = CmdbQualifiedNameFactory.createCmdbQualifiedName("Mercury", SIS_PROFILE_CLASS);
    /**
     * Class of every schedule-to-profile link that this accessor creates, searches for or removes.
     */
    public static final String PHYSICAL_EVENT_OF_QUALIFIED_CLASS_NAME = CmdbQualifiedNameFactory.createCmdbQualifiedName("Mercury", PHISICAL_EVENT_OF_CLASS);
    
    /**
     * Passed as the caller application when the context is built in the constructor.
     */
    private static final String CALLER_APP = "Downtime Event Schedule";
    private static Log log = LogFactory.getEasyLog(EventScheduleCmdbAccessor.class);
    /**
     * The three instance fields are set once in the constructor and shared by every method;
     * cmdbCtx carries the customer and user into each executeCMDBOperation call.
     */
    private CmdbApi  cmdb; 
    private CmdbContext cmdbCtx;
    private DataFactory dataFactory;
    
    /**
     * Restores a CmdbObjectID from its string form and returns its digest bytes. Because of the
     * cast, the restored id must be an AbstractCMDBDigest, otherwise a ClassCastException is
     * thrown. Together with convertCmdbIdByteArrayToString this gives a round trip for ids kept as
     * bytes.
     */
    public static byte[] convertCmdbIdStringToByteArray(String cmdbId)
    {
        CmdbObjectID downtimeCmdbId = CmdbObjectID.Factory.restoreObjectID(cmdbId);
        byte[] result = AbstractCMDBDigest.toBytes((AbstractCMDBDigest) downtimeCmdbId);
        return result;
    }
    
    /**
     * Inverse of the string-to-bytes helper: the id is restored from bytes and its toString is
     * taken as the string form.
     */
    public static String convertCmdbIdByteArrayToString(byte[] cmdbId)
    {
        CmdbObjectID downtimeCmdbId = CmdbObjectID.Factory.restoreObjectID(cmdbId);
        String result = downtimeCmdbId.toString();
        return result;
    }
    
    /**
     * Order matters here: the context must exist before the class model can be fetched, and the
     * DataFactory built from that model is what addCmdbLink uses, so it has to be ready before any
     * link update.
     */
    public EventScheduleCmdbAccessor(int customerId, int userId )
    {
        cmdb = CmdbApiFactoryThinWrapper.getInstance();
        CmdbCustomerID cmdbCustomerId = CmdbCustomerID.Factory.createCMDBCustomerID(customerId);
        cmdbCtx = CmdbContextFactory.createCmdbContext(cmdbCustomerId, userId, CALLER_APP); 
        dataFactory = DataFactoryCreator.create(getClassModel(cmdbCtx));
    }
    
    /**
     * The parameter shadows the cmdbCtx field; the constructor passes the same object, so the
     * class model is the one for this customer.
     */
    private CmdbClassModel getClassModel(CmdbContext cmdbCtx)
    {
        CmdbClassModel customerCalssModel;
               
        customerCalssModel = ClassModelFactoryThinWrapper.getInstance().getClassModelByCmdbContext(cmdbCtx);
        return customerCalssModel;
    }
    
    /**
     * Single gateway for every CMDB call: runs the operation with this accessor's context and
     * rethrows CmdbResponseException as EventScheduleException with the cause kept. Callers ignore
     * the returned response; query results are read from the operation object afterwards, so this
     * call must come before getResultMap.
     */
    private CmdbResponse invokeOperation( CmdbOperation operation ) throws EventScheduleException
    {
        CmdbResponse response = null;
        
        try {
            response = cmdb.executeCMDBOperation(operation, cmdbCtx);
        }
        catch(CmdbResponseException cre) {
            throw new EventScheduleException("Couldn't handle CMDB operation due to an exception", cre);
        }
        
        return response;
    }

    /**
     * Builds one strict bulk holding an add-link operation per profile id and sends it in a single
     * call, so an id that cannot be resolved throws before anything is written. Each id must parse
     * as a long: "42" becomes 42L and is looked up, while "4a" throws NumberFormatException. An
     * empty array still sends an empty bulk.
     */
    public void addLinksToProfiles( String strDowntimeCmdbId, String[] profileIds )
        throws EventScheduleException, EventScheduleNotFoundInCmdbException
    {
        if (log.isDebugEnabled()) {
            log.debug("Entering addLinksToProfiles to schedule id: " + strDowntimeCmdbId);
        }
        
        ModelUpdateBulksStrict bulksAddLink = new ModelUpdateBulksStrict();

        for( int i = 0; i < profileIds.length; i++ ) {
            String strProfileId = profileIds[i];
            Long profileMngId = new Long( strProfileId );
            // One TQL query runs per profile, all of them before any change is sent.
            CmdbObject cmdbProfile = getCmdbObject(profileMngId);
            
            if (cmdbProfile == null) {
                throw new EventScheduleNotFoundInCmdbException("Could not find Profile id: " +
                                                               strProfileId +
                                                               " in the CMDB"); 
            }
            
            // The schedule id is passed first and the profile id second, matching the
            // schedule-to-profile direction used by the query patterns.
            CmdbObjectID downtimeCmdbId = CmdbObjectID.Factory.restoreObjectID(strDowntimeCmdbId);
            CmdbObjectID profileCmdbId = cmdbProfile.getID();
            CmdbLink link = addCmdbLink( downtimeCmdbId, profileCmdbId );
            
            // The link object exists only locally until the bulk below is invoked.
            bulksAddLink.addStrictModelUpdateOperation(
                new ModelUpdateAddLinksStrict(link));
        }
        
        invokeOperation( bulksAddLink );
        if (log.isDebugEnabled()) {
            log.debug("Exiting addLinksToProfiles to schedule id: " + strDowntimeCmdbId);
        }
    }
    
    /**
     * Applies additions and removals in one bulk: add-link operations for addedProfiles come
     * first, then remove-link operations for removedProfiles. Both lists must hold
     * TimePeriodClient elements whose getMainEntityID is the numeric profile id; other element
     * types cause ClassCastException. A missing profile aborts the whole update, but a missing
     * link on the removal side is only logged and skipped, so the rest of the bulk still goes
     * through.
     */
    public void updateLinksToProfiles( String strDowntimeCmdbId, List addedProfiles, List removedProfiles )
        throws EventScheduleException, EventScheduleNotFoundInCmdbException
    {

        if (log.isDebugEnabled()) {
            log.debug("Entering updateLinksToProfiles to schedule id: " + strDowntimeCmdbId);
        }
        
        ModelUpdateBulksStrict bulksAddRemoveLinks = new ModelUpdateBulksStrict();
        
        for( Iterator addIter = addedProfiles.iterator(); addIter.hasNext(); ) {
            TimePeriodClient currClient = (TimePeriodClient) addIter.next();
            int currProfileMngId = currClient.getMainEntityID();
            // Same lookup as in addLinksToProfiles: a bp_group by id, else a sitescope_profile by
            // session_id.
            CmdbObject currProfile = getCmdbObject(new Long( currProfileMngId ));
            
            if (currProfile == null) {
                throw new EventScheduleNotFoundInCmdbException("Could not find Profile id: " +
                                                               currProfileMngId +
                                                               " in the CMDB"); 
            }
            
            CmdbObjectID downtimeCmdbId = CmdbObjectID.Factory.restoreObjectID(strDowntimeCmdbId);
            CmdbObjectID profileCmdbId = currProfile.getID();
            CmdbLink link = addCmdbLink( downtimeCmdbId, profileCmdbId );
            
            bulksAddRemoveLinks.addStrictModelUpdateOperation(
                new ModelUpdateAddLinksStrict(link));
        }
        
        for( Iterator removeIter = removedProfiles.iterator(); removeIter.hasNext(); ) {
            // As in the add loop, a profile that cannot be found throws
            // EventScheduleNotFoundInCmdbException, and the whole bulk is
            // abandoned before anything is sent.
            TimePeriodClient currClient = (TimePeriodClient) removeIter.next();
            int currProfileMngId = currClient.getMainEntityID();
            CmdbObject currProfile = getCmdbObject(new Long(currProfileMngId));
            
            if (currProfile == null) {
                throw new EventScheduleNotFoundInCmdbException("Could not find Profile id: " +
                                                               currProfileMngId +
                                                               " in the CMDB"); 
            }
            
            CmdbObjectID desCmdbId = CmdbObjectID.Factory.restoreObjectID(strDowntimeCmdbId);
            CmdbObjectID profileCmdbId = currProfile.getID();
            // Removal needs the link as stored in the CMDB, so it is fetched by query rather than
            // built locally as on the add side.
            CmdbLink link = getCmdbLink(desCmdbId, profileCmdbId);
            
            if (link == null) {
                log.error("Could not find link between schedule id: " + desCmdbId.toString() + " and profile id: " +
                            profileCmdbId.toString());
                continue;
            }
            
            bulksAddRemoveLinks.addStrictModelUpdateOperation(
                new ModelUpdateRemoveLinksStrict(link));
        }
        
        // Sent even when both lists are empty or every removal was skipped.
        invokeOperation( bulksAddRemoveLinks );
        
        if (log.isDebugEnabled()) {
            log.debug("Exiting updateLinksToProfiles to schedule id: " + strDowntimeCmdbId);
        }
    }
    
    /**
     * Removes every physical_event_of link from the schedule in one operation. When the query
     * finds none, getLinksToProfiles returns null and nothing is sent, so a schedule with no links
     * completes without any CMDB update.
     */
    public void deleteLinksToProfiles( String downtimeCmdbId )
        throws EventScheduleException
    {
        
        if (log.isDebugEnabled()) {
            log.debug("Entering deleteLinksToProfiles to schedule id: " + downtimeCmdbId);
        }
        
        CmdbLinks linksToRemove = getLinksToProfiles( downtimeCmdbId );
        
        if(linksToRemove != null)
        {
            ModelUpdateRemoveLinksStrict removeLinks = 
                new ModelUpdateRemoveLinksStrict(linksToRemove);
        
            invokeOperation(removeLinks);
        }
        
        if (log.isDebugEnabled()) {
            log.debug("Exiting deleteLinksToProfiles to schedule id: " + downtimeCmdbId);
        }
    }
    
    /**
     * Builds a two-node ad-hoc pattern: node 1 is the schedule restricted to the given id, node 2
     * any object-class CI, joined by link element 3 of class physical_event_of from node 1 to node
     * 2. Returns all links matched under element 3, or null when the result map has no entry for
     * it.
     */
    private CmdbLinks getLinksToProfiles( String downtimeCmdbId )
    throws EventScheduleException
    {
        // Element numbers 1 to 3 are local to this pattern and are the keys used to read the
        // result map afterwards.
        PatternElementNumber downtimeNodeNumber = PatternElementNumberFactory.createElementNumber(1);
        PatternElementNumber profileNodeNumber = PatternElementNumberFactory.createElementNumber(2);
        PatternElementNumber linkNumber = PatternElementNumberFactory.createElementNumber(3);
        
        ElementClassCondition downtimeNodeClassCondition = PatternConditionFactory.createElementClassCondition(
                                                            SCHEDULE_QUALIFIED_CLASS_NAME, true);
        ElementClassCondition profileNodeClassCondition = PatternConditionFactory.createElementClassCondition(
                                                            OBJECT_QUALIFIED_CLASS_NAME, true);
        
        // An empty properties condition is passed only so that the three-argument factory method
        // can attach the id restriction.
        ModifiableElementPropertiesCondition downtimeNodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        
        CmdbObjectID id = CmdbObjectID.Factory.restoreObjectID(downtimeCmdbId);
        ElementCondition downtimeNodeCondition = PatternConditionFactory.createElementCondition(
                                                    downtimeNodeClassCondition, downtimeNodePropertiesCondition, createCmdbObjectIds(id));
        
        ElementCondition profileNodeCondition = PatternConditionFactory.createElementCondition(
                                                            profileNodeClassCondition);
        
        ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // Cardinality on link 3 with bounds 1 and -1, while getCmdbLink uses 1 and 1; the same
        // condition object is attached to both nodes.
        nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 1, -1));
        
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition(PHYSICAL_EVENT_OF_QUALIFIED_CLASS_NAME, false);
        
        PatternNode parentNode = PatternGraphFactory.createPatternNode(downtimeNodeNumber, downtimeNodeCondition, true, nodeLinksCondition);
        PatternNode childNode = PatternGraphFactory.createPatternNode(profileNodeNumber, profileNodeCondition, true, nodeLinksCondition);
        
        PatternLink link = PatternGraphFactory.createPatternLink(linkNumber, downtimeNodeNumber, profileNodeNumber, linkCondition, true, false);
        
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(parentNode);
        patternGraph.addNode(childNode);
        patternGraph.addLink(link);
        
        
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        
        ModifiablePattern adHocPattern = 
            PatternDefinitionFactory.createPattern("getAllLinksToProfiles", patternGroup, patternGraph);
        
        
        // Same pattern flags and express priority as the other two ad-hoc queries in this class.
        PatternState patternState = PatternDefinitionFactory.createPatternState(
                                        false, true, PatternPriorityType.EXPRESS_PRIORITY, false);

        adHocPattern.setState(patternState);
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();
        TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, patternLayout);

        // The result map is read from the query object after execution, not from the returned
        // response.
        invokeOperation(getAdHocMap);
        TqlResultMap tqlResult = getAdHocMap.getResultMap();
             
        if (tqlResult.containsElementNumber(linkNumber))     
        {
            return tqlResult.getLinks(linkNumber);
        }

        return null;
    }
    
    /**
     * Resolves a numeric profile id to its CI by querying two unconnected nodes at once: a
     * bp_group whose id property equals the value and a sitescope_profile whose session_id equals
     * it. A bp_group match takes precedence, and the sitescope_profile match is used only when
     * there is none. Within each node only the first object from the iterator is returned. Returns
     * null when neither matches, which both callers turn into
     * EventScheduleNotFoundInCmdbException.
     */
    private CmdbObject getCmdbObject(Long profileMngId)
    throws EventScheduleException
    {
        PatternElementNumber profileNumber = PatternElementNumberFactory.createElementNumber(1);
        PatternElementNumber sisProfileNumber = PatternElementNumberFactory.createElementNumber(2);
        
        ElementClassCondition profileClassCondition = PatternConditionFactory.createElementClassCondition(
                                                    BP_GROUP_QUALIFIED_CLASS_NAME, false);
        ElementClassCondition sisProfileClassCondition = PatternConditionFactory.createElementClassCondition(
                                                    SIS_PROFILE_QUALIFIED_CLASS_NAME, false);
        
        ModifiableElementPropertiesCondition profilePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        // The same Long is compared in both property conditions, so 42 matches a bp_group with id
        // 42 or a sitescope_profile with session_id 42.
        PropertyCondition profileProp = PatternConditionFactory.createPropertyCondition("id", ConditionOperator.EQUEL, profileMngId, false);
        profilePropertiesCondition.addPropertyCondition(profileProp);
        
        ElementCondition profileCondition = PatternConditionFactory.createElementCondition(profileClassCondition, profilePropertiesCondition);
        
        ModifiableElementPropertiesCondition sisProfilePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        PropertyCondition sisProfileProp = PatternConditionFactory.createPropertyCondition("session_id", ConditionOperator.EQUEL, profileMngId, false);
        sisProfilePropertiesCondition.addPropertyCondition(sisProfileProp);
        
        ElementCondition sisProfileCondition = PatternConditionFactory.createElementCondition(sisProfileClassCondition, sisProfilePropertiesCondition);
        
        // A null links condition and no pattern link: each node is matched on its own.
        PatternNode profile = PatternGraphFactory.createPatternNode(profileNumber, profileCondition, true, null);
        PatternNode sisProfile = PatternGraphFactory.createPatternNode(sisProfileNumber, sisProfileCondition, true, null);
        
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(profile);
        patternGraph.addNode(sisProfile);
        
        
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        
        ModifiablePattern adHocPattern = 
            PatternDefinitionFactory.createPattern("getProfileByID", patternGroup, patternGraph);
        
        
        PatternState patternState = PatternDefinitionFactory.createPatternState(
                                        false, true, PatternPriorityType.EXPRESS_PRIORITY, false);

        adHocPattern.setState(patternState);
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();
        TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, patternLayout);

        invokeOperation(getAdHocMap);
        TqlResultMap tqlResult = getAdHocMap.getResultMap();
             
        // Checked before the sitescope_profile node, which is what gives bp_group precedence when
        // both match.
        if (tqlResult.containsElementNumber(profileNumber))     
        {
            CmdbObjects cmdbObjects = tqlResult.getObjects(profileNumber);
            ReadOnlyIterator iter = cmdbObjects.getObjectsIterator();
            
            if (iter.hasNext()) {
                return (CmdbObject)iter.next();
            }
        }
        
        if (tqlResult.containsElementNumber(sisProfileNumber))     
        {
            CmdbObjects cmdbObjects = tqlResult.getObjects(sisProfileNumber);
            ReadOnlyIterator iter = cmdbObjects.getObjectsIterator();
            
            if (iter.hasNext()) {
                return (CmdbObject)iter.next();
            }
        }
        
        return null;
    }
    
    /**
     * Looks up the physical_event_of link from one specific schedule to one specific CI by
     * restricting both nodes to their ids. Returns the first link matched under element 3, or null
     * if there is none, which updateLinksToProfiles treats as a removal to skip.
     */
    private CmdbLink getCmdbLink(CmdbObjectID downtimeCmdbId, CmdbObjectID profileCmdbId )
    throws EventScheduleException
    {
        PatternElementNumber parentNodeNumber = PatternElementNumberFactory.createElementNumber(1);
        PatternElementNumber childNodeNumber = PatternElementNumberFactory.createElementNumber(2);
        PatternElementNumber linkNumber = PatternElementNumberFactory.createElementNumber(3);
        
        ElementClassCondition parentNodeClassCondition = PatternConditionFactory.createElementClassCondition(
                                                            SCHEDULE_QUALIFIED_CLASS_NAME, true);
        ElementClassCondition childNodeClassCondition = PatternConditionFactory.createElementClassCondition(
                                                            OBJECT_QUALIFIED_CLASS_NAME, true);
        
        ModifiableElementPropertiesCondition parentNodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        ElementCondition parentNodeCondition = PatternConditionFactory.createElementCondition(
                        parentNodeClassCondition, parentNodePropertiesCondition, createCmdbObjectIds(downtimeCmdbId));
        
        ModifiableElementPropertiesCondition childNodePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
        ElementCondition childNodeCondition = PatternConditionFactory.createElementCondition(
                        childNodeClassCondition, childNodePropertiesCondition, createCmdbObjectIds(profileCmdbId));
        
        
        
        ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // Bounds 1 and 1 on link 3 here, against 1 and -1 in getLinksToProfiles.
        nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(), 1, 1));
        
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition(PHYSICAL_EVENT_OF_QUALIFIED_CLASS_NAME, false);
        
        
        PatternNode parentNode = PatternGraphFactory.createPatternNode(parentNodeNumber, parentNodeCondition, true, nodeLinksCondition);
        PatternNode childNode = PatternGraphFactory.createPatternNode(childNodeNumber, childNodeCondition, true, nodeLinksCondition);
        
        PatternLink link = PatternGraphFactory.createPatternLink(linkNumber, parentNodeNumber, childNodeNumber, linkCondition, true, false);
        
        
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(parentNode);
        patternGraph.addNode(childNode);
        patternGraph.addLink(link);
        
        
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
        
        ModifiablePattern adHocPattern = 
            PatternDefinitionFactory.createPattern("getLinkToProfile", patternGroup, patternGraph);
        
        
        PatternState patternState = PatternDefinitionFactory.createPatternState(
                                        false, true, PatternPriorityType.EXPRESS_PRIORITY, false);

        adHocPattern.setState(patternState);
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();
        TqlQueryGetAdHocMap getAdHocMap = new TqlQueryGetAdHocMap(adHocPattern, patternLayout);

        invokeOperation(getAdHocMap);
        TqlResultMap tqlResult = getAdHocMap.getResultMap();
             
        if (tqlResult.containsElementNumber(linkNumber))     
        {
            CmdbLinks cmdbLinks = tqlResult.getLinks(linkNumber);
            ReadOnlyIterator iter = cmdbLinks.getLinksIterator();
            
            if (iter.hasNext()) {
                return (CmdbLink)iter.next();
            }
        }
        
        return null;
    }
    
    /**
     * Creates the link in memory only, through the DataFactory built from the customer's class
     * model; it reaches the CMDB only when the caller sends it in a bulk. The schedule id goes
     * first and the profile id second.
     */
    private CmdbLink addCmdbLink( CmdbObjectID desCmdbId, CmdbObjectID profileCmdbId )
        throws EventScheduleException
    {
        CmdbLink addedLink =
            dataFactory.createLink(PHYSICAL_EVENT_OF_QUALIFIED_CLASS_NAME, desCmdbId, profileCmdbId);
        
        return addedLink;
    }
    
    /**
     * Wraps one id in a CmdbObjectIds, the form the element condition factory takes when
     * restricting a node to specific CIs.
     */
    private CmdbObjectIds createCmdbObjectIds(CmdbObjectID id)
    {
        CmdbObjectIds ids = CmdbObjectIdsFactory.create();
        ids.add( id );
        return ids;
    }
}
