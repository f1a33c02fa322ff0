/*
 * Loads the whole CMDB as a graph of fully populated objects and links. It reuses the parent
 * command's model-graph query and overrides how the returned rows become graph elements. perform
 * first creates the shared _objects and _links collections, then runs the parent's perform, which
 * queries the database and calls back into the overridden buildModelGraphFromResultSet, which
 * fills both collections. Each object row and each restored link is reloaded through its own
 * layout command with all layers requested. The value returned is a modifiable CMDB graph built
 * from the two collections, not the parent's model graph.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandResult;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.server.model.graph.ModelGraph;
import com.melsaro.topaz.cmdb.server.model.graph.impl.ModelGraphFactory;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.sql.SQLException;

public class CmdbDalLoadCmdbGraphComplexCommand extends
        CmdbDalLoadModelGraphComplexCommand
{
    private static Log _logger = LogFactory.getEasyLog(CmdbDalLoadCmdbGraphComplexCommand.class);

    /**
     * Objects gathered during the current perform call. cmdbLink2ModelLink also looks up link ends
     * here, so this must be set before the parent's query runs.
     */
    CmdbObjects _objects = null;

    /**
     * Links with full layout gathered during the current perform call; they are read back only
     * after super.perform returns.
     */
    CmdbLinks _links = null;

    public CmdbDalLoadCmdbGraphComplexCommand(CmdbDalCommandSession commandSession)
    {
        super(commandSession);
    }

    @Override
    protected Object perform()
    {
        // We need to return a CmdbGraph object, which contains both CmdbObjects
        // and CmdbLinks
        _objects = CmdbObjectFactory.createObjects();
        _links = CmdbLinkFactory.createLinks();
        // Both collections must exist before this call, because the parent's query calls back into
        // buildModelGraphFromResultSet, which adds to them. The model graph the parent returns is
        // discarded.
        super.perform();
        ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();
        cmdbGraph.addObjects( _objects.getObjectsIterator() );
        cmdbGraph.addLinks( _links.getLinksIterator() );
        return cmdbGraph;
    }

    /**
     * Works like the parent's version, except that object rows are reloaded with all layout layers
     * and links are reloaded with their layout after the scan. Column 1 is the element id, column
     * 2 its class, and columns 3 and 4 the link end ids.
     */
    @Override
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

            // Reset the connection timeout for each row
            getConnectionPool().resetTimeout( getConnection() );

            // A row whose class is neither an object type nor a link type aborts the whole load;
            // the parent's getModelGraph wraps the exception.
            if ( isTypeOfObject( type ) )
            {
                // load the object with all its layout layers
                ModelObjects modelObjects = ModelObjectFactory.create();
                ModelObject modelObject = buildModelObject( idAsBytes, type );
                modelObjects.add( modelObject );
                ElementSimpleLayout simpleLayout = PatternLayoutFactory.createElementSimpleLayout();
                simpleLayout.setAllLayer( true );
                // One layout command runs per object row, in the same session. The first object of
                // its result replaces the bare id-and-type model object.
                CmdbDalCommand layoutQueryCommand = CmdbDalDataModelCommandFactory.createGetObjectsLayoutComplexCommand(
                        modelObjects, simpleLayout, getSession() );
                CmdbDalCommandResult result = layoutQueryCommand.execute();
                CmdbObjects cmdbObjects = (CmdbObjects) result.getResult();
                CmdbObject object = (CmdbObject) cmdbObjects
                        .getObjectsIterator().next();
                _objects.add( object );
                modelGraph.addObject( object );
            }
            else if ( isTypeOfLink( type ) )
            {
                // A link that fails to restore comes back null and is skipped, so it never reaches
                // the layout pass.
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
        // Links are processed only after every row has been read, because cmdbLink2ModelLink looks
        // up their ends in _objects. For example, if the rows arrive as link L(A,B), then object
        // A, then object B, both ends are already present when this loop reaches L.
        ReadOnlyIterator linksIter = links.getLinksIterator();
        while ( linksIter.hasNext() )
        {
            CmdbLink link = (CmdbLink)linksIter.next();
            // load the link with all its layout layers
            ModelLinks modelLinks = ModelLinkFactory.createLinks();
            ModelLink modelLink = cmdbLink2ModelLink( link );
            modelLinks.add( modelLink );
            ElementSimpleLayout simpleLayout = PatternLayoutFactory.createElementSimpleLayout();
            simpleLayout.setAllLayer( true );
            CmdbDalCommand layoutQueryCommand = CmdbDalDataModelCommandFactory.createGetLinksLayoutComplexCommand(
                    modelLinks, simpleLayout, getSession() );
            CmdbDalCommandResult result = layoutQueryCommand.execute();
            CmdbLinks cmdbLinks = (CmdbLinks) result.getResult();
            CmdbLink cmdbLink = (CmdbLink)cmdbLinks.getLinksIterator().next();
            _links.add( cmdbLink );
            modelGraph.addLink( cmdbLink );
        }
        return modelGraph;
    }

    /**
     * Builds a model link whose ends are bare model objects rebuilt from _objects. If either end
     * id was not among the object rows already loaded, it throws rather than returning null, which
     * aborts the load.
     */
    private ModelLink cmdbLink2ModelLink(CmdbLink link)
    {
        if (_objects.get( link.getEnd1() ) != null && _objects.get( link.getEnd2() ) != null)
        {
            ModelLink modelLink = ModelLinkFactory.create( link.getType(),
                    getModelObjectFromCmdbObject( _objects.get( link.getEnd1() ) ),
                    getModelObjectFromCmdbObject( _objects.get( link.getEnd2() ) ),
                    link.getID() );
            return modelLink;
        }
        else
        {
            String errMsg = "Unable to create model link [" + link
                    + "]. End1 or end2 with ids [" + link.getEnd1() + "], [" + link.getEnd2() + "] don't exist";
            throw new CmdbDalException( errMsg );
        }
    }

    private ModelObject getModelObjectFromCmdbObject(CmdbObject object)
    {
        return ModelObjectFactory.create( object.getID(), object.getType() );
    }

    private CmdbLink buildCmdbLink(String type, byte[] idAsBytes,
            byte[] end1IDAsBytes, byte[] end2IDAsBytes)
    {
        CmdbLink link = null;
        // These id restores sit outside the try, so a failure here propagates to the caller
        // instead of being logged. Only a restoreLink failure is logged and turned into a null
        // return.
        CmdbObjectID end1ID = CmdbObjectID.Factory.restoreObjectID(end1IDAsBytes);
        CmdbObjectID end2ID = CmdbObjectID.Factory.restoreObjectID(end2IDAsBytes);
        CmdbLinkID linkID = CmdbLinkID.Factory.restoreLinkID(idAsBytes);
        try
        {
            link = getDataFactory().restoreLink(linkID, type, end1ID,
                    end2ID);
        }
        catch (Exception e)
        {
            _logger.error("!!! Fail to restore link with id [" + linkID
                    + "], type [" + type + "], end1 id [" + end1ID
                    + "], end2 id [" + end2ID + "], due to exception: " + e, e);
        }
        return link;
    }

    /**
     * Carries only the id and type, as input to the layout command.
     */
    private ModelObject buildModelObject(byte[] idAsBytes, String type)
    {
        ModelObject object = null;
        CmdbObjectID objectID = CmdbObjectID.Factory.restoreObjectID( idAsBytes );
        object = ModelObjectFactory.create( objectID, type );
        return object;
    }
}
