/*
 * Finds, inside an already computed pattern result, the links that run from one given object in a
 * source node to one given object in a target node. Execution first checks that both objects
 * appear in the result under their node numbers. It then takes the pattern links that leave the
 * source node and end at the target node, and filters each one's result links by exact end IDs.
 * The matches are converted to CMDB links grouped by pattern link element number. The resulting
 * map is kept on the query and also put in the response, so updateQueryWithResponse can restore it
 * into the same field that getLinkResultMap reads.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class TqlQueryGetConnectingLinks extends AbstractResultUtilsQuery
{
    public TqlQueryGetConnectingLinks(CmdbPatternID patternID,
                                      PatternElementNumber sourceNodeNumber,
                                      CmdbObjectID sourceObjectID,
                                      PatternElementNumber targetNodeNumber,
                                      CmdbObjectID targetObjectID)
    {
        super(patternID);
        setSourceNodeNumber(sourceNodeNumber);
        setSourceObjectID(sourceObjectID);
        setTargetNodeNumber(targetNodeNumber);
        setTargetObjectID(targetObjectID);
    }

    public String getOperationName()
    {
        return new StringBuffer().append("Tql Query: Get Connecting Links. Pattern [").append(getPatternID().getPatternName()).append("]").toString();
    }

    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
    {
        // The result is validated before anything else, so a missing source or target object fails
        // with a TqlException before the pattern is fetched or any links are scanned.
        TqlResult result = getResult(manager);
        validate(result);
        Pattern pattern = getPattern(manager);

        // Only pattern links directed from the source node to the target node are candidates; a
        // pattern link defined from target to source is not matched.
        List relevantPatternLinks = getConnectingPatternLinks(pattern, getSourceNodeNumber(), getTargetNodeNumber());
        TqlModifiableResult linksMap = TqlResultServerFactory.createModifiableResult();
        Iterator iter = relevantPatternLinks.iterator();
        while (iter.hasNext())
        {
            PatternLink patternLink = (PatternLink)iter.next();
            // A candidate pattern link with no entry in the result is skipped rather than queried
            // for links.
            if (result.containsElementNumber(patternLink.getElementNumber()))
            {
                ModelLinks potentialLinks = result.getLinks(patternLink.getElementNumber());
                ModelLinks relevantCmdbLinks = getConnectingCmdbLinks(potentialLinks, getSourceObjectID(), getTargetObjectID());
                // Empty matches are not added, so the map holds entries only for pattern links
                // with at least one connecting link. For example, if pattern links 5 and 7 both
                // join the nodes but only 7 has a link from object A to object B, only element 7
                // appears.
                if (relevantCmdbLinks.size() != 0)
                    linksMap.addLinks(patternLink.getElementNumber(), relevantCmdbLinks);
            }
        }

        // The working map holds server-side model links; the response carries CMDB links built
        // from them.
        TqlModifiableResultMap linksResultMap = convertModelLinksToCmdbLinks(linksMap);
        saveResult(linksResultMap, response);
    }

    /**
     * Storing the map both on this query and in the response keeps getLinkResultMap usable on the
     * executing side and after updateQueryWithResponse on the receiving side.
     */
    private void saveResult(TqlResultMap linksResultMap, CmdbResponse response)
    {
        setLinkResultMap(linksResultMap);
        response.addResult(KEY_RESULT_LINKS, linksResultMap);
    }

    /**
     * Each model link is converted with toCmdbLink and filed under the element number of the entry
     * it came from, so the grouping by pattern link is kept.
     */
    private TqlModifiableResultMap convertModelLinksToCmdbLinks(TqlModifiableResult linksMap)
    {
        TqlModifiableResultMap linksResultMap = TqlResultFactory.createModifiableResultMap();

        ReadOnlyIterator iter = linksMap.getLinkResultEntryIterator();
        while (iter.hasNext())
        {
            ModelLinkResultEntry resultEntry = (ModelLinkResultEntry)iter.next();
            ModelLinks modelLinks = resultEntry.getLinks();

            ReadOnlyIterator linksIter = modelLinks.getLinksIterator();
            while (linksIter.hasNext())
            {
                ModelLink modelLink = (ModelLink)linksIter.next();
                CmdbLink cmdbLink = modelLink.toCmdbLink();
                linksResultMap.addLink(resultEntry.getElementNumber(), cmdbLink);
            }
        }

        return linksResultMap;
    }

    /**
     * The match is direction-sensitive: end1's ID must equal the source object ID and end2's ID
     * the target object ID, compared with equals. A link stored in the reverse direction is not
     * returned.
     */
    private ModelLinks getConnectingCmdbLinks(ModelLinks potentialLinks, CmdbObjectID sourceObjectID, CmdbObjectID targetObjectID)
    {
        ModelLinks connectingLinks = ModelLinkFactory.createLinks();

        ReadOnlyIterator iter = potentialLinks.getLinksIterator();
        while (iter.hasNext())
        {
            ModelLink link = (ModelLink)iter.next();
            if (link.getEnd1().getID().equals(sourceObjectID) && link.getEnd2().getID().equals(targetObjectID))
                connectingLinks.add(link);
        }

        return connectingLinks;
    }

    /**
     * Selects from the links leaving the source node those whose second end number equals the
     * target node number. An empty list means no pattern link joins the two nodes, and the final
     * map is then empty.
     */
    private List getConnectingPatternLinks(Pattern pattern, PatternElementNumber sourceNodeNumber, PatternElementNumber targetNodeNumber)
    {
        List relevantPatternLinks = new ArrayList();

        Collection patternLinks = pattern.getPatternGraph().getLinksFromSource(sourceNodeNumber);
        Iterator iter = patternLinks.iterator();
        while (iter.hasNext())
        {
            PatternLink patternLink = (PatternLink)iter.next();
            if (patternLink.getEnd2Number().equals(targetNodeNumber))
                relevantPatternLinks.add(patternLink);
        }

        return relevantPatternLinks;
    }

    /**
     * Each check uses the node number together with the object ID, so an object that exists in the
     * result only under a different node still fails. The exception text includes the whole
     * result's string form.
     */
    private void validate(TqlResult result)
    {
        if (!result.contains(getSourceNodeNumber(), getSourceObjectID()))
            throw new TqlException(new StringBuffer().append("Object id = ").append(getSourceObjectID()).append(" in node = ").append(getSourceNodeNumber()).append(" doesn't exists in result = ").append(result).toString());

        if (!result.contains(getTargetNodeNumber(), getTargetObjectID()))
            throw new TqlException(new StringBuffer().append("Object id = ").append(getTargetObjectID()).append(" in node = ").append(getTargetNodeNumber()).append(" doesn't exists in result = ").append(result).toString());
    }

    /**
     * Reads the map stored under KEY_RESULT_LINKS by saveResult; the cast assumes the response
     * came from this operation.
     */
    public void updateQueryWithResponse(CmdbResponse response)
    {
        TqlResultMap linksMap = (TqlResultMap)response.getResult(KEY_RESULT_LINKS);
        setLinkResultMap(linksMap);
    }

    /**
     * Builds text such as "Pattern = name. SourceNodeNumber=... SourceObjectID=...
     * TargetNodeNumber=... TargetObjectID=..." from the pattern name and the four constructor
     * arguments.
     */
    protected String getShortRequestMessage()
    {
        return new StringBuffer().append("Pattern = ").append(getPatternID().getPatternName()).append(new StringBuffer().append(". SourceNodeNumber=").append(getSourceNodeNumber()).toString()).append(new StringBuffer().append(". SourceObjectID=").append(getSourceObjectID()).toString()).append(new StringBuffer().append(". TargetNodeNumber=").append(getTargetNodeNumber()).toString()).append(new StringBuffer().append(". TargetObjectID=").append(getTargetObjectID()).toString()).toString();
    }

    /**
     * Relies on the link map having been set by execution or by updateQueryWithResponse.
     */
    protected String getShortResponseMessage()
    {
        return new StringBuffer().append(getResultShortString(getLinkResultMap())).toString();
    }

    protected String getDetailedRequestMessage()
    {
        return getShortRequestMessage();
    }

    protected String getDetailedResponseMessage()
    {
        return new StringBuffer().append(getResultDetailedString(getLinkResultMap())).toString();
    }

    public TqlResultMap getLinkResultMap()
    {
        return _linkResultMap;
    }

    private void setLinkResultMap(TqlResultMap linkResultMap)
    {
        _linkResultMap = linkResultMap;
    }

    private PatternElementNumber getSourceNodeNumber()
    {
        return _sourceNodeNumber;
    }

    private void setSourceNodeNumber(PatternElementNumber sourceNodeNumber)
    {
        _sourceNodeNumber = sourceNodeNumber;
    }

    private PatternElementNumber getTargetNodeNumber()
    {
        return _targetNodeNumber;
    }

    private void setTargetNodeNumber(PatternElementNumber targetNodeNumber)
    {
        _targetNodeNumber = targetNodeNumber;
    }

    private CmdbObjectID getSourceObjectID()
    {
        return _sourceObjectID;
    }

    private void setSourceObjectID(CmdbObjectID sourceObjectID)
    {
        _sourceObjectID = sourceObjectID;
    }

    private CmdbObjectID getTargetObjectID()
    {
        return _targetObjectID;
    }

    private void setTargetObjectID(CmdbObjectID targetObjectID)
    {
        _targetObjectID = targetObjectID;
    }

    /**
     * Set only through saveResult or updateQueryWithResponse; until then it is null.
     */
    private TqlResultMap _linkResultMap;
    private PatternElementNumber _sourceNodeNumber;
    private PatternElementNumber _targetNodeNumber;
    private CmdbObjectID _sourceObjectID;
    private CmdbObjectID _targetObjectID;
    /**
     * Shared key between saveResult and updateQueryWithResponse; both must use the same value for
     * the map to round-trip through the response.
     */
    private static final String KEY_RESULT_LINKS = "result_links";
}
