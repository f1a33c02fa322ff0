package com.melsaro.topaz.tmc.bizprocess.rum;

import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Domain;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Event;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Page;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Subnet;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Url;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class RUMDBHelper
{
    /**
     * Returns the given container followed by its direct parents from RUM_CONTAINER_CHILD; the
     * given id is always first, so the array is never empty.
     */
    private static Integer[] getParentsContainers(int containerId)
            throws Exception
    {
            Connection conn = DSUtil.getConnection(TMCUtil
                            .getManagementDbContext());
            QueryExecutor exec = QueryExecutorFactory.create(
                            TMCUtil.getManagementDbContext(), conn);
            SelectQuery select = null;
            try
            {
                    select = DatabaseQueryFactory
                                    .createSelect("RUM_CONTAINER_CHILD");
                    select
                                    .addField(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_PARENT);
                    select.addCondition(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_CHILD,
                                    3, containerId);
                    exec.setQuery(select);
                    ResultSet rs = exec.executeAndGetResultSet();
                    ArrayList parentsContainers = new ArrayList();
                    parentsContainers.add(new Integer(containerId));
                    while (rs.next())
                    {
                            // Only one level of parents is read; grandparents are not followed.
                            int parentId = rs.getInt("RCCH_PARENT");
                            parentsContainers.add(new Integer(parentId));
                    }
                    return (Integer[]) parentsContainers.toArray(new Integer[0]);
            }
            finally
            {
                    recycle(select, exec);
                    DSUtil.releaseConnection(
                                    TMCUtil.getManagementDbContext(), conn);
            }
    }
    
    private static void addPageEvents(Page page) throws Exception
    {
        Event[] events = getEvents(-1, null, new Integer(
                1), new Integer(page.getId()),null, null);
        // getEvents never returns null, so this only guards against a change in that method.
        if (events == null)
        {
            return;
        }
        for (int i = 0; i < events.length; i++)
        {
            page.addEvent(new Integer(events[i].getId()));
        }
        
        Integer[] parentsContainers = getParentsContainers(page.getContainerId());
        for (int i = 0; i < parentsContainers.length; i++)
        {
            // Events are also collected for the page's own container and for each of its parent
            // containers, with entity type 3.
            events = getEvents(-1, null, new Integer(3), parentsContainers[i], null, null);
            if (events == null)
            {
                    // An empty result from one container stops the whole walk; events of later
                    // parents are then not added.
                    return;
            }
            for (int ii = 0; ii < events.length; ii++)
            {
                    page.addEvent(new Integer(events[ii].getId()));
            }
        }
    }


    /**
     * Parameters that are null, or -1 for engineId, add no condition; with all of them unset every
     * page is returned.
     */
    static Page[] getPage(int engineId, Integer profileId, Integer pageId,
            Integer containerId, Integer applicationId,
            String pageName) throws Exception
    {
        Connection conn = DSUtil.getConnection(TMCUtil
            .getManagementDbContext());
        QueryExecutor exec = QueryExecutorFactory.create(TMCUtil
            .getManagementDbContext(), conn);
        SelectQuery select = null;
        try
        {
            select = DatabaseQueryFactory
                .createSelect("RUM_PAGES");
            select.addField("RPGS_PAGE_ID");
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_APPLICATION_ID);
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_CONTAINER_ID);
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_SRV_TIME_THRESH);
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PAGE_TIME_WAR_THRESH);
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_AVAIL_WAR_THRESH);
            select
                .addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_SRV_TIME_WAR_THRESH);
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PAGE_TIME_THRESH);
        select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_AVAIL_THRESH);
        select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_TIME_OUT);
        select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_NAME);
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_DESCRIPTION);
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_ACTIVE);
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_AGGREGATION);
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_MONITORED_TYPE);

            if (engineId != -1)
            {
                select.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_ENGINE_ID,
                    3, engineId);
            }

            if (profileId != null)
            {
                select.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PROFILE_ID,
                    3, profileId
                        .intValue());
            }

            if (pageId != null)
            {
                select.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PAGE_ID,
                    3, pageId.intValue());
            }

            if (containerId != null)
            {
                select.addCondition(
                        DBScheme.MngObj.RUM_PAGES_cols.RPGS_CONTAINER_ID,
                    3, containerId.intValue());
            }

            if (applicationId != null)
            {
                select.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_APPLICATION_ID,
                    3, applicationId
                        .intValue());
            }

            if (pageName != null)
            {
                select.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_NAME,
                    3, pageName);
            }
            
            // Pages are joined to their URL row, so URL fields can be read from the same result
            // set by getUrl.
            Join j = new Join(DBScheme.MngObj.RUM_PAGES, DBScheme.MngObj.RUM_URLS,
                    DBScheme.MngObj.RUM_PAGES_cols.RPGS_URL, DBScheme.MngObj.RUM_URLS_cols.RURL_ID);
            select.addJoin(j);
            
            addUrlFields(select);
           
            exec.setQuery(select);

            ResultSet rs = exec.executeAndGetResultSet();

            ArrayList pages = new ArrayList();
            while (rs.next())
            {
                int nextId = rs.getInt("RPGS_PAGE_ID");
                Page page = new Page(
                        nextId, 
                        rs.getInt("RPGS_APPLICATION_ID"), 
                        rs.getInt("RPGS_CONTAINER_ID"), 
                        rs.getString("RPGS_NAME"),
                        rs.getString("RPGS_DESCRIPTION"),
                        rs.getInt("RPGS_ACTIVE"),
                        rs.getInt("RPGS_MONITORED_TYPE"), 
                        rs.getInt("RPGS_PAGE_TIME_THRESH"),
                        rs.getInt("RPGS_SRV_TIME_THRESH"),
                        rs.getDouble("RPGS_AVAIL_THRESH"),
                        rs.getInt("RPGS_TIME_OUT"));
                page.setUrl(getUrl(rs));
                // This runs further queries for each page row while the page result set is still
                // open on this connection.
                addPageEvents(page);
                pages.add(page);
            }

            return pages.size() == 0 ? new Page[0] : (Page[]) pages
                .toArray(new Page[0]);
        }
        finally
        {
            recycle(select, exec);
            DSUtil.releaseConnection(TMCUtil
                .getManagementDbContext(), conn);
        }
    }

    static void updateEvent(int engineId, int profileId,
            Event event) throws Exception
    {
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil
            .getManagementDbContext());
        try
        {
            Event[] events = getEvents(-1, new Integer(event.getId()),null,null, null,null);
            // An unknown event id is ignored without error and without raising the counter.
            if (events.length == 0)
            {
                return;
            }

            Url url;

            // The old URL row is deleted before the new one is created, so an event that keeps its
            // URL still gets a fresh URL row with a new id.
            if ((url = events[0].getUrl()) != null)
            {
                deleteUrl(conn, url.getId());
            }

            int urlId = 0;
            if (event.getUrl() != null)
            {
                // createUrl takes no connection argument, so the new URL row is not part of this
                // transaction and stays even if the update is rolled back.
                urlId = createUrl(event.getUrl());
                event.getUrl().setId(urlId);
            }
            
            // The stored event's type decides this, not the incoming one, so the category of the
            // old definition is removed before the row is rewritten.
            if (events[0].getType() == 0)
            {
                deleteHttpErrorsCategory(conn, events[0].getEntityId()); 
            }

            UpdateQuery update = DatabaseQueryFactory
                .createUpdate("RUM_EVENTS");
            // A profile id of -1 is passed here, while createEvent passes the real profile id.
            addEventValues(event, engineId, -1, update);

            update.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_ID,
                3, event.getId());

            execute(conn, update);
            conn.commit();
            // The counter is raised only after the commit succeeds; a failed update leaves it
            // unchanged.
            increaseCounter(engineId, "314");
        }
        catch (SQLException sqle)
        {
            // If the rollback itself fails, its exception is thrown instead of the original one.
            try
            {
                conn.rollback();
            }
            catch (SQLException e)
            {
                throw e;
            }
            throw sqle;
        }
        finally
        {
            DSUtil.releaseTransactionConnection(TMCUtil
                .getManagementDbContext(), conn);
        }
    }

    static int deleteEvent(Connection conn, int engineId, int eventId) throws Exception
    {
        boolean newConnection = false;
        if (conn == null)
        {
            conn = DSUtil.getConnectionTransaction(TMCUtil
                .getManagementDbContext());
            newConnection = true;
        }
        try
        {
            // An eventId of -1 means no id filter, so together with engineId -1 every event in the
            // table is loaded and deleted.
            Event[] events = getEvents(engineId, eventId != -1 ?  new Integer(eventId) : null,null, null ,null,null);
            
            for (int i = 0; i < events.length; i++)
            {
                Event event = events[i];
                Url url = event.getUrl();
                if (url != null)
                {
                    deleteUrl(conn, url.getId());
                }
                // This checks the entity type, while updateEvent checks the event type before
                // deleting the HTTP errors category.
                if (event.getEntityType() == 0)
                {
                    deleteHttpErrorsCategory(conn, event.getEntityId());
                }
            }

            DeleteQuery delete = DatabaseQueryFactory
                .createDelete("RUM_EVENTS");

            if (engineId != -1)
            {
                delete.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENGINE_ID,
                    3, engineId);
            }

            if (eventId != -1)
            {
                delete.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_ID,
                    3, eventId);
            }
            
            
            execute(conn, delete);

            // A connection passed in by the caller is neither committed nor released here; the
            // caller owns that transaction and must commit it.
            if (newConnection)
            {
                conn.commit();
            }
            
            increaseCounter(engineId, "314");
            return 1;
        }
        catch (SQLException sqle)
        {
            try
            {
                // This also rolls back the caller's connection when one was passed in, undoing
                // work the caller did before this call.
                conn.rollback();
            }
            catch (SQLException e)
            {
                throw e;
            }
            throw sqle;
        }
        finally
        {
            // Only a connection opened by this method is released, so a caller's connection stays
            // usable after the call returns.
            if (newConnection)
            {
                DSUtil.releaseTransactionConnection(TMCUtil
                    .getManagementDbContext(), conn);
            }
        }
    }

    public static int createEvent(int engineId, int profileId, Event event)
        throws Exception
    {
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil
            .getManagementDbContext());
        try
        {
            InsertQuery insert = DatabaseQueryFactory
                .createInsert("RUM_EVENTS");

            int urlId = 0;
            if (event.getUrl() != null)
            {
                // The URL row is written before the event so that the event can refer to its id;
                // it is not undone if the event insert fails.
                urlId = createUrl(event.getUrl());
                event.getUrl().setId(urlId);
            }


        // The id comes from the id generator rather than from the database, so it is known before
        // the insert and can be set on the event and returned.
        IDGen serIdGen = IDGenManager.init("RUM_EVENTS", "REVE_EVENT_ID");
        int eventId = (int)serIdGen.next();
            event.setId(eventId);
            addEventValues(event, engineId, profileId, insert);
            execute(conn, insert);
            conn.commit();
            increaseCounter(engineId, "314");
            return eventId;
        }
        catch (SQLException sqle)
        {
            try
            {
                conn.rollback();
            }
            catch (SQLException e)
            {
                throw e;
            }
            throw sqle;
        }
        finally
        {
            DSUtil.releaseTransactionConnection(TMCUtil
                .getManagementDbContext(), conn);
        }
    }

    /**
     * A null name always gives false without opening a connection.
     */
    static boolean eventExists(int profileId, String eventName)
        throws Exception
    {
        if (null == eventName)
        {
            return false;
        }

        Connection conn = DSUtil.getConnection(TMCUtil
            .getManagementDbContext());
        QueryExecutor exec = null;
        SelectQuery select = null;

        try
        {
            select = DatabaseQueryFactory
                .createSelect("RUM_EVENTS");
            select.addField("*");
            select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_PROFILE_ID,
                3, profileId);
            select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_NAME,
                3, eventName);
            exec = QueryExecutorFactory.create(TMCUtil
                .getManagementDbContext(), conn);
            exec.setQuery(select);
            ResultSet rs = exec.executeAndGetResultSet();
            // Only the presence of a row matters; the row count is not read.
            return rs.next();
        }
        finally
        {
            recycle(select, exec);
            DSUtil.releaseConnection(TMCUtil
                .getManagementDbContext(), conn);
        }
    }
    
    static Event[] getGlobalEvents(int engineId) throws Exception
    {
        // Global events are those with event type 0 for the given engine.
        return getEvents(engineId, null, null, null, new Integer(0) ,null); 
    }
    
    static Event[] getApplicationsEvents(int applicationsIds[])
            throws Exception
    {
        ArrayList events = new ArrayList();
        for (int i = 0; i < applicationsIds.length; i++)
        {
            // Entity type 2 selects events attached to an application with the given id.
            Event[] tmpEvents =  getEvents(-1, null, new Integer(2), new Integer(applicationsIds[i]) ,null, null);
            for (int ii = 0 ; ii < tmpEvents.length; ii++)
            {
                events.add(tmpEvents[ii]);
            }
        }
        Event eventArr[] = new Event[events.size()];
                return (Event[])events.toArray(eventArr);
    }
    
    /**
     * Every filter that is null, or -1 for engineId, is left out, so all filters unset returns
     * every event.
     */
    static Event[] getEvents(int engineId, Integer eventId, Integer entityType, Integer entityId, Integer eventType, String eventName ) throws Exception
    {
        Connection conn = DSUtil.getConnection(TMCUtil
            .getManagementDbContext());
        QueryExecutor exec = null;
        QueryExecutor urlExec = null;
        SelectQuery select = null;
        SelectQuery urlSelect = null;
        ArrayList events = new ArrayList();

        try
        {
            select = DatabaseQueryFactory
                .createSelect("RUM_EVENTS");
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_ID);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_NAME);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_TYPE);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_NOT_IN_PATTERN);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENABLED);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_TYPE);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_ID);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_REPORT_AS_ERROR);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_BIGGER_THAN_EVENT);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_T_OR_S);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_MAX_PAGES_IN_SESSION);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_URL);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_PATTERN);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_MATCH_IN_TYPE);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_MATCH_IN);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_STORE);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_IS_REG_EXP);
            

            if (engineId != -1)
            {
                select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENGINE_ID,
                    3, engineId);
            }
            
            if (entityType != null)
            {
                select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_TYPE,
                        3, entityType.intValue());
            }
            
            if (entityId != null)
            {
                    select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_ID,
                    3, entityId.intValue());
            }

            if (eventType != null)
            {
                select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_TYPE,
                    3, eventType.intValue());
                                    
            }

            if (eventId != null)
            {
                select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_ID,
                    3, eventId.intValue());
            }

            if (eventName != null)
            {
                select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_NAME,
                    3, eventName);
            }

            exec = QueryExecutorFactory.create(TMCUtil
                .getManagementDbContext(), conn);
            exec.setQuery(select);
            ResultSet rs = exec.executeAndGetResultSet();
            Event event = null;
            int urlId = 0;
            urlExec = QueryExecutorFactory.create(TMCUtil
                .getManagementDbContext(), conn);
            // One executor is reused for all URL lookups; only the last URL query is recycled in
            // the finally block.
            while (rs.next())
            {
                Url url = null;
                // A URL id of 0 means the event has no URL, which matches the 0 written when
                // createEvent has no URL.
                if ((urlId = rs.getInt("REVE_URL")) != 0)
                {
                    urlSelect = DatabaseQueryFactory
                        .createSelect("RUM_EVENTS");

                    addUrlFields(urlSelect);
                    
                    urlSelect.addCondition(DBScheme.MngObj.RUM_URLS_cols.RURL_ID,
                        3, urlId);

                    urlExec.setQuery(urlSelect);
                    ResultSet urlRs = urlExec
                        .executeAndGetResultSet();
                    // If no URL row matches, the event is built with a null URL rather than
                    // failing.
                    if (urlRs.next())
                    {
                        url = getUrl(urlRs);
                    }
                    
                }
                event = Event.createEvent(rs.getInt("REVE_EVENT_ID"), rs
                    .getString("REVE_EVENT_NAME"), rs
                    .getInt("REVE_EVENT_TYPE"), rs
                    .getInt("REVE_ENABLED") == 1, rs
                    .getInt("REVE_ENTITY_TYPE"), rs
                    .getInt("REVE_ENTITY_ID"), rs
                    .getInt("REVE_REPORT_AS_ERROR") == 1, rs
                    .getInt("REVE_BIGGER_THAN_EVENT") == 1, rs
                    .getInt("REVE_EVENT_T_OR_S"), rs
                    .getInt("REVE_MAX_PAGES_IN_SESSION"),
                    url, rs.getString("REVE_PATTERN"), rs
                        .getInt("REVE_MATCH_IN_TYPE"), rs
                        .getString("REVE_MATCH_IN"), rs
                        .getString("REVE_STORE"), rs
                        .getInt("REVE_NOT_IN_PATTERN"), 
                        rs.getInt("REVE_IS_REG_EXP") == 1);
                        
                    
                // Event.createEvent may return null, and such rows are dropped without error.
                if (event != null)
                {
                    events.add(event);
                }
            }
            // An empty result gives an empty array, never null.
            return events.size() == 0 ? new Event[0] : (Event[]) events
                .toArray(new Event[0]);
        }
        finally
        {
            recycle(select, exec);
            recycle(urlSelect, urlExec);
            DSUtil.releaseConnection(TMCUtil
                .getManagementDbContext(), conn);
        }

    }
    
    static void addDomainSubnets(Domain domain) throws Exception
    {
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil
            .getManagementDbContext());
        try
        {
            ArrayList subnets = domain.getSubnets();
            Iterator itr = subnets.iterator();
            while(itr.hasNext())
            {
                Subnet subnet = (Subnet)itr.next();
                InsertQuery insert = DatabaseQueryFactory
                .createInsert("RUM_DOMAIN_SUB_NETS");
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_DOMAIN_ID, domain.getId());
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_NAME, subnet.getName());
                // Start and end addresses are stored as numbers so that ranges can be compared as
                // integers.
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_START_IP, getLongForIp(subnet.getStartIp()));
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_END_IP, getLongForIp(subnet.getStopIp()));
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_RESOLUTION_TYPE,subnet.getResolutionType());
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_FORCE_HOST_RESOLUTION,
                        subnet.isbForceHostResolution() ? 1 : 0);
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_RESOLUTION_BITS,
                        subnet.getResolutionBits());
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_LATENCY_THRESHOLD,
                        subnet.getLatencyTH());
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_USE_LOCATION,
                        subnet.isbUseLocation() ? 1 : 0);
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_LOCATION, subnet.getLocation());
                execute(conn, insert);
                // Each subnet is committed on its own, so a failure part way through keeps the
                // subnets already inserted.
                conn.commit();
            }
        }
        catch (SQLException sqle)
        {
            try
            {
                conn.rollback();
            }
            catch (SQLException e)
            {
                throw e;
            }
            throw sqle;
        }
        finally
        {
            DSUtil.releaseTransactionConnection(TMCUtil
                .getManagementDbContext(), conn);
        }        
    
    }
    
    static void deleteDomainSubnets(Connection conn, int domainId)
            throws Exception
    {

        try
        {
            DeleteQuery deleteSubnet = DatabaseQueryFactory
                    .createDelete("RUM_DOMAIN_SUB_NETS");
            deleteSubnet.addCondition(
                    DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_DOMAIN_ID,
                    3, domainId);
            execute(conn, deleteSubnet);
            // This commits and then releases the caller's connection, so the caller must not use
            // it again after this call.
            conn.commit();
        }
        catch (SQLException sqle)
        {
            try
            {
                conn.rollback();
            }
            catch (SQLException e)
            {
                throw e;
            }
            throw sqle;
        }
        finally
        {
            DSUtil.releaseTransactionConnection(TMCUtil
                    .getManagementDbContext(), conn);
        }
    }
}
