/*
 * Loads every CMDB element in one query and turns the rows into a model graph of restored objects
 * and links. perform calls getModelGraph, which builds a database-specific outer-join SQL string,
 * runs it on the command's connection and passes the result set to buildModelGraphFromResultSet.
 * That method is a protected hook that subclasses override. Objects go into the graph as rows are
 * read, while links are buffered and added after the scan. Rows that fail to restore are logged
 * and skipped; an unknown database type or an unrecognised class aborts the load.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.server.model.graph.ModelGraph;
import com.melsaro.topaz.cmdb.server.model.graph.impl.ModelGraphFactory;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.sql.SQLException;

public class CmdbDalLoadModelGraphComplexCommand extends
        CmdbDalDataModelComplexCommand
{
    private static Log _logger = LogFactory.getEasyLog(CmdbDalLoadModelGraphComplexCommand.class);

    public CmdbDalLoadModelGraphComplexCommand(CmdbDalCommandSession commandSession)
    {
        super(commandSession);
    }

    /**
     * No input is needed: the query always covers every row of the root table.
     */
    protected void validateInput()
    {
    }

    protected Object perform()
    {
        return getModelGraph();
    }

    /**
     * Selects id, class and both link end ids for every row of the root table, outer-joined to the
     * link table on CMDB_ID. Rows with no matching link row therefore still appear, with null end
     * columns. The outer join is written in each database's own syntax.
     */
    private String createModelQuerySql()
    {
        StringBuffer sqlString = new StringBuffer();
        String dbType = getConnectionPool().getDBType().toString();
        // Only these three exact database type strings are supported; any other throws.
        if ( dbType.equals( "ORACLE Server" ) )
        {
            sqlString.append( "Select r." ).append(
                    "CMDB_ID" ).append(
                    ", r." ).append(
                    "CLASS" );
            sqlString.append( ", l." ).append(
                    "END1_ID" )
                    .append( ", l." ).append(
                            "END2_ID" );
            sqlString.append( " from " ).append(
                    getTableNameByClassName( "root" ) );
            sqlString.append( " r, " ).append(
                    getTableNameByClassName( "link" ) );
            sqlString.append( " l where r." ).append(
                    "CMDB_ID" )
                    .append( "=l." ).append(
                            "CMDB_ID" );
            // Oracle outer join syntax
            sqlString.append("(+)");
        }
        else if (dbType.equals( "SQL Server" ))
        {
            sqlString.append( "Select r." ).append(
                    "CMDB_ID" ).append(
                    ", r." ).append(
                    "CLASS" );
            sqlString.append( ", l." ).append(
                    "END1_ID" )
                    .append( ", l." ).append(
                            "END2_ID" );
            sqlString.append( " from " ).append(
                    getTableNameByClassName( "root" ) );
            sqlString.append( " r, " ).append(
                    getTableNameByClassName( "link" ) );
            // SQL Server outer join syntax
            sqlString.append( " l where r." ).append(
                    "CMDB_ID" )
                    .append( "*=l." ).append(
                            "CMDB_ID" );
        }
        else if (dbType.equals( "mysql" ))
        {
            // ANSI outer join syntax
            sqlString.append( "Select r.CMDB_ID, r.CLASS, l.END1_ID, l.END2_ID from " ).append( getTableNameByClassName( "root" ) )
                    .append( " r left outer join " ).append( getTableNameByClassName( "link" ) ).append( " l on r.CMDB_ID=l.CMDB_ID" );
        }
        else
        {
            throw new CmdbDalException("Unknown db type [" + dbType + "] !!!");
        }
        return sqlString.toString();
    }

    /**
     * Any failure here is rethrown as a CmdbDalException whose message carries the cause's text.
     * That includes a SQLException, an unknown database type, or an unrecognised class from the
     * row loop. The result set is closed in the finally block whether or not building succeeded.
     */
    private ModelGraph getModelGraph()
    {
        CmdbDalConnection connection = null;
        CmdbDalResultSet result = null;
        try
        {
            connection = getConnection();
            String sqlString = createModelQuerySql();
            CmdbDalPreparedStatement preparedStatement = connection
                    .prepareStatement4Select( sqlString );
            result = preparedStatement.executeQuery();
            // Dispatches to the overriding method when a subclass replaces it, so subclasses
            // change row handling without touching the query.
            return buildModelGraphFromResultSet( result );
        }
        catch (Exception e)
        {
            String errMsg = "Error loading model graph due to exception: " + e;
            throw new CmdbDalException( errMsg, e );
        }
        finally
        {
            if ( result != null )
            {
                result.close();
            }
        }
    }

    /**
     * The query has no ORDER BY, so links may come before their end objects. Links are therefore
     * collected first and added only once every row has been read.
     */
    protected ModelGraph buildModelGraphFromResultSet(
            CmdbDalResultSet resultSet) throws SQLException
    {
        ModelGraph modelGraph = ModelGraphFactory.createModelGraph();
        CmdbLinks links = CmdbLinkFactory.createLinks();
        while ( resultSet.next() )
        {
            byte[] idAsBytes = resultSet.getBytes( 1 );
            String type = resultSet.getString( 2 );
            byte[] end1IDAsBytes = resultSet.getBytes( 3 );
            byte[] end2IDAsBytes = resultSet.getBytes( 4 );
            if ( isTypeOfObject( type ) )
            {
                CmdbObject object = buildCmdbObject( idAsBytes, type );
                // A failed restore returns null, and the row is dropped from the graph.
                if ( object != null )
                {
                    modelGraph.addObject( object );
                }
            }
            else if ( isTypeOfLink( type ) )
            {
                CmdbLink link = buildCmdbLink( type, idAsBytes,
                        end1IDAsBytes, end2IDAsBytes );
                if ( link != null )
                {
                    links.add( link );
                }
            }
            else
            {
                throw new CmdbDalException("Type [" + type + "] is not object nor link");
            }
        }
        // By this point, every object that restored successfully is already in the graph, so each
        // link is added after its ends' rows were processed.
        ReadOnlyIterator linksIter = links.getLinksIterator();
        while ( linksIter.hasNext() )
        {
            CmdbLink link = (CmdbLink)linksIter.next();
            modelGraph.addLink( link );
        }
        return modelGraph;
    }

    /**
     * All three id restores and restoreLink share one try, so any failure is logged and yields
     * null, and the caller skips that row.
     */
    private CmdbLink buildCmdbLink(String type, byte[] idAsBytes,
            byte[] end1IDAsBytes, byte[] end2IDAsBytes)
    {
        CmdbLink link = null;
        try
        {
            CmdbObjectID end1ID = CmdbObjectID.Factory.restoreObjectID(end1IDAsBytes);
            CmdbObjectID end2ID = CmdbObjectID.Factory.restoreObjectID(end2IDAsBytes);
            CmdbLinkID linkID = CmdbLinkID.Factory.restoreLinkID( idAsBytes );
            link = getDataFactory().restoreLink(linkID, type, end1ID,
                    end2ID);
        }
        catch (Exception e)
        {
            _logger.error("!!! Fail to restore link with id [" + idAsBytes
                    + "], from type [" + type + "], due to exception: " + e, e);
        }
        return link;
    }

    /**
     * Follows the same pattern as buildCmdbLink: a restore failure is logged and null is returned,
     * which the caller treats as a row to skip.
     */
    private CmdbObject buildCmdbObject(byte[] idAsBytes, String type)
    {
        CmdbObject object = null;
        try
        {
            CmdbObjectID objectID = CmdbObjectID.Factory.restoreObjectID( idAsBytes );
            object = getDataFactory().restoreObject(objectID, type);
        }
        catch (Exception e)
        {
            _logger.error("!!! Fail to restore object with id [" + idAsBytes
                    + "], from type [" + type + "], due to exception: " + e, e);
        }
        return object;
    }
}
